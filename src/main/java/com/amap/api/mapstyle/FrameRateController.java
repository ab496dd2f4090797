/*
 * Drives a GLRenderView's render requests from one background RenderThread, so the view renders in
 * bursts instead of continuously. startRendering swaps in a fresh thread that opens with a
 * 90-frame burst, requestFrames resets the pending count and wakes the thread, and stopRendering
 * clears the count and sets quit. After each burst the thread tapers through 10, 5 and 2
 * frames-per-second phases, then either ticks every 10 s or calls doWait, depending on continuous.
 * Replacing renderThread happens under lock, and the thread's flags are volatile because it reads
 * them between sleeps.
 */
package com.amap.api.mapstyle;

import com.amap.api.view.GLRenderView;
import com.autonavi.amap.mapcore.SingalThread;

public class FrameRateController {
    private int frameRate = 30;
    /**
     * Sleep between burst frames; integer division, so the default 30 gives 33 ms.
     */
    private int frameIntervalMs = 1000 / frameRate;
    private boolean continuous = false;
    private Object lock = new Object();


    RenderThread renderThread;
    GLRenderView glView;

    public FrameRateController(GLRenderView glView) {
        this.glView = glView;
    }

    /**
     * Clearing pendingFrames first makes renderContinuously drop out at its next check, and quit
     * ends the run loop. The interrupt turns a pending sleep into an InterruptedException, which
     * run catches before testing quit again.
     */
    public void stopRendering() {
        try {
            synchronized (lock) {
                if (renderThread != null) {
                    renderThread.clearPending();
                    renderThread.quit = true;
                    if(renderThread.isAlive()){
                        try {
                            renderThread.interrupt();
                            renderThread = null;
                        } catch (Exception t) {

                        }

                    }
                }

            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Non-positive rates are ignored, which keeps the division off zero; 60 gives 16 ms, and any
     * rate above 1000 gives 0 ms with no sleep.
     */
    public void setFrameRate(int rate) {
        if (frameRate != rate && rate > 0) {
            frameIntervalMs = 1000 / rate;
            frameRate = rate;
        }
    }


    public void startRendering() {
        try {
            synchronized (lock) {
                if (renderThread != null) {
                    if (renderThread.isAlive()) {
                        renderThread.quit = true;
                        try {
                            renderThread.interrupt();
                            renderThread = null;
                        } catch (Exception e) {
                        }
                    }
                }

                renderThread = new RenderThread();
                renderThread.start();
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Ignored when there is no thread or it is paused. The count replaces frames still pending
     * rather than adding to them: with 5 left, requestFrames(20) leaves 20.
     */
    public void requestFrames(int count) {
        try {
            synchronized (lock) {
                if (renderThread != null) {
                    if (!renderThread.paused) {
                        renderThread.wake(count);
                    }
                }
            }
        }catch (NullPointerException npt){
        }
    }


    public boolean isStopped() {
        synchronized (lock) {
            return (renderThread != null ? renderThread.paused : true);
        }
    }

    private class RenderThread extends SingalThread {

        volatile int pendingFrames = 0;
        volatile boolean quit = false;
        volatile boolean paused = false;
        private int sleepInterval = 100;

        public RenderThread() {
            // Opening burst: 90 frames at the default 33 ms is about 3 s.
            pendingFrames = 90;
            logTag = "render";
        }

        private void wake(int count) {
            if (!paused) {
                pendingFrames = count;
                doAwake();
            }
        }

        /**
         * Polls every sleepInterval and requests a render every time/sleepInterval polls,
         * returning after frames renders; with -1 it never counts. Example renderFor(5, 200):
         * steps is 2, so renders fall on every second 100 ms poll and the fifth comes after about
         * 900 ms. The loop also exits as soon as pendingFrames turns positive.
         */
        private void renderFor(int frames, int time) throws InterruptedException {

            int timeout = 0;
            int steps = (time / sleepInterval);
            int sumFrames = 0;
            while (pendingFrames <= 0 && !paused) {
                timeout++;
                if (timeout >= steps) {
                    if (frames != -1) {
                        sumFrames++;
                    }
                    glView.requestRender();
                    timeout = 0;
                }

                if (frames != -1 && sumFrames >= frames) {
                    return;
                }

                sleep(sleepInterval);
            }
        }

        private void renderContinuously() throws InterruptedException {
            while (pendingFrames > 0 && !paused) {
                glView.requestRender();
                if (pendingFrames > 0) {
                    pendingFrames--;
                }
                sleep(frameIntervalMs);
            }
        }

        public void clearPending() {
            pendingFrames = 0;
        }

        /**
         * Each pass runs any burst and then steps down through the slower phases; a positive count
         * after a phase restarts the pass at the burst. An interrupt aborts only the current pass,
         * and only quit ends the loop.
         */
        @Override
        public void run() {
            while (!quit) {
                try {
                    renderContinuously();
                    renderFor(30, 100); // 3秒 10fps
                    if (pendingFrames > 0 && !paused) {
                        continue;
                    }
                    renderFor(5, 200); // 1秒 5fps
                    if (pendingFrames > 0 && !paused) {
                        continue;
                    }
                    renderFor(2, 500); // 1秒 2fps
                    if (pendingFrames > 0 && !paused) {
                        continue;
                    }
                    if (continuous) {
                        renderFor(-1, 10000);
                        if (pendingFrames > 0 && !paused) {
                            continue;
                        }
                    } else {
                        doWait();
                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
