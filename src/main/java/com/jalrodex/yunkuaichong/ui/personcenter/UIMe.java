/*
 * Renders the personal-center tab, showing either a login prompt or the logged-in user's profile,
 * three balance tiles and a set of menu rows. fragmentShow is the entry point, reached from
 * initData and resume. For a logged-in user it requests the account and the user info. The
 * user-info success leads to showUserInfo, then to a permission request, whose success runs
 * showViewsByPermissions and a second account request. Each account reply fills the tiles in
 * onGetAccountSuccess. State is shared through the global AppState.user and the AppCache unread
 * and refresh flags, while FeatureSwitch keys decide which rows and amounts appear.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.config.FeatureSwitch;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.MyAccount;
import com.jalrodex.yunkuaichong.models.bean.User;
import com.jalrodex.yunkuaichong.new_view.activities.CollectStationsActivity;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.new_view.activities.UIMyMsg;
import com.jalrodex.yunkuaichong.new_view.fragments.BaseFragment;
import com.jalrodex.yunkuaichong.new_view.listeners.AccountView;
import com.jalrodex.yunkuaichong.new_view.listeners.PermissionView;
import com.jalrodex.yunkuaichong.new_view.listeners.UserInfoView;
import com.jalrodex.yunkuaichong.presenter.GetAccountPresenter;
import com.jalrodex.yunkuaichong.presenter.GetPermissionPresenter;
import com.jalrodex.yunkuaichong.presenter.GetUserInfoPresenter;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;
import com.jalrodex.yunkuaichong.ui.login.UIBindAccount;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.ui.pay.UIPay;
import com.jalrodex.yunkuaichong.ui.pay.UITiXian;
import com.jalrodex.yunkuaichong.ui.pubView.CircleImageView;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DialogUtil;

import java.text.DecimalFormat;

/**
 * Acts as click listener for most menu rows and as the callback view for the account, permission
 * and user-info presenters. Views are bound once in initViews(View) and later filled by those
 * callbacks.
 */
public class UIMe extends BaseFragment implements View.OnClickListener, AccountView, PermissionView, UserInfoView {
    private static final String TAG = UIMe.class.getSimpleName();

    private LinearLayout noLoginLayout = null;
    private RelativeLayout headerlayout;
    private CircleImageView headerImg;
    private LinearLayout mLyMyRecord = null;
    private LinearLayout mLyWallet = null;
    private LinearLayout mLyCollect;
    private LinearLayout mLyService = null;
    private CircleImageView mIvAvatar;
    private TextView mTvUserName;
    private FrameLayout mFyUseFull;
    private TextView mTvUseFull;
    private TextView mTvCardValue;
    private TextView mTvCoins;
    private FrameLayout mFyCardValue;
    private LinearLayout mLyHeaderBg = null;
    /**
     * Starts at 1.5f and is overwritten with the application's density in initViews.
     */
    private float mDensity = 1.5f;
    private LinearLayout mLyInvoice = null;
    private LinearLayout mLySettings;

    /**
     * Raw usable-balance string from the latest account reply, null until one arrives; the
     * withdraw button forwards it unchanged.
     */
    private String mUsefull;
    private TextView mTvCharge = null;
    private TextView tvWithdraw = null;
    private LinearLayout mLyCertificate;
    private TextView mTvCertificateStatus;

    private LinearLayout mLyPass;
    private View mViewBind;
    private TextView mTvBottom;

    private FrameLayout mFyCoins;
    private TextView mTvMyCarLabel;
    private TopBarView topBarView;
    private View mViewBottomLine;
    private View mViewBottomLine1;
    private View mViewSepInvoice;
    private View mViewPass;
    private TextView mTvUserType;
    /**
     * Each presenter is created on its first request and then reused, always with this fragment as
     * its callback view.
     */
    private GetPermissionPresenter mPermissionPresenter;
    private GetUserInfoPresenter mUserInfoPresenter;
    private GetAccountPresenter mAccountPresenter;


    /**
     * Binds every field from the inflated layout and wires the clicks. fragmentShow and the
     * presenter callbacks dereference these fields without null checks, so this binding has to
     * come before them.
     */
    private void initViews(View contentView) {

        topBarView = new TopBarView(this, contentView.findViewById(R.id.top_bar),
                getResources().getString(R.string.main_title4), true);
        // Starts with the no-message icon; fragmentShow and showUserInfo swap it according to the
        // AppCache unread flags.
        topBarView.setActionIcon(R.drawable.icon_news);
        topBarView.initActions();

        noLoginLayout = (LinearLayout) contentView.findViewById(R.id.noLoginLayout);
        Button goLoginBtn = (Button) contentView.findViewById(R.id.goLoginBtn);
        goLoginBtn.setOnClickListener(this);

        headerlayout = (RelativeLayout) contentView.findViewById(R.id.headerlayout);
        headerImg = (CircleImageView) contentView.findViewById(R.id.headerImg);
        // 我的充电
        mLyMyRecord = (LinearLayout) contentView.findViewById(R.id.ly_person_record);
        // 我的钱包
        mLyWallet = (LinearLayout) contentView.findViewById(R.id.ly_person_wallet);
        // 服务中心
        mLyService = (LinearLayout) contentView.findViewById(R.id.ly_person_service);
        // 实名认证
        mLyCertificate = (LinearLayout) contentView.findViewById(R.id.ly_person_certificate);
        mTvCertificateStatus = (TextView) contentView.findViewById(R.id.tv_certificate_status);
        mTvMyCarLabel = (TextView) contentView.findViewById(R.id.tv_car_label);
        // 我的一卡通
        mLyPass = (LinearLayout) contentView.findViewById(R.id.ly_person_pass);
        // 分割线
        mViewPass = contentView.findViewById(R.id.view_sep_pass);
        mViewBind = contentView.findViewById(R.id.view_sep_bind);
        // 我的收藏
        mLyCollect = (LinearLayout) contentView.findViewById(R.id.ly_person_collect);
        mLyCollect.setOnClickListener(this);
        // The coupon row is not kept in a field; only its click is needed, handled by the
        // R.id.ly_person_coupon case in onClick.
        contentView.findViewById(R.id.ly_person_coupon).setOnClickListener(this);

        mLyMyRecord.setOnClickListener(this);
        mLyWallet.setOnClickListener(this);
        mLyService.setOnClickListener(this);

        mLyCertificate.setOnClickListener(this);
        mLyPass.setOnClickListener(this);

        // Looks up the same view id as headerImg, so mIvAvatar and headerImg are one view; tapping
        // it opens the profile page.
        mIvAvatar = (CircleImageView) contentView.findViewById(R.id.headerImg);

        mTvUserName = (TextView) contentView.findViewById(R.id.tv_user_name);
        mTvUseFull = (TextView) contentView.findViewById(R.id.tv_account0);
        mTvCardValue = (TextView) contentView.findViewById(R.id.tv_account1);
        mTvCoins = (TextView) contentView.findViewById(R.id.tv_account2);
        mFyUseFull = (FrameLayout) contentView.findViewById(R.id.fy_account0);
        mFyCardValue = (FrameLayout) contentView.findViewById(R.id.fy_account1);
        mFyCoins = (FrameLayout) contentView.findViewById(R.id.fy_account2);
        mTvUserType = (TextView) contentView.findViewById(R.id.tv_user_type);
        mIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToPage(UIMyProfile.class, null, false);
            }
        });
        mTvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //点击提示
        mFyUseFull.setOnClickListener(new View.OnClickListener() {
            // Each of the three balance tiles opens a fixed explanation through showTipMsg. This
            // one explains that the ordinary account gets no discount and can be withdrawn, and
            // that it moves to the discount account once an invoice is issued.
            @Override
            public void onClick(View view) {
                showTipMsg("在该账户充值不享受任何优惠，用户可申请提现，当申请开具发票之后，普通账户的钱会自动转入优惠账户");
            }
        });
        mFyCardValue.setOnClickListener(new View.OnClickListener() {
            // Explains that recharging the discount account earns coins and cannot be withdrawn.
            @Override
            public void onClick(View view) {
                showTipMsg("在该账户充值相应金额可获对应数量的快充币，用户不可申请提现");
            }
        });
        mFyCoins.setOnClickListener(new View.OnClickListener() {
            // Explains that coins offset cash at settlement and cannot be cashed, withdrawn or
            // transferred.
            @Override
            public void onClick(View view) {
                showTipMsg("该账户显示用户充值以及其他情况获得的快充币数量，充电结算时可进行现金抵扣，快充币不可兑现、不可提出、不可转赠他人");
            }
        });

        tvWithdraw = (TextView) contentView.findViewById(R.id.tv_withdraw);
        tvWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the last loaded usable balance; before any account reply this puts null
                // under "can_withdraw".
                Bundle bundle = new Bundle();
                bundle.putString("can_withdraw", mUsefull);
                jumpToPage(UITiXian.class, bundle, false);
            }
        });
        mTvCharge = (TextView) contentView.findViewById(R.id.chongzhiTv);
        mTvCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                jumpToPage(UIPay.class, null, false);
            }
        });

        // 我的发票
        mLyInvoice = (LinearLayout) contentView.findViewById(R.id.ly_person_invoice);
        mViewSepInvoice = contentView.findViewById(R.id.view_sep_invoice);
        // 设置
        mLySettings = (LinearLayout) contentView.findViewById(R.id.ly_person_settings);
        mLySettings.setOnClickListener(this);

        mLyInvoice.setOnClickListener(this);

        mLyHeaderBg = (LinearLayout) contentView.findViewById(R.id.ly_person_header_bg);

        mTvBottom = (TextView) contentView.findViewById(R.id.tv_bottom);
        mViewBottomLine = contentView.findViewById(R.id.view_bottom_line);
        mViewBottomLine1 = contentView.findViewById(R.id.view_bottom_line1);

        mDensity = MyApplication.getInstance().getDensity();
        mTvBottom.setOnClickListener(new View.OnClickListener() {
            // The action follows the association status: "0" opens the binding page, and any other
            // value, null included, calls switchAccount. This matches the label
            // showViewsByPermissions puts on this text. When logged out the tap does nothing.
            @Override
            public void onClick(View v) {
                if (AppState.user != null) {
                    String associateStatus = AppState.user.getAssociateStatus();
                    if ("0".equals(associateStatus)) {
                        jumpToPage(UIBindAccount.class, null, false);
                    } else {
                        switchAccount();
                    }
                }
            }
        });
    }

    /**
     * Renders the same three tiles as onGetAccountSuccess and also the avatar, name and role.
     * Everything runs inside a try whose catch discards any exception, so a failure midway leaves
     * the remaining views as they were.
     */
    private void setViewData(MyAccount account) {

        try {

            String headUrl = AppState.user.getHeadImage();
            // The avatar is only reloaded for a non-empty URL; otherwise the current image stays.
            if (!AppUtils.isNullOrEmpty(headUrl)) {
                mIvAvatar.loadImage(headUrl, R.drawable.ic_user_avatar_default);
            }
            String userName = AppState.user.getName();
            // An empty or missing name is shown as "未设置" (not set).
            if (AppUtils.isNullOrEmpty(userName)) {
                userName = "未设置";
            }
            mTvUserName.setText(userName);
            mTvUserType.setText(AppState.user.getRoleName());
            String wallet_balance = "";
            double dWallet_balance = 0;

            mUsefull = account.getUsefull();
            // A null or empty balance stays 0 and is shown as "¥ 0.00".
            if (mUsefull != null && !"".equals(mUsefull)) {
                dWallet_balance = Double.parseDouble(mUsefull);
            }
            // Always two decimals: 12.5 becomes "12.50", 0 becomes "0.00".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            //格式化小数
            wallet_balance = "¥ " + decimalFormat.format(dWallet_balance);
            int color = Color.rgb(255, 0, 0);
            // With switch "13" off, the amount is replaced by "未启用" (not enabled) and drawn grey
            // instead of red.
            if (!FeatureSwitch.isEnabled("13")){
                wallet_balance = "未启用";
                color = getResources().getColor(R.color.light_gray_9391);
            }

            //设置可用余额字体颜色
            wallet_balance = "普通账户\n" + wallet_balance;

            SpannableString spannableString = new SpannableString(wallet_balance);
            int userFullLength = wallet_balance.length();
            int needChargeLength = userFullLength;
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            // The label "普通账户" is four characters plus the newline, so offset 5 colours only the
            // value line. For example, "普通账户\n¥ 12.50" has length 12, and span 5 to 12 covers "¥
            // 12.50".
            spannableString.setSpan(foregroundColorSpan, 5, needChargeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvUseFull.setText(spannableString);


            String freezebalance = account.getCardvalue();
            // Parsed with no empty check: a null value throws NullPointerException and a
            // non-numeric one NumberFormatException. Either ends up in the catch, so the discount
            // and coin tiles are not updated.
            double dfreezebalance = Double.parseDouble(freezebalance);

            DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
            //格式化小数
            freezebalance = "¥ " + decimalFormat1.format(dfreezebalance);
            color = Color.rgb(255, 0, 0);
            // Switch "22" gates the discount-account amount the same way "13" gates the ordinary
            // one.
            if (!FeatureSwitch.isEnabled("22")){
                freezebalance = "未启用";
                color = getResources().getColor(R.color.light_gray_9391);
            }

            //设置优惠账户字体颜色
            freezebalance = "优惠账户\n" + freezebalance;
            spannableString = new SpannableString(freezebalance);
            userFullLength = freezebalance.length();
            needChargeLength = userFullLength;
            foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, 5, needChargeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvCardValue.setText(spannableString);
            //设置快充币个数
            String coins = account.getCoins() + "个";
            color = Color.rgb(255, 0, 0);
            // Switch "31" gates the coin count.
            if (!FeatureSwitch.isEnabled("31")){
                coins = "未启用";
                color = getResources().getColor(R.color.light_gray_9391);
            }
            coins = "快充币\n" + coins;
            spannableString = new SpannableString(coins);
            userFullLength = coins.length();
            needChargeLength = userFullLength;
            foregroundColorSpan = new ForegroundColorSpan(color);
            // "快充币" is three characters plus the newline, hence offset 4. For example, "快充币\n8个"
            // has length 6, and span 4 to 6 colours "8个".
            spannableString.setSpan(foregroundColorSpan, 4, needChargeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvCoins.setText(spannableString);

        } catch (Exception e) {
        }

    }

    /**
     * 账户说明点击提示
     */
    private void showTipMsg(String temp) {
        // Opens an option dialog titled "提示" (tip) with the given text; the button handler runs
        // the base behaviour, then dismisses the dialog.
        DialogUtil.showOptionDialog(getActivity(), "提示", temp, new DialogButtonListener() {
            @Override
            public void onDialogBtnClick(View v, AlertDialog dialog) {
                super.onDialogBtnClick(v, dialog);
                dialog.dismiss();
            }
        }, false);
    }

    /**
     * A thread whose run raises a shared static counter, sleeps three seconds, then lowers the
     * counter again. sIsAlive is therefore positive while some run is inside its three-second
     * window.
     */
    static class HideClick extends Thread {
        public static volatile int sIsAlive = 0;

        @Override
        public void run() {
            sIsAlive++;
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                // An interrupt only ends the sleep early; the counter is still lowered afterwards.
                e.printStackTrace();
            }
            // The decrement is skipped at zero, so the counter never goes below zero through this
            // path.
            if (sIsAlive > 0) {
                --sIsAlive;
            }
            super.run();
        }
    }

    @Override
    public void onClick(View v) {
        // Built on every click. It goes to the login page in every branch except the collect row,
        // which passes null. The certificate and collect pages also receive it.
        Bundle bundle = new Bundle();
        bundle.putString("from_2logtin", "only_finish");
        switch (v.getId()) {
            // Login-gated rows share one pattern: with AppState.user set they open their page,
            // otherwise the login page.
            case R.id.goLoginBtn:
                jumpToPage(UILogin.class, bundle, false);
                break;
            case R.id.headerlayout:
                if (AppState.user != null) {
                    jumpToPage(UIMyProfile.class, null, false);
                } else {
                    jumpToPage(UILogin.class, bundle, false);
                }
                break;
            case R.id.ly_person_wallet:// 我的钱包
                if (AppState.user != null) {
                    jumpToPage(UIMyAccount.class, null, false);
                } else {
                    jumpToPage(UILogin.class, bundle, false);
                }
                break;

            case R.id.ly_person_record: // 我的充电
                if (AppState.user != null) {
                    jumpToPage(UIChargeRecord.class, null, false);
                } else {
                    jumpToPage(UILogin.class, bundle, false);
                }
                break;
            case R.id.ly_person_invoice:// 我的发票
                if (AppState.user != null) {
                    jumpToPage(UIMyInvoice.class, null, false);
                } else {
                    jumpToPage(UILogin.class, bundle, false);
                }
                break;
            case R.id.ly_person_certificate:// 实名认证
                if (AppState.user == null) {
                    jumpToPage(UILogin.class, bundle, false);
                } else {
                    jumpToPage(UICertification.class, bundle, false);
                }
                break;
            // The pass-card, settings and service rows open without a login check.
            case R.id.ly_person_pass:// 我的实体卡
                jumpToPage(UIPassCard.class, null, false);
                break;
            case R.id.ly_person_collect://我的收藏
                if (AppState.user == null) {
                    jumpToPage(UILogin.class, null, false);
                } else {
                    jumpToPage(CollectStationsActivity.class, bundle, false);
                }
                break;
            case R.id.ly_person_service: // 我的服务
                // Shows DialogUtil's tip dialog with null for every argument after the activity.
                DialogUtil.showTipDialog((Activity) getActivity(), null, null, null, null);
                break;
            case R.id.ly_person_settings:
                jumpToPage(UISettings.class, null, false);
                break;
            case R.id.ly_person_coupon:
                if (AppState.user != null) {
                    jumpToPage(UIMyCoupon.class, null, false);
                } else {
                    jumpToPage(UILogin.class, bundle, false);
                }
                break;
            case R.id.top_action:
                if (AppState.user != null) {
                    jumpToPage(UIMyMsg.class, new Bundle(),false);
                } else {
                    jumpToPage(UILogin.class, bundle, false);
                }
                break;
            // Any id without its own case shows a toast saying the feature is not implemented yet.
            default:
                AppUtils.showShortToast(getActivity(), "客官，别太急,还没有实现了!");
                break;
        }
    }

    /**
     * Switches between the login prompt and the header based only on whether AppState.user is set,
     * then starts the loads for a logged-in user.
     */
    @Override
    protected void fragmentShow() {
        if (AppState.user != null) {
            noLoginLayout.setVisibility(View.GONE);
            headerlayout.setVisibility(View.VISIBLE);
            // Any one of the four unread flags is enough to show the new-message icon.
            if (AppCache.firstUnreadFlag ||
                    AppCache.secondUnreadFlag ||
                    AppCache.thirdUnreadFlag ||
                    AppCache.fourthUnreadFlag) {
                //显示有消息
                topBarView.setActionIcon(R.drawable.ic_message_new);
            } else {
                //显示没消息
                topBarView.setActionIcon(R.drawable.icon_news);
            }

            // Both requests start here. The user-info success later triggers another account
            // request through the permission callback, so the tiles are normally filled twice.
            getUserInfo();
            getAccount();
        } else {
            // Logged-out reset: the vehicle label returns to "绑定车辆" (bind vehicle), the
            // certificate status is cleared and the icon shows no messages. showViewsByPermissions
            // then hides the bottom row, while the charge and withdraw buttons keep their last
            // visibility.
            noLoginLayout.setVisibility(View.VISIBLE);
            headerlayout.setVisibility(View.GONE);
            mTvMyCarLabel.setText("绑定车辆");
            mTvCertificateStatus.setText("");
            topBarView.setActionIcon(R.drawable.icon_news);
            showViewsByPermissions();
        }
    }

    @Override
    protected void fragmentHide() {
        // Hiding the tab only pauses; nothing shown is cleared.
        pause();
    }

    @Override
    protected void destroy() {
    }

    @Override
    protected void resume() {
        // The host is cast to MainActivity to read its current tab.
        MainActivity mainActivity = (MainActivity) getActivity();
        boolean isTop = true;
        // With no activity isTop stays true, so fragmentShow still runs. Otherwise it runs only
        // while the current tab index is 1.
        if (mainActivity != null) {
            if (mainActivity.getCurrentTab() != 1) {
                isTop = false;
            }
        }
        if (isTop) {
            fragmentShow();
        }
    }

    @Override
    protected void pause() {
        super.pause();
    }

    @Override
    protected void stop() {
    }

    @Override
    protected void initData() {
        // The first display goes through the same path as later shows.
        fragmentShow();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the parent only supplies layout params, and the view
        // is returned to the caller.
        View contentView = inflater.inflate(R.layout.ui_main_me,
                parent, false);
        initViews(contentView);

        return contentView;
    }

    private void getPermissions(String userId) {
        if (mPermissionPresenter == null) {
            mPermissionPresenter = new GetPermissionPresenter(getActivity(), this);
        }
        // The request takes its id from AppState.user, so a logged-in user is required;
        // showUserInfo only calls this inside its user != null check.
        mPermissionPresenter.getPermission(AppState.user.getId());
    }

    private void getUserInfo() {
        if (mUserInfoPresenter == null) {
            mUserInfoPresenter = new GetUserInfoPresenter(getActivity(), this);
        }
        // Sends false as the first argument; switchAccount sends true through the same presenter,
        // and both replies arrive in onGetUserInfoSuccess.
        mUserInfoPresenter.getUserInfo(false, AppState.user.getId());
    }

    @Override
    public void onGetPermissionSuccess() {
        // Visibility is applied first, then the account is reloaded so the tiles are redrawn with
        // the current switch states.
        showViewsByPermissions();
        getAccount();
    }

    @Override
    public void onGetPermissionFailed() {

    }

    @Override
    public void onGetUserInfoSuccess() {
        showUserInfo();
    }

    @Override
    public void onGetUserInfoFailed() {

    }

    private void getAccount() {
        // Unlike getUserInfo and getPermissions, this guards against a logged-out state itself,
        // because the permission callback can reach it.
        if (AppState.user != null) {
            if (mAccountPresenter == null) {
                mAccountPresenter = new GetAccountPresenter(getActivity(), this);
            }
            mAccountPresenter.getAccount(AppState.user.getId());
        }
    }

    @Override
    public void onGetAccountSuccess(MyAccount account) {
        // A null account is ignored and the tiles keep their previous text.
        if (account != null) {
            String wallet_balance = "";
            double dWallet_balance = 0;
            mUsefull = account.getUsefull();
            // Same rendering as setViewData, outside a try; a null or empty balance shows as "¥
            // 0.00".
            if (mUsefull != null && !"".equals(mUsefull)) {
                dWallet_balance = Double.parseDouble(mUsefull);
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            //格式化小数
            wallet_balance = "¥ " + decimalFormat.format(dWallet_balance);
            int color = Color.rgb(255, 0, 0);
            if (!FeatureSwitch.isEnabled("13")){
                wallet_balance = "未启用";
                color = getResources().getColor(R.color.light_gray_9391);
            }

            //设置可用余额字体颜色
            wallet_balance = "普通账户\n" + wallet_balance;

            SpannableString spannableString = new SpannableString(wallet_balance);
            int userFullLength = wallet_balance.length();
            int needChargeLength = userFullLength;
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, 5, needChargeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvUseFull.setText(spannableString);


            String freezebalance = account.getCardvalue();
            double dfreezebalance = 0;
            // Unlike setViewData, an empty or null card value is treated as 0 here instead of
            // being parsed.
            if (freezebalance != null && !"".equals(freezebalance)) {
                dfreezebalance = Double.parseDouble(freezebalance);
            }

            DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
            //格式化小数
            freezebalance = "¥ " + decimalFormat1.format(dfreezebalance);
            color = Color.rgb(255, 0, 0);
            if (!FeatureSwitch.isEnabled("22")){
                freezebalance = "未启用";
                color = getResources().getColor(R.color.light_gray_9391);
            }

            //设置优惠账户字体颜色
            freezebalance = "优惠账户\n" + freezebalance;
            spannableString = new SpannableString(freezebalance);
            userFullLength = freezebalance.length();
            needChargeLength = userFullLength;
            foregroundColorSpan = new ForegroundColorSpan(color);
            // Offset 5 again skips the four-character label and its newline.
            spannableString.setSpan(foregroundColorSpan, 5, needChargeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvCardValue.setText(spannableString);
            //设置快充币个数
            String coins = account.getCoins() + "个";
            color = Color.rgb(255, 0, 0);
            if (!FeatureSwitch.isEnabled("31")){
                coins = "未启用";
                color = getResources().getColor(R.color.light_gray_9391);
            }
            coins = "快充币\n" + coins;
            spannableString = new SpannableString(coins);
            userFullLength = coins.length();
            needChargeLength = userFullLength;
            foregroundColorSpan = new ForegroundColorSpan(color);
            // Offset 4 skips "快充币" and its newline, leaving the count and unit coloured.
            spannableString.setSpan(foregroundColorSpan, 4, needChargeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvCoins.setText(spannableString);
        }
    }

    @Override
    public void onGetAccountFailed() {

    }

    private void showUserInfo() {

        // Reads the global user; with no user nothing here changes.
        User user = AppState.user;
        if (user != null) {
            String headUrl = user.getHeadImage();
            Log.d(TAG, "--------->>" + headUrl);
            // The avatar is loaded even for an empty URL, passing the default avatar resource.
            headerImg.loadImage(headUrl, R.drawable.ic_user_avatar_default);

            String label = user.getStatusLabel();
            // The status label is only overwritten when non-empty, so an earlier label stays
            // otherwise.
            if (!AppUtils.isNullOrEmpty(label)) {
                mTvCertificateStatus.setText(label);
            }

            String boundStatus = user.getBoundStatus();
            // Status "1" shows "绑定车辆" (bind vehicle); any other value, null included, shows "我的车辆"
            // (my vehicles).
            if ("1".equals(boundStatus)) {
                mTvMyCarLabel.setText("绑定车辆");
            } else {
                mTvMyCarLabel.setText("我的车辆");
            }

            //更新用户信息时有消息变化 重新显示topbar
            if (AppCache.needRefreshTopBar) {
                // The top bar is refreshed once and the flag cleared, so later user-info replies
                // skip it until switchServer sets the flag again.
                topBarView.refresh();
                AppCache.needRefreshTopBar = false;
            }

            // The invoice row is shown here; the permission reply that follows applies switch "63"
            // and may hide it again.
            mLyInvoice.setVisibility(View.VISIBLE);
            mViewSepInvoice.setVisibility(View.VISIBLE);

            if (AppCache.firstUnreadFlag ||
                    AppCache.secondUnreadFlag ||
                    AppCache.thirdUnreadFlag ||
                    AppCache.fourthUnreadFlag) {
                //显示有消息
                topBarView.setActionIcon(R.drawable.ic_message_new);
            } else {
                //显示没消息
                topBarView.setActionIcon(R.drawable.icon_news);
            }

            // Name and role are set again here from AppState.user without the "未设置" fallback used
            // in setViewData.
            mTvUserName.setText(AppState.user.getName());
            mTvUserType.setText(AppState.user.getRoleName());
            // Requested last, so showViewsByPermissions runs after the user fields above are
            // already set.
            getPermissions(AppState.user.getId());
        }
    }

    /**
     * 切换服务器
     */
    private void switchServer() {
        // Toast says the server was switched and the app should be reopened. The session is then
        // logged out and push is stopped before AppState.user is cleared. needRefreshTopBar is set
        // for the next user-info reply, and the login page is opened last.
        AppUtils.showLongToast(getActivity(), "服务器已经切换,请重新打开应用");
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().logout();
        }
        PushManager.stopWork(getActivity()); //关闭Push服务
        AppState.user = null;
        AppCache.needRefreshTopBar = true;
        jumpToPage(UILogin.class, null, false);
    }

    /**
     * Applies the feature switches to rows and buttons. The charge and withdraw buttons are only
     * updated when a user is logged in.
     */
    private void showViewsByPermissions() {
        if (FeatureSwitch.isEnabled("63")) {
            mLyInvoice.setVisibility(View.VISIBLE);
            mViewSepInvoice.setVisibility(View.VISIBLE);
        } else {
            mLyInvoice.setVisibility(View.GONE);
            mViewSepInvoice.setVisibility(View.GONE);
        }

        // Switch "41" shows or hides the certificate row, the pass row and both separators
        // together.
        if (FeatureSwitch.isEnabled("41")) {
            mLyCertificate.setVisibility(View.VISIBLE);
            mLyPass.setVisibility(View.VISIBLE);
            mViewPass.setVisibility(View.VISIBLE);
            mViewBind.setVisibility(View.VISIBLE);
        } else {
            mLyCertificate.setVisibility(View.GONE);
            mLyPass.setVisibility(View.GONE);
            mViewPass.setVisibility(View.GONE);
            mViewBind.setVisibility(View.GONE);
        }
        User user = AppState.user;
        // With no user the bottom text and both lines are hidden whatever switch "51" says.
        if (user == null) {
            mTvBottom.setVisibility(View.GONE);
            mViewBottomLine.setVisibility(View.GONE);
            mViewBottomLine1.setVisibility(View.GONE);
        } else {
            String associateStatus = user.getAssociateStatus();
            if (FeatureSwitch.isEnabled("51")) {
                mTvBottom.setVisibility(View.VISIBLE);
                mViewBottomLine.setVisibility(View.VISIBLE);
                mViewBottomLine1.setVisibility(View.VISIBLE);
                String description = "";
                // Status "0" gives "关联账户" (link account) and anything else gives "切换账户" (switch
                // account), matching the branches in the bottom text's click handler.
                if ("0".equals(associateStatus)) {
                    description = "关联账户";
                } else {
                    description = "切换账户";
                }
                if (!AppUtils.isNullOrEmpty(description)) {
                    mTvBottom.setText(description);
                }
            } else {
                mTvBottom.setVisibility(View.GONE);
                mViewBottomLine.setVisibility(View.GONE);
                mViewBottomLine1.setVisibility(View.GONE);
            }
            // Charging is offered when either switch "12" or "21" is on.
            if (FeatureSwitch.isEnabled("12") || FeatureSwitch.isEnabled("21")){
                mTvCharge.setVisibility(View.VISIBLE);
            }else {
                mTvCharge.setVisibility(View.GONE);
            }
            // Switch "11" alone controls the withdraw button.
            if (FeatureSwitch.isEnabled("11")){
                tvWithdraw.setVisibility(View.VISIBLE);
            }else {
                tvWithdraw.setVisibility(View.GONE);
            }
        }

    }

    private void switchAccount() {
        if (mUserInfoPresenter == null) {
            mUserInfoPresenter = new GetUserInfoPresenter(getActivity(), this);
        }
        // Only called from the bottom text's handler after its user != null check. It differs from
        // getUserInfo only in passing true, and its reply also goes through onGetUserInfoSuccess.
        mUserInfoPresenter.getUserInfo(true, AppState.user.getId());
    }

}
