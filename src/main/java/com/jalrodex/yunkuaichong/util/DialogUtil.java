/*
 * Builds the app's custom pop-up dialogs. Each method inflates a layout, fills its title, text and
 * button labels, creates a plain AlertDialog and shows it. Only then does it swap the window
 * content for the inflated view, because showing first runs the dialog's own layout setup, which
 * would replace a view set earlier. Button handlers either dismiss directly or pass the clicked
 * view and the dialog to a DialogButtonListener, which then decides whether to close it. Some
 * methods cast the Context to Activity or BaseActivity and need one.
 */
package com.jalrodex.yunkuaichong.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.ui.pay.UIPay;
import com.jalrodex.yunkuaichong.ui.pubView.DashedLineView;

public class DialogUtil {
	private static boolean dialogShowing = false;

	/**
	 * Shows a two-button prompt with the title line made visible but cleared. The positive button
	 * starts an ACTION_CALL intent from the given activity and then dismisses; the other button
	 * only dismisses.
	 */
	public static void showTipDialog(final Activity activity,
			final String positiveText, final String negativeText,
			final String tip, final String title) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View tipDialog = inflater.inflate(R.layout.dialog_tip_layout,
				null);
		final Button btn = (Button) tipDialog.findViewById(R.id.btn_tip_dialog_ok);
		final Button cancelBtn = (Button) tipDialog.findViewById(R.id.cancelBtn);
		TextView titleTV = (TextView) tipDialog
				.findViewById(R.id.textView_dialog_title);
		titleTV.setVisibility(View.VISIBLE);
		titleTV.setText("");
		TextView tipInfo = (TextView) tipDialog
				.findViewById(R.id.textView_dialog_content);
		StringBuffer content = new StringBuffer();
		// A null tip or null button text is shown as an empty string.
		if (tip != null) {
			content.append(tip);
		} else {
			content.append("");
		}
		tipInfo.setText(content.toString());
		if (positiveText == null) {
			btn.setText("");
		} else {
			btn.setText(positiveText);
		}

		if (negativeText == null) {
			cancelBtn.setText("");
		} else {
			cancelBtn.setText(negativeText);
		}

		// 实例化Dialog
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		dialog.getWindow().setContentView(tipDialog);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse(""));
				activity.startActivity(intent);
				dialog.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Fills a dialog that the caller created and keeps. The positive listener is attached as it
	 * is, so after that click the dialog stays open unless the listener dismisses it. A null title
	 * hides the title view.
	 */
	public static void showTipDialogWithListener(final AlertDialog dlg,
			final Context context, final String title, final String content,
			final View.OnClickListener listener) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View tipDialog = inflater.inflate(R.layout.dialog_tip_layout,
				null);
		final Button btn = (Button) tipDialog.findViewById(R.id.btn_tip_dialog_ok);
		final Button cancelBtn = (Button) tipDialog.findViewById(R.id.cancelBtn);
		TextView titleTV = (TextView) tipDialog
				.findViewById(R.id.textView_dialog_title);
		if (title != null) {
			titleTV.setVisibility(View.VISIBLE);
			titleTV.setText(title);
		} else {
			titleTV.setVisibility(View.GONE);
		}

		TextView tipInfo = (TextView) tipDialog
				.findViewById(R.id.textView_dialog_content);
		tipInfo.setText(content);

		dlg.show();
		dlg.getWindow().setContentView(tipDialog);

		btn.setOnClickListener(listener);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * 显示对话框
	 */
	public static void showCodeDialog(final Context context, final int code,
			final String title, final String content, final Bundle data) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View tipDialog = inflater.inflate(R.layout.dialog_tip_layout,
				null);
		final Button btn = (Button) tipDialog.findViewById(R.id.btn_tip_dialog_ok);
		final Button cancelBtn = (Button) tipDialog.findViewById(R.id.cancelBtn);
		TextView titleTV = (TextView) tipDialog
				.findViewById(R.id.textView_dialog_title);
		if (title != null) {
			titleTV.setVisibility(View.VISIBLE);
			titleTV.setText(title);
		} else {
			titleTV.setVisibility(View.GONE);
		}

		TextView tipInfo = (TextView) tipDialog
				.findViewById(R.id.textView_dialog_content);
		tipInfo.setText(content);

		// 实例化Dialog
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(tipDialog);
		// The code chooses the positive label. Codes 0 and 4 share app_text_confirm, and any other
		// code outside 0 to 2 keeps the layout's default label.
		switch (code) {
		case 0:
			btn.setText(context.getResources().getString(
					R.string.app_text_confirm));
			break;
		case 1:
			btn.setText(context.getResources().getString(
					R.string.dialog_renzheng));
			break;
		case 2:
			btn.setText(context.getResources().getString(
					R.string.dialog_chognzhi));
			break;
		case 4:
			btn.setText(context.getResources().getString(
					R.string.app_text_confirm));
			break;
		}
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Dismisses first, then acts on the code. Code 0 calls reserved() and exits the
				// app; 1 does nothing more; 2 opens UIPay with data; 4 signs out and opens
				// UILogin. Any other code only dismisses. Codes 2 and 4 cast context to
				// BaseActivity.
				switch (code) {
				case 0:
					if (MyApplication.getInstance() != null) {
						MyApplication.getInstance().reserved();
					}
					MyApplication.exitApp();
					break;
				case 1:
					break;
				case 2:
					((BaseActivity) context).jumpToPage(UIPay.class, data,
							true, 1, false);
					break;
				case 4:
					// Reads AppState.user's id before the user is cleared below, so this call must
					// stay first and the user must be non-null at click time. An empty channel is
					// sent.
					new RequestManager(new Handler()).pushChannel(
							AppState.user.getId(), "", "android");
					if(MyApplication.getInstance() != null){
						MyApplication.getInstance().logout();
					}
					// Push work stops and the shared user is cleared before needLogin is raised
					// and UILogin is opened.
					PushManager.stopWork(context);
					AppState.user = null;
					AppCache.needLogin = true;
					((BaseActivity) context).jumpToPage(UILogin.class, null,
							true);
					break;

				}
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows a text-entry dialog sized to the screen. The listener receives the EditText and the
	 * dialog, while a null listener makes the button only dismiss. There is no cancel handler, and
	 * the cast below needs an Activity context.
	 */
	public static void showEditDialog(Context context,
			final DialogButtonListener listener) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View tipDialog = inflater.inflate(
				R.layout.dialog_edit, null);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// The width is the display width less 32 dp, as converted by AppUtils.dpToPx. The height
		// is two-thirds of the width in integer math, so a width of 984 gives 656.
		int width = display.getWidth() - AppUtils.dpToPx(context, 32.0F);
		final Button btn = (Button) tipDialog.findViewById(R.id.btn_tip_dialog_ok);
		final EditText et = (EditText) tipDialog
				.findViewById(R.id.et_dialog_input);

		// 实例化Dialog

		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// This is a separate inflation of the same layout. The button and EditText wired below
		// belong to tipDialog, which replaces this view as content after show().
		dialog.setView(((Activity) context).getLayoutInflater().inflate(
				R.layout.dialog_edit, null));
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(tipDialog);
		android.view.WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.width = width;
		params.height = width * 2/3;
		dialog.getWindow().setAttributes(params);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDialogBtnClick(et, dialog);
				} else {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 显示对话框(带html标签)
	 */
	public static void showHtmlDialog(final Context context,
			final String title, final String content,
			final DialogButtonListener listener) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View tipDialog = inflater.inflate(R.layout.dialog_tip1_layout,
				null);
		final Button btn = (Button) tipDialog.findViewById(R.id.btn_tip_dialog_ok);
		TextView titleTV = (TextView) tipDialog
				.findViewById(R.id.textView_dialog_title);
		if (title != null) {
			titleTV.setVisibility(View.VISIBLE);
			titleTV.setText(title);
		} else {
			titleTV.setVisibility(View.GONE);
		}

		TextView tipInfo = (TextView) tipDialog
				.findViewById(R.id.textView_dialog_content);
		// The content is parsed as HTML, so its tags format the text instead of showing literally.
		tipInfo.setText(Html.fromHtml(content));

		// 实例化Dialog
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		LayoutParams params = dialog.getWindow().getAttributes();
		// The width is the screen width less 50 dp and the height wraps the content. This layout
		// has a single button, which hands itself and the dialog to the listener, or only
		// dismisses when the listener is null.
		params.width = AppUtils.getScreenWidth(context)
				- AppUtils.dpToPx(context, 50.0F);
		params.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(tipDialog);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDialogBtnClick(btn, dialog);
				} else {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Shows a dialog that the back key and outside touches cannot close, so one of its two buttons
	 * must be pressed. Each button calls its own listener, if any, and then always dismisses, so
	 * listeners cannot keep the dialog open.
	 */
	public static void showConfirmDialog(Context context, String title,
			String content, final DialogButtonListener listener,
			final DialogButtonListener cancleListener, String btnTxtPos,
			String btnTxtcancel) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View tipDialog = inflater.inflate(R.layout.dialog_tip_layout,
				null);
		final Button btn = (Button) tipDialog.findViewById(R.id.btn_tip_dialog_ok);
		final Button cancelBtn = (Button) tipDialog.findViewById(R.id.cancelBtn);
		TextView sepTV = (TextView) tipDialog.findViewById(R.id.tv_dialog_sep);
		TextView titleTV = (TextView) tipDialog
				.findViewById(R.id.textView_dialog_title);
		if (title != null) {
			titleTV.setVisibility(View.VISIBLE);
			titleTV.setText(title);
		} else {
			titleTV.setVisibility(View.GONE);
		}

		TextView tipInfo = (TextView) tipDialog
				.findViewById(R.id.textView_dialog_content);
		tipInfo.setText(content);

		// 实例化Dialog
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(tipDialog);

		cancelBtn.setVisibility(View.VISIBLE);
		sepTV.setVisibility(View.VISIBLE);
		// A null or empty label keeps the layout's default button text.
		if (!AppUtils.isNullOrEmpty(btnTxtPos)) {
			btn.setText(btnTxtPos);
		}
		if (!AppUtils.isNullOrEmpty(btnTxtcancel)) {
			cancelBtn.setText(btnTxtcancel);
		}
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDialogBtnClick(btn, dialog);
				}
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancleListener != null) {
					cancleListener.onDialogBtnClick(cancelBtn, dialog);
				}
				dialog.dismiss();
			}
		});
	}
	/**
	 * 显示对话框
	 */
	public static void showOptionDialog(Context context, String title,
			final String content, final DialogButtonListener listener,
			boolean hasCancelButton) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View tipDialog = inflater.inflate(R.layout.dialog_tip_layout,
				null);
		final Button btn = (Button) tipDialog.findViewById(R.id.btn_tip_dialog_ok);
		final Button cancelBtn = (Button) tipDialog.findViewById(R.id.cancelBtn);
		TextView sepTV = (TextView) tipDialog.findViewById(R.id.tv_dialog_sep);
		TextView titleTV = (TextView) tipDialog
				.findViewById(R.id.textView_dialog_title);
		if (title != null) {
			titleTV.setVisibility(View.VISIBLE);
			titleTV.setText(title);
		} else {
			titleTV.setVisibility(View.GONE);
		}

		TextView tipInfo = (TextView) tipDialog
				.findViewById(R.id.textView_dialog_content);
		tipInfo.setText(content);

		// 实例化Dialog
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(tipDialog);

		// hasCancelButton shows or hides the cancel button together with its separator. Cancel
		// only dismisses, without any callback.
		if (hasCancelButton) {
			cancelBtn.setVisibility(View.VISIBLE);
			sepTV.setVisibility(View.VISIBLE);
		} else {
			cancelBtn.setVisibility(View.GONE);
			sepTV.setVisibility(View.GONE);
		}
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a listener, the dialog stays open until the listener dismisses it; without
				// one, the button just dismisses.
				if (listener != null) {
					listener.onDialogBtnClick(btn, dialog);
				} else {
					dialog.dismiss();
				}
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows company, address and amount for confirmation. The confirm button only hands the click
	 * and the dialog to the listener, so with a null listener it does nothing and the dialog
	 * closes through cancel or back.
	 */
	public static void showInvoiceDialog(Context context,String company,String address,String money,final DialogButtonListener listener) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View tipDialog = inflater.inflate(R.layout.dialog_invoice_layout,
				null);
		DashedLineView dlv1 = (DashedLineView) tipDialog.findViewById(R.id.dlv_sep1);
		DashedLineView dlv2 = (DashedLineView) tipDialog.findViewById(R.id.dlv_sep2);
		
		dlv1.setColor(Color.rgb(118, 148, 156));
		dlv2.setColor(Color.rgb(223, 225, 225));
		
		TextView nameTv = (TextView) tipDialog.findViewById(R.id.tv_tip_company);
		TextView addTv = (TextView) tipDialog.findViewById(R.id.tv_tip_address);
		TextView moneyTv = (TextView) tipDialog.findViewById(R.id.tv_tip_money);
		
		nameTv.setText(company);
		addTv.setText(address);
		moneyTv.setText(money);
		
		Button btnSure = (Button) tipDialog.findViewById(R.id.btn_sure);
		Button btnCancle = (Button) tipDialog.findViewById(R.id.btn_cancle);
		
		// 实例化Dialog
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(tipDialog);
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDialogBtnClick(v, dialog);
				} 
			}
		});
		btnCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
