/*
 * Holds the keyword, start page and page type of a section search. Each getter turns a null or
 * empty field into an empty string, and getUri appends the three as query parameters to a given
 * base URL.
 */
package net.sytador.common.shopping.main.section;

import android.text.TextUtils;

import net.sytador.qlibrary.utils.UriHelper;

public class SearchParams {
    private String keyword;
    private String startPage;
    private String pageType;

    public SearchParams(String keyword, String startPage, String pageType) {
        this.keyword = keyword;
        this.startPage = startPage;
        this.pageType = pageType;
    }

    public String getKeyword() {
        return !TextUtils.isEmpty(keyword) ? keyword : "";
    }

    public String getStartPage() {
        return !TextUtils.isEmpty(startPage) ? startPage : "";
    }

    public String getPageType() {
        return !TextUtils.isEmpty(pageType) ? pageType : "";
    }

    /**
     * Values come through the getters, so null fields reach addParameter as empty strings.
     */
    public String getUri(String baseWebViewUrl) {
        UriHelper helper = new UriHelper(baseWebViewUrl);
        helper.addParameter("keyword", getKeyword(), true);
        helper.addParameter("page_type", getPageType(), true);
        helper.addParameter("start_page", getStartPage(), true);

        return helper.getUri().toString();
    }
}
