/*
 * Drives a search bar row with these parts: a text field, a search button, a clear button and a
 * ship-to tab that opens a ChangeShipToDialog. Subclasses receive the results through
 * searchKeyword and onChangedShipTo. The isSearchType flag and the keyword banner come from
 * bindData, and together they decide what a search action does. If the flag is set, the typed text
 * is searched. If not, an empty field opens the banner's URL instead. The constructor sets the
 * keyword, the selected ship-to and an empty ship-to list before init, because init and the tab's
 * dialog read them.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.views.ChangeShipToDialog;

public abstract class SearchViewHolder extends MainBaseRecyclerViewAdapter<SearchViewHolder.SearchData> {
    /**
     * Fraction of the display width given to the text field. For example, a 1080 px display gives
     * a 756 px field.
     */
    private float ratio = 0.70f;

    private EditText mEditText;
    private ImageButton mSearchBtn;
    private ImageButton mDeleteBtn;
    private TextView mShipToTab;
    /**
     * These hold the last non-empty banner accepted by bindData. The hint shows the banner, and
     * the URL is opened when a search is made with an empty field in non-search mode.
     */
    private String keywordBanner = "";
    private String keywordBannerUrl = "";
    private String currentCtg;
    private boolean isSearchType;
    private String mKeyword;

    private String mSelectedShipTo;
    private ArrayList<SideMenuDataList.SecondDepthData> mShipToList;

    /**
     * Set only through enableTab. It decides whether tapping the ship-to tab opens the dialog.
     */
    private boolean enableTab = true;

    SearchViewHolder(View itemView, String keyword) {
        super(itemView);
        mKeyword = keyword;
        mSelectedShipTo = AppUtils.getFirstShipToNation(getContext());
        mShipToList = new ArrayList<>();
        init();
    }

    private void init() {
        mEditText = findViewById(R.id.groupbuy_edit_text);
        mSearchBtn = findViewById(R.id.groupbuy_search_btn);
        mDeleteBtn = findViewById(R.id.group_buy_x_btn);
        mShipToTab = findViewById(R.id.group_buy_select_tab_ship_to);

        int width = (int) (getDispWidth() * ratio);
        ViewGroup.LayoutParams param = mEditText.getLayoutParams();
        param.width = width;

        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the field still gets its normal
                // focus and cursor handling.
                if (getContext() instanceof ShoppingMainActivity) {
                }
                return false;
            }
        });

        mEditText.setLayoutParams(param);
        mEditText.setHint(getContext().getString(R.string.main_group_buy_search_hint_text));
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key takes the same route as the search button and consumes
                // the event. Other editor actions return false and fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (isSearchType) {
                        searchTypeClick();
                    } else {
                        notSearchTypeClick();
                    }
                    return true;
                }
                return false;
            }
        });
        // The watcher is attached before the initial keyword is filled in further down. That way,
        // pre-filling the field also shows the delete button.
        mEditText.addTextChangedListener(mSearchTextWatcher);
        if (!TextUtils.isEmpty(mEditText.getText())) {
            mDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            mDeleteBtn.setVisibility(View.GONE);
        }

        View.OnClickListener searchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSearchType) {
                    searchTypeClick();
                } else {
                    notSearchTypeClick();
                }
            }
        };

        View.OnClickListener clearClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which hides the delete button.
                if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                    mEditText.setText("");
                }
            }
        };

        mShipToTab.setText(mSelectedShipTo);
        mShipToTab.setOnClickListener(v -> {
            if (enableTab) {
                ChangeShipToDialog dialog = new ChangeShipToDialog(getContext(), R.style.ChangeShipToDialog);
                // The lambda parameter shadows the field, so the new value is stored through this
                // before the subclass is notified.
                dialog.setChangeListener(mSelectedShipTo -> {
                    this.mSelectedShipTo = mSelectedShipTo;
                    onChangedShipTo(mSelectedShipTo);
                });
                // At this point the name refers to the field, so the dialog opens on the current
                // selection and the list last given to bindShipToData.
                dialog.setShipTo(mSelectedShipTo);
                dialog.setShipToList(mShipToList);
                dialog.show();
            }
        });

        // The tab is shown only when ServiceNationType.containsTargetNation returns true for SG
        // and US. Otherwise it is removed from the layout.
        if(ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) {
            mShipToTab.setVisibility(View.VISIBLE);
        } else {
            mShipToTab.setVisibility(View.GONE);
        }
        mDeleteBtn.setOnClickListener(clearClickListener);
        mSearchBtn.setOnClickListener(searchClickListener);

        if (!TextUtils.isEmpty(mKeyword)) {
            mEditText.setText(mKeyword);
        }
    }

    public void bindShipToData(String shipTo, ArrayList<SideMenuDataList.SecondDepthData> shipToList) {
        mSelectedShipTo = shipTo;
        mShipToTab.setText(mSelectedShipTo);

        // A null list keeps the previous one, which starts as the empty list from the constructor.
        // The selected value is always replaced.
        if (shipToList != null) {
            mShipToList = shipToList;
        }
    }

    @Override
    public void bindData(SearchData data, String currentCtg) {
        // isSearchType is overwritten on every non-null bind. The banner hint and URL change only
        // when a non-empty banner differs from the stored one, so an empty banner keeps the old
        // hint and URL.
        this.currentCtg = currentCtg;
        if (data != null) {
            isSearchType = data.isSearchType;
            String keyBanner = data.keyBanner;
            String keyBannerUrl = data.keyBannerUrl;

            if (!TextUtils.isEmpty(keyBanner) && !keyBanner.equals(keywordBanner)) {
                mEditText.setHint(keyBanner);
                keywordBanner = keyBanner;
                keywordBannerUrl = keyBannerUrl;
            }
        }
    }


    private void searchTypeClick() {
        searchKeyword(mEditText.getText().toString());
        hideKeyboard();
    }

    private void notSearchTypeClick() {
        String keyword = mEditText.getText().toString();
        // With nothing typed and no banner, the action is ignored. Typed text is searched as
        // usual. An empty field with a banner opens keywordBannerUrl in the group-buy web activity
        // under the current category.
        if (TextUtils.isEmpty(keyword) && TextUtils.isEmpty(keywordBanner)) {
            return;
        }

        if (!TextUtils.isEmpty(keyword)) {
            searchTypeClick();
        } else {
            startHomeGroupBuyFragWebActivity(keywordBannerUrl, currentCtg);
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS closes the keyboard only if the user did not explicitly force it open.
        imm.hideSoftInputFromWindow(itemView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Both setters go through setText, so the watcher updates the delete button to match the new
     * text.
     */
    public void resetKeyword() {
        if (mEditText != null) {
            mEditText.setText("");
        }
    }

    public void setKeyword(String keyword) {
        if (mEditText != null) {
            mEditText.setText(keyword);
        }
    }

    /**
     * This affects only later taps and does not hide the tab.
     */
    public void enableTab(boolean enable) {
        enableTab = enable;
    }

    TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                mDeleteBtn.setVisibility(View.VISIBLE);
            } else {
                mDeleteBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public abstract void searchKeyword(String keyword);

    public abstract void onChangedShipTo(String shipTo);

    /**
     * The defaults mean no banner and non-search mode, so an empty field does nothing until a
     * banner arrives.
     */
    static class SearchData {
        String keyBanner = null;
        String keyBannerUrl = null;
        boolean isSearchType = false;
    }
}
