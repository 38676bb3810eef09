/*
 * Backs a paged, category-filtered theme list in a RecyclerView. Row 0 is always the category tab
 * menu. Then come up to five banner rows, up to three optional extra sections, the theme rows and
 * a trailing load-more row. requestThemeListData drives everything: tab clicks, sort and keyword
 * changes, load-more, reload and setCategory all adjust pageNo, orderType or mSearchKeyword and
 * then call it. Its response either replaces the data through setData or appends a page to
 * themeList. A network failure switches the adapter into a three-row error layout until a later
 * response succeeds. Rows from the first theme onward share a sticky filter header.
 */
package net.sytador.common.shopping.curation.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.CurationTabItemClickListener;
import net.sytador.common.shopping.curation.data.QstyleData;
import net.sytador.common.shopping.curation.data.QstyleThemeListData;
import net.sytador.common.shopping.curation.holder.CategoryAllListHorHolder;
import net.sytador.common.shopping.curation.holder.CategoryAllListVerHolder;
import net.sytador.common.shopping.curation.holder.CategoryPopularCuratorHolder;
import net.sytador.common.shopping.curation.holder.CuratorRoungeHolder;
import net.sytador.common.shopping.curation.holder.EmptyHolder;
import net.sytador.common.shopping.curation.holder.HotTopicsHolder;
import net.sytador.common.shopping.curation.holder.LoadingHolder;
import net.sytador.common.shopping.curation.holder.ReloadHolder;
import net.sytador.common.shopping.curation.holder.ScrollMenuHolder;
import net.sytador.common.shopping.curation.holder.ThemeSearchViewHolder;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersAdapter;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.shopping.curation.view.ThemeItemView;
import net.sytador.common.shopping.curation.view.ThemeSubMenuView;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.SwipeLayoutView;

public abstract class ThemeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * Cap on banner rows; bannerList entries beyond the fifth are never shown.
     */
    private final int MAX_SIZE_BANNER_FIX = 5;
    /**
     * Used both as the count of the single menu row at position 0 and as the one extra row
     * reserved for load-more, so every position offset adds it once per fixed row.
     */
    private final int SIZE_MENU_FIX = 1;

    private Context mContext;
    private ArrayList<QstyleData> themeList;
    private ArrayList<QstyleData> bannerList;
    private QstyleThemeListData data;
    private ThemeSearchViewHolder categoryHeader;
    private StickyRecyclerHeadersTouchListener touchListener;
    private LinearLayoutManager layoutManager;
    private StickyRecyclerHeadersDecoration decorationView;
    private EditText fakeEdit;
    private SwipeLayoutView mRefreshLayout;

    /**
     * Server-reported total of matching themes; the load-more row is hidden once themeList reaches
     * exactly this size.
     */
    private int TOTAL_THEME_COUNT;
    /**
     * Adapter position of the first theme row, where the sticky header starts; stays -1 until
     * setData has run once.
     */
    private int FILLTER_VIEW_POS = -1;
    private String mSearchKeyword = "";

    /**
     * 1-based page index sent to the server; 1 means replace the list, anything larger means
     * append.
     */
    private int pageNo = 1;
    /**
     * Must always parse as an int, because getHeaderId turns it into the sticky header id.
     */
    private String mCurrentCategory = "1";
    /**
     * While true, getItemCount and getItemViewType ignore the loaded data and expose only menu,
     * no-signal and one empty row.
     */
    private boolean isNetWorkErrorState = false;

    /**
     * Sent as page_size, so each load-more request asks for up to 30 more themes.
     */
    private int qstyleListPageSize = 30;
    private String orderType = "P";
    //WAT
    private String mBeforePageNo = "";
    private String mBeforePageValue = "";

    /**
     * Tracking data is read before the first request, because writePV inside that request
     * overwrites the stored values.
     */
    public ThemeRecyclerAdapter(Context context, SwipeLayoutView refreshLayout) {
        this.mContext = context;
        mRefreshLayout = refreshLayout;
        setBeforeTrackingData();
        try {
            requestThemeListData(mCurrentCategory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all list data for page 1 and recomputes the sticky header position from the new
     * banner and extra-section counts.
     */
    private void setData(QstyleThemeListData data) {
        this.data = data;
        this.themeList = this.data.getThemeList();
        this.bannerList = this.data.getBannerList();
        if (this.data != null) {
            TOTAL_THEME_COUNT = this.data.getThemeTotalCount();
        }
        // Example: 7 banners capped to 5, two extra sections, plus the menu row gives 5 + 2 + 1 =
        // 8, the position of the first theme row.
        FILLTER_VIEW_POS = Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX) + getCategoryMoreContentsSize() + SIZE_MENU_FIX;
        notifyDataSetChanged();
        // Cached sticky header views must be rebuilt, since the header position and its bound
        // count may have changed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (decorationView != null)
                decorationView.invalidateHeaders();
        }
    }

    public void startWebActivity(String url) {
        AppUtils.startActivityWithUrl(mContext, url);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Non-portrait theme rows reuse the banner view type, so this holder serves both banners
        // and landscape themes.
        if (viewType == R.id.serviceBannerView) {
            return new CategoryAllListHorHolder(new ThemeItemView(mContext) {
                @Override
                public void nextPage(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            });
        } else if (viewType == R.id.serviceHotTopicsView) {
            return new HotTopicsHolder(getInflatedView(R.layout.view_layout_hot_topic)) {
                @Override
                public void startWebActivity(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }

                @Override
                public void startSearchActivity(String topic) {
                    // A hot-topic tap opens the total search screen with the topic as the search
                    // keyword.
                    Intent intent = new Intent(getContext(), SearchTotalActivity.class);
                    intent.putExtra("keyword", topic);
                    getContext().startActivity(intent);
                }

            };
        } else if (viewType == R.id.serviceCuratorRoungeViw) {
            return new CuratorRoungeHolder(getInflatedView(R.layout.view_layout_curator_lounge)) {
                @Override
                public void nextPage(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            };
        } else if (viewType == R.id.servicePopularCuratorView) {
            return new CategoryPopularCuratorHolder(getInflatedView(R.layout.view_layout_popular_curator)) {
                @Override
                public void nextPage(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            };
        } else if (viewType == R.id.serviceThemeItemView) {
            return new CategoryAllListVerHolder(new ThemeItemView(mContext) {
                @Override
                public void nextPage(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            });
        } else if (viewType == R.id.serviceClickView) {
            return new LoadingHolder(getInflatedView(R.layout.view_layout_load_more)) {
                @Override
                public void onClickLoadMore() {
                    try {
                        // The page number is raised before the request so the request sends the
                        // next page; it is lowered again only if building the request throws.
                        pageNo++;
                        requestThemeListData(mCurrentCategory);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pageNo--;
                    }
                }
            };
        } else if (viewType == R.id.serviceScrollView) {
            ThemeSubMenuView scrollView = new ThemeSubMenuView(mContext);
            scrollView.setCategory(mCurrentCategory);
            scrollView.setOnCurationItemClickListener(new CurationTabItemClickListener() {
                @Override
                public void onClick(String category) {
                    try {
                        // Switching tabs always restarts at page 1 with no keyword, while the
                        // current sort order is kept.
                        pageNo = 1;
                        mSearchKeyword = "";
                        requestThemeListData(category);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return new ScrollMenuHolder(scrollView);
        } else if (viewType == R.id.serviceNosignalView) {
            // Reloading keeps the current pageNo, so it retries whatever page last failed.
            return new ReloadHolder(getInflatedView(R.layout.view_layout_nosignal)) {
                @Override
                public void reloadData() {
                    try {
                        requestThemeListData(mCurrentCategory);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } else {
            return new EmptyHolder(new View(mContext));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onBindViewHolder branches on the view type from getItemViewType. Sections whose list is
        // null are hidden rather than removed, and their slot count comes from
        // getCategoryMoreContentsSize.
        if (holder.getItemViewType() == R.id.serviceBannerView) {
            CategoryAllListHorHolder holderView = (CategoryAllListHorHolder) holder;

            int pos = Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX);
            QstyleData param;
            // Positions 1 to the capped banner count map to bannerList, shifted down by the menu
            // row.
            if (position < pos + SIZE_MENU_FIX) {
                param = bannerList.get(position - SIZE_MENU_FIX);
            } else {
                // Landscape themes land here. Example: 5 banners and 2 extra sections, so position
                // 9 reads themeList.get(9 - 1 - 5 - 2), which is themeList.get(1).
                param = themeList.get(position - SIZE_MENU_FIX - pos - getCategoryMoreContentsSize());
            }

            param.setCategoryIndex(mCurrentCategory);
            holderView.bindData(param);
        } else if (holder.getItemViewType() == R.id.serviceHotTopicsView) {
            HotTopicsHolder hotTopicsHolder = (HotTopicsHolder) holder;
            hotTopicsHolder.itemViewShow();
            // Hot topics are shown even when their list is null; only the bind is skipped.
            if (data.getHotTopicsList() != null) {
                hotTopicsHolder.bindData(data.getHotTopicsList());
            }
        } else if (holder.getItemViewType() == R.id.serviceCuratorRoungeViw) {
            CuratorRoungeHolder curatorRoungeHolder = (CuratorRoungeHolder) holder;
            if (data.getSellerAffiliateItemList() != null) {
                curatorRoungeHolder.itemViewShow();
                curatorRoungeHolder.bindData(data.getSellerAffiliateItemList());
            } else {
                curatorRoungeHolder.itemViewGone();
            }
        } else if (holder.getItemViewType() == R.id.servicePopularCuratorView) {
            CategoryPopularCuratorHolder categoryPopularCuratorHolder = (CategoryPopularCuratorHolder) holder;
            if (data.getPopularCuratorList() != null) {
                categoryPopularCuratorHolder.itemViewShow();
                categoryPopularCuratorHolder.bindData(data.getPopularCuratorList());
            } else {
                categoryPopularCuratorHolder.itemViewGone();
            }
        } else if (holder.getItemViewType() == R.id.serviceThemeItemView) {
            CategoryAllListVerHolder holderView = (CategoryAllListVerHolder) holder;

            int pos = Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX);
            QstyleData param;
            if (position < pos + SIZE_MENU_FIX) {
                param = bannerList.get(position - SIZE_MENU_FIX);
            } else {
                param = themeList.get(position - SIZE_MENU_FIX - pos - getCategoryMoreContentsSize());
            }
            param.setCategoryIndex(mCurrentCategory);
            holderView.bindData(param);
        } else if (holder.getItemViewType() == R.id.serviceClickView) {
            LoadingHolder clickHolder = (LoadingHolder) holder;
            // Example: 30 of 75 themes loaded keeps the row visible; after three pages (90 > 75 is
            // impossible, the server stops at 75) sizes match and it is hidden.
            if (themeList.size() == TOTAL_THEME_COUNT) {
                clickHolder.itemViewGone();
            } else {
                clickHolder.itemViewShow();
                clickHolder.bindData(null);
            }
        } else if (holder.getItemViewType() == R.id.serviceScrollView) {
            ScrollMenuHolder scrollHolder = (ScrollMenuHolder) holder;
            scrollHolder.bindData(mCurrentCategory);
        } else if (holder.getItemViewType() == R.id.serviceNosignalView) {
            // The no-signal row is stretched to fill the space left under the rows above it.
            getStateViewheight();
            ReloadHolder reloadHolder = (ReloadHolder) holder;
            reloadHolder.bindData(new Object());
            reloadHolder.setHeight(getStateViewheight());
        }
    }

    /**
     * Measures from the bottom of the second attached child view, an index among laid-out views
     * and not an adapter position, to the bottom of the list. It returns 0 with no layout manager
     * or fewer than two attached children.
     */
    private int getStateViewheight() {
        if (layoutManager != null) {
            if (layoutManager.getChildAt(1) != null) {
                return (layoutManager.getHeight() - layoutManager.getChildAt(1).getBottom());
            }
        }
        return 0;
    }

    /**
     * Every row from the first theme down shares one header id taken from the category, so one
     * sticky filter header covers them. Rows above it, and all rows before data exists, return -1.
     */
    @Override
    public long getHeaderId(int position) {
        if (data != null && position >= FILLTER_VIEW_POS) {
            return Integer.parseInt(mCurrentCategory);
        } else {
            return -1;
        }
    }

    /**
     * The header holder maps the user's sort, search and keyboard actions back onto this adapter's
     * request state and the abstract callbacks.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        categoryHeader = new ThemeSearchViewHolder(mContext, getInflatedView(R.layout.view_theme_filter), touchListener) {
            @Override
            public void sortList(String typeName) {
                // Sort choices are matched by their localized label text; a label matching none of
                // the three leaves orderType unchanged.
                if (typeName.equals(mContext.getResources().getString(R.string.most_popular))) {
                    orderType = "P";
                } else if (typeName.equals(mContext.getResources().getString(R.string.most_recent))) {
                    orderType = "R";
                } else if (typeName.equals(mContext.getResources().getString(R.string.most_viewed))) {
                    orderType = "V";
                }
                pageNo = 1;
                try {
                    requestThemeListData(mCurrentCategory);
                    // Scrolls to the header position computed from the data currently shown; the
                    // reply to this request arrives later and may move it.
                    scrollToPosition(FILLTER_VIEW_POS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void keywordSearch(String keyword) {
                // The keyword is kept for later page, sort and reload requests until a tab change,
                // refreshThemeList or setCategory clears it.
                mSearchKeyword = keyword;
                pageNo = 1;
                try {
                    requestThemeListData(mCurrentCategory);
                    scrollToPosition(FILLTER_VIEW_POS);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The keyword is rolled back only if building the request throws. The keyboard
                    // is hidden in every case.
                    mSearchKeyword = "";
                }
                hideKeyboard();
            }

            @Override
            public void showKeyboard(EditText editText, TextView.OnEditorActionListener listener) {
                ThemeRecyclerAdapter.this.showKeyboard(editText, listener);
            }

            @Override
            public void hideKeyboard() {
                ThemeRecyclerAdapter.this.hideKeyboard();
            }
        };

        categoryHeader.setFakeEditText(fakeEdit);
        return categoryHeader;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // data is read here without a null check, which holds because getHeaderId only yields a
        // real header id once data is set.
        ThemeSearchViewHolder view = (ThemeSearchViewHolder) holder;
        view.itemView.setVisibility(View.VISIBLE);
        view.bindOrderType(orderType);
        // With no keyword the header shows just the total count; with a keyword it shows a text
        // such as "shoes : 12 " plus the theme label, and refills the edit box.
        if (TextUtils.isEmpty(mSearchKeyword)) {
            view.bindData(Integer.valueOf(data.getThemeTotalCount()));
        } else {
            view.bindData(mSearchKeyword + " : " + data.getThemeTotalCount() + " " + mContext.getResources().getString(R.string.theme));
            view.setEditTextKeyword(mSearchKeyword);
        }
    }

    /**
     * Error layout is three rows: menu, no-signal, and one empty row.
     */
    @Override
    public int getItemCount() {
        if (isNetWorkErrorState)
            return SIZE_MENU_FIX + SIZE_MENU_FIX + SIZE_MENU_FIX;

        // Before the first response only the menu row exists, so getItemViewType never touches
        // data in that state.
        if (data == null) {
            return SIZE_MENU_FIX;
        }

        // Example: 3 banners, 1 extra section and 40 themes give (3 + 1 + 1) + 40 = 45, plus 1 =
        // 46. That is menu 0, banners 1-3, section 4, themes 5-44 and load-more 45.
        int size = Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX) + SIZE_MENU_FIX + getCategoryMoreContentsSize();
        size += themeList.size() > 0 ? themeList.size() : SIZE_MENU_FIX;
        return SIZE_MENU_FIX + size;
    }

    /**
     * Position 2 in the error layout falls through to type 0, which onCreateViewHolder turns into
     * an empty view.
     */
    @Override
    public int getItemViewType(int position) {
        if (isNetWorkErrorState) {
            if (position == 0) {
                return R.id.serviceScrollView;
            } else if (position == SIZE_MENU_FIX) {
                return R.id.serviceNosignalView;
            }

            return 0;
        }

        // Null lists count as 0, so positions past the menu fall through to the load-more type.
        int bannerListSize = (bannerList == null) ? 0 : Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX);
        int themeListSize = (themeList == null) ? 0 : themeList.size();

        if (position == 0) {
            return R.id.serviceScrollView;
        } else if (position < bannerListSize + SIZE_MENU_FIX) {    //Banner Size
            return R.id.serviceBannerView;
        } else if (position < getCategoryMoreContentsSize() + bannerListSize + SIZE_MENU_FIX) {
            // Each extra section's index among the sections actually present is turned into an
            // adapter position by adding the menu row and banner count.
            int hotTapicPos = getCategoryContentsPosition(data.getHotTopicsList());
            int curatorRoungePos = getCategoryContentsPosition(data.getSellerAffiliateItemList());
            int popularCuratorPos = getCategoryContentsPosition(data.getPopularCuratorList());

            if (position == hotTapicPos + SIZE_MENU_FIX + bannerListSize && hotTapicPos > -1) {
                return R.id.serviceHotTopicsView;
            } else if (position == curatorRoungePos + SIZE_MENU_FIX + bannerListSize && curatorRoungePos > -1) {
                return R.id.serviceCuratorRoungeViw;
            } else if (position == popularCuratorPos + SIZE_MENU_FIX + bannerListSize && popularCuratorPos > -1) {
                return R.id.servicePopularCuratorView;
            } else {
                // A position inside the extra-section range that matches no present section falls
                // back to the no-signal type.
                return R.id.serviceNosignalView;
            }
        } else if (position < getCategoryMoreContentsSize() + bannerListSize + SIZE_MENU_FIX + themeListSize) {
            // Portrait themes use the vertical item view; all others reuse the banner view type.
            if (themeList.get(position - getCategoryMoreContentsSize() - bannerListSize - SIZE_MENU_FIX).isPortrait())
                return R.id.serviceThemeItemView;
            else
                return R.id.serviceBannerView;
        } else {
            // Every position past the themes is load-more. When themeList is empty the count
            // reserves two such positions after the extra sections.
            return R.id.serviceClickView;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so they change whenever rows shift.
        return position;
    }

    private View getInflatedView(int resId) {
        // A null parent means the inflated root's XML layout_* attributes are not applied.
        return LayoutInflater.from(mContext).inflate(resId, null);
    }

    public void setTouchListener(StickyRecyclerHeadersTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Unlike the internal callers, this one passes request-building exceptions on to the caller.
     */
    public void refreshThemeList(String category) throws Exception {
        mSearchKeyword = "";
        pageNo = 1;
        requestThemeListData(category);
    }

    /**
     * Only the first page shows the pull-to-refresh spinner. It is posted so it runs on the
     * layout's message queue rather than inside the current call.
     */
    private void requestThemeListData(final String category) throws Exception {

        if (mRefreshLayout != null) {
            if (pageNo == 1) {
                mRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(true);
                    }
                });
            }
        }


        // Stored tracking data is reloaded only on a real category change, before writePV below
        // replaces it. setCategory assigns mCurrentCategory first, so it never triggers this
        // reload.
        if (mCurrentCategory.equals(category) == false) {
            setBeforeTrackingData();
        }
        writePV(category);

        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetQStyleCategoryList2");

        CommJsonObject json = new CommJsonObject();
        json.insert("category_cd", category);
        json.insert("page_no", String.valueOf(pageNo));
        // The page number is captured so the response can tell whether pageNo moved on while the
        // request was pending.
        final int requestPageNo = pageNo;
        json.insert("page_size", String.valueOf(qstyleListPageSize));
        json.insert("order_type", orderType);
        json.insert("keyword", mSearchKeyword);

        GsonRequest request = VolleyRequestHelper.getInstance().<QstyleThemeListData>createGsonRequest(
                QstyleThemeListData.class, url, json,
                new GsonResponseListener<QstyleThemeListData>(mContext) {
                    @Override
                    public void onResult(QstyleThemeListData data) {

                        // A response for a page that is no longer current changes no state.
                        if (requestPageNo != pageNo) {
                            return;
                        }

                        // A response carrying a notice changes no adapter state.
                        if (!data.isExistNotice()) {

                            isNetWorkErrorState = false;
                            // The category becomes current only on success, so a failed tab switch
                            // keeps the previous category for the header id and later requests.
                            mCurrentCategory = category;

                            if (mRefreshLayout != null) {
                                // The spinner is hidden one second after success rather than at
                                // once.
                                mRefreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRefreshLayout.setRefreshing(false);
                                    }
                                }, 1000);
                            }

                            if (!data.isExistNotice() && data != null) {
                                // Later pages are appended to the existing themeList; banners,
                                // sections and the header position stay as set by page 1.
                                if (pageNo > 1) {
                                    themeList.addAll(data.getThemeList());
                                    notifyDataSetChanged();
                                } else {
                                    setData(data);
                                }
                            }
                            // setFakeEditText must have been called before any successful response
                            // arrives, since fakeEdit is dereferenced here without a check.
                            fakeEdit.setText("");

                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // The flag switches the row layout to the three-row error form on the
                        // notifyDataSetChanged below. pageNo is not rolled back here.
                        isNetWorkErrorState = true;

                        if (mRefreshLayout != null)
                            mRefreshLayout.setRefreshing(false);

                        notifyDataSetChanged();
                        ThemeRecyclerAdapter.this.onNetworkError(error);
                    }
                }
        );

        // Tagging with the context lets all of its pending requests be cancelled together through
        // the queue.
        request.setTag(mContext);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    //WAT
    public void setBeforeTrackingData() {
        // The stored string is split on commas into a page number and a page value; split always
        // returns at least one element, so index 0 exists.
        String[] trackingData = PreferenceManager.getInstance(mContext).getTrackingData().split(",");
        if (!TextUtils.isEmpty(trackingData[0])) {
            mBeforePageNo = trackingData[0];
        }

        // A missing or empty second field leaves mBeforePageValue as it was.
        if (trackingData.length > 1) {
            if (!TextUtils.isEmpty(trackingData[1])) {
                mBeforePageValue = trackingData[1];
            }
        }
    }

    private void writePV(String category) {
        // Every request, including load-more, sort and reload, logs a page view for the requested
        // category and stores it as the latest tracking data.
        WriteAccessLogger.requestTrackingAPI(mContext, "2361", category, "", "", "");
        PreferenceManager.getInstance(mContext).setTrackingData("2361", category);//기록을 남긴다.
    }


    public abstract void onNetworkError(VolleyError error);
    public abstract void hideKeyboard();
    public abstract void scrollToPosition(int position);
    public abstract void showKeyboard(EditText editText, TextView.OnEditorActionListener listener);

    /**
     * Counts the present extra sections, between 0 and 3; a list counts only if it is non-null and
     * non-empty. It reads data, so it must not run before the first response.
     */
    private int getCategoryMoreContentsSize() {
        int intContentListSize = 0;

        if (isCateogoryMoreContents(data.getHotTopicsList()))
            intContentListSize++;

        if (isCateogoryMoreContents(data.getSellerAffiliateItemList()))
            intContentListSize++;

        if (isCateogoryMoreContents(data.getPopularCuratorList()))
            intContentListSize++;

        return intContentListSize;
    }

    private boolean isCateogoryMoreContents(ArrayList itemList) {
        return itemList != null && itemList.size() > 0;
    }

    /**
     * Returns the index of the given list among the present sections in the fixed order hot
     * topics, curator lounge, popular curator, or -1 if it is absent or empty. Example: empty hot
     * topics with lounge and popular present gives lounge 0 and popular 1. The comparison is by
     * reference, so only the very list object the getter returns matches.
     */
    private int getCategoryContentsPosition(ArrayList itemList) {
        int intContentPos = 0;

        if (isCateogoryMoreContents(data.getHotTopicsList())) {
            if (itemList == data.getHotTopicsList())
                return intContentPos;

            intContentPos++;
        }

        if (isCateogoryMoreContents(data.getSellerAffiliateItemList())) {
            if (itemList == data.getSellerAffiliateItemList())
                return intContentPos;

            intContentPos++;
        }

        if (isCateogoryMoreContents(data.getPopularCuratorList())) {
            if (itemList == data.getPopularCuratorList())
                return intContentPos;

            intContentPos++;
        }

        return -1;
    }

    public void setDecorationView(StickyRecyclerHeadersDecoration decorationView) {
        this.decorationView = decorationView;
    }

    public void setFakeEditText(EditText edit) {
        this.fakeEdit = edit;
    }

    public String getmCurrentCategory() {
        return mCurrentCategory;
    }

    /**
     * The category is assigned before the request, so the header id follows it at once, even if
     * the request later fails.
     */
    public void setCategory(String category) {
        try {
            mCurrentCategory = category;
            pageNo = 1;
            mSearchKeyword = "";
            requestThemeListData(mCurrentCategory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
}
