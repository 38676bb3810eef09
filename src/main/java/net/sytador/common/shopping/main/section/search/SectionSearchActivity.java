/*
 * Runs a search input screen. While the field is empty it lists saved history. As the user types
 * it lists suggestions from SearchHelper, which notifies this activity as its Observer; update
 * then passes the words, match positions and query length to the adapter. Picking a keyword by the
 * keyboard search action, the search button, the total search button or tapping a row saves it to
 * preferences. The keyword is then returned to the caller inside the launching intent with
 * RESULT_OK, and the screen closes without animation.
 */
package net.sytador.common.shopping.main.section.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.shopping.main.section.SearchParams;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.VolleyRequestHelper;

public class SectionSearchActivity extends EventBusActivity implements Observer {

    private EditText mSearchEdit;
    private ImageButton mSearchEditDelBtn;

    private SectionSearchAdapter mAdapter;

    private SearchHelper mDataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_search);

        // The helper must exist before initHeader and initRecyclerView, because the text watcher
        // and the initial history rows both use it.
        mDataHelper = new SearchHelper(this);
        mDataHelper.addObserver(this);

        initHeader();
        initRecyclerView();
    }

    private void initHeader() {
        mSearchEdit = (EditText) findViewById(R.id.search_input_edit);
        mSearchEdit.requestFocus();

        String startPage = getIntent().getStringExtra("startPage");
        String sectionKeyword = getIntent().getStringExtra("sectionKeyword");

        // The preset keyword is set before the text watcher is attached, so it sends no request
        // and the list starts with history.
        if (!TextUtils.isEmpty(sectionKeyword)) {
            mSearchEdit.setText(sectionKeyword);
        } else {
            mSearchEdit.setHint(String.format(getString(R.string.part_edit_hint), startPage));
        }

        mSearchEdit.addTextChangedListener(mSearchTextWatcher);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = v.getText().toString();
                    goSearch("sectionKeyword", keyword);
                }
                return false;
            }
        });

        mSearchEditDelBtn = (ImageButton) findViewById(R.id.search_delete_button);
        // The watcher was not attached when any preset text was set, so the delete button's
        // visibility is set here once. The button must be looked up first because
        // changeDelButtonVisibility uses it.
        changeDelButtonVisibility(mSearchEdit.getText());

        mSearchEditDelBtn.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mSearchEdit.getText())) {
                // Clearing the text fires the watcher, which cancels the pending request and shows
                // history again.
                mSearchEdit.setText("");
            }
        });

        ImageButton searchButton = (ImageButton) findViewById(R.id.search_button);
        searchButton.setOnClickListener(v -> goSearch("sectionKeyword", mSearchEdit.getText().toString()));

        Button totalButton = (Button) findViewById(R.id.total_search_button);
        // The "keyword" type returns the plain keyword, while the other buttons return a section
        // search URI (see goSearch).
        totalButton.setOnClickListener(v-> goSearch("keyword", mSearchEdit.getText().toString()));

        Button searchCloseButton = (Button) findViewById(R.id.search_cancel_button);
        searchCloseButton.setOnClickListener(v-> finish());
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        // The cast holds because both row holders attach this listener to their TextView.
        View.OnClickListener layoutClickListener = clickedView -> {
            goSearch("sectionKeyword", ((TextView) clickedView).getText().toString());
        };

        mAdapter = new SectionSearchAdapter(this, layoutClickListener);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setHistoryData(mDataHelper.getKeywordHistoryList());

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // The keyboard hides when a touch starts in the list. Returning false lets the
                // touch still reach the rows.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard(rv);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeDelButtonVisibility(s);

            // The request uses trimmed text, so "  shoe " asks for "shoe". The delete button uses
            // the untrimmed text, so spaces alone still show it.
            String currentKeyword = s.toString().trim();
            // Each non-blank change sends a new request. Blank or whitespace-only input drops the
            // pending one and shows history again without a request.
            if (mDataHelper != null) {
                if (!TextUtils.isEmpty(currentKeyword)) {
                    mDataHelper.requestAcKeywordSearchList(currentKeyword);
                } else {
                    // The cancel tag matches the one SearchHelper sets on its requests.
                    VolleyRequestHelper.getVolleyRequestQueue().cancelAll(mDataHelper);
                    mAdapter.setHistoryData(mDataHelper.getKeywordHistoryList());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void changeDelButtonVisibility(CharSequence s) {
        if (!TextUtils.isEmpty(s)) {
            mSearchEditDelBtn.setVisibility(View.VISIBLE);
        } else {
            mSearchEditDelBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Blank or whitespace-only input does nothing. Otherwise the trimmed keyword is saved to
     * preferences and put into the launching intent, which is returned as the result. The
     * "keyword" type adds it under "keyword". Any other type adds a "sectionSearchInfo" URI string
     * built by SearchParams from the keyword and the "startPage" and "pageType" extras.
     */
    public void goSearch(String type, String keyword) {
        String trimmedKeyword = keyword.trim();
        if (TextUtils.isEmpty(trimmedKeyword)) {
            return;
        }
        hideKeyboard(mSearchEdit);

        PreferenceManager.getInstance(getApplicationContext()).setSearchKeyword(trimmedKeyword);
        Intent intent = getIntent();

        if (type.equals("keyword")) {
            intent.putExtra(type, trimmedKeyword);
        } else {
            intent.putExtra("sectionSearchInfo", new SearchParams(trimmedKeyword, getIntent().getStringExtra("startPage"), getIntent().getStringExtra("pageType")).getUri("qoo10://searchsection?"));
        }

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * notifyObservers calls this synchronously inside the response callback. getCurrentKeyword and
     * getSearchResultLocList therefore belong to the same response as data.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (!(observable instanceof SearchHelper)) {
            return;
        }

        if (data instanceof ArrayList) {
            if (mAdapter == null) {
                return;
            }

            String query = mDataHelper.getCurrentKeyword();
            // A length of 0 makes AutoKeywordHolder skip binding its rows.
            int keywordLength = 0;
            if (!TextUtils.isEmpty(query)) {
                keywordLength = query.length();
            }

            mAdapter.setResultData((ArrayList) data, mDataHelper.getSearchResultLocList(), keywordLength);
        }
    }

    @Override
    protected void onDestroy() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        if (mDataHelper != null) {
            // After observers are removed, a response that still arrives notifies nobody.
            mDataHelper.deleteObservers();
        }

        super.onDestroy();
    }

    @Override
    public void recodeReferer(boolean isFirstRefererData) {
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }
}
