/*
 * Single-field text editor started for a result. The "fromTag" extra chooses the title, the length
 * limit (24 for name or nickname, 50 for email) and the prefilled value. A LengthWatcher keeps a
 * "current/max" counter and trims input past the limit. The "完成" action returns the trimmed text
 * with RESULT_OK.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DataUtil;

public class UIMyProfileInput extends BaseActivity implements OnClickListener {

	private static final String TAG = UIMyProfileInput.class.getSimpleName();

	private EditText mInputEt = null;
	private TextView mRemainingTv = null;
	private TextWatcher mTextWatcher = null;
	private String fromTag = null;
	private String mDefaultAddress = null;

	@Override
	protected void create() {
		setContentView(R.layout.ui_personcenter_my_profile_input);
		topBarView = new TopBarView(this, findViewById(R.id.top_bar),
				getResources().getString(R.string.input_name_title), true);
		topBarView.setActionText("完成");
		topBarView.setActionTextColor(getResources().getColor(R.color.common_text_blue_color));
		// 获取传当前的设置内容值

		mInputEt = (EditText) findViewById(R.id.et_input);
		mRemainingTv = (TextView) findViewById(R.id.tv_remaining);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// Without a "fromTag" key the editor keeps its default title and gets no length watcher.
		if (bundle.containsKey("fromTag")) {
			fromTag = bundle.get("fromTag").toString();
			String inputStr = null;
			if (!TextUtils.isEmpty(fromTag)) {
				if (fromTag.equals("name")) {
					topBarView.setTitle(getResources().getString(
							R.string.input_name_title));
					mTextWatcher = new LengthWatcher(24);
					inputStr = bundle.getString("name");
					if (TextUtils.isEmpty(inputStr)) {
						mInputEt.setHint("请填写真实姓名");
						mRemainingTv.setText("0/24");
					} else {
						mInputEt.setText(inputStr);
						// The counter starts from the prefilled length, so a two-character name
						// shows "2/24".
						mRemainingTv.setText(inputStr.length() + "/24");
					}
				} else if (fromTag.equals("nickname")) {
					topBarView.setTitle(getResources().getString(
							R.string.input_nickname_title));
					mTextWatcher = new LengthWatcher(24);
					inputStr = bundle.getString("nickname");
					if (TextUtils.isEmpty(inputStr)) {
						mInputEt.setHint("请填写昵称");
						mRemainingTv.setText("0/24");
					} else {
						mInputEt.setText(inputStr);
						mRemainingTv.setText(inputStr.length() + "/24");
					}
				} else if (fromTag.equals("email")) {
					topBarView.setTitle(getResources().getString(
							R.string.input_email_title));
					mTextWatcher = new LengthWatcher(50);
					inputStr = bundle.getString("email");
					if (TextUtils.isEmpty(inputStr)) {
						mInputEt.setHint("请填写邮箱");
						mRemainingTv.setText("0/50");
					} else {
						mInputEt.setText(inputStr);
						mRemainingTv.setText(inputStr.length() + "/50");
					}
				}
			}

		}
		mInputEt.addTextChangedListener(mTextWatcher);
	}

	@Override
	protected void resume() {

	}

	@Override
	protected void stop() {

	}

	@Override
	public void onClick(View v) {
		String inputContent = null;
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;

		case R.id.top_action:
			inputContent = mInputEt.getText().toString().trim();

			// Text that is empty after trimming is rejected, and the activity stays open.
			if (TextUtils.isEmpty(inputContent)) {
				AppUtils.showShortToast(this, "您还没有输入任何内容！");
				break;
			}
			// For email, the text must also pass DataUtil.matchesEmptyPattern before it is
			// returned.
			if (fromTag.equals("email")) {
				if (!DataUtil.matchesEmptyPattern(inputContent)) {
					AppUtils.showShortToast(this, "输入的邮箱格式不正确！");
					break;
				}
			}

			Intent data = new Intent();
			data.putExtra("inputContent", inputContent);
			// The same text also goes under a second key, so either key can be read by the caller.
			data.putExtra("address_part", inputContent);
			setResult(Activity.RESULT_OK, data);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps mRemainingTv in step with the text length. When an edit pushes past maxLength, it
	 * deletes the character just before the cursor.
	 */
	class LengthWatcher implements TextWatcher {
		private CharSequence tempCharSequence;
		private int selectionStart;
		private int selectionEnd;
		private int maxLength = 0;

		public LengthWatcher(int lengthValue) {
			super();
			maxLength = lengthValue;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Stores the latest text so afterTextChanged can compare its length with the limit.
			tempCharSequence = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// At exactly the limit the count is coloured, for example 24/24 in red.
			if (s.length() == maxLength) {
				mRemainingTv.setText(Html.fromHtml("<font color=#FF0000>"
						+ maxLength + "</font>/" + maxLength));
			} else {
				mRemainingTv.setText(s.length() + "/" + maxLength);
			}

			selectionStart = mInputEt.getSelectionStart();
			selectionEnd = mInputEt.getSelectionEnd();

			Log.d(TAG, "--------->>" + selectionStart + " " + selectionEnd);

			// For a 24 limit, typing a 25th character at the end leaves the cursor at 25, so the
			// range 24 to 25 is deleted and the cursor is put back at 24.
			if (tempCharSequence.length() > maxLength) {
				int editStart = selectionStart - 1;
				int editEnd = selectionEnd;
				s.delete(editStart, editEnd);
				int tempSelection = editStart;
				mInputEt.setText(s);
				mInputEt.setSelection(tempSelection);
			}
		}
	}
}
