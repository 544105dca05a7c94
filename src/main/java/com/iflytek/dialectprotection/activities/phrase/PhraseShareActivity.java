/*
 * Shows a share page. initView reads a title and finished/total counts from the launching Intent,
 * fills the toolbar and the completion text, and makes this activity the click listener for four
 * share buttons and a continue button. Share clicks go to ShareHelper with a per-platform target.
 * Continue and the back key both open PhraseActivity and finish this screen, so back never returns
 * to the previous activity.
 */
package com.iflytek.dialectprotection.activities.phrase;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.activities.phrase.phraseMainUI.PhraseActivity;
import com.iflytek.dialectprotection.base.BaseActivity;
import com.iflytek.dialectprotection.file.ShareHelper;

public class PhraseShareActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phrase_share;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        TextView toolbarTitle = findViewById(R.id.decs_toolbar);
        toolbarTitle.setText(intent.getStringExtra("title"));

        //获取设置完成率
        int finishedCount = intent.getIntExtra("finished",0);
        int allSize = intent.getIntExtra("size",0);
        // Missing "finished" or "size" extras default to 0. For example, 3 finished of 10 reads
        // 完成率 3 / 10, while a launch without extras reads 完成率 0 / 0.
        TextView textDecs = findViewById(R.id.phrase_sub_decs);
        textDecs.setText("完成率 " + finishedCount + " / " + allSize);

        findViewById(R.id.qqShare).setOnClickListener(this);
        findViewById(R.id.weChatShare).setOnClickListener(this);
        findViewById(R.id.friendShare).setOnClickListener(this);
        findViewById(R.id.weiBoShare).setOnClickListener(this);
        findViewById(R.id.btn_continuephrase).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each share click builds a new target object, and any id not registered in initView only
        // logs.
        switch (v.getId()) {
            case R.id.qqShare:
                ShareHelper.share(new ShareHelper.QqShareTarget(),this);
                break;
            case R.id.weChatShare:
                ShareHelper.share(new ShareHelper.WeixinShareTarget(),this);
                break;
            case R.id.friendShare:
                ShareHelper.share(new ShareHelper.WeixinTimelineShareTarget(),this);
                break;
            case R.id.weiBoShare:
                ShareHelper.share(new ShareHelper.WeiboShareTarget(),this);
                break;
            case R.id.btn_continuephrase:
                startActivity(new Intent(this, PhraseActivity.class));
                finish();
                break;
            default:
                Log.i("PhraseShareActivity", "share: no type for share");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default back handling does not also run;
        // other keys keep the base behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回时回到短语页面
            startActivity(new Intent(this,PhraseActivity.class));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
