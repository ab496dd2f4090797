/*
 * Lets a car owner view and bind vehicle details: initData requests the profile, and a reply with
 * arg1 10009 stores the user in AppState and fills the form through initPersonalInfo. The car
 * model comes back from UIBrandsList under request code 8000, and the plate's province
 * abbreviation comes from a popup grid. A licence photo arrives under request code 111 or 112 and
 * is resized by ImageUtils.processImage, which reports back through the local handler. trySubmit
 * validates the fields and doSubmit uploads them off the main thread; the bind reply (arg1 30006)
 * closes the screen when its code is 100.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.cache.ImageCompressor;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.adapter.ProvinceAdapter;
import com.jalrodex.yunkuaichong.ui.pubView.RoundCornerImageView;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DataUtil;
import com.jalrodex.yunkuaichong.util.ImageUtils;
import com.jalrodex.yunkuaichong.util.PhotoHelper;

import java.io.File;
import java.util.ArrayList;

/**
 *  车主认证
 */
public class UICertification extends BaseActivity implements View.OnClickListener {
    /**
     * 车型
     */
    private TextView mTvCarModel;
    /**
     * 车省份简称
     */
    private TextView mTvProvince;
    /**
     * 行驶证图片
     */
    private TextView mTvAddPic;
    private TextView mTvSubmit;
    /**
     * 车牌号
     */
    private EditText mEtCarNumber;
    /**
     * 发动机号
     */
    private EditText mEtEngine;
    /**
     * 车主备注
     */
    private EditText mEtCarRemark;
    /**
     * vin车架号
     */
    private EditText mEtVin;

    private GridView mGvProvince;
    // 图片
    private DisplayImageOptions mImgOptions;
    /**
     * Bitmap currently shown in mIvPic. This class owns it and recycles it when it is replaced or
     * when the activity is destroyed.
     */
    private Bitmap mBmpPic;
    private RoundCornerImageView mIvPic;
    /**
     * Model value from the 8000 result; if it is empty, trySubmit falls back to the profile's
     * model.
     */
    private String mCarModelValue;
    private String mCarBandValue;
    /**
     * Built in trySubmit as province text plus typed number, and read by the upload thread.
     */
    private String mPlateNumber;
    /*车型diy*/
    private String mDiyModel;
    private String mEngineNum;
    private String mRemark;
    private String mVin;

    /**
     * Computed in adjustImageView and passed to ImageUtils.processImage as the target size.
     */
    private int maxImgWidth;
    private int maxImgHeight;

    private LinearLayout mLySelectCarModel;
    private LinearLayout mLySelectProvince;

    private TextView mTvPopParent;
    private PopupWindow mPopWindow;

    /**
     * Passed unchanged to ImageUtils.processImage; nothing in this class changes it from 0.
     */
    private int mPicType = 0;
    /**
     * Stays null until a processed photo arrives; when set, doSubmit compresses it and sends the
     * bytes.
     */
    private File mFileImage = null;

    /**
     * Filled lazily by initProvince the first time the popup opens.
     */
    private ArrayList<String> mLstProvince = new ArrayList<String>();

    /**
     * Created on the first popWnd call and reused afterwards.
     */
    private BaseAdapter adapter;

    /**
     * Messages come from ImageUtils.processImage: 0 means a cropped bitmap and its file are ready,
     * -1 means the image could not be processed. Either way the progress dialog shown in
     * processImage is hidden first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            hideProgressDialog();
            switch (message.what) {
                case 0:
                    // The old bitmap is recycled only after the view holds the new one, so the
                    // view never draws a recycled bitmap.
                    Bitmap old = null;
                    if (mBmpPic != null) {
                        old = mBmpPic;
                        mBmpPic = null;
                    }
                    mBmpPic = ImageUtils.getBitmap();
                    mIvPic.setImageBitmap(mBmpPic);
                    // The file is kept so doSubmit can compress and upload the same image that is
                    // shown.
                    mFileImage = ImageUtils.getImageFile();
                    if (old != null) {
                        old.recycle();
                    }
                    break;
                case -1:
                    AppUtils.showLongToast(UICertification.this, "图片信息错误");
                    break;
            }
        }

    };

    private void adjustImageView() {
        // 动态设置宽，高（保持长宽比例不变，为充满界面）
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width fills the screen minus 32dp, and the height keeps a 1.63 ratio. For example, a
        // 1080px screen at density 3 gives 1080-96=984 wide and (int)(984/1.63)=603 high.
        maxImgWidth = dm.widthPixels - AppUtils.dpToPx(this, 32.0F);
        maxImgHeight = (int) (maxImgWidth / 1.63);

        ViewGroup.LayoutParams lp = mIvPic.getLayoutParams();
        lp.width = maxImgWidth;
        lp.height = maxImgHeight;
        mIvPic.setLayoutParams(lp);
    }

    private void doSubmit() {
        showProgressDialog("", false, messageHandler);
        // The compression and the network call run on a new thread so the UI is not blocked; the
        // reply is handled in responseJSONTaskMsg under arg1 30006.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // If no new photo was chosen, bindCar receives null bytes and only the text fields
                // go up.
                byte[] bytes = null;
                if (mFileImage != null) {
                    bytes = ImageCompressor.getInstance().compress(mFileImage.getAbsolutePath());
                }
                // 提交
                action.bindCar(AppState.user.getId(), mCarBandValue, mCarModelValue, mPlateNumber, mEngineNum,
                        mRemark, mDiyModel, bytes, mVin);
            }
        }).start();

    }

    /**
     * Switches between read-only and edit modes; the top bar's "编辑" action shows only in read-only
     * mode, and the add-photo and submit buttons only in edit mode.
     */
    private void enableEdit(boolean enable) {
        if (enable) {
            topBarView.hideAction();
            mTvAddPic.setVisibility(View.VISIBLE);
            mTvSubmit.setVisibility(View.VISIBLE);
            // Puts the cursor after any prefilled plate characters.
            mEtCarNumber.setSelection(mEtCarNumber.getText().length());
        } else {
            topBarView.showAction();
            mTvAddPic.setVisibility(View.GONE);
            mTvSubmit.setVisibility(View.GONE);
        }
        mLySelectCarModel.setEnabled(enable);
        mLySelectProvince.setEnabled(enable);
        mEtCarNumber.setEnabled(enable);
        mEtEngine.setEnabled(enable);
        mEtVin.setEnabled(enable);
        mEtCarRemark.setEnabled(enable);
    }

    private void initData() {
        // action must exist before any request; the profile reply comes back as arg1 10009. With
        // no user, no request is sent and the form stays empty.
        action = new RequestManager(messageHandler);
        if (AppState.user != null) {
            showProgressDialog("", true, messageHandler);
            action.getProfile(AppState.user.getId());
        }
    }

    /**
     * 车主信息回填界面
     */
    private void initPersonalInfo() {
        if (AppState.user != null) {
            // Bound status "1" opens the form in edit mode titled 添加车辆; any other status shows it
            // read-only.
            if ("1".equals(AppState.user.getBoundStatus())) {
                topBarView.setTitle("添加车辆");
                enableEdit(true);
            } else {
                topBarView.setTitle("我的车辆");
                enableEdit(false);
            }
            // 行驶证照片
            String driverIdImage = AppState.user.getDriverIdImage();
            if (!AppUtils.isNullOrEmpty(driverIdImage)) {
                ImageLoader.getInstance().displayImage(driverIdImage, mIvPic, mImgOptions);
            }
            // 车型
            String diy_model = AppState.user.getDiyModel();
            // A custom model, when present, takes precedence over the catalogue model label.
            if (AppUtils.isNullOrEmpty(diy_model)) {
                String model_label = AppState.user.getModelLabel();
                if (!AppUtils.isNullOrEmpty(model_label)) {
                    mTvCarModel.setText(model_label);
                }
            } else {
                mTvCarModel.setText(diy_model);
            }

            // 车牌号
            String plate_num = AppState.user.getPlateNum();
            if (!AppUtils.isNullOrEmpty(plate_num)) {
                // The plate is stored as province plus number. For example, "京A12345" shows "京" in
                // the province field and "A12345" in the number field; a one-character plate fills
                // only the province.
                mTvProvince.setText(plate_num.substring(0, 1));
                if (plate_num.length() > 1) {
                    mEtCarNumber.setText(plate_num.substring(1));
                }
            }
            // 发动机号
            String engine_num = AppState.user.getEngineNum();
            if (!AppUtils.isNullOrEmpty(engine_num)) {
                mEtEngine.setText(engine_num);
            }
            // vin
            String stvin = AppState.user.getVin();
            if (!AppUtils.isNullOrEmpty(stvin)) {
                mEtVin.setText(stvin);
            }
            // 车主备注
            String car_remark = AppState.user.getCarRemark();
            if (!AppUtils.isNullOrEmpty(car_remark)) {
                mEtCarRemark.setText(car_remark);
            }
        }
    }

    private void initProvince() {
        // Returning early stops repeated popup openings from adding the provinces again.
        if (mLstProvince != null && mLstProvince.size() > 0) {
            return;
        }
        mLstProvince.add("京");
        mLstProvince.add("沪");
        mLstProvince.add("浙");
        mLstProvince.add("苏");
        mLstProvince.add("粤");
        mLstProvince.add("鲁");
        mLstProvince.add("晋");
        mLstProvince.add("冀");
        mLstProvince.add("豫");
        mLstProvince.add("川");
        mLstProvince.add("渝");
        mLstProvince.add("辽");
        mLstProvince.add("吉");
        mLstProvince.add("黑");
        mLstProvince.add("皖");
        mLstProvince.add("鄂");
        mLstProvince.add("湘");
        mLstProvince.add("赣");
        mLstProvince.add("闽");
        mLstProvince.add("陕");
        mLstProvince.add("甘");
        mLstProvince.add("宁");
        mLstProvince.add("蒙");
        mLstProvince.add("津");
        mLstProvince.add("贵");
        mLstProvince.add("云");
        mLstProvince.add("桂");
        mLstProvince.add("琼");
        mLstProvince.add("青");
        mLstProvince.add("新");
        mLstProvince.add("藏");
    }

    private void initViews() {
        // The top bar starts with its "编辑" action visible; enableEdit(true) hides it.
        topBarView = new TopBarView(this, findViewById(R.id.top_bar), "添加车辆", "编辑");
        topBarView.showAction();
        topBarView.setActionTextColor(getResources().getColor(R.color.common_text_blue_color));
        mTvCarModel = (TextView) findViewById(R.id.tv_car_model);
        mLySelectCarModel = (LinearLayout) findViewById(R.id.ly_select_car_model);
        mLySelectCarModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 8000 matches the model branch in onActivityResult.
                jumpToPage(UIBrandsList.class, null, true, 8000, false);
            }
        });
        mLySelectProvince = (LinearLayout) findViewById(R.id.ly_select_province);
        mLySelectProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWnd();
            }
        });
        mTvProvince = (TextView) findViewById(R.id.tv_select_province);
        mEtCarNumber = (EditText) findViewById(R.id.et_car_number);
        mEtEngine = (EditText) findViewById(R.id.et_engine_number);
        mEtCarRemark = (EditText) findViewById(R.id.et_car_remark);
        mEtVin = (EditText) findViewById(R.id.et_vin_number);
        mTvAddPic = (TextView) findViewById(R.id.tv_certificate_add);
        mIvPic = (RoundCornerImageView) findViewById(R.id.iv_image);//行驶证照片
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvPopParent = (TextView) findViewById(R.id.tv_pic_pop);
        mTvAddPic.setOnClickListener(this);
        mIvPic.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        // RGB_565 stores two bytes per pixel instead of four, which lowers the memory used for the
        // licence photo.
        mImgOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
                .cacheInMemory(true).cacheOnDisk(true).build();
        // This must run after mIvPic is looked up, because it resizes that view's layout params.
        adjustImageView();
    }

    /**
     * 编辑操作
     */
    private void onEdit() {
        enableEdit(true);
    }

    private void popWnd() {
        // The popup is built once and reused on later calls.
        if (mPopWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup popParent = (ViewGroup) inflater.inflate(R.layout.ly_pop_province, null, true);
            mGvProvince = (GridView) popParent.findViewById(R.id.gv_province);
            mPopWindow = new PopupWindow(popParent, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
            mPopWindow.setAnimationStyle(R.style.PopupWindow_Animation_Bottom);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setFocusable(true);
            // Dismissal restores the window alpha that popWnd dims to 0.4 below.
            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }
        initProvince();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f; // 设置半透明效果
        getWindow().setAttributes(lp);
        // The first call creates the adapter; later calls only refresh it against the same list.
        if (mLstProvince != null && mLstProvince.size() > 0) {
            if (adapter == null) {
                adapter = new ProvinceAdapter(this, mLstProvince);
                mGvProvince.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        // The popup is anchored at the bottom centre of the window through mTvPopParent.
        mPopWindow.showAtLocation(mTvPopParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopWindow.update();
    }

    private void trySubmit() {
        // When no new model or brand was picked, the values already in the profile are used.
        if (AppUtils.isNullOrEmpty(mCarModelValue)) {
            mCarModelValue = AppState.user.getModel();
        }
        if (AppUtils.isNullOrEmpty(mCarBandValue)) {
            mCarBandValue = AppState.user.getBrand();
        }

        // Either a catalogue model or a custom model is enough.
        if (AppUtils.isNullOrEmpty(mCarModelValue) && AppUtils.isNullOrEmpty(mDiyModel)) {
            AppUtils.showLongToast(this, "请选择车型");
            return;
        }
        // For example, "京" plus "A12345" gives "京A12345", the same form that initPersonalInfo
        // splits.
        mPlateNumber = mTvProvince.getText().toString() + mEtCarNumber.getText().toString();
        mEngineNum = mEtEngine.getText().toString();
        mRemark = mEtCarRemark.getText().toString();
        mVin = mEtVin.getText().toString();

        // The engine number must be exactly 6 characters; 5 or 7 are rejected.
        if (mEngineNum.length() != 6) {
            AppUtils.showLongToast(this, "请输入正确的发动机号");
            return;
        }
        // The VIN must be exactly 17 characters; 16 is rejected.
        if (mVin.length() != 17) {
            AppUtils.showLongToast(this, "请输入17位车架号");
            return;
        }
        // A photo is required unless the profile already has a licence image.
        if (mFileImage == null && AppUtils.isNullOrEmpty(AppState.user.getDriverIdImage())) {
            AppUtils.showLongToast(this, "请上传行驶证照片");
            return;
        }
        doSubmit();
    }

    @Override
    protected void create() {
        setContentView(R.layout.activity_uicertification);
        initViews();
        initData();
    }

    @Override
    public void destroy() {
        // This releases the bitmap owned by this screen before teardown.
        if (mBmpPic != null) {
            if (!mBmpPic.isRecycled()) {
                mBmpPic.recycle();
            }
        }
        System.gc();
        super.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED) {
            switch (resultCode) {
                case RESULT_OK:
                    switch (requestCode) {
                        case 8000: {
                            if (data != null) {
                                // Both "value" and "label" are required; "band_value" and
                                // "diyModel" may be absent and then read as null.
                                if (data.hasExtra("value") && data.hasExtra("label")) {
                                    String model_label = data.getStringExtra("label"); // 车系label
                                    mCarModelValue = data.getStringExtra("value"); // 车系value
                                    mCarBandValue = data.getStringExtra("band_value"); // 品牌value
                                    mDiyModel = data.getStringExtra("diyModel"); // 自定义车型
                                    if (!AppUtils.isNullOrEmpty(mDiyModel)) {
                                        mTvCarModel.setText(mDiyModel);
                                    } else {
                                        mTvCarModel.setText(model_label);
                                    }
                                }
                            }
                            break;
                        }
                        case 111: {
                            Uri uri = null;
                            // With no result intent, the URI points to the file from
                            // PhotoHelper.getPhotoFile.
                            if (data == null) {
                                uri = Uri.fromFile(PhotoHelper.getPhotoFile());
                            } else {
                                uri = data.getData();
                            }
                            String imgPath = ImageUtils.getImagePath(this, uri);
                            processImage(imgPath);
                            break;
                        }
                        case 112: {
                            Uri uri = null;
                            // With no result intent, uri stays null and is passed to getImagePath
                            // as null.
                            if (data != null) {
                                uri = data.getData();
                            }
                            String imgPath = ImageUtils.getImagePath(this, uri);
                            processImage(imgPath);
                            break;
                        }
                    }
                    break;
            }
        }
    }

    private void processImage(String imgPath) {
        // A null or empty path is skipped, so no dialog is shown and the handler is never called.
        if (imgPath != null && !imgPath.equals("")) {
            ImageUtils.processImage(this, handler, imgPath, mPicType, 100, maxImgWidth, maxImgHeight);
            // The dialog is hidden by handler when processing reports 0 or -1.
            showProgressDialog("处理中...", true, messageHandler);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.tv_submit:
                // Rapid repeat taps are ignored, so only one submission runs.
                if (!DataUtil.isFastClick()) {
                    trySubmit();
                }
                break;
            case R.id.tv_certificate_add:
                PicturesMenu picturesMenu = new PicturesMenu(this);
                picturesMenu.showPopupWindow(mTvPopParent);
                break;
            case R.id.top_action:
                onEdit();
                break;
        }
    }

    @Override
    protected void responseJSONTaskMsg(Message message) {
        super.responseJSONTaskMsg(message);
        // what 100 carries a parsed Response; arg1 tells the profile reply (10009) apart from the
        // bind reply (30006).
        if (message.what == 100) {
            hideProgressDialog();
            Response r = (Response) message.obj;
            switch (message.arg1) {
                case 10009:
                    if (r.user != null) {
                        AppState.user = r.user;
                        initPersonalInfo();  //数据回填
                    }
                    break;
                case 30006:
                    AppUtils.showShortToast(this, r.message);
                    if (r.code == 100) {
                        finish();
                    }
                    break;
            }
        } else {
            // Any other message type goes to the base error handling.
            super.responseErrorMsg(message);
        }
        // This runs on every path so no progress dialog stays open.
        hideProgressDialog();
    }

    @Override
    protected void resume() {

    }

    @Override
    protected void stop() {

    }

    /**
     * An empty choice leaves the province unchanged, but the popup is still dismissed, which
     * restores the window alpha.
     */
    public void selectProvince(String province) {
        if (!AppUtils.isNullOrEmpty(province)) {
            mTvProvince.setText(province);
        }
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }
}
