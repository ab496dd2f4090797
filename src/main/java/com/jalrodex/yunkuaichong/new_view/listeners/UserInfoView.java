/*
 * Outcome of a user info request as two callbacks, neither carrying the loaded data.
 */
package com.jalrodex.yunkuaichong.new_view.listeners;

import com.melvetix.view.IBaseView;

public interface UserInfoView extends IBaseView {
    void onGetUserInfoSuccess();

    void onGetUserInfoFailed();
}
