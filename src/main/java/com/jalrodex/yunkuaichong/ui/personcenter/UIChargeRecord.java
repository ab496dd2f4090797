/*
 * Shows the signed-in user's charge records in a pull-to-refresh list that loads 20 records per
 * page and opens a record's details on tap. Opening the screen or pulling down reloads page 1.
 * Pulling up asks for the next page only while fewer records are held than the server's reported
 * total. Replies come back through the base activity's response callbacks. There, mIsRefresh, set
 * before each request, decides whether the reply replaces or extends mLstRecords, and mPageNum is
 * rolled back when a page load fails. Without a user, the login page opens instead of a request.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.ChargeRecordBean;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.adapter.ChargeRecordAdapter;
import com.jalrodex.yunkuaichong.ui.charging.UIChargeRecordDetails;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.ArrayList;

/**
 * 充电记录
 */
public class UIChargeRecord extends BaseActivity implements View.OnClickListener
{
    private PullToRefreshListView   mLstViewReshRecord  = null;
    /**
     * True when the pending request is a reload from page 1; the JSON handler then clears the list
     * before adding, otherwise it appends.
     */
    private boolean                 mIsRefresh          = true;
    // 分页参数
    private int                     mPageNum            = 1;
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter notified, so
     * this same instance must be kept.
     */
    private ArrayList<ChargeRecordBean> mLstRecords     = new ArrayList<ChargeRecordBean>();
    private ChargeRecordAdapter         mAdapter        = null;
    /**
     * Total record count from the last reply; pull-up compares the loaded count against it to
     * decide whether another page exists.
     */
    private int                         sItemTotal;
    
    /**
     * pIsRequest only controls whether a progress dialog is shown; the request always asks for
     * page mPageNum with a page size of 20.
     */
    private void getData(boolean pIsRequest)
    {
        if (AppState.user != null)
        {
            if (pIsRequest)
            {
                showProgressDialog("", true, messageHandler);
            }
            action.getChargeRecords(AppState.user.getId(), "20",
                    "" + mPageNum);
        }
        else
        {
            // No logged-in user: open the login screen with the only_finish flag instead of
            // requesting.
            Bundle bundle = new Bundle();
            bundle.putString("from_2logtin", "only_finish");
            jumpToPage(UILogin.class, bundle, false);
        }
    }
    
    private void initView()
    {
        topBarView = new TopBarView(this, this.findViewById(R.id.top_bar), this.getResources()
                .getString(R.string.title_charge_record), false);
        mLstViewReshRecord = (PullToRefreshListView) this.findViewById(R.id.lv_can_withdraw);
        mLstViewReshRecord.setMode(PullToRefreshBase.Mode.BOTH);
        mLstViewReshRecord.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 is not treated as a record, so position n maps to mLstRecords index
                // n-1; for example, tapping position 1 opens the first record.
                if (position >= 1)
                {
                    ChargeRecordBean chargeRecord = mLstRecords.get(position - 1);
                    if (chargeRecord != null)
                    {
                        Bundle data = new Bundle();
                        // Only the record's trade sequence is handed to the details screen.
                        data.putSerializable("trade_seq", chargeRecord.getTradeSeq());
                        jumpToPage(UIChargeRecordDetails.class, data, false);
                    }
                }
            }
        });
        mLstViewReshRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Mark the request as a refresh and go back to page 1, so the reply replaces the
                // old records.
                mIsRefresh = true;
                mPageNum = 1;
                getData(false);
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                mIsRefresh = false;
                // Example: with a total of 45 and 40 records held, page 3 is requested; once 45
                // are held, the toast is shown and no request is made.
                if (mLstRecords.size() < sItemTotal)
                {
                    mPageNum++;
                    getData(false);
                }
                else
                {
                    AppUtils.showShortToast(UIChargeRecord.this, "当前已经是加载的所有数据了！");
                    if (messageHandler != null)
                    {
                        // No request is made on this path, so message 8000 is posted to the
                        // handler instead of waiting on a reply.
                        messageHandler.sendEmptyMessage(8000);
                    }
                }
            }
        });
        TextView tvNoData = (TextView) findViewById(R.id.tv_no_data);
        tvNoData.setText("亲,您还没有充电记录哦!");
        // The empty view is shown only while the adapter has no rows.
        mLstViewReshRecord.setEmptyView(tvNoData);
    }
    
    @Override
    protected void create()
    {
        setContentView(R.layout.activity_ui_charge_record);
        initView();
        // The request manager posts its results to messageHandler, which drives the response
        // callbacks below; it must exist before getData runs.
        action = new RequestManager(messageHandler);
        // The first load shows no dialog; mIsRefresh starts true and mPageNum at 1, so this is a
        // page-1 reload.
        getData(false);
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
        switch (v.getId())
        {
            // 返回键
            case R.id.top_back:
                finish();
                break;
            default:
                break;
        }
        
    }
    
    @Override
    protected void responseErrorMsg(Message msg)
    {
        super.responseErrorMsg(msg);
        // A failed load-more must not advance the page number.
        if (!mIsRefresh && mPageNum > 1)
        {
            // Example: a failed request for page 3 puts mPageNum back to 2, so the next pull-up
            // asks for page 3 again.
            mPageNum--;
        }
        // The refresh indicator and dialog are closed on every failure; otherwise the list would
        // stay in its loading state.
        mLstViewReshRecord.onRefreshComplete();
        hideProgressDialog();
    }
    
    @Override
    protected void responseJSONTaskMsg(Message msg)
    {
        super.responseJSONTaskMsg(msg);
        
        // msg.obj is cast to Response before the what check, but only the success branch uses it.
        Response response = (Response) msg.obj;
        
        // A what of 100 takes the data path; any other value goes through this class's error
        // handling, including the page rollback.
        if (msg.what == 100)
        {
            switch (msg.arg1)
            {
                case 20008: // 充电记录
                    ArrayList<ChargeRecordBean> lstChargeRecord = response.lstChargeRecord;
                    // The total is overwritten on every reply, so the pull-up check always uses
                    // the latest count.
                    sItemTotal = response.chargeRecordTotal;
                    if (mIsRefresh)
                    {
                        mLstRecords.clear();
                    }
                    // A null or empty page adds nothing, but the adapter is still updated and the
                    // refresh ended.
                    if (lstChargeRecord != null && !lstChargeRecord.isEmpty())
                    {
                        mLstRecords.addAll(lstChargeRecord);
                    }
                    // The adapter is created on the first reply and wraps mLstRecords; later
                    // replies only notify it.
                    if (mAdapter == null)
                    {
                        mAdapter = new ChargeRecordAdapter(mLstRecords, UIChargeRecord.this);
                        mLstViewReshRecord.setAdapter(mAdapter);
                    }
                    else
                    {
                        mAdapter.notifyDataSetChanged();
                    }
                    mLstViewReshRecord.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
        else
        {
            responseErrorMsg(msg);
        }
        hideProgressDialog();
    }
    
    @Override
    protected void responseOtherMsg(Message msg)
    {
        switch (msg.what)
        {
            // Message 99 cancels every outstanding request of this screen's request manager.
            case 99:
                if (action != null)
                {
                    action.cancelAll();
                }
                break;
            default:
                break;
        }
        
    }
    
    @Override
    protected void responseNoMoreData(Message msg)
    {
        super.responseNoMoreData(msg);
        // After the base handling, end the pull-to-refresh indicator.
        mLstViewReshRecord.onRefreshComplete();
    }
}
