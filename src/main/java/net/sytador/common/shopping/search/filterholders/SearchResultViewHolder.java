/*
 * Shows the search keyword history as a row of chips above a text field and passes every change in
 * that field to the inherited onChangedSearchResult. bindData stores the keyword list by reference
 * and rebuilds the chips. For activity type 1 the first chip is fixed, drawn in blue with no close
 * button, while every later chip can be closed. Closing a chip rebuilds the list without that
 * keyword, clears the field, copies the result back into the same list object and binds it again.
 */
package net.sytador.common.shopping.search.filterholders;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class SearchResultViewHolder extends FilterViewHolder implements View.OnFocusChangeListener {

    private LinearLayout mHistoryLayout;
    private EditText mEditView;
    private List<String> mKeywords;
    /**
     * Set on each bindData call; 1 marks the first keyword as a fixed chip, and any other value
     * makes every chip removable.
     */
    private int mActivityType;

    public SearchResultViewHolder(View view) {
        super(view);
        setTitleText(getContext().getResources().getString(R.string.filter_result));
        mHistoryLayout = (LinearLayout) view.findViewById(R.id.history_layout);
        mEditView = (EditText) view.findViewById(R.id.search_edit_view);
        mEditView.setOnKeyListener(mKeyListener);
        mEditView.setOnFocusChangeListener(this);
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires on every change, including the setText("") calls in getKeyword,
                // resetEditView and the chip close handler, so each of those also reports an empty
                // string.
                onChangedSearchResult(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                showKeyboard(mEditView, false);
                return true;
            }
            return false;
        }
    };

    @Override
    public void onFocusChange(View view, boolean hasFoucs) {
        if (!hasFoucs) {
            showKeyboard(view, false);
        }
    }

    /**
     * With toggle true it asks to show the keyboard for view; with false it hides it from the
     * view's application window using HIDE_NOT_ALWAYS, which is what every caller here passes.
     */
    private void showKeyboard(View view, boolean toggle) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (toggle)
            imm.showSoftInput(view, 0);
        else
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void bindData(List<String> keyword, int activityType) {
        mActivityType = activityType;
        // Chips are removed first, so a null list leaves the row empty while its visibility and
        // the title stay as they were.
        mHistoryLayout.removeAllViews();
        if (keyword != null) {
            mKeywords = keyword;
            mHistoryLayout.setVisibility(View.VISIBLE);
            // start is the number of fixed leading entries; e.g. type 1 with one keyword gives a
            // size of 1, which is not greater than 1, so the row is hidden and the title shows the
            // 'any' text, while type 0 with one keyword shows the row.
            int start = activityType == 1 ? 1 : 0;
            if (keyword.size() > start) {
                setKeywordHistory(mKeywords);
            } else {
                mHistoryLayout.setVisibility(View.GONE);
                setTitleValue(getContext().getResources().getString(R.string.filter_any));
                setDefaultValueText();
            }
        }
    }

    private void setKeywordHistory(List<String> keyword) {
        int index = 0;
        if (keyword != null) {
            // index counts only non-empty entries, so the fixed styling goes to the first
            // non-empty keyword rather than strictly to list position 0.
            for (String text : keyword) {
                if (!TextUtils.isEmpty(text)) {
                    mHistoryLayout.addView(setHistoryTextView(text, index));
                    index++;
                }
            }
            setTitleValue(keyword.get(keyword.size() - 1));
            setChangeValueText();
        }
    }

    private View setHistoryTextView(final String text, int count) {
        // Inflated with no parent, so the layout params are set here: wrap-content width, 28 dp
        // height and a 6 dp gap on the right.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_filter_keyword, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dipToPx(28));
        TextView textView = (TextView) view.findViewById(R.id.text_view);
        ImageView delView = (ImageView) view.findViewById(R.id.btn_close);

        int start = mActivityType == 1 ? 1 : 0;
        if (count < start) {
            params.setMargins(0, 0, dipToPx(6), 0);
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.search_result_blue);
            view.setPadding(dipToPx(12), 0, dipToPx(12), 0);
            textView.setTextColor(Color.parseColor("#ffffff"));
            delView.setVisibility(View.GONE);
        } else {
            params.setMargins(0, 0, dipToPx(6), 0);
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.search_result_gray);
            view.setPadding(dipToPx(12), 0, dipToPx(3), 0);
            textView.setTextColor(Color.parseColor("#000000"));
            delView.setVisibility(View.VISIBLE);
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The remaining list must be built before mKeywords is cleared, because
                    // removeKeyword reads it. Clearing and refilling in place keeps the caller's
                    // list object in step, since bindData stored that same reference.
                    ArrayList<String> remainingKeywords = removeKeyword(text, mKeywords, mActivityType);
                    mEditView.setText("");
                    mKeywords.clear();
                    mKeywords.addAll(remainingKeywords);
                    bindData(mKeywords, mActivityType);
                }
            });
        }

        textView.setText(text);
        return view;
    }

    /**
     * Returns a new list and leaves the input untouched. A list of 0 or 1 entries yields an empty
     * result. Entry 0 is always kept for activity type 1. Every other entry equal to text is
     * dropped, duplicates included.
     */
    private ArrayList<String> removeKeyword(String text, List<String> list, int activityType) {
        ArrayList<String> result = new ArrayList<String>();

        if (list != null && list.size() > 1) {
            if (activityType == 1)
                result.add(list.get(0));

            // For type 1 the loop starts at 1 because entry 0 was already copied; e.g. type 1 with
            // ["x","a","b","a"], removing "a", gives ["x","b"].
            for (int i = activityType == 1 ? 1 : 0, size = list.size(); i < size; i++) {
                String keyword = list.get(i);
                if (!text.equals(keyword)) {
                    result.add(keyword);
                }
            }
        }
        return result;
    }

    private int dipToPx(int dipValue) {
        return AppUtils.dipToPx(getContext(), dipValue);
    }

    public String getKeyword() {
        // The emptiness test runs on the untrimmed text, so input made only of spaces returns an
        // empty string but still clears the field; clearing also fires onChangedSearchResult with
        // an empty string.
        if (!TextUtils.isEmpty(mEditView.getText())) {
            String keyword = mEditView.getText().toString().trim();
            mEditView.setText("");
            return keyword;
        }
        return "";
    }

    public void resetEditView() {
        if (mEditView != null) {
            mEditView.setText("");
        }
    }
}
