// Stand-in for the iFlytek speech SDK's set-up: takes the parameters (the app id) and needs
// nothing from them.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
