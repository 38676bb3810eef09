package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's Q coin balance.
 */
public class MyQCoinData extends JsonBaseObject {

    @SerializedName("CoinAmount")
    private String coinAmount;

    public String getCoinAmount() {
        return coinAmount;
    }
}
