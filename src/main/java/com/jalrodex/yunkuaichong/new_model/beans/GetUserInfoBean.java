/*
 * Reply bean adding one User to BaseBean's fields; getUser returns null until that field is
 * filled.
 */
package com.jalrodex.yunkuaichong.new_model.beans;

import com.jalrodex.yunkuaichong.models.bean.BaseBean;
import com.jalrodex.yunkuaichong.models.bean.User;

public class GetUserInfoBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private User user;

    public User getUser() {
        return user;
    }
}
