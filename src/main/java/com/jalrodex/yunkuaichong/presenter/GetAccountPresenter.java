/*
 * Fetches a user's account data and passes it to an AccountView. getAccount only starts
 * GetAccountModel and shows no progress, and onCompleted then inspects the model's bean. The view
 * is called without null checks, so it must be non-null.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.melvetix.presenter.BasePresenter;
import com.jalrodex.yunkuaichong.new_model.GetAccountModel;
import com.jalrodex.yunkuaichong.new_model.beans.GetAccountBean;
import com.jalrodex.yunkuaichong.new_view.listeners.AccountView;

public class GetAccountPresenter extends BasePresenter {

    private AccountView accountView;

    private GetAccountModel accountModel;

    public GetAccountPresenter(Context context, AccountView accountView) {
        mContext = context;
        this.accountView = accountView;
        accountModel = new GetAccountModel(this);
    }

    public void getAccount(String userId) {
        accountModel.doGetAccount(userId);
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        if (!isSuccess) {
            onGetDataErr();
        } else {
            GetAccountBean accountBean = accountModel.getBean();
            if (accountBean != null) {
                // A bean carrying code 2001 goes to onLoginExpired with its message instead of
                // being treated as account data, and any other code delivers the account.
                if (accountBean.getCode() == 2001)
                    accountView.onLoginExpired(accountBean.getMessage());
                else
                    accountView.onGetAccountSuccess(accountBean.getAccount());
            } else {
                accountView.onGetAccountFailed();
            }
        }
    }
}
