/*
 * Declares the two sides of the index screen. The view receives menus, categories and titles from
 * the presenter. The presenter is called by the view to load menus, fetch a category and react to
 * a menu tap.
 */
package com.iflytek.dialectprotection.activities.index;

import android.content.Context;

import com.iflytek.dialectprotection.base.ResultCallback;
import com.iflytek.dialectprotection.bean.DialectCategoryMenu;
import com.iflytek.dialectprotection.bean.IndexMenu;

import java.util.List;

/**
 * 首页
 */
public class IndexContract {

    public interface View extends ResultCallback<Presenter> {

        void showCategory(String ctg, int position);

        void showTitle(String name, String code);

        void showMenus(List<IndexMenu> list);

        /**
         * position and code come back unchanged from the loadCategory call that produced the data.
         */
        void showChildMenus(List<DialectCategoryMenu.BizBean.ChildBean> data, String name, int position, String code);
    }

    public interface Presenter {
        void loadMenus();

        void onMenuClick(IndexMenu menu, Context context);

        void loadCategory(String categoryName, String title, int position);
    }
}
