/*
 * Edits a minimum and maximum price pair for a search filter and reports the pair through the
 * inherited setChangePriceValue. Both fields share one text watcher, one key listener and this
 * holder as their focus listener. Every edit reads both fields, puts back the currency-formatted
 * hint on any field left empty, and posts the pair to a handler so the report runs after the text
 * change has finished. Each new change first removes any report still waiting. Enter and loss of
 * focus only hide the soft keyboard.
 */
package net.sytador.common.shopping.search.filterholders;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.sytador.common.R;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QMathUtils;

public class PriceViewHolder extends FilterViewHolder implements View.OnFocusChangeListener {
    private EditText mEditMinPrice;
    private EditText mEditMaxPrice;
    /**
     * Created in the constructor on the constructing thread's looper; it only carries the deferred
     * price report posted from afterTextChanged.
     */
    private Handler mFinishEditHandler;

    public PriceViewHolder(View itemView) {
        super(itemView);
        setTitleText(getContext().getResources().getString(R.string.filter_price_title));

        mEditMinPrice = (EditText) itemView.findViewById(R.id.edit_min_price);
        mEditMaxPrice = (EditText) itemView.findViewById(R.id.edit_max_price);

        mFinishEditHandler = new Handler();

        mEditMinPrice.addTextChangedListener(mTextWatcher);
        mEditMaxPrice.addTextChangedListener(mTextWatcher);
        mEditMinPrice.setOnKeyListener(mKeyListener);
        mEditMaxPrice.setOnKeyListener(mKeyListener);
        mEditMinPrice.setOnFocusChangeListener(this);
        mEditMaxPrice.setOnFocusChangeListener(this);
    }

    /**
     * Setting text here fires the text watcher, so a non-empty value is also reported through
     * setChangePriceValue. An empty value only sets the hint and does not clear whatever text the
     * field already holds.
     */
    public void bindData(String min, String max) {
        if (!TextUtils.isEmpty(min))
            mEditMinPrice.setText(min);
        else
            mEditMinPrice.setHint(PriceUtils.getCurrencyPrice(getContext(), "0"));

        if (!TextUtils.isEmpty(max))
            mEditMaxPrice.setText(max);
        else
            mEditMaxPrice.setHint(PriceUtils.getCurrencyPrice(getContext(), "9999999"));
    }

    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only the Enter key-down is consumed, so the field never receives it; the matching
            // key-up and all other keys fall through to normal handling.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                hideKeyboard();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onFocusChange(View view, boolean hasFoucs) {
        if (!hasFoucs) {
            hideKeyboard();
        }
    }

    private void setChangeTextValue(String min, String max) {
        setTitleValue(String.format("%s ~ %s",
                TextUtils.isEmpty(min) ? "" : PriceUtils.getCurrencyPrice(getContext(), String.valueOf(Math.max(0, QMathUtils.parseInt(min)))),
                TextUtils.isEmpty(max) ? "" : PriceUtils.getCurrencyPrice(getContext(), String.valueOf(Math.max(0, QMathUtils.parseInt(max))))));

        setChangeValueText();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(itemView.getWindowToken(), 0);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Drops any report still queued from an earlier edit, so only the post made in the
            // following afterTextChanged is left.
            if (mFinishEditHandler != null)
                mFinishEditHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Both fields are read whichever one changed, and they are kept as final copies so the
            // posted report carries the values of this edit.
            final String min = mEditMinPrice.getText().toString();
            final String max = mEditMaxPrice.getText().toString();

            if (TextUtils.isEmpty(min)) {
                mEditMinPrice.setHint(PriceUtils.getCurrencyPrice(getContext(), "0"));
            }

            if (TextUtils.isEmpty(max)) {
                mEditMaxPrice.setHint(PriceUtils.getCurrencyPrice(getContext(), "9999999"));
            }

            // Posting defers the report until the current text-change dispatch returns; e.g.
            // typing 1 and then 5 before the handler runs cancels the report for "1" and keeps
            // only the one for "15".
            mFinishEditHandler.post(() -> {
                setChangePriceValue(min, max);
            });
        }
    };

    public String getMin() {
        String minPrice = mEditMinPrice.getText().toString();
        if (!TextUtils.isEmpty(minPrice))
            return minPrice;
        else
            return "";
    }

    public String getMax() {
        String maxPrice = mEditMaxPrice.getText().toString();
        if (!TextUtils.isEmpty(maxPrice))
            return maxPrice;
        else
            return "";
    }

    /**
     * Each setText("") fires the watcher: clearing max first posts the old minimum with an empty
     * maximum, then clearing min removes that pending post (unless it already ran) and queues two
     * empty strings.
     */
    public void resetEditView() {
        if (mEditMaxPrice != null) {
            mEditMaxPrice.setText("");
        }
        if (mEditMinPrice != null) {
            mEditMinPrice.setText("");
        }
    }
}
