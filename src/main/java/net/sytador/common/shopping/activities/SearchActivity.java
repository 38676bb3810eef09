/*
 * Runs a search screen: after the enter animation delay it looks up the views, then fills a list
 * with recent keywords from preferences and recommended keywords from downloaded contents. Typing
 * non-blank text sends an autocomplete request, and its reply replaces the list with matched
 * server keywords and highlight positions. Clearing the text reloads the recommended list. A
 * search from the keyboard, the search button or a list tap trims the keyword, saves it to
 * preferences and opens the web search page, then closes. init() must run before initListView()
 * and before the text watcher fires, since both use the views and adapter it sets up.
 */
package net.sytador.common.shopping.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.jsonentity.KeywordSearchDataList;
import net.sytador.common.shopping.ContentsLanguageMap;
import net.sytador.common.shopping.search.adapter.SearchResultAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.ImageSearchLogManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.ClickableImageButton;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.utils.UriHelper;

public class SearchActivity extends EventBusActivity {

    // 최근 검색 단어들을 보여줄 개수
    private final int AC_KEYWORD_MAX_COUNT = 10;

    private EditText mSearchEdit;

    private ClickableImageButton mSearchEditDelBtn;
    private ClickableImageButton mLogo;
    private TextView mClearHistoryButton;
    private ClickableImageButton mGoSearchButton;

    // 최근 디바이스에 저장된 검색어들
    private String mSearchWords;
    // 키보드와 함께 결과 리스트에 보여줄 리스트
    private ArrayList<String> mKeywordHistoryList = new ArrayList<String>();
    /**
     * Start index of the typed keyword within each autocomplete entry, or -1 where it is absent;
     * rebuilt for every accepted autocomplete reply and handed to the adapter for highlighting.
     */
    private ArrayList<Integer> searchResultLocList;

    private RecyclerView mSearchRecyclerView;
    private SearchResultAdapter mRecyclerAdapter;

    private Button mSearchQrBtn;

    // 본 클래스로부터 받은 intent
    private String mKeyword;
    private String mHint;
    private String mAdLink, imagePV;
    /**
     * Last non-blank trimmed text seen by the watcher; showSearchResultListView reads its value
     * and length, so it is set before each autocomplete request is sent.
     */
    private String mSearchKeyword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fade in over a held previous screen; finish() pairs this with no exit animation.
        overridePendingTransition(R.anim.fragment_fade_in, R.anim.hold);
        super.onCreate(null);

        setContentView(R.layout.shopping_activity_search);

        // Launch extras: keyword prefills the field, hint is shown only when there is no keyword,
        // adLink is opened when an empty search is submitted, and imagePV is forwarded to the crop
        // screen after an image pick.
        mKeyword = getIntent().getStringExtra("keyword");
        mHint = getIntent().getStringExtra("hint");
        mAdLink = getIntent().getStringExtra("adLink");
        imagePV = getIntent().getStringExtra("imagePV");

        // 중간 애니메이션 시간만큼 지연 후 초기화
        new Handler().postDelayed(() -> {
            // Views are looked up only inside this delayed runnable, so the view fields stay null
            // until it runs; initListView must come second because it ends in code that uses
            // mRecyclerAdapter.
            init();
            initListView();
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }


    private void init() {
        mSearchEdit = (EditText) findViewById(R.id.search_input_edit);
        mSearchEdit.requestFocus();
        // On the search key, empty text opens adLink and closes the screen when an ad link was
        // passed, and otherwise does nothing; returning false leaves the default editor action
        // handling in place.
        mSearchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = v.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    if (!TextUtils.isEmpty(mAdLink)) {
                        AppUtils.startActivityWithUrl(SearchActivity.this, mAdLink);
                        finish();
                    }
                } else {
                    goSearch(keyword, false);
                }
            }

            return false;
        });

        // Text colour depends on which package name the app is running under.
        if (getPackageName().equals("xyz.quube.shopping.tablet")) {
            mSearchEdit.setTextColor(Color.parseColor("#7240d5"));
        } else {
            mSearchEdit.setTextColor(Color.parseColor("#5682ef"));
        }

        // EditText의 힌트 클리어
        mSearchEdit.setHint("");

        // A passed keyword takes priority over the hint, and the cursor goes to its end, e.g.
        // 'shoes' gives selection 5.
        if (!TextUtils.isEmpty(mKeyword)) {
            mSearchEdit.setText(mKeyword);
            mSearchEdit.setSelection(mKeyword.length());
        } else if (!TextUtils.isEmpty(mHint)) {
            mSearchEdit.setHint((mHint));
        }
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchEdit, 0);
        // The watcher is attached after setText, so a prefilled keyword does not fire an
        // autocomplete request on its own.
        mSearchEdit.addTextChangedListener(mSearchTextWatcher);

        mSearchEditDelBtn = (ClickableImageButton) findViewById(R.id.search_delete_button); // x
        // Initial visibility follows the prefilled text; after this the watcher keeps the button
        // in sync.
        if (!TextUtils.isEmpty(mSearchEdit.getText())) mSearchEditDelBtn.setVisibility(View.VISIBLE);
        else mSearchEditDelBtn.setVisibility(View.GONE);

        mGoSearchButton = (ClickableImageButton) findViewById(R.id.search_button);
        // Follows the same empty-text and ad-link rules as the keyboard search action.
        mGoSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = mSearchEdit.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    if (!TextUtils.isEmpty(mAdLink)) {
                        AppUtils.startActivityWithUrl(SearchActivity.this, mAdLink);

                        finish();
                    }
                } else {
                    goSearch(keyword, false);
                }
            }
        });

        mSearchRecyclerView = (RecyclerView) findViewById(R.id.search_header_recyclerView);
        mSearchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSearchRecyclerView.setHasFixedSize(false);

        // 구분선
        DividerItemDecoration dd = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable divider = getResources().getDrawable(R.drawable.divider_search);
        dd.setDrawable(divider);
        mSearchRecyclerView.addItemDecoration(dd);

        // Tapping a keyword row in the adapter goes through goSearch, the same as a typed search.
        mRecyclerAdapter = new SearchResultAdapter(this) {

            @Override
            public void sendKeyword(String keyword) {
                goSearch(keyword, false);
            }
        };
        mSearchRecyclerView.setAdapter(mRecyclerAdapter);

        // 리스트를 터치하면 키보드를 숨기기 위한 터치 리스너
        mSearchRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Hide the keyboard only on touch down; returning false lets the list keep
                // handling the touch, so rows still respond to taps.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                // Do nothing
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        mSearchEditDelBtn.setOnClickListener(view -> {
            // Setting empty text fires the watcher, which hides this button and reloads the
            // recommended list.
            if (!TextUtils.isEmpty(mSearchEdit.getText().toString())) {
                mSearchEdit.setText("");
            }
        });


        ImageView mSearchCloseBtn = (ImageView) findViewById(R.id.search_cancel_button); // 취소
        mSearchCloseBtn.setOnClickListener(view -> {
            // 검색창 닫음으로써 키보드 사라지게 만듦
            imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
            finish();
        });

        mLogo = (ClickableImageButton) findViewById(R.id.search_qoo10_logo);
        mLogo.setOnClickListener(view -> {
            // 검색창 닫음으로써 키보드 사라지게 만듦
            imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
            finish();
        });


        mClearHistoryButton = (TextView) findViewById(R.id.search_clear_history);
        mClearHistoryButton.setOnClickListener(view -> {
            // Clears both image search history and keyword history, then rebuilds the list from
            // the cleared preferences.
            ImageSearchLogManager.getInstance(getApplicationContext()).clearHistory();
            PreferenceManager.getInstance(getApplicationContext()).clearSearchKeyword();
            initListView();
        });

    }



    private void initListView() {
        mKeywordHistoryList.clear();
        // Stored keywords are one comma-separated string; reversing the split lists the last
        // stored word first, e.g. 'a,b,c' becomes [c, b, a].
        mSearchWords = PreferenceManager.getInstance(getApplicationContext()).getSearchKeyword();
        String[] myWords = mSearchWords.split(",");
        Collections.addAll(mKeywordHistoryList, myWords);
        Collections.reverse(mKeywordHistoryList);
        loadRecommandWordList();
    }


    /***
     * 현재 컨텐츠에 저장되어 있는 추천 검색어 로드
     */
    private void loadRecommandWordList() {
        try {
            // Loads the recommended keyword map from contents; when the listener fires, a missing
            // map leaves the list null and showRecommandListView still runs.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsRecommandSearchKeywordInfo2", "Contents.json", ContentsLanguageMap.class,
                    new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean isSuccess, int rst, ContentsLoadData loadData, T result) {
                            ContentsLanguageMap contentsLanguageMap = (ContentsLanguageMap) result;
                            ArrayList<String> appSearchRecommandList = null;
                            if (contentsLanguageMap != null) {
                                String selectedLangCode = LanguageDataHelper.getInstance().getLangCodeForWeb();
                                Type appSearchRecommand = new TypeToken<ArrayList<String>>(){}.getType();
                                // The entry for the current web language code is parsed as a JSON
                                // string array, then capped at AC_KEYWORD_MAX_COUNT.
                                appSearchRecommandList = new Gson().fromJson(contentsLanguageMap.getContentsElement(selectedLangCode), appSearchRecommand);
                                if (appSearchRecommandList != null && appSearchRecommandList.size() > 0) {
                                    appSearchRecommandList = getDisplayList(appSearchRecommandList);
                                }

                            }
                            showRecommandListView(appSearchRecommandList);
                        }
                    });
        } catch (Exception e) {
            // Load failures are only logged, and the list is left as it was.
            e.printStackTrace();
        }
    }

    /***
     * 최대 표시 개수까지만 담은 리스트
     */
    private ArrayList<String> getDisplayList(ArrayList<String> list) {
        // Copies at most AC_KEYWORD_MAX_COUNT leading items into a new list, e.g. 14 items yield
        // the first 10 and 3 items yield all 3; the input list is not modified.
        ArrayList<String> displayList = new ArrayList<String>();
        if (list.size() >= AC_KEYWORD_MAX_COUNT) {
            displayList.addAll(list.subList(0, AC_KEYWORD_MAX_COUNT));
        } else {
            displayList.addAll(list);
        }
        return displayList;
    }


    /***
     * 최근 검색어와 추천 검색어 리스트 표시
     */
    protected void showRecommandListView(ArrayList<String> list) {
        // History counts as present when the raw stored string is non-blank, regardless of the
        // parsed list's size.
        boolean isPastWord = false;
        if (mSearchWords.trim().length() > 0)
            isPastWord = true;
        boolean isRecWord = false;
        if (list != null && list.size() > 0)
            isRecWord = true;
        // When neither history nor recommendations exist, no branch runs and the adapter keeps its
        // current data.
        if (isPastWord && isRecWord) {
            mRecyclerAdapter.setDisplayData(getDisplayList(mKeywordHistoryList), getDisplayList(list));
        } else if (isPastWord) {
            mRecyclerAdapter.setDisplayData(getDisplayList(mKeywordHistoryList), null);
        } else if (isRecWord) {
            mRecyclerAdapter.setDisplayData(null, getDisplayList(list));
        }
    }


    public void goSearch(final String keyword, Boolean isHitSearch) {
        // Blank or whitespace-only keywords are ignored, and the trimmed form is both stored and
        // searched, e.g. '  bag ' becomes 'bag'.
        if (TextUtils.isEmpty(keyword.trim()))
            return;
        // Only searches with isHitSearch false are saved to history; every shown caller passes
        // false.
        if (!isHitSearch) {
            PreferenceManager.getInstance(getApplicationContext()).setSearchKeyword(keyword.trim());
        }
        moveToGoodsListPage(keyword.trim());
    }


    /***
     * 키보드를 숨기고 검색 결과 웹 페이지로 이동
     */
    private void moveToGoodsListPage(String keyword) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hide the keyboard before leaving for the web page.
        imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
        setResultWeb(keyword);
    }

    private void sendResult(String keyword) {
        // Returns the keyword to the caller in the launching intent with RESULT_OK, then closes.
        Intent i = getIntent();
        i.putExtra("keyword", keyword);
        setResult(RESULT_OK, i);

        finish();
    }

    private void setResultWeb(String keyword) {
        // Builds the mobile search URL from the configured website root and adds the keyword as a
        // query parameter. It then opens the URL through the app's URL scheme handling and closes
        // this screen.
        String action = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Search/Default.aspx";

        UriHelper uriHelper = new UriHelper(action);
        uriHelper.addParameter("keyword", keyword, true);
        AppUtils.startActivityWithUrlFromScheme(this, uriHelper.getUri().toString());
        finish();
    }


    /***
     * 검색어 작성시 서버에서 자동완성 검색어를 가져와서 보여줌.
     */
    private void requestAcKeywordSearchList(String searchKeyword) {
        String apiMethod = "ACKeywordSearch";
        String url = VolleyRequestHelper.getOpenAPIFullUrl(apiMethod);

        CommJsonObject oParam = new CommJsonObject();
        // The server expects the partial keyword under the 'keyword' parameter.
        oParam.insert("keyword", searchKeyword);

        GsonRequest<KeywordSearchDataList> request = VolleyRequestHelper.getInstance().createGsonRequest(KeywordSearchDataList.class, url, oParam, new GsonResponseListener<KeywordSearchDataList>(getApplicationContext()) {

            @Override
            public void onResult(KeywordSearchDataList response) {
                // Replies are dropped when a notice is flagged or when the field no longer holds
                // the keyword they were requested for, so a late reply for 'ca' cannot overwrite
                // results for 'cat'.
                if (response != null && !response.isExistNotice() && searchKeyword.equals(mSearchEdit.getText().toString().trim())) {
                    ArrayList<String> searchKeywordList = new ArrayList<String>();
                    if (response.getKeywordList() != null) {
                        // Cap at AC_KEYWORD_MAX_COUNT, e.g. 25 suggestions keep the first 10; an
                        // empty result leaves the current display unchanged.
                        int searchListCount = response.getKeywordList().size() <= AC_KEYWORD_MAX_COUNT ? response.getKeywordList().size() : AC_KEYWORD_MAX_COUNT;
                        searchKeywordList.addAll(response.getKeywordList().subList(0, searchListCount));
                    }
                    if (searchKeywordList.size() > 0) {
                        showSearchResultListView(searchKeywordList);
                    }
                }
            }
        }, new CommNetWorkErrorListener() {

            @Override
            public void onNetworkError(VolleyError error) {
                // Any network failure shows the shared network error dialog.
                showNetworkErrorDialog(SearchActivity.this);
            }
        });
        // Tagging with this activity lets onDestroy cancel all pending requests in one call.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }


    /***
     * 입력되고 있는 키워드에 대한 결과 리스트업
     */
    protected void showSearchResultListView(ArrayList<String> searchKeywordList) {
        // Positions are computed against mSearchKeyword, and its length tells the adapter how many
        // characters to highlight.
        searchResultLocList = new ArrayList<>();
        searchResultLocList.addAll(getSearchHistoryResultPositionList(mSearchKeyword, searchKeywordList));
        mRecyclerAdapter.setResultData(searchKeywordList, searchResultLocList, mSearchKeyword.length());
    }


    /***
     * dedup
     */
    private ArrayList<String> getDeduplicatedList(ArrayList<String> keywordList) {
        Set<String> hashSet;
        // Duplicates are removed through a HashSet, so the output order need not match the input
        // order.
        hashSet = new HashSet<String>(keywordList);

        ArrayList<String> arrayList = new ArrayList<String>();
        for (String keyword : hashSet) {
            arrayList.add(keyword);
        }
        return arrayList;
    }

    /***
     * 입력되고 있는 검색어에 대한 검색 히스토리 결과
     * 검색어 포함된 결과만(필터)
     */
    private ArrayList<String> getSearchHistoryResultList(String searchKeyword, ArrayList<String> keywordList) {
        // Keeps only keywords that contain the escaped search text as a regex substring, and
        // records where the raw text starts in each one; this also replaces searchResultLocList.
        ArrayList<String> resultSearchKeywordList = new ArrayList<String>();
        searchResultLocList = new ArrayList<>();
        String escapedSearch = AppUtils.escapeKeyword(searchKeyword);
        for (String keyword : keywordList) {
            if (keyword.matches(".*" + escapedSearch + ".*")) {
                resultSearchKeywordList.add(keyword);
                searchResultLocList.add(keyword.indexOf(searchKeyword));
            }
        }

        return resultSearchKeywordList;
    }


    /***
     * 서버 검색어 동일성 가지는 항목별 포지션 리스트
     */
    private ArrayList<Integer> getSearchHistoryResultPositionList(String searchKeyword, ArrayList<String> keywordList) {
        // Adds one position per non-empty keyword: the start index of the typed text, or -1 when
        // it is not contained, e.g. 'ca' against ['cat', 'bag'] gives [0, -1]; empty keywords are
        // skipped with no entry.
        ArrayList<Integer> resultSearchKeywordPositionList = new ArrayList<Integer>();
        String escapedSearch = AppUtils.escapeKeyword(searchKeyword);
        for (String keyword : keywordList) {
            if (!TextUtils.isEmpty(keyword)) {
                if (keyword.matches(".*" + escapedSearch + ".*")) {
                    resultSearchKeywordPositionList.add(keyword.indexOf(searchKeyword));
                } else {
                    resultSearchKeywordPositionList.add(-1);
                }
            }
        }
        return resultSearchKeywordPositionList;
    }

    TextWatcher mSearchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The delete button is visible exactly when the field has any text, spaces included.
            if (!TextUtils.isEmpty(s))
                mSearchEditDelBtn.setVisibility(View.VISIBLE);
            else
                mSearchEditDelBtn.setVisibility(View.GONE);

            // Every change with non-blank text sends an autocomplete request for the trimmed text;
            // blank or space-only text falls back to the recommended list.
            if (!TextUtils.isEmpty(s.toString().trim())) {
                mSearchKeyword = s.toString().trim();
                requestAcKeywordSearchList(mSearchKeyword);
            } else {
                loadRecommandWordList();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels outstanding autocomplete requests tagged with this activity, so their callbacks
        // do not update a destroyed screen.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; an image pick forwards its URI, any searchHistory
        // bundle and imagePV to the crop screen, then closes this one.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case ImageUtils.SEARCH_IMAGE:
                Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
                if (data.getData() != null) {
                    intent.setData(data.getData());
                }
                if (data.getExtras() != null && data.getExtras().getParcelable("searchHistory") != null) {
                    intent.putExtra("searchHistory", (Bundle) data.getExtras().getParcelable("searchHistory"));
                }
                if (!TextUtils.isEmpty(imagePV)) {
                    intent.putExtra("imagePV", imagePV);
                }
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void recodeReferer(boolean isRefering) {
        // Referer tracking data is reset to empty values whatever isRefering is.
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("", "");
    }

    @Override
    public void finish() {
        super.finish();
        // Drops the exit animation that the system would otherwise play.
        overridePendingTransition(0, 0);
    }
}
