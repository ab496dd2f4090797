/*
 * Scans a charging-pile QR code, either from the live camera preview or from a gallery image, and
 * opens the charging screen for the pile it names. Camera decoding starts once both onResume and
 * the preview surface are ready, via initCamera; results come back through handleDecode. Gallery
 * images arrive in onActivityResult, are decoded on a worker thread and posted to resultHandler.
 * Both paths meet in showScanResult and handleQrContent, which extract a pile number and call
 * queryPile. The server reply is routed in responseJSONTaskMsg to UICharging, possibly through the
 * ground-lock dialog and LockPresenter.
 */
package com.jalrodex.yunkuaichong.scan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.presenter.LockPresenter;
import com.jalrodex.yunkuaichong.util.DialogUtil;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.PileBean;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.new_model.beans.ChargeStatusBean;
import com.jalrodex.yunkuaichong.new_view.listeners.LoadingView;
import com.jalrodex.yunkuaichong.scan.zxing.camera.CameraManager;
import com.jalrodex.yunkuaichong.scan.zxing.decoding.CaptureActivityHandler;
import com.jalrodex.yunkuaichong.scan.zxing.decoding.InactivityTimer;
import com.jalrodex.yunkuaichong.scan.zxing.image.BitmapLuminanceSource;
import com.jalrodex.yunkuaichong.scan.zxing.view.ViewfinderView;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.charging.UICharging;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Vector;

/**
 * UIScan 扫一扫
 */
public class UIScan extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Created only in initCamera and cleared in onPause, so getHandler returns null whenever the
     * camera is not open.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Records whether the preview surface currently exists, letting onResume open the camera at
     * once or wait for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Set to null in onResume and never given another value here, so CaptureActivityHandler always
     * receives null for both formats and character set.
     */
    private Vector<com.google.zxing.BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on every resume from the ringer mode; vibrate is always set true there.
     */
    private boolean playBeep;
    private boolean vibrate;

    /**
     * Starts true while the action label reads "开灯"; onClick flips it after each flash toggle so
     * the label alternates between turning on and off.
     */
    private boolean lightOn = true;
    /**
     * Holds the last gallery image decoded by decodeFile; resultHandler hands it on after the
     * worker thread finishes.
     */
    private Bitmap scanBitmap;
    private ProgressDialog progressDialog;

    private String photoPath;
    /**
     * Filled by handleQrContent and read again when the server reply arrives, to put into the
     * UICharging bundle.
     */
    private String pileNumber;
    /**
     * Built on the first confirmed unlock and reused for later confirmations.
     */
    private LockPresenter pileLockChecker;

    @Override
    protected void create() {
        setContentView(R.layout.activity_capture);

        topBarView = new TopBarView(this, findViewById(R.id.top_bar), "扫一扫", "开灯");
        topBarView.setActionTextColor(Color.WHITE);
        findViewById(R.id.top_bar).setBackgroundColor(Color.TRANSPARENT);
        ((TextView) findViewById(R.id.top_title)).setTextColor(Color.WHITE);
        findViewById(R.id.tv_top_bar_sep_line).setVisibility(View.GONE);
        topBarView.setActionIcon(R.drawable.icon_next_info_4);

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        // Must run before any CameraManager.get() call in initCamera, onClick or onPause.
        CameraManager.init(getApplication());

        hasSurface = false;

        // 闲置界面
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void resume() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100, the gallery pick, is handled; cancelled picks do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    Uri uri = data.getData();
                    ContentResolver cr = this.getContentResolver();
                    // The DATA column may be absent, so its index is checked for -1 before reading
                    // the file path.
                    Cursor cursor = cr.query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int dataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        photoPath = dataColumn >= 0 ? cursor.getString(dataColumn) : null;
                    }
                    // Closed whether or not a row was found, so the cursor never outlives this
                    // method.
                    if (cursor != null) {
                        cursor.close();
                    }

                    // Not cancelable; resultHandler dismisses it for both the success and failure
                    // messages.
                    progressDialog = new ProgressDialog(UIScan.this);
                    progressDialog.setMessage("\ufffd\ufffd\ufffd\ufffd\u0268\ufffd\ufffd...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Bitmap decoding and QR detection run off the UI thread; the outcome returns
                    // through resultHandler because the toast and navigation must happen on the
                    // main thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Result result = decodeFile(photoPath);
                            if (result != null) {
                                Message m = resultHandler.obtainMessage();
                                // Code 300 carries the decoded text, code 303 a failure message.
                                m.what = 300;
                                m.obj = result.getText();
                                Log.i("TAG", "m.obj :" + m.obj);
                                resultHandler.sendMessage(m);
                            } else {
                                Message m = resultHandler.obtainMessage();
                                m.what = 303;
                                m.obj = "Scan failed!";
                                Log.i("TAG", "m.obj :" + m.obj);
                                resultHandler.sendMessage(m);
                            }
                        }
                    }).start();
                    break;
            }
        }
    }

    /**
     * Decodes the image in two passes: the first reads only its size, the second loads a
     * scaled-down bitmap, which is then read by the QR reader; it returns null on an empty path,
     * an unreadable file or any decode error.
     */
    public Result decodeFile(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inJustDecodeBounds = true;
        // 先只读取图片尺寸
        scanBitmap = BitmapFactory.decodeFile(filePath, localOptions);
        localOptions.inJustDecodeBounds = false;
        // Targets roughly 200 pixels of height: a 1000-pixel-tall image gives 1000/200 = 5; a
        // 150-pixel image gives 0, which is raised to 1 so the image is not scaled.
        int i = (int) (localOptions.outHeight / 200f);
        if (i <= 0) {
            i = 1;
        }
        localOptions.inSampleSize = i;
        scanBitmap = BitmapFactory.decodeFile(filePath, localOptions);
        if (scanBitmap == null) {
            return null;
        }

        BitmapLuminanceSource localRGBLuminanceSource = new BitmapLuminanceSource(scanBitmap);
        BinaryBitmap localBinaryBitmap = new BinaryBitmap(new HybridBinarizer(localRGBLuminanceSource));
        // Only QR codes are read here, with a UTF8 character-set hint.
        com.google.zxing.qrcode.QRCodeReader localMultiFormatReader = new com.google.zxing.qrcode.QRCodeReader();
        // 得到解析结果

        Result result = null;
        // Not-found, checksum and format failures are all swallowed, leaving result null so the
        // caller posts code 303.
        try {
            result = localMultiFormatReader.decode(localBinaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Dismissed before the switch because both outcomes end the wait.
            progressDialog.dismiss();
            switch (msg.what) {
                case 300:
                    // The bitmap is passed along but showScanResult does not use it.
                    showScanResult((String) msg.obj, scanBitmap);
                    break;
                case 303:
                    Toast.makeText(UIScan.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_action:

                // 打开或关闭闪光灯
                CameraManager.get().toggleFlashlight();
                lightOn = !lightOn;
                if (lightOn) {
                    topBarView.setActionText("开灯");
                } else {
                    topBarView.setActionText("关灯");
                }

                break;
            default:
                break;
        }
    }

    public ViewfinderView getViewfinderView() {

        return viewfinderView;
    }

    /**
     * Camera-path entry: resets the inactivity timer and gives feedback before the same routing as
     * the gallery path; obj must be non-null.
     */
    public void handleDecode(Result obj, Bitmap barcode) {

        inactivityTimer.onActivity();
        playBeepAndVibrate();
        showScanResult(obj.getText(), barcode);
    }

    /**
     * Accepts an optional sign followed by digits with an optional fraction, or a bare ".digits"
     * part; because that second part is optional, an empty string also matches. "+12.5" matches,
     * "12a" does not.
     */
    public boolean isNumeric(String str) {

        return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
    }

    /**
     * 显示扫描的结果
     *
     * @param resultString
     * @param bitmap
     */
    private void showScanResult(String resultString, Bitmap bitmap) {

        // An empty result only shows a toast and keeps the scanner open, unlike the
        // invalid-content cases in handleQrContent, which also finish.
        if (TextUtils.isEmpty(resultString)) {
            Toast.makeText(UIScan.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            handleQrContent(resultString);
        }
    }

    /**
     * Opens the camera driver on the given surface; if opening fails it returns silently with
     * handler left null, so no decoding runs.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {

        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Guard against a second handler when onResume and surfaceCreated both reach this point.
        if (handler == null) {
            handler = new CaptureActivityHandler(UIScan.this, decodeFormats, characterSet);
        }
    }

    public void drawViewfinder() {

        viewfinderView.drawViewfinder();

    }

    @Override
    protected void onDestroy() {

        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // The decode handler is stopped before the driver is closed so no decode is still using
        // the camera.
        super.onPause();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onResume() {

        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // A surface kept from before the pause lets the camera reopen immediately; otherwise this
        // activity waits for surfaceCreated.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Cleared after initCamera has already read them, so any value would only affect the next
        // resume.
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // In silent or vibrate ringer mode the beep is suppressed but vibration still happens.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Opens the camera only once per surface lifetime.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Forces the next onResume to wait for a fresh surface before opening the camera.
        hasSurface = false;
    }

    public Handler getHandler() {

        return handler;
    }

    /**
     * Prepares the beep player once, when beeping is allowed; volume is 0.1 on both channels. On
     * an IOException the player is dropped, so playBeepAndVibrate skips the sound.
     */
    private void initBeepSound() {

        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            // The descriptor is closed once the player has taken its data source.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {

        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds.
            vibrator.vibrate(200);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {

            mediaPlayer.seekTo(0);
        }
    };


    /**
     * Confirming asks LockPresenter to lower the ground lock for the current user and then opens
     * UICharging once loading is done; declining closes the scanner.
     */
    private void showUnlockDialog(PileBean pileBean) {
        DialogUtil.showConfirmDialog(this, "提示", "该桩有地锁,是否打开地锁?", new DialogButtonListener() {
            @Override
            public void onDialogBtnClick(View view, AlertDialog dialog) {
                super.onDialogBtnClick(view, dialog);
                dialog.dismiss();

                if (pileLockChecker == null) {
                    pileLockChecker = new LockPresenter(UIScan.this, new LoadingView() {

                        @Override
                        public void noNetwork() {

                        }

                        @Override
                        public void onError(String msg) {
                            AppUtils.showLongToast(UIScan.this, msg);
                        }

                        @Override
                        public void onLoadingDone() {
                            // from_qrcode is "1" on this unlock path and "2" on the direct paths
                            // in responseJSONTaskMsg.
                            Bundle bundle = new Bundle();
                            bundle.putString("pile_number", pileBean.getPileNumber());
                            bundle.putSerializable("pile_bean", pileBean);
                            bundle.putString("from_qrcode", "1");
                            jumpToPage(UICharging.class, bundle, true);
                        }

                        @Override
                        public void showProgress(String msg, boolean isCancelable) {
                            // The message and cancelable flag given by the presenter are ignored;
                            // the dialog always shows empty text and cannot be cancelled.
                            showProgressDialog("", false, messageHandler);
                        }

                        @Override
                        public void hideProgress() {
                            hideProgressDialog();
                        }

                        @Override
                        public void onLoginExpired(String msg) {

                        }
                    });
                }

                // Requires AppState.user to be set, as queryPile does.
                pileLockChecker.lockDown(AppState.user.getId(), pileBean.getPileNumber());

            }
        }, new DialogButtonListener() {
            @Override
            public void onDialogBtnClick(View view, AlertDialog dialog) {
                super.onDialogBtnClick(view, dialog);
                dialog.dismiss();
                finish();
            }
        }, "", "");
    }


    @Override
    protected void stop() {

    }

    @Override
    protected void responseJSONTaskMsg(Message msg) {
        super.responseJSONTaskMsg(msg);
        hideProgressDialog();

        if (msg.what == 100) {
            Response result = (Response) msg.obj;
            if (msg.arg1 == 20002) {

                // 如果是订单状态
                ChargeStatusBean beanRecordStatus = result.beanRecordStatus;
                Bundle bundle = new Bundle();
                bundle.putString("pile_number", pileNumber);
                bundle.putSerializable("record_status", beanRecordStatus);
                bundle.putString("from_qrcode", "2");
                jumpToPage(UICharging.class, bundle, true);

            } else if (msg.arg1 == 21000) {
                // A pile whose getIsNeedDownLock is "1" first goes through the unlock dialog; any
                // other value opens UICharging directly.
                PileBean pileBeanNew = result.pileBeanNew;
                if (pileBeanNew != null) {
                    // 如果是桩信息
                    if ("1".equals(pileBeanNew.getIsNeedDownLock())) {
                        //该桩有地锁
                        showUnlockDialog(pileBeanNew);

                    } else {
                        //该桩没有地锁
                        Bundle bundle = new Bundle();
                        bundle.putString("pile_number", pileNumber);
                        bundle.putSerializable("pile_bean", pileBeanNew);
                        bundle.putString("from_qrcode", "2");
                        jumpToPage(UICharging.class, bundle, true);
                    }

                }
            }

        } else {
            // Any reply other than 100 is shown as an error and closes the scanner.
            super.responseErrorMsg(msg);
            finish();
        }

    }

    @Override
    protected void responseErrorMsg(Message msg) {
        // The progress dialog is hidden before the base class handles the error.
        hideProgressDialog();
        super.responseErrorMsg(msg);
    }


    /**
     * Reuses one RequestManager bound to messageHandler, creating it only on the first query, and
     * sends the user id with the pile number.
     */
    private void queryPile(boolean flagShowProgress, final String pileNo) {
        if (flagShowProgress) {
            showProgressDialog("", true, messageHandler);
        }
        if (action == null) {
            action = new RequestManager(messageHandler);
        }
        action.checkUserAndPile(AppState.user.getId(), pileNo);
    }

    /**
     * Reads a pile number from scanned text in one of two forms: a bare 16-character number, or a
     * URL-encoded string holding "pNum=value". Any other or empty content shows a prompt and
     * closes the scanner.
     */
    private void handleQrContent(final String qrContent) {

        String content = qrContent.trim();

        if (AppUtils.isNullOrEmpty(content)) {
            AppUtils.showLongToast(this, "请扫描桩上面的二维码");
            finish();
            return;
        }

        // The length includes any sign or dot, so "-123456789012345" also passes as a 16-character
        // number.
        if (isNumeric(content) && content.length() == 16) {
            pileNumber = content.trim();
            queryPile(true, pileNumber);
            return;
        }

        // 从二维码原始字串获取桩编号
        try {
            // If decoding throws, content keeps its undecoded form and parsing continues on it.
            content = URLDecoder.decode(content, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        }

        // The last "pNum" wins. For "a=1&pNum=1234&b=2" the tail is "pNum=1234&b=2", its first "&"
        // piece is "pNum=1234", and the number becomes "1234".
        int startIndex = content.lastIndexOf("pNum");
        if (startIndex < 0) {
            AppUtils.showLongToast(this, "请扫描桩上面的二维码");
            finish();
            return;
        }
        String tne = content.substring(startIndex);
        pileNumber = null;

        // 取出 pNum=XXXXXXX&
        String[] strArray = tne.split("&");
        if (strArray != null && strArray.length >= 1) {
            String partStr = strArray[0];
            if (!AppUtils.isNullOrEmpty(partStr) && partStr.contains("=")) {
                // 按 = 切割
                String[] piled_number = partStr.split("=");
                // Only a value after '=' is taken. "pNum=" alone splits into one piece and leaves
                // pileNumber empty.
                if (piled_number != null && piled_number.length > 1) {
                    // 怀疑是桩编号
                    pileNumber = piled_number[1];
                }
            }

        } else {
            AppUtils.showLongToast(this, "请扫描桩上面的二维码");
            finish();
            return;
        }
        // An empty or missing value after "=" ends here with the prompt and finish.
        if (!AppUtils.isNullOrEmpty(pileNumber)) {
            queryPile(true, pileNumber);
        } else {
            AppUtils.showLongToast(this, "请扫描桩上面的二维码");
            finish();
        }
    }

}
