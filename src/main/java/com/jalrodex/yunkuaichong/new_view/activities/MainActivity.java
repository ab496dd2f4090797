/*
 * initViews builds the three tab fragments and binds the clicks, then initData picks the starting
 * tab and starts location, the upgrade request and the config request, whose replies come back
 * through the UpgradeView and ConfigView callbacks. switchTab shows one fragment at a time by
 * hiding and showing, adding each only the first time it is shown. On each resume, with a user
 * logged in and MyApplication.needOpenCharging set, a charge-status request runs, and onCompleted
 * clears that flag when it sees trade status 5 or 7. The activity registers itself as
 * MyApplication.mainActivity and clears that only while the reference is still itself.
 */
package com.jalrodex.yunkuaichong.new_view.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.melvetix.model.IModelComplete;
import com.melvetix.utils.PreferencesUtil;
import com.melvetix.utils.TypeConvert;
import com.melvetix.utils.Util;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.new_model.GetChargeStatusModel;
import com.jalrodex.yunkuaichong.new_model.Locater;
import com.jalrodex.yunkuaichong.new_model.beans.ChargeStatusBean;
import com.jalrodex.yunkuaichong.new_model.beans.ConfigBean;
import com.jalrodex.yunkuaichong.new_model.beans.UpgradeBean;
import com.jalrodex.yunkuaichong.new_view.fragments.StationListFragment;
import com.jalrodex.yunkuaichong.new_view.fragments.StationMapFragment;
import com.jalrodex.yunkuaichong.new_view.listeners.ConfigView;
import com.jalrodex.yunkuaichong.new_view.listeners.UpgradeView;
import com.jalrodex.yunkuaichong.presenter.GetConfigPresenter;
import com.jalrodex.yunkuaichong.presenter.UpgradePresenter;
import com.jalrodex.yunkuaichong.scan.UIScan;
import com.jalrodex.yunkuaichong.ui.UIUpgrade;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.ui.personcenter.UIMe;
import com.jalrodex.yunkuaichong.util.AppUtils;

/**
 * The home: the station map (tab 0), the user's page (tab 1) and the station list (tab 2), and the
 * scan button. It starts the location, the upgrade check, the client parameters and the check for
 * a charge in progress, which opens the charging records once.
 */
public class MainActivity extends NewBaseActivity implements UpgradeView, ConfigView,
        View.OnClickListener, IModelComplete {

    /**
     * tabs and tabViews share indices, which onClick and switchTab rely on to pair a clicked view
     * with its fragment.
     */
    private final Fragment[] tabs = new Fragment[3];
    private final View[] tabViews = new View[3];
    /**
     * -1 means nothing shown yet; switchTab hides the old tab only when currentTab >= 0, so the
     * first call just adds.
     */
    private int currentTab = -1;
    /**
     * Created on the first resume that needs a check and reused afterwards; onCompleted reads its
     * last loaded status.
     */
    private GetChargeStatusModel chargeStatusModel;

    @Override
    protected void preInit() {
        // Publishes this activity app-wide; releaseResources clears the reference only while it
        // still points here.
        MyApplication.mainActivity = this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Fragments are created here but added to the container only on their first switchTab.
        tabs[0] = new StationMapFragment();
        tabs[1] = new UIMe();
        tabs[2] = new StationListFragment();
        tabViews[0] = findViewById(R.id.tab_map);
        tabViews[1] = findViewById(R.id.tab_me);
        tabViews[2] = findViewById(R.id.tab_list);
        // Each tab view is matched by identity in onClick, so tabViews must hold the same objects
        // found here.
        for (View tab : tabViews) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.btn_main_scan).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loadCurrentUser();
        Locater.getInstance().startLocate(this);
        new UpgradePresenter(this, this).getUpgrade(Util.getVersionCode(this));
        new GetConfigPresenter(this, this).getConfig();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_main_scan) {
            // Scanning needs a logged-in user; without one the login screen opens instead.
            if (AppState.user == null) {
                jumpToPage(UILogin.class, null, false);
            } else {
                jumpToPage(UIScan.class, null, false);
            }
        }
        // Runs for every click, the scan button included, which matches no tab view and so
        // switches nothing.
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == v) {
                switchTab(i);
            }
        }
    }

    /**
     * The map tab's layout holds the map as a support library <fragment>: the support library
     * inflates it, not the platform.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Any other tag keeps the parent-aware inflation path.
        if ("fragment".equals(name)) {
            return super.onCreateView(name, context, attrs);
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    public void switchTab(int index) {
        // Re-selecting the shown tab does nothing, so no empty transaction is committed.
        if (index == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(tabs[currentTab]);
        }
        // A fragment is added once and from then on only shown or hidden, keeping its views and
        // state between switches.
        if (tabs[index].isAdded()) {
            transaction.show(tabs[index]);
        } else {
            transaction.add(R.id.fl_main_content, tabs[index]);
        }
        // Allowing state loss lets the switch go through even after the activity's state was
        // saved; executePendingTransactions applies it at once, so isAdded is accurate on the next
        // call.
        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();
        currentTab = index;
        // Exactly one tab view ends up selected, the one at index.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Shows the home the user chose in the settings: the map, or the list.
     */
    public void loadCurrentUser() {
        // Defaults to the map, tab 0, when the preference was never written; false chooses the
        // list, tab 2.
        switchTab(PreferencesUtil.readBoolean(this, "home_show_map", true) ? 0 : 2);
    }

    @Override
    protected boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: it shows the exit dialog and returns true instead of letting the
        // activity close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyApplication.showExitDialog(this);
            return true;
        }
        return false;
    }

    @Override
    public void onUpgradeLoaded(UpgradeBean upgrade) {
        // Only reply code 100 opens the upgrade screen, with the whole bean passed as a
        // serializable extra; any other code is ignored.
        if (upgrade.getCode() == 100) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("upgrade", upgrade);
            jumpToPage(UIUpgrade.class, bundle, false);
        }
    }

    @Override
    public void onUpgradeFailed(String msg) {
    }

    @Override
    public void onConfigLoaded(ConfigBean config) {
        // A missing or empty value keeps the current interval, 10000 ms by default; for example
        // "15000" sets polling to 15 seconds.
        if (!AppUtils.isNullOrEmpty(config.getChargingRefresh())) {
            AppCache.pollInterval = TypeConvert.toInt(config.getChargingRefresh());
        }
    }

    @Override
    public void onConfigFailed(String msg) {
    }

    @Override
    protected void releaseResources() {
        // Stops the location started in initData.
        Locater.getInstance().stopLocate();
        // A newer instance may already have registered itself, so the reference is cleared only if
        // it is still this one.
        if (MyApplication.mainActivity == this) {
            MyApplication.mainActivity = null;
        }
    }

    @Override
    protected void resumeSession() {
        // Runs on every resume, but asks the server only while a user is logged in and the
        // open-charging flag is still set.
        if (AppState.user != null && MyApplication.needOpenCharging) {
            if (chargeStatusModel == null) {
                chargeStatusModel = new GetChargeStatusModel(this);
            }
            // The reply arrives in onCompleted, since this activity is passed as the model's
            // IModelComplete listener.
            chargeStatusModel.doGetStatus(true, AppState.user.getId(), null, null);
        }
    }

    /**
     * The home's charge check: a charge in progress opens the charging records, once.
     */
    @Override
    public void onCompleted(boolean isSuccess) {
        // On failure, or any other trade status, the flag stays set and the next resume asks
        // again.
        ChargeStatusBean status = chargeStatusModel.getChargeStatus();
        if (isSuccess && status != null && MyApplication.needOpenCharging
                && ("5".equals(status.getTradeStatus()) || "7".equals(status.getTradeStatus()))) {
            // Clearing the flag before jumping makes the records screen open only once, even if
            // later resumes get the same status.
            MyApplication.needOpenCharging = false;
            jumpToPage(ChargingRecordsActivity.class, null, false);
        }
    }

    @Override
    protected void pauseSession() {
    }
}
