/*
 * Screen where the user redeems a recharge card by entering its password. A click on the charge
 * button trims and checks the password and confirms that a user is logged in. It then shows a
 * cancelable progress dialog and calls rechargeByCard on a background thread. Replies come back
 * through messageHandler to the response callbacks, which hide the dialog. A successful reply sets
 * the shared AppState refresh flags and closes the screen.
 */
package com.jalrodex.yunkuaichong.ui.pay;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DataUtil;
import com.jalrodex.yunkuaichong.util.DeviceInfo;
import com.jalrodex.yunkuaichong.models.entry.Response;

public class UICardRecharge extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the password the user types; it is read only when the charge button is pressed.
     */
    private EditText cardInput = null;
    private Button chargeButton = null;
    //充值卡密码
    private String cardPassword = null;

    private void initViews() {
        this.topBarView = new TopBarView(this, findViewById(R.id.top_bar),
                getResources().getString(R.string.chognzhi_title), null);
        cardInput = (EditText) findViewById(R.id.et_card_charge);
        chargeButton = (Button) findViewById(R.id.btn_card_charge);
        // Only the charge button is wired to this activity's onClick here.
        chargeButton.setOnClickListener(this);
    }

    /**
     * 提交充值卡密码
     */
    private void submitRecharge(){
        // The whole submission is skipped when DataUtil.isFastClick returns true.
        if(!DataUtil.isFastClick()){
            if(null == action){
                // The RequestManager is created once and then reused, so later submissions and
                // cancelAll act on the same instance.
                action = new RequestManager(messageHandler);
            }
            if(null != action){
                // This is cleared before validation, so even a rejected empty password leaves
                // needRefresh false.
                AppState.needRefresh = false;
                //充值卡密码
                cardPassword = cardInput.getText().toString();
                if(!AppUtils.isNullOrEmpty(cardPassword)){
                    cardPassword = cardPassword.trim();
                }
                // This is checked again after trimming, so whitespace-only input such as "   "
                // becomes "" and also gets the empty-password toast.
                if(AppUtils.isNullOrEmpty(cardPassword)){
                    AppUtils.showShortToast(this, "充值卡密码不能为空!");
                }else{
                    //隐藏软键盘
                    hideSoftKeyboard();
                    if(AppState.user == null){
                        Toast.makeText(this, "您已退出登录，请重新登录", Toast.LENGTH_LONG).show();
                    } else {
                        //显示ProgressDialog
                        showProgressDialog("充值中...", true, messageHandler);
                        // The request runs off the UI thread and reads the cardPassword field and
                        // AppState.user when the thread runs.
                        Thread thread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                if(null != action){
                                    String consumerId = AppState.user.getId();
                                    action.rechargeByCard(consumerId, cardPassword);
                                }
                            }
                        });
                        if(null != thread){
                            thread.start();
                        }
                        // The device report is sent right after the thread starts and does not
                        // wait for the recharge reply.
                        DeviceInfo.reportDeviceInfo(action, "/coupon/cardRecharge");
                    }
                }
            }
        }
    }

    @Override
    protected void create() {
        setContentView(R.layout.activity_card_recharge);
        initViews();
    }


    @Override
    protected boolean keyBack() {
        // The activity is finished before the base back handling runs and supplies the return
        // value.
        finish();
        return super.keyBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                //返回
                finish();
                break;
            case R.id.btn_card_charge:
                //提交充值卡密码充值
                submitRecharge();
                break;
            default:
                break;
        }
    }

    @Override
    protected void responseErrorMsg(Message msg) {
        super.responseErrorMsg(msg);
        //隐藏ProgressDialog
        hideProgressDialog();
    }

    @Override
    protected void responseJSONTaskMsg(Message msg) {
        super.responseJSONTaskMsg(msg);
        //隐藏ProgressDialog
        hideProgressDialog();
        // The cast happens before the switch because the default branch shows this object's
        // message.
        Response responseObj = (Response)msg.obj;
        switch (msg.what) {
            case 100:
                // Only the pair what 100 with arg1 1092 counts as success; any other arg1 under
                // 100 does nothing beyond hiding the dialog.
                if(msg.arg1 == 1092){
                    AppState.refreshState = 2;
                    Toast.makeText(this, ((Response) msg.obj).message, Toast.LENGTH_SHORT).show();
                    AppState.needRefresh = true;
                    finish();
                }                break;
            default:
                Toast.makeText(this, responseObj.message, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void responseOtherMsg(Message msg) {
        switch (msg.what) {
            // Message 99 cancels every pending request on this activity's RequestManager.
            case 99:
                if (action != null) {
                    action.cancelAll();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both lifecycle hooks are left empty.
     */
    @Override
    protected void resume() {
    }

    @Override
    protected void stop() {
    }
}
