/*
 * Stores the recently viewed page list as one Gson JSON array string under a single key in a
 * SharedPreferences file named from the package and the service nation. Every change reads and
 * parses the whole list, edits it in memory, rewrites the string and then notifies each registered
 * observer. Entries are matched by URI and capped at 30, with the earliest stored entry dropped
 * first. Reads discard entries whose URI is empty; getPageLogList also sorts by PageLogData's
 * natural order and then reverses.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.jsonentity.PageLogDataList;
import net.sytador.common.utils.DevLog;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.qlibrary.Log.Logger;

/**
 * 최근본상품
 */

public class PageLogPreference {

    private final String TAG = "PageLogDB";
    /**
     * Volatile singleton; newInstance replaces it unconditionally.
     */
    private static volatile PageLogPreference sInstance;

    private SharedPreferences mPref;
    /**
     * One observer per key; registering an existing key replaces its observer. A plain HashMap
     * with no locking of its own.
     */
    private Map<Object, ContentsObserver> mObserverList;

    private PageLogPreference(Context context) {

        ServiceNationType serviceNationType = DefaultDataManager.getInstance(context)
                .getServiceNationType(context);

        // The preference file depends on the service nation read here; a later nation change takes
        // effect only through a new instance.
        mPref = context.getSharedPreferences(
                PreferenceManager.getPreferenceName(context.getPackageName(), serviceNationType),
                Context.MODE_PRIVATE);


        mObserverList = new HashMap<>();
    }

    /**
     * Cap checked in insertItem before appending.
     */
    private final int LIST_MAX_SIZE = 30;
    private final String JSON_DATA_KEY = "json_data_key";


    public interface ContentsObserver {
        void onDataChanged();
    }

    public void registerContentsObserver(Object key, ContentsObserver observer) {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG,
                "registerContentsObserver( " + key + " )");

        // A null key or observer is logged and then ignored.
        if (key == null || observer == null) {
            return;
        }

        mObserverList.put(key, observer);
    }

    public void unregisterContentsObserver(Object key) {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG,
                "unregisterContentsObserver( " + key + " )");

        if (key == null || !isRegistedKey(key)) {
            return;
        }

        mObserverList.remove(key);
    }

    public boolean isRegistedKey(Object key) {
        return mObserverList.containsKey(key);
    }

    public void refreshPageLogData() {
        // Notifies observers without writing anything.
        sendCallBack();
    }

    public static PageLogPreference getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PageLogPreference.class) {
                if (sInstance == null) {
                    sInstance = new PageLogPreference(context);
                }
            }
        }
        return sInstance;
    }

    public static PageLogPreference newInstance(Context context) {
        synchronized (PageLogPreference.class) {
            // The new instance starts with an empty observer map, so observers registered on the
            // old one no longer receive callbacks from it.
            sInstance = new PageLogPreference(context);
        }
        return sInstance;
    }

    /**
     * 홈 링크가 아닌 가장 최근 데이터 반환
     *
     * @return PageLogData
     */
    public PageLogData getFirstData() {
        // getListSize and getPageLogList each parse the stored JSON. Returns the first entry in
        // getPageLogList order whose URI is non-empty and lacks the home-link prefix, or null.
        if (getListSize() > 0) {
            ArrayList<PageLogData> list = getPageLogList();
            for (PageLogData data : list) {
                String uri = data.getUri();
                if (!TextUtils.isEmpty(uri) && !uri.contains("qoo10://home?url=")) {
                    return data;
                }
            }
        }

        return null;
    }

    private void saveData(String json) {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "saveData()");
        // Locks on the class object, shared with getData; commit writes synchronously, and
        // observers run while the lock is held.
        synchronized (PageLogPreference.class) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(JSON_DATA_KEY, json);
            editor.commit();
            sendCallBack();
        }
    }

    private void sendCallBack() {
        Set<Object> keys = mObserverList.keySet();
        for (Object key : keys) {
            mObserverList.get(key).onDataChanged();
        }
    }

    private String getData() {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "getData()");
        String json;
        synchronized (PageLogPreference.class) {
            ArrayList<PageLogData> list = new ArrayList<>();

            Gson gson = new Gson();
            // When the key is absent, the default is the JSON for an empty array.
            String defaultJson = gson.toJson(list);
            json = mPref.getString(JSON_DATA_KEY, defaultJson);
            return json;
        }
    }

    private void saveList(ArrayList<PageLogData> list) {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "saveList()");
        Gson gson = new Gson();
        String json = gson.toJson(list);
        saveData(json);
    }

    private ArrayList<PageLogData> getList() {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "getList()");
        String data = getData();
        Gson gson = new Gson();
        // PageLogDataList is assigned to ArrayList<PageLogData>. After clearData stores "", Gson
        // returns null, which yields an empty list here.
        ArrayList<PageLogData> list = gson.fromJson(data, PageLogDataList.class);
        ArrayList<PageLogData> newList = new ArrayList<>();
        if (null != list && list.size() > 0) {
            for (PageLogData pageLogData : list) {
                // Dropping empty URIs keeps later getUri().equals calls from hitting null.
                if (!TextUtils.isEmpty(pageLogData.getUri())) {
                    newList.add(pageLogData);
                }
            }
        }
        return newList;
    }

    public ArrayList<PageLogData> getPageLogList() {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "getPageLogList()");
        ArrayList<PageLogData> list = getList();
        if (list != null) {
            // Sorts and reverses a freshly parsed copy; the stored order is unchanged.
            Collections.sort(list);
            Collections.reverse(list);
        }
        return list;
    }

    public void insertItem(PageLogData pageLogData) {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "insertItem()");
        // 데이터가 존재하면 업데이트하고
        if (findItem(pageLogData.getUri())) {
            updateItem(pageLogData);
        } else { // 데이터가 없으면 추가한다.
            ArrayList<PageLogData> list = getList();

            // Index 0 is the earliest stored entry. With 30 entries it is removed before
            // appending, so the size stays at 30.
            if (list.size() >= LIST_MAX_SIZE) {
                list.remove(0);
            }

            list.add(pageLogData);

            saveList(list);
        }
    }

    public int getListSize() {
        ArrayList<PageLogData> list = getList();
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    private void deleteItem(String code) {
        ArrayList<PageLogData> list = getList();
        for (Iterator<PageLogData> iterator = list.iterator(); iterator.hasNext(); ) {
            // Removes every entry whose URI equals code.
            if (iterator.next().getUri().equals(code)) iterator.remove();
        }
        saveList(list);
    }

    private void deleteItem(PageLogData pageLogData) {
        ArrayList<PageLogData> list = getList();
        // Relies on PageLogData.equals and removes the first match only.
        list.remove(pageLogData);
        saveList(list);
    }

    /**
     * Null or empty input leaves storage untouched; if every entry is checked, an empty list is
     * saved.
     */
    public void replaceData(ArrayList<PageLogData> pageLogDataList) {
        if (pageLogDataList != null && pageLogDataList.size() > 0) {
            ArrayList<PageLogData> deleteList = new ArrayList<>();
            for (PageLogData deleteData : pageLogDataList) {
                if (!deleteData.isChecked()) {
                    deleteList.add(deleteData);
                }
            }
            // Reversed before saving, undoing the reversal that getPageLogList applies.
            Collections.reverse(deleteList);
            saveList(deleteList);
        }

    }

    private void updateItem(PageLogData pageLogData) {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "updateItem()");
        ArrayList<PageLogData> list = getList();

        //pageLogData의 값은 업데이트 된 정보이므로 새롭게 추가해 주어야 한다.
        PageLogData updateItem = null;
        // If several entries share the URI, the last one found is replaced.
        for (PageLogData item : list) {
            if (item.getUri().equals(pageLogData.getUri())) {
                updateItem = item;
            }
        }

        if (updateItem != null) {
            // uri 키 값이 같은 경우 삭제하고 새롭게 추가한다.
            list.remove(updateItem);
            // Re-added at the end; the replaced entry's image file is then deleted through
            // PathManager.
            list.add(pageLogData);
            PathManager pathManager = PathManager.getInstance(CommApplication.sAppContext);
            pathManager.deleteFile(updateItem.getImagePath());
        }

        saveList(list);
    }

    private boolean findItem(String code) {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "findItem()");
        ArrayList<PageLogData> list = getList();
        for (PageLogData pageLogData : list) {
            String uri = pageLogData.getUri();
            if (!TextUtils.isEmpty(uri) && uri.equals(code)) return true;
        }
        return false;
    }

    public void clearData() {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "clearData()");
        SharedPreferences.Editor editor = mPref.edit();
        // Stores "" rather than removing the key; getList then yields an empty list. deleteFiles
        // below clears the stored image files.
        editor.putString(JSON_DATA_KEY, "");
        editor.commit();
        sendCallBack();
        PathManager pathManager = PathManager.getInstance(CommApplication.sAppContext);
        pathManager.deleteFiles();
    }

    /*
     * json format 으로 저장된 데이터 확인용
     */
    public void printData() {
        String data = getData();
        // Logs the raw stored JSON as it is, without filtering or sorting.
        DevLog.devLog("PageLog DB", data);
    }

}
