package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Exchange rate contents. The JSON root is a bare array; a code "SGD_USD" gives the rate from SGD
 * to USD for the given source and target units.
 */
public class ExchangeList extends ArrayList<ExchangeList.ExchangeItem> {
    private static final long serialVersionUID = 1L;

    public static class ExchangeItem {
        @SerializedName("exchangecode")
        private String exchangecode;
        @SerializedName("exchangerate")
        private float exchangeRate;
        @SerializedName("sourceunit")
        private float sourceUnit = 1;
        @SerializedName("targetunit")
        private float targetUnit = 1;

        public String getExchangecode() {
            return exchangecode;
        }

        public float getExchangeRate() {
            return exchangeRate;
        }

        public float getSourceUnit() {
            return sourceUnit;
        }

        public float getTargetUnit() {
            return targetUnit;
        }
    }
}
