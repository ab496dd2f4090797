/*
 * Callbacks for an account request: success hands over the loaded MyAccount, failure carries no
 * reason.
 */
package com.jalrodex.yunkuaichong.new_view.listeners;

import com.melvetix.view.IBaseView;
import com.jalrodex.yunkuaichong.models.bean.MyAccount;

public interface AccountView extends IBaseView {
    void onGetAccountSuccess(MyAccount account);

    void onGetAccountFailed();
}
