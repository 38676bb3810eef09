/*
 * Maps nation action codes to localized nation titles built from the "ContentsSearchNation"
 * content package, and keeps one shared instance. Construction starts the load. When the version
 * changed and the list is non-empty, the callback stores the version, content directory and list,
 * fills the map and posts "nation_contents_loaded". Titles come from LanguageDataHelper's
 * multi-language cache, so they follow the language current when the map is filled. get sends
 * empty and "all" keys to the "All" entry. The class also resolves icon file paths and a display
 * title for a service-nation name.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import net.sytador.common.R;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class NationHashMap extends HashMap<String, String> {

    private static NationHashMap sInstance;

    /**
     * Content directory from the last accepted load, used as the prefix for icon names.
     */
    private String filePath;
    private GroupDataList nationList;

    /**
     * Version of the last accepted load; a load carrying the same version is ignored.
     */
    String version = "";

    public static NationHashMap getInstance() {
        if (sInstance == null) {
            synchronized (NationHashMap.class) {
                if (sInstance == null) {
                    sInstance = new NationHashMap();
                }
            }
        }

        return sInstance;
    }

    public static NationHashMap newInstance() {
        synchronized (NationHashMap.class) {
            sInstance = new NationHashMap();
        }

        return sInstance;
    }

    private NationHashMap() {
        // Every getInstance that creates, and every newInstance, starts a content load.
        loadNationContents();
    }

    public void loadNationContents() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsSearchNation", "Contents.json", GroupDataList.class,
                    new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean isSuccess, int statusCode, ContentsLoadData loadData, T data) {
                            if (!loadData.getContentsVersion().equals(version)) {
                                GroupDataList nationContentsList = (GroupDataList) data;

                                if (nationContentsList != null && nationContentsList.size() > 0) {
                                    version = loadData.getContentsVersion();
                                    filePath = loadData.getContentsDir();
                                    nationList = nationContentsList;
                                    // Entries are put without clearing first, so actions missing
                                    // from newer content keep their old titles.
                                    makeMap(nationContentsList);
                                    EventBusPostHelper.postEvent("nation_contents_loaded", null);
                                }
                            }
                        }

        });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void makeMap(GroupDataList groupList) {
        String typeValue = "SearchNationMultiLang";

        for (GroupDataList.GroupDataItem item : groupList) {
            // When two items share an action, the later one's title wins.
            put(item.getAction(), getMultiTitle(typeValue, item.getSeqNo(), item.getTitle()));
        }
    }

    public String getMultiTitle(Context context, String shopServiceNation) {
        String seqNo = "", action = "";

        // Matches titles with spaces removed and case ignored, so "hongkong" matches the title
        // "Hong Kong".
        if (!TextUtils.isEmpty(shopServiceNation) && nationList != null && nationList.size() > 0) {
            for (GroupDataList.GroupDataItem item : nationList) {
                if (shopServiceNation.equalsIgnoreCase(item.getTitle().replaceAll(" ", ""))) {
                    seqNo = item.getSeqNo();
                    action = item.getAction();
                    break;
                }
            }
        }

        // Domestic (Site nation)
        if (DefaultDataManager.getInstance(context).getServiceNationType(context).name().equals(action)) {
            return context.getString(R.string.shipping_domestic);
        }

        // With no match, seqNo stays empty and the given name is passed as the original text.
        return getMultiTitle("SearchNationMultiLang", seqNo, shopServiceNation);
    }

    @Override
    public String get(Object key) {
        String nationCode = (String) key;
        // Null, empty or "all" in any case all read the "All" entry; a non-String key fails the
        // cast.
        if (TextUtils.isEmpty(nationCode) || nationCode.toLowerCase().equals("all"))
            return super.get("All");
        return super.get(key);
    }

    private String getMultiTitle(String type, String categoryCode, String originString) {
        return LanguageDataHelper.getInstance().getContentsMultiLangRes(type, categoryCode, originString);
    }


    public String getIconFilePath(String nationAction) {
        if (!TextUtils.isEmpty(nationAction) && nationList != null && nationList.size() > 0) {

            for (GroupDataList.GroupDataItem nation : nationList) {
                // Case-insensitive compare; the path is plain concatenation, so filePath must
                // already end with a separator or the icon name start with one.
                if (nationAction.toLowerCase().equals(nation.getAction().toLowerCase())) {
                    return filePath
                            + nation.getIconImage();
                }
            }
        }

        // Also null before any load has been accepted.
        return null;
    }

}
