package net.sytador.common.jsonentity.option;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One choosable value of an option level, as the goods page sends it.
 */
public class OptionDetailData {

    @SerializedName("selNo")
    private String selNo;
    @SerializedName("selValue")
    private String selValue;
    @SerializedName("selText")
    private String selText;
    @SerializedName("selClientValue")
    private String selClientValue;
    @SerializedName("selKeyword")
    private String selKeyword;
    @SerializedName("selPrice")
    private String selPrice;
    /**
     * "Y" while the value is in stock.
     */
    @SerializedName("inventoryYn")
    private String inventoryYn;
    @SerializedName("imgUrl")
    private String imgUrl;

    public String getSelNo() {
        return selNo;
    }

    public String getSelValue() {
        return selValue;
    }

    public String getSelText() {
        return selText;
    }

    public String getSelClientValue() {
        return selClientValue;
    }

    public String getSelKeyword() {
        return selKeyword;
    }

    /**
     * Extra price of this value; missing text gives 0.
     */
    public double getSelPrice() {
        return TextUtils.isEmpty(selPrice) ? 0 : Double.parseDouble(selPrice);
    }

    public String getInventoryYn() {
        return inventoryYn;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
