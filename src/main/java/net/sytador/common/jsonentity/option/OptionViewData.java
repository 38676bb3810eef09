/*
 * Maps the option drawer JSON through Gson and hands its parts out to the drawer. Counts and
 * quantity limits arrive as text and are turned into ints on each read through toInt. Two option
 * lists are created empty on first read when absent, while the other list and the nested objects
 * stay null when the JSON lacks them. The setters let a caller write new selection and quantity
 * values back into the same object.
 */
package net.sytador.common.jsonentity.option;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The option drawer's data as the goods page sends it: the goods, its option levels, the chosen
 * options and the quantity rules.
 */
public class OptionViewData {

    @SerializedName("goodsData")
    private GoodsData goodsData;
    @SerializedName("inventoryDataList")
    private ArrayList<OptionInitData> inventoryDataList;
    @SerializedName("optionDataList")
    private ArrayList<OptionInitData> optionDataList;
    @SerializedName("textOptionDataList")
    private ArrayList<OptionInitData> textOptionDataList;
    @SerializedName("multiOptionData")
    private MultiOptionData multiOptionData;
    @SerializedName("qtyData")
    private QtyData qtyData;

    /**
     * Null or empty text gives 0, and surrounding spaces are trimmed, so " 5 " gives 5. Text that
     * trims to nothing, or is not a whole number such as "1.5", makes parseInt throw
     * NumberFormatException to the getter's caller.
     */
    private static int toInt(String value) {
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
    }

    public GoodsData getGoodsData() {
        return goodsData;
    }

    /**
     * Never null: a missing list gives an empty one.
     */
    public ArrayList<OptionInitData> getInventoryDataList() {
        // The new list is stored in the field, so later calls return the same instance and items a
        // caller adds to it are kept.
        if (inventoryDataList == null) {
            inventoryDataList = new ArrayList<>();
        }
        return inventoryDataList;
    }

    /**
     * Unlike the inventory and text option lists, this returns null when the JSON had no
     * "optionDataList".
     */
    public ArrayList<OptionInitData> getOptionDataList() {
        return optionDataList;
    }

    /**
     * Never null: a missing list gives an empty one.
     */
    public ArrayList<OptionInitData> getTextOptionDataList() {
        if (textOptionDataList == null) {
            textOptionDataList = new ArrayList<>();
        }
        return textOptionDataList;
    }

    public MultiOptionData getMultiOptionData() {
        // Null when the JSON had no "multiOptionData".
        return multiOptionData;
    }

    public QtyData getQtyData() {
        return qtyData;
    }

    /**
     * Replaces the whole set of quantity rules at once rather than single values.
     */
    public void setQtyData(QtyData qtyData) {
        this.qtyData = qtyData;
    }

    public static class GoodsData {
        /**
         * "GB" for a group buy item.
         */
        @SerializedName("gdType")
        private String gdType;

        public String getGdType() {
            return gdType;
        }
    }

    public static class MultiOptionData {
        /**
         * Kept as the JSON text; getSelectedOptionCnt parses it on each call.
         */
        @SerializedName("selectedOptionCnt")
        private String selectedOptionCnt;
        @SerializedName("selectedOptionText")
        private String selectedOptionText;
        @SerializedName("selectedOptionList")
        private ArrayList<SelectedOptionData> selectedOptionList;

        /**
         * For example, "3" gives 3, and a missing count gives 0.
         */
        public int getSelectedOptionCnt() {
            return toInt(selectedOptionCnt);
        }

        public void setSelectedOptionCnt(String selectedOptionCnt) {
            this.selectedOptionCnt = selectedOptionCnt;
        }

        public String getSelectedOptionText() {
            return selectedOptionText;
        }

        public void setSelectedOptionText(String selectedOptionText) {
            this.selectedOptionText = selectedOptionText;
        }

        public ArrayList<SelectedOptionData> getSelectedOptionList() {
            return selectedOptionList;
        }

        public void setSelectedOptionList(ArrayList<SelectedOptionData> selectedOptionList) {
            this.selectedOptionList = selectedOptionList;
        }
    }

    /**
     * One chosen option combination in the drawer's list.
     */
    public static class SelectedOptionData {
        /**
         * A primitive, so it stays 0 when the key is missing.
         */
        @SerializedName("index")
        private int index;
        /**
         * Option texts joined by "#N!N#".
         */
        @SerializedName("dispSelText")
        private String dispSelText;
        @SerializedName("price")
        private String price;
        @SerializedName("qty")
        private String qty;
        @SerializedName("selQty")
        private String selQty;

        public int getIndex() {
            return index;
        }

        public String getDispSelText() {
            return dispSelText;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Price and qty stay text as sent, while selQty is parsed on read.
         */
        public void setPrice(String price) {
            this.price = price;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        /**
         * For example, "2" gives 2, and missing text gives 0.
         */
        public int getSelQty() {
            return toInt(selQty);
        }
    }

    /**
     * The page's answer to a quantity change; result "true" applies it.
     */
    public static class ChangeSelectedQty {
        /**
         * Compared as text, so the value is the string "true" and not a JSON boolean.
         */
        @SerializedName("result")
        private String result;
        /**
         * Stays 0 when the key is missing.
         */
        @SerializedName("index")
        private int index;
        @SerializedName("price")
        private String price;
        @SerializedName("qty")
        private String qty;

        public String getResult() {
            return result;
        }

        public int getIndex() {
            return index;
        }

        public String getPrice() {
            return price;
        }

        public String getQty() {
            return qty;
        }
    }

    public static class QtyData {
        /**
         * Returned as raw text, unlike the minimum, limit and unit, which are parsed.
         */
        @SerializedName("currentQty")
        private String currentQty;
        /**
         * "Y" when the quantity may be changed.
         */
        @SerializedName("enableQtyChange")
        private String enableQtyChange;
        @SerializedName("minOrderQty")
        private String minOrderQty;
        @SerializedName("orderLimitCnt")
        private String orderLimitCnt;
        @SerializedName("purchaseUnit")
        private String purchaseUnit;

        public String getCurrentQty() {
            return currentQty;
        }

        public String getEnableQtyChange() {
            return enableQtyChange;
        }

        /**
         * Missing text gives 0.
         */
        public int getMinOrderQty() {
            return toInt(minOrderQty);
        }

        /**
         * Missing text gives 0.
         */
        public int getOrderLimitCnt() {
            return toInt(orderLimitCnt);
        }

        /**
         * Quantity step; missing text gives 0.
         */
        public int getPurchaseUnit() {
            return toInt(purchaseUnit);
        }
    }
}
