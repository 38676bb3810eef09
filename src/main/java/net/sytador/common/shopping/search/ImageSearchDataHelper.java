/*
 * Fetches image-search results from the open API and best-seller contents from the contents
 * manager, and hands each outcome to registered observers as the notify argument. Observers
 * receive a CategoryImageResult, a VolleyError or a ContentsBestSellerGoodsList, so they must tell
 * the payloads apart by type. Each network request is tagged with this instance, which lets
 * cancelRequests() drop it while it is still pending, before its listener runs.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Observable;

import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class ImageSearchDataHelper extends Observable {

    /**
     * Used to build the response listener and to show the network error dialog.
     */
    private Context mContext;

    public ImageSearchDataHelper(Context context) {
        this.mContext = context;
    }

    public void requestImageSearchList(int pageNo, SearchInfo searchInfo) {
        String requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetImageSearchList");
        // A missing or non-numeric group code is sent as 0; see getParseInt.
        int groupCd = getParseInt(searchInfo.getGroupCode());
        CommJsonObject jsonObject = new CommJsonObject();
        jsonObject.insert("page_no", Integer.toString(pageNo));
        jsonObject.insert("page_size", "99");
        jsonObject.insert("group_code", groupCd);
        jsonObject.insert("gdlc_cd", searchInfo.getGdlcCode());
        jsonObject.insert("gdmc_cd", searchInfo.getGdmcCode());
        jsonObject.insert("gdsc_cd", searchInfo.getGdscCode());
        jsonObject.insert("keyword", searchInfo.getKeyword());
        jsonObject.insert("image_search_recommed_items_nos", "");
        jsonObject.insert("image_url", searchInfo.getImageUrl());

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(CategoryImageResult.class, requestUrl, jsonObject, new GsonResponseListener<CategoryImageResult>(mContext) {
                    @Override
                    public void onResult(CategoryImageResult categoryImageResult) {
                        // A response carrying a notice is dropped, and observers are not notified
                        // at all, so the caller gets neither data nor an error.
                        if (categoryImageResult.isExistNotice() == false) {
                            // Observable ignores notifyObservers unless setChanged() was called
                            // first, so each notification here is paired with it.
                            setChanged();
                            notifyObservers(categoryImageResult);
                        }
                    }
                }
                , new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // The user sees the error dialog here, and observers then receive the
                        // VolleyError itself.
                        showNetworkErrorDialog(mContext);
                        setChanged();
                        notifyObservers(error);
                    }
                });
        // Tagging with this instance is what cancelRequests() matches against.
        request.setTag(this);
        // 20s timeout, no retries
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }


    ///////////////////////
    /// 베스트셀러
    ///////////////////////

    public void requestContentsBestSeller() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", "Contents_0.json", "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isSuccess, int resultCode, ContentsLoadData contentsLoadData, T contents) {
                    // The result is passed on whatever isSuccess and resultCode say.
                    ContentsBestSellerGoodsList bestSellerResult = (ContentsBestSellerGoodsList) contents;

                    setChanged();
                    notifyObservers(bestSellerResult);
                }
            });
        } catch (Exception e) {
            // Only a failure thrown while starting the load is caught here, and observers are not
            // told about it, unlike in SearchCategoryDataPresenter.requestContentsBestSeller.
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 타겟이 되는 모든 요청을 취소합니다.
     */
    public void cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }


    /**
     * Returns 0 for null, empty or unparsable text. For example, "12" gives 12, while "12a" logs
     * the NumberFormatException and gives 0.
     */
    private int getParseInt(String sValue) {
        int result = 0;
        try {
            if (sValue != null && !TextUtils.isEmpty(sValue))
                result = Integer.parseInt(sValue);
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return result;
    }
}
