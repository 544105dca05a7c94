package com.iflytek.dialectprotection.bean;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.iflytek.dialectprotection.activities.WebviewActivity;

/**
 * A banner menu on the index screen: its picture and where a click goes, either a screen of the
 * app or a web page.
 */
public class IndexMenu {

    @DrawableRes
    private final int image;
    /**
     * When both are set, clazz wins over web.
     */
    private Class<?> clazz;
    private String web;

    public IndexMenu(@DrawableRes int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }

    public IndexMenu setClass(Class<?> clazz) {
        this.clazz = clazz;
        return this;
    }

    public IndexMenu setWeb(String web) {
        this.web = web;
        return this;
    }

    /**
     * Opens the menu's screen, or the web page in WebviewActivity when the menu has no screen.
     */
    public void click(Context context) {
        Intent intent;
        if (clazz != null) {
            intent = new Intent(context, clazz);
        } else {
            intent = new Intent(context, WebviewActivity.class);
            // web is null here if neither setter was called.
            intent.putExtra("extra_url", web);
        }
        // A non-Activity context would need FLAG_ACTIVITY_NEW_TASK, which is not set, so context
        // must be an Activity.
        context.startActivity(intent);
    }

    /**
     * Shows a menu's picture in the banner; the banner's images are IndexMenu objects.
     */
    public static class ImImageLoader extends com.youth.banner.loader.ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Banner items that are not IndexMenu throw ClassCastException.
            imageView.setImageResource(((IndexMenu) path).getImage());
        }
    }
}
