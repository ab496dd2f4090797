/*
 * Speaks text through the cloud speech synthesizer, creating and configuring it lazily on the
 * first speak call and reusing it afterwards. It passes itself as the listener for every
 * utterance, and its callbacks keep the package-visible idle flag false from onSpeakBegin until
 * onCompleted.
 */
package com.jalrodex.yunkuaichong.new_view.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class TtsPlayer implements SynthesizerListener {
    public static final String TAG = TtsPlayer.class.getSimpleName();
    private SpeechSynthesizer synthesizer;
    /**
     * True before any speech, false once speaking begins, true again after completion, including
     * completion with an error; speak itself does not check it.
     */
    boolean idle = true;
    private Context context;

    TtsPlayer(Context context){
        this.context = context;
    }

    /**
     * Called only right after the synthesizer is created, so these settings are applied once for
     * its lifetime.
     */
    private void configure() {
        synthesizer.setParameter("voice_name", "aisxmeng");
        synthesizer.setParameter("speed", "50");
        synthesizer.setParameter("volume", "90");
        synthesizer.setParameter("engine_type", "cloud");
    }

    /**
     * Does nothing if speak was never called, since the synthesizer is created only there.
     */
    public void stop(){
        if(synthesizer!=null){
            synthesizer.stopSpeaking();
        }
    }

    public void speak(String text) {
        if(synthesizer==null){
            // Created on first use, so the constructor only stores the context.
            synthesizer = SpeechSynthesizer.createSynthesizer(context,null);
            configure();
        }

        synthesizer.startSpeaking(text, this);
    }

    @Override
    public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
        Log.d(TAG, "onBufferProgress");
    }

    @Override
    public void onCompleted(SpeechError error) {
        // error is null when speaking finished normally
        if (error != null) {
            Log.e(TAG, error.getErrorDescription());
        }
        Log.d(TAG, "onCompleted");
        idle = true;
    }

    @Override
    public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
    }

    @Override
    public void onSpeakBegin() {
        Log.d(TAG, "onSpeakBegin");
        idle = false;
    }

    @Override
    public void onSpeakPaused() {
        Log.d(TAG, "onSpeakPaused");
    }

    @Override
    public void onSpeakProgress(int arg0, int arg1, int arg2) {
    }

    @Override
    public void onSpeakResumed() {
    }
}
