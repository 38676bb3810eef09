/*
 * Loads category and best-seller data for a group, either from cached contents files through
 * ContentsManager or by Volley requests, and hands each result to registered observers through
 * notifyObservers. Payloads differ by source: a parsed response object, a VolleyError, a thrown
 * Exception, or a ContentsObserveData carrying one of the REQUEST_ codes, so observers must check
 * the type. For cached contents the last delivered version of each kind is remembered, and a
 * callback with that same version is not passed on. Volley requests are tagged with this presenter
 * so cancelRequests can drop them.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Observable;

import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsUtils;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * 그룹별 카테고리 데이터 가져오기
 * - Contents Data의 메인 카테고리 값과 베스트셀러 10개 정보 가져오기
 * - Group 별 카테고리 데이터 가져오기
 *
 */

public class GroupCategoryDataPresenter extends Observable {

    /**
     * Request codes carried in ContentsObserveData so observers can tell which load a notification
     * belongs to; REQUEST_MAIN_CATEGORY3 is the code sent by requestContentsMainCategory5.
     */
    public final int REQUEST_MAIN_CATEGORY3 = 0;
    public final int REQUEST_BESTSELLER_LIST = 1;
    public final int REQUEST_GROUP_CATEGORY4 = 2;
    public final int REQUEST_BESTSELLER_10 = 3;

    /**
     * Sent by requestContentsGroupCategory4 with no data when the contents version has not
     * changed, so an observer still hears back even though nothing new arrives.
     */
    public final int REQUEST_LOADING_DIALOG = 4;

    private Context mContext;

    /**
     * Last contents version passed to observers for each kind; null until the first delivery, so
     * the first callback carrying a version is passed on.
     */
    private String mVersionMainCategory5;
    private String mVersionBestSeller;
    private String mVersionGroupCategory4;

    public GroupCategoryDataPresenter(Context context) {
        mContext = context;
    }

    /**
     * insert 된 group_code 에 따라 카테고리 Contents / BestSellerList Contents 를 가져온다.
     * @param group_code
     */
    public void requestGetCategoryTopContents(String group_code) {
        // Posts GetCategoryTopContents for the group in the stored language, with the last login's
        // adult setting and the app code.
        String languageCode = DefaultDataManager.getInstance(mContext).getLanguageType();
        String apiUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetCategoryTopContents");

        // The category codes and keyword are sent empty.
        CommJsonObject params = new CommJsonObject();
        params.insert("group_code", group_code);
        params.insert("gdlc_cd", "");
        params.insert("gdmc_cd", "");
        params.insert("gdsc_cd", "");
        params.insert("lang_cd", languageCode);
        params.insert("keyword", "");
        params.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        params.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(CategoryTopContents.class,
                apiUrl, params, new GsonResponseListener<CategoryTopContents>(mContext) {
                    @Override
                    public void onResult(CategoryTopContents response) {
                        // A response that carries a notice is dropped without notifying; a network
                        // error is passed on as the VolleyError itself.
                        if (!response.isExistNotice()) {
                            notifyObservers(response);
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        notifyObservers(error);
                    }
                });
        // The tag lets cancelRequests remove this request with cancelAll.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Conetnts Data를 캐싱 기능을 이용해서 가져온다.
     */
    public void requestContentsMainCategory5() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsMainCategory5",
                    "Contents.json", ContentsMainCategoryDataList.class,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean firstLoadSuccess, int resultCode, ContentsLoadData contentsLoadData, T response) {
                            // A callback without load data is ignored; otherwise observers are
                            // notified only when the version differs from the last one delivered,
                            // and the version is recorded afterwards so a later callback with the
                            // same version is dropped.
                            if (contentsLoadData != null) {
                                String version = contentsLoadData.getContentsVersion();
                                if (!version.equals(mVersionMainCategory5)) {
                                    ContentsObserveData observeData = new ContentsObserveData(REQUEST_MAIN_CATEGORY3, contentsLoadData, response);
                                    notifyObservers(observeData);

                                    mVersionMainCategory5 = version;
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Anything thrown while starting the load becomes the notification itself, so
            // observers must accept an Exception payload.
            e.printStackTrace();
            notifyObservers(e);
        }
    }

    /**
     * 베스트셀러 데이터 가져오기
     */
    public void requestContentsBestSellerGoodsList(String group_code) {
        try {
            // The file name follows the group code, e.g. group "12" gives "Contents_12.json".
            String fileName = String.format("Contents_%s.json", group_code);
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList",
                    fileName, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(final boolean firstLoadSuccess, int resultCode, final ContentsLoadData contentsLoadData, final T response) {
                            if (contentsLoadData != null) {
                                String version = contentsLoadData.getContentsVersion();
                                if (!version.equals(mVersionBestSeller)) {
                                    ContentsObserveData observeData = new ContentsObserveData(REQUEST_BESTSELLER_LIST, contentsLoadData, response);
                                    notifyObservers(observeData);

                                    mVersionBestSeller = version;
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            notifyObservers(e);
        }
    }

    /**
     * Reads a group's best-value contents file synchronously and returns it instead of notifying
     * observers. No separator is added, so path must end with one: path "/data/c/" and group "7"
     * read "/data/c/Contents_7_bv.json". Returns null on any failure.
     */
    public ContentsBestSellerGoodsList requestContentsBesetValueGoodsList(String group_code, String path) {
        StringBuilder fileNames = new StringBuilder();
        fileNames.append(path);
        fileNames.append("Contents_");
        fileNames.append(group_code);
        fileNames.append("_bv.json");

        if (!TextUtils.isEmpty(fileNames.toString())) {
            // 파일 경로가 있다면 Contents를 읽어 들인다.
            try {
                String responseJsonString = ContentsUtils.readContentsFile(mContext, fileNames.toString());
                Gson gson = new Gson();
                return gson.fromJson(responseJsonString, ContentsBestSellerGoodsList.class);
            } catch (JsonSyntaxException e) {
                // On malformed JSON the local version of ContentsBestSellerGoodsList is set to "0"
                // before null is returned; any other exception only yields null.
                e.printStackTrace();
                ContentsManager.getInstance().setLocalVersion("ContentsBestSellerGoodsList", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 그룹별 베스트셀러 데이터 가져오기
     *
     * @param group_code
     */
    public void requestAPIGroupList(String group_code) {
        // Posts SearchItemGroup with language, group and adult setting; the result is parsed as
        // ContentsBestSellerGoodsList and, as with the top contents, dropped when it carries a
        // notice.
        String lang_cd = DefaultDataManager.getInstance(mContext).getLanguageType();
        String apiUrl = VolleyRequestHelper.getOpenAPIFullUrl("SearchItemGroup");

        CommJsonObject params = new CommJsonObject();
        params.insert("lang_cd", lang_cd);
        params.insert("group_code", group_code);
        params.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(ContentsBestSellerGoodsList.class,
                apiUrl, params, new GsonResponseListener<ContentsBestSellerGoodsList>(mContext) {
                    @Override
                    public void onResult(ContentsBestSellerGoodsList response) {
                        if (!response.isExistNotice())
                            notifyObservers(response);
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        notifyObservers(error);
                    }
                });
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * 전체 카테고리 분류 Data
     */
    public void requestContentsGroupCategory4() {
        try {
            // Unlike the other contents loads, this one asks only for the directory path and
            // parses the group data itself with AppUtils.getParsingContents, so observers receive
            // a GroupDataList rather than the listener's response.
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsGroupCategory4",
                    "Contents.json", new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean firstLoadSuccess, int resultCode, ContentsLoadData contentsLoadData, T response) {
                            if (contentsLoadData != null) {
                                String version = contentsLoadData.getContentsVersion();
                                if (!version.equals(mVersionGroupCategory4)) {

                                    GroupDataList groupDataList = AppUtils.getParsingContents(mContext, GroupDataList.class, contentsLoadData.getContentsPath(), "ContentsGroupCategory");
                                    ContentsObserveData observeData = new ContentsObserveData(REQUEST_GROUP_CATEGORY4, contentsLoadData, groupDataList);
                                    notifyObservers(observeData);

                                    mVersionGroupCategory4 = version;
                                } else {
                                    // The only place REQUEST_LOADING_DIALOG is sent; it carries no
                                    // contents.
                                    ContentsObserveData observeData = new ContentsObserveData(REQUEST_LOADING_DIALOG);
                                    notifyObservers(observeData);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            notifyObservers(e);
        }
    }

    /**
     * 기본 베스트셀러 데이터 (device)
     */
    public void requestDefaultBestSeller10() {
        // Always reads "Contents_0.json", and with no version or null check observers get
        // REQUEST_BESTSELLER_10 on every callback, even one whose load data is null.
        String contentsFileName = "Contents_0";
        try {
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList",
                    contentsFileName + ".json", "", ContentsBestSellerGoodsList.class,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean firstLoadSuccess, int resultCode, ContentsLoadData contentsLoadData, T response) {

                            ContentsObserveData observeData = new ContentsObserveData(REQUEST_BESTSELLER_10, contentsLoadData, response);
                            notifyObservers(observeData);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            notifyObservers(e);
        }
    }

    /**
     * Cancels the Volley requests whose tag is this presenter, such as the two API requests above.
     */
    public void cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

    /**
     * java.util.Observable only delivers after setChanged, so marking the change first makes every
     * call reach all registered observers; the superclass clears the flag again after delivering.
     */
    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }
}
