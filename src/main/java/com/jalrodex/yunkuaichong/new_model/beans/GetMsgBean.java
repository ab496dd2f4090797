/*
 * Carries a list of MyMsg entries in mymess beside BaseBean's fields. The list is handed out by
 * reference and is null until setMymess is called.
 */
package com.jalrodex.yunkuaichong.new_model.beans;

import com.jalrodex.yunkuaichong.models.bean.BaseBean;
import com.jalrodex.yunkuaichong.models.bean.MyMsg;

import java.util.ArrayList;

public class GetMsgBean extends BaseBean {
	private static final String TAG = "GetMsgBean";
	private ArrayList<MyMsg> mymess;

	public ArrayList<MyMsg> getMymess() {
		return mymess;
	}

	public void setMymess(ArrayList<MyMsg> mymess) {
		this.mymess = mymess;
	}

}
