/*
 * Lists four help entries and opens UIHelpDetail for the one tapped, passing its number 1 to 4 as
 * help_type; the back button closes the screen.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;

public class UIHelpMain extends BaseActivity implements View.OnClickListener
{
    
    @Override
    protected void create()
    {
        setContentView(R.layout.ui_set_help_main);
        initViews();
    }
    
    @Override
    protected void resume()
    {
    
    }
    
    @Override
    protected void stop()
    {
    
    }
    
    protected void initViews()
    {
        topBarView = new TopBarView(this, this.findViewById(R.id.top_bar), this.getResources()
                .getString(R.string.sliding_menu_help), null);
        LinearLayout ly_person_center_setting_help1 = (LinearLayout) this
                .findViewById(R.id.ly_person_center_setting_help1);
        LinearLayout ly_person_center_setting_help2 = (LinearLayout) this
                .findViewById(R.id.ly_person_center_setting_help2);
        LinearLayout ly_person_center_setting_help3 = (LinearLayout) this
                .findViewById(R.id.ly_person_center_setting_help3);
        LinearLayout ly_person_center_setting_help4 = (LinearLayout) this
                .findViewById(R.id.ly_person_center_setting_help4);
        // All four rows share this activity as listener, and onClick tells them apart by id.
        ly_person_center_setting_help1.setOnClickListener(this);
        ly_person_center_setting_help2.setOnClickListener(this);
        ly_person_center_setting_help3.setOnClickListener(this);
        ly_person_center_setting_help4.setOnClickListener(this);
    }    
    @Override
    public void onClick(View v)
    {
        // The bundle is created on every click, but top_back returns before it is used.
        Bundle bundle = new Bundle();
        switch (v.getId())
        {
            // Returns rather than breaks, so the jump below is skipped.
            case R.id.top_back:
                finish();
                return;
            case R.id.ly_person_center_setting_help1:
                bundle.putInt("help_type", 1);
                break;
            case R.id.ly_person_center_setting_help2:
                bundle.putInt("help_type", 2);
                break;
            case R.id.ly_person_center_setting_help3:
                bundle.putInt("help_type", 3);
                break;
            case R.id.ly_person_center_setting_help4:
                bundle.putInt("help_type", 4);
                break;
            // Any other id still reaches the jump below with an empty bundle.
            default:
                break;
        }
        jumpToPage(UIHelpDetail.class, bundle, false);
    }
}
