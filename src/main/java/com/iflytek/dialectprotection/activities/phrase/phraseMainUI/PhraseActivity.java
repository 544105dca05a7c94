/*
 * Shows the list of phrase categories for the signed-in user. initView builds the screen's
 * injector, which creates the presenter and stores it in this activity. Every onResume then asks
 * the presenter for categories using the user id from preferences, and the presenter calls
 * showPhraseTypes back on the main thread. The first result creates the list adapter, later
 * results replace its data, and an empty or null result closes the screen.
 */
package com.iflytek.dialectprotection.activities.phrase.phraseMainUI;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.activities.phrase.phraseMainUI.adapter.PhraseTypeAdapter;
import com.iflytek.dialectprotection.app.AppsApplication;
import com.iflytek.dialectprotection.base.BaseActivity;
import com.iflytek.dialectprotection.bean.PhraseTypeBean;
import com.iflytek.dialectprotection.file.PrefsHelper;

import java.util.List;

public class PhraseActivity extends BaseActivity implements View.OnClickListener, PhraseContract.PhraseView {
    PhrasePresenterImpl presenter;
    private RecyclerView recyclerView;

    @Override
    protected void initView() {
        findViewById(R.id.main_back).setOnClickListener(this);

        // 当前界面的注入器
        PhraseInjector injector = PhraseComponent
                .builder()
                .appComponent(((AppsApplication) getApplication()).getAppComponent())
                // PhraseModule 类的构造参数是 PhraseView view
                .contractModule(new PhraseModule(this))
                .build();
        // This must happen before onResume, because onResume calls requestPhraseTypes on the field
        // this fills; without it that call throws a NullPointerException.
        injector.inject(this);

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        String userId = PrefsHelper.getInstance(this).getString("userid");
        // The request is made on every resume, not just once, so the counts reload each time the
        // screen comes back to the foreground.
        presenter.requestPhraseTypes(userId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phrase;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showPhraseTypes(List<PhraseTypeBean.BizBean.Category> list) {
        if (list != null && list.size() > 0) {
            // After the first load the adapter is reused, so the list updates in place instead of
            // being rebuilt.
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter == null) {
                PhraseTypeAdapter typeAdapter = new PhraseTypeAdapter(list, this);
                recyclerView.setAdapter(typeAdapter);
            } else {
                PhraseTypeAdapter typeAdapter = (PhraseTypeAdapter) adapter;
                typeAdapter.setCategories(list);
            }
        } else {
            // A null or empty list counts as a failed load: the user sees a toast and the activity
            // finishes.
            Log.i("PhraseActivity", "showList: null");
            Toast.makeText(this, R.string.data_failed_toast, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void setPresenter(PhraseContract.PhrasePresenter presenter) {
        // The presenter's attachView calls this during injection, before inject assigns the same
        // instance again. The cast requires a PhrasePresenterImpl.
        this.presenter = (PhrasePresenterImpl) presenter;
    }
}
