/*
 * Shows a search header that switches between a breadcrumb line of recent keywords and a keyword
 * edit box, and hands results to subclasses through onCategoryKeyword (typed keyword) and
 * onClickUpCategory (tap on the first breadcrumb). init inflates the layout, then routes the three
 * buttons to onClick and the keyboard search action to executeSearch. setHistoryTwoDepth builds
 * the breadcrumb text with appendHistory, while setOpenEditView makes exactly one of the two
 * layouts visible and shows or hides the soft keyboard to match.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;

public abstract class SearchHistoryView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout mHistoryLayout;
    private RelativeLayout mEditLayout;
    private TextView mTitleTextView;
    private EditText mEditView;
    private ImageButton mGoSearchBtn;
    private ImageButton mSearchBtn;
    private ImageButton mCancelBtn;

    public SearchHistoryView(Context context) {
        super(context);
        init();
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes this layout the parent, so the findViewById
        // lookups below must run after this call or they would return null.
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_history, this, true);

        mEditLayout = findViewById(R.id.search_edit_layout);
        mGoSearchBtn = findViewById(R.id.btn_edit_search);
        mTitleTextView = findViewById(R.id.history);

        mHistoryLayout = findViewById(R.id.search_history_layout);
        mSearchBtn = findViewById(R.id.btn_search);
        mCancelBtn = findViewById(R.id.btn_reset);
        mEditView = findViewById(R.id.search_edit_view);

        mEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    executeSearch();
                }
                // Returning false reports the action as not consumed, so the editor's default
                // handling still runs after the search is started.
                return false;
            }
        });

        mSearchBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mGoSearchBtn.setOnClickListener(this);
    }

    /**
     * 첫 항목은 클릭 가능한 상위 카테고리로, 이후 항목은 구분 아이콘(>)과 굵은 글씨로 append
     */
    private SpannableStringBuilder appendHistory(SpannableStringBuilder sb, String value) {
        if (!TextUtils.isEmpty(value)) {
            // An empty builder means this is the first visible entry, which alone gets the
            // clickable span; every later entry gets the bullet image and bold text instead.
            if (!TextUtils.isEmpty(sb.toString())) {
                SpannableString ss = new SpannableString(">");
                ImageSpan span = new ImageSpan(getContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, DynamicDrawableSpan.ALIGN_BASELINE);
                // The ImageSpan covers the single ">" character, so the drawable is shown in its
                // place rather than the text.
                ss.setSpan(span, 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(ss);
                sb.append("  ");
                ss = new SpannableString(value);
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // bold
                sb.append(ss);
                sb.append("  ");
            } else {
                SpannableString ss = new SpannableString(value);
                ss.setSpan(new ClickableSpan() {
                    public void onClick(View widget) {
                        // The span fires only for taps inside the title view, the view that
                        // setHistoryTwoDepth fills with this text.
                        if (widget == mTitleTextView) {
                            onClickUpCategory();
                        }
                    }

                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#646468"));
                        ds.setUnderlineText(false); // underline
                    }
                }, 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(ss);
                sb.append("  ");
            }
        }
        return sb;
    }

    public void setHistoryTwoDepth(String[] recentlySearchKeywordArray) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int count = 0;
        // count ends as one past the last non-empty index, so trailing empty entries are ignored
        // but empty gaps before it are not.
        for (int i = 0; i < recentlySearchKeywordArray.length; i++) {
            if (!TextUtils.isEmpty(recentlySearchKeywordArray[i])) {
                count = i + 1;
            }
        }

        // Only the last two slots up to count are shown; for ["A","B","","C"] count is 4 and sta
        // is 2, index 2 is empty and skipped by appendHistory, so "C" alone is shown and becomes
        // the clickable first entry.
        int sta = Math.max(0, (count - 2));
        for (int i = sta; i < count; i++) {
            sb = appendHistory(sb, recentlySearchKeywordArray[i]);
        }
        mTitleTextView.setText(sb);
        // LinkMovementMethod is required for the ClickableSpan to receive taps in a plain
        // TextView.
        mTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        if (view == mGoSearchBtn) {
            // 검색 편집 보이게 하기
            setOpenEditView(true);
        } else if (view == mSearchBtn) {
            executeSearch();
        } else if (view == mCancelBtn) {
            // A first tap on cancel clears typed text and keeps the editor open; only a tap with
            // the field already empty closes it.
            if (!TextUtils.isEmpty(mEditView.getText().toString())) {
                mEditView.setText("");
            } else {
                setOpenEditView(false);
            }
        }
    }

    private void setOpenEditView(boolean show) {
        if (show) {
            mHistoryLayout.setVisibility(View.GONE);
            mEditLayout.setVisibility(View.VISIBLE);
            // Focus is requested before showKeyboard runs so the soft keyboard targets the edit
            // field.
            mEditView.requestFocus();
        } else {
            mHistoryLayout.setVisibility(View.VISIBLE);
            mEditLayout.setVisibility(View.GONE);
        }

        showKeyboard(mEditView, show);
    }

    private void executeSearch() {
        // The keyboard is hidden even when the keyword is empty, yet in that case the editor stays
        // open and nothing is reported.
        showKeyboard(mEditView, false);
        String keyword = mEditView.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            onCategoryKeyword(keyword);
            setOpenEditView(false);
            // The field is cleared after the subclass callback, so onCategoryKeyword still reads
            // the keyword through its argument, not from the view.
            mEditView.setText("");
        }
    }

    private void showKeyboard(View view, boolean show) {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            manager.showSoftInput(view, 0);
        } else {
            // Hiding uses this view's window token, so it works whichever child currently holds
            // focus.
            manager.hideSoftInputFromWindow(getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public String getTitleString() {
        return mTitleTextView.getText().toString();
    }

    public abstract void onCategoryKeyword(String keyword);

    public abstract void onClickUpCategory();
}
