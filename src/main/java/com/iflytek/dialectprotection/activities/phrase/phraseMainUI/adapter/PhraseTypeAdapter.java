/*
 * Binds phrase categories to rows of a RecyclerView and opens the chosen category. Each row shows
 * the category name and a finished/total count, and its click listener carries that row's
 * Category. A click checks the stored sign-in flag: without it the user goes to LoginActivity with
 * the category and a source marker; otherwise the user goes straight to PhraseSubActivity.
 * setCategories swaps the whole list and redraws every row.
 */
package com.iflytek.dialectprotection.activities.phrase.phraseMainUI.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.activities.login.LoginActivity;
import com.iflytek.dialectprotection.activities.phrase.phraseSubUI.PhraseSubActivity;
import com.iflytek.dialectprotection.bean.PhraseTypeBean;
import com.iflytek.dialectprotection.bean.PhraseTypeBean.BizBean.Category;
import com.iflytek.dialectprotection.file.PrefsHelper;

import java.util.List;

public class PhraseTypeAdapter extends RecyclerView.Adapter<PhraseTypeAdapter.TypeViewHolder> {
    private List<Category> categories;
    /**
     * Used to inflate rows, read preferences and start activities; PhraseActivity passes itself
     * here.
     */
    private Context context;

    public PhraseTypeAdapter(List<Category> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //创建新View，被LayoutManager所用
        View view = LayoutInflater.from(context).inflate(R.layout.phrase_type_item_layout, parent, false);
        return new TypeViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TypeViewHolder holder, int position) {
        //将数据与界面进行绑定的操作
        Category category = categories.get(position);
        holder.titleView.setText(category.getCname());
        // Shows progress as finished over total; for example, 3 finished out of 10 gives "3/10".
        holder.descView.setText(category.getFinished() + "/" + category.getTotal());
        // A new listener is set on each bind, so a recycled row never opens the category it showed
        // before.
        holder.layoutView.setOnClickListener(new ItemClickListener(category, context));
    }

    @Override
    public int getItemCount() {
        //获取数据的数量
        return categories == null ? 0 : categories.size();
    }


    class TypeViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descView;
        LinearLayout layoutView;

        //子项视图的缓存
        TypeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.phrase_title);
            descView = itemView.findViewById(R.id.phrase_decs);
            layoutView = itemView.findViewById(R.id.phrase_type_layout);
        }
    }

    /**
     * 替换列表数据并刷新界面
     *
     * @param categoryList 短语的种类列表
     */
    public void setCategories(List<PhraseTypeBean.BizBean.Category> categoryList) {
        // The list is held by reference; it is not copied.
        this.categories = categoryList;
        // 如果没有这句，是不会刷新列表的
        notifyDataSetChanged();
    }

    private static class ItemClickListener implements View.OnClickListener {
        private final Category category;
        private final Context context;

        ItemClickListener(Category category, Context context) {
            this.category = category;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Only the exact string "true" counts as signed in; a missing or different value sends
            // the user to login.
            if (!"true".equals(PrefsHelper.getInstance(context).getString("isSignedIn"))) {
                // 未登录时先跳转到登录界面
                Intent intent = new Intent(context, LoginActivity.class);
                // The category goes under the same "bean" key as in the signed-in branch, together
                // with LoginActivity's phrase marker.
                intent.putExtra("bean", category);
                intent.putExtra("isFrom", LoginActivity.Companion.getFromPhrase());
                context.startActivity(intent);
            } else {
                // 有登录信息时，实际跳转的位置
                Intent intent = new Intent(context, PhraseSubActivity.class);
                intent.putExtra("bean", category);
                context.startActivity(intent);
            }
        }
    }
}
