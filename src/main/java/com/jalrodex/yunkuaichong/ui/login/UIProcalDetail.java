/*
 * Shows a protocol document in a WebView. The view has file access on, UTF-8 as its default
 * encoding, JavaScript and zoom off, a wide viewport loaded in overview mode, a single-column
 * layout and a default font size of 10. The page address passes through Globals.toServer before
 * loading. Pressing top_back sets RESULT_OK and finishes, so a caller waiting for a result sees
 * success.
 */
package com.jalrodex.yunkuaichong.ui.login;

import com.melvetix.model.Globals;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;

public class UIProcalDetail  extends BaseActivity implements OnClickListener {
	@Override
	protected void create() {
		setContentView(R.layout.ui_set_help_detail);
		topBarView = new TopBarView(this, findViewById(R.id.top_bar),
				getResources().getString(R.string.protalcal), null);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int density = dm.densityDpi;
		WebSettings.ZoomDensity size = WebSettings.ZoomDensity.MEDIUM;
		switch (density) {
		case 120:
			size = WebSettings.ZoomDensity.CLOSE;
			break;
		case 240:
			size = WebSettings.ZoomDensity.FAR;
			break;
		case 160:
		default:
			size = WebSettings.ZoomDensity.MEDIUM;
		}
		webView.getSettings().setJavaScriptEnabled(false);// 是否使用javascript脚本
		webView.getSettings().setSupportZoom(false);// 是否缩放
		webView.getSettings().setBuiltInZoomControls(false); // 缩放时的控制
		// A wide viewport together with overview mode lets a page wider than the screen load
		// zoomed out to fit its width.
		webView.getSettings().setUseWideViewPort(true); // 设置使能够适应屏幕
		webView.getSettings().setLoadWithOverviewMode(true); // 设置是否设置为概览模式
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setDefaultFontSize(10);
		webView.setHorizontalScrollBarEnabled(false);// 水平滚动条
		webView.setVerticalScrollBarEnabled(true); // 垂直滚动条
		webView.loadUrl(Globals.toServer("http://203.0.113.10:8081/sbdep/doc/app/register.html"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			// RESULT_OK is set before finish so that it reaches the caller's onActivityResult.
			this.setResult(RESULT_OK);
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void resume() {

	}

	@Override
	protected void stop() {
	}
}
