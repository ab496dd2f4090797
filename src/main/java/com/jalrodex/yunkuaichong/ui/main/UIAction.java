/*
 * Shows a page in a WebView inside a screen with a top bar. The address comes from the
 * "contentUrl" extra, passed through Globals.toServer, and the title comes from an optional
 * "title" extra. Links are loaded inside the same WebView. A progress bar is shown when a link is
 * followed and hidden when loading reaches 100. Leaving through back or the top-bar back button
 * sets RESULT_OK.
 */
package com.jalrodex.yunkuaichong.ui.main;

import com.melvetix.model.Globals;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;

public class UIAction extends BaseActivity implements View.OnClickListener {
	private WebView webView = null;
	private ProgressBar progressBar = null;
	private String contentUrl = null;
	
	@Override
	protected void create() {
		setContentView(R.layout.ui_action_webview);
		
		Intent intent = getIntent();
		String title = null;
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				// If there are no extras, contentUrl stays null and is still passed to
				// Globals.toServer below.
				contentUrl = bundle.getString("contentUrl");
				if (bundle.containsKey("title")) {
					title = bundle.getString("title");
				}
			}
		}
		topBarView = new TopBarView(this,
				findViewById(R.id.top_bar),
				getResources().getString(R.string.action_title),
				null);
		// The default action_title is kept unless the extras give a non-empty title.
		if (!AppUtils.isNullOrEmpty(title)) {
			topBarView.setTitle(title);
		}
		
		webView = (WebView)findViewById(R.id.webview);
		progressBar = (ProgressBar)findViewById(R.id.bar);
		
		// File access is turned off in all three forms while JavaScript is turned on, so pages can
		// run scripts but cannot read local files.
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);//设定支持viewport
		webView.getSettings().setLoadWithOverviewMode(true);
		
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.loadUrl(Globals.toServer(contentUrl));
		webView.setWebViewClient(new WebViewClient(){
			
			@Override    
			public boolean shouldOverrideUrlLoading(WebView view, String url) {    
			     progressBar.setVisibility(View.VISIBLE);
			     //设置webView支持缩放
			     webView.getSettings().setBuiltInZoomControls(true);
			     // Returning true after loading the address here keeps each link inside this
			     // WebView instead of handing it to another app.
			     view.loadUrl(url);    
			     return true;    
			}    
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(newProgress >= 100) { //加载进度达到100%时隐藏progressBar
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
	}
	
	@Override
	protected void resume() {}
	
	@Override
	protected boolean keyBack() {
		// Sets RESULT_OK before finishing, the same as the top-bar back button does.
		setResult(Activity.RESULT_OK);
		finish();
		return true;
	}
	
	@Override
	protected void stop() {}

	@Override
	public void destroy() {
		webView.getSettings().setBuiltInZoomControls(false);//退出时释放缩放
		// Passing true also removes the cached files on disk, not just the ones in memory.
		webView.clearCache(true);
		webView.destroy();
		// After destroy() the WebView must not be used, so the field is cleared.
		webView = null;

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.top_back :{
				setResult(Activity.RESULT_OK);
				finish();
				break;
			}
			default:
				break;
		}
	}
}
