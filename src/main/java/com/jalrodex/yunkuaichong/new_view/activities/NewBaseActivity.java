/*
 * Gives each screen a fixed lifecycle skeleton. onCreate calls preInit and then, only when
 * getLayoutId returns a positive id, sets that layout and calls initViews followed by initData.
 * onResume reloads the cached user, reports to StatService, records the activity as
 * MyApplication.currentActivity and calls resumeSession, while onPause and onDestroy hand off to
 * pauseSession and releaseResources. It also implements the IBaseView callbacks that presenters
 * call: it shows or dismisses the shared LoadingDialog on the UI thread, toasts errors, and on an
 * expired login clears AppState.user and opens the login screen. Navigation goes through
 * jumpToPage, which always sets FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.jalrodex.yunkuaichong.new_view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.baidu.mobstat.StatService;
import com.melvetix.utils.Util;
import com.melvetix.utils.UtilLog;
import com.melvetix.view.IBaseView;
import com.widget.dialog.LoadingDialog;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.User;
import com.jalrodex.yunkuaichong.ui.login.UILogin;

/**
 * Activity基类
 */
public abstract class NewBaseActivity extends FragmentActivity implements IBaseView {
    /**
     * When true, onKeyDown wraps handleKeyDown in a try/catch that logs and drops exceptions; with
     * false, an exception from handleKeyDown propagates out of onKeyDown.
     */
    private boolean catchExceptions = false;

    /**
     * 检查缓存的User对象
     */
    private void loadCurrentUser() {
        // The stored object is read only when no user is held in memory, so an in-memory user is
        // never replaced; null is passed as the fallback, so if nothing is stored AppState.user
        // can remain null.
        if (AppState.user == null && MyApplication.getInstance() != null) {
            AppState.user = (User) MyApplication.getInstance().readObject(
                    "curr_user", null);
        }
    }

    /**
     * Runs in onCreate before the layout is set, so subclasses can prepare state that getLayoutId,
     * initViews or initData depend on.
     */
    protected abstract void preInit();

    /**
     * 操作回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void handleActivityResult(int requestCode, int resultCode,
                                        Intent data) {

    }

    /**
     * 初始化视图
     *
     * @param savedInstanceState
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * 根据类名和参数跳转到相应的activity
     *
     * @param className
     * @param bundle
     * @param requestResult 是否finish本activity
     */
    public void jumpToPage(Class<?> className, Bundle bundle,
                           boolean requestResult) {
        // This overload never uses startActivityForResult; its third argument becomes isFinish, so
        // passing true also finishes this activity after the target starts.
        jumpToPage(className, bundle, false, 0, requestResult);
    }

    /**
     * 根据class跳转到相应的activity
     *
     * @param clazz
     * @param bundle
     * @param requestResult
     * @param requestCode
     * @param isFinish：是否finish本activity
     */
    public void jumpToPage(final Class<?> clazz, final Bundle bundle,
                           final boolean requestResult, final int requestCode,
                           final boolean isFinish) {
        // A null target is ignored: no activity starts and isFinish is not applied either.
        if (clazz == null) {
            return;
        }
        Intent it = new Intent();
        it.setClass(this, clazz);
        // With CLEAR_TOP, if the target is already in the task, the activities above it are
        // removed and it comes to the front instead of a second copy being stacked.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            it.putExtras(bundle);
        }
        // requestCode is used only on this path; the result later arrives in onActivityResult and
        // is passed on to handleActivityResult.
        if (requestResult) {
            startActivityForResult(it, requestCode);
        } else {
            startActivity(it);
        }
        if (isFinish) {
            // Finishing happens after the start call, so the target is already launched when this
            // activity closes.
            finish();
        }
    }

    /**
     * 操作回调
     *
     * @param keyCode
     * @param event
     *
     * @return
     */
    protected boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key and skips super.onKeyDown; the default false lets every
        // key reach the framework.
        return false;
    }

    /**
     * 获取XML文件id
     *
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 页面销毁的时候执行
     */
    protected abstract void releaseResources();

    /**
     * 恢复会话
     */
    protected abstract void resumeSession();

    /**
     * 暂停会话
     */
    protected abstract void pauseSession();

    /**
     * 是否拦截Back键
     *
     * @return
     */
    protected boolean shouldBlockBack() {
        // Subclasses return true to swallow Back; onKeyDown then returns before handleKeyDown or
        // the default handling runs.
        return false;
    }

    @Override
    public void hideProgress() {
        try {
            // Going through runOnUiThread lets presenters call this from a worker thread; on the
            // UI thread itself the runnable runs at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void noNetwork() {
        Util.showToast(NewBaseActivity.this, getResources().getString(R.string.no_network));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded after super so subclasses receive results through handleActivityResult without
        // overriding the framework method.
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preInit();

        // A layout id of zero or below skips setContentView, initViews and initData and only shows
        // a failure toast, leaving the activity open with no content.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            initViews(savedInstanceState);
            initData();
        } else {
            Util.tipToaskShort(NewBaseActivity.this, "初始化Activity失败");
        }
    }

    @Override
    protected void onDestroy() {
        // Subclass cleanup runs before super.onDestroy.
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onError(final String msg) {
        StringBuffer sb = new StringBuffer();
        // An empty message, as judged by Util.isStringEmpty, falls back to the generic error text:
        // onError("") toasts R.string.error. hideProgress follows so a dialog opened by
        // showProgress does not stay up after the failure.
        if (!Util.isStringEmpty(msg)) {
            sb.append(msg);
        } else {
            sb.append(getResources().getString(R.string.error));
        }
        Util.showToast(this, sb.toString());
        hideProgress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back blocking is checked first and only for ACTION_DOWN, so a blocked Back never reaches
        // handleKeyDown or super.onKeyDown.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (shouldBlockBack()) {
                    return true;
                }
            }
        }

        if (catchExceptions) {
            try {
                if (handleKeyDown(keyCode, event)) {
                    return true;
                }

                UtilLog.log("BaseActivity", "keyDown()");
            } catch (Exception ex) {
                UtilLog.log("BaseActivity", "onKeyDown: "
                        + ex.getLocalizedMessage() + ex.getMessage());
            }
        } else {
            if (handleKeyDown(keyCode, event)) {
                return true;
            }

            UtilLog.log("BaseActivity", "keyDown()");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoginExpired(final String msg) {
        // The session is cleared before any UI work is posted, so AppState.user is already null
        // even if the posted runnable runs later.
        if(MyApplication.getInstance()!=null) {
            MyApplication.getInstance().logout();
        }
        AppState.user = null;
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Util.tipToaskShort(NewBaseActivity.this, msg);
                    // Passing false keeps this activity unfinished; the login screen opens on top
                    // of it with CLEAR_TOP.
                    jumpToPage(UILogin.class, null, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with the StatService.onResume call in onResume; pauseSession runs after the
        // report.
        StatService.onPause(this);

        pauseSession();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is reloaded before resumeSession so subclasses can read AppState.user there;
        // currentActivity is set on every resume so it follows whichever screen last came to the
        // front.
        loadCurrentUser();
        StatService.onResume(this);
        MyApplication.currentActivity = this;
        resumeSession();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void showProgress(final String title, final boolean is_cancelable) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.show(NewBaseActivity.this, title, 0, is_cancelable, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
