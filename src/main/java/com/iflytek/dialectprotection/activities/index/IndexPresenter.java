/*
 * Drives the index screen. It builds the fixed list of top menus and loads category data from the
 * DialectApi service created from Retrofit. Results are pushed to the view on the main thread.
 * Right after construction, the injector calls attach, which registers this presenter with the
 * view so the view can call back into it. isLoaded is the only state kept between calls, and it
 * limits repeat loads of the "-1" category.
 */
package com.iflytek.dialectprotection.activities.index;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import retrofit2.Retrofit;

import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.activities.main.MainActivity;
import com.iflytek.dialectprotection.app.DialectApi;
import com.iflytek.dialectprotection.bean.DialectCategoryMenu;
import com.iflytek.dialectprotection.bean.IndexMenu;

import java.util.ArrayList;
import java.util.List;

public class IndexPresenter implements IndexContract.Presenter {

    /**
     * Set only when a category response carries child menus; nothing in this class clears it.
     */
    private boolean isLoaded = false;

    private final Retrofit dataSource;
    private final IndexContract.View view;

    public IndexPresenter(Retrofit dataSource, IndexContract.View view) {
        this.dataSource = dataSource;
        this.view = view;
    }

    /**
     * Called by IndexPresenter_MembersInjector straight after the factory builds the presenter.
     */
    void attach() {
        view.setPresenter(this);
    }

    @Override
    public void loadMenus() {
        // The list is fixed in code and no network call is made: one entry opens MainActivity and
        // the other opens a web address.
        List<IndexMenu> list = new ArrayList<>();
        list.add(new IndexMenu(R.drawable.pwant).setClass(MainActivity.class));
        list.add(new IndexMenu(R.drawable.ppan).setWeb("http://portal.example/"));
        view.showMenus(list);
    }

    @Override
    public void loadCategory(final String categoryName, final String title, final int position) {

        // the "-1" category is requested again only until one load has brought child menus
        if (!"-1".equals(categoryName) || !isLoaded) {
            // The request runs on the io scheduler and its callbacks on the main thread, so the
            // view methods below are called on the UI thread.
            dataSource.create(DialectApi.class).getCategory(categoryName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DialectCategoryMenu>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(DialectCategoryMenu menu) {
                            handleMenu(menu);
                        }

                        // Errors are dropped: the view gets no call and isLoaded keeps its value,
                        // so a later "-1" request is sent again.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }

                        // Only responses with code 0 are used. A non-empty child list takes
                        // priority: the category text, with null turned into "", goes to
                        // showCategory, and the children go to showChildMenus with the caller's
                        // title, position and categoryName. Without children, a non-null category
                        // text is shown as both category and title, and if that is missing too the
                        // view gets nothing. Example: loadCategory("-1", "t", 2) answered with
                        // code 0 and three children sets isLoaded, so later "-1" calls send no
                        // request.
                        public void handleMenu(DialectCategoryMenu menu) {
                            if (menu != null && menu.getCode() == 0) {
                                if (menu.getBiz() != null && menu.getBiz().getChild() != null && menu.getBiz().getChild().size() != 0) {
                                    isLoaded = true;
                                    if (menu.getBiz().getCtg() == null) {
                                        menu.getBiz().setCtg("");
                                    }
                                    view.showCategory(menu.getBiz().getCtg(), position);
                                    view.showChildMenus(menu.getBiz().getChild(), title, position, categoryName);
                                } else if (menu.getBiz() != null && menu.getBiz().getCtg() != null) {
                                    view.showCategory(menu.getBiz().getCtg(), position);
                                    view.showTitle(menu.getBiz().getCtg(), categoryName);
                                }
                            }
                        }
                    });
        }

    }

    /**
     * A null menu is ignored; otherwise the menu itself decides how to open, using the given
     * context.
     */
    @Override
    public void onMenuClick(IndexMenu menu, Context context) {
        if (menu != null) {
            menu.click(context);
        }
    }
}
