/*
 * Keeps the ship-to nation list read from a downloadable contents package in one shared instance,
 * together with the subset whose entries report isBestSellerNation. loadShipToContents asks
 * ContentsManager to deserialize Contents.json from the ContentsHomeSideMenu3 directory into a
 * SideMenuDataList. When the reported contents version differs from the one last stored, setData
 * picks the menu entry titled ship_to_nation and setShipToList rebuilds both lists before the
 * listener is called. The getters hand out copies, optionally sorted with ShipToComparator for a
 * given country code. getDefaultList builds a separate fixed list in code.
 */
package net.sytador.common.utils;

import java.util.ArrayList;
import java.util.Collections;

import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class ShipToDataHelper {

    public interface OnContentsLoadFinishedListener {
        void onContentsLoaded(ArrayList<SecondDepthData> contentsList);
    }


    /**
     * Shared instance, created lazily by getInstance and replaced by newInstance.
     */
    private static ShipToDataHelper sInstance;

    /**
     * Version of the contents last handled by loadShipToContents; a load that reports the same
     * version reuses the current lists instead of parsing again.
     */
    private String contentsVersion = "";

    /**
     * The full list is the one passed to setShipToList, kept by reference. The best-seller list is
     * refilled from it on each such call, so both always come from the same input.
     */
    private ArrayList<SecondDepthData> mShipToList = new ArrayList<>();
    private ArrayList<SecondDepthData> mBestSellerShipToList = new ArrayList<>();

    public static ShipToDataHelper getInstance() {
        if (sInstance == null) {
            synchronized (ShipToDataHelper.class) {
                if (sInstance == null) {
                    sInstance = new ShipToDataHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces the shared instance with an empty one, dropping both lists and the stored version;
     * code still holding the earlier instance keeps using it.
     */
    public static ShipToDataHelper newInstance() {
        sInstance = new ShipToDataHelper();
        return sInstance;
    }

    private ShipToDataHelper() {
    }

    /**
     * The caller's list is stored as is rather than copied, so later changes made through that
     * reference show in getShipToList. The best-seller list, in contrast, is cleared and rebuilt
     * here. Example: three entries of which only the second reports isBestSellerNation give a
     * best-seller list of one.
     */
    public void setShipToList(ArrayList<SecondDepthData> contentsList) {
        mShipToList = contentsList;
        mBestSellerShipToList.clear();
        for (SecondDepthData data : mShipToList) {
            if (data.isBestSellerNation()) {
                mBestSellerShipToList.add(data);
            }
        }
    }

    /**
     * The copy keeps callers from changing the stored list; only the list object is new, and the
     * entries are shared.
     */
    public ArrayList<SecondDepthData> getShipToList() {
        return new ArrayList<>(mShipToList);
    }

    public ArrayList<SecondDepthData> getBestSellerShipToList() {
        return new ArrayList<>(mBestSellerShipToList);
    }

    /**
     * Sorting works on a copy, so the stored order stays as loaded.
     */
    public ArrayList<SecondDepthData> getSortedShipToList(String countryCode) {
        ArrayList<SecondDepthData> sortedList = new ArrayList<>(mShipToList);
        Collections.sort(sortedList, new ShipToComparator(countryCode));
        return sortedList;
    }

    public ArrayList<SecondDepthData> getSortedBestSellerShipToList(String countryCode) {
        ArrayList<SecondDepthData> sortedList = new ArrayList<>(mBestSellerShipToList);
        Collections.sort(sortedList, new ShipToComparator(countryCode));
        return sortedList;
    }

    /**
     * Checks only the best-seller subset, not the full list, and compares nation codes ignoring
     * case, so "kr" matches "KR". With nothing loaded it returns false.
     */
    public boolean isAvailableShipTo(String countryCode) {
        for (SecondDepthData data : mBestSellerShipToList) {
            if (data.getNationCode().equalsIgnoreCase(countryCode)) {
                return true;
            }
        }
        return false;
    }

    public boolean isBestSellerEmpty() {
        return mBestSellerShipToList == null || mBestSellerShipToList.size() <= 0;
    }

    /**
     * The listener receives the stored list itself, not a copy as the getters return.
     */
    public void loadShipToContents(final OnContentsLoadFinishedListener listener) {
        try {
            String contentsDir = "ContentsHomeSideMenu3";
            String filename = "Contents.json";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsDir, filename, SideMenuDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLatestContents, int error_type, ContentsLoadData contentsData, T contents) {
                    // A new version whose contents object is null or empty leaves the lists
                    // untouched and calls no listener. The version is still recorded below, so a
                    // later load of that same version goes to the else branch and hands back the
                    // old list.
                    if (!contentsVersion.equals(contentsData.getContentsVersion())) {
                        SideMenuDataList contentsObject = (SideMenuDataList) contents;
                        if (contentsObject != null && contentsObject.size() > 0) {
                            setData(contentsObject, contentsData.getContentsDir());
                            if (listener != null) {
                                listener.onContentsLoaded(mShipToList);
                            }
                        }
                        contentsVersion = contentsData.getContentsVersion();
                    } else {
                        // Same version as before: nothing is parsed, and the listener gets the
                        // list already held.
                        if (listener != null) {
                            listener.onContentsLoaded(mShipToList);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any exception thrown while requesting the contents is printed and swallowed, so the
            // listener is then never called.
            e.printStackTrace();
        }
    }

    /**
     * contentsDir is not used here. The title match is exact and case-sensitive. If several
     * entries carry the title, each replaces the lists in turn and the last one wins; no match
     * leaves the lists as they were.
     */
    public void setData(SideMenuDataList shipToData, String contentsDir) {
        if (shipToData != null && shipToData.size() > 0) {
            for (SideMenuDataList.SideMenuData sideMenu : shipToData) {
                if (sideMenu != null && "ship_to_nation".equals(sideMenu.getTitle())) {
                    setShipToList(sideMenu.getSubItemList());
                }
            }
        }

    }

    /**
     * Builds a new list on every call, independent of the loaded contents, so callers may change
     * it freely.
     */
    public static ArrayList<SecondDepthData> getDefaultList() {
        ArrayList<SecondDepthData> secondDepthDataList = new ArrayList<>();
        secondDepthDataList.add(new SecondDepthData("0", "", "ALL", "Y"));
        secondDepthDataList.add(new SecondDepthData("1", "AE", "Arab Emirates", "N"));
        secondDepthDataList.add(new SecondDepthData("2", "CA", "Canada", "N"));
        secondDepthDataList.add(new SecondDepthData("3", "CN", "China", "Y"));
        secondDepthDataList.add(new SecondDepthData("4", "FR", "France", "N"));
        secondDepthDataList.add(new SecondDepthData("5", "DE", "Germany", "n"));
        secondDepthDataList.add(new SecondDepthData("6", "HK", "Hong Kong", "N"));
        secondDepthDataList.add(new SecondDepthData("7", "IN", "India", "N"));
        secondDepthDataList.add(new SecondDepthData("8", "ID", "Indonesia", "Y"));
        secondDepthDataList.add(new SecondDepthData("9", "IT", "Italy", "N"));
        secondDepthDataList.add(new SecondDepthData("10", "JP", "Japan", "Y"));
        secondDepthDataList.add(new SecondDepthData("11", "MO", "Macau", "N"));
        secondDepthDataList.add(new SecondDepthData("12", "MY", "Malaysia", "Y"));
        secondDepthDataList.add(new SecondDepthData("13", "NL", "Netherlands", "N"));
        secondDepthDataList.add(new SecondDepthData("14", "NZ", "Zealand", "N"));
        secondDepthDataList.add(new SecondDepthData("15", "PH", "Philippines", "N"));
        secondDepthDataList.add(new SecondDepthData("16", "RU", "Russia", "N"));
        secondDepthDataList.add(new SecondDepthData("17", "SA", "Saudi Arabia", "N"));
        secondDepthDataList.add(new SecondDepthData("18", "SG", "Singapore", "Y"));
        secondDepthDataList.add(new SecondDepthData("19", "KR", "South Korea", "Y"));
        secondDepthDataList.add(new SecondDepthData("20", "ES", "Spain", "N"));
        secondDepthDataList.add(new SecondDepthData("21", "CH", "Switzerland", "N"));
        secondDepthDataList.add(new SecondDepthData("22", "TW", "Taiwan", "Y"));
        secondDepthDataList.add(new SecondDepthData("23", "TH", "Thailand", "N"));
        secondDepthDataList.add(new SecondDepthData("24", "TR", "Turkey", "N"));
        secondDepthDataList.add(new SecondDepthData("25", "GB", "United Kingdom", "N"));
        secondDepthDataList.add(new SecondDepthData("26", "US", "United States", "Y"));
        secondDepthDataList.add(new SecondDepthData("27", "VN", "Vietnam", "N"));
        secondDepthDataList.add(new SecondDepthData("28", "AU", "Australia", "N"));
        return secondDepthDataList;
    }

}
