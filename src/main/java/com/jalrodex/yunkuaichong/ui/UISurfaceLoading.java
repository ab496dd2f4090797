/*
 * Launch screen that plays the bundled video_loading clip on a SurfaceView, then opens the user
 * guide on first run or the main screen otherwise. create sizes the surface and registers this
 * class as its callback. Playback begins in surfaceCreated, and the player is released on
 * completion, in surfaceDestroyed and in onDestroy, with playbackStarted limiting start and
 * release to once each. If the clip cannot be prepared or started, the next page opens at once.
 */
package com.jalrodex.yunkuaichong.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.util.AppUtils;

public class UISurfaceLoading extends BaseActivity implements SurfaceHolder.Callback {
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private LinearLayout loadingLayout;
    private boolean playbackStarted = false;

    private void adjustSurfaceSize() {
        int screenHeight = AppUtils.getScreenHeight(UISurfaceLoading.this);// 获取屏幕高度
        // Keeps the 752:1344 ratio of the fixed buffer size: a 1920-pixel-high screen gives
        // ceil(1920 × 752 / 1344) = ceil(1074.29) = 1075 pixels wide.
        int screenWidth = (int) Math.ceil(screenHeight * 752.0 / 1344.0);// 求出定比缩放后的宽度

        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        lp.height = screenHeight;
        lp.width = screenWidth;
        surfaceView.setLayoutParams(lp);
    }
    
    private void startPlayback() {
        // Keeps a repeated surfaceCreated from starting a second player while playback is marked
        // as started.
        if (!playbackStarted) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // setDisplay needs the holder's surface to exist, which is why playback starts from
            // surfaceCreated rather than from create.
            mediaPlayer.setDisplay(surfaceHolder);
            try {
                Uri uri = Uri.parse("android.resource://" + getPackageName()
                        + "/" + R.raw.video_loading);
                mediaPlayer.setDataSource(UISurfaceLoading.this, uri);
                mediaPlayer.prepare();
                mediaPlayer.start();
                playbackStarted = true;
            } catch (Exception e) {
                e.printStackTrace();
                // playbackStarted is still false here, so releasePlayer will not release this
                // player a second time.
                mediaPlayer.release();
                openNextPage();
                return;
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releasePlayer();
                    openNextPage();
                }
            });
        }
    }

    private void openNextPage() {
                    // Posted with a 50 ms delay on the base messageHandler; jumpToPage with
                    // isFinish true closes this screen and the tracked stack. The first flag
                    // defaults to true, so a fresh install goes to the guide until
                    // UserGuiderActivity stores false.
                    messageHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (MyApplication.getInstance().readBoolean("first",true))
			                    jumpToPage(UserGuiderActivity.class, null, true);
			                else jumpToPage(MainActivity.class, null, true);
						}
					}, 50l);
    }

    private void releasePlayer() {
        if (playbackStarted) {
            // Cleared before releasing, so later calls from surfaceDestroyed or onDestroy skip the
            // already released player.
            playbackStarted = false;
            if(mediaPlayer.isPlaying()){
            	mediaPlayer.stop();     
            }
            mediaPlayer.release();
        }
    }
    
    @Override
    protected void create() {
    	MyApplication.getInstance().loadDisplayMetrics(UISurfaceLoading.this);
        MyApplication.getInstance().initServices();
        
        setContentView(R.layout.activity_video_loading);
        surfaceView = (SurfaceView) findViewById(R.id.surface);
        loadingLayout = (LinearLayout) findViewById(R.id.ly_loading);
        adjustSurfaceSize();
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(UISurfaceLoading.this);
        surfaceHolder.setFixedSize(752, 1344);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Finishes at once when the activity is launched into a task that already has other
        // activities beneath it.
        if(!isTaskRoot()){
        	finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, which then cancels requests and runs the destroy hook.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPlayback();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releasePlayer();
    }

	@Override
	protected void resume() {
		
	}

	@Override
	protected void stop() {
		
	}
}
