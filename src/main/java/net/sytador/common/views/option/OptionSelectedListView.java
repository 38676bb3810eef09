/*
 * Shows a collapsible list of chosen options, each row with price, detail text, a quantity control
 * and a delete button. The host fills it through initView, then refreshes rows with
 * changeSelectedQty, and every refresh discards and rebuilds all rows. Quantity edits from the
 * plus and minus buttons, the text field or the group dropdown, and deletions, are not applied
 * locally but passed as string indexes to the JavascriptExecutor given to initView, so rows only
 * change when the host calls back with new data. Tapping the title toggles the list open and
 * closed.
 */
package net.sytador.common.views.option;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.option.OptionViewData;
import net.sytador.common.utils.AppUtils;

public class OptionSelectedListView extends LinearLayout implements View.OnClickListener {

    /**
     * Holds the item rows and the dividers between them; its visibility is the open or closed
     * state that isOpen reads.
     */
    private LinearLayout mListView;
    private TextView mTitleView;
    /**
     * Receives every quantity change and deletion request; when null those actions are dropped.
     * Set only by initView.
     */
    private OptionDrawer.JavascriptExecutor mJavaScriptExcutor;
    /**
     * Optional; told when a row's quantity field gains focus through a touch.
     */
    private QtyFocusListener mQtyFocusListener;

    public OptionSelectedListView(Context context) {
        super(context);
        init();
    }

    public OptionSelectedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_option_selected, this, true);

        mTitleView = (TextView) findViewById(R.id.titleView);
        mListView = (LinearLayout) findViewById(R.id.listView);
        // Lets the container take focus only when none of the row fields wants it, so the quantity
        // EditTexts can receive focus.
        mListView.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        mTitleView.setOnClickListener(this);
    }

    /**
     * Must be called before changeSelectedQty so the executor is set. Example: a count of 3 gives
     * the option_choosen text followed by "(3)"; the count is shown as given and is not derived
     * from the list size.
     */
    public void initView(int selectedCount, OptionViewData.QtyData qtyData, ArrayList<OptionViewData.SelectedOptionData> selectedOptionData, OptionDrawer.JavascriptExecutor javaScriptExcutor) {
        mJavaScriptExcutor = javaScriptExcutor;
        mTitleView.setText(String.format(getContext().getString(R.string.option_choosen) + "(%d)", selectedCount));
        setSelectedListView(selectedOptionData, qtyData);
    }

    /**
     * Rebuilds rows from new data but keeps the title count and executor from the last initView
     * call.
     */
    public void changeSelectedQty(ArrayList<OptionViewData.SelectedOptionData> selectedOptionData, OptionViewData.QtyData qtyData) {
        setSelectedListView(selectedOptionData, qtyData);
    }

    /**
     * open and close keep the title's right-hand arrow icon in step with the list visibility.
     */
    public void open() {
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comm_icon_choosenopt_close, 0);
        mListView.setVisibility(View.VISIBLE);
    }

    public void close() {
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comm_icon_choosenopt_open, 0);
        mListView.setVisibility(View.GONE);
    }

    public boolean isOpen() {
        return mListView.getVisibility() == View.VISIBLE;
    }

    /**
     * Clears all children first, so repeated calls never duplicate rows. Example: 3 entries add
     * row, divider, row, divider, row, five children; one entry adds no divider; an empty list
     * leaves the container empty.
     */
    private void setSelectedListView(ArrayList<OptionViewData.SelectedOptionData> selectedOptionData, OptionViewData.QtyData qtyData) {
        mListView.removeAllViews();

        for (int i = 0; i < selectedOptionData.size(); i++) {
            SelectedItemLayout selectedItemLayout = new SelectedItemLayout(getContext(), selectedOptionData.get(i), qtyData);
            mListView.addView(selectedItemLayout);

            if (i < selectedOptionData.size() - 1) {
                View view = new View(getContext());
                // A one-pixel, full-width line separates consecutive rows.
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(Color.parseColor("#bfbfbf"));
                mListView.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title is registered with this listener, so any other view is ignored.
        if (v == mTitleView) {
            if (isOpen())
                close();
            else
                open();
        }
    }

    /**
     * One row per selected option; it keeps no link to its siblings and reports changes through
     * the outer executor and focus listener.
     */
    private class SelectedItemLayout extends RelativeLayout {
        private OptionViewData.QtyData mQtyData;
        private OptionViewData.SelectedOptionData mData;
        private ImageButton minusBtn;
        private ImageButton plusBtn;
        private EditText qtyEdit;
        private TextView priceText;
        private ImageButton deleteBtn;
        private LinearLayout detailLayout;
        private RelativeLayout qtyIndividual;
        private RelativeLayout qtyGroup;
        private TextView qtyGroupResult;

        /**
         * Last quantity sent from the text field; it starts at 0, so the first committed value is
         * sent unless it is 0.
         */
        private int currentQty;
        /**
         * Set on a touch-down in the quantity field so the focus listener can tell a touch-driven
         * focus from other focus changes.
         */
        private boolean isEditTextTouch = false;

        public SelectedItemLayout(Context context, OptionViewData.SelectedOptionData data, OptionViewData.QtyData qtyData) {
            super(context);
            mQtyData = qtyData;
            mData = data;

            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.comm_item_option_selected, this, true);
            qtyEdit = (EditText) findViewById(R.id.qty_edit);
            minusBtn = (ImageButton) findViewById(R.id.minus_btn);
            plusBtn = (ImageButton) findViewById(R.id.plus_btn);
            priceText = (TextView) findViewById(R.id.price_text);
            deleteBtn = (ImageButton) findViewById(R.id.delete_btn);
            detailLayout = (LinearLayout) findViewById(R.id.detail_linear);
            qtyIndividual = (RelativeLayout) findViewById(R.id.qty_individual);
            qtyGroup = (RelativeLayout) findViewById(R.id.qty_group);
            qtyGroupResult = (TextView) findViewById(R.id.qty_group_result);

            // The tags store the enable flag; QtyChangeListener acts on a click only when the tag
            // equals "Y".
            minusBtn.setTag(mQtyData.getEnableQtyChange());
            plusBtn.setTag(mQtyData.getEnableQtyChange());
            qtyGroup.setTag(mQtyData.getEnableQtyChange());

            setItemView();
        }

        private void setItemView() {
            priceText.setText(mData.getPrice());

            // With a purchase unit above 1 the free-text field is disabled and hidden and the
            // group dropdown takes its place, so quantities are chosen only as multiples of the
            // unit.
            if (mQtyData.getPurchaseUnit() > 1) {
                qtyEdit.setFocusable(false);
                qtyEdit.setClickable(false);
                qtyIndividual.setVisibility(View.GONE);
                qtyGroup.setVisibility(View.VISIBLE);
            } else {
                qtyIndividual.setVisibility(View.VISIBLE);
                qtyGroup.setVisibility(View.GONE);
            }

            String selQty;
            // The row's own quantity wins; an empty one falls back to the shared current quantity
            // from QtyData.
            if (!TextUtils.isEmpty(mData.getQty())) {
                selQty = mData.getQty();
            } else {
                selQty = mQtyData.getCurrentQty();
            }
            qtyEdit.setText(selQty);
            qtyGroupResult.setText(selQty);

            // One listener serves the three controls and tells them apart by identity. It starts
            // from mData.getQty() rather than the fallback shown in the field.
            QtyChangeListener changeListener = new QtyChangeListener(mData.getIndex(), mData.getQty(), mQtyData.getPurchaseUnit(), plusBtn, minusBtn);
            minusBtn.setOnClickListener(changeListener);
            plusBtn.setOnClickListener(changeListener);
            qtyGroup.setOnClickListener(changeListener);

            qtyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning false leaves the keyboard's default Done handling in place after
                    // the quantity is committed.
                    if (actionId == EditorInfo.IME_ACTION_DONE)
                        changeQty(mData.getIndex(), v);

                    return false;
                }
            });
            qtyEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isEditTextTouch = true;
                    }
                    // Returning false lets the EditText still handle the touch and take focus.
                    return false;
                }
            });

            qtyEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Touch-driven focus notifies the focus listener once and clears the flag;
                    // losing focus commits the typed quantity and hides the soft keyboard.
                    if (hasFocus && isEditTextTouch) {
                        if (mQtyFocusListener != null) {
                            mQtyFocusListener.onFocused(SelectedItemLayout.this);
                        }
                        isEditTextTouch = false;
                    } else if (!hasFocus) {
                        changeQty(mData.getIndex(), (TextView) v);
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            });

            deleteBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is only requested; the row stays until the host rebuilds the list.
                    if (mJavaScriptExcutor != null)
                        mJavaScriptExcutor.removeMultiOption(Integer.toString(mData.getIndex()));
                }
            });

            // Detail text holds entries separated by "#N!N#", each split at "#C!C#" into a label
            // and a value. Example: "Color#C!C#Red#N!N#Size#C!C#L" yields two lines, "Color : Red"
            // and "Size : L". Entries without the inner separator are skipped and parts after the
            // second are ignored.
            if (mData.getDispSelText() != null) {
                String[] values = (mData.getDispSelText()).split("#N!N#");

                if (values != null) {
                    for (int i = 0; i < values.length; i++) {
                        String[] keyAndValue = values[i].split("#C!C#");

                        if (keyAndValue != null && keyAndValue.length >= 2) {
                            detailLayout.addView(getDetailText(keyAndValue[0], keyAndValue[1]));
                        }
                    }
                }
            }
        }

        /**
         * An empty field is refilled with the shared current quantity before parsing. The executor
         * is called only when the parsed number differs from the last value sent from this row, so
         * leaving the field without an edit sends nothing.
         */
        private void changeQty(int qtyIndex, TextView qtyEdit) {
            if (TextUtils.isEmpty(qtyEdit.getText()))
                qtyEdit.setText(mQtyData.getCurrentQty());

            int newQty = Integer.parseInt(qtyEdit.getText().toString());
            if (currentQty != newQty) {
                currentQty = newQty;
                if (mJavaScriptExcutor != null)
                    mJavaScriptExcutor.checkSelectedQty(Integer.toString(qtyIndex), newQty);
            }
        }

        private TextView getDetailText(String title, String value) {
            TextView textView = new TextView(getContext());
            textView.setText(title + " : ");

            // Only the value is coloured; the label and " : " keep the default text colour.
            SpannableStringBuilder spannableString = new SpannableStringBuilder(value);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#28b0cd")), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(spannableString);

            return textView;
        }

        /**
         * Handles plus, minus and the group dropdown for one row. mCurrentQty is fixed at
         * construction, so each plus or minus asks for one step away from that value; the row
         * shows the new number only after the host rebuilds it.
         */
        class QtyChangeListener implements OnClickListener {
            private int index;
            private int mCurrentQty;
            private ImageButton mPlusBtn;
            private ImageButton mMinusBtn;
            private int mPurchaseUnit;

            public QtyChangeListener(int qtyIndex, String currentQty, int purchaseUnit, ImageButton plusBtn, ImageButton minusBtn) {
                index = qtyIndex;
                // A missing quantity is taken as 1 and a purchase unit of 0 as 1, so the step is
                // never zero and the division below never divides by zero.
                mCurrentQty = !TextUtils.isEmpty(currentQty) ? Integer.parseInt(currentQty) : 1;
                mPurchaseUnit = purchaseUnit != 0 ? purchaseUnit : 1;
                mPlusBtn = plusBtn;
                mMinusBtn = minusBtn;
            }

            @Override
            public void onClick(View v) {
                if ("Y".equals(v.getTag())) {
                    if (v == mMinusBtn) {
                        // The sign of mPurchaseUnit carries the direction, negative for minus and
                        // positive for plus, and checkSelectedQty then adds it.
                        mPurchaseUnit = -Math.abs(mPurchaseUnit);
                        checkSelectedQty();
                    } else if (v == mPlusBtn) {
                        mPurchaseUnit = Math.abs(mPurchaseUnit);
                        checkSelectedQty();
                    } else if (v == qtyGroup) {
                        // The upper bound is the order limit count, falling back to the option's
                        // selected quantity; if both are 0 no dropdown is shown.
                        int minQty = mQtyData.getMinOrderQty();
                        int priceGroup = mQtyData.getOrderLimitCnt();
                        if (priceGroup == 0) {
                            priceGroup = mData.getSelQty();
                        }

                        if (priceGroup != 0) {
                            ArrayList<String> qtys = new ArrayList<String>();
                            int startValue = 1;
                            // The first multiple offered is the smallest one not below the minimum
                            // order quantity. Example: minimum 5, unit 3, bound 10: ceil(5/3) = 2
                            // and 10/3 = 3, so the list is "6" and "9". With no minimum it starts
                            // at one unit.
                            if (minQty > 0) {
                                startValue = (int) Math.ceil((double) minQty / mPurchaseUnit);
                            }

                            if (startValue <= 0) {
                                startValue = 1;
                            }

                            for (int i = startValue; i <= priceGroup / mPurchaseUnit; i++) {
                                qtys.add(String.valueOf(mPurchaseUnit * i));
                            }

                            // The dropdown shows at most five rows of 26dp each; fewer choices
                            // shrink it to their count, and an empty list gives height 0.
                            int visbleCount = 5;
                            int dialogHeight;
                            if (qtys.size() < 5) {
                                dialogHeight = qtys.size() * AppUtils.dipToPx(getContext(), 26);
                                visbleCount = qtys.size();
                            } else {
                                dialogHeight = AppUtils.dipToPx(getContext(), 26) * 5;
                            }

                            final OptionQtyGroupView dialog = new OptionQtyGroupView(getContext(), qtys, visbleCount);
                            // On dismiss the arrow goes back to unfolded and a non-empty result is
                            // shown and sent; dismissing without a choice changes nothing else.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    qtyGroupResult.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_selectbox_unfold, 0);

                                    if (dialog.getResult() != null && dialog.getResult().length() > 0) {
                                        qtyGroupResult.setText(dialog.getResult());
                                        checkSelectedGroupQty(Integer.valueOf(dialog.getResult()));
                                    }
                                }
                            });

                            // Preselects the choice equal to the starting quantity, if the list
                            // contains it.
                            for (int i = 0; i < qtys.size(); i++) {
                                if (mCurrentQty == Integer.valueOf(qtys.get(i))) {
                                    dialog.selectedItem(i);
                                }
                            }

                            // Anchors the dialog's top-left at the control's x and at its window y
                            // minus the dialog height and the status bar height, so the dialog
                            // opens above the control.
                            int[] location = new int[2];
                            qtyGroup.getLocationInWindow(location);
                            int x = location[0];
                            int y = location[1];
                            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                            layoutParams.x = x;
                            layoutParams.y = y - (dialogHeight + AppUtils.getStatusBarHeight(getContext()));
                            dialog.getWindow().setAttributes(layoutParams);
                            dialog.show();

                            // Set after show so the arrow appears folded while the dialog is open.
                            qtyGroupResult.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_selectbox_fold, 0);
                        }
                    }
                }
            }

            private void checkSelectedQty() {
                // Example: starting quantity 2 and unit 1: minus asks for 1, plus asks for 3;
                // starting at 1, minus gives 0 and no request is sent.
                int newQty = mCurrentQty + mPurchaseUnit;
                if (newQty > 0) {
                    if (mJavaScriptExcutor != null)
                        mJavaScriptExcutor.checkSelectedQty(Integer.toString(index), mCurrentQty + mPurchaseUnit);
                }
            }

            private void checkSelectedGroupQty(int selQty) {
                // Non-positive selections are dropped.
                if (selQty > 0) {
                    if (mJavaScriptExcutor != null)
                        mJavaScriptExcutor.checkSelectedQty(Integer.toString(index), selQty);
                }
            }
        }
    }

    /**
     * May be set at any time; rows read the field when focus arrives, not when they are built.
     */
    public void setQtyFocusListener(QtyFocusListener qtyFocusListener) {
        mQtyFocusListener = qtyFocusListener;
    }

    public interface QtyFocusListener {
        void onFocused(View view);
    }
}
