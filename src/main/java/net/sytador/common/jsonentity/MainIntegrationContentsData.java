/*
 * Carries three sections of the main screen response as Gson reads them. The getters return the
 * stored objects as they are, and each is null when its key is absent. Keyword lists are built
 * later through HotPopularKeyword for the current language.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.shopping.main.MainDataPresenter;

/*
 *  카테고리, HOT/POPULAR, ExpressMart 데이터
 */

public class MainIntegrationContentsData implements MainDataPresenter.MainDatable {

    @SerializedName("CategoryArea")
    private ArrayList<DummyCategory> categories;

    @SerializedName("HotPopularKeywordMultiLang")
    private HotPopularKeyword hotPopularKeyword;

    @SerializedName("ExpressMart")
    private List<ExpressMartItem> expressMartItem;


    public ArrayList<DummyCategory> getCategories() {
        return categories;
    }

    public HotPopularKeyword getHotPopularKeyword() {
        return hotPopularKeyword;
    }

    public List<ExpressMartItem> getExpressMartItem() {
        return expressMartItem;
    }
}
