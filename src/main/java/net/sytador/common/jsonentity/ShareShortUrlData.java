/*
 * Parsing takes two steps: Gson reads the outer object's "d" key into data as plain text, and that
 * text must be parsed again as ShortData, whose own keys fill the short URL, the contract code and
 * the curator flag.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Short url response. Its data is itself a JSON string, parsed into ShortData.
 */
public class ShareShortUrlData {

    @SerializedName("d")
    private String data;

    public String getData() {
        return data;
    }

    public static class ShortData {
        @SerializedName("ShortURL")
        private String shortURL;
        @SerializedName("AffiliateContractCd")
        private String affiliateContractCd;
        @SerializedName("AvailableCuratorRegisterYN")
        private String availableCuratorRegisterYn;

        public String getShortURL() {
            return shortURL;
        }

        public String getAffiliateContrackCd() {
            return affiliateContractCd;
        }

        /**
         * Case-insensitive test for "Y"; null or any other text gives false.
         */
        public boolean isAvailableCuratorRegister() {
            return "Y".equalsIgnoreCase(availableCuratorRegisterYn);
        }
    }
}
