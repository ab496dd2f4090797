/*
 * Shows the About menu screen, where two text rows open the about page and the contact page.
 * Replies to a ServiceAction built in create come back through messageHandler to this activity's
 * response hooks. An update-check reply that reports a new version passes its upgrade data to the
 * upgrade screen in a Bundle, and a reply that reports the current version shows a toast. Every
 * JSON reply or error then dismisses the progress dialog.
 */
package com.jalrodex.yunkuaichong.ui.set;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.util.ToastUtil;
import com.jalrodex.yunkuaichong.util.LogUtil;
import com.jalrodex.yunkuaichong.model.entry.Response;
import com.jalrodex.yunkuaichong.service.action.ServiceAction;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.UIUpgrade;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;

public class UIAboutMain extends BaseActivity implements  View.OnClickListener {
	@Override
	protected void create() {
		setContentView(R.layout.ui_set_about_main);
		// initViews has to run after setContentView, or findViewById cannot find the top bar or
		// either row.
		initViews();
		// The action is given the activity handler messageHandler. This class never starts a request itself.
		action=new ServiceAction(messageHandler);
	}

	protected void initViews() {
		topBarView = new TopBarView(this, findViewById(R.id.top_bar),
				getResources().getString(R.string.sliding_menu_about), null);
		TextView aboutTv = (TextView)findViewById(R.id.aboutTv);
		TextView connectTv = (TextView)findViewById(R.id.connectTv);
		aboutTv.setOnClickListener(this);
		connectTv.setOnClickListener(this);
	}

	@Override
	protected void resume() {
		
	}

	@Override
	protected void stop() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back finishes this activity, and any other clicked id falls through with nothing done.
		case R.id.top_back:
			this.finish();
			break;
		case R.id.aboutTv:
			jumpToPage(UIAbout.class,null, false);
			break;
		case R.id.connectTv:
			jumpToPage(UIConnectOur.class,null, false);
		}
	
	}
	 
 
	@Override
	protected void responseErrorMsg(Message message) {
		super.responseErrorMsg(message);		
		hideProgressDialog();
	}

	@Override
	protected void responseJSONTaskMsg(Message message) {
		super.responseJSONTaskMsg(message);
		LogUtil.log(">>msg>>", message.toString());
		// 20021：检查更新；100 有新版本，101 已是最新版本
		if(message.arg1==20021){
			if(message.what==100){
				Response response=(Response)message.obj;
				LogUtil.log(">>response.upgrade>>", response.upgrade.toString());
				Bundle bundle=new Bundle();
				// The upgrade object is stored under the key "upgrade", so the upgrade screen must
				// read that same key.
				bundle.putSerializable("upgrade", response.upgrade);
				jumpToPage(UIUpgrade.class, bundle, false);
			}
			else if(message.what==101){
				if(message.arg1==20021){
					ToastUtil.show(this, "您当前使用的是最新版本!");
				}							
			}
			
		}
		// This runs for every JSON reply, whatever its arg1 or what, so the dialog is closed even
		// for replies this screen ignores.
		hideProgressDialog();
	}
	

	@Override
	protected void responseOtherMsg(Message message) {
		super.responseOtherMsg(message);
	}

}
