/*
 * Supplies the pages of a swipeable list of phrase themes: one page per theme, plus a blank
 * trailing page that the constructor appends as a theme with id -1. instantiateItem fills each
 * real page with the subject, a "NO." sort number and a next button that shares one click
 * listener, then tags the view with its position. markFinished uses that tag and the first
 * container seen to recolor a page already on screen. instantiateItem colors finished themes
 * whenever a page is rebuilt, so both paths read the same finished flag.
 */
package com.iflytek.dialectprotection.activities.phrase.phraseSubUI.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.bean.PhraseSubBean;
import com.iflytek.rxtextview.RxTextView;

import java.util.List;

public class PhraseSubPagerAdapter extends PagerAdapter {
    private List<PhraseSubBean.BizBean.Theme> themes;
    private ViewGroup container;
    private View.OnClickListener itemClickListener;
    private View emptyView;

    public PhraseSubPagerAdapter(List<PhraseSubBean.BizBean.Theme> themes, View.OnClickListener itemClickListener) {
        // The caller's list is changed in place, so five themes become six pages; the placeholder
        // is added only here, not by setThemes.
        this.themes = themes;
        //填充一个空的条目（id 为 -1 的占位数据）
        this.themes.add(new PhraseSubBean.BizBean.Theme(-1));
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return null == themes ? 0 : themes.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    public boolean isPlaceholder(int position) {
        // Returns false for an empty list; a position outside the list throws.
        return null != themes && themes.size() != 0 && themes.get(position).getId() == -1;
    }

    //获取真实的条目个数，不包含占位数据
    public int getRealCount() {
        // Assumes the last entry is the placeholder: six entries give 5, and an empty list gives
        // -1.
        return themes.size() - 1;
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup viewGroup, int i) {
        if (null == themes || themes.size() == 0) return new View(viewGroup.getContext());
        // Remembers the first container so markFinished can later find page views by their position tag.
        if (null == container) {
            container = viewGroup;
        }
        Context context = viewGroup.getContext();
        PhraseSubBean.BizBean.Theme theme = themes.get(i);
        View rootView;
        if (theme.getId() != -1) {
            rootView = LayoutInflater.from(context).inflate(R.layout.view_pager_item_layout, viewGroup, false);
            RxTextView phraseDecs = rootView.findViewById(R.id.decs);
            phraseDecs.setText(theme.getSubject());

            if (theme.isFinished()) {
                phraseDecs.setTextColor(context.getResources().getColor(R.color.phrase_finish_color));
            }

            TextView phraseNo = rootView.findViewById(R.id.number);
            phraseNo.setText("NO." + theme.getSortNo());

            TextView phraseNext = rootView.findViewById(R.id.next);
            phraseNext.setOnClickListener(itemClickListener);

            // markFinished finds pages by this boxed Integer tag, so it must equal the adapter
            // position.
            rootView.setTag(i);
            viewGroup.addView(rootView);
        } else {
            // One blank view is created lazily and reused for the placeholder; it is never added
            // to the container.
            if (null == emptyView) {
                emptyView = new View(context);
            }
            rootView = emptyView;
        }
        return rootView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void setThemes(List<PhraseSubBean.BizBean.Theme> themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    public int countFinished() {
        int i = 0;
        for (PhraseSubBean.BizBean.Theme theme : themes) {
            if (theme.isFinished()) {
                i++;
            }
        }
        return i;
    }

    public void markFinished(int position) {
        // Returns before setting the flag when no page has been built yet, so in that case the
        // theme stays unfinished.
        if (position < 0 || position >= themes.size()) return;
        if (null == container) return;
        themes.get(position).setFinished(1);
        // A page not currently in the container is skipped here; its color comes from isFinished
        // when it is next instantiated.
        View childAt = container.findViewWithTag(position);
        if (null != childAt) {
            RxTextView phraseDecs = childAt.findViewById(R.id.decs);
            if (null != phraseDecs) {
                phraseDecs.setTextColor(container.getContext().getResources().getColor(R.color.phrase_finish_color));
            }
        }
    }

    public int countFinishedThemes() {
        int count = 0;
        for (PhraseSubBean.BizBean.Theme theme : themes) {
            if (theme.isFinished()) {
                count++;
            }
        }
        return count;
    }

    public PhraseSubBean.BizBean.Theme getTheme(int position) {
        // Out-of-range positions fall back to the first theme; an empty list still throws.
        return position >=0 && position < themes.size() ? themes.get(position) : themes.get(0);
    }
}
