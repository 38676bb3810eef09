/*
 * Shows the main screen's search header as a search box that cannot be typed in, plus a side-menu
 * button, a home button and a search button. Focusing the box opens the search screen.
 * `loadSearchBoxAD` loads a keyword list from a contents file, sorts it, and puts the first
 * entry's title into the box, with the entry kept as the box's tag. The search button and
 * `startSearchActivity()` both read that tag. The search button acts on the tag's type: it runs a
 * keyword search, opens a category, or opens a link. The home button returns to the intro
 * activity.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.SearchBoxKeyword;
import net.sytador.common.jsonentity.SearchBoxKeywordList;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.BannerSortable;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.BannerSortHelper;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * main 화면 상단 검색바
 */
public class MainSearchHeaderView extends RelativeLayout implements View.OnClickListener {

    /**
     * Type codes compared against `SearchBoxKeyword.getType()` in `searchOnClick`; any other value
     * makes the search button do nothing.
     */
    private static final String TYPE_KW = "KW"; // 키워드
    private static final String TYPE_LC = "LC"; // 카테고리
    private static final String TYPE_AD = "AD"; // 링크

    private ImageButton mSideBtn;
    private ImageButton mHomeBtn;
    private EditText mSearchEdit;
    private ImageButton mSearchBtn;

    public MainSearchHeaderView(Context context) {
        super(context);
        init();
    }

    public MainSearchHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout into this view, so every `findViewById` below searches that inflated
     * layout.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_main_search_header, this, true);

        mSideBtn = (ImageButton)findViewById(R.id.home_left_menu_button);
        mHomeBtn = (ImageButton)findViewById(R.id.home_q_button);
        mSearchEdit = (EditText)findViewById(R.id.search_input_edit);
        // With no input type and no key listener, no keyboard opens and no text can be entered, so
        // the box only acts as a trigger and as a place to show the promoted title.
        mSearchEdit.setInputType(InputType.TYPE_NULL);
        mSearchEdit.setKeyListener(null);
        mSearchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus is cleared before launching, so the box can gain focus again when the
                    // user returns and start the search screen a second time.
                    mSearchEdit.clearFocus();
                    startSearchActivity();
                }
            }
        });
        mSearchBtn = (ImageButton)findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);
        mHomeBtn.setOnClickListener(this);
    }

    public ImageButton getSideMenuBtn(){
        return mSideBtn;
    }

    /**
     * Exposes the box, whose tag may hold the `SearchBoxKeyword` chosen by `setSearchBoxAD`.
     */
    public EditText getmSearchEdit(){
        return mSearchEdit;
    }

    /**
     * Requests `SearchBoxKeywordList` from the contents manager, with this view passed as the
     * first argument; any exception thrown while making the request is only printed.
     */
    public void loadSearchBoxAD() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(MainSearchHeaderView.this,
                    "ContentsRecommandSearchKeywordInfo2",
                    "Contents_SearchBoxAD2.json",
                    SearchBoxKeywordList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean result, int resultCode, ContentsLoadData loadData, T resultClass) {
                            // The result is cast without a type check and may be null, for example
                            // when loading failed, so it is null-checked before use.
                            SearchBoxKeywordList searchKeywordInfoList2 = (SearchBoxKeywordList) resultClass;

                            if (searchKeywordInfoList2 != null) {
                                ArrayList<BannerSortable> list = searchKeywordInfoList2.getTotalList();

                                // A null or empty list leaves the box text and tag unchanged.
                                if (list != null && list.size() > 0) {
                                    setSearchBoxAD(list);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSearchBoxAD(ArrayList<BannerSortable> searchKeywordList) {
        // Only the first entry of the sorted list is used; if sorting yields no entries, nothing
        // is shown.
        BannerSortHelper<SearchBoxKeyword> sortHelper = new BannerSortHelper<SearchBoxKeyword>(getContext(), searchKeywordList);

        if (sortHelper.getSortedList() != null && sortHelper.getSortedList().size() > 0) {
            SearchBoxKeyword keywordInfo = sortHelper.getSortedList().get(0);

            if (keywordInfo != null) {
                mSearchEdit.setText(keywordInfo.getTitle());
                // The tag carries the whole keyword object, so `searchOnClick` and
                // `startSearchActivity()` can read its type, title and link later.
                mSearchEdit.setTag(keywordInfo);
            }
        }
    }

    /**
     * Returns without acting when no keyword has been loaded or its type is empty; this check also
     * keeps a null type out of the string switch, which would throw a NullPointerException.
     */
    protected void searchOnClick() {
        SearchBoxKeyword keywordInfo = (SearchBoxKeyword) mSearchEdit.getTag();

        if (keywordInfo == null || TextUtils.isEmpty(keywordInfo.getType())) {
            return;
        }

        switch (keywordInfo.getType()) {
            case TYPE_KW:
                // The keyword is saved to preferences before the results screen opens.
                PreferenceManager.getInstance(getContext()).setSearchKeyword(keywordInfo.getTitle());
                startSearchKeywordActivity(keywordInfo.getTitle());
                break;
            case TYPE_LC:
                // The displayed category name is resolved through `LanguageDataHelper` from the
                // entry's link and title under the "CategoryMultiLang" contents key.
                String name = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang"
                        , keywordInfo.getLink(), keywordInfo.getTitle());
                // The link is passed as the category value and -1 as `enableThirdDepth`.
                startSearchCategoryActivity(name, keywordInfo.getLink(), -1);
                break;
            case TYPE_AD:
                AppUtils.startActivityWithUrl(getContext(), keywordInfo.getLink());
                break;
        }
    }

    private void startSearchCategoryActivity(String title, String categories, int enableThirdDepth) {
        Intent intent = new Intent(getContext(), SearchCategoryActivity.class);
        // The depth travels as a string, so -1 becomes "-1" inside the `SearchInfo` extra named
        // "searchHistory".
        intent.putExtra("searchHistory", new SearchInfo(String.valueOf(enableThirdDepth), categories, title));
        getContext().startActivity(intent);
    }

    private void startSearchKeywordActivity(String keyword) {
        Intent intent = new Intent(getContext(), SearchTotalActivity.class);
        intent.putExtra("keyword", keyword);
        getContext().startActivity(intent);
    }

    private void goHomeActivity(){
        Intent homeIntent = new Intent(getContext(), IntroBannerActivity.class);
        // `CLEAR_TOP` plus `SINGLE_TOP` means that if the intro activity is already in the task,
        // the activities above it are finished and the existing instance receives the intent
        // instead of a new one being created.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getContext().startActivity(homeIntent);
    }

    /**
     * The keyword extras are added only when the tag holds a `SearchBoxKeyword`, so before any
     * load the search screen opens without "adLink" or "hint". The context must be an `Activity`,
     * because the result is requested through `startActivityForResult`.
     */
    public void startSearchActivity(){
        SearchBoxKeyword keyword = null;
        if(mSearchEdit.getTag() instanceof SearchBoxKeyword) {
            keyword = (SearchBoxKeyword)mSearchEdit.getTag();
        }

        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("imagePV", "2343"); // PV 세팅
        if(keyword != null) {
            intent.putExtra("adLink", keyword.getLink());
            intent.putExtra("hint", keyword.getTitle());
        }

        ((Activity) getContext()).startActivityForResult(intent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
    }

    /**
     * Same launch as the no-argument version, but it passes an explicit keyword and never adds the
     * tag's "adLink" or "hint".
     */
    public void startSearchActivity(String keyword){

        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("imagePV", "2343"); // PV 세팅
        ((Activity) getContext()).startActivityForResult(intent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        // Tracking data is reset to empty strings before the keyword action runs. When this header
        // sits inside `SearchCategoryActivity`, that activity is finished after the new screen is
        // started.
        if (v == mSearchBtn) {
            PreferenceManager.getInstance(getContext()).setTrackingData("", "");
            searchOnClick();

            if (getContext() instanceof net.sytador.common.shopping.search.activity.SearchCategoryActivity) {
                ((Activity) getContext()).finish();
            }
        } else if (v == mHomeBtn){
            goHomeActivity();
        }
    }

}
