/*
 * Shows one help topic in a WebView. The topic number comes from the help_type extra, or 1 when it
 * is absent. The number is appended to the HELP_URL base with .html, passed through
 * Globals.toServer and loaded, and it also picks the title shown in the top bar.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import com.melvetix.model.Globals;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;

public class UIHelpDetail extends BaseActivity implements View.OnClickListener
{
    /**
     * H5帮助页面地址
     */
    private final String HELP_URL = "http://203.0.113.10:8081/sbdep/doc/app/guide";
    
    @Override
    protected void create()
    {
        setContentView(R.layout.ui_set_help_detail);
        topBarView = new TopBarView(this, findViewById(R.id.top_bar), getResources().getString(
                R.string.sliding_menu_help), null);
        
        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);// 不能执行js脚本
        webSettings.setSupportZoom(false);// 不支持缩放
        webSettings.setBuiltInZoomControls(false);// 不使用内置缩放控件
        // settings and webSettings come from the same WebView, so the calls below add to those
        // above.
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);// 使用宽视口
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小，解决网页不能自适应屏幕大小问题
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
        settings.setDefaultFontSize(10);// 设置默认字体大小
        webView.setHorizontalScrollBarEnabled(false);// 隐藏水平滚动条
        webView.setVerticalScrollBarEnabled(true);// 设置有垂直滚动条
        // The client only logs when a page finishes, but having a WebViewClient set keeps link
        // loads inside this WebView.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                Log.e("help_page", "---onPageFinished---");
                super.onPageFinished(view, url);
            }
        });
        // Example: help_type 3 loads the base followed by 3.html and titles the page 充电; without
        // the extra, 1 is used.
        int url_id = getIntent().getIntExtra("help_type", 1);
        webView.loadUrl(Globals.toServer(HELP_URL + url_id + ".html"));
        String title = "使用帮助";
        // Values with no branch, such as 5, keep the title 使用帮助.
        if (url_id == 1)
        {
            title = "注册账号";
        }
        else if (url_id == 2)
        {
            title = "充值";
        }
        else if (url_id == 3)
        {
            title = "充电";
        }
        else if (url_id == 4)
        {
            title = "其他说明";
        }
        else if (url_id == 6)
        {
            title = "快充币";
        }
        else if (url_id == 7)
        {
            title = "开票设置";
        }
        topBarView.setTitle(title);
    }
    
    @Override
    protected void resume()
    {
    
    }
    
    @Override
    protected void stop()
    {
    
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.top_back:
                this.finish();
                break;
            default:
                break;
        }
        
    }
    
}
