/*
 * Builds the settings page: version label, help, about, feedback, password change, logout, an
 * update check and two toggles. Which rows appear depends on whether AppState.user is set when the
 * page is created, and the coin row also depends on FeatureSwitch "31"; nothing checks these again
 * later. The coin toggle and the update check send requests through the RequestManager made in
 * create, and only the update-check reply is handled, in responseJSONTaskMsg, which opens
 * UIUpgrade or shows a toast. The home-map toggle stays on the device: it saves a preference and
 * asks the main activity to reload the user.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melvetix.utils.PreferencesUtil;
import com.melvetix.utils.TypeConvert;
import com.melvetix.utils.Util;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.config.FeatureSwitch;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.new_view.activities.FeedBackActivity;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.UIUpgrade;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.ui.set.UIAbout;
import com.jalrodex.yunkuaichong.util.DialogUtil;
import com.jalrodex.yunkuaichong.util.LogUtil;

/**
 * 类描述：设置
 */
@SuppressWarnings("deprecation")
public class UISettings extends BaseActivity implements OnClickListener {
    /** DEBUG */
    private static final String TAG = "UISettings";
    
    private LinearLayout mLyHelps = null;
    private LinearLayout mLyAboutUs = null;
    private LinearLayout mLyCheckUpdate = null;
    private TextView mTvVersionCurrent = null;
    private LinearLayout mLyLogout = null;
    private ToggleButton  mTbtnSwitch,mTbtnSwitchHome;
    private LinearLayout mLyCions = null;
    private View mViewSepCoupon;

    private LinearLayout mLyFeedback;

    private LinearLayout mLyUpdatePwd;
    private View mViewUpdatePwd;

    @Override
    protected void create() {
        this.setContentView(R.layout.ui_person_center_settings);
        // action is created before initViews because the toggle and update-check listeners send
        // through it.
        action = new RequestManager(messageHandler);
        initViews();
    }
    private void initViews() {
        topBarView = new TopBarView(UISettings.this, this.findViewById(R.id.top_bar), getResources().getString(R.string.settings_title),
                null);
        mLyHelps = (LinearLayout) this.findViewById(R.id.ly_person_center_settings_helps);
        mLyAboutUs = (LinearLayout) this.findViewById(R.id.ly_person_center_settings_about_us);
        mLyCheckUpdate = (LinearLayout) this.findViewById(R.id.ly_person_center_setting_checkupdate);
        mLyLogout = (LinearLayout) this.findViewById(R.id.ly_person_center_settings_logout);
        mTvVersionCurrent = (TextView) this.findViewById(R.id.tv_person_center_settings_version);
        mTbtnSwitch = (ToggleButton) this.findViewById(R.id.tbtn_switch);
        mTbtnSwitchHome = (ToggleButton) this.findViewById(R.id.tbtn_switch_home);
        mLyFeedback = (LinearLayout) findViewById(R.id.ly_person_center_settings_feedback);

        mLyHelps.setOnClickListener(this);
        mLyAboutUs.setOnClickListener(this);
        mLyCheckUpdate.setOnClickListener(this);
        mLyLogout.setOnClickListener(this);

        mLyCions = (LinearLayout) findViewById(R.id.ly_person_coupon);
        mViewSepCoupon = findViewById(R.id.view_sep_coupon);

        // 显示当前版本号
        mTvVersionCurrent.setText("V" + Util.getVersionName(this));
        // 已登录时才显示退出登录
        if (AppState.user != null) {
            mLyLogout.setVisibility(View.VISIBLE);
        } else {
            mLyLogout.setVisibility(View.GONE);
        }

        // The preference defaults to true, so the map toggle starts checked until the user has
        // turned it off once.
        if (PreferencesUtil.readBoolean(this, "home_show_map", true)) {
            mTbtnSwitchHome.setChecked(true);
        } else {
            mTbtnSwitchHome.setChecked(false);
        }

        // The coin row and its separator are shown or hidden together.
        if (FeatureSwitch.isEnabled("31")) {
            mLyCions.setVisibility(View.VISIBLE);
            mViewSepCoupon.setVisibility(View.VISIBLE);
        } else {
            mLyCions.setVisibility(View.GONE);
            mViewSepCoupon.setVisibility(View.GONE);
        }

        // Sends the toggle's new state, "1" when checked and "0" otherwise. Without a logged-in
        // user, the login page opens instead. The toggle changes locally before the
        // request; nothing here reverts it.
        mTbtnSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (AppState.user == null) {
                    jumpToPage(UILogin.class, null, false);
                } else if (mTbtnSwitch.isChecked()) {
                    action.switchCoinsKey("1", AppState.user.getId());
                } else {
                    action.switchCoinsKey("0", AppState.user.getId());
                }
            }
        });
        mTbtnSwitchHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stores the toggle's state after the click has flipped it, then has the main
                // activity reload the current user if MyApplication still holds one.
                PreferencesUtil.saveBoolean(UISettings.this, "home_show_map", mTbtnSwitchHome.isChecked());
                MainActivity ma = (MainActivity) MyApplication.mainActivity;
                if (ma != null) {
                    ma.loadCurrentUser();
                }
            }
        });

        if (AppState.user != null) {
            // Only a coins key of "1" starts the toggle checked; null or any other value leaves it
            // unchecked.
            if ("1".equals(AppState.user.getCoinsKey())) {
                mTbtnSwitch.setChecked(true);
            } else {
                mTbtnSwitch.setChecked(false);
            }

        }


        mLyFeedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Feedback needs a logged-in user; without one the login page opens.
                if(AppState.user == null){
                    jumpToPage(UILogin.class,null,false);
                }else {
                    jumpToPage(FeedBackActivity.class, null, false);
                }
            }
        });

        mLyUpdatePwd = (LinearLayout) this
                .findViewById(R.id.ly_person_center_setting_update_pwd);
        mViewUpdatePwd = this
                .findViewById(R.id.view_sep_update_pwd);
        mLyUpdatePwd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                jumpToPage(UIChangePwd.class, null, false);
            }
        });
        // The password row and its separator follow the login state at creation, like the logout
        // row.
        if (AppState.user == null) {
            mLyUpdatePwd.setVisibility(View.GONE);
            mViewUpdatePwd.setVisibility(View.GONE);

        } else {
            mLyUpdatePwd.setVisibility(View.VISIBLE);
            mViewUpdatePwd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重写返回键，关闭当前页面
     */
    @Override
    protected boolean keyBack() {
        // Finishes first, then still returns whatever the base class keyBack returns.
        finish();
        return super.keyBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back://退出
                this.finish();
                break;
            case R.id.ly_person_center_settings_helps://帮助
                this.jumpToPage(UIHelpMain.class, null, false);
                break;
            case R.id.ly_person_center_settings_about_us://关于
                this.jumpToPage(UIAbout.class, null, false);
                break;
            case R.id.ly_person_center_setting_checkupdate://检查更新
                this.showProgressDialog("检测中...", true, messageHandler);
                // Sends the installed version code as a string; the dialog opened on the line
                // above is closed in responseJSONTaskMsg.
                action.checkUpgrade(TypeConvert.toStr(Util.getVersionCode(this)));
                break;
            case R.id.ly_person_center_settings_logout://退出登录
                // Only opens the confirmation dialog with code 4; this method does not log the
                // user out.
                DialogUtil.showCodeDialog(UISettings.this, 4, "退出登录", "确认退出登录?", null);
                break;
        }
    }

    /*-------------------------------------消息处理区----------------------------------------*/
    @Override
    protected void responseErrorMsg(Message msg) {
        super.responseErrorMsg(msg);
    }

    @Override
    protected void responseJSONTaskMsg(Message msg) {
        // Only request 20021 is handled here: what 100 carries an upgrade to show, and what 101
        // means there is none.
        if (msg.arg1 == 20021) {//检测更新
            if (msg.what == 100) {
                Response response = (Response) msg.obj;

                LogUtil.logDebug(">>response.upgrade>>", response.upgrade.toString());
                Bundle b = new Bundle();
                // The upgrade object is passed to UIUpgrade as a Serializable under the key
                // "upgrade".
                b.putSerializable("upgrade", response.upgrade);
                this.jumpToPage(UIUpgrade.class, b, false);
            } else {
                if (msg.what == 101 && msg.arg1 == 20021) {
                    Util.tipToaskShort(this, "您当前使用的是最新版本!");
                }
            }
        }
        // Runs for every reply, so the update-check dialog closes whether or not an upgrade was
        // found.
        this.hideProgressDialog();
    }

    @Override
    protected void responseOtherMsg(Message msg) {
        super.responseOtherMsg(msg);
    }

    @Override
    protected void resume() {

    }

    @Override
    protected void stop() {

    }

}
