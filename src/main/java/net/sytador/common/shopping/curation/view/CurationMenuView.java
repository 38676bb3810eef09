package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.camera.fragment.WebFragment;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.data.TopMenuData;
import net.sytador.common.shopping.curation.fragment.PostFragment;
import net.sytador.common.shopping.curation.fragment.ThemeFragment;

/**
 * Tab menu of the shopping talk. Each tab has its contents fragment, made on first selection by the
 * tab's type: THEME the theme list, POST the post grid, WEB and ITEM the tab's page. Selecting a tab
 * hands its fragment to the listener, which shows it.
 */
public class CurationMenuView extends LinearLayout {
    private TabMenuClickListener mMenuClickListener;
    private ArrayList<TopMenuData.TabData> mTabList = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private int mCurrentIndex = -1;

    public interface TabMenuClickListener {
        void onClick(Fragment fragment);
    }

    public CurationMenuView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public CurationMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMenuClickListener(TabMenuClickListener listener) {
        mMenuClickListener = listener;
    }

    /**
     * Builds one tab for each entry of the menu. Fragments made for an earlier menu are dropped.
     */
    public void bindData(TopMenuData menuData) {
        removeAllViews();
        mTabList.clear();
        mFragments.clear();
        mCurrentIndex = -1;
        if (menuData == null || menuData.getTabList() == null) {
            return;
        }

        for (TopMenuData.TabData tab : menuData.getTabList()) {
            if (tab == null) {
                continue;
            }
            final int index = mTabList.size();
            mTabList.add(tab);
            mFragments.add(null);

            TextView tabView = new TextView(getContext());
            tabView.setText(tab.getTitle());
            tabView.setGravity(Gravity.CENTER);
            tabView.setSingleLine(true);
            tabView.setTextColor(getResources().getColorStateList(R.color.curation_menu_text));
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setTabIndex(index);
                }
            });
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Selects the tab at index and hands its fragment to the listener. An index out of range is
     * ignored.
     */
    public void setTabIndex(int index) {
        if (index < 0 || index >= mTabList.size()) {
            return;
        }
        mCurrentIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }

        Fragment fragment = mFragments.get(index);
        if (fragment == null) {
            fragment = createFragment(mTabList.get(index));
            mFragments.set(index, fragment);
        }
        if (mMenuClickListener != null) {
            mMenuClickListener.onClick(fragment);
        }
    }

    /**
     * Selects the tab whose shopping-talk uri the given uri holds, or the first tab when none does.
     */
    public void setTabIndex(String uri) {
        int index = 0;
        if (!TextUtils.isEmpty(uri)) {
            String lowerUri = uri.toLowerCase();
            for (int i = 0; i < mTabList.size(); i++) {
                String tabUri = mTabList.get(i).getTabUri();
                if (!TextUtils.isEmpty(tabUri) && lowerUri.contains(tabUri.toLowerCase())) {
                    index = i;
                    break;
                }
            }
        }
        setTabIndex(index);
    }

    /**
     * Scrolls the shown tab's contents back to the top.
     */
    public void scrollTop() {
        if (mCurrentIndex >= 0 && mFragments.get(mCurrentIndex) instanceof ContentsControllable) {
            ((ContentsControllable) mFragments.get(mCurrentIndex)).scrollTop();
        }
    }

    private Fragment createFragment(TopMenuData.TabData tab) {
        String type = tab.getType() == null ? "" : tab.getType().toUpperCase();
        if ("THEME".equals(type)) {
            return new ThemeFragment();
        } else if ("POST".equals(type)) {
            return new PostFragment();
        } else if (!TextUtils.isEmpty(tab.getUrl())) {
            return WebFragment.create(tab.getUrl());
        }
        return null;
    }
}
