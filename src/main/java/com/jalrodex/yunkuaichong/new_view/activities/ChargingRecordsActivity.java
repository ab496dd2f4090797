/*
 * Shows the user's ongoing charging records and sends stop commands for them. Records come either
 * from the "records" intent extra or from GetChargingRecordsPresenter, and onChargeStatusLoaded
 * stores them and binds ChargingRecordsAdapter. A row's button calls stopCharge directly, while
 * the top bar's "全部结束" action runs a loop. beginStopAll sets the flag and index, stopNextRecord
 * stops records[stopIndex], and each result callback calls stopNextRecord again until the index
 * passes the end. The activity and the adapter share the records list, stopIndex, currentRecord
 * and stopAllMode.
 */
package com.jalrodex.yunkuaichong.new_view.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvetix.utils.Util;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.new_model.beans.ChargeStatusBean;
import com.jalrodex.yunkuaichong.new_view.adapter.ChargingRecordsAdapter;
import com.jalrodex.yunkuaichong.new_view.listeners.ChargeStatusView;
import com.jalrodex.yunkuaichong.new_view.listeners.RefreshView;
import com.jalrodex.yunkuaichong.presenter.GetChargingRecordsPresenter;
import com.jalrodex.yunkuaichong.presenter.SendCmdPresenter;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.ui.charging.UICharging;
import com.jalrodex.yunkuaichong.util.DialogUtil;

import java.util.ArrayList;

/**
 * Lists ongoing charging records and stops them one at a time, or all of them in sequence. Each
 * stop result arrives through loadCurrentUser or onRefreshFailed.
 */
public class ChargingRecordsActivity extends NewBaseActivity implements ChargeStatusView, RefreshView {
    // 标记是否是全部结束模式
    private boolean stopAllMode = false;
    // 充电记录列表
    private ArrayList<ChargeStatusBean> records;
    /**
     * Created lazily by refreshAdapter and also used to highlight the row being stopped.
     */
    private ChargingRecordsAdapter adapter;
    //充电记录查询
    private GetChargingRecordsPresenter recordsLoader;
    //停止充电
    private SendCmdPresenter stopTask;
    // 正在停止充电的记录
    private ChargeStatusBean currentRecord = null;
    /**
     * Index of the next record to stop during stop-all. It is incremented after each send and
     * decremented when a stopped record is removed, and beginStopAll resets it to 0 before each
     * run.
     */
    private int stopIndex = 0;

    private PullToRefreshListView listView;

    /**
     * The first call binds an adapter over the current records list; later calls only redraw it.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ChargingRecordsAdapter(this, records);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    //获取充电记录
    private void loadRecords() {
        if (recordsLoader == null) {
            recordsLoader = new GetChargingRecordsPresenter(this, this);
        }

        recordsLoader.getChargingRecords();
    }

    /**
     * Proceeds when in stop-all mode or when the list has items. A null list or an index past the
     * last item ends the run. Trace with 2 records: index 0 is sent and becomes 1, success removes
     * it and the index returns to 0, then the remaining record is sent. After its success the list
     * is empty, 0 > -1, and endStopAll runs. A failed record stays in the list, so the index moves
     * past it.
     */
    private void stopNextRecord() {
        if (stopAllMode || !Util.isListEmpty(records)) {
            if (records == null || stopIndex > records.size() - 1) {
                endStopAll();
            } else {
                if (adapter != null) {
                    // Marks the row being stopped so it shows its ending text instead of the
                    // button.
                    adapter.setSelection(stopIndex);
                }
                stopCharge(records.get(stopIndex));
                stopIndex++;
            }
        }
    }

    private void beginStopAll() {
        stopAllMode = true;
        stopIndex = 0;
    }

    private void endStopAll() {
        stopAllMode = false;
        stopIndex = 0;
    }

    @Override
    protected void preInit() {
        Bundle paramBundle = getIntent().getExtras();
        if (paramBundle != null) {
            if (paramBundle.containsKey("records")) {
                // Unchecked cast of the Serializable extra. Without the key, records stays null
                // and initData fetches from the server instead.
                records = (ArrayList<ChargeStatusBean>) paramBundle.getSerializable("records");
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        new TopBarView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view.getId() == R.id.top_back) {
                    finish();
                } else if (view.getId() == R.id.top_action) {
                    // 全部结束
                    DialogUtil.showOptionDialog(ChargingRecordsActivity.this, "提示", "确定结束全部充电？", new DialogButtonListener() {
                        @Override
                        public void onDialogBtnClick(View v, AlertDialog dialog) {
                            super.onDialogBtnClick(v, dialog);
                            dialog.dismiss();
                            // The flag and index must be set before the first stopNextRecord call,
                            // or that call would not start the loop from record 0.
                            beginStopAll();
                            stopNextRecord();
                        }
                    }, true);
                }
            }
        },
                findViewById(R.id.top_bar), "充电记录", "全部结束").setTitleColor(getResources().getColor(R.color.common_text_blue_color));

        listView = (PullToRefreshListView) findViewById(R.id.lv_charging_records);

        TextView tvNoData = (TextView) findViewById(R.id.tv_no_data);
        tvNoData.setText("亲,您还没有充电记录哦!");
        listView.setEmptyView(tvNoData);
        // Pulling is disabled, which is why both refresh callbacks below are empty.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and positions are shifted by one, so tapping position 1
                // opens records[0].
                if (position >= 1) {
                    ChargeStatusBean record = records.get(position - 1);
                    if (record != null) {
                        Bundle bun = new Bundle();

                        bun.putString("pile_number", record.getPileNumber());
                        bun.putSerializable("record_status", record);
                        bun.putString("from_qrcode", "2");

                        jumpToPage(UICharging.class, bun, true);
                    }
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charging_records;
    }

    @Override
    protected void initData() {
        // Records handed over in the intent are shown directly, with no network request.
        if (records != null) {
            onChargeStatusLoaded(records);
        } else {
            loadRecords();
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void pauseSession() {

    }

    @Override
    protected void resumeSession() {

    }

    /**
     * Remembers the record so the result callback knows which one to remove. The presenter is
     * created once and reused. AppState.user must be non-null here because its id is read
     * unconditionally.
     */
    public void stopCharge(ChargeStatusBean bean) {
        currentRecord = bean;

        if (stopTask == null) {
            stopTask = new SendCmdPresenter(this, this);
        }

        stopTask.sendCmd(AppState.user.getId(), bean.getPileNumber(),
                bean.getTradeSeq(), "stop", "2");
    }

    @Override
    public void loadCurrentUser() {
        // Success path: the record is removed only if the list still contains it, matched by
        // equals. Only then is stopIndex stepped back, so the next record, which has shifted into
        // the freed slot, is not skipped.
        if (records.contains(currentRecord)) {
            records.remove(currentRecord);
            stopIndex--;// 当前记录已移除，索引回退
            if (adapter != null) {
                adapter.clearSelection();
            }
        }

        // 全部结束流程
        if (stopAllMode) {
            stopNextRecord();// 执行下一台充电桩的停止充电
        }
    }

    @Override
    public void onRefreshFailed() {

        // Failure path: the highlight is cleared and the record stays in the list. Outside
        // stop-all a toast is shown; inside it the loop moves on to the next index.
        if (adapter != null) {
            adapter.clearSelection();
        }

        // 全部结束流程
        if (!stopAllMode) {
            Util.tipToaskShort(this, " 结束失败");
        } else {
            stopNextRecord();// 执行下一台充电桩的停止充电

        }
    }

    @Override
    public void onChargeStatusLoaded(ArrayList<ChargeStatusBean> data) {
        // Replaces the list reference before refreshAdapter binds or redraws it.
        records = data;
        refreshAdapter();
    }
}
