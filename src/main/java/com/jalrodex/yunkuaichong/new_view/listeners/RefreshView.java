/*
 * Two callbacks without arguments for a refresh: loadCurrentUser and onRefreshFailed.
 */
package com.jalrodex.yunkuaichong.new_view.listeners;

import com.melvetix.view.IBaseView;

public interface RefreshView extends IBaseView {
    void loadCurrentUser();

    void onRefreshFailed();
}
