/*
 * Upgrade prompt that shows the message of the UpgradeBean passed in the upgrade extra and lets
 * the user update now or later. When the bean's force value is "1", a notice is shown and both
 * later and back exit the whole app; otherwise they return RESULT_OK and close. Update now hands
 * the app URL to UpdateService and closes the screen. responseOtherMsg turns download progress,
 * completion and failure messages into a percentage, an installer launch or a closing result.
 */
package com.jalrodex.yunkuaichong.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.new_model.beans.UpgradeBean;
import com.jalrodex.yunkuaichong.service.net.DownloadTask;
import com.jalrodex.yunkuaichong.service.service.UpdateService;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.LogUtil;

import java.io.File;

/**
 * 新版本升级界面
 */
public class UIUpgrade extends BaseActivity implements View.OnClickListener {
	private TextView messageView,progressText,laterButton,nowButton;
	private LinearLayout progressLayout,optionLayout;
	private UpgradeBean upgradeBean;
	private DownloadTask downloadTask;
	@Override
	protected void resume() {
	}

	@Override
	protected void stop() {
	}

	@Override
	public void create() {
		//初始化数据
		setContentView(R.layout.ui_upgrade);
		// Requires the starting Intent to carry an UpgradeBean under upgrade.
		upgradeBean = (UpgradeBean) getIntent().getExtras().getSerializable("upgrade");
		LogUtil.logDebug(">>upgrade>>", upgradeBean.toString());
		LogUtil.logDebug(">>upgrade.getMessage()>>", upgradeBean.getMessage());
		//初始化控件
		messageView=(TextView)findViewById(R.id.up_msg);
		progressLayout=(LinearLayout)findViewById(R.id.up_pro_linear);
		progressText=(TextView)findViewById(R.id.up_pro_msg);
		laterButton=(TextView)findViewById(R.id.textView_up_later);
		nowButton=(TextView)findViewById(R.id.textView_up_now);
		nowButton.setOnClickListener(this);
		laterButton.setOnClickListener(this);
		optionLayout=(LinearLayout)findViewById(R.id.linearLayout_opt);
		messageView.setText(upgradeBean.getMessage());
		if("1".equals(upgradeBean.getForce())){
			findViewById(R.id.tv_force_update).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected boolean keyBack() {
		if(downloadTask!=null){
			downloadTask.onCancelled();
		}
		if ("1".equals(upgradeBean.getForce())) {
			if (MyApplication.getInstance() != null) {
				MyApplication.getInstance().reserved();
			}
			MyApplication.exitApp();
		} else {
			setResult(RESULT_OK, new Intent());
			finish();
		}
		// super.keyBack returns false, so onKeyDown still passes the press on to the default
		// handling after this runs.
		return super.keyBack();
	}

	private void installApk(String apkUrl) {
		// apkUrl is a local file path here, turned into a file URI for the package installer.
		Uri uri = Uri.fromFile(new File(apkUrl));

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);

        // is_installing tells the caller the installer was opened, unlike the plain RESULT_OK of
        // the other exits.
        setResult(RESULT_OK, new Intent().putExtra("is_installing", true));
		finish();
	}

	private void startDownload(String apkUrl) {
		Intent updateService = new Intent(this, UpdateService.class);
        updateService.putExtra("url", apkUrl);
        startService(updateService);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_up_later:
			if ("1".equals(upgradeBean.getForce())) {
				if (MyApplication.getInstance() != null) {
					MyApplication.getInstance().reserved();
				}
				MyApplication.exitApp();
			}else{
				setResult(RESULT_OK, new Intent());
				finish();
			}
			break;
		case R.id.textView_up_now:
			//下载安装apk并退出该界面。
			startDownload(upgradeBean.getAppUrl());
			finish();
			break;
		}
	}

	@Override
	protected void responseOtherMsg(Message msg) {
		switch (msg.what) {
		case 12582:
			// obj is text of the form done@total: "512@2048" gives 512 × 100 / 2048 = 25, shown as
			// 25%. Multiplying before dividing keeps integer precision, and a total of -1 leaves
			// the text unchanged.
			String[] parts=msg.obj.toString().split("@");
			if(Long.parseLong(parts[1])!=-1)
			progressText.setText("已经下载 "+(int)(Long.parseLong(parts[0])*100/Long.parseLong(parts[1]))+"%");
			break;
		case 12584:
			// obj holds the downloaded APK's file path.
			installApk(msg.obj.toString());
			break;
		case 12583:
			AppUtils.showShortToast(getApplicationContext(), "版本下载失败!");
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		case 12585:
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		}
	}
}
