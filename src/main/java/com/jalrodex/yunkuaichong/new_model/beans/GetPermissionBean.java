/*
 * Reply bean adding a code-to-value switch map to BaseBean; FeatureSwitch.saveMenus takes such a
 * map and swaps null for an empty one.
 */
package com.jalrodex.yunkuaichong.new_model.beans;

import com.jalrodex.yunkuaichong.models.bean.BaseBean;
import java.util.HashMap;

/**
 * The user's feature switches, code to value.
 */
public class GetPermissionBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private HashMap<String, String> menus;

    public HashMap<String, String> getMenus() {
        return menus;
    }
}
