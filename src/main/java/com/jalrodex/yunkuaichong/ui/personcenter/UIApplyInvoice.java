/*
 * Screen where a user requests an invoice from a page of their transaction flows. On resume,
 * paging is reset and getData sends two requests through RequestManager: one for a page of flows
 * and one for invoice settings. Replies arrive on messageHandler and reach responseJSONTaskMsg,
 * which fills mLstFlows behind a StreamListAdapter or stores the settings and fills the title and
 * type fields. setTotalMoney sets the total and the selected ids, which trySubmitInvoice checks
 * before a confirm dialog leads to doApplyInvoice. create must build the views before resume runs,
 * because every response handler touches them.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.config.FeatureSwitch;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.InvoiceSettingInfo;
import com.jalrodex.yunkuaichong.models.bean.InvoiceSettings;
import com.jalrodex.yunkuaichong.models.bean.Stream;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.adapter.StreamListAdapter;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DialogUtil;
import com.jalrodex.yunkuaichong.util.MoneyMath;

import java.util.ArrayList;

/**
 * 发票申请
 *
 */
public class UIApplyInvoice extends BaseActivity implements OnClickListener {

	private TextView mTvTotalValue;//发票总金额
	
	private EditText mEtReceiver;
	private EditText mEtPhone;
	private EditText mEtAddress;
	private View mViewSep;
	private TextView mEtCompanyNanme;
	private TextView mTvInvoiceType;
	private TextView mTvEdit;
	private LinearLayout mLyBottom;
	
	private RadioButton mChkSelectAll;
	private RadioButton mChkSelectXJ;
	private RadioButton mChkSelectGD;
	
	
	
	private PullToRefreshListView	mLvCanWithdraw = null;
	/**
	 * True when the next flows reply replaces mLstFlows, false when it is appended as a further
	 * page.
	 */
	private boolean					mIsRefresh = true;
	/**
	 * One-based page index sent with each flows request (page size 20), reset to 1 on resume and
	 * pull-down.
	 */
	private int						mPageNum = 1;
	
	private ArrayList<Stream> mLstFlows = new ArrayList<Stream>();
	private StreamListAdapter mAdapter = null;
	
	/**
	 * Ids of the selected flows, set only through setTotalMoney and sent with the application; an
	 * empty value blocks submission.
	 */
	private String mFollowIds;
	
	/**
	 * Titles copied from the two settings entries in showInvoiceSettings; they are only assigned
	 * in this class.
	 */
	private String commonTitle;
	private String specTitle;
	
	/**
	 * "0" means the normal invoice and "1" the special one; the value is sent as the invoice type
	 * in doApplyInvoice.
	 */
	private String mInvoiceType = "0";//普通发票
	private InvoiceSettingInfo mInvoiceSettingInfo;
	
	
	
	/**
	 * Replaced by a new window on each selectInvoiceType call, so the button handlers dismiss the
	 * latest one.
	 */
	private PopupWindow  mPopupWindow;


	/*
	 * 用来获取当前页面要显示的数据,默认拉一页消费流水记录，作为发票金额来源
	 */
	private void getData() {
		// Without a logged-in user no request is sent and no progress dialog is shown.
		if (null == AppState.user)
			return;

		// One progress dialog covers both requests and is hidden by the first reply to come back.
		showProgressDialog("", true, messageHandler);
		action.getAccountDetailsForInvoice(AppState.user.getId(), "" + mPageNum, "20");
		action.getInvoiceSetting(AppState.user.getId());
	}

	/*
	 * 申请发票提交
	 */
	private void doApplyInvoice(String amount,String title,String address,String receiver,String mobile) {
		
		showProgressDialog("", true, messageHandler);
		// Sends the fields' current mFollowIds and mInvoiceType, so a selection change after
		// confirming would still be sent.
		action.applyInvoice(AppState.user.getId(), mFollowIds, amount, title, address, mInvoiceType, receiver, mobile);
	}


	/*
	 * 显示页面
	 */
	private void initView() {
		// header
		topBarView = new TopBarView(this, findViewById(R.id.top_bar), "开票申请",
				true);
		topBarView.setActionText("开票设置");

		mLvCanWithdraw = (PullToRefreshListView) findViewById(R.id.lv_can_withdraw);
		// BOTH allows pull-down to reload page 1 and pull-up to load the next page.
		mLvCanWithdraw.setMode(Mode.BOTH);
		mLvCanWithdraw.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsRefresh = true;
				mPageNum = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up example: page 1 is shown, so mPageNum becomes 2 and the reply is
				// appended because mIsRefresh is false.
				mIsRefresh = false;
				mPageNum++;
				getData();
			}
		});

		mTvTotalValue = (TextView) findViewById(R.id.tv_invoice_value);
		mViewSep = findViewById(R.id.view_sep);
		mEtReceiver = (EditText) findViewById(R.id.et_receive_user);
		mEtPhone = (EditText) findViewById(R.id.et_contact_phone);
		
		mChkSelectAll = (RadioButton) findViewById(R.id.rbtn_select_all);
		mChkSelectXJ = (RadioButton) findViewById(R.id.rbtn_select_xj);
		mChkSelectGD = (RadioButton) findViewById(R.id.rbtn_select_gd);
		// The three radio buttons only change the adapter's source filter ("" all, "1", "2");
		// before the first flows reply the adapter is null and a click does nothing.
		mChkSelectAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != mAdapter) {
					mAdapter.setSourceFilter("");
				}
				
			}
		});
		mChkSelectXJ.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != mAdapter) {
					mAdapter.setSourceFilter("1");
				}
			}
		});
		mChkSelectGD.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != mAdapter) {
					mAdapter.setSourceFilter("2");
				}
			}
		});

		mEtCompanyNanme = (TextView) findViewById(R.id.et_company_name);
		mEtAddress = (EditText) findViewById(R.id.et_invoice_address);
		// 编辑或者 完成事件
		mTvEdit = (TextView)findViewById(R.id.tv_invoice_apply);
		mTvEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button label holds the mode: "编辑" unlocks title and address for editing,
				// "完成" locks them again, but only once both are non-empty.
				if("编辑".equals(mTvEdit.getText().toString())) {
					mTvEdit.setText("完成");
					mEtCompanyNanme.setEnabled(true);
					mEtAddress.setEnabled(true);
					mViewSep.setVisibility(View.INVISIBLE);
					mEtCompanyNanme.setBackgroundResource(R.drawable.bg_editor_normal);
					mEtAddress.setBackgroundResource(R.drawable.bg_editor_normal);
				}else {
					String companyName = mEtCompanyNanme.getText().toString();
					String address = mEtAddress.getText().toString();
					if(AppUtils.isNullOrEmpty(companyName) || AppUtils.isNullOrEmpty(address)) {
						AppUtils.showLongToast(UIApplyInvoice.this, "请输入发票抬头和地址");
					}else {
						
						mTvEdit.setText("编辑");
						mEtCompanyNanme.setEnabled(false);
						mEtAddress.setEnabled(false);
						mViewSep.setVisibility(View.VISIBLE);
						// Resource id 0 removes the editor background that was set when editing
						// started.
						mEtCompanyNanme.setBackgroundResource(0);
						mEtAddress.setBackgroundResource(0);
					}
				}
				
			}
		});
		
		//公司名称选择
		mEtCompanyNanme.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A tap opens the settings page only while the title is empty; once a title is
				// shown, taps do nothing.
				if(AppUtils.isNullOrEmpty(mEtCompanyNanme.getText().toString())) {
					jumpToPage(UIInvoiceSettings.class, null, false);
				}
			}
		});
		
		
		TextView applyInvoice = (TextView) findViewById(R.id.tv_invoice_submit);
		applyInvoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				trySubmitInvoice();
			}
		});
		
		
		// The four fields start from intent extras; a later settings reply may overwrite the title
		// in showInvoiceSettings.
		String company = this.getIntent().getStringExtra("company");
		String address = this.getIntent().getStringExtra("address");
		String receiver = this.getIntent().getStringExtra("receiver");
		String phone = this.getIntent().getStringExtra("phone");
		mEtCompanyNanme.setText(company);
		mEtAddress.setText(address);
		mEtReceiver.setText(receiver);
		mEtPhone.setText(phone);
		
		
		mLyBottom = (LinearLayout) findViewById(R.id.ly_bottom);
		
		mTvInvoiceType = (TextView) findViewById(R.id.et_invoice_type);
		mTvInvoiceType.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				selectInvoiceType();
			}
		});
		
	}

	/*
	 * 选择发票类型
	 */
	private void selectInvoiceType() {
		ViewGroup contentView = (ViewGroup) ((LayoutInflater) this.getSystemService("layout_inflater"))
				.inflate(R.layout.pop_select_invoice, null,  true);
		Button btnType0 = (Button) contentView.findViewById(R.id.btn_pop_invoice_type0);
		Button btnType1 = (Button) contentView.findViewById(R.id.btn_pop_invoice_type1);
		
		Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
		btnType0.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mInvoiceType = "0";
				mTvInvoiceType.setText("增值税普通发票");
				
				// Picking a type fills in that setting's title only when settings have loaded and
				// the entry exists; otherwise the previous title stays.
				InvoiceSettings mInvoiceStting0 = mInvoiceSettingInfo != null ? mInvoiceSettingInfo.getSetting1() : null;
				if(mInvoiceStting0 != null) {
					mEtCompanyNanme.setText(mInvoiceStting0.getTitle());
				}
				
				mPopupWindow.dismiss();
			}
		});
		btnType1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mInvoiceType = "1";
				mTvInvoiceType.setText("增值税专用发票");
				
				InvoiceSettings mInvoiceStting1 = mInvoiceSettingInfo != null ? mInvoiceSettingInfo.getSetting2() : null;
				if(mInvoiceStting1 != null) {
					mEtCompanyNanme.setText(mInvoiceStting1.getTitle());
				}
				
				mPopupWindow.dismiss();
			}
		});
		
		// With "61" on and "62" off only the normal button shows; with "61" off and "62" on only
		// the special one shows; in every other combination both stay visible.
		if(FeatureSwitch.isEnabled("61")&&!FeatureSwitch.isEnabled("62")) {
			btnType1.setVisibility(View.GONE);
		}
		if(!FeatureSwitch.isEnabled("61")&&FeatureSwitch.isEnabled("62")) {
		 btnType0.setVisibility(View.GONE);
		}	
		
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

		mPopupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// The touchable (fourth argument true) window with a background lets outside taps and back
		// dismiss it, which runs the listener that restores the dim.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setAnimationStyle(R.style.PopupWindow_Animation_Dialog);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// The activity window is dimmed to 0.4 alpha while the popup is shown; onDismiss sets it
		// back to 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		mPopupWindow.showAtLocation(mLyBottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mPopupWindow.update();
	}

	/*
	 * 设置发票抬头和发票地址
	 */
	private void showInvoiceSettings() {
		// A null settings reply leaves the title and type fields unchanged.
		if(mInvoiceSettingInfo != null) {
			
			InvoiceSettings mInvoiceStting0 = mInvoiceSettingInfo.getSetting1();
			InvoiceSettings mInvoiceStting1 = mInvoiceSettingInfo.getSetting2();
			
			if(mInvoiceStting0 != null) {
				commonTitle = mInvoiceStting0.getTitle();
				// The normal title is preferred. The special title is shown only when "61" is off
				// and "62" is on. mInvoiceType follows the type shown.
				if(!AppUtils.isNullOrEmpty(commonTitle)&&FeatureSwitch.isEnabled("61")) {
					mInvoiceType = "0";
					mEtCompanyNanme.setText(commonTitle);
					mTvInvoiceType.setText("增值税普通发票");
				}
			}
			
			if(mInvoiceStting1 != null) {
				specTitle = mInvoiceStting1.getTitle();
				// If both "61" and "62" are off, neither branch runs and mInvoiceType keeps its
				// previous value.
				if(!AppUtils.isNullOrEmpty(specTitle)&&!(FeatureSwitch.isEnabled("61"))&&FeatureSwitch.isEnabled("62")) {
					mInvoiceType = "1";
					mEtCompanyNanme.setText(specTitle);
					mTvInvoiceType.setText("增值税专用发票");
				}
			}
			
			
		}
	}
	
	
	/*
	 * 进行数据验证
	 */
	private void trySubmitInvoice() {
		// Checks run in this order and stop at the first failure: title, address, total, amount
		// above zero with ids selected, receiver, phone.
		final String title = mEtCompanyNanme.getText().toString();
		final String address = mEtAddress.getText().toString();
		final String money = mTvTotalValue.getText().toString();

		if(AppUtils.isNullOrEmpty(title)) {
			// The message names the currently selected type, so it asks for special-invoice
			// details when mInvoiceType is "1".
			String msg = "您好！您还没有提交"+("1".equals(mInvoiceType)?"增值税专用发票":"增值税普通发票")+"相关信息，无法开具"+ ("1".equals(mInvoiceType) ? "增值税专用发票" : "增值税普通发票");
			DialogButtonListener mListener = new DialogButtonListener(){
				@Override
				public void onDialogBtnClick(View v, AlertDialog dialog) {
					dialog.dismiss();
					jumpToPage(UIInvoiceSettings.class,null, false);
				}
			};
			DialogUtil.showOptionDialog(this, "提示", msg+",前往设置?", mListener, true);
			return;
		}
		
		
		if (AppUtils.isNullOrEmpty(address)) {
			AppUtils.showLongToast(this, "寄送地址不能为空");
			return;
		}
		if (AppUtils.isNullOrEmpty(money)) {
			AppUtils.showLongToast(this, "开票金额不能为空");
			return;
		}

		// The total text is turned into a number through MoneyMath.subtract2 against "0.0"; zero,
		// a negative result or an empty id list all give the same zero-amount toast.
		double dDouble = MoneyMath.subtract2(money, "0.0");
		if (dDouble <= 0.0 || AppUtils.isNullOrEmpty(mFollowIds)) {
			AppUtils.showLongToast(this, "开票金额不能为0");
			return;
		}

		final String receiver = mEtReceiver.getText().toString();
		final String phone = mEtPhone.getText().toString();
		if (AppUtils.isNullOrEmpty(receiver)) {
			AppUtils.showLongToast(this, "收件人不能为空");
			return;
		}
		if (AppUtils.isNullOrEmpty(phone)) {
			AppUtils.showLongToast(this, "收件人电话不能为空");
			return;
		}
		
		// Nothing is sent until the user confirms the summary dialog; the values checked above are
		// captured as finals and passed on unchanged.
		DialogUtil.showInvoiceDialog(this, title, address, money,
				new DialogButtonListener() {
					@Override
					public void onDialogBtnClick(View v, AlertDialog dialog) {
						super.onDialogBtnClick(v, dialog);
						dialog.dismiss();
						doApplyInvoice(money, title, address,receiver,phone);
					}
				});

	}

	@Override
	protected void create() {
		setContentView(R.layout.ui_apply_invoice);
		initView();

		// The request manager is created after initView; this is safe because getData first runs
		// from resume.
		action = new RequestManager(messageHandler);
	}

	@Override
	protected void resume() {
		// Each return to the screen reloads page 1, so a list loaded with extra pages goes back to
		// one page.
		mIsRefresh = true;
		mPageNum = 1;
		getData();

	}

	@Override
	protected void stop() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.top_back:
			finish();
			break;
		case R.id.top_action:
			// 设置信息
			jumpToPage(UIInvoiceSettings.class, null, false);
			break;

		default:
			break;
		}

	}

	@Override
	protected void responseErrorMsg(Message msg) {
		super.responseErrorMsg(msg);
		hideProgressDialog();
		// Ends the pull indicator so the list can be pulled again after a failed request.
		mLvCanWithdraw.onRefreshComplete();
	}

	@Override
	protected void responseJSONTaskMsg(Message msg) {
		super.responseJSONTaskMsg(msg);

		Response response = (Response) msg.obj;
		// Only msg.what 100 is handled here; any other value is passed to responseErrorMsg.
		if (msg.what == 100) {
			switch (msg.arg1) {
			case 30010:
				// A null or empty page leaves mLstFlows unchanged when appending, or cleared when
				// refreshing.
				ArrayList<Stream> tempList = response.sTreamBean1.getFlows();
				
				if (mIsRefresh) {					
					mLstFlows.clear();
				}
				if(tempList!= null && !tempList.isEmpty()) {					
					mLstFlows.addAll(tempList);
				}
				
				// The adapter is built once, around the same list, so later pages only need
				// notifyDataSetChanged; the first build also resets the filter to all sources.
				if (mAdapter == null) {
					mAdapter = new StreamListAdapter(mLstFlows, this);
					mLvCanWithdraw.setAdapter(mAdapter);
					
					//默认过滤选择所有可开发票
					mAdapter.setSourceFilter("");
				} else {
					mAdapter.notifyDataSetChanged();	
				}
				mLvCanWithdraw.onRefreshComplete();
				
				break;

			case 30013:
				mInvoiceSettingInfo = response.invoiceSettings;
				showInvoiceSettings();
				break;
				
			// This reply shows the server message and closes the screen.
			case 30014:
				AppUtils.showLongToast(this, response.message);
				UIApplyInvoice.this.finish();
				break;
			default:
				break;
			}

		} else {
			responseErrorMsg(msg);

		}
		// Runs on every path, including after the error branch, which also hides the dialog.
		hideProgressDialog();
	}

	
	@Override
	protected void responseNoMoreData(Message msg) {
		super.responseNoMoreData(msg);
		mLvCanWithdraw.onRefreshComplete();
	}

	
	@Override
	protected void responseOtherMsg(Message msg) {
		// For what 99 all pending requests are cancelled; other values are ignored.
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

	/**
	 * 设置可开票金额
	 * @param amount
	 */
	public void setTotalMoney(String amount,String selectedID) {
		// The ids are always replaced, but an empty amount leaves the displayed total as it was,
		// so the total and the ids can then disagree.
		mFollowIds = selectedID;
		if(!AppUtils.isNullOrEmpty(amount)) {
			mTvTotalValue.setText(amount);
		}
	}

}
