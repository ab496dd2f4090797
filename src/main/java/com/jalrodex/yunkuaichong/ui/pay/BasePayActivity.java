/*
 * Abstract activity base giving subclasses a fixed "00" success code, plus a shared Handler and
 * ProgressDialog that both start as null.
 */
package com.jalrodex.yunkuaichong.ui.pay;

import android.app.ProgressDialog;
import android.os.Handler;

import com.jalrodex.yunkuaichong.ui.BaseActivity;

public abstract class BasePayActivity extends BaseActivity {

    public final String successCode = "00";

    public Handler handler = null;

	public ProgressDialog progressDialog = null;

}
