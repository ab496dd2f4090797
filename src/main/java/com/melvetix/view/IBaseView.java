package com.melvetix.view;

/**
 * What every screen of the presenters offers: progress, errors and an expired login.
 */
public interface IBaseView {
	void showProgress(String title, boolean isCancelable);

	void hideProgress();

	void noNetwork();

	void onError(String msg);

	void onLoginExpired(String msg);
}
