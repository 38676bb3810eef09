/*
 * Stores the recently viewed goods and related lists in a SharedPreferences file chosen by the
 * service nation type. The deprecated methods keep an ordered list of goods codes as a JSON array
 * under one key, most recent last. The other methods store and return raw JSON strings under
 * separate keys, parsing them with Gson into TodayGoodsData, TodayThemeData or TodayWishData on
 * read. Storing the main item list also posts a change event.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.TodayThemeData;
import net.sytador.common.jsonentity.TodayWishData;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

public class TodayViewDataManager {

    @Deprecated
    private final String todaysArray = "todaysArrayJson";
    private final String todaysSpecialItemList = "todaysSpecialItemListJson";
    private final String todaysItemList = "todaysItemListJson";
    private final String todaysItemListForWeb = "todaysItemListJsonForWeb";
    private final String todaysWishItemList = "todaysWishItemListJson";
    private SharedPreferences pref;
    private static TodayViewDataManager instance;

    private TodayViewDataManager(Context context) {
        ServiceNationType nationType = DefaultDataManager.getInstance(context).getServiceNationType(context);
        // The preference file name depends on the nation type read at construction, so a nation
        // change needs newInstance to point at the matching file.
        pref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName(), nationType), Context.MODE_PRIVATE);
    }

    public static TodayViewDataManager getInstance(Context context) {
        if (instance == null) {
            // Lazy creation without locking; later calls ignore their Context.
            instance = new TodayViewDataManager(context);
        }
        return instance;
    }

    /**
     * Replaces the shared instance, so later getInstance calls see the newly resolved preference
     * file.
     */
    public static TodayViewDataManager newInstance(Context context) {
        instance = new TodayViewDataManager(context);
        return instance;
    }

    @Deprecated
    public void addGoodsCode(String goodsCode) {
        setTodaysArray(goodsCode);
    }

    @Deprecated
    private void setTodaysArray(String goodsCode) {
        // A null or "undefined" code is ignored.
        if (goodsCode == null || goodsCode.equals("undefined"))
            return;

        ArrayList<String> goodsCodeArrayList = getTodaysArray();
        // Moves an existing code to the end rather than duplicating it.
        if (goodsCodeArrayList.contains(goodsCode))
            goodsCodeArrayList.remove(goodsCode);

        goodsCodeArrayList.add(goodsCode);
        // Keeps at most 99 codes: adding the hundredth distinct code drops index 0, the oldest.
        if (goodsCodeArrayList.size() > 99)
            goodsCodeArrayList.remove(0);

        JSONArray jsonArray = new JSONArray();
        for(String tempGoodsCode : goodsCodeArrayList) {
            jsonArray.put(tempGoodsCode);
        }

        SharedPreferences.Editor editor = pref.edit();
        editor.putString(todaysArray, jsonArray.toString());
        // commit writes synchronously, so the next read sees the new list.
        editor.commit();
    }

    @Deprecated
    private ArrayList<String> getTodaysArray() {
        String listJsonString = pref.getString(todaysArray, null);
        ArrayList<String> goodsCodeArrayList = new ArrayList<>();

        if (listJsonString != null) {
            try {
                JSONArray jsonArray = new JSONArray(listJsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The cast fails on non-string array elements; only a JSONException is caught,
                    // leaving earlier codes already added.
                    goodsCodeArrayList.add((String) jsonArray.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return goodsCodeArrayList;
    }

    @Deprecated
    public ArrayList<String> getTodaysArrayReversse() {
        ArrayList<String> goodsCodeArrayList = getTodaysArray();

        Collections.reverse(goodsCodeArrayList);
        return goodsCodeArrayList;
    }

    @Deprecated
    public void deleteAll() {
        SharedPreferences.Editor editor = pref.edit();
        // A null value removes the key, so getTodaysArray then returns an empty list.
        editor.putString(todaysArray, null);
        editor.commit();
    }

    @Deprecated
    public void syncDatas(String datas) {
        deleteAll();

        if (datas.equals(""))
            return;

        if (datas.contains(",")) {
            String[] dataArray = datas.split(",");
            // Walks the comma list backwards so its first code is added last. For "a,b,c" the
            // stored list is [c,b,a], and getTodaysArrayReversse returns [a,b,c], the input order.
            for (int i = dataArray.length - 1; i >= 0; i--) {
                addGoodsCode(dataArray[i]);
            }
        } else {
            addGoodsCode(datas);
        }
    }

    @Deprecated
    public int getGoodsCount() {
        return getTodaysArray().size();
    }

    public void putData(String json) {
        if (!TextUtils.isEmpty(json)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(todaysItemList, json);
            editor.commit();
        }

        // Posted even when json is empty and nothing was stored.
        EventBusPostHelper.postEvent("todays_goods_data_changed");
    }

    public TodayGoodsData getItemList() {
        String json = pref.getString(todaysItemList, null);

        // Gson returns null when the key is absent, so callers must handle a null result.
        return new Gson().fromJson(json, TodayGoodsData.class);
    }

    public void putTodaysSpecialItemData(String json) {
        if (!TextUtils.isEmpty(json)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(todaysSpecialItemList, json);
            editor.commit();
        }
    }

    public TodayThemeData getTodaysSpecailItemList() {
        // The empty default also makes Gson return null.
        String json = pref.getString(todaysSpecialItemList, "");

        return new Gson().fromJson(json, TodayThemeData.class);
    }

    public void putTodaysWishItemData(String json) {
        if (!TextUtils.isEmpty(json)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(todaysWishItemList, json);
            editor.commit();
        }
    }

    public TodayWishData getTodaysWishItemList() {
        String json = pref.getString(todaysWishItemList, "");
        return new Gson().fromJson(json, TodayWishData.class);
    }

    /**
     * Unlike the other setters, an empty or null json is written too; null removes the key.
     */
    public void putDataForWeb(String json) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(todaysItemListForWeb, json);
        editor.commit();
    }

    public String getDataForWeb() {
        return pref.getString(todaysItemListForWeb, "");
    }

    public String getSpecailListDataForWeb() {
        String data = "";
        if (getTodaysSpecailItemList() != null) {
            // Parses the stored JSON a second time. The result joins the item sids with commas,
            // e.g. "12,34,56", with no trailing comma.
            ArrayList<TodayThemeData.TodaySpecialData> list = getTodaysSpecailItemList().getItemList();

            Iterator<TodayThemeData.TodaySpecialData> iterator = list.iterator();
            while (iterator.hasNext()) {
                data += iterator.next().getSid();
                if (iterator.hasNext())
                    data += ",";
            }
        }
        return data;
    }

}
