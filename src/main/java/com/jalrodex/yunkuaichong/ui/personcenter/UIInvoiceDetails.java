/*
 * Shows the details of one invoice passed in through the "invoice" intent extra. create sets the
 * layout and then runs init, which reads the bean, looks up the views and fills them, in that
 * order. The amount, status, dates, recipient and courier fields go into an inflated header view,
 * which sits above a list built from the bean's flow entries by StreamListAdapter. If the extra is
 * missing, the header stays unfilled and no adapter is set.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DialogUtil;
import com.jalrodex.yunkuaichong.models.bean.InvoiceBean;
import com.jalrodex.yunkuaichong.models.bean.Stream;
import com.jalrodex.yunkuaichong.ui.adapter.StreamListAdapter;

import java.util.ArrayList;

/**
 * 发票明细界面
 */
public class UIInvoiceDetails extends BaseActivity implements View.OnClickListener {

    private static final String TAG = UIInvoiceDetails.class.getSimpleName();

    private InvoiceBean mInvoiceBean;//发票对象

    private View headerView;//列表头信息
    private TextView mTvInvoiceValue;//票面金额
    private TextView mTvInvoiceStatus;//票面状态
    private TextView mTvInvoiceDate;//票面日期
    private TextView mTvInvoiceNo;//订单编号
    private TextView mTvInvoiceName;//发票名称
    private TextView mTvReceiver;//收件人
    private TextView mTvPhone;//收件人电话
    private TextView mTvExpressCompany;//快递公司
    private TextView mTvExpressNo;//快递单号
    private TextView mTvAddress;//收件人地址
    private ListView mLvInvoice;//流程列表


    /**
     * 初始化参数变量
     */
    private void getIntentInfo() {
        Intent intent = getIntent();
        // The extra is cast straight to InvoiceBean, so a missing extra leaves mInvoiceBean null,
        // and showInvoiceDetail then skips all of its work.
        mInvoiceBean = (InvoiceBean) intent.getSerializableExtra("invoice");
    }

    /**
     * 初始化相关变量
     */
    private void init() {
        // The order matters: showInvoiceDetail reads both mInvoiceBean and the view fields, so the
        // bean and the views must be set before initData runs.
        getIntentInfo();
        initViews();
        initData();
    }


    private void initData() {
        showInvoiceDetail();
    }

    private void initViews() {
        topBarView = new TopBarView(UIInvoiceDetails.this, findViewById(R.id.top_bar), "发票明细", false, false);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated with no parent because it is attached later as a ListView header.
        // For that reason its widgets are looked up on headerView and not on the activity.
        headerView = mInflater.inflate(R.layout.view_invoice_info, null);
        mTvInvoiceValue = (TextView) headerView.findViewById(R.id.tv_invoice_value);
        mTvInvoiceStatus = (TextView) headerView.findViewById(R.id.tv_invoice_status);
        mTvInvoiceDate = (TextView) headerView.findViewById(R.id.tv_invoice_date);
        mTvInvoiceNo = (TextView) headerView.findViewById(R.id.tv_invoice_no);
        mTvInvoiceName = (TextView) headerView.findViewById(R.id.tv_invoice_name);
        mTvReceiver = (TextView) headerView.findViewById(R.id.tv_invoice_receiver_user);
        mTvPhone = (TextView) headerView.findViewById(R.id.tv_invoice_tel);
        mTvExpressCompany = (TextView) headerView.findViewById(R.id.tv_invoice_express);
        mTvExpressNo = (TextView) headerView.findViewById(R.id.tv_invoice_express_no);
        mTvAddress = (TextView) headerView.findViewById(R.id.tv_invoice_receiver_palce);
        // Unlike the header widgets, the list comes from the activity's own layout set in create.
        mLvInvoice = (ListView) findViewById(R.id.lv_invoice_stream);
    }

    /**
     * 加载发票信息
     */
    private void showInvoiceDetail() {
        if (mInvoiceBean != null) {
            mTvInvoiceValue.setText("¥" + mInvoiceBean.getAmount());
            String status = mInvoiceBean.getStatus();
            // This default colour stays for any status other than "2", "3" or "4". For example,
            // status "1" shows rgb(232,152,57) with no icon and is not clickable.
            int statusColor = Color.rgb(232, 152, 57);
            // The status text starts with no icon and disabled. Only the "3"/"4" branch adds an
            // icon and enables it.
            mTvInvoiceStatus.setCompoundDrawables(null, null, null, null);
            mTvInvoiceStatus.setEnabled(false);
            if ("2".equals(status)) {
                statusColor = Color.rgb(45, 184, 158);
            } else if ("3".equals(status) || "4".equals(status)) {
                statusColor = Color.rgb(255, 0, 0);
                Drawable nav_up = getResources().getDrawable(R.drawable.icon_wtg);
                // setCompoundDrawables draws only drawables whose bounds are already set, so the
                // bounds are sized to the icon's minimum dimensions first.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                mTvInvoiceStatus.setCompoundDrawables(null, null, nav_up, null);
                mTvInvoiceStatus.setEnabled(true);
                final String msg = mInvoiceBean.getRemark();
                // The click listener is attached only when the remark has text. With an empty
                // remark the status still shows the icon and is enabled, but a tap does nothing.
                if (!AppUtils.isNullOrEmpty(msg)) {
                    mTvInvoiceStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog shows the remark under the title "提示", and its button
                            // only dismisses it.
                            DialogUtil.showOptionDialog(UIInvoiceDetails.this, "提示", msg, new DialogButtonListener() {
                                @Override
                                public void onDialogBtnClick(View v, AlertDialog dialog) {//点击弹窗按钮的监听事件
                                    super.onDialogBtnClick(v, dialog);
                                    dialog.dismiss();
                                }
                            }, false);
                        }
                    });
                }
            }

            mTvInvoiceStatus.setTextColor(statusColor);
            mTvInvoiceStatus.setText(mInvoiceBean.getStatusLabel());
            // Each optional field is written only when the bean's value is non-empty, so empty
            // values leave whatever text the layout already holds.
            if (!AppUtils.isNullOrEmpty(mInvoiceBean.getApplyDate())) {
                mTvInvoiceDate.setText(mInvoiceBean.getApplyDate());
            }
            if (!AppUtils.isNullOrEmpty(mInvoiceBean.getOrderId())) {
                mTvInvoiceNo.setText(mInvoiceBean.getOrderId());
            }
            if (!AppUtils.isNullOrEmpty(mInvoiceBean.getTitle())) {
                mTvInvoiceName.setText(mInvoiceBean.getTitle());
            }
            if (!AppUtils.isNullOrEmpty(mInvoiceBean.getRecipient())) {
                mTvReceiver.setText(mInvoiceBean.getRecipient());
            }
            if (!AppUtils.isNullOrEmpty(mInvoiceBean.getPhone())) {
                mTvPhone.setText(mInvoiceBean.getPhone());
            }
            if (!AppUtils.isNullOrEmpty(mInvoiceBean.getExpressCo())) {
                mTvExpressCompany.setText(mInvoiceBean.getExpressCo());
            }
            if (!AppUtils.isNullOrEmpty(mInvoiceBean.getExpressNo())) {
                mTvExpressNo.setText(mInvoiceBean.getExpressNo());
            }
            if (!AppUtils.isNullOrEmpty(mInvoiceBean.getAddress())) {
                mTvAddress.setText(mInvoiceBean.getAddress());
            }
            // The header is added before setAdapter, because older Android versions reject
            // addHeaderView once an adapter is set.
            mLvInvoice.addHeaderView(headerView);

            ArrayList<Stream> streamList = mInvoiceBean.getFlowList();
            // The header counts as position 0 of the ListView, so flow entries start at position 1
            // in any list click handling.
            StreamListAdapter adapter = new StreamListAdapter(streamList, this);
            mLvInvoice.setAdapter(adapter);
        }
    }

    @Override
    protected void resume() {

    }

    @Override
    protected void stop() {

    }

    @Override
    protected void create() {
        // The layout must be set before init, since initViews finds the top bar and the list in
        // it.
        setContentView(R.layout.ui_invoice_details);
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the top bar's back view is handled, and tapping it closes this screen.
            case R.id.top_back:
                finish();
                break;
        }
    }
}
