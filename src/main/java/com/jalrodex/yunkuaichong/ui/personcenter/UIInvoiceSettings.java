/*
 * Activity for editing two kinds of invoice settings: a common invoice that needs only a title,
 * and a special VAT invoice that needs company, bank and tax details plus three certificate
 * photos. On each resume it asks the server for the saved settings through RequestManager. The
 * reply comes back in responseJSONTaskMsg, which fills the form and decides whether the special
 * section can still be edited. For a photo, an add label records the slot in mPicType and opens
 * PicturesMenu; onActivityResult passes the chosen image to ImageUtils, which posts back to
 * handler with that slot so the bitmap and file can be swapped in. Saving checks the fields, and
 * the special invoice also asks for confirmation and compresses the photos on a worker thread
 * before sending.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.config.FeatureSwitch;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.InvoiceSettingInfo;
import com.jalrodex.yunkuaichong.models.bean.InvoiceSettings;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.cache.ImageCompressor;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;
import com.jalrodex.yunkuaichong.ui.pubView.CircleImageView;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DialogUtil;
import com.jalrodex.yunkuaichong.util.ImageUtils;
import com.jalrodex.yunkuaichong.util.PhotoHelper;

import java.io.File;

/**
 * Itself the click listener for the top bar buttons and the two tab labels; the save buttons, add
 * labels and help flag use their own anonymous listeners.
 */
public class UIInvoiceSettings extends BaseActivity implements OnClickListener{
	private UIInvoiceSettings mContext;
	private ImageView view_sliding_bar,view_sliding_bar1;
	private TextView mTvInvoiceCommon, mTvInvoiceSpec;// 普通发票，增值税专用发票
	private LinearLayout mLyInvoiceSpec;
	private EditText mEtInvoiceName,mEtInvoiceName1, mEtTaxRegistrationNo, mEtBankName,
			mEtBankAccount, mEtOfficePlace, mEtCompanyTel;
	private CircleImageView mIvBusinessLicense, // 营业执照图片
			mIvTaxRegistration, // 税务登记证
			mIvTaxpayerCard; // 纳税人一般资质证
	private TextView mTvBusinessLicenseAdd, // 营业执照图片上传
			mTvTaxRegistrationAdd, // 税务登记证上传
			mTvTaxpayerCardAdd, // 纳税人一般资质证上传
			mTvBusinessLicenseAddDesc, // 营业执照图片上传提示
			mTvTaxRegistrationAddDesc; // 税务登记证上传提示
	private TextView mTvSave,mTvSave1; // 保存
	
	/**
	 * Processed photo files for slots 0, 1 and 2. They are set only by handler after a photo is
	 * picked here, so images loaded from the server URLs leave them null.
	 */
	private File mFileImage0,mFileImage1,mFileImage2;
	/**
	 * Held only so the previous bitmap of a slot can be recycled when it is replaced, and all of
	 * them in destroy.
	 */
	private Bitmap mBmpPic0, mBmpPic1, mBmpPic2;
	/**
	 * Written by the add label listeners before the picture menu opens, passed to
	 * ImageUtils.processImage, and returned as msg.what so handler knows which slot to fill.
	 */
	private int mPicType = 0; // 0-BL 1-TR 2-TP
	private InvoiceSettingInfo mInvoiceSettingInfo;
	private DisplayImageOptions mImgOptions;
	/**
	 * Set in adjustImageView from the screen width and reused as the target size when photos are
	 * processed.
	 */
	private int maxImgWidth,maxImgHeight;

	/**
	 * Receives the result of ImageUtils.processImage; msg.what is the mPicType that was passed in,
	 * so 0, 1 and 2 map to business licence, tax registration and taxpayer card.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog opened in onActivityResult, whichever case follows.
			hideProgressDialog();
			Bitmap oldpic = null;
			switch (msg.what) {
			case 0:
				
				if(mBmpPic0!=null){
					oldpic = mBmpPic0;
					mBmpPic0 = null;
				}
				// The new bitmap is put on the view before the old one is recycled, so the view
				// never holds a recycled bitmap.
				mBmpPic0 = ImageUtils.getBitmap();
				mIvBusinessLicense.setImageBitmap(mBmpPic0);
				mFileImage0 = ImageUtils.getImageFile();
				
				if(oldpic != null) oldpic.recycle();
				break;
				
			case 1:
				
				if(mBmpPic1!=null){
					oldpic = mBmpPic1;
					mBmpPic1 = null;
				}
				mBmpPic1 = ImageUtils.getBitmap();
				mIvTaxRegistration.setImageBitmap(mBmpPic1);
				mFileImage1 = ImageUtils.getImageFile();
				
				if(oldpic != null) oldpic.recycle();
				break;
				
			case 2:
				if(mBmpPic2!=null){
					oldpic = mBmpPic2;
					mBmpPic2 = null;
				}
				mBmpPic2 = ImageUtils.getBitmap();
				mIvTaxpayerCard.setImageBitmap(mBmpPic2);
				mFileImage2 = ImageUtils.getImageFile();
				
				if(oldpic != null) oldpic.recycle();
				break;
				
			// Any what outside 0 to 2 changes no slot and only shows an error toast.
			default:
				AppUtils.showLongToast(UIInvoiceSettings.this, "图片信息错误");
				break;
			}

		}
	};
	/**
	 * Set only in showInvoiceSettings; it stays false until a reply with setting2 arrives, so
	 * until then the special tab keeps its save button hidden.
	 */
	private boolean mCanEdit = false;

	@Override
	protected void create() {
		mContext = this;

		setContentView(R.layout.activity_invoice_settings);

		initViews();
	}

	@Override
	protected void resume() {
		// Runs on every resume, including the return from the camera or album, so the form is
		// fetched again each time.
		getInvoiceSettings();
	}

	@Override
	protected void stop() {
		
	}

	@Override
	public void destroy() {
		// The isRecycled checks skip bitmaps already recycled, so a bitmap is never recycled twice
		// here.
		if (mBmpPic0 != null && !mBmpPic0.isRecycled()) mBmpPic0.recycle();
		if (mBmpPic1 != null && !mBmpPic1.isRecycled()) mBmpPic1.recycle();
		if (mBmpPic2 != null && !mBmpPic2.isRecycled()) mBmpPic2.recycle();
		System.gc();
		super.destroy();
	}

	@Override
	protected void responseJSONTaskMsg(Message msg) {
		super.responseJSONTaskMsg(msg);
		
		// Only what 100 carries a Response; any other what goes to the error handler.
		if (msg.what == 100){
			Response resp = (Response) msg.obj;
			
			switch (msg.arg1) {
			// Code 30012 only shows the server message; the form is not reloaded.
			case 30012:
				AppUtils.showLongToast(this, resp.message);
				break;

			// Code 30013 stores the settings and fills the form from them.
			case 30013:
				mInvoiceSettingInfo = resp.invoiceSettings;
				
				showInvoiceSettings();
				break;
			}
		}else{
			super.responseErrorMsg(msg);
		}
		
		// Runs on every path, so the dialog from getInvoiceSettings or a save is always closed.
		hideProgressDialog();
	}
	
	private void getInvoiceSettings(){
		// With no logged-in user, no request is sent and no dialog is shown.
		if(AppState.user != null){
			showProgressDialog("", true, messageHandler);
			action.getInvoiceSetting(AppState.user.getId());
		}
	}

	@Override
	protected void responseErrorMsg(Message msg) {
		super.responseErrorMsg(msg);
		hideProgressDialog();
	}

	@Override
	protected void responseOtherMsg(Message msg) {
		super.responseOtherMsg(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker changes nothing; the earlier photo and file for the slot stay.
		if (resultCode == RESULT_CANCELED)
			return;

		if (resultCode == RESULT_OK) {
			String path;
			switch (requestCode) {
			case 111: // camera

				Uri resultUri;
				// Some camera apps return no Intent, so the file that PhotoHelper prepared for the
				// capture is used.
				if (data != null) {
					resultUri = data.getData();
				} else {
					File photoFile = PhotoHelper.getPhotoFile();
					resultUri = Uri.fromFile(photoFile);
				}
				path = ImageUtils.getImagePath(UIInvoiceSettings.this, resultUri);
				
				// With no usable path, nothing is processed and no dialog is opened.
				if (path != null && !path.equals("")){
					int width = maxImgWidth;
					int height = maxImgHeight;
					// Resizes the photo to the view size from adjustImageView; the result comes
					// back to handler under the current mPicType.
					ImageUtils.processImage(UIInvoiceSettings.this, handler, path, mPicType, 30, width, height);
					
					showProgressDialog("处理中...", true, messageHandler);
				}
				break;

			case 112: // album
				
				// For the album, a null Intent leaves resultUri null, and getImagePath decides
				// what path, if any, that gives.
				if (data != null) {
					resultUri = data.getData();
				} else {
					resultUri = null;
				}
				path = ImageUtils.getImagePath(UIInvoiceSettings.this, resultUri);
				
				if (path != null && !path.equals("")) {
					int width = maxImgWidth;
					int height = maxImgHeight;
					ImageUtils.processImage(UIInvoiceSettings.this, handler, path, mPicType, 30, width, height);
					
					showProgressDialog("处理中...", true, messageHandler);
				}
				
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.top_action:
			Bundle bundle = new Bundle();
			// UIHelpDetail is opened with help_type 7.
			bundle.putInt("help_type", 7);
			jumpToPage(UIHelpDetail.class, bundle, false);
			break;
		case R.id.tv_invoice_common: // 普通发票
			setCurrentTabIndex(0);
			break;
		case R.id.tv_invoice_spec: // 增值税专用发票
			setCurrentTabIndex(1);
			break;
		}
	}
	
	/**
	 * Hides both sliding bars, both save buttons and both title fields first, then shows the ones
	 * for the chosen tab; an index other than 0 or 1 leaves them all hidden.
	 */
	public void setCurrentTabIndex(int index){
		view_sliding_bar.setVisibility(View.INVISIBLE);
		view_sliding_bar1.setVisibility(View.INVISIBLE);
		mTvSave.setVisibility(View.GONE);
		mTvSave1.setVisibility(View.GONE);
		mEtInvoiceName.setVisibility(View.GONE);
		mEtInvoiceName1.setVisibility(View.GONE);
		
		switch (index) {
		case 0: // common
			view_sliding_bar.setVisibility(View.VISIBLE);
			mTvInvoiceCommon.setTextColor(getResources().getColor(R.color.common_text_blue_color));
			mTvInvoiceSpec.setTextColor(getResources().getColor(R.color.light_black));
			
			mLyInvoiceSpec.setVisibility(View.GONE);
			mTvSave.setVisibility(View.VISIBLE);
			mEtInvoiceName.setVisibility(View.VISIBLE);
			break;

		case 1: // spec
			view_sliding_bar1.setVisibility(View.VISIBLE);
			mTvInvoiceSpec.setTextColor(getResources().getColor(R.color.common_text_blue_color));
			mTvInvoiceCommon.setTextColor(getResources().getColor(R.color.light_black));
			
			mLyInvoiceSpec.setVisibility(View.VISIBLE);
			// The special save button appears only when the server status allows editing.
			if(mCanEdit) mTvSave1.setVisibility(View.VISIBLE);
			mEtInvoiceName1.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Greys out and disables one tab label and hides both bars; the caller then calls
	 * setCurrentTabIndex for the other tab to show its bar.
	 */
	private void disableTabAtIndex(int index){
		view_sliding_bar.setVisibility(View.INVISIBLE);
		view_sliding_bar1.setVisibility(View.INVISIBLE);

		switch (index) {
		case 0: // common
			mTvInvoiceCommon.setEnabled(false);
			mTvInvoiceCommon.setTextColor(getResources().getColor(R.color.common_text_gray_color));
			break;

		case 1: // spec
			mTvInvoiceSpec.setEnabled(false);
			mTvInvoiceSpec.setTextColor(getResources().getColor(R.color.common_text_gray_color));
			break;
		}
	}

	/**
	 * Finds the views and sets their listeners before the feature switches are checked, because
	 * setCurrentTabIndex and adjustImageView use those views.
	 */
	private void initViews() {
		
		topBarView = new TopBarView(mContext,
				findViewById(R.id.top_bar), "开票设置", true);
		topBarView.setActionIcon(R.drawable.icon_help2);
		
		mTvInvoiceCommon = (TextView) findViewById(R.id.tv_invoice_common);
		mTvInvoiceSpec = (TextView) findViewById(R.id.tv_invoice_spec);
		mLyInvoiceSpec = (LinearLayout) findViewById(R.id.ly_invoice_spec);
		mTvInvoiceCommon.setOnClickListener(mContext);
		mTvInvoiceSpec.setOnClickListener(mContext);
		
		
		// The sliding bars must be found here, before setCurrentTabIndex can run below.
		initImageView();
		mEtInvoiceName = (EditText) findViewById(R.id.et_invoice_name);
		mEtInvoiceName1 = (EditText) findViewById(R.id.et_invoice_name1);
		mEtTaxRegistrationNo = (EditText) findViewById(R.id.et_registration_no);
		mEtBankName = (EditText) findViewById(R.id.et_bank_name);
		mEtBankAccount = (EditText) findViewById(R.id.et_bank_account);
		mEtOfficePlace = (EditText) findViewById(R.id.et_company_address);
		mEtCompanyTel = (EditText) findViewById(R.id.et_contract_tel);
		
		mIvBusinessLicense = (CircleImageView) findViewById(R.id.iv_business_licence);
		mIvTaxRegistration = (CircleImageView) findViewById(R.id.iv_tax_registration);
		mIvTaxpayerCard = (CircleImageView) findViewById(R.id.iv_taxpayer_card);
		
		mTvBusinessLicenseAdd = (TextView) findViewById(R.id.tv_business_licence);
		mTvTaxRegistrationAdd = (TextView) findViewById(R.id.tv_tax_registration);
		
		mTvBusinessLicenseAddDesc = (TextView) findViewById(R.id.tv_business_licence_desc);
		mTvTaxRegistrationAddDesc = (TextView) findViewById(R.id.tv_tax_registration_desc);
		
		mTvTaxpayerCardAdd = (TextView) findViewById(R.id.tv_taxpayer_card);
		
		mTvSave = (TextView) findViewById(R.id.tv_bottom);
		mTvSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveCommonInvoice();
			}
		});
		
		mTvSave1 = (TextView) findViewById(R.id.tv_bottom1);
		mTvSave1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveSpecInvoice();
			}
		});
		
		mTvBusinessLicenseAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftKeyBroad();
				mPicType = 0;
				PicturesMenu pictureMenu = new PicturesMenu(mContext);
				// All three add labels anchor the popup on the special save button.
				pictureMenu.showPopupWindow(mTvSave1);
			}
		});
		
		mTvTaxRegistrationAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftKeyBroad();
				mPicType = 1;
				PicturesMenu pictureMenu = new PicturesMenu(mContext);
				pictureMenu.showPopupWindow(mTvSave1);
			}
		});
		
		mTvTaxpayerCardAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftKeyBroad();
				mPicType = 2;
				PicturesMenu pictureMenu = new PicturesMenu(mContext);
				pictureMenu.showPopupWindow(mTvSave1);
			}
		});
		
		TextView tvHelp = (TextView) findViewById(R.id.tv_help_flag);
		tvHelp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DialogUtil.showOptionDialog(UIInvoiceSettings.this, "提示", "请与贵公司财务人员核实并填写准确的税务登记证号，以免影响您发票后续的使用", new DialogButtonListener(){
					
					@Override
					public void onDialogBtnClick(View view, AlertDialog dialog) {
						super.onDialogBtnClick(view, dialog);
						
						dialog.dismiss();
					}
				}, false);
			}
		});

		
		// Built before the feature checks, and before resume runs getInvoiceSettings.
		action = new RequestManager(messageHandler);
		
		// With switch "63" off, the screen closes at once.
		if(!FeatureSwitch.isEnabled("63")){
			finish();
		}else{
			// With "61" off only the special tab is offered; otherwise, with "62" off, only the
			// common tab. When both are on, the first visibility comes from the layout.
			if(!FeatureSwitch.isEnabled("61")){
				disableTabAtIndex(0);
				setCurrentTabIndex(1);
			}else if(!FeatureSwitch.isEnabled("62")){
				disableTabAtIndex(1);
				setCurrentTabIndex(0);
			}
			
			// RGB_565 uses two bytes per pixel; cached in memory and on disk so that later loads
			// of the same URL can use the cache.
			mImgOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true).build();
			
			adjustImageView();
		}
	}
	
	/**
	 * Sizes the three photo views to the screen width minus 32 dp, with height = width / 1.63.
	 * Example: a 1080 px screen where 32 dp is 96 px gives 984 px wide and (int)(984 / 1.63) = 603
	 * px high.
	 */
	private void adjustImageView(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int w = 0;
		
		w = metrics.widthPixels - AppUtils.dpToPx(UIInvoiceSettings.this, 32);
		
		this.maxImgWidth = w;
		this.maxImgHeight = (int) (w / 1.63);
		
		LayoutParams params = mIvBusinessLicense.getLayoutParams();
		params.width = this.maxImgWidth;
		params.height = this.maxImgHeight;
		mIvBusinessLicense.setLayoutParams(params);
		
		params = mIvTaxRegistration.getLayoutParams();
		params.width = this.maxImgWidth;
		params.height = this.maxImgHeight;
		mIvTaxRegistration.setLayoutParams(params);
		
		params = mIvTaxpayerCard.getLayoutParams();
		params.width = this.maxImgWidth;
		params.height = this.maxImgHeight;
		mIvTaxpayerCard.setLayoutParams(params);
	}
	
	/**
	 * Copies the server values into the form. A null or empty value is skipped, so the field keeps
	 * whatever text it already had.
	 */
	private void showInvoiceSettings(){
		if(mInvoiceSettingInfo == null) return;
		
		InvoiceSettings setting1 = mInvoiceSettingInfo.getSetting1();
		InvoiceSettings setting2 = mInvoiceSettingInfo.getSetting2();
		String s = null;
		
		if(setting1 != null){
			s = setting1.getTitle();
			if(!AppUtils.isNullOrEmpty(s)){
				mEtInvoiceName.setText(s);
				// Puts the cursor after the loaded title.
				mEtInvoiceName.setSelection(s.length());
			}
		}
		
		if(setting2 != null){
			s = setting2.getTitle();
			if(!AppUtils.isNullOrEmpty(s)){
				mEtInvoiceName1.setText(s);
			}
			
			s = setting2.getTaxregistryNumber();
			if(!AppUtils.isNullOrEmpty(s)){
				mEtTaxRegistrationNo.setText(s);
			}
			
			s = setting2.getBankName();
			if(!AppUtils.isNullOrEmpty(s)){
				mEtBankName.setText(s);
			}
			
			s = setting2.getAccountNumber();
			if(!AppUtils.isNullOrEmpty(s)){
				mEtBankAccount.setText(s);
			}
			
			s = setting2.getRegistAddress();
			if(!AppUtils.isNullOrEmpty(s)){
				mEtOfficePlace.setText(s);
			}
			
			s = setting2.getPhone();
			if(!AppUtils.isNullOrEmpty(s)){
				mEtCompanyTel.setText(s);
			}
			
			s = setting2.getPic1();
			if(!AppUtils.isNullOrEmpty(s)){
				ImageLoader.getInstance().displayImage(s, mIvBusinessLicense, mImgOptions);
			}
			

			s = setting2.getPic2();
			if(!AppUtils.isNullOrEmpty(s)){
				ImageLoader.getInstance().displayImage(s, mIvTaxRegistration, mImgOptions);
			}
			
			s = setting2.getPic3();
			if(!AppUtils.isNullOrEmpty(s)){
				ImageLoader.getInstance().displayImage(s, mIvTaxpayerCard, mImgOptions);
			}
			
			// status "0" or "3" means the special invoice data may still be edited
			s = setting2.getStatus();
			// Any status other than "0" or "3", including null, locks the special fields and hides
			// the add labels.
			int visibility = View.INVISIBLE;
			mCanEdit = false;
			if ("0".equals(s) || "3".equals(s)){
				visibility = View.VISIBLE;
				mCanEdit = true;
			}
			
			// The common title field is never locked; only the special fields follow mCanEdit.
			mEtInvoiceName1.setEnabled(mCanEdit);
			mEtTaxRegistrationNo.setEnabled(mCanEdit);
			mEtBankName.setEnabled(mCanEdit);
			mEtBankAccount.setEnabled(mCanEdit);
			mEtOfficePlace.setEnabled(mCanEdit);
			mEtCompanyTel.setEnabled(mCanEdit);
			
			mTvBusinessLicenseAdd.setVisibility(visibility);
			mTvTaxRegistrationAdd.setVisibility(visibility);
			mTvTaxpayerCardAdd.setVisibility(visibility);
			mTvBusinessLicenseAddDesc.setVisibility(visibility);
			mTvTaxRegistrationAddDesc.setVisibility(visibility);
		}
	}
	
	/**
	 * Only the title is required; the request uses type "0", and every special field and image is
	 * null.
	 */
	private void saveCommonInvoice(){
		String s = mEtInvoiceName.getText().toString();
		
		if(AppUtils.isNullOrEmpty(s)){
			AppUtils.showLongToast(UIInvoiceSettings.this, "请填写发票抬头");
			return;
		}
		
		showProgressDialog("", false, messageHandler);
		// AppState.user is read directly here, while getInvoiceSettings checks it for null first.
		action.setInvoiceSettings(AppState.user.getId(), "0", s, null, null, 
				null, null, null, null, null, null);
	}
	
	/**
	 * Checks the six text fields in order and stops at the first empty one with its own toast.
	 */
	private void saveSpecInvoice(){
		final String invoiceName = mEtInvoiceName1.getText().toString();
		
		if(AppUtils.isNullOrEmpty(invoiceName)){
			AppUtils.showLongToast(UIInvoiceSettings.this, "请填写发票抬头");
			return;
		}
		
		final String taxRegistryNumber = mEtTaxRegistrationNo.getText().toString();
		
		if(AppUtils.isNullOrEmpty(taxRegistryNumber)){
			AppUtils.showLongToast(UIInvoiceSettings.this, "请填税务登记证号");
			return;
		}
		
		final String bankName = mEtBankName.getText().toString();
		
		if(AppUtils.isNullOrEmpty(bankName)){
			AppUtils.showLongToast(UIInvoiceSettings.this, "请填基本开户行名称");
			return;
		}
		
		final String bankAccount = mEtBankAccount.getText().toString();
		
		if(AppUtils.isNullOrEmpty(bankAccount)){
			AppUtils.showLongToast(UIInvoiceSettings.this, "请填基本开户行账号");
			return;
		}
		
		final String officePlace = mEtOfficePlace.getText().toString();
		
		if(AppUtils.isNullOrEmpty(officePlace)){
			AppUtils.showLongToast(UIInvoiceSettings.this, "请填注册场所地址");
			return;
		}
		
		final String companyTel = mEtCompanyTel.getText().toString();
		
		if(AppUtils.isNullOrEmpty(companyTel)){
			AppUtils.showLongToast(UIInvoiceSettings.this, "请填注册电话");
			return;
		}
		
		// Only status "0" requires all three photo files. With status "3", or with no setting2,
		// any photo not picked here is sent as null.
		if(mInvoiceSettingInfo != null && mInvoiceSettingInfo.getSetting2() != null){
			String s = mInvoiceSettingInfo.getSetting2().getStatus();
			
			if("0".equals(s)){
				
				if(mFileImage0 == null 
						|| mFileImage1 == null 
						|| mFileImage2 == null){
					
					AppUtils.showLongToast(UIInvoiceSettings.this, "请上传全部证件照片");
					return;
				}
			}
		}
		
		// The confirm dialog runs the upload; closing it another way sends nothing.
		DialogUtil.showOptionDialog(this, "提示", "增值税专用发票信息一旦提交将无法更改，请谨慎操作", new DialogButtonListener(){
			
			@Override
			public void onDialogBtnClick(View view, AlertDialog dialog) {
				dialog.dismiss();
				
				showProgressDialog("", false, messageHandler);
				
				// Compression and the send run off the main thread; the reply comes back through
				// messageHandler to responseJSONTaskMsg, which closes the dialog.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						byte[] img0 = null;
						byte[] img1 = null;
						byte[] img2 = null;
						
						// A slot with no file sends null bytes, so no image is sent for that slot.
						if(mFileImage0 != null)
							img0 = ImageCompressor.getInstance().compress(mFileImage0.getAbsolutePath());
						
						if(mFileImage1 != null)
							img1 = ImageCompressor.getInstance().compress(mFileImage1.getAbsolutePath());
						
						if(mFileImage2 != null)
							img2 = ImageCompressor.getInstance().compress(mFileImage2.getAbsolutePath());
						
						// Type "1" sends the special invoice with all six fields and the three
						// image arrays.
						action.setInvoiceSettings(AppState.user.getId(), "1", invoiceName, 
								taxRegistryNumber, bankName, bankAccount, officePlace, companyTel, img0, img1, img2);
					}
				}).start();
			}
		}, true);
	}

	/**
	 * Calls the base class hideSoftKeyboard, so the keyboard closes before the picture menu opens.
	 */
	private void hideSoftKeyBroad() {
		hideSoftKeyboard();
	}
	
	/**
	 * Finds the two sliding bars under the tab labels; setCurrentTabIndex and disableTabAtIndex
	 * toggle them.
	 */
	private void initImageView(){
		view_sliding_bar = (ImageView) findViewById(R.id.view_sliding_bar);
		view_sliding_bar1 = (ImageView) findViewById(R.id.view_sliding_bar1);
	}
}
