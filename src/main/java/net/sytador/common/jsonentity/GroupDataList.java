/*
 * A list of currency entries that Gson can fill directly when GroupDataList is the target type,
 * with a fixed built-in list for when no server data is used. Each entry keeps raw strings from
 * the JSON keys, and the unit-code getter reports empty values through a helper while still
 * returning them as they are.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.utils.CrashlyticsUtil;

public class GroupDataList extends ArrayList<GroupDataList.GroupDataItem> {

    private static final long serialVersionUID = 1L;


    public static class GroupDataItem {
        @SerializedName("SeqNo")
        private String  seqNo;
        @SerializedName("Title")
        private String  title;
        @SerializedName("Action")
        private String action;
        @SerializedName("IconImage")
        private String iconImage;
        @SerializedName("IconImage2")
        private String iconImage2;
        @SerializedName("IconImage3")
        private String iconImage3;
        @SerializedName("IconImage4")
        private String iconImage4;
        @SerializedName("Expandable")
        private String expandable;
        @SerializedName("UnitCode")
        private String unitCode;
        /**
         * Filled from the JSON key "AppendPosition"; the default list uses "A" or "B", and nothing
         * here interprets these values.
         */
        @SerializedName("AppendPosition")
        private String currencyPosition;


        public GroupDataItem() {}

        /**
         * The argument order is seqNo, title, unitCode, currencyPosition, action, which is not the
         * field order. For the first default row this gives title "USD", unitCode "US$",
         * currencyPosition "B" and action "US". The icon and expandable fields stay null.
         */
        public GroupDataItem(String seqNo, String title, String unitCode, String currencyPosition, String action) {
            this.seqNo = seqNo;
            this.title = title;
            this.unitCode = unitCode;
            this.currencyPosition = currencyPosition;
            this.action = action;
        }

        public String getSeqNo() { return  seqNo;   }
        public String getTitle() { return  title;   }
        public String getAction(){ return action;   }
        public String getUnitCode() {
            // Both the empty case and the literal text "null" call
            // CrashlyticsUtil.currencyContentsNull, but the value is still returned unchanged, so
            // callers can receive null, "" or "null".
            if(TextUtils.isEmpty(unitCode) || "null".equals(unitCode)){
                CrashlyticsUtil.currencyContentsNull();
            }
            return unitCode;
        }
        public String getIconImage() {return iconImage;}

        public String getIconImage4() {
            return iconImage4;
        }
        public void setSeqNo(String seqNo) {
            this.seqNo = seqNo;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getCurrencyPosition() {
            return currencyPosition;
        }
    }

    /**
     * Builds a new list of 17 entries on each call, in the fixed order below. Callers may change
     * the result without affecting later calls. The seqNo strings are kept as given and are not in
     * strictly rising order.
     */
    public static GroupDataList getDefaultList() {
        GroupDataList list = new GroupDataList();
        list.add(new GroupDataItem("13989", "USD", "US$", "B", "US"));
        list.add(new GroupDataItem("13990", "KRW", "원", "A", "KR"));
        list.add(new GroupDataItem("13991", "JPY", "円", "A", "JP"));
        list.add(new GroupDataItem("13992", "CNY", "元", "A", "CN"));
        list.add(new GroupDataItem("13993", "HKD", "HK$", "B", "HK"));
        list.add(new GroupDataItem("13994", "SGD", "S$", "B", "SG"));
        list.add(new GroupDataItem("13995", "PHP", "P", "B", "PH"));
        list.add(new GroupDataItem("14036", "TWD", "NT$", "B", "TW"));
        list.add(new GroupDataItem("13997", "MYR", "RM", "B", "MY"));
        list.add(new GroupDataItem("13998", "THB", "฿", "B", "TH"));
        list.add(new GroupDataItem("13999", "GBP", "￡", "B", "UK"));
        list.add(new GroupDataItem("14000", "RUB", "₽", "A", "RU"));
        list.add(new GroupDataItem("14035", "EUR", "€", "B", "EU"));
        list.add(new GroupDataItem("14002", "VND", "₫", "A", "VN"));
        list.add(new GroupDataItem("14108", "AUD", "AU$", "B", "AU"));
        list.add(new GroupDataItem("14109", "INR", "₹", "B", "IN"));
        list.add(new GroupDataItem("14110", "IDR", "Rp", "B", "ID"));
        return list;
    }

}
