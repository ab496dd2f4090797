/*
 * Bottom popup for choosing a recharge method on a UIPay screen. showPopupWindow inflates the menu
 * once and reuses it, dims the host window to alpha 0.4 while it shows, and restores 1.0 on
 * dismiss. Each method button passes a numeric mode and a display label to
 * UIPay.setPayModeAndSubmit and then closes the popup. Cancel only closes it.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.ui.pay.UIPay;

/**
 * 选择充值方式浮动菜单
 */
public class RechargeTypeMenu {
	/**
	 * Typed as UIPay rather than Activity, because clicks call its setPayModeAndSubmit.
	 */
	private UIPay activity      = null;
    private PopupWindow mPopupWindow = null;

    public RechargeTypeMenu(UIPay act) {
    	activity = act;
    }

    /**
     * 显示PopupWindow
     */
    public void showPopupWindow(View parent) {
        // Inflation and listener wiring happen only on the first show. Later calls reuse the same
        // popup.
        if (null == mPopupWindow) {
            View menu_view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_recharge_type, null);
            MyClickListerner listerner = new MyClickListerner();
        	

            menu_view.findViewById(R.id.btn_pop_recharge_unionpay).setOnClickListener(listerner);
            menu_view.findViewById(R.id.btn_pop_recharge_alipay).setOnClickListener(listerner);
            menu_view.findViewById(R.id.btn_pop_recharge_wx).setOnClickListener(listerner);
            menu_view.findViewById(R.id.btn_cancel).setOnClickListener(listerner);

        	// 创建PopupWindow实例,宽为整个窗口宽,高自适应
		    int width = WindowManager.LayoutParams.MATCH_PARENT;
		    int height = WindowManager.LayoutParams.WRAP_CONTENT;
	        // The final true makes the popup focusable when it is created, and focus is set again
	        // below on each show.
	        mPopupWindow = new PopupWindow(menu_view, width, height, true);
        }
        /**动画效果*/
        mPopupWindow.setAnimationStyle(R.style.PopupWindow_Animation_Bottom);
        
        // 背景半透明
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.popupwindow_bg_color));
        // The background drawable is applied on every show, together with the outside-touch
        // setting below.
        mPopupWindow.setBackgroundDrawable(dw);


        //设置activity半透明
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // The host window is dimmed here. The dismiss listener restores it, so every close path
        // must end in dismiss.
        layoutParams.alpha = 0.4f;
        activity.getWindow().setAttributes(layoutParams);
        
        //可以点击其他地方消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        /**
         ** 显示在父控件底部居中，无偏移
         */
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //这之前是设置显示效果部分。
        mPopupWindow.update();
        // The listener is replaced on every show, so only one restore runs per dismissal.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				//当PopupWindow消失时，背景恢复不透明
                 WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                 // Returns the host window to full opacity after any dismissal, including an
                 // outside touch.
                 layoutParams.alpha = 1.0f;
                 activity.getWindow().setAttributes(layoutParams);
			}
		});
        
    }
    
    //实现onClick接口
    class MyClickListerner implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            // Each method case submits first and then dismisses, so setPayModeAndSubmit runs while
            // the popup is still showing.
            switch (v.getId()) {
            case R.id.btn_pop_recharge_unionpay://银联在线
            	//选择充值方式
            	if (null!=activity) {
                	// Mode 1 with the label "银联在线".
                	activity.setPayModeAndSubmit(1, "银联在线");
    			}
            	if (null!=mPopupWindow&& mPopupWindow.isShowing()) {
                	mPopupWindow.dismiss();
    			}
        		break;
            case R.id.btn_pop_recharge_alipay://支付宝
            	//选择充值方式
            	if (null!=activity) {
            		// Mode 0 with the label "支付宝".
            		activity.setPayModeAndSubmit(0, "支付宝");
            	}
            	if (null!=mPopupWindow&& mPopupWindow.isShowing()) {
            		mPopupWindow.dismiss();
            	}
            	break;
            // Mode 3 with the label "微信".
            case R.id.btn_pop_recharge_wx:
                //选择充值方式
            	activity.setPayModeAndSubmit(3, "微信");
            	
            	if (null!=mPopupWindow&& mPopupWindow.isShowing()) {
                	mPopupWindow.dismiss();
    			}
                break;
                
            // Cancel closes the popup without choosing a mode, and the dismiss listener restores
            // the window.
            case R.id.btn_cancel:// 取消
            	if (null!=mPopupWindow&& mPopupWindow.isShowing()) {
                	mPopupWindow.dismiss();
    			}
        		break;

            default:
            	break;
            }
        }
        
    }
}
