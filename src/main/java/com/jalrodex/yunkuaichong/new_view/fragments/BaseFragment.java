/*
 * Maps the fragment lifecycle onto simpler hooks: onCreateView returns initViews,
 * onActivityCreated calls initData, onResume, onPause, onStop and onDestroy call resume, pause,
 * stop and destroy, and onHiddenChanged calls fragmentShow or fragmentHide. Around these hooks it
 * reloads the cached user into AppState.user and reports page visibility to StatService. While
 * mIsTryCatch is true, exceptions from activityResult, destroy, pause, resume and stop are logged
 * instead of thrown. It also implements the IBaseView callbacks for presenters and offers
 * jumpToPage helpers that start activities from the host activity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.jalrodex.yunkuaichong.new_view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
 *
 * @name: BaseFragment
 * @class: 提供Fragment的基础类
 *
 */
public abstract class BaseFragment extends Fragment implements IBaseView {

    private static final String TAG = "BaseFragment";
    /**
     * Selects the guarded branch in onActivityResult, onDestroy, onPause, onResume and onStop;
     * StatService and getLocalUser are called from onPause and onResume only in that branch.
     */
    private boolean mIsTryCatch = true;

    /**
     * 检查缓存的User对象
     */
    private void getLocalUser() {
        // Same lazy reload as in the activity base: it reads the stored user only when none is in
        // memory and the application instance exists.
        if (AppState.user == null && MyApplication.getInstance() != null) {
            AppState.user = (User) MyApplication.getInstance().readObject(
                    "curr_user", null);
        }
    }

    /**
     * Activity回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void activityResult(int requestCode, int resultCode, Intent data) {
        // 需要拦截才重写
    }

    /**
     * Called from onDestroy after super.onDestroy, whereas the activity base runs its cleanup
     * before super.
     */
    protected void destroy() {
        // 需要拦截才重写
    }

    /**
     * 代替onHiddenChanged回调(隐藏时，即pause)
     */
    protected abstract void fragmentHide();

    /**
     * 代替onHiddenChanged回调(显示时，即resume)
     */
    protected abstract void fragmentShow();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化视图
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    protected abstract View initViews(LayoutInflater inflater,
                                      ViewGroup container, Bundle savedInstanceState);

    /**
     * 跳转界面
     *
     * @param cls
     *            需要跳转的Activity
     */
    protected void jumpToPage(Class<?> cls) {
        // Plain start: no result request, no extras, and the host activity stays open.
        jumpToPage(cls, null, false, 0, false);
    }

    /**
     * 根据类名和参数跳转到对应的Activity
     *
     * @param className
     * @param bundle
     * @param isBackRefresh
     *            是否finish本Activity
     */
    public void jumpToPage(Class<?> className, Bundle bundle,
                              boolean isBackRefresh) {
        // The third argument becomes isFinish, so true finishes the host activity after the target
        // starts.
        jumpToPage(className, bundle, false, 0, isBackRefresh);
    }

    /**
     *
     * @param cls
     *            需要跳转的Activity
     * @param bd
     *            数据参数
     * @param flag
     *            是否以startActivityForResult启动
     * @param requestCode
     *            请求码
     * @param isFinish
     *            是否finish本Activity
     */
    public void jumpToPage(final Class<?> cls, final Bundle bd,
                           final boolean flag, final int requestCode, final boolean isFinish) {
        // A null target is ignored, and the host activity is not finished.
        if (cls == null) {
            return;
        }
        Intent intent = new Intent();
        // getActivity() is used as the context and is finished below, so the fragment must be
        // attached to its activity when these helpers run.
        intent.setClass(getActivity(), cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bd != null) {
            intent.putExtras(bd);
        }
        if (flag) {
            // Started through the fragment, so the result returns to this fragment's
            // onActivityResult and from there to activityResult.
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
        if (isFinish) {
            getActivity().finish();
        }

    }

    /**
     *
     * @param cls
     *            需要跳转的Activity
     * @param bd
     *            数据参数
     * @param flag
     *            是否finish本Activity
     * @param clsF
     *            未使用
     * @param isFinish
     *            是否finish本Activity
     */
    protected void jumpToPage(final Class<?> cls, final Bundle bd,
                              final boolean flag, final Class<?> clsF, final boolean isFinish) {
        if (cls == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bd != null) {
            intent.putExtras(bd);
        }
        startActivity(intent);

        // This overload always uses startActivity, never a result request; the host activity is
        // finished when flag or isFinish is true.
        if (flag) {
            getActivity().finish();
        }
        if (isFinish) {
            getActivity().finish();
        }
    }

    /**
     * 暂停会话
     */
    protected void pause() {
        // 需要拦截才重写
    }

    /**
     * 恢复会话
     */
    protected abstract void resume();

    /**
     * 停止会话
     */
    protected abstract void stop();

    @Override
    public void hideProgress() {
        // Requires the fragment to be attached, since the runnable is posted through getActivity()
        // with no try/catch.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void noNetwork() {
        Util.showToast(getActivity(), getResources().getString(R.string.no_network));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs after onCreateView, so subclasses can use the views built in initViews; it
        // is not inside the try/catch.
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Guarded: an exception from activityResult is logged with its message and dropped, and
        // the success log line is skipped.
        if (mIsTryCatch) {
            try {
                activityResult(requestCode, resultCode, data);

                UtilLog.log(TAG, "activityResult()");
            } catch (Exception ex) {
                UtilLog.log(TAG, "onActivityResult: "
                        + ex.getLocalizedMessage() + ex.getMessage());
            }
        } else {
            activityResult(requestCode, resultCode, data);

            UtilLog.log(TAG, "activityResult()");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Whatever initViews returns becomes the fragment's view, built from the inflater and
        // container passed in here.
        return initViews(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // destroy runs after super.onDestroy, and in the guarded branch an exception from it is
        // only logged.
        if (mIsTryCatch) {
            try {
                destroy();

                UtilLog.log(TAG, "destroy()");
            } catch (Exception ex) {
                UtilLog.log(TAG,
                        "onDestroy: " + ex.getLocalizedMessage()
                                + ex.getMessage());
            }
        } else {
            destroy();

            UtilLog.log(TAG, "destroy()");
        }
    }

    @Override
    public void onError(final String msg) {
        StringBuffer sb = new StringBuffer();
        // An empty message shows R.string.error instead; hideProgress then dismisses the loading
        // dialog, and subclasses that override hideProgress, as MyMsgFragment does, also run their
        // own cleanup there.
        if (!Util.isStringEmpty(msg)) {
            sb.append(msg);
        } else {
            sb.append(getResources().getString(R.string.error));
        }
        Util.showToast(getActivity(), sb.toString());
        hideProgress();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // onHiddenChanged fires when a transaction shows or hides the fragment, not on ordinary
        // lifecycle changes, so both this and onResume feed the StatService pause and resume pair;
        // showing reloads the cached user before fragmentShow, as onResume does before resume.
        if (hidden) {
            StatService.onPause(this);

            fragmentHide();
        } else {
            getLocalUser();

            StatService.onResume(this);

            fragmentShow();
        }
    }

    @Override
    public void onLoginExpired(final String msg) {
        // Same expiry handling as the activity base; the three-argument jumpToPage with false
        // leaves the host activity open under the login screen.
        if(MyApplication.getInstance()!=null) {
            MyApplication.getInstance().logout();
        }
        AppState.user = null;
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Util.tipToaskShort(getActivity(), msg);
                    jumpToPage(UILogin.class, null, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (mIsTryCatch) {
            try {
                // StatService.onPause runs before pause, so an exception from the pause hook does
                // not stop the report.
                StatService.onPause(this);

                pause();

                UtilLog.log(TAG, "pause()");
            } catch (Exception ex) {
                UtilLog.log(TAG,
                        "onPause: " + ex.getLocalizedMessage()
                                + ex.getMessage());
            }
        } else {
            pause();

            UtilLog.log(TAG, "pause()");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsTryCatch) {
            try {
                // Order inside the guard is report, reload the cached user, then resume, so
                // subclasses see AppState.user; an exception from any step skips the later ones
                // and is printed and logged.
                StatService.onResume(this);

                getLocalUser();

                resume();

                UtilLog.log(TAG, "resume()");
            } catch (Exception ex) {
                ex.printStackTrace();
                UtilLog.log(TAG,
                        "onResume: " + ex.getLocalizedMessage()
                                + ex.getMessage());
            }
        } else {
            resume();

            UtilLog.log(TAG, "resume()");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Guarded like the other hooks: an exception from stop is logged and onStop returns
        // normally.
        if (mIsTryCatch) {
            try {
                stop();

                UtilLog.log(TAG, "stop()");
            } catch (Exception ex) {
                UtilLog.log(TAG,
                        "onStop: " + ex.getLocalizedMessage() + ex.getMessage());
            }
        } else {
            stop();

            UtilLog.log(TAG, "stop()");
        }
    }

    @Override
    public void showProgress(final String title, final boolean is_cancelable) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(getActivity(), title, 0, is_cancelable, null);
            }
        });
    }
}
