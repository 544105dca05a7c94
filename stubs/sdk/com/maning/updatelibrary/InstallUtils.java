// Stand-in for the update library's InstallUtils (MNUpdateAPK): only the browser download the app calls.
package com.maning.updatelibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class InstallUtils {

    /** Opens the download address in the browser. */
    public static void installAPKWithBrower(Context context, String downloadUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
