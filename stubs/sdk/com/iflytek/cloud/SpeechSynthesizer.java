// Stand-in for the iFlytek speech SDK's synthesizer: a single instance that records each text it is
// asked to speak and completes it on the main looper (onSpeakBegin, then onCompleted(null)).
// Nothing is heard. Tests read the texts with getSpokenTextsForTest and clear them with
// resetForTest.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SpeechSynthesizer {
    private static final List<String> spokenTexts = new ArrayList<>();
    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context,
                                                                   final InitListener listener) {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        if (listener != null) {
            instance.handler.post(() -> listener.onInit(0));
        }
        return instance;
    }

    /** Nothing is heard, so the voice parameters are not kept. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    /** Returns 0: the text is accepted. */
    public int startSpeaking(String text, final SynthesizerListener listener) {
        synchronized (SpeechSynthesizer.class) {
            spokenTexts.add(text);
        }
        handler.post(() -> {
            listener.onSpeakBegin();
            listener.onCompleted(null);
        });
        return 0;
    }

    /** Drops the texts not yet completed. */
    public void stopSpeaking() {
        handler.removeCallbacksAndMessages(null);
    }

    public static synchronized List<String> getSpokenTextsForTest() {
        return new ArrayList<>(spokenTexts);
    }

    public static synchronized void resetForTest() {
        spokenTexts.clear();
    }
}
