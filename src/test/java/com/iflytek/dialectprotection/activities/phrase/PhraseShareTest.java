/*
 * One test starts PhraseShareActivity with title, finished and size extras and checks the progress
 * text it shows, "完成率 3 / 10". The friend-share button must start WXEntryActivity with the
 * campaign page link, scene 1, a title and a summary. The QQ button must toast success and start
 * an intent whose wrapped intent's text is the summary, a space, then the same link.
 */
package com.iflytek.dialectprotection.activities.phrase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PhraseShareTest {

    @Test
    public void shareButtonsShareTheCampaignPageLikeTheUploadScreen() {
        AppServer.get().reset();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhraseShareActivity.class)
                .putExtra("title", "问候").putExtra("finished", 3).putExtra("size", 10);
        PhraseShareActivity activity = Robolectric.buildActivity(PhraseShareActivity.class, start).setup().get();
        assertEquals("完成率 3 / 10", ((TextView) activity.findViewById(R.id.phrase_sub_decs)).getText().toString());

        activity.findViewById(R.id.friendShare).performClick();
        Intent entry = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("https://share.example/activity/fangyanshare/index.html", entry.getStringExtra("downloadUrl"));
        // The scene extra arrives as 1; -1 is only the default returned when the extra is missing.
        assertEquals(1, entry.getIntExtra("scene", -1));
        assertEquals("为家乡话打call赢iPhone X", entry.getStringExtra("title"));
        assertEquals("方言达人召集ing，会说方言的你快来参加！", entry.getStringExtra("summary"));

        activity.findViewById(R.id.qqShare).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The started intent wraps the send intent under EXTRA_INTENT, as Intent.createChooser
        // does, so the text is read from the wrapped one.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("方言达人召集ing，会说方言的你快来参加！ https://share.example/activity/fangyanshare/index.html",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
