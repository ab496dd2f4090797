// Stand-in for the iFlytek speech SDK's engine start-up listener (0 means ready).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
