/*
 * Success and failure of the permission request, as two callbacks carrying no data.
 */
package com.jalrodex.yunkuaichong.new_view.listeners;

import com.melvetix.view.IBaseView;

public interface PermissionView extends IBaseView {
    void onGetPermissionSuccess();

    void onGetPermissionFailed();
}
