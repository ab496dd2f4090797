package com.jalrodex.yunkuaichong.ui.pubView;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;

/**
 * The title bar that the screens include as @layout/layout_top_bar (id top_bar): a back button
 * (top_back), the title (top_title) and an action on the right (top_action) that shows a word, an
 * icon or both. Clicks on back and action go to the screen's listener.
 */
public class TopBarView {
	private View bar;
	private ImageButton back;
	private TextView title;
	private TextView action;
	private View.OnClickListener listener;

	public TopBarView(View.OnClickListener listener, View bar, String title, String actionText) {
		this(listener, bar, title, actionText != null);
		if (actionText != null)
			setActionText(actionText);
	}

	public TopBarView(View.OnClickListener listener, View bar, String title, boolean showAction) {
		this(listener, bar, title, showAction, false);
	}

	public TopBarView(View.OnClickListener listener, View bar, String title, boolean showAction,
			boolean hideBack) {
		this.listener = listener;
		this.bar = bar;
		back = (ImageButton) bar.findViewById(R.id.top_back);
		this.title = (TextView) bar.findViewById(R.id.top_title);
		action = (TextView) bar.findViewById(R.id.top_action);
		back.setVisibility(hideBack ? View.GONE : View.VISIBLE);
		action.setVisibility(showAction ? View.VISIBLE : View.GONE);
		setTitle(title);
		initActions();
	}

	public void initActions() {
		back.setOnClickListener(listener);
		action.setOnClickListener(listener);
	}

	public void refresh() {
		bar.invalidate();
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setTitleColor(int color) {
		title.setTextColor(color);
	}

	public void setActionText(String text) {
		action.setText(text);
		showAction();
	}

	public void setActionIcon(int resId) {
		action.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		showAction();
	}

	public void setActionTextColor(int color) {
		action.setTextColor(color);
	}

	public void showAction() {
		action.setVisibility(View.VISIBLE);
	}

	public void hideAction() {
		action.setVisibility(View.GONE);
	}
}
