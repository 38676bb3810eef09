/*
 * Orders banner entries for display by sorting them into four tiers in turn and sorting each tier
 * by priority. The constructor reads the ship-to nation, site nation, last login gender (default
 * "F") and language. It then runs the four init steps in order. Each step appends its tier to
 * mSortedList, and later tiers skip anything already there, so every entry lands in the first tier
 * it qualifies for. With ship-to KR, banner A (KR, language and gender match), B (KR and gender),
 * C (KR only) and D (another country) come out as A, B, C, D.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.BannerSortable;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;

public class BannerSortHelper<T> {
    /**
     * Ship-to nations that are matched directly; a ship-to outside this set makes the tiers match
     * on the site nation instead.
     */
    private String[] mMainShipToList = new String[] {"SG", "ID", "MY", "CN", "KR", "TW"};
    private ArrayList<BannerSortable> mDataList;
    /**
     * Starts empty, so a null or empty input list yields an empty sorted list.
     */
    private ArrayList<BannerSortable> mSortedList = new ArrayList<>();

    private ArrayList<BannerSortable> mFirstList;
    private ArrayList<BannerSortable> mSecondList;
    private ArrayList<BannerSortable> mThirdList;
    private ArrayList<BannerSortable> mFourthList;

    private ServiceNationType mSiteType;
    private String mShipTo;
    private String mGender;
    private String mLanguage;

    /**
     * All settings are read and all tiers are built here, once, only when the input list has
     * entries.
     */
    @SuppressWarnings("unchecked")
    public BannerSortHelper(Context context, ArrayList<? extends BannerSortable> dataList) {
        // The unchecked cast only lets the helper read the caller's list; that list is never
        // reordered, because sorting happens on the separate tier lists.
        this.mDataList = (ArrayList<BannerSortable>) dataList;
        if (mDataList != null && mDataList.size() > 0) {
            this.mSiteType = DefaultDataManager.getInstance(context).getServiceNationType();
            this.mShipTo = AppUtils.getFirstShipToNation(context);
            this.mGender = PreferenceLoginManager.getInstance(context).getLastLoginGenderValue();
            if (TextUtils.isEmpty(mGender))
                mGender = "F";
            this.mLanguage = DefaultDataManager.getInstance(context).getLanguageType();
            // The order matters: the first step resets mSortedList, and each later step relies on
            // has() seeing the tiers already added.
            initFirstDisplayData();
            initSecondDisplayData();
            initThirdDisplayData();
            initFourthDisplayData();
        }
    }

    /**
     * The sorted entries, typed as the T the helper was made for.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<T> getSortedList() {
        return (ArrayList<T>) (ArrayList<?>) mSortedList;
    }

    /**
     * Returns a new list of the first maxCount entries when there are more than that; otherwise it
     * returns the internal list itself. maxCount must not be negative, or subList throws.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<T> getSortedList(int maxCount) {
        if (mSortedList.size() > maxCount) {
            return (ArrayList<T>) (ArrayList<?>) new ArrayList<>(mSortedList.subList(0, maxCount));
        }
        return getSortedList();
    }

    /**
     * Case-insensitive test against mMainShipToList; a null shipTo matches nothing.
     */
    private boolean containsShipTo(String shipTo) {
        boolean result = false;
        for (String nation : mMainShipToList) {
            if (nation.equalsIgnoreCase(shipTo)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Sorts in place, ascending by getPriority, then by getSecondaryPriority: (2,5), (1,9), (2,3)
     * become (1,9), (2,3), (2,5). Ties on both keep their input order because Collections.sort is
     * stable.
     */
    private void sortByPriority(ArrayList<BannerSortable> bannerSortableArrayList) {
        Collections.sort(bannerSortableArrayList, (a, b) -> {
            int result = -1;
            if (a.getPriority() < b.getPriority()) {
                return -1;
            } else if (a.getPriority() > b.getPriority()) {
                return 1;
            } else {
                if (a.getSecondaryPriority() >= b.getSecondaryPriority()) {
                    if (a.getSecondaryPriority() > b.getSecondaryPriority()) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                }
                return result;
            }
        });
    }

    /**
     * Tier one needs country, language and gender to match. The country is the ship-to nation when
     * it is in the main list. Otherwise, when containsTargetNation(SG, US) is true, it is the site
     * nation. In the remaining case only the site nation is checked.
     */
    private void initFirstDisplayData() {
        mSortedList = new ArrayList<>();
        mFirstList = new ArrayList<>();

        if (containsShipTo(mShipTo)) {
            for (BannerSortable sortableData : mDataList) {
                if (sortableData.matchesCountry(mShipTo) && sortableData.matchesLanguage(mLanguage) && sortableData.matchesGender(mGender)) {
                    mFirstList.add(sortableData);
                }
            }
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) {
            for (BannerSortable sortableData : mDataList) {
                if (sortableData.matchesCountry(mSiteType.name()) && sortableData.matchesLanguage(mLanguage) && sortableData.matchesGender(mGender)) {
                    mFirstList.add(sortableData);
                }
            }
        } else {
            for (BannerSortable sortableData : mDataList) {
                if (sortableData.matchesCountry(mSiteType.name())) {
                    mFirstList.add(sortableData);
                }
            }
        }
        if (mFirstList.size() > 0) {
            sortByPriority(mFirstList);
            mSortedList.addAll(mFirstList);
        }
    }

    /**
     * Tier two drops the language test: country and gender must match, and the entry must not
     * already be in tier one.
     */
    private void initSecondDisplayData() {
        mSecondList = new ArrayList<>();

        if (containsShipTo(mShipTo)) {
            for (BannerSortable sortableData : mDataList) {
                if (sortableData.matchesCountry(mShipTo) && (sortableData.matchesGender(mGender) && !has(sortableData))) {
                    mSecondList.add(sortableData);
                }
            }
        } else {
            for (BannerSortable sortableData : mDataList) {
                if (sortableData.matchesCountry(mSiteType.name()) && (sortableData.matchesGender(mGender) && !has(sortableData))) {
                    mSecondList.add(sortableData);
                }
            }
        }

        if (mSecondList.size() > 0) {
            sortByPriority(mSecondList);
            mSortedList.addAll(mSecondList);
        }
    }

    /**
     * Tier three keeps only the country test and takes what tiers one and two left.
     */
    private void initThirdDisplayData() {
        mThirdList = new ArrayList<>();

        if (containsShipTo(mShipTo)) {
            for (BannerSortable sortableData : mDataList) {
                if (sortableData.matchesCountry(mShipTo) && !has(sortableData)) {
                    mThirdList.add(sortableData);
                }
            }
        } else {
            for (BannerSortable sortableData : mDataList) {
                if (sortableData.matchesCountry(mSiteType.name()) && !has(sortableData)) {
                    mThirdList.add(sortableData);
                }
            }
        }

        if (mThirdList.size() > 0) {
            sortByPriority(mThirdList);
            mSortedList.addAll(mThirdList);
        }
    }

    /**
     * Tier four takes every entry still unplaced, so every entry of the input list appears in the
     * result.
     */
    private void initFourthDisplayData() {
        mFourthList = new ArrayList<>();

        for (BannerSortable sortableData : mDataList) {
            if (!has(sortableData)) {
                mFourthList.add(sortableData);
            }
        }

        if (mFourthList.size() > 0) {
            sortByPriority(mFourthList);
            mSortedList.addAll(mFourthList);
        }
    }

    /**
     * Relies on the entries' equals, so an entry counts as placed when an equal one is already in
     * mSortedList.
     */
    private boolean has(BannerSortable sortableData) {
        return mSortedList.contains(sortableData);
    }
}
