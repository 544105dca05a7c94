// Stand-in for the speech SDK's InitListener: told once the (stand-in) recognizer is ready.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
