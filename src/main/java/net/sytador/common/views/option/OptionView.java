/*
 * Builds and drives a vertical option picker that sits inside a ScrollView whose parent is a
 * SlidingDrawer. setOptionView adds children in a fixed order: a title and a hidden list for each
 * inventory level and each plain option, then a label and text field for each text option plus one
 * confirm button, then the selected-items list and a spacer. Much of the index arithmetic relies
 * on each list sitting directly after its title. Taps on titles and list items update the shared
 * openedListIndex and nextInventoryIndex, record choices in the OptionViewDataManager and send
 * requests through the JavascriptExecutor. Replies come back through setNextOneDetailOptionList,
 * which fills the next inventory list, and through the OptionCheckListener, whose checkResult
 * finishes a pending selection.
 */
package net.sytador.common.views.option;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.OptionDetailAdapter;
import net.sytador.common.jsonentity.option.OptionDetailData;
import net.sytador.common.jsonentity.option.OptionInitData;
import net.sytador.common.jsonentity.option.OptionViewData;
import net.sytador.common.jsonentity.option.OptionViewDataManager;
import net.sytador.common.jsonentity.option.SelectInventoryData;
import net.sytador.common.utils.AppUtils;

/**
 * 상세 옵션 컨트롤
 */

public class OptionView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Created in init with the constructing thread's looper, and used for every delayed scroll and
     * drawer opening in this view.
     */
    private Handler scrollHandler;

    /**
     * Must be set before setOptionView, because setTextOptionView and the click handlers call it
     * without a null check.
     */
    private OptionViewDataManager mOptionViewDataManager;
    /**
     * Created only in setOptionView. setSelctedOption and changeSelectedQty use it unguarded, so
     * they need setOptionView to have run first; moveScrollToAddItem checks for null.
     */
    private OptionSelectedListView mSelectedListView;

    /**
     * Set on a touch-down in any text field and cleared by the next focus gain, so focus that
     * arrives any other way does not trigger the drawer opening and scroll.
     */
    private boolean isEditTextTouch = false;

    /**
     * Inventory lists can be filled level by level through sendSelectInventoryData, while option
     * lists keep the items they were built with.
     */
    public enum DetailOptionType {inventory, option}

    /**
     * The most recently created text field, used only for its window token when hiding the
     * keyboard; it stays null when there are no text options.
     */
    private EditText mLastEditText;

    /**
     * May be null. selectOption and setSelectedInventoryOption check it before calling it
     * directly, while the other methods hand it on to the manager as is.
     */
    private OptionDrawer.JavascriptExecutor mJavascriptExecutor;
    /**
     * Holds the single pending selection callback. Each selectOption call, and each last-level
     * pass in setSelectedInventoryOption, replaces it, so only the latest choice can be completed
     * by checkResult.
     */
    private OptionCheckListener mOptionCheckListener;

    public OptionCheckListener getOptionCheckListener() {
        return mOptionCheckListener;
    }

    public void setJavascriptExecutor(OptionDrawer.JavascriptExecutor javascriptExecutor) {
        mJavascriptExecutor = javascriptExecutor;
    }

    public void setOptionViewDataManager(OptionViewDataManager optionViewDataManager) {
        mOptionViewDataManager = optionViewDataManager;
    }

    public OptionView(Context context) {
        super(context);
        init();
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        scrollHandler = new Handler();
        setOrientation(LinearLayout.VERTICAL);
        setPadding(dpToPx(24), dpToPx(10), dpToPx(24), dpToPx(10));
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }

    /**
     * Meant to run once, after setOptionViewDataManager and setJavascriptExecutor; a second call
     * appends another full set of children because nothing is removed first.
     */
    public void setOptionView(OptionViewData optionViewData) {
        setDetailOptionView(optionViewData.getInventoryDataList(), DetailOptionType.inventory);
        setDetailOptionView(optionViewData.getOptionDataList(), DetailOptionType.option);
        setTextOptionView(optionViewData.getTextOptionDataList());

        mSelectedListView = new OptionSelectedListView(this.getContext());
        mSelectedListView.setQtyFocusListener(new OptionSelectedListView.QtyFocusListener() {
            @Override
            public void onFocused(final View focusedView) {
                // Waits 500 ms after the focus change, then opens the drawer and scrolls to the
                // selected list's top within this view plus the focused row's top within its own
                // parent, e.g. 800 + 120 = 920 px.
                scrollHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getOptionDrawer().openDrawer();
                        ScrollView scrollView = ((ScrollView) getParent());
                        scrollView.smoothScrollTo(0, mSelectedListView.getTop() + focusedView.getTop());
                    }
                }, 500);
            }
        });
        // Stays hidden until setSelctedOption finds at least one selected entry.
        mSelectedListView.setVisibility(GONE);
        addView(mSelectedListView);

        // A fixed 50 dp blank area below the last row.
        View spaceView = new View(this.getContext());
        spaceView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(50)));
        addView(spaceView);
        this.invalidate();
    }

    /**
     * Shows the list only when both arguments are non-null and the selection list has entries;
     * otherwise it is hidden and its earlier rows are not rebuilt.
     */
    public void setSelctedOption(OptionViewData.QtyData qtyData, OptionViewData.MultiOptionData multiOptionData) {
        if (multiOptionData == null || qtyData == null) {
            mSelectedListView.setVisibility(GONE);
            return;
        }

        int currentQty = multiOptionData.getSelectedOptionCnt();
        ArrayList<OptionViewData.SelectedOptionData> selectedOptionDataList = multiOptionData.getSelectedOptionList();

        if (selectedOptionDataList != null && selectedOptionDataList.size() > 0) {
            mSelectedListView.setVisibility(VISIBLE);
            mSelectedListView.initView(currentQty, qtyData, selectedOptionDataList, mJavascriptExecutor);
        } else
            mSelectedListView.setVisibility(GONE);
    }

    public void moveScrollToAddItem() {
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSelectedListView != null && mSelectedListView.getChildCount() > 0) {
                    // MeasureSpec.getSize keeps only the low 30 bits, so an ordinary pixel bottom
                    // passes through unchanged, e.g. 1240 stays 1240. The scroll target adds the
                    // drawer's current top to it.
                    int selectedListBottom = View.MeasureSpec.getSize(mSelectedListView.getBottom());
                    ScrollView scrollView = ((ScrollView) getParent());

                    scrollView.smoothScrollTo(0, getOptionDrawer().getCurrentTop() + selectedListBottom);
                }
            }
        }, 600);
    }

    /**
     * Uses the same 600 ms delay as moveScrollToAddItem.
     */
    public void moveScrollToTop() {
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ScrollView) getParent()).smoothScrollTo(0, 0);
            }
        }, 600);
    }

    public void changeSelectedQty(ArrayList<OptionViewData.SelectedOptionData> selectedOptionDataList, OptionViewData.QtyData qtyData) {
        mSelectedListView.changeSelectedQty(selectedOptionDataList, qtyData);
    }

    /**
     * Built only when at least one text option exists, and always placed after the last text
     * field.
     */
    private void setComfirmButton() {
        TextView confirmButton = new TextView(getContext());
        LinearLayout.LayoutParams confirmButtonPram = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        confirmButtonPram.gravity = Gravity.CENTER_HORIZONTAL;
        confirmButtonPram.bottomMargin = dpToPx(25);
        confirmButtonPram.topMargin = dpToPx(20);
        confirmButton.setLayoutParams(confirmButtonPram);

        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setBackgroundResource(R.drawable.shopping_btn_option_comfirm);
        confirmButton.setMinHeight(0);
        confirmButton.setMinWidth(0);
        confirmButton.setTextSize(13);
        confirmButton.setTextColor(Color.parseColor("#28b0cd"));

        confirmButton.setPadding(dpToPx(25), 0, dpToPx(25), 0);
        confirmButton.setText(R.string.option_confirm);
        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text values must reach the manager before the send, so the request carries
                // them; a false return from sendAddMultiOptionData shows the select-option alert.
                setOtherOptionValue();

                if (!mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor))
                    showSelectOptionAlert();
            }
        });
        addView(confirmButton);

    }


    /**
     * Collects the trimmed text of every EditText child in child order, which is the order the
     * text options were added. Blank fields are still added as empty strings.
     */
    private void setOtherOptionValue() {
        ArrayList<String> textValueList = new ArrayList<String>();

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                EditText otherEditText = (EditText) getChildAt(i);
                String otherValue = otherEditText.getText().toString().trim();
                textValueList.add(otherValue);
            }
        }
        mOptionViewDataManager.setAddMultiTextOptionData(textValueList);
    }

    /**
     * Returns every title, detail list and text field to its unselected state and hides all lists.
     * It leaves openedListIndex and nextInventoryIndex untouched, so callers that rely on them
     * must set them again, as setSelectedInventoryOption does through getSelectedListView. Any
     * exception stops the walk and is only printed.
     */
    public void resetView() {
        try {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof OptionTitleView) {
                    ((OptionTitleView) getChildAt(i)).resetTitleView();
                } else if (getChildAt(i) instanceof OptionDetailListView) {
                    ((OptionDetailListView) getChildAt(i)).resetListView();
                    getChildAt(i).setVisibility(GONE);
                } else if (getChildAt(i) instanceof EditText) {
                    ((EditText) getChildAt(i)).setText("");
                    getChildAt(i).clearFocus();
                    // Clearing any text field also resets the manager's text-full flag and closes
                    // the keyboard.
                    mOptionViewDataManager.getAddMultiOptionData().setTextOptionFull(false);
                    hideKeyboard();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assumes the parent is a ScrollView inside a SlidingDrawer; any other hierarchy throws
     * ClassCastException here and in the scroll runnables.
     */
    public SlidingDrawer getOptionDrawer() {
        return ((SlidingDrawer) this.getParent().getParent());
    }

    /**
     * The empty OK handler relies on AlertDialog closing itself when a button is pressed.
     */
    private void showSelectOptionAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.option_select_message)
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        dialog.show();
    }

    /**
     * The last field's window token is shared by every view in the same window, so this also
     * closes a keyboard opened from another field. It does nothing when no text field exists.
     */
    public void hideKeyboard() {
        if (mLastEditText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mLastEditText.getWindowToken(), 0);
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it clears the manager's text-full flag,
     * adds a bold label and a single-line field for each entry, and adds one confirm button after
     * all of them.
     */
    private void setTextOptionView(ArrayList<OptionInitData> textDataList) {
        if (textDataList == null || textDataList.size() <= 0)
            return;

        mOptionViewDataManager.getAddMultiOptionData().setTextOptionFull(false);
        for (OptionInitData data : textDataList) {
            setTextOptionTitle(data.getSelName());
            setTextOptionEditText();
        }
        setComfirmButton();
    }

    private void setTextOptionTitle(String selectName) {
        TextView nameTextView = new TextView(getContext());
        LinearLayout.LayoutParams nameLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameLayoutParam.topMargin = dpToPx(10);
        nameLayoutParam.bottomMargin = dpToPx(5);
        nameTextView.setLayoutParams(nameLayoutParam);

        nameTextView.setTextColor(Color.parseColor("#474343"));
        nameTextView.setTextSize(13);
        nameTextView.setTypeface(null, Typeface.BOLD);
        nameTextView.setText(selectName);

        addView(nameTextView);
    }



    /**
     * The touch and focus listeners work as a pair: ACTION_DOWN raises isEditTextTouch, and the
     * next focus gain posts the scroll and lowers the flag. Returning false from onTouch lets the
     * field still handle the touch itself.
     */
    private void setTextOptionEditText() {
        EditText editText = new EditText(getContext());
        editText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.setBackgroundResource(R.drawable.shopping_op_select_option_bar);
        editText.setSingleLine();
        editText.setClickable(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setPadding(dpToPx(5), 0, dpToPx(5), 0);
        editText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isEditTextTouch = true;
                }
                return false;
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(final View view, boolean hasFocus) {
                if (hasFocus && isEditTextTouch) {
                    scrollHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            getOptionDrawer().openDrawer();
                            // The field's parent is this view and its grandparent the ScrollView.
                            // The target leaves half the field's height above it, e.g. top 600 and
                            // height 80 gives 560.
                            ScrollView scrollView = ((ScrollView) view.getParent().getParent());
                            scrollView.smoothScrollTo(0, view.getTop() - view.getHeight() / 2);

                        }
                    }, 500);

                    // Cleared at once rather than inside the runnable, so a later focus gain
                    // without a new touch does nothing.
                    isEditTextTouch = false;
                }
            }
        });

        mLastEditText = editText;
        addView(editText);
    }


    /**
     * Skips null entries. Each non-null entry adds its title immediately followed by its list,
     * which is what gives every list the index of its title plus one.
     */
    private void setDetailOptionView(ArrayList<OptionInitData> detailDataList, DetailOptionType optionType) {
        if (detailDataList == null || detailDataList.size() <= 0)
            return;

        for (OptionInitData data : detailDataList) {
            if (data != null) {
                addOneDetailOptionTitle(data);
                addOneDetailOptionList(data.getOptionDatailList(), data.getLevel(), data.getSelName(), data.useImage(), optionType);
            }
        }
    }

    private void addOneDetailOptionTitle(OptionInitData data) {
        OptionTitleView titleView = new OptionTitleView(this.getContext(), data.getSelClientName());

        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParam.topMargin = AppUtils.dipToPx(getContext(), 10);
        titleView.setLayoutParams(titleParam);

        titleView.setOnClickListener(this);
        addView(titleView);
    }

    /**
     * The adapter gets its own copy of the items, and a null list gives an empty adapter that
     * onClick may later fill through an inventory request. Image lists use a separate row layout
     * and pass R.id.option_detail as the text view id; text lists pass 0.
     */
    private void addOneDetailOptionList(ArrayList<OptionDetailData> detailDataList, int level, String selName, boolean isImageType, DetailOptionType optionType) {
        OptionDetailListView listView = new OptionDetailListView(getContext());
        listView.setListSettingData(selName, level, optionType, isImageType);
        ArrayList<OptionDetailData> dataList = new ArrayList<OptionDetailData>();
        if (detailDataList != null)
            dataList.addAll(detailDataList);

        int resourceId = R.layout.item_option_detail;
        int textViewResourceId = 0;
        if (isImageType) {
            resourceId = R.layout.item_option_detail_img;
            textViewResourceId = R.id.option_detail;
        }

        OptionDetailAdapter adapter = new OptionDetailAdapter(getContext(), resourceId, textViewResourceId, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Lists start hidden, and only onClick or setNextOneDetailOptionList reveal them.
        listView.setVisibility(GONE);
        addView(listView);
    }

    /**
     * nextInventoryIndex is the child index of the title waiting for items from an inventory
     * request, or -1 when none is pending. openedListIndex is also set to -1 by
     * getSelectedListView when nothing matches, and by setNextOneDetailOptionList just before it
     * reopens a list.
     */
    int openedListIndex, nextInventoryIndex = -1;  // openedListIndex: 열린 상세 리스트의 child index (타이틀 index + 1), 0이면 닫힘

    /**
     * Handles title taps. The open list is always closed first, so tapping the open list's own
     * title only marks it closed, and tapping another title switches lists. Example: titles at 0
     * and 2 with list 1 open; tapping child 0 sets openedListIndex to 0, while tapping child 2
     * hides list 1 and opens list 3.
     */
    @Override
    public void onClick(final View v) {
        hideKeyboard();

        v.requestFocus();
        closeChildList();

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != null && getChildAt(i) == v) {
                if (openedListIndex == i + 1) {  // 상세 리스트는 타이틀 다음 child 이므로 +1
                    openedListIndex = 0;
                } else {
                    OptionTitleView titleView = (OptionTitleView) v;
                    titleView.setRightImage(true);

                    openedListIndex = i + 1;
                    OptionDetailListView listView = (OptionDetailListView) getChildAt(openedListIndex);

                    // An empty inventory list is filled on demand. When the manager's inventory
                    // data reaches past this level, the title is disabled, shows a loading icon
                    // and reserves itself in nextInventoryIndex, and the list stays hidden until
                    // setNextOneDetailOptionList delivers items and reopens it. Example: list
                    // level 2 with inventory level 3 passes because 3 <= 3, and sends level 1 with
                    // getSelValue(2). Otherwise the list is shown even when empty.
                    if (listView.getCount() <= 0 && listView.getDetailOptionType() != DetailOptionType.option) {
                        SelectInventoryData inventoryData = mOptionViewDataManager.getSelectInventoryData();
                        int level = listView.getDataLevel();

                        if (inventoryData != null && level + 1 <= inventoryData.getLevel()) {
                            titleView.setClickable(false);
                            titleView.showLoadingIconView();

                            nextInventoryIndex = i;  //Next title index reserve
                            mOptionViewDataManager.sendSelectInventoryData(level - 1, inventoryData.getSelValue(level), mJavascriptExecutor);
                        } else
                            listView.setVisibility(VISIBLE);
                    } else {
                        listView.setVisibility(VISIBLE);
                    }

                    // Posted, so the scroll runs after this handler returns. The title is left its
                    // own height plus 20 dp below the top, e.g. top 500, height 60 and 20 dp = 40
                    // px gives 400.
                    scrollHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ScrollView) v.getParent().getParent()).smoothScrollTo(0, v.getTop() - (v.getHeight() + AppUtils.dipToPx(getContext(), 20)));
                        }
                    });
                }
                break;
            }
        }

        invalidate();
    }


    /**
     * Acts only when the index is above 0: it turns the title's arrow back and hides the list, but
     * leaves openedListIndex for the caller to update.
     */
    private void closeChildList() {
        if (openedListIndex > 0) {
            ((OptionTitleView) getChildAt(openedListIndex - 1)).setRightImage(false);
            getChildAt(openedListIndex).setVisibility(GONE);
        }
    }

    /**
     * Ignores taps when no list is recorded as open or when the list has header views. An
     * inventory level before the last is committed at once, and the next title is reserved until
     * its items arrive. The last inventory level and all plain options go through selectOption.
     * Plain options complete at once with checkResult(true), while the last inventory level waits
     * for the outside caller to report stock through getOptionCheckListener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        OptionDetailListView listView = (OptionDetailListView) parent;
        DetailOptionType detailOptionType = listView.getDetailOptionType();
        int level = listView.getDataLevel();

        if (openedListIndex > 0 && listView.getHeaderViewsCount() == 0) {
            OptionDetailData optionSelectedData = (OptionDetailData) listView.getItemAtPosition(position);
            String title = optionSelectedData.getSelClientValue();

            if (detailOptionType == DetailOptionType.inventory) {   // inventory type
                if (level + 1 <= mOptionViewDataManager.getLastLevel()) {
                    setItemSelectedState(title, openedListIndex);
                    setNextTitleReady();

                    // The value is wrapped in single quotes before sending, e.g. ABC becomes
                    // 'ABC'.
                    String keyword = String.format("'%s'", optionSelectedData.getSelValue());
                    mOptionViewDataManager.sendSelectInventoryData(level, keyword, mJavascriptExecutor);
                    mOptionViewDataManager.setAddMultiInventoryData(level, listView.getSelName(), optionSelectedData);
                } else
                    selectOption(title, optionSelectedData, detailOptionType, listView.getSelName(), level);
            } else {
                selectOption(title, optionSelectedData, detailOptionType, listView.getSelName(), level);
                mOptionCheckListener.checkResult(true);
            }
        }
    }

    // 다음 타이틀 유효값 선점
    private void setNextTitleReady() {
        // Any title reserved earlier is marked unselected before the reservation moves to the
        // child right after the open list, e.g. open list 3 reserves child 4. The reserved child
        // is disabled, and it shows a loading icon when it is a title.
        if (nextInventoryIndex > -1)
            ((OptionTitleView) getChildAt(nextInventoryIndex)).setTitleUnSelected(true);

        nextInventoryIndex = openedListIndex + 1;
        getChildAt(nextInventoryIndex).setClickable(false);
        if (getChildAt(nextInventoryIndex) instanceof OptionTitleView)
            ((OptionTitleView) getChildAt(nextInventoryIndex)).showLoadingIconView();
    }

    /**
     * Returns false for a null item. It also returns false for an inventory item whose inventoryYn
     * is set to anything other than Y, after resetting that level and showing the stock alert; an
     * empty or missing flag counts as available. Otherwise it asks the executor, when present, to
     * check the item, and stores a callback that completes the choice later.
     */
    private boolean selectOption(final String title, final OptionDetailData optionSelectedData, final DetailOptionType optionType, final String selName, final int level) {
        if (optionSelectedData == null) {
            return false;
        } else if (optionType == DetailOptionType.inventory) {
            if (!TextUtils.isEmpty(optionSelectedData.getInventoryYn()) && !optionSelectedData.getInventoryYn().equals("Y")) {
                resetItemUnselectedState(optionType, level);
                showNotEnoughQtyAlert();
                return false;
            } else if (mJavascriptExecutor != null) {
                mJavascriptExecutor.checkInventory(optionSelectedData.getSelNo());
            }
        } else if (mJavascriptExecutor != null) {
            mJavascriptExecutor.checkOption(optionSelectedData.getSelNo());
        }

        // The callback captures the title, item, type, name and level, but reads openedListIndex
        // when it runs. On true it marks that title, sets openedListIndex to 0 because
        // setItemSelectedState already hid the list, records the item as inventory or option data
        // and sends the combined selection. False changes nothing.
        mOptionCheckListener = new OptionCheckListener() {

            @Override
            public void checkResult(boolean inventoryYn) {
                if (inventoryYn) {
                    setItemSelectedState(title, openedListIndex);
                    openedListIndex = 0;
                    if (optionType == DetailOptionType.inventory) {
                        mOptionViewDataManager.setAddMultiInventoryData(level, selName, optionSelectedData);
                    } else
                        mOptionViewDataManager.setAddMultiOptionData(level, selName, optionSelectedData);

                    mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor);
                }
            }
        };

        return true;
    }

    /**
     * The dialog is dismissed explicitly in the OK handler.
     */
    private void showNotEnoughQtyAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext())
                .setMessage(getResources().getString(R.string.option_not_enough_msg))
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Works only when openedListIndex points at a child list. It resets that list's title and
     * list, hides the list and drops any reserved next title, then removes the manager's data for
     * this level.
     */
    private void resetItemUnselectedState(DetailOptionType optionType, int level) {
        if (openedListIndex >= 1 && openedListIndex < getChildCount()) {
            nextInventoryIndex = -1;    // 타이틀 셋팅을 다 초기화 시킨다 다음 타이틀 선점 없앰

            getChildAt(openedListIndex - 1).setSelected(false);
            ((OptionTitleView) getChildAt(openedListIndex - 1)).resetTitleView();
            ((OptionDetailListView) getChildAt(openedListIndex)).unselectedTitle();
            getChildAt(openedListIndex).setVisibility(GONE);

            if (optionType == DetailOptionType.inventory) {
                int LastLevel = mOptionViewDataManager.getLastLevel();
                // Later levels sit two children apart: title at openedListIndex + 2i - 1 and list
                // at + 2i, stopping at the first non-title. Example: open list 3 at level 2 with
                // last level 4 gives emptyCount 2, so titles 4 and 6 are reset and lists 5 and 7
                // emptied.
                int emptyCount = LastLevel - level;

                for (int i = 1; i <= emptyCount; i++) {
                    if (getChildAt(openedListIndex + (i * 2 - 1)) instanceof OptionTitleView) {
                        getChildAt(openedListIndex + (i * 2 - 1)).setSelected(false);
                        ((OptionTitleView) getChildAt(openedListIndex + (i * 2 - 1))).resetTitleView();
                        ((OptionDetailListView) getChildAt(openedListIndex + (i * 2))).removeAllData();
                    } else
                        break;
                }
                mOptionViewDataManager.removeAddMultiInventoryData(level);
            } else {
                mOptionViewDataManager.removeAddMultiOptionData(level);
            }
        }
    }

    /**
     * Valid for list indices 1 through childCount - 1. It marks the preceding title as selected
     * with the given label, stores the label in the list and hides the list, without changing
     * openedListIndex.
     */
    private void setItemSelectedState(String title, int clickListIndex) {
        if (clickListIndex >= 1 && clickListIndex < getChildCount()) {
            getChildAt(clickListIndex - 1).setSelected(true);
            ((OptionTitleView) getChildAt(clickListIndex - 1)).setTitleSelectedState(title);

            OptionDetailListView listView = (OptionDetailListView) getChildAt(clickListIndex);
            listView.setSelectedTitle(title);
            listView.setVisibility(GONE);

        }
    }

    /**
     * Receives the reply to an inventory request, possibly off the UI thread, so the work is
     * posted through the Activity; the context must therefore be an Activity.
     */
    public void setNextOneDetailOptionList(final ArrayList<OptionDetailData> nextInventoryList) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nextInventoryIndex > -1 && getChildAt(nextInventoryIndex) instanceof OptionTitleView) {
                    if (nextInventoryList != null && nextInventoryList.size() > 0) {
                        OptionDetailListView nextListView = ((OptionDetailListView) getChildAt(nextInventoryIndex + 1));
                        nextListView.changeData(nextInventoryList);

                        OptionTitleView titleView = (OptionTitleView) getChildAt(nextInventoryIndex);
                        // hasNext is true when setNextTitleReady made the reservation (reserved
                        // title after the open list), so the title and list drop old choices. It
                        // is false when the title itself was tapped in onClick (open index = title
                        // + 1). Setting -1 then keeps the following onClick from reading it as a
                        // close, e.g. title 2 tapped, open 3, reserved 2, so -1 and onClick opens
                        // list 3.
                        boolean hasNext = openedListIndex < nextInventoryIndex;
                        titleView.setTitleUnSelected(hasNext);

                        if (hasNext)
                            nextListView.unselectedTitle();
                        else
                            openedListIndex = -1;

                        onClick(titleView);
                    }
                    // The reservation is cleared whether or not any items arrived.
                    nextInventoryIndex = -1;
                }
            }
        });
    }


    /**
     * Implemented inside selectOption and setSelectedInventoryOption, where true completes the
     * pending choice and false is ignored.
     */
    public interface OptionCheckListener {
        public void checkResult(boolean inventoryYn);
    }

    private int dpToPx(int value) {
        return AppUtils.dipToPx(getContext(), value);
    }

    private void closeDrawer() {
        if (getOptionDrawer() != null)
            getOptionDrawer().closeDrawer();
    }

    /**
     * Applies a selection made elsewhere, matched by keyword. For inventory the first inventory
     * list is used whatever the level; for options, the list with the same level is used.
     * getSelectedListView also points openedListIndex at that list, so the onItemClick-style flow
     * below acts on it.
     */
    public void setSelectedOption(int level, String keywords, boolean isInventoryType) {
        closeChildList();

        OptionDetailListView listView = getSelectedListView(level, isInventoryType);

        if (listView == null || openedListIndex <= 0)
            return;

        OptionDetailAdapter adapter = listView.getAdapter();
        String title = null;
        OptionDetailData optionSelectedData = null;

        if (adapter != null) {
            int cnt = adapter.getCount();
            // optionSelectedData stays null unless an item's selKeyword equals keywords, and an
            // empty keywords never matches.
            for (int j = 0; j < cnt; j++) {
                optionSelectedData = adapter.getItem(j);
                if (optionSelectedData != null && !TextUtils.isEmpty(keywords) && keywords.equals(optionSelectedData.getSelKeyword())) {
                    break;
                } else {
                    optionSelectedData = null;
                }
            }
        }

        DetailOptionType detailOptionType = listView.getDetailOptionType();
        // With no match, the level is cleared, and for inventory the later levels are cleared too.
        if (optionSelectedData == null) {
            resetItemUnselectedState(detailOptionType, level);
        } else {
            title = optionSelectedData.getSelClientValue();
            if (detailOptionType == DetailOptionType.inventory) { // inventory type
                if (level + 1 <= mOptionViewDataManager.getLastLevel()) {
                    setItemSelectedState(title, openedListIndex);
                    setNextTitleReady();
                    String keyword = String.format("'%s'", optionSelectedData.getSelValue());
                    mOptionViewDataManager.sendSelectInventoryData(level, keyword, mJavascriptExecutor);
                    mOptionViewDataManager.setAddMultiInventoryData(level, listView.getSelName(), optionSelectedData);
                } else
                    selectOption(title, optionSelectedData, detailOptionType, listView.getSelName(), level);
            } else {
                selectOption(title, optionSelectedData, detailOptionType, listView.getSelName(), level);
                mOptionCheckListener.checkResult(true);
            }
        }
    }

    /**
     * Returns the first matching list and sets openedListIndex to its child index as a side
     * effect, or returns null and leaves -1. Every list follows a title, so a found index is at
     * least 1.
     */
    private OptionDetailListView getSelectedListView(int level, boolean isInventoryType) {
        openedListIndex = -1;
        OptionDetailListView listView = null;
        for (int i = 0; i < this.getChildCount(); i++) {
            if (this.getChildAt(i) == null || !(this.getChildAt(i) instanceof OptionDetailListView))
                continue;

            listView = (OptionDetailListView) this.getChildAt(i);

            if (isInventoryType && listView.getDetailOptionType() == DetailOptionType.inventory) {
                openedListIndex = i;
                break;
            } else if (!isInventoryType && listView.getDetailOptionType() == DetailOptionType.option && level == listView.getDataLevel()) {
                openedListIndex = i;
                break;
            } else
                listView = null;
        }

        return listView;
    }

    /**
     * Replays a stored chain of inventory choices, one entry per level in order, using the first
     * item of each. It resets the view, starts at the first inventory list and steps two children
     * per level. It stops at the first level with no items.
     */
    public void setSelectedInventoryOption(ArrayList<OptionInitData> optionList) {
        if (optionList == null || optionList.size() == 0)
            return;
        resetView();
        getSelectedListView(optionList.get(0).getLevel(), true);
        if (openedListIndex <= 0)
            return;

        int listIndex = openedListIndex, cnt = 1;
        for (OptionInitData initData : optionList) {
            List<OptionDetailData> dataList = initData.getOptionDatailList();
            if (dataList == null || dataList.size() == 0)
                break;

            OptionDetailData optionDetailData = dataList.get(0);
            int level = initData.getLevel();
            setItemSelectedState(optionDetailData.getSelClientValue(), listIndex);

            // Every level is recorded in the manager before any request for it is sent.
            mOptionViewDataManager.setAddMultiInventoryData(level, initData.getSelName(), optionDetailData);

            if (level + 1 <= mOptionViewDataManager.getLastLevel()) {
                String keyword = String.format("'%s'", optionDetailData.getSelValue());

                // cnt starts at 1 and is compared before the increment, so only the final entry
                // passes, e.g. with two entries 1 == 2 fails and 2 == 2 passes. Only that entry
                // reserves the next title, passes the executor and sends the combined selection.
                // Earlier levels pass null instead of the executor.
                if (cnt++ == optionList.size()) {  // 마지막 아이템이면
                    // setNextTitleReady reads openedListIndex, so it is pointed at this level's
                    // list first.
                    this.openedListIndex = listIndex;
                    setNextTitleReady();
                    mOptionViewDataManager.sendSelectInventoryData(level, keyword, mJavascriptExecutor);
                    mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor);
                } else
                    mOptionViewDataManager.sendSelectInventoryData(level, keyword, null);

                listIndex += 2;
            } else {
                // At the last inventory level this asks for a stock check and installs a callback
                // that only sends the combined selection, because the level was already marked and
                // recorded above.
                if (mJavascriptExecutor != null) {
                    mJavascriptExecutor.checkInventory(optionDetailData.getSelNo());
                }

                mOptionCheckListener = new OptionCheckListener() {

                    @Override
                    public void checkResult(boolean inventoryYn) {
                        if (inventoryYn) {
                            mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor);
                        }
                    }
                };
            }
        }
    }
}
