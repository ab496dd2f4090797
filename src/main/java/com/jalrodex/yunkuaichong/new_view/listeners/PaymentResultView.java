/*
 * Two callbacks without arguments: loadCurrentUser, or onPaymentFailed with no reason passed.
 */
package com.jalrodex.yunkuaichong.new_view.listeners;

import com.melvetix.view.IBaseView;

public interface PaymentResultView extends IBaseView {
    void loadCurrentUser();

    void onPaymentFailed();
}
