/*
 * Two callbacks: loadCurrentUser, and showError with an error type string.
 */
package com.jalrodex.yunkuaichong.new_view.listeners;

import com.melvetix.view.IBaseView;

public interface ErrorMessageView extends IBaseView {
    void loadCurrentUser();

    void showError(String errorType);
}
