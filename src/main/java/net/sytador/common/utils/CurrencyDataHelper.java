/*
 * Loads the currency list and exchange-rate contents through ContentsManager, keeps only the codes
 * the app supports, and turns them into lookup maps keyed by currency code. Construction starts
 * the load. When a newer contents version arrives, it stores the raw string and the filtered list,
 * writes the user's unit code into the application info, then fetches the exchange file, whose
 * callback rebuilds the maps in createMap. createMap may also reset the app currency, saves two
 * rates as preference strings and fires the shared static change listener. getContents either
 * answers from the cached list or runs the listener-aware load chain, which reports back once the
 * exchange step ends.
 */
package net.sytador.common.utils;

import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.ExchangeList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class CurrencyDataHelper {

    /**
     * The single shared instance: getInstance creates it lazily and newInstance replaces it.
     */
    private static CurrencyDataHelper sInstance;

    /**
     * Static, so every instance shares it and it survives newInstance, which passes it on to the
     * new object.
     */
    private static CurrencyChangeListener mListener;

    private GroupDataList mCurrencyTitleList;
    private ExchangeList mExchangeList;
    /**
     * Supported currency codes, 17 distinct entries; getValidCurrencyList matches titles against
     * them without regard to case.
     */
    private String[] mAppCurrencyArray = {"SGD", "JPY", "CNY", "TWD", "HKD", "USD", "IDR", "MYR", "PHP", "KRW", "THB", "GBP", "RUB", "EUR", "VND", "AUD", "INR"};

    /**
     * Raw text of the last applied currency contents, set together with version and
     * mCurrencyTitleList.
     */
    private String mContentsRawString;
    private ContentsLoadListener mContentsLoadListener;

    public String getContentsRawString() {
        return mContentsRawString;
    }

    public void setCurrencyChangeListener(CurrencyChangeListener listener) {
        mListener = listener;
    }

    public void setContentsLoadListener(ContentsLoadListener listener) {
        mContentsLoadListener = listener;
    }

    public CurrencyChangeListener getListener() {
        return mListener;
    }

    public interface CurrencyChangeListener {
        void onCurrencyChanged();
    }

    public interface ContentsLoadListener {
        void onContentsLoaded();
    }

    /**
     * Double-checked locking: the unlocked test skips the lock once an instance exists, and the
     * second test inside the lock stops two racing threads from each building one. The first call
     * also starts the contents load.
     */
    public static CurrencyDataHelper getInstance() {
        if (sInstance == null) {
            synchronized (CurrencyDataHelper.class) {
                if (sInstance == null) {
                    sInstance = new CurrencyDataHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Always builds a fresh instance, which starts a new load, and installs it as the shared one;
     * callers still holding the old instance keep that instance's data.
     */
    public static CurrencyDataHelper newInstance() {
        synchronized (CurrencyDataHelper.class) {
            sInstance = new CurrencyDataHelper(mListener);
        }
        return sInstance;
    }

    private CurrencyDataHelper() {
        loadCurrencyContents();
    }

    /**
     * Both constructors start loading first; the listener assignment only rewrites the shared
     * static field.
     */
    private CurrencyDataHelper(CurrencyChangeListener listener) {
        loadCurrencyContents();
        mListener = listener;
    }

    /**
     * 제공하는 화폐리스트만 반환
     */
    private GroupDataList getValidCurrencyList(GroupDataList totalCurrencyList) {
        // Keeps the input order and drops titles that are not in mAppCurrencyArray. Because the
        // codes are distinct, each item is added at most once, e.g. titles "usd", "XYZ", "JPY"
        // give "usd", "JPY".
        GroupDataList currencyList = new GroupDataList();
        for (GroupDataList.GroupDataItem origItem : totalCurrencyList) {
            for (String currency : mAppCurrencyArray) {
                if (currency.equalsIgnoreCase(origItem.getTitle())) {
                    currencyList.add(origItem);
                }
            }
        }
        return currencyList;
    }

    /**
     * Contents version last applied; a callback carrying the same version is ignored, so a
     * repeated delivery does not rebuild the data.
     */
    private String version = "";
    private void loadCurrencyContents() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsCurrency3", "Contents.json", GroupDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isExist, int status, ContentsLoadData loadData, T Contents) {
                    // Only a new version with a non-empty list is applied; anything else leaves
                    // all state unchanged and notifies no one.
                    if (isExist && !loadData.getContentsVersion().equals(version)) {

                        GroupDataList list = (GroupDataList) Contents;
                        if (list != null && list.size() > 0) {
                            version = loadData.getContentsVersion();
                            mContentsRawString = loadData.getRawString();
                            mCurrencyTitleList = getValidCurrencyList(list);
                            // The filtered list must be stored before this step and before the
                            // exchange load, because createMap iterates mCurrencyTitleList.
                            saveCurrencyUnitCode(mCurrencyTitleList);
                            loadExchangeContents();
                            if (mContentsLoadListener != null) {
                                mContentsLoadListener.onContentsLoaded();
                            }
                            EventBusPostHelper.postEvent("currency_contents_loaded", null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener-aware variant used by getContents. Each branch of its callback leads to one
     * listener call: either directly with the current list, which may be null if nothing has
     * loaded yet, or through loadExchangeContents(listener). Unlike the other variant, it neither
     * calls mContentsLoadListener nor posts the bus event.
     */
    private void loadCurrencyContents(final ContentsLoadFinishedListener listener) {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsCurrency3", "Contents.json",
                    GroupDataList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isExist, int status, ContentsLoadData loadData, T Contents) {
                            if (isExist && !loadData.getContentsVersion().equals(version)) {
                                GroupDataList list = (GroupDataList) Contents;
                                if (list != null && list.size() > 0) {
                                    version = loadData.getContentsVersion();
                                    mContentsRawString = loadData.getRawString();
                                    mCurrencyTitleList = getValidCurrencyList(list);
                                    saveCurrencyUnitCode(mCurrencyTitleList);
                                    loadExchangeContents(listener);
                                } else if (listener != null) {
                                    listener.onContentsLoaded(mCurrencyTitleList);
                                }
                            } else {
                                // Same version or no contents: answer with whatever is cached.
                                if (listener != null) {
                                    listener.onContentsLoaded(mCurrencyTitleList);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCurrencyUnitCode(GroupDataList currencyTitleList) {
        //US(미국), SG(싱가폴)는 저장하지 않음
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG)) {
            return;
        }

        // Compares the app's currency code with the titles exactly and case-sensitively. The first
        // match copies its unit code and position into the application info; no match or an empty
        // code changes nothing.
        String currencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();

        for (GroupDataList.GroupDataItem origItem : currencyTitleList) {
            if (!TextUtils.isEmpty(currencyCode) && currencyCode.equals(origItem.getTitle())) {
                AppInitializer.sApplicationInfo.setCurrency(origItem.getUnitCode());
                AppInitializer.sApplicationInfo.setCurrencyPosition(origItem.getCurrencyPosition());
                break;
            }
        }
    }

    public GroupDataList getCurrencyList() {
        return mCurrencyTitleList;
    }

    /**
     * A non-empty exchange list replaces mExchangeList and rebuilds the maps; a missing or empty
     * one keeps the old list and maps.
     */
    private void loadExchangeContents() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsCurrency3", "ContentsExchangeCurrency.json", ExchangeList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isExist, int status, ContentsLoadData loadData, T Contents) {
                    if (isExist) {
                        ExchangeList list = (ExchangeList) Contents;
                        if (list != null && list.size() > 0) {
                            mExchangeList = list;
                            createMap();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadExchangeContents(final ContentsLoadFinishedListener listener) {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsCurrency3", "ContentsExchangeCurrency.json", ExchangeList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isExist, int status, ContentsLoadData loadData, T Contents) {
                    if (isExist) {
                        ExchangeList list = (ExchangeList) Contents;
                        if (list != null && list.size() > 0) {
                            mExchangeList = list;
                            createMap();
                        }
                    }

                    // Runs whether or not the exchange list was usable, so the caller is told once
                    // this step ends.
                    if (listener != null) {
                        listener.onContentsLoaded(mCurrencyTitleList);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled only by createMap and keyed by currency title, holding the rate pair, unit code and
     * position. The getters return these same objects, so callers see them cleared and refilled on
     * every reload.
     */
    private HashMap<String, Pair<Float, Float>> currencyMap = new HashMap<>();
    private HashMap<String, String> currencyCodeMap = new HashMap<>();
    private HashMap<String, String> currencyPositionMap = new HashMap<>();

    private void createMap() {

        // Clearing first drops codes that are no longer in the list.
        currencyMap.clear();
        currencyCodeMap.clear();
        currencyPositionMap.clear();

        for (GroupDataList.GroupDataItem currencyGroupItem : mCurrencyTitleList) {
            float baseExchangeRate = 1f;
            float exchangeRateAboveBase = 1f;

            String defaultCurrencyToExchage;

            if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                defaultCurrencyToExchage = "SGD"; //SingDollar
            } else {
                defaultCurrencyToExchage = "USD"; //Global, US
            }

            for (ExchangeList.ExchangeItem item : mExchangeList) {

                // E.g. base "USD" and title "JPY" give "USD_JPY" and "JPY_USD"; if several items
                // match, the last one wins.
                String defaultExchangeCode = String.format("%s_%s", defaultCurrencyToExchage, currencyGroupItem.getTitle()); //SGD_USD
                String reverseExchangeCode = String.format("%s_%s", currencyGroupItem.getTitle(), defaultCurrencyToExchage); //USD_SGD

                //exchangecode:"USD_SGD"일 경우는 역환전율이다.
                if (reverseExchangeCode.equals(item.getExchangecode())) {
                    // Reverse pair gives the rate per source unit, e.g. "JPY_USD" with rate 0.9
                    // and sourceUnit 100 gives 0.009.
                    exchangeRateAboveBase = item.getExchangeRate() / item.getSourceUnit();
                }
                //exchangecode:"SGD_USD"의 경우는 환전율에 unit을 곱해서 baseExchangeRate를 구한다.
                else if (defaultExchangeCode.equals(item.getExchangecode())) {
                    // Forward pair is the rate times the target unit, e.g. "USD_JPY" with rate 110
                    // and targetUnit 1 gives 110. A title with no matching code, such as the base
                    // itself unless it is listed, keeps 1 for both values.
                    baseExchangeRate = item.getExchangeRate() * item.getTargetUnit();
                }
            }

            // first is the base-to-currency rate, second the currency-to-base rate.
            Pair<Float, Float> pair = Pair.create(baseExchangeRate, exchangeRateAboveBase);//1선택국가 -> 미국/싱가폴 화폐 환전율, 2.기본환전율 -> (선택국가환전율 / 1 선택국가 -> 선택국가 환전율(기본환전율= 1) )

            currencyMap.put(currencyGroupItem.getTitle(), pair);
            currencyCodeMap.put(currencyGroupItem.getTitle(), currencyGroupItem.getUnitCode());
            currencyPositionMap.put(currencyGroupItem.getTitle(), currencyGroupItem.getCurrencyPosition());
        }
        // Runs before the support check, so a language-based default chosen here is the code that
        // containsKey tests next.
        setDefaultCurrencyByLanguage();

        //현재 화폐가 지원 목록에 없으면 기본 화폐로 변경한다.
        boolean isCurrencyChange = false;
        // A current code missing from the supported keys is reset to the default, and the new code
        // is pushed to the web view.
        if (!currencyMap.containsKey(AppInitializer.sApplicationInfo.getCurrencyCode())) {
            isCurrencyChange = true;
            CommApplicationUtils.setDefaultCurrency(CommApplication.sAppContext);
            CommWebViewHolder.executeChangeCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());
        }

        float baseExchangeRate = 1f;
        float exchangeRateAboveBase = 1f; //USD ,SGD
        // Only the US, SG and QB services read the pair for the current code; other services, or a
        // code missing from the map, save both as "1.0".
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)) {
            String currencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
            if (currencyMap.get(currencyCode) != null) {
                baseExchangeRate = currencyMap.get(currencyCode).first;
                exchangeRateAboveBase = currencyMap.get(currencyCode).second;
            }
        }

        // Saved as strings via String.valueOf, e.g. 110f is stored as "110.0".
        PreferenceManager.getInstance(CommApplication.sAppContext).putString("currencyExchangeRateString", String.valueOf(baseExchangeRate));
        PreferenceManager.getInstance(CommApplication.sAppContext).putString("currencyExchangeRateToUSDString", String.valueOf(exchangeRateAboveBase));
        // Fires only when the currency was reset above, and after the preferences hold the new
        // rates.
        if (isCurrencyChange && mListener != null) {
            mListener.onCurrencyChanged();
        }
    }

    private void setDefaultCurrencyByLanguage() {
        // Applies the default currency only while isFirstSetLanguage reports true, then records it
        // through appFirstSettedLanguage and passes the code to the web view.
        if (PreferenceManager.getInstance(CommApplication.sAppContext).isFirstSetLanguage()){
            CommApplicationUtils.setDefaultCurrency(CommApplication.sAppContext);
            PreferenceManager.getInstance(CommApplication.sAppContext).appFirstSettedLanguage();
            CommWebViewHolder.executeChangeCurrencyQube(AppInitializer.sApplicationInfo.getCurrencyCode());
        }
    }

    public void getContents(final ContentsLoadFinishedListener listener) {
        // Contents가 null이 아니고 size가 0보다 크다면 리스너 호출
        if (mCurrencyTitleList != null && mCurrencyTitleList.size() > 0) {
            // The cached path calls the listener synchronously with no null check, so listener
            // must be non-null here.
            listener.onContentsLoaded(mCurrencyTitleList);
        }
        //그렇지 않다면 loadCurrencyContents() 를 하고  listener 호출
        else {
            // Nothing cached: reload, and the listener is called from the contents callback
            // instead.
            loadCurrencyContents(listener);
        }
    }

    public HashMap<String, Pair<Float, Float>> getCurrencyMap() {
        return currencyMap;
    }

    public HashMap<String, String> getCurrencyCodeMap() {
        return currencyCodeMap;
    }

    public HashMap<String, String> getCurrencyPositionMap() {
        return currencyPositionMap;
    }

    /**
     * Receives the filtered currency list, which is null if none has been loaded.
     */
    public interface ContentsLoadFinishedListener {
        void onContentsLoaded(GroupDataList currencyTitleList);
    }
}
