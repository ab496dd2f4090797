/*
 * Two callbacks without arguments: loadCurrentUser, or onStatusFailed with no detail passed.
 */
package com.jalrodex.yunkuaichong.new_view.listeners;

import com.melvetix.view.IBaseView;

public interface PaymentStatusView extends IBaseView {
    void loadCurrentUser();

    void onStatusFailed();
}
