/*
 * Loads the shopping home screen's data from four contents files read through ContentsManager and
 * from two API calls, and merges them into one shared ShoppingHomeDataList. Each source is wrapped
 * in a single-item Observable with a ten-second timeout. The timeout falls back to an empty
 * object, or to null for the news call. RxJava's zip waits for one item from every source, then
 * sorts the items into the shared list by their runtime type. Two busy flags stop a request from
 * starting while a conflicting one is pending. Subclasses get results through the abstract
 * callbacks, including contents results that arrive after their stream was already satisfied.
 */
package net.sytador.common.shopping.main;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.MainBannerDataList;
import net.sytador.common.jsonentity.MainIntegrationContentsData;
import net.sytador.common.jsonentity.MainItemDataList;
import net.sytador.common.jsonentity.MiddleBannerDataList;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.jsonentity.ShoppingNewsShopLiveData;
import net.sytador.common.shopping.main.data.TopContentsMenuList;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.api.GetShoppingAppMainItem;
import net.sytador.common.utils.network.api.GetShoppingNewsShopLive;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.FuncN;

public abstract class MainDataPresenter {

    private final String TAG = MainDataPresenter.class.getSimpleName();

    /**
     * Passed to ContentsManager and to the API request classes, and used as the tag when
     * cancelRequest cancels Volley requests.
     */
    private Context mContext;

    /**
     * Created by the first request and reused by every later one, so each zip overwrites only the
     * parts its sources return. Parts from earlier loads, and parts whose source gave null, stay
     * as they were. Every completion callback receives this same instance.
     */
    private ShoppingHomeDataList mMainContents;

    /**
     * Applied to each source Observable separately: a source that has not emitted within 10
     * seconds is replaced by its fallback item, so one stalled source cannot hold a zip open
     * indefinitely.
     */
    private int WORK_TIME_OUT_SECOND = 10;

    /**
     * Set when a request starts and cleared only in that request's onCompleted or onError.
     * isApiWorking covers the two API sources and isContentsWorking the four contents sources; a
     * full refresh sets both.
     */
    private boolean isApiWorking = false;
    private boolean isContentsWorking = false;

    /**
     * Marker type for the items the source Observables emit; the data classes passed to onNext
     * below must implement it. Because zip hands items back as Object, each FuncN routes them with
     * instanceof.
     */
    public interface MainDatable {
    }

    /**
     * Called with the shared list after requestDataByRefresh has merged all six sources.
     */
    public abstract void onLoadCompleteTotalData(ShoppingHomeDataList shoppingHomeDataList);

    /**
     * Called after requestContentsData has merged the four contents sources.
     */
    public abstract void onContentsDataLoadComplete(ShoppingHomeDataList shoppingHomeDataList);

    public abstract void onApiDataLoadComplete(ShoppingHomeDataList shoppingHomeDataList);

    /**
     * Called instead of onApiDataLoadComplete when only the news API was requested; moveTweets is
     * passed through unchanged from requestApiData.
     */
    public abstract void onApiNewsLoadComplete(ShoppingHomeDataList shoppingHomeDataList, boolean moveTweets);

    /**
     * Receives a main integration contents result that arrives after its stream was unsubscribed,
     * for example after the timeout fallback took its place; such a result is not stored in
     * mMainContents.
     */
    public abstract void onMainContentsUpdate(MainIntegrationContentsData mainIntegrationContentsData);

    /**
     * Same late-delivery role for middle banners, already converted to a MiddleBannerDataList.
     */
    public abstract void onMidBannerContentsUpdate(MiddleBannerDataList middleBannerDataList);

    public abstract void onMainBannerContentsUpdate(MainBannerDataList mainBannerDataList);

    public abstract void onTopMenuContentsUpdate(TopContentsMenuList topContentsMenuList);

    public MainDataPresenter(Context context) {
        this.mContext = context;
    }

    /**
     * Contents RequestData, API RequestData
     */
    public void requestData() {
        // Contents must start first. requestContentsData returns early whenever isApiWorking is
        // set, while requestApiData checks only isApiWorking, so in this order both loads run side
        // by side. Swapped, the contents load would be skipped while the API load is pending.
        requestContentsData();
        requestApiData();
    }

    /**
     * API/Contents 전체갱신
     * <p/>
     * ContentsData multiple Observable 으로 생성 후 , zip() 이용해 각각 request Data 파싱해오기
     * zip() 각각 return 타입 {@link MainDatable} 가지고 instanceof 체킹 후 작업하기
     */
    public void requestDataByRefresh() {
        // A full refresh needs both groups free, so it is dropped, not queued, while either a
        // contents or an API load is pending.
        if (isApiWorking || isContentsWorking)
            return;

        isApiWorking = true;
        isContentsWorking = true;

        if (mMainContents == null) {
            mMainContents = new ShoppingHomeDataList();
        }

        // zip passes values to FuncN in this list order, but the FuncN matches by type, so
        // reordering the list does not change which setter gets which item.
        final List<Observable<MainDatable>> list = new ArrayList<>();
        list.add(createMainContentsObservable());
        list.add(createTopMenuContentsObservable());
        list.add(createMidBannerContentsObservable());
        list.add(createBannerContentsObservable());
        list.add(createMainItemApiObservable());
        list.add(createGetNewsShopLiveApiObservable());

        // mMainContents is created above if no earlier request has created it.
        // subscribeOn(mainThread) means every source, and so every load call, is started
        // on the main thread.
        Observable.zip(list, new FuncN<ShoppingHomeDataList>() {
            @Override
            public ShoppingHomeDataList call(Object... values) {
                // Null values come from the news source on failure or timeout and are skipped,
                // leaving earlier news data in place. Each recognised type replaces one part of
                // mMainContents, and a type outside the chain is ignored.
                for (Object value : values) {
                    if (value != null) {
                        if (value instanceof MainIntegrationContentsData) {
                            mMainContents.setMainIntegrationContents((MainIntegrationContentsData) value);
                        } else if (value instanceof MainItemDataList) {
                            mMainContents.setMainDealContents((MainItemDataList) value);
                        } else if (value instanceof TopContentsMenuList) {
                            mMainContents.setTopMenuContents((TopContentsMenuList) value);
                        } else if (value instanceof MiddleBannerDataList) {
                            mMainContents.setMidBannerDataList((MiddleBannerDataList) value);
                        } else if (value instanceof MainBannerDataList) {
                            mMainContents.setMainBannerDataList((MainBannerDataList) value);
                        } else if (value instanceof ShoppingNewsShopLiveData) {
                            mMainContents.setNewsShopLiveData((ShoppingNewsShopLiveData) value);
                        }
                    }
                }
                // The result is always mMainContents, so onNext's argument and the field are the
                // same object.
                return mMainContents;
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ShoppingHomeDataList>() {
            @Override
            public void onCompleted() {
                // Every source emits one item and completes, so zip emits once and then completes.
                // Clearing both flags here lets the next request start.
                unsubscribe();
                isApiWorking = false;
                isContentsWorking = false;
            }

            @Override
            public void onError(Throwable throwable) {
                // An error from any source ends the whole zip without onNext, so no completion
                // callback runs for this request. The flags are still cleared so that later
                // requests are not blocked.
                throwable.printStackTrace();
                unsubscribe();
                isApiWorking = false;
                isContentsWorking = false;
            }

            @Override
            public void onNext(ShoppingHomeDataList shoppingHomeDataList) {
                onLoadCompleteTotalData(mMainContents);
            }
        });
    }

    /**
     * ContentsData request
     */
    public void requestContentsData() {
        // Blocked by either flag, so contents are not reloaded during an API load or a full
        // refresh. Only isContentsWorking is set, which leaves API loads free to start alongside.
        if (isApiWorking || isContentsWorking)
            return;
        isContentsWorking = true;

        if (mMainContents == null) {
            mMainContents = new ShoppingHomeDataList();
        }

        // Only the four contents sources are listed; the API parts of mMainContents keep whatever
        // an earlier request stored.
        List<Observable<MainDatable>> list = new ArrayList<>();
        list.add(createMainContentsObservable());
        list.add(createTopMenuContentsObservable());
        list.add(createMidBannerContentsObservable());
        list.add(createBannerContentsObservable());

        Observable.zip(list, new FuncN<ShoppingHomeDataList>() {
            @Override
            public ShoppingHomeDataList call(Object... values) {
                for (Object value : values) {
                    if (value != null) {
                        if (value instanceof MainIntegrationContentsData) {
                            mMainContents.setMainIntegrationContents((MainIntegrationContentsData) value);
                        } else if (value instanceof TopContentsMenuList) {
                            mMainContents.setTopMenuContents((TopContentsMenuList) value);
                        } else if (value instanceof MiddleBannerDataList) {
                            mMainContents.setMidBannerDataList((MiddleBannerDataList) value);
                        } else if (value instanceof MainBannerDataList) {
                            mMainContents.setMainBannerDataList((MainBannerDataList) value);
                        }
                    }
                }
                return mMainContents;
            }

        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ShoppingHomeDataList>() {
            @Override
            public void onCompleted() {
                unsubscribe();
                isContentsWorking = false;
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                unsubscribe();
                isContentsWorking = false;
            }

            @Override
            public void onNext(ShoppingHomeDataList shoppingHomeDataList) {
                onContentsDataLoadComplete(mMainContents);
            }
        });
    }

    /**
     * Api Request
     */
    public void requestApiData() {
        // Default load: both the main item API and the news API, without a news scroll request,
        // ending in onApiDataLoadComplete.
        requestApiData(true, true, false);
    }

    /**
     * @param moveTweets tweetList Scroll Top 여부
     */
    public void requestApiData(boolean moveTweets) {
        // News-only reload: mainAPI is false, so the result goes to onApiNewsLoadComplete along
        // with moveTweets.
        requestApiData(false, true, moveTweets);
    }

    /**
     * Api Request
     * @param mainAPI, newsAPI request 여부
     * @param moveTweets tweetList Scroll Top 여부
     */
    public void requestApiData(final boolean mainAPI, final boolean newsAPI, final boolean moveTweets) {
        // Checks only isApiWorking, so an API load may run during a contents load. A second API
        // request made while one is pending is dropped, including a news-only request during a
        // full one.
        if (isApiWorking) return;
        isApiWorking = true;

        if (mMainContents == null) {
            mMainContents = new ShoppingHomeDataList();
        }

        // With either flag set, the list holds one or two sources; with both set, the main item
        // result comes first.
        List<Observable<MainDatable>> list = new ArrayList<>();
        if (mainAPI) {
            list.add(createMainItemApiObservable());
        }
        if (newsAPI) {
            list.add(createGetNewsShopLiveApiObservable());
        }
        Observable.zip(list, new FuncN<ShoppingHomeDataList>() {
            @Override
            public ShoppingHomeDataList call(Object... values) {
                for (Object value : values) {
                    if (value != null) {
                        if (value instanceof MainItemDataList) {
                            mMainContents.setMainDealContents((MainItemDataList) value);
                        } else if (value instanceof ShoppingNewsShopLiveData) {
                            mMainContents.setNewsShopLiveData((ShoppingNewsShopLiveData) value);
                        }
                    }
                }
                return mMainContents;
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ShoppingHomeDataList>() {
            @Override
            public void onCompleted() {
                unsubscribe();
                isApiWorking = false;
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                unsubscribe();
                isApiWorking = false;
            }

            @Override
            public void onNext(ShoppingHomeDataList shoppingHomeDataList) {
                // The condition reduces to mainAPI || !newsAPI. Example: requestApiData() passes
                // (true, true, false) and reaches onApiDataLoadComplete, while
                // requestApiData(true) passes (false, true, true) and reaches
                // onApiNewsLoadComplete with moveTweets true.
                if (mainAPI || (!mainAPI && !newsAPI)) {
                    onApiDataLoadComplete(shoppingHomeDataList);
                } else {
                    onApiNewsLoadComplete(shoppingHomeDataList, moveTweets);
                }
            }
        });
    }

    /**
     * MainIntegrationContents Update
     */
    private Observable<MainDatable> createMainContentsObservable() {
        // Wraps the asynchronous ContentsManager load in a single-item Observable. Every path
        // emits one MainIntegrationContentsData, and it is empty when the load yields null or
        // throws. The timeout fallback's empty object is created when this Observable is built,
        // not when the timeout fires.
        return Observable.create(new Observable.OnSubscribe<MainDatable>() {
            @Override
            public void call(final Subscriber<? super MainDatable> subscriber) {
                try {
                    ContentsManager.getInstance().getContentsDeserializeObject(mContext, "MainIntegrationContents3", "Contents.json", MainIntegrationContentsData.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean flag, int value, ContentsLoadData contentsLoadData, T result) {
                            // While the zip still waits, the result goes into the stream.
                            // Unsubscribing afterwards makes any later call of this listener take
                            // the else branch.
                            if (!subscriber.isUnsubscribed()) {
                                if (result != null) {
                                    subscriber.onNext((MainIntegrationContentsData) result);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onNext(new MainIntegrationContentsData());
                                    subscriber.onCompleted();
                                }
                                subscriber.unsubscribe();
                            } else {
                                // Reached when the timeout fallback has already replaced this
                                // source or the listener runs again. A non-null result then goes
                                // straight to the subclass instead of being dropped.
                                if (result != null) {
                                    onMainContentsUpdate((MainIntegrationContentsData) result);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // A synchronous failure of the load call still yields one empty item, so the
                    // zip does not wait for the timeout.
                    e.printStackTrace();
                    subscriber.onNext(new MainIntegrationContentsData());
                    subscriber.onCompleted();
                }
            }
        }).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new MainIntegrationContentsData()).subscribeOn(AndroidSchedulers.mainThread()));
    }

    private Observable<MainDatable> createMainItemApiObservable() {
        // Runs the main item API request: success emits its parsed list, and failure or timeout
        // emits an empty MainItemDataList.
        return Observable.create(new Observable.OnSubscribe<MainDatable>() {
            @Override
            public void call(final Subscriber<? super MainDatable> subscriber) {
                new GetShoppingAppMainItem(mContext) {

                    @Override
                    public void onComplete(MainItemDataList jsonObj) {
                        subscriber.onNext(jsonObj);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFail() {
                        // Unlike the news source, failure here emits a non-null empty list, which
                        // the zips store with setMainDealContents, replacing earlier main deal
                        // data.
                        subscriber.onNext(new MainItemDataList());
                        subscriber.onCompleted();
                    }

                }.call();
            }
        }).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new MainItemDataList()).subscribeOn(AndroidSchedulers.mainThread()));
    }

    private Observable<MainDatable> createGetNewsShopLiveApiObservable() {
        // Same pattern for the news API, but the timeout fallback emits null too, so zip skips the
        // item and mMainContents keeps its earlier news data.
        return Observable.create(new Observable.OnSubscribe<MainDatable>() {
            @Override
            public void call(final Subscriber<? super MainDatable> subscriber) {
                new GetShoppingNewsShopLive(mContext) {
                    @Override
                    public void onComplete(ShoppingNewsShopLiveData jsonObj) {
                        subscriber.onNext(jsonObj);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFail() {
                        // null is skipped by the zip, so the loaded main deal data is kept
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }

                }.call();
            }
        }).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.<MainDatable>just(null).subscribeOn(AndroidSchedulers.mainThread()));
    }

    private Observable<MainDatable> createMidBannerContentsObservable() {
        return Observable.create(new Observable.OnSubscribe<MainDatable>() {
            @Override
            public void call(final Subscriber<? super MainDatable> subscriber) {
                try {
                    // Reads a MainBannerDataList and converts it into a MiddleBannerDataList,
                    // copying the entries and the section. A MainBannerDataList emitted as is
                    // would match the zips' main banner branch instead.
                    ContentsManager.getInstance().getContentsDeserializeObject(mContext, "ContentsBanner3", "ContentsMiddleBanner.json", MainBannerDataList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean flag, int value, ContentsLoadData contentsLoadData, T result) {
                            if (!subscriber.isUnsubscribed()) {
                                if (result != null) {
                                    MainBannerDataList mainBannerDataList = (MainBannerDataList) result;
                                    BannerDataList bannerDataList = mainBannerDataList.getDataList();

                                    MiddleBannerDataList mContentsMiddleBanners = new MiddleBannerDataList();
                                    // Entries are copied only from a non-null, non-empty list;
                                    // otherwise the result has no entries but still gets the
                                    // section.
                                    if (bannerDataList != null && bannerDataList.size() > 0) {
                                        mContentsMiddleBanners.clear();
                                        mContentsMiddleBanners.addAll(bannerDataList);
                                    }
                                    mContentsMiddleBanners.setSection(mainBannerDataList.getSection());
                                    subscriber.onNext(mContentsMiddleBanners);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onNext(new BannerDataList());
                                    subscriber.onCompleted();
                                }
                                subscriber.unsubscribe();
                            } else {
                                // Late result: the same conversion, handed to
                                // onMidBannerContentsUpdate instead of the stream.
                                if (result != null) {
                                    MainBannerDataList mainBannerDataList = (MainBannerDataList) result;
                                    BannerDataList bannerDataList = mainBannerDataList.getDataList();

                                    MiddleBannerDataList mContentsMiddleBanners = new MiddleBannerDataList();
                                    if (bannerDataList != null && bannerDataList.size() > 0) {
                                        mContentsMiddleBanners.clear();
                                        mContentsMiddleBanners.addAll(bannerDataList);
                                    }
                                    mContentsMiddleBanners.setSection(mainBannerDataList.getSection());
                                    onMidBannerContentsUpdate(mContentsMiddleBanners);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onNext(new BannerDataList());
                    subscriber.onCompleted();
                }
            }
        }).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new BannerDataList()).subscribeOn(AndroidSchedulers.mainThread()));
    }

    private Observable<MainDatable> createBannerContentsObservable() {
        // Uses the same contents name as the middle banners but a different file, and emits the
        // deserialised MainBannerDataList without conversion.
        return Observable.create(new Observable.OnSubscribe<MainDatable>() {
            @Override
            public void call(final Subscriber<? super MainDatable> subscriber) {
                try {
                    ContentsManager.getInstance().getContentsDeserializeObject(mContext, "ContentsBanner3", "ContentsMainBanner4.json", MainBannerDataList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean flag, int value, ContentsLoadData contentsLoadData, T result) {
                            if (!subscriber.isUnsubscribed()) {
                                if (result != null) {
                                    subscriber.onNext((MainBannerDataList) result);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onNext(new MainBannerDataList());
                                    subscriber.onCompleted();
                                }
                                subscriber.unsubscribe();
                            } else {
                                if (result != null) {
                                    onMainBannerContentsUpdate((MainBannerDataList) result);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onNext(new BannerDataList());
                    subscriber.onCompleted();
                }
            }
        }).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new BannerDataList()).subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * TopContentsMenu Update
     */
    private Observable<MainDatable> createTopMenuContentsObservable() {
        return Observable.create(new Observable.OnSubscribe<MainDatable>() {
            @Override
            public void call(final Subscriber<? super MainDatable> subscriber) {
                try {
                    ContentsManager.getInstance().getContentsDeserializeObject(mContext, "ContentsTopMenu470", "Contents.json", TopContentsMenuList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean flag, int value, ContentsLoadData contentsLoadData, T result) {
                            if (!subscriber.isUnsubscribed()) {
                                if (result != null) {
                                    TopContentsMenuList topContentsMenuList = (TopContentsMenuList) result;
                                    // Records on the list the directory the contents were loaded
                                    // from before emitting it; the late path below does the same.
                                    topContentsMenuList.setDirPath(contentsLoadData.getContentsDir());
                                    subscriber.onNext(topContentsMenuList);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onNext(new TopContentsMenuList());
                                    subscriber.onCompleted();
                                }
                                subscriber.unsubscribe();
                            } else {
                                if (result != null) {
                                    TopContentsMenuList topContentsMenuList = (TopContentsMenuList) result;
                                    topContentsMenuList.setDirPath(contentsLoadData.getContentsDir());
                                    onTopMenuContentsUpdate(topContentsMenuList);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onNext(new TopContentsMenuList());
                    subscriber.onCompleted();
                }
            }
        }).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new TopContentsMenuList()).subscribeOn(AndroidSchedulers.mainThread()));
    }

    public void cancelRequest() {
        // Cancels Volley requests tagged with mContext. The busy flags are not cleared here. They
        // stay set until each pending zip completes or errors, which the source timeouts bound if
        // a cancelled call never reports back.
        VolleyRequestHelper.getInstance().getVolleyRequestQueue().cancelAll(mContext);
    }
}
