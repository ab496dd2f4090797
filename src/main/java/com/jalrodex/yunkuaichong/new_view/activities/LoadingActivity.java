/*
 * Splash screen that shows an optional ad image and then moves on after a three-second countdown
 * or a tap on skip. It goes to the user guide on first launch and to the main screen otherwise.
 * With a network it first requests switch parameters and the ad; the ad callback reads the cached
 * ad, shows its image and starts the countdown, while car models and cities are stored in
 * AppCache. Without a network the countdown starts at once with no ad. A Timer posts a message
 * each second to a Handler that updates the skip label and runs the countdown down.
 */
package com.jalrodex.yunkuaichong.new_view.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.CarModelBean;
import com.jalrodex.yunkuaichong.new_model.beans.AdBean;
import com.jalrodex.yunkuaichong.new_model.beans.CityBean;
import com.jalrodex.yunkuaichong.new_model.beans.GetAdBean;
import com.jalrodex.yunkuaichong.new_view.listeners.CarModelCityView;
import com.jalrodex.yunkuaichong.new_view.listeners.ErrorMessageView;
import com.jalrodex.yunkuaichong.presenter.GetAdPresenter;
import com.jalrodex.yunkuaichong.presenter.GetSwitchParamsPresenter;
import com.jalrodex.yunkuaichong.ui.UserGuiderActivity;
import com.jalrodex.yunkuaichong.ui.main.UIAction;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DataUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends NewBaseActivity implements ErrorMessageView, CarModelCityView {

    private ImageView adImage;
    private TextView skipText;
    private DisplayImageOptions displayOptions;
    /**
     * Set while the ad page is open, so a countdown reaching zero stops the timer without leaving
     * this screen; cleared when the ad page returns.
     */
    private boolean isJumping = false;

    /**
     * Remaining seconds; after the last tick it sits at -1, which is why the return-from-ad path
     * tests <= 0 rather than == 0.
     */
    private int countdown = 3;
    private String adUrl;
    private String adTitle;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The first tick fires at once, so the label reads 3 immediately and 0 about three
            // seconds later, when gotoNext runs; the decrement after it still happens.
            if(skipText != null) {
                skipText.setText("跳过 " + countdown);
            }
            if(countdown == 0) {
                gotoNext();
            }
            countdown--;
        }

    };

    private void gotoNext() {
        // Stopping first keeps further ticks from calling gotoNext again; stopCountdown checks for
        // null, so this also works when skip is tapped before any timer exists.
        stopCountdown();
        if(!isJumping) {
            // The "first" flag defaults to true, so a device with no stored value is sent to the
            // user guide.
            boolean isfirst = MyApplication.getInstance().readBoolean("first", true);
            if(isfirst) {
                jumpToPage(UserGuiderActivity.class, null, true);
            } else {
                jumpToPage(MainActivity.class, null, true);
            }
        }
    }

    @Override
    protected void preInit() {
        displayOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(false)
            .cacheInMemory(true)
            .cacheOnDisk(true).build();
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            // returning from the ad page
            case 2000:
                isJumping = false;
                // If the countdown hit zero while the ad was open, gotoNext stopped the timer
                // without navigating, so navigation happens now; otherwise the running countdown
                // finishes on its own.
                if(countdown <= 0) {
                    gotoNext();
                }
                break;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Launched on top of an existing task, the splash closes at once and wires up no views.
        if(!isTaskRoot()) {
            finish();
        } else {
            adImage = (ImageView) findViewById(R.id.iv_loading_ad);
            skipText = (TextView) findViewById(R.id.tv_loading_skip);
            skipText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoNext();
                }
            });
            adImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An ad without a link URL does nothing when tapped.
                    if(!AppUtils.isNullOrEmpty(adUrl)) {
                        isJumping = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("contentUrl", adUrl);
                        bundle.putString("title", adTitle);
                        // Request code 2000 is the one handleActivityResult matches to resume
                        // after the ad page.
                        jumpToPage(UIAction.class, bundle, true, 2000, false);
                    }
                }
            });
        }
    }

    private void startCountdown() {
        // A splash that is closing (a second launch over the running app, or Back) counts down no more.
        if(isFinishing()) {
            return;
        }
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        // Zero delay and a one-second period, so the first tick lands right away and the label
        // shows the full count.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    private void stopCountdown() {
        if(countdownTask != null) {
            countdownTask.cancel();
        }
        if(countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loading;
    }

    @Override
    protected void initData() {
        // Offline, the ad and config requests are skipped and only the countdown runs.
        if(!DataUtil.isNetworkAvailable(this)) {
            startCountdown();
        } else {
            loadConfig();
            new GetAdPresenter(this, this).getAd();
        }
    }

    @Override
    protected void releaseResources() {
        stopCountdown();
        // A tick posted just before the timer was cancelled could still be queued; removing it
        // keeps the handler from updating views or navigating after teardown.
        handler.removeMessages(0);
    }

    @Override
    protected void pauseSession() {

    }

    @Override
    protected void resumeSession() {

    }

    @Override
    public void loadCurrentUser() {
        // Serves as the ad-ready callback: the ad is read back from AppCache rather than passed
        // in.
        loadAd();
    }

    @Override
    public void showError(String errorType) {

    }

    private void loadAd() {
        String adImageUrl = null;
        GetAdBean content = AppCache.getAd();
        // Only the first loading ad is used; a missing list, an empty list or a null entry leaves
        // adUrl unset, so the image stays inert, yet the countdown still starts below.
        if(content != null && content.getLoading() != null && content.getLoading().size() > 0) {
            AdBean firstAd = content.getLoading().get(0);
            if(firstAd != null) {
                adImageUrl = firstAd.getImageUrl();
                adUrl = firstAd.getUrl();
                adTitle = firstAd.getTitle();
            }
        }
        if(!AppUtils.isNullOrEmpty(adImageUrl) && adImage != null) {
            ImageLoader.getInstance().displayImage(adImageUrl, adImage, displayOptions);
        }
        startCountdown();
    }

    private void loadConfig() {
        GetSwitchParamsPresenter presenter = new GetSwitchParamsPresenter(this, this);
        presenter.getSwitchParams();
    }

    @Override
    public void onCarModelsAndCitiesLoaded(ArrayList<CarModelBean> carModels, ArrayList<CityBean> cities) {
        // A null list is skipped, leaving whatever AppCache already holds for it.
        if(carModels != null) {
            AppCache.setCarModels(carModels);
        }
        if(cities != null) {
            AppCache.setCities(cities);
        }
    }

    @Override
    public void onCarModelsFailed() {
    }
}
