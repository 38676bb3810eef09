/*
 * Loads the saved search history once, when constructed. For each typed keyword it asks the
 * "ACKeywordSearch" open API for suggestions. On a response it puts history entries containing the
 * keyword first, then the server's suggestions, and removes duplicates. It also computes, for each
 * word, where the keyword starts in it. Observers get the word list through notifyObservers and
 * then read the match positions and current keyword through the getters, so those fields must be
 * set before notifying.
 */
package net.sytador.common.shopping.main.section.search;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Observable;
import java.util.Set;

import net.sytador.common.jsonentity.KeywordSearchDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

class SearchHelper extends Observable {

    private Context mContext;
    private ArrayList<String> mKeywordHistoryList = new ArrayList<>();
    private ArrayList<Integer> searchResultLocList;
    private String mSearchWords;
    private String mCurrentKeyword;

    SearchHelper(Context context) {
        mContext = context;

        mKeywordHistoryList.clear();
        mSearchWords = PreferenceManager.getInstance(mContext).getSearchKeyword();
        if (!TextUtils.isEmpty(mSearchWords)) {
            // The stored value is one comma-separated string. Reversing it puts the last stored
            // keyword first, so "a,b,c" gives [c, b, a].
            Collections.addAll(mKeywordHistoryList, mSearchWords.split(","));
            Collections.reverse(mKeywordHistoryList);
        }
    }

    void requestAcKeywordSearchList(final String currentKeyword) {

        // Stored before the request so the callback and getCurrentKeyword use it. A later call
        // overwrites it, so a response for an older keyword is ignored.
        mCurrentKeyword = currentKeyword;

        String url = VolleyRequestHelper.getOpenAPIFullUrl("ACKeywordSearch");

        CommJsonObject jsonObject = new CommJsonObject();
        // The typed keyword is sent in the JSON body under "keyword".
        jsonObject.insert("keyword", currentKeyword);

        GsonRequest<KeywordSearchDataList> gsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(KeywordSearchDataList.class,
                url,
                jsonObject,
                new GsonResponseListener<KeywordSearchDataList>(mContext) {
                    @Override
                    public void onResult(KeywordSearchDataList response) {
                        if (!TextUtils.equals(currentKeyword, mCurrentKeyword)) {
                            return;
                        }
                        // A response carrying a notice ends here without notifying, so the list
                        // keeps showing what it had.
                        if (response.isExistNotice()) {
                            return;
                        }

                        ArrayList<String> resultList = new ArrayList<>();
                        // mSearchWords is only read in the constructor. When nothing was stored
                        // then, history is left out of the suggestions entirely.
                        if (!TextUtils.isEmpty(mSearchWords)) {
                            ArrayList<String> searchHistoryList = getSearchHistoryResultList(mCurrentKeyword, mKeywordHistoryList); //추가되서 들어가는 부분...
                            resultList.addAll(searchHistoryList);
                        }

                        if (response.getKeywordList() != null) {
                            resultList.addAll(response.getKeywordList());
                        }

                        // An empty merged list sends no notification, so the previous rows stay on
                        // screen.
                        if (resultList.size() > 0) {
                            ArrayList<String> deduplicatedList = getDeduplicatedList(resultList);
                            if (deduplicatedList == null || deduplicatedList.size() <= 0) {
                                return;
                            }
                            // A fresh list is created for each accepted response. It holds one
                            // entry per non-empty word, in the order of deduplicatedList, which
                            // the adapter pairs by index.
                            searchResultLocList = new ArrayList<>();
                            searchResultLocList.addAll(getSearchHistoryResultPositionList(mCurrentKeyword, deduplicatedList));

                            // java.util.Observable's notifyObservers does nothing unless
                            // setChanged was called first.
                            setChanged();
                            notifyObservers(deduplicatedList);
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        showNetworkErrorDialog(mContext);
                    }
                });

        // Tagging the request with this helper lets the activity cancel it with
        // cancelAll(mDataHelper) when the input is cleared.
        gsonRequest.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest);
    }

    /**
     * Keeps, in their original order, the words that fully match ".*" + the escaped query + ".*".
     * These are words in which that pattern occurs anywhere.
     */
    private ArrayList<String> getSearchHistoryResultList(String query, ArrayList<String> originalList) {
        ArrayList<String> results = new ArrayList<>();
        String escapedQuery = AppUtils.escapeKeyword(query);
        for (String word : originalList) {
            if (word.matches(".*" + escapedQuery + ".*")) {
                results.add(word);
            }
        }

        return results;
    }

    /**
     * Matching words get the index of the raw query in the word, and others get -1. Example: query
     * "sho" with ["shoes", "red shoes", "bag"] gives [0, 4, -1].
     */
    private ArrayList<Integer> getSearchHistoryResultPositionList(String query, ArrayList<String> originalList) {
        ArrayList<Integer> results = new ArrayList<>();
        String escapedQuery = AppUtils.escapeKeyword(query);
        for (String word : originalList) {
            if (!TextUtils.isEmpty(word)) {
                if (word.matches(".*" + escapedQuery + ".*")) {
                    results.add(word.indexOf(query));
                } else {
                    results.add(-1);
                }
            }
        }

        return results;
    }

    /**
     * Returns a new list. Strings must be exactly equal to count as duplicates, so entries that
     * differ only in case both remain.
     */
    private ArrayList<String> getDeduplicatedList(ArrayList<String> originalList) {
        ArrayList<String> deduplicated = new ArrayList<>();
        // The LinkedHashSet removes duplicates and keeps insertion order, so history-first
        // ordering is kept.
        Set<String> setList = new LinkedHashSet<>(originalList);

        for (Object object : setList) {
            deduplicated.add((String) object);
        }

        return deduplicated;
    }

    /**
     * Returns the field itself, not a copy.
     */
    public ArrayList<String> getKeywordHistoryList() {
        return mKeywordHistoryList;
    }

    /**
     * Null until the first response that produces a notification.
     */
    ArrayList<Integer> getSearchResultLocList() {
        return searchResultLocList;
    }

    /**
     * Holds the keyword of the latest request, which the activity uses to size the highlight.
     */
    String getCurrentKeyword() {
        return mCurrentKeyword;
    }
}
