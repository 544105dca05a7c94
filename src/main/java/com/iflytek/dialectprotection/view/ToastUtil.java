package com.iflytek.dialectprotection.view;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /** Shows a short toast; a null context shows nothing. */
    public static void show(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
