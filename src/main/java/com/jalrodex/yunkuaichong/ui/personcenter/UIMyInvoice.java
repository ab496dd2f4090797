/*
 * Lists the user's invoices and starts a new invoice application. Each resume makes a new
 * RequestManager and requests the invoice list; the reply with arg1 10021 replaces invoiceList and
 * creates or refreshes the adapter. Tapping the bottom button requests account details, and a
 * reply with arg1 30010 opens UIApplyInvoice, prefilled from the first invoice. Tapping a row
 * opens that invoice's details.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.InvoiceBean;
import com.jalrodex.yunkuaichong.models.bean.Stream;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.adapter.InvoiceListAdapter;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票中心
 * 我的发票列表
 */
public class UIMyInvoice extends BaseActivity implements
		android.view.View.OnClickListener {

	private List<InvoiceBean> invoiceList = new ArrayList<InvoiceBean>();
	private PullToRefreshListView mLvInvoice;
	/**
	 * Sent as the page argument of every invoice-list request; nothing in this class changes it
	 * from 1.
	 */
	private int mPageNumber = 1;
	private InvoiceListAdapter adapter;
	/**
	 * Replaced on every resume, and getCanApplyList sends its request through the current
	 * instance.
	 */
	public RequestManager action;

	@Override
	protected void create() {
		setContentView(R.layout.ui_my_invoice);
		// The top bar gets the title plus an action label, and tapping that action opens
		// UIInvoiceSettings in onClick.
		topBarView = new TopBarView(this, this.findViewById(R.id.top_bar),
				getResources().getString(R.string.invoce_record),"开票设置");
		topBarView.setTitleColor(getResources().getColor(R.color.light_black));
		
		mLvInvoice = (PullToRefreshListView) this
				.findViewById(R.id.lv_my_invoice);
		TextView TvEmpty = (TextView) findViewById(R.id.tv_no_data);
		TvEmpty.setText("您还没有开过发票,亲!");
		mLvInvoice.setEmptyView(TvEmpty);
		TextView TvAply = (TextView) findViewById(R.id.tv_bottom);
		TvAply.setOnClickListener(this);
		mLvInvoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the pull-to-refresh header takes position 0
				InvoiceBean invoiceBean = invoiceList.get(position - 1);

				Bundle bundle = new Bundle();

				bundle.putSerializable("invoice", invoiceBean);
				jumpToPage(UIInvoiceDetails.class, bundle, false);
			}
		});
	}

	private void getCanApplyList() {
		this.showProgressDialog("", true, messageHandler);
		// The reply comes back with arg1 30010 and is handled in responseJSONTaskMsg; the progress
		// dialog stays up until that reply is handled.
		action.getAccountDetailsForInvoice(AppState.user.getId(), "1", "20");
	}

	private void initData() {
		action = new RequestManager(messageHandler);
		this.showProgressDialog("", true, messageHandler);
		// Unlike the coupon call, the fixed "20" comes before the page number here.
		action.getMyInvoice(AppState.user.getId(), "20", mPageNumber + "");
	}

	@Override
	protected void resume() {
		initData();
	}

	@Override
	protected void responseJSONTaskMsg(Message msg) {
		super.responseJSONTaskMsg(msg);
		if (msg.what == 100) {
			Response mResponse = (Response) msg.obj;
			if (msg.arg1 == 10021) {
				// Cleared before each fill, so every reply replaces the list; the adapter holds
				// this same list object, so notifyDataSetChanged is enough.
				invoiceList.clear();
				if (mResponse.invoiceList != null) {
					invoiceList.addAll(mResponse.invoiceList);
					// The adapter is created and bound only with the first non-null list; later
					// replies only tell it the data changed.
					if (adapter == null) {
						adapter = new InvoiceListAdapter(invoiceList, this);
						mLvInvoice.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if (msg.arg1 == 30010) {
				ArrayList<Stream> list = mResponse.sTreamBean1.getFlows();
				
				// With no account flows, only a toast is shown and the apply page is not opened.
				if(list==null||list.size()<1){
					AppUtils.showLongToast(this, "您当前没有可开票金额");
				}else{
				String company = "";
				String address = "";
				String receiver = "";
				String phone = "";
				// Prefills from the first row of the last loaded invoice list; with no invoices,
				// all four values stay empty strings.
				if (invoiceList != null && invoiceList.size() > 0) {
					company = invoiceList.get(0).getTitle();
					address = invoiceList.get(0).getAddress();
					receiver = invoiceList.get(0).getRecipient();
					phone = invoiceList.get(0).getPhone();
				}
				Bundle bundle = new Bundle();
				bundle.putString("company", company);
				bundle.putString("address", address);
				bundle.putString("receiver", receiver);
				bundle.putString("phone", phone);
				jumpToPage(UIApplyInvoice.class, bundle, false);}
			}
		} else {
			// Any other what value is treated as a failure.
			responseErrorMsg(msg);
		}
		// Hides the dialog on both the success path and the error path.
		hideProgressDialog();
	}

	@Override
	protected void responseErrorMsg(Message msg) {
		super.responseErrorMsg(msg);
		hideProgressDialog();
	}

	@Override
	protected void responseOtherMsg(Message msg) {
		switch (msg.what) {
		// what 99 sends the last request again through the current RequestManager, if one exists.
		case 99:
			if (action != null) {
				action.retryRequest();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void stop() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bottom:
			getCanApplyList();
			break;
		case R.id.top_back:
			finish();
			break;
		case R.id.top_action://开票设置
			jumpToPage(UIInvoiceSettings.class, null, false);	
			break;
		default:
			break;
		}
	}
}
