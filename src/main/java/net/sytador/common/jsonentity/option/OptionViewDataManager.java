/*
 * Keeps the option-drawer state for one product page and turns the shopper's choices into an
 * add-to-cart call through OptionDrawer.JavascriptExecutor. setOptionViewData must run first,
 * because most other methods use mOptionViewData without a null check. Later JSON responses are
 * merged into it: selected options, quantity changes and next-level inventory details.
 * Inventory-level, normal and text choices are gathered separately. sendAddMultiOptionData checks
 * that every choice is filled in and joins the values per position with DIVIDER. It then calls
 * addMultiOption and resets the cart data, keeping the quantity.
 */
package net.sytador.common.jsonentity.option;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.sytador.common.views.option.OptionDrawer;
import net.sytador.qlibrary.Log.QLog;

public class OptionViewDataManager {

    /**
     * Separator between per-position values; the sel* arguments of addMultiOption also get it as a
     * trailing suffix when they are non-empty.
     */
    private static final String DIVIDER = "$$";

    private String mCurrentPageGoodsCode;
    private OptionViewData mOptionViewData;
    private OptionInitData mOptionInventoryData;
    private SelectInventoryData mSelectInventoryData;
    private AddMultiOptionData mAddMultiOptionData;
    /**
     * Inventory choices kept in level order, where index 0 is the first level;
     * setAddMultiInventoryData trims the entries deeper than a replaced one.
     */
    private ArrayList<AddMultiInventoryOptionData> mInventoryData;
    /**
     * One slot per normal option, null until that option is chosen; isFullNormalOption needs every
     * slot to be filled.
     */
    private AddMultiOptionNormalData[] mNormalData;

    public OptionViewDataManager() {
        // mAddMultiOptionData is still null here, so the quantity starts out null.
        setAddMultiOptionData();
        mInventoryData = new ArrayList();
    }

    public String getCurrentPageGoodsCode() {
        return mCurrentPageGoodsCode;
    }

    public void setCurrentPageGoodsCode(String currentPageGoodsCode) {
        mCurrentPageGoodsCode = currentPageGoodsCode;
    }

    /**
     * ShowOptionView
     */
    public OptionViewData getOptionViewData() {
        return mOptionViewData;
    }

    public void setOptionViewData(String jsonData) {
        // Replaces the whole model; mNormalData is only reallocated (all slots null) when the
        // option list is non-empty, and otherwise keeps its previous value.
        mOptionViewData = new Gson().fromJson(jsonData, OptionViewData.class);
        if (mOptionViewData.getOptionDataList() != null && mOptionViewData.getOptionDataList().size() > 0) {
            mNormalData = new AddMultiOptionNormalData[mOptionViewData.getOptionDataList().size()];
        }
    }

    /**
     * Qty, Selected Option info
     */
    public void setQtySelectedOptionData(String jsonData) {
        OptionViewData optionViewData = new Gson().fromJson(jsonData, OptionViewData.class);
        OptionViewData.MultiOptionData multiOptionData = optionViewData.getMultiOptionData();

        // Ignored when no model has been loaded yet or the response has no multi-option part; only
        // the selected-option fields and qty data are merged, and the rest of the loaded model
        // stays as it was.
        if (mOptionViewData != null) {
            if (multiOptionData != null) {
                OptionViewData.MultiOptionData originMultiOptionData = mOptionViewData.getMultiOptionData();
                // The parsed count is an int and is handed to the setter as its decimal string.
                originMultiOptionData.setSelectedOptionCnt(Integer.toString(multiOptionData.getSelectedOptionCnt()));
                originMultiOptionData.setSelectedOptionText(multiOptionData.getSelectedOptionText());
                originMultiOptionData.setSelectedOptionList(multiOptionData.getSelectedOptionList());

                // qtydata update
                mOptionViewData.setQtyData(optionViewData.getQtyData());
            }
        }
    }

    /**
     * ChangeSelectedQty info
     */
    public void setChangeQtySelectedData(String jsonData) {

        OptionViewData.ChangeSelectedQty changeSelectedQty = new Gson().fromJson(jsonData, OptionViewData.ChangeSelectedQty.class);

        // Applied only when the response result is exactly the string "true"; a null response or
        // any other result leaves the model unchanged.
        if (changeSelectedQty != null && "true".equals(changeSelectedQty.getResult())) {
            if (mOptionViewData.getMultiOptionData() != null && mOptionViewData.getMultiOptionData().getSelectedOptionList() != null) {
                // The loop does not stop at the first match, so every selected option with the
                // matching index gets the new price and qty.
                for (OptionViewData.SelectedOptionData data : mOptionViewData.getMultiOptionData().getSelectedOptionList()) {
                    // update
                    if (data.getIndex() == changeSelectedQty.getIndex()) {
                        data.setPrice(changeSelectedQty.getPrice());
                        data.setQty(changeSelectedQty.getQty());
                    }
                }
            }
        }
    }


    /**
     * OptionInventory Data
     */
    public int getLastLevel() {
        // Level of the last inventory entry; the inventory list must be non-empty, or get throws
        // IndexOutOfBoundsException.
        return mOptionViewData.getInventoryDataList().get(mOptionViewData.getInventoryDataList().size() - 1).getLevel();
    }

    public OptionInitData getOptionInventoryData() {
        return mOptionInventoryData;
    }

    public void setNextOptionInventoryData(String jsonData) {
        mOptionInventoryData = new Gson().fromJson(jsonData, OptionInitData.class);
        for (OptionInitData data : getOptionViewData().getInventoryDataList()) {
            // A response for level N carries the details for the entry one level up. For example,
            // a response at level 3 fills the detail list of the entry whose level is 2. Only the
            // first match is updated, and with no match only mOptionInventoryData changes.
            if (data.getLevel() == mOptionInventoryData.getLevel() - 1) {
                data.setOptionDatailList(mOptionInventoryData.getOptionDatailList());
                break;
            }
        }
    }

    public SelectInventoryData getSelectInventoryData() {
        return mSelectInventoryData;
    }

    public void sendSelectInventoryData(int index, String selInventoryData, OptionDrawer.JavascriptExecutor javascriptExecutor) {
        // index is zero-based while the level sent is one-based, so index 1 gives level 2.
        mSelectInventoryData.setLevel(index + 1);
        // falls through so that the values of all deeper levels are cleared
        switch (index) {
            case 0:
                mSelectInventoryData.setSelValue1(selInventoryData);
                selInventoryData = null;
            case 1:
                mSelectInventoryData.setSelValue2(selInventoryData);
                selInventoryData = null;
            case 2:
                mSelectInventoryData.setSelValue3(selInventoryData);
                selInventoryData = null;
            case 3:
                mSelectInventoryData.setSelValue4(selInventoryData);
                break;
        }

        if (javascriptExecutor != null) {
            // The level is sent as a string next to all four values, including the ones just
            // nulled.
            javascriptExecutor.sendSelInventoryData(Integer.toString(mSelectInventoryData.getLevel())
                    , mSelectInventoryData.getSelValue1()
                    , mSelectInventoryData.getSelValue2()
                    , mSelectInventoryData.getSelValue3()
                    , mSelectInventoryData.getSelValue4());
        }
    }


    /**
     * add goods to cart Data
     */
    public AddMultiOptionData getAddMultiOptionData() {
        return mAddMultiOptionData;
    }

    /**
     * Also replaces mSelectInventoryData, so every stored level value is dropped; only the
     * previous quantity is carried over.
     */
    public void setAddMultiOptionData() {
        mSelectInventoryData = new SelectInventoryData();
        String qty = null;
        if (mAddMultiOptionData != null)
            qty = mAddMultiOptionData.getQty();

        mAddMultiOptionData = new AddMultiOptionData();
        mAddMultiOptionData.setQty(qty);
    }

    public boolean sendAddMultiOptionData(OptionDrawer.JavascriptExecutor javascriptExecutor) {
        // Nothing is sent and false is returned unless every inventory level has a choice, every
        // normal slot is filled and the text options are complete.
        if (mOptionViewData.getInventoryDataList().size() <= mInventoryData.size() && isFullNormalOption() && mAddMultiOptionData.isTextOptionFull()) {
            String inventoryPrice = "";
            for (int position = 0; position < mInventoryData.size(); position++) {
                AddMultiInventoryOptionData data = mInventoryData.get(position);
                mAddMultiOptionData.setInventorySeqNo(data.getSeqNo());
                // After the first position each value is prefixed with DIVIDER, so the pieces are
                // passed in level order.
                mAddMultiOptionData.setInventoryInfoName(addDollarString(position, data.getSelName()));
                mAddMultiOptionData.setInventoryInfoValue(addDollarString(position, data.getSelValue()));
                mAddMultiOptionData.setInventoryInfoText(addDollarString(position, data.getSetText()));
                // Every level but the last adds an empty piece, and only the last level's price is
                // kept. For example, three levels with a last price of "1500.0" give "" + "$$" +
                // "$$1500.0" = "$$$$1500.0".
                if (position < mInventoryData.size() - 1) {
                    inventoryPrice += addDollarString(position, "");
                } else {
                    inventoryPrice += addDollarString(position, data.getSelPrice());
                    mAddMultiOptionData.setInventoryInfoPrice(inventoryPrice);
                }
            }

            if (mNormalData != null) {
                for (int position = 0; position < mNormalData.length; position++) {
                    // This cannot be null here, because isFullNormalOption passed in the guard
                    // above.
                    AddMultiOptionNormalData data = mNormalData[position];
                    mAddMultiOptionData.setSelInfoName(addDollarString(position, data.getSelName()));
                    mAddMultiOptionData.setSelInfoValue(addDollarString(position, data.getSelNo()));
                    mAddMultiOptionData.setSelInfoPrice(addDollarString(position, data.getSelPrice()));
                    mAddMultiOptionData.setSelInfoText(addDollarString(position, data.getSetClientValue()));
                }
            }

            // The text option list must be non-null here.
            for (int position = 0; position < mOptionViewData.getTextOptionDataList().size(); position++) {
                OptionInitData textData = mOptionViewData.getTextOptionDataList().get(position);
                mAddMultiOptionData.setSelNoT(addDollarString(position, textData.getSelNo()));
                mAddMultiOptionData.setSelNameT(addDollarString(position, textData.getSelName()));
            }
            // This string is used only for the debug log; it mirrors the argument list passed to
            // addMultiOption below. Qty goes in unquoted, while each other argument is
            // single-quoted by getParamString.
            String returnParam = String.format("AddMultiOption(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)"
                    , mAddMultiOptionData.getQty()
                    , getParamString(mAddMultiOptionData.getCouponNo())
                    , getParamString(mAddMultiOptionData.getInventorySeqNo())
                    , getParamString(mAddMultiOptionData.getInventoryInfoName())
                    , getParamString(mAddMultiOptionData.getInventoryInfoValue())
                    , getParamString(mAddMultiOptionData.getInventoryInfoText())
                    , getParamString(mAddMultiOptionData.getInventoryInfoPrice())
                    , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoName()) ? mAddMultiOptionData.getSelInfoName() + DIVIDER : "")
                    , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoName()) ? mAddMultiOptionData.getSelInfoValue() + DIVIDER : "")
                    , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoPrice()) ? mAddMultiOptionData.getSelInfoPrice() + DIVIDER : "")
                    , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoText()) ? mAddMultiOptionData.getSelInfoText() + DIVIDER : "")
                    , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelNoT()) ? mAddMultiOptionData.getSelNoT() + DIVIDER : "")
                    , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelNameT()) ? mAddMultiOptionData.getSelNameT() + DIVIDER : "")
                    , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelValueT()) ? mAddMultiOptionData.getSelValueT() + DIVIDER : "")
            );
            QLog.d("OptionView", returnParam);

            javascriptExecutor.addMultiOption(mAddMultiOptionData.getQty()
                    , getParamString(mAddMultiOptionData.getCouponNo())
                    , getParamString(mAddMultiOptionData.getInventorySeqNo())
                    , getParamString(mAddMultiOptionData.getInventoryInfoName())
                    , getParamString(mAddMultiOptionData.getInventoryInfoValue())
                    , getParamString(mAddMultiOptionData.getInventoryInfoText())
                    , getParamString(mAddMultiOptionData.getInventoryInfoPrice())
                    , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoName()) ? mAddMultiOptionData.getSelInfoName() + DIVIDER : "")
                    , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoName()) ? mAddMultiOptionData.getSelInfoValue() + DIVIDER : "")
                    , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoPrice()) ? mAddMultiOptionData.getSelInfoPrice() + DIVIDER : "")
                    , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoText()) ? mAddMultiOptionData.getSelInfoText() + DIVIDER : "")
                    , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelNoT()) ? mAddMultiOptionData.getSelNoT() + DIVIDER : "")
                    , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelNameT()) ? mAddMultiOptionData.getSelNameT() + DIVIDER : "")
                    , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelValueT()) ? mAddMultiOptionData.getSelValueT() + DIVIDER : "")
            );

            // Only the cart data and the level values are reset, and qty is kept. mInventoryData
            // and mNormalData keep their choices, which resetSendAddMultiOptionData clears.
            setAddMultiOptionData();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when no array has been allocated or the array is empty; a single unfilled slot
     * makes it false.
     */
    private boolean isFullNormalOption() {
        if (mNormalData != null) {
            for (AddMultiOptionNormalData data : mNormalData) {
                if (data == null) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Unlike setAddMultiOptionData(), this also drops every inventory and normal choice, giving
     * each normal option a null slot again.
     */
    public void resetSendAddMultiOptionData() {
        setAddMultiOptionData();
        mInventoryData = new ArrayList();
        if (mOptionViewData != null && mOptionViewData.getOptionDataList() != null && mOptionViewData.getOptionDataList().size() > 0) {
            mNormalData = new AddMultiOptionNormalData[mOptionViewData.getOptionDataList().size()];
        }
    }

    private String addDollarString(int position, String value) {
        // For example, position 0 with "A" gives "A", and position 2 with "C" gives "$$C".
        return (position > 0 ? DIVIDER + value : value);
    }

    private String getParamString(String paramString) {
        // "abc" becomes "'abc'", and both null and "" become "''".
        return !TextUtils.isEmpty(paramString) ? String.format("'%s'", paramString) : "''";
    }

    public void setAddMultiInventoryData(int position, String selLevelName, OptionDetailData selectedData) {
        // Choosing again at a level that is already filled replaces it and removes every deeper
        // level. For example, with three entries and position 1, the result has two entries. A new
        // position is appended at the end, so levels must be chosen in order.
        if (mInventoryData.size() >= position + 1) {
            // The price is formatted with Double.toString, so 1500 becomes "1500.0".
            mInventoryData.set(position, new AddMultiInventoryOptionData(selectedData.getSelNo(), selLevelName, selectedData.getSelValue(), selectedData.getSelText(), Double.toString(selectedData.getSelPrice())));
            removeAddMultiInventoryData(position + 1);
        } else {
            mInventoryData.add(new AddMultiInventoryOptionData(selectedData.getSelNo(), selLevelName, selectedData.getSelValue(), selectedData.getSelText(), Double.toString(selectedData.getSelPrice())));
        }
    }

    public void setAddMultiOptionData(int position, String selLevelName, OptionDetailData selectedData) {
        // mNormalData must already be allocated and position must lie within its length.
        mNormalData[position] = new AddMultiOptionNormalData(selLevelName, selectedData.getSelNo(), Double.toString(selectedData.getSelPrice()), selectedData.getSelClientValue());
    }

    public void removeAddMultiInventoryData(int lastLevel) {
        // Keeps the first lastLevel entries, removing from the end so the remaining indices stay
        // valid; 0 clears the list and any value at or above the size does nothing.
        for (int i = mInventoryData.size() - 1; i >= lastLevel; i--) {
            mInventoryData.remove(i);
        }
    }

    public void removeAddMultiOptionData(int removedPosition) {
        // Emptying a slot makes isFullNormalOption false until that option is chosen again.
        mNormalData[removedPosition] = null;
    }

    public void setAddMultiTextOptionData(ArrayList<String> textOptionList) {
        // Starts as complete with no values, so an empty list counts as complete.
        mAddMultiOptionData.setTextOptionFull(true);
        mAddMultiOptionData.resetSelValueT();

        for (String text : textOptionList) {
            // The first empty text marks the set as incomplete and stops the loop; the texts
            // before it stay recorded.
            if (TextUtils.isEmpty(text)) {
                mAddMultiOptionData.setTextOptionFull(false);
                break;
            }
            mAddMultiOptionData.setSelValueT(text);
        }
    }

}
