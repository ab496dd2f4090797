/*
 * A single callback signalling that loading finished, with no result passed.
 */
package com.jalrodex.yunkuaichong.new_view.listeners;

import com.melvetix.view.IBaseView;

public interface LoadingView extends IBaseView {
    void onLoadingDone();
}
