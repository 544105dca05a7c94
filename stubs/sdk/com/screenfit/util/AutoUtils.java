// Stand-in for the screenfit AutoUtils design-size setup: a no-op, because the app's layouts are written in dp and no view is scaled through it.
package com.screenfit.util;

import android.content.Context;

public class AutoUtils {

    public static void setSize(Context context, float designWidth) {
    }
}
