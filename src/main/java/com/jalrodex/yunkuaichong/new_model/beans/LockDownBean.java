package com.jalrodex.yunkuaichong.new_model.beans;

import com.jalrodex.yunkuaichong.models.bean.BaseBean;

/**
 * Reply of the ground-lock command; its code tells the outcome.
 */
public class LockDownBean extends BaseBean {
    private static final long serialVersionUID = 1L;
}
