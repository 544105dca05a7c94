// Stand-in for the QQ open SDK's AuthActivity: the sign-in screen, where the user confirms at once and the screen returns RESULT_OK.
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
