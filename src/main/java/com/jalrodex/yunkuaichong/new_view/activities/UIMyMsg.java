/*
 * Hosts the message-centre list. On create it sets the layout, builds the top bar and adds a
 * MyMsgFragment into R.id.ly_msg, passing it the message type from the launching intent. The top
 * bar's back button either finishes the screen or opens MainActivity, depending on the
 * is_from_center extra.
 */
package com.jalrodex.yunkuaichong.new_view.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.new_view.fragments.MyMsgFragment;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;

/**
 * 个人中心_消息中心
 */
public class UIMyMsg extends BaseActivity implements OnClickListener {
    private boolean fromCenter = false;
private MyMsgFragment msgFragment;

/**
 * 初始化视图
 */
private void initContent() {
        topBarView = new TopBarView(this, findViewById(R.id.top_bar), "消息中心", false);

        // A missing "type" extra becomes "0", the same value MyMsgFragment uses when it gets no
        // type.
        final String type;
        if (getIntent().hasExtra("type")) {
                type = getIntent().getStringExtra("type");
        } else {
                type = "0";
        }
        // Without this extra fromCenter stays false, so the back button opens MainActivity instead
        // of just finishing.
        if(getIntent().hasExtra("is_from_center")){
                fromCenter = getIntent().getBooleanExtra("is_from_center",false);
        }
    Bundle b = new Bundle();
    b.putString("type",type);
    msgFragment = new MyMsgFragment();
    msgFragment.setArguments(b);
        FragmentTransaction fgManager = getSupportFragmentManager().beginTransaction();
        // The tag "UIMyMsg" identifies this fragment in the support fragment manager.
        fgManager.add(R.id.ly_msg, msgFragment, "UIMyMsg");
        fgManager.commit();
}

@Override
protected void create() {
        setContentView(R.layout.activity_my_msg);
        initContent();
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
                case R.id.top_back:
                        if(fromCenter){
                                UIMyMsg.this.finish();
                        }else {
                                jumpToPage(MainActivity.class,null,true);
                        }
                        break;

                default:
                        break;
        }
}
}
