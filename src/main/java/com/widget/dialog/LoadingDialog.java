package com.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetix.R;

/**
 * The one loading dialog of the app: a turning image and a line of text. A cancelled dialog sends
 * -200 (cancelled) to the given handler.
 */
public class LoadingDialog {
	private static Dialog dialog;
	private static int width = 0;

	public static void setWidth(int px) {
		width = px;
	}

	/**
	 * @param theme the dialog's style, 0 for the default loading style
	 */
	public static void show(Context context, String message, int theme, boolean cancelable,
			final Handler handler) {
		dismiss();
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;
		dialog = new Dialog(context, theme != 0 ? theme : R.style.sy_dialog_loading);
		View view = View.inflate(context, R.layout.dialog_loading, null);
		ImageView image = (ImageView) view.findViewById(R.id.img_loading);
		image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animation_loading));
		TextView text = (TextView) view.findViewById(R.id.tv_loading);
		text.setText(message);
		text.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
		if (width > 0)
			view.setMinimumWidth(width);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (handler != null)
					handler.sendEmptyMessage(-200);
			}
		});
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// the window is already gone with its activity
			}
			dialog = null;
		}
	}
}
