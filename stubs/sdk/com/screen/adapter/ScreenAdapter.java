// Stand-in for the ScreenAdapter density adapter: a no-op, because the app's layouts are written in dp and rewriting the shared display density would shrink every later screen.
package com.screen.adapter;

import android.content.Context;

public class ScreenAdapter {

    public static void adapt(Context context, float designWidth) {
    }
}
