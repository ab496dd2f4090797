/*
 * Wraps one MyAccount beside BaseBean's fields. The account is stored and returned as given and
 * stays null until setAccount runs.
 */
package com.jalrodex.yunkuaichong.new_model.beans;

import com.jalrodex.yunkuaichong.models.bean.BaseBean;
import com.jalrodex.yunkuaichong.models.bean.MyAccount;

public class GetAccountBean extends BaseBean {	
	private static final String TAG = "GetAccountBean";
	private MyAccount account;

	public MyAccount getAccount() {
		return account;
	}

	public void setAccount(MyAccount account) {
		this.account = account;
	}
	
}
