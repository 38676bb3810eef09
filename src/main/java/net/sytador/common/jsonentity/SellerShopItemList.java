/*
 * Being an ArrayList itself, the class lets Gson parse a JSON array of shop objects directly. Each
 * SellerShopItem takes its three strings from the Title, ShopImage and ShopLandingURL keys, and a
 * missing key leaves that getter returning null.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Seller shops found by a keyword search.
 */
public class SellerShopItemList extends ArrayList<SellerShopItemList.SellerShopItem> {
    private static final long serialVersionUID = 1L;

    public static class SellerShopItem {
        @SerializedName("Title")
        private String title;
        @SerializedName("ShopImage")
        private String shopImageUrl;
        @SerializedName("ShopLandingURL")
        private String shopUrl;

        public String getTitle() {
            return title;
        }

        public String getShopImageUrl() {
            return shopImageUrl;
        }

        public String getShopUrl() {
            return shopUrl;
        }
    }
}
