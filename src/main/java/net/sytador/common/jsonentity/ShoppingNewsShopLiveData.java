/*
 * Bundles a shopping-news list with a shop-live list in one Gson-parsed response. Because it
 * implements MainDatable, it can be passed wherever MainDataPresenter expects that type. Either
 * field stays null when its key is absent.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.sytador.common.shopping.main.MainDataPresenter;

public class ShoppingNewsShopLiveData extends JsonBaseObject implements MainDataPresenter.MainDatable {
    @SerializedName("shopping_news_list")
    private List<ShoppingNewsData> shopping_news_list;

    @SerializedName("shop_live_list")
    private ShopLiveDataList shop_live_list;

    public List<ShoppingNewsData> getShopping_news_list() {
        return shopping_news_list;
    }

    public ShopLiveDataList getShop_live_list() {
        return shop_live_list;
    }
}
