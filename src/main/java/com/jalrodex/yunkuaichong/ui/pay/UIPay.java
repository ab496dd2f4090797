/*
 * Runs the recharge screen: the user picks a preset amount or types a custom one, chooses an
 * account tab and a channel, and the activity asks the server for an order and then hands it to
 * the Alipay, UnionPay or WeChat SDK, or submits a prepaid-card password instead. create() lays
 * out the views, builds the RequestManager and asks for the preset list. The recharge button
 * validates the amount and opens a channel menu, and setPayModeAndSubmit records the channel and
 * runs submitRecharge. Server replies arrive in responseJSONTaskMsg keyed by msg.arg1. Those
 * replies set flowId and start the SDK; an SDK success then reports back through action.recharge.
 * payAmount, payMode, accountType and flowId are shared across these steps.
 */
package com.jalrodex.yunkuaichong.ui.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.alipay.AlipayAuthResult;
import com.jalrodex.yunkuaichong.alipay.AlipayResult;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.config.FeatureSwitch;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DataUtil;
import com.jalrodex.yunkuaichong.util.DialogUtil;
import com.jalrodex.yunkuaichong.util.LogUtil;
import com.jalrodex.yunkuaichong.util.MoneyMath;
import com.jalrodex.yunkuaichong.models.bean.AliPayOrderInfo;
import com.jalrodex.yunkuaichong.models.bean.PayValueBean;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.adapter.PayValueAdapter;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;
import com.jalrodex.yunkuaichong.ui.personcenter.RechargeTypeMenu;
import com.jalrodex.yunkuaichong.ui.pubView.MyGridView;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.wxapi.WXPayManager;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.Map;

/**
 * 充值界面
 */
public class UIPay extends BasePayActivity implements View.OnClickListener {

    /**
     * Set from a preset in selectPayValue or copied from the custom input at submit, then reused
     * after the SDK returns: for the recharge call and, in the 10058 reply, to compute the WeChat
     * amount in fen.
     */
    private String payAmount = null;
    /**
     * 1 by default; updatePayModeTabs sets 4 for card mode and 1 otherwise. submitRecharge handles
     * 0 (Alipay), 1 (UnionPay), 3 (WeChat) and 4 (card), and any other value only gets a "choose
     * payment method" toast.
     */
    private int payMode = 1;
    /**
     * Written on the UI thread in submitCardRecharge and read by the worker thread started there.
     */
    private String cardPassword = null;

    private PayValueAdapter payValueAdapter;
    private MyGridView payValueGrid;
    /**
     * Replaced by the list from a 30004 reply; the adapter is built on the first non-empty list.
     */
    private ArrayList<PayValueBean> payValues = new ArrayList<PayValueBean>();
    /**
     * True after selectPayValue gets an empty value; it makes the submit paths read the amount
     * from customValueInput instead of keeping the preset.
     */
    private boolean customAmountEnabled = false;

    private Button payModel0Button;
    private Button payModel1Button;
    private TextView payModel0Text;
    private TextView payModel1Text;
    /**
     * 0 or 1, sent as a string with every order request; updateChannelVisibility forces 1 when
     * switch "21" is off.
     */
    private int accountType = 0;
    private Button payAccount0Button;
    private Button payAccount1Button;
    private TextView payAccount0Text;
    private TextView payAccount1Text;
    private TextView tipText;
    private TextView tip0Text;
    private EditText cardEditText;
    private EditText customValueInput = null;

    private ImageView discountFlagImage;

    private TextView valueFlagText;
    private FrameLayout discountLayout;
    private FrameLayout cashLayout;
    private FrameLayout customValueLayout;
    private LinearLayout payValueLayout;
    private LinearLayout payCardLayout;
    private LinearLayout accountTypeLayout;

    private TextView chargeSeparator;

    private Button rechargeButton;
    private Button customPayButton;

    private Button payValue8Button;
    private LinearLayout payValue8Layout;

    private boolean cardMode = false;
    private AliPayOrderInfo aliPayOrderInfo;
    private String unionTn;
    /**
     * Set from the 10058, 10088 and 30015 replies and passed to action.recharge once Alipay or
     * UnionPay reports success.
     */
    private String flowId;

    // 处理支付宝支付及授权结果
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    AlipayResult payResult = new AlipayResult((Map) msg.obj);
                    payResult.getResult();
                    // Only status "9000" leads to the recharge report, with channel "0" and the
                    // flowId from the 30015 reply; any other status just shows a toast.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        Toast.makeText(UIPay.this, "", Toast.LENGTH_SHORT).show();
                        action.recharge(AppState.user.getId(), payAmount, null,
                                "0", null, null, null, flowId);
                        break;
                    }
                    Toast.makeText(UIPay.this, "", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 2: {
                    AlipayAuthResult authResult = new AlipayAuthResult((Map) msg.obj, true);
                    // Both branches show the auth code; the first needs both status "9000" and
                    // result code "200".
                    if (TextUtils.equals(authResult.getResultStatus(), "9000")
                            && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(UIPay.this,
                                "" + String.format("authCode:%s", authResult.getAuthCode()),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Toast.makeText(UIPay.this,
                            "" + String.format("authCode:%s", authResult.getAuthCode()),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };


    private void showRechargeMenu(View v) {
        // The popup is skipped when DataUtil.isFastClick reports a repeated tap.
        if (!DataUtil.isFastClick()) {
            RechargeTypeMenu chargeMenu = new RechargeTypeMenu(UIPay.this);
            chargeMenu.showPopupWindow(v);
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and the result
     * map is posted to resultHandler as what 1. The catch only covers creating and starting that
     * thread.
     */
    private void startAlipayPay(final String orderInfo) {

        try {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(UIPay.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.i("", result.toString());
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    resultHandler.sendMessage(msg);


                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(UIPay.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns without any message on an empty order id, a non-positive count, a missing manager or
     * WeChat not being available; otherwise it stores the order and asks WeChatPayManager for the
     * prepay step.
     */
    private void startWxPay(String orderId, int count) {
        if (AppUtils.isNullOrEmpty(orderId)) {
            return;
        }
        if (count <= 0) {
            return;
        }

        WXPayManager manager = WXPayManager.getInstance();
        if (manager == null) {
            return;
        }
        if (!manager.isWeChatAvailable()) {
            return;
        }
        manager.setOrder(orderId, count);
        manager.requestPrepay();
    }

    /**
     * Used for WeChat with mode "3"; the account type and the last known location are sent as
     * strings, and the reply is handled in responseJSONTaskMsg.
     */
    private void requestOrder(String id, String money, String payMode) {

        action.createPayNum(id, money, payMode, "" + accountType,
                "" + AppState.longitude, "" + AppState.latitude);
    }

    /**
     * Runs on account-tab changes so a value picked under one account is not submitted under the
     * other.
     */
    private void resetInput() {
        payAmount = "";
        if (payValueAdapter != null) {
            payValueAdapter.clearSelection();
        }

        customValueInput.setText("");
    }
    /**
     * The presets come back as a 30004 reply, which fills payValues and the grid.
     */
    private void requestPayValues() {

        action.getChargeDiscount();
    }

    /**
     * Used for Alipay (mode 0); the signed order info comes back in a 30015 reply, which starts
     * startAlipayPay.
     */
    private void requestAlternateOrder(String id, String money, String payMode) {

        action.createAliPayNum(id, money, payMode, "" + accountType,
                "" + AppState.longitude, "" + AppState.latitude);
    }

    /**
     * Layout must already be set, because every field here comes from findViewById. The last step,
     * updateChannelVisibility, may switch accountType to 1.
     */
    private void initViews() {

        topBarView = new TopBarView(this, findViewById(R.id.top_bar),
                getResources().getString(R.string.chognzhi_title), null);

        payModel0Button = (Button) findViewById(R.id.btn_pay_model_0);
        payModel1Button = (Button) findViewById(R.id.btn_pay_model_1);
        payModel0Text = (TextView) findViewById(R.id.tv_pay_model_0);
        payModel1Text = (TextView) findViewById(R.id.tv_pay_model_1);
        payAccount0Button = (Button) findViewById(R.id.btn_pay_account0);
        payAccount1Button = (Button) findViewById(R.id.btn_pay_account1);
        payAccount0Text = (TextView) findViewById(R.id.tv_pay_account0);
        payAccount1Text = (TextView) findViewById(R.id.tv_pay_account1);
        discountFlagImage = (ImageView) findViewById(R.id.iv_hui_flag);
        discountLayout = (FrameLayout) findViewById(R.id.fy_youhui);
        cashLayout = (FrameLayout) findViewById(R.id.fy_xianjin);
        chargeSeparator = (TextView) findViewById(R.id.tv_charge_sep);
        payValue8Layout = (LinearLayout) findViewById(R.id.ly_pay_value_8);
        payValueGrid = (MyGridView) findViewById(R.id.gv_pay_value);
        tipText = (TextView) findViewById(R.id.tv_tip);
        payValue8Button = (Button) findViewById(R.id.btn_pay_value_8);
        tip0Text = (TextView) findViewById(R.id.tv_tip0);
        customValueInput = (EditText) findViewById(R.id.et_custom_value);
        customValueLayout = (FrameLayout) findViewById(R.id.fy_custom_value);
        valueFlagText = (TextView) findViewById(R.id.tv_value_flag);
        payValueLayout = (LinearLayout) findViewById(R.id.ly_pay_value);
        payCardLayout = (LinearLayout) findViewById(R.id.ly_pay_card);
        cardEditText = (EditText) findViewById(R.id.et_card);
        accountTypeLayout = (LinearLayout) findViewById(R.id.ly_account_type);

        // Forces the amount section visible at start, before any card/amount tab has been chosen.
        payValueLayout.setVisibility(View.VISIBLE);

        customValueInput.setInputType(InputType.TYPE_CLASS_PHONE);
        payModel0Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cardMode = false;
                updatePayModeTabs();
            }
        });
        payModel1Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cardMode = true;
                updatePayModeTabs();
            }
        });
        payAccount0Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                accountType = 0;
                resetInput();
                updateAccountTabs();

            }
        });
        payAccount1Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                accountType = 1;
                resetInput();
                updateAccountTabs();


            }
        });

        payValue8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null value puts selectPayValue into custom-amount mode, and true also toggles
                // the soft keyboard.
                selectPayValue(null, null, true);
            }
        });
        // 底部的确认充值按钮
        rechargeButton = (Button) findViewById(R.id.chognzhiBtn);
        rechargeButton.setOnClickListener(this);
        customPayButton = (Button) findViewById(R.id.btn_custom_pay);
        customPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayValue(null, null, true);
            }
        });

        customValueInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering custom mode from a tap on the field itself passes false, so the
                // keyboard is not toggled.
                selectPayValue(null, null, false);
            }
        });
        customValueInput.addTextChangedListener(new TextWatcher() {

            // 小数点后最多保留两位
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Trims to two decimals: for "12.345" the dot is at 2, 2+3=5 is less than the
                // length 6, so the text becomes "12.34" and the cursor moves to the end.
                int posDot ;
                String str = s.toString() ;
                if(str.contains(".")){
                    posDot = str.indexOf(".");
                    if (posDot+3 < str.length()) {
                        str = str.substring(0, posDot + 3);
                        // setText calls this watcher again, but the new text is within the limit,
                        // so the nested call changes nothing and does not loop.
                        customValueInput.setText(str);
                        customValueInput.setSelection(str.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        updateChannelVisibility();

    }

    /**
     * Called when a preset is chosen: the custom box turns gray, its text is cleared and input
     * disabled, and the "custom" button comes back so the user can re-enter custom mode.
     */
    private void resetCustomValue() {
        payValue8Button.setBackgroundResource(R.drawable.btn_gray);
        customValueLayout.setBackgroundResource(R.drawable.btn_gray);
        valueFlagText.setTextColor(getResources().getColor(R.color.light_black));
        payValue8Button.setTextColor(getResources().getColor(R.color.light_black));
        customAmountEnabled = false;
        customValueInput.setText("");
        customValueInput.setEnabled(false);
        customPayButton.setVisibility(View.VISIBLE);

    }

    /**
     * Feature switches decide which channels and account sections are shown. The separator is
     * hidden only when both the cash and the discount sections are shown.
     */
    private void updateChannelVisibility() {
        if (FeatureSwitch.isEnabled("22")) {
            payModel1Button.setVisibility(View.VISIBLE);
        } else {
            payModel1Button.setVisibility(View.INVISIBLE);
        }

        boolean showCash, showCharge;

        if (FeatureSwitch.isEnabled("12")) {
            showCash = true;
            cashLayout.setVisibility(View.VISIBLE);
        } else {
            showCash = false;
            cashLayout.setVisibility(View.GONE);
        }

        tip0Text.setVisibility(View.VISIBLE);
        if (FeatureSwitch.isEnabled("21")) {
            showCharge = true;
            discountLayout.setVisibility(View.VISIBLE);

        } else {
            showCharge = false;
            discountLayout.setVisibility(View.GONE);
            tip0Text.setVisibility(View.INVISIBLE);

        }

        if (showCash && showCharge) {
            chargeSeparator.setVisibility(View.GONE);
        } else {
            chargeSeparator.setVisibility(View.VISIBLE);

            // With the discount section hidden, account 0 is not offered, so the account is
            // switched to 1 and the tabs redrawn to match.
            if (!showCharge) {
                accountType = 1;
                updateAccountTabs();

            }
        }

    }

    /**
     * Account 0 shows the tip line and hides the custom-amount row; account 1 does the reverse.
     * Any other value leaves the views as they are.
     */
    private void updateAccountTabs() {
        if (accountType == 0) {
            payAccount0Button.setBackgroundResource(R.drawable.btn_blue);
            payAccount1Button.setBackgroundResource(R.drawable.btn_gray);
            payAccount0Text.setTextColor(getResources().getColor(
                    R.color.common_text_blue_color));
            payAccount1Text.setTextColor(getResources().getColor(
                    R.color.light_black));

            payValue8Layout.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
        } else if (accountType == 1) {
            payAccount0Button.setBackgroundResource(R.drawable.btn_gray);
            payAccount1Button.setBackgroundResource(R.drawable.btn_blue);
            payAccount0Text.setTextColor(getResources().getColor(
                    R.color.light_black));
            payAccount1Text.setTextColor(getResources().getColor(
                    R.color.common_text_blue_color));

            tipText.setVisibility(View.INVISIBLE);
            payValue8Layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Card mode sets payMode 4 and shows only the card password area; leaving it resets payMode to
     * 1 whatever it was before.
     */
    private void updatePayModeTabs() {

        if (cardMode) {
            payMode = 4;
            payCardLayout.setVisibility(View.VISIBLE);
            payValueLayout.setVisibility(View.GONE);
            accountTypeLayout.setVisibility(View.GONE);
            payModel0Button.setBackgroundResource(R.drawable.btn_gray);
            payModel1Button.setBackgroundResource(R.drawable.btn_blue);
            payModel0Text.setTextColor(getResources().getColor(R.color.light_black));

            payModel1Text.setTextColor(getResources().getColor(R.color.common_text_blue_color));
        } else {
            payMode = 1;
            payCardLayout.setVisibility(View.GONE);
            payValueLayout.setVisibility(View.VISIBLE);
            accountTypeLayout.setVisibility(View.VISIBLE);
            payModel0Button.setBackgroundResource(R.drawable.btn_blue);
            payModel1Button.setBackgroundResource(R.drawable.btn_gray);
            payModel0Text.setTextColor(getResources().getColor(R.color.common_text_blue_color));

            payModel1Text.setTextColor(getResources().getColor(R.color.light_black));
        }
    }

    private void refreshPayValueGrid() {
        // A null or empty reply leaves the grid as it was.
        if (payValues == null || payValues.size() < 1) {
            return;
        }
        if (payValueAdapter == null) {
            payValueAdapter = new PayValueAdapter(this, payValues);
            payValueGrid.setAdapter(payValueAdapter);
        } else {
            payValueAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Password is trimmed, and if that leaves nothing a toast is shown and no request is made.
     * rechargeByCard runs on a background thread after the progress dialog is shown.
     */
    private void submitCardRecharge() {
        if (!DataUtil.isFastClick()) {
            cardPassword = cardEditText.getText().toString();
            if (!AppUtils.isNullOrEmpty(cardPassword)) {
                cardPassword = cardPassword.trim();
            }
            if (AppUtils.isNullOrEmpty(cardPassword)) {
                AppUtils.showShortToast(UIPay.this, "充值卡密码不能为空!");
                return;
            }

            if (action == null) {
                action = new RequestManager(messageHandler);
            }

            if (action != null) {

                // Cleared here so that resume() does not close the page because the flag was set
                // earlier.
                AppState.finishPayPage = false;
                hideSoftKeyboard();

                // The user check is made on the UI thread; the worker reads AppState.user again
                // when it runs.
                if (AppState.user == null) {
                    Toast.makeText(this, "您已退出登录，请重新登录",
                            Toast.LENGTH_LONG).show();
                } else {

                    showProgressDialog("", true, messageHandler);
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (action != null) {
                                String uid = AppState.user.getId();
                                action.rechargeByCard(uid, cardPassword);
                            }
                        }
                    });

                    if (thread != null) {
                        thread.start();
                    }
                }

            }
        }
    }

    /**
     * 确认充值
     */
    public void submitRecharge() {
        if (action == null) {
            action = new RequestManager(messageHandler);
        }

        if (payMode == 4) {
            submitCardRecharge();
            return;
        }

        if (customAmountEnabled) {
            payAmount = customValueInput.getText().toString();
        }

        if (AppUtils.isNullOrEmpty(payAmount)) {
            AppUtils.showLongToast(this, "");
            return;
        }
        // 输入不能超过5W
        String moneyStr = payAmount;

        if (TextUtils.isEmpty(moneyStr.trim())) {
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
            return;
        }

        // Converts yuan to fen: "12.5" gives 1250.0. A value of exactly 0 and negative values are
        // rejected below.
        double money = MoneyMath.multiply2(DataUtil.parseMoney(moneyStr.trim()), 100.0);

        if (money == 0.0) {
            Toast.makeText(this, "充值金额不能为0", Toast.LENGTH_LONG).show();
            return;

        }
        if (money < 0) {
            Toast.makeText(this, "充值金额不能为负", Toast.LENGTH_LONG).show();
            return;
        }

        // The cast drops any fraction of a fen left by the multiplication.
        int fen = (int) money;

        // Upper limit is 5000000 fen, i.e. 50000 yuan: "50000" passes, while "50000.01" gives
        // 5000001 and is refused.
        if (fen > 5000000) {
            Toast.makeText(this, "亲，单笔最大充值金额不能超过5万哦", Toast.LENGTH_LONG).show();
            return;
        }
        moneyStr = moneyStr.trim();

        hideSoftKeyboard();

        if (AppState.user == null) {
            Toast.makeText(this, "您已退出登录，请重新登录", Toast.LENGTH_LONG).show();
        } else {
            // 在线支付 确认按钮
            if (payMode == 0) {

                // Alipay and WeChat receive the trimmed yuan string, while UnionPay below receives
                // the integer fen value.
                requestAlternateOrder(AppState.user.getId(), moneyStr, "0");

            } else if (payMode == 1) {
                showProgressDialog("", true, messageHandler);

                try {
                    // The UnionPay order number comes back in a 10088 reply, which launches
                    // startUnionPay.
                    action.payThroughUnionPay(AppState.user.getId(), "" + fen,
                            "" + accountType,
                            "" + AppState.longitude, "" + AppState.latitude);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (payMode == 3) {
                // The context is set before the availability check; if the manager is missing or
                // WeChat is unavailable, the method returns before any dialog is shown.
                WXPayManager manager = WXPayManager.getInstance();
                if (manager == null) {
                    return;
                }
                manager.setContext(UIPay.this);
                if (!manager.isWeChatAvailable()) {
                    return;
                }
                showProgressDialog("", true, messageHandler);
                requestOrder(AppState.user.getId(), moneyStr, "3");

            } else {
                Toast.makeText(this, "请先选择支付方式", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Stores the chosen channel, which submitRecharge then switches on; payModeName is not read
     * here.
     */
    public void setPayModeAndSubmit(int payMode, String payModeName) {
        this.payMode = payMode;
        submitRecharge();

    }

    /**
     * 确认银联充值
     *
     * @param mContext
     * @param tn
     * @param mode
     */
    public void startUnionPay(Activity mContext, String tn, String mode) {

        Log.e("PayDemo", "" + tn);
        // The outcome comes back as a "pay_result" extra in onActivityResult. A return of -1 opens
        // a dialog whose negative button calls installUPPayPlugin.
        int ret = UPPayAssistEx.startPay(this, null, null, tn,
                mode);

        if (ret == -1) {
            Log.e("PayDemo", " plugin not found or need upgrade!!!");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setMessage("");
            builder.setNegativeButton("", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UPPayAssistEx.installUPPayPlugin(UIPay.this);
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            AlertDialog ad = builder.create();
            ad.show();
        }
    }

    /**
     * An empty moneyValue switches to custom entry: it clears the grid selection, highlights and
     * enables the custom box and requests focus. Otherwise it stores the preset as payAmount,
     * resets the custom box and renders the tip.
     */
    public void selectPayValue(String moneyValue, String tip, boolean showKeyboard) {
        if (AppUtils.isNullOrEmpty(moneyValue)) {// 自定义充值

            customAmountEnabled = true;
            if (payValueAdapter != null) {
                payValueAdapter.clearSelection();
            }
            payValue8Button.setBackgroundResource(R.drawable.btn_blue);
            payValue8Button.setTextColor(getResources().getColor(R.color.common_text_blue_color));
            customValueLayout.setBackgroundResource(R.drawable.btn_blue);
            valueFlagText.setTextColor(getResources().getColor(R.color.common_text_blue_color));
            customValueInput.setEnabled(true);
            customPayButton.setVisibility(View.GONE);
            // The tip line is cleared only when the custom box is empty, so text already typed
            // keeps the current tip.
            if (AppUtils.isNullOrEmpty(customValueInput.getText().toString())) {
                tipText.setText("");
            }
            customValueInput.setFocusable(true);
            customValueInput.setFocusableInTouchMode(true);
            customValueInput.requestFocus();
            if (showKeyboard) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } else {
            customAmountEnabled = false;
            payAmount = moneyValue;
            resetCustomValue();
            if (tipText != null) {
                tipText.setVisibility(View.VISIBLE);
                // An empty tip or "0" clears the tip line and no spans are built.
                if (AppUtils.isNullOrEmpty(tip) || "0".equals(tip)) {
                    tipText.setText("");
                } else {
                    String valuePart = "" + moneyValue + "";
                    String tipPart = "" + tip + "";
                    SpannableString ss1 = new SpannableString(valuePart + tipPart);
                    // Span positions come from indexOf, so both coloured parts line up with
                    // wherever the value and tip sit in the combined text.
                    int valueStart = valuePart.indexOf(moneyValue);
                    ss1.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x52, 0x62)), valueStart,
                            moneyValue.length() + valueStart,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int tipStart = valuePart.length() + tipPart.indexOf(tip);
                    ss1.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x52, 0x62)), tipStart,
                            tip.length() + tipStart,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tipText.setText(ss1);
                }
                // The tip is shown only for account 0, matching updateAccountTabs.
                if (accountType == 0) {
                    tipText.setVisibility(View.VISIBLE);
                } else {
                    tipText.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    @Override
    protected void create() {

        setContentView(R.layout.ui_pay_chongzhi);
        initViews();
        handler = new Handler();
        action = new RequestManager(messageHandler);

        requestPayValues();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Without an Intent there is no result to read, so nothing is reported.
        if (data == null) {
            return;
        }

        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String msg = "";
        String str = data.getExtras().getString("pay_result");
        // Only "success" reports the recharge, with channel "1" and the flowId from the 10088
        // reply; fail and cancel only show the message below.
        if (str.equalsIgnoreCase("success")) {
            action.recharge(AppState.user.getId(), payAmount, null,
                    "1", null, null, null, flowId);
            msg = "";
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "";
        }

        if (!str.equalsIgnoreCase("success")) {
            AppUtils.showLongToast(this, msg);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.top_back:
                finish();
                break;
            case R.id.chognzhiBtn:

                if (payMode == 4) {
                    submitRecharge();
                    return;
                }

                // Same rule as submitRecharge: in custom mode the typed text replaces any earlier
                // preset.
                if (customAmountEnabled) {
                    payAmount = customValueInput.getText().toString();
                }

                if (AppUtils.isNullOrEmpty(payAmount)) {
                    AppUtils.showLongToast(this, "");
                    return;
                }

                showRechargeMenu(v);

                break;

            default:
                break;
        }
    }

    @Override
    protected void responseErrorMsg(Message msg) {

        super.responseErrorMsg(msg);
        hideProgressDialog();
    }

    @Override
    protected void responseJSONTaskMsg(Message msg) {
        super.responseJSONTaskMsg(msg);
        Response response = (Response) msg.obj;
        if (msg.what == 100) {
            if (msg.arg1 == 10058) {
                flowId = response.flowId;
                LogUtil.logDebug(">>>flowId>>", flowId);

                // In WeChat mode the amount is sent in fen: "20.5" gives 2050, and a zero or empty
                // amount starts nothing.
                if (response.code == 100) {
                    String moneyStr = payAmount;
                    if (payMode == 3) {

                        int count = 0;
                        if (!AppUtils.isNullOrEmpty(moneyStr)) {
                            count = (int) MoneyMath.multiply2(DataUtil.parseMoney(moneyStr), 100.0);
                        }
                        if (count > 0) {
                            startWxPay(flowId, count);
                        }
                    }

                } else {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                }

            } else if (msg.arg1 == 10010) {
                Response resp = (Response) msg.obj;
                if (resp.code == 100) {

                    // refreshState is set before the dialog; the page closes only after its button
                    // is pressed.
                    AppState.refreshState = 2;

                    DialogUtil.showHtmlDialog(this, "", response.message,
                            new DialogButtonListener() {

                                @Override
                                public void onDialogBtnClick(View v,
                                                             AlertDialog dialog) {

                                    super.onDialogBtnClick(v, dialog);
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                } else {
                    Toast.makeText(this, resp.message, Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (msg.arg1 == 10088) {
                unionTn = response.tn;
                flowId = response.flowId;
                // The UnionPay order number and flowId from the reply go straight to the UnionPay
                // plugin.
                startUnionPay(this, unionTn, "00");
            } else if (msg.arg1 == 30015) {

                aliPayOrderInfo = response.mAliPayOrderInfo;
                // Without order info, Alipay is not started and flowId keeps its previous value.
                if (aliPayOrderInfo != null) {
                    flowId = aliPayOrderInfo.getFlowId();
                    startAlipayPay(aliPayOrderInfo.getOrderInfo());
                }

            } else if (msg.arg1 == 1092) {
                // The reply message is shown and the page is closed right away, without a dialog.
                AppState.refreshState = 2;
                Response resp = (Response) msg.obj;
                Toast.makeText(this, resp.message, Toast.LENGTH_SHORT).show();
                finish();
            } else if (msg.arg1 == 30004) {
                // The list is replaced; refreshPayValueGrid ignores an empty one.
                payValues = response.lstPayValue;
                refreshPayValueGrid();
            }

        } else {

            Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();

        }
        hideProgressDialog();

    }

    @Override
    protected void responseOtherMsg(Message msg) {
        // A what of 99 cancels all pending RequestManager calls.
        switch (msg.what) {
            case 99:
                if (action != null) {
                    action.cancelAll();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void resume() {

        // The flag is cleared before finishing, so the next entry to a pay page does not close it
        // too.
        if (AppState.finishPayPage) {
            AppState.finishPayPage = false;
            finish();
        }

    }

    @Override
    protected void stop() {
    }

}
