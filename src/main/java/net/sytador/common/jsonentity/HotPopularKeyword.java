/*
 * Turns multi-language hot and popular keyword data into KeywordData lists for the current
 * language. Both getters look up the web language code from LanguageDataHelper and take that
 * language's JSON array text from a ContentsLanguageMap. They then parse it with a new Gson each
 * call, with no caching.
 */
package net.sytador.common.jsonentity;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.shopping.ContentsLanguageMap;
import net.sytador.common.utils.LanguageDataHelper;

public class HotPopularKeyword {
    @SerializedName("HotKeyword")
    private ContentsLanguageMap hotKeywordContents;

    @SerializedName("PopularKeyword")
    private ContentsLanguageMap popularKeywordContents;


    public ArrayList<KeywordData> getHotKeywordList(Context context) {
        ArrayList<KeywordData> hotKeywordList = new ArrayList<>();
        if (hotKeywordContents != null) {
            String langCode = LanguageDataHelper.getInstance().getLangCodeForWeb();
            String jsonArr = hotKeywordContents.getContentsElement(langCode);
            // Gson returns null for null or empty input, so in that case the method returns null
            // rather than the empty list set above. Gson builds an ArrayList for a List type,
            // which matches the return type.
            hotKeywordList = new Gson().fromJson(jsonArr, new TypeToken<List<KeywordData>>() {}.getType());
        }
        return hotKeywordList;
    }

    public ArrayList<KeywordData> getPopularKeywordList(Context context) {
        ArrayList<KeywordData> popularKeywordList = new ArrayList<>();
        if (popularKeywordContents != null) {
            String langCode = LanguageDataHelper.getInstance().getLangCodeForWeb();
            String jsonArr = popularKeywordContents.getContentsElement(langCode);
            popularKeywordList = new Gson().fromJson(jsonArr, new TypeToken<List<KeywordData>>() {}.getType());
        }
        return popularKeywordList;
    }
}
