/*
 * Shows the about page: a top bar titled "关于我们" and a line with the app's name and its installed
 * version name.
 */
package com.jalrodex.yunkuaichong.ui.set;

import android.view.View;
import android.widget.TextView;

import com.melvetix.utils.Util;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;

/**
 * The about page: the app's version and what it is for.
 */
public class UIAbout extends BaseActivity implements View.OnClickListener
{
    @Override
    protected void create()
    {
        setContentView(R.layout.ui_about);
        // The top bar gets this screen and the layout's top_bar view; the last argument is passed
        // as null.
        topBarView = new TopBarView(this, findViewById(R.id.top_bar), "关于我们", null);
        TextView versionView = (TextView) findViewById(R.id.tv_about_version);
        // Reads as, for example, name + " V" + "1.2.0". When the package info can't be read,
        // Util.getVersionName returns "", so the line ends in " V".
        versionView.setText(getString(R.string.app_name) + " V" + Util.getVersionName(this));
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
        // Only the top_back view closes the screen; a click on any other view does nothing.
        if (v.getId() == R.id.top_back)
        {
            finish();
        }
    }
}
