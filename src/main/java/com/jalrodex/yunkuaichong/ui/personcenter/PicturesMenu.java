/*
 * Bottom-anchored popup menu with camera, gallery and cancel buttons, shown over the given
 * Activity. showPopupWindow inflates the menu on the first call and reuses the same PopupWindow
 * after that. It dims the activity window to alpha 0.4 while the menu shows and restores alpha 1.0
 * in the dismiss listener. Each button closes the popup, and the camera and gallery buttons first
 * pass the activity to PhotoHelper.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.util.PhotoHelper;

/**
 * <p>
 * 描述：一些图片处理的界面菜单
 */
public class PicturesMenu {
    /**
     * Host activity used to inflate the menu, to dim its window and as the PhotoHelper target. It
     * must not be null.
     */
    private Activity       activity      = null;
    private PopupWindow mPopupWindow = null;

    public PicturesMenu(Activity act) {
        activity = act;
    }

    /**
     * 显示PopupWindow
     */
    public void showPopupWindow(View parent) {
        // The view is inflated and the buttons wired only once, so repeated calls reuse the same
        // listener and popup.
        if (null == mPopupWindow) {
            View menu_view = LayoutInflater.from(activity).inflate(R.layout.layout_popupwindow_picture,
                    null);
            MyClickListerner listerner = new MyClickListerner();
            menu_view.findViewById(R.id.btn_photograph).setOnClickListener(listerner);// 拍照
            menu_view.findViewById(R.id.btn_gallery).setOnClickListener(listerner);// 从手机相册选择

            menu_view.findViewById(R.id.btn_cancel).setOnClickListener(listerner);// 取消
            // 创建PopupWindow实例,宽为整个窗口宽,高自适应
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The final true makes the popup focusable when it is created. It is set again on each
            // show below.
            mPopupWindow = new PopupWindow(menu_view, width, height, true);

        }
        // Animation and background are applied on every show, which is harmless because they set
        // the same values each time.
        mPopupWindow.setAnimationStyle(R.style.PopupWindow_Animation_Bottom);
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.popupwindow_bg_color));
        mPopupWindow.setBackgroundDrawable(dw);

        // 设置背景半透明
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // The activity window is dimmed to alpha 0.4 here. The dismiss listener below undoes this,
        // so every way of closing the popup must go through dismiss.
        layoutParams.alpha = 0.4f;
        activity.getWindow().setAttributes(layoutParams);

        // 点击其他地方消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        /**
         * 显示在父控件底部居中，无偏移
         */
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 这之前是设置显示效果部分。
        mPopupWindow.update();

        // 当PopupWindow消失时，背景恢复不透明
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity however the popup closes, whether by a button or by a
                // touch outside it.
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.alpha = 1.0f;
                activity.getWindow().setAttributes(layoutParams);
            }
        });

    }

    // 实现onClick接口
    class MyClickListerner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each case checks isShowing before dismiss, so a quick repeated tap does not act on a
            // popup that is already closed.
            switch (v.getId()) {
                case R.id.btn_photograph:// 拍照
                    // The camera is opened before the popup is dismissed, while the activity is
                    // still dimmed.
                    PhotoHelper.openCamera(activity);
                    if (null != mPopupWindow && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    break;
                case R.id.btn_gallery:// 从手机相册选择
                    PhotoHelper.openGallery(activity);
                    if (null != mPopupWindow && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    break;

                case R.id.btn_cancel:// 取消
                    if (null != mPopupWindow && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    break;

                default:
                    break;
            }
        }

    }
}
