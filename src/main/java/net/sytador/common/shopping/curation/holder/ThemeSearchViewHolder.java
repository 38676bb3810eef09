package net.sytador.common.shopping.curation.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;

/**
 * Sticky filter header of the theme list: a keyword field with its search button, the count of
 * results and the sort orders (popular, recent, viewed).
 * <p>
 * The header is drawn by the sticky-header decoration and takes no input itself, so the typing goes
 * to a hidden field of the screen (the fake edit text) and is copied here as it comes.
 */
public abstract class ThemeSearchViewHolder extends RecyclerView.ViewHolder {
    protected Context mContext;
    private StickyRecyclerHeadersTouchListener mTouchListener;

    private EditText mSearchEdit;
    private TextView mCountText;
    protected TextView mPopularText;
    protected TextView mRecentText;
    protected TextView mViewedText;
    private EditText mFakeEdit;

    private final TextWatcher mFakeEditWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mSearchEdit.setText(s.toString());
            redraw();
        }
    };

    public ThemeSearchViewHolder(Context context, View view, StickyRecyclerHeadersTouchListener touchListener) {
        super(view);
        mContext = context;
        mTouchListener = touchListener;

        mSearchEdit = view.findViewById(R.id.filter_search_edit);
        mCountText = view.findViewById(R.id.filter_count_text);
        mPopularText = view.findViewById(R.id.filter_sort_popular);
        mRecentText = view.findViewById(R.id.filter_sort_recent);
        mViewedText = view.findViewById(R.id.filter_sort_viewed);

        mSearchEdit.setFocusable(false);
        mSearchEdit.setClickable(true);
        mSearchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTyping();
            }
        });
        view.findViewById(R.id.filter_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(mSearchEdit.getText().toString());
            }
        });

        View.OnClickListener sortClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    sortList(((TextView) v).getText().toString());
                }
            }
        };
        mPopularText.setOnClickListener(sortClickListener);
        mRecentText.setOnClickListener(sortClickListener);
        mViewedText.setOnClickListener(sortClickListener);
    }

    /**
     * Hands the screen's hidden field the current keyword and opens the keyboard on it; its search
     * key runs the search.
     */
    private void startTyping() {
        if (mFakeEdit == null) {
            return;
        }
        mFakeEdit.setText(mSearchEdit.getText().toString());
        mFakeEdit.setSelection(mFakeEdit.length());
        showKeyboard(mFakeEdit, new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    private void search(String keyword) {
        hideKeyboard();
        keywordSearch(keyword.trim());
    }

    /**
     * The hidden field that takes the typing. Only the newest header copies it, so a header made
     * before is unhooked from it.
     */
    public void setFakeEditText(EditText fakeEdit) {
        if (mFakeEdit != null) {
            mFakeEdit.removeTextChangedListener(mFakeEditWatcher);
        }
        mFakeEdit = fakeEdit;
        if (mFakeEdit != null) {
            Object previous = mFakeEdit.getTag();
            if (previous instanceof TextWatcher) {
                mFakeEdit.removeTextChangedListener((TextWatcher) previous);
            }
            mFakeEdit.addTextChangedListener(mFakeEditWatcher);
            mFakeEdit.setTag(mFakeEditWatcher);
        }
    }

    /**
     * Marks the sort order of the server's order code.
     */
    public void bindOrderType(String orderType) {
        TextView selected = getOrderView(orderType);
        mPopularText.setSelected(selected == mPopularText);
        mRecentText.setSelected(selected == mRecentText);
        mViewedText.setSelected(selected == mViewedText);
        redraw();
    }

    /**
     * Theme orders: P popular, R recent, V viewed.
     */
    protected TextView getOrderView(String orderType) {
        if ("R".equals(orderType)) {
            return mRecentText;
        } else if ("V".equals(orderType)) {
            return mViewedText;
        }
        return mPopularText;
    }

    /**
     * The number of themes found, e.g. 1234 shows "1,234 Themes".
     */
    public void bindData(Integer totalCount) {
        bindData(String.format("%,d %s", totalCount, mContext.getResources().getString(R.string.theme)));
    }

    public void bindData(String countText) {
        mCountText.setText(countText);
        redraw();
    }

    public void setEditTextKeyword(String keyword) {
        mSearchEdit.setText(keyword);
        redraw();
    }

    /**
     * Lays the header out again at its width and has the list draw it anew.
     */
    private void redraw() {
        int width = itemView.getWidth();
        if (width > 0) {
            itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemView.layout(0, 0, width, itemView.getMeasuredHeight());
        }
        if (mTouchListener != null) {
            mTouchListener.redrawHeaders();
        }
    }

    public abstract void sortList(String typeName);

    public abstract void keywordSearch(String keyword);

    public abstract void showKeyboard(EditText editText, TextView.OnEditorActionListener listener);

    public abstract void hideKeyboard();
}
