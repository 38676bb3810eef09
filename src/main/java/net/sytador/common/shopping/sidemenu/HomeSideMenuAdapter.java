/*
 * Builds the rows of the home side drawer from side-menu data. setData stores the sections and
 * regroups them into a map (by position when exactly five arrive, otherwise by title). It also
 * records the ship-to nation list, then rebuilds the ordered list of row view types that
 * getItemCount and getItemViewType read. onCreateViewHolder inflates one holder per type and keeps
 * references to several of them, so later calls (orientation, order-count and coin refreshes) can
 * reach them, while onBindViewHolder hands each holder its slice of the map. Every row holder
 * except the empty fallback closes the drawer given to setDrawer, so setDrawer must run before any
 * row can trigger drawerClose.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.sidemenu.holder.HomeSideCategoryHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainQCoinHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainQboxHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainSignHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideTotalSettingHolder;
import net.sytador.common.shopping.sidemenu.holder.MainProfileHolder;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.ShipToDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.qlibrary.eventbus.EventBus;

public class HomeSideMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SideMenuDataList mSideData;
    private ArrayList<SideMenuDataList.SecondDepthData> mShipToList;

    /**
     * Section title to its second-depth items; entries are only added or replaced by key in the
     * shown code, never removed.
     */
    private HashMap<String, ArrayList<SideMenuDataList.SecondDepthData>> mSideDataMap = new HashMap<>();
    private int orientation;
    private Context mContext;
    /**
     * Handed to holders when they are created, so a later setmCurrentUrl only reaches holders
     * created afterwards.
     */
    private String mCurrentUrl = "";
    private SideDrawerLayout mDrawerLayout;
    /**
     * Null until setItemTypeView first runs, which is why getItemCount guards it and reports zero
     * rows until then.
     */
    private ArrayList<Integer> mViewTypeList;

    /**
     * References to the last created holder of each kind, kept so the public request and
     * orientation methods can forward to them; each stays null until its row is first created.
     */
    private HomeSideMainQCoinHolder mainQCoinHolder;
    private HomeSideTotalSettingHolder mHomeSideTotalSettingHolder;
    private MainProfileHolder mDeliveryHolder;
    private HomeSideMainQboxHolder mHomeSideMainQboxHolder;

    public static final int MAIN_PAGE = 1;

    private int pageType;
    private String mFilePath;

    /**
     * Row type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; they must stay distinct.
     */
    private final int DELIVERY_VIEW = 0;
    private final int QCOIN_VIEW = 1;
    private final int CATEGORY_VIEW = 2;
    private final int TOTAL_SETTING_VIEW = 3;
    private final int QBOX_VIEW = 4;
    private final int LOGIN_VIEW = 5;


    public HomeSideMenuAdapter(Context context) {
        mContext = context;

        // Registration lets onEvent receive bus events for the adapter's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == QCOIN_VIEW) {
            // Inflated without a parent, so the layout's root layout parameters are not resolved
            // against the RecyclerView.
            mainQCoinHolder = new HomeSideMainQCoinHolder(getInflatedView(R.layout.view_main_side_qcoin), mCurrentUrl) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
            return mainQCoinHolder;
        } else if (viewType == DELIVERY_VIEW) {
            mDeliveryHolder = new MainProfileHolder(getInflatedView(R.layout.side_delivery_view), mCurrentUrl) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
            return mDeliveryHolder;
        } else if (viewType == TOTAL_SETTING_VIEW) {
            mHomeSideTotalSettingHolder = new HomeSideTotalSettingHolder(getInflatedView(R.layout.side_total_setting_view), mCurrentUrl) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
            return mHomeSideTotalSettingHolder;
        } else if (viewType == CATEGORY_VIEW) {
            return new HomeSideCategoryHolder(getInflatedView(R.layout.side_category_view)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
        } else if (viewType == QBOX_VIEW) {
            mHomeSideMainQboxHolder = new HomeSideMainQboxHolder(getInflatedView(R.layout.view_main_side_deal), mCurrentUrl) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
            return mHomeSideMainQboxHolder;
        } else if (viewType == LOGIN_VIEW) {
            return new HomeSideMainSignHolder(getInflatedView(R.layout.view_main_side_sign), mCurrentUrl) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
        }
        // Any unmatched type gets a blank view, so RecyclerView never receives a null holder.
        return new EmptyViewHolder(new View(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Calls through the stored QCoin reference, so every bind of this row triggers a new coin
        // request.
        if (holder.getItemViewType() == QCOIN_VIEW) {
            mainQCoinHolder.requestQcoinAPI();

        } else if (holder.getItemViewType() == QBOX_VIEW) {
            ((HomeSideMainQboxHolder) holder).bindData(mSideDataMap.get("button_menu"));
        } else if (holder.getItemViewType() == CATEGORY_VIEW) {
            ((HomeSideCategoryHolder) holder).bindData(mSideDataMap.get("category_area"));
        } else if (holder.getItemViewType() == TOTAL_SETTING_VIEW) {
            ((HomeSideTotalSettingHolder) holder).bindData(mShipToList);
        } else if (holder.getItemViewType() == LOGIN_VIEW) {
            ((HomeSideMainSignHolder) holder).bindView();
        }
    }

    @Override
    public int getItemCount() {
        if (mViewTypeList != null && mViewTypeList.size() > 0) {
            return mViewTypeList.size();
        }
        return 0;
    }

    private View getInflatedView(int layout) {
        return LayoutInflater.from(mContext).inflate(layout, null);
    }

    private View getInflatedView(ViewGroup parent, int layout) {
        return LayoutInflater.from(mContext).inflate(layout, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // Position indexes the type list directly, so positions are only valid while below
        // getItemCount.
        return mViewTypeList.get(position);
    }

    /**
     * The orientation is forwarded only if the setting holder already exists; a holder created
     * later is not told about it here.
     */
    public void changedOrientation(int orientation) {
        this.orientation = orientation;
        if (mHomeSideTotalSettingHolder != null) {
            mHomeSideTotalSettingHolder.changedOrientation(this.orientation);
        }
    }

    /**
     * Null or empty data leaves the map, ship-to list and row types as they were, though the data
     * and file path are still replaced.
     */
    public void setData(SideMenuDataList sideData, String filePath) {
        mSideData = sideData;
        mFilePath = filePath;

        if (mSideData != null && mSideData.size() > 0) {
            setItemData();

            for (SideMenuDataList.SideMenuData sideMenuData : mSideData) {
                if (sideMenuData == null)
                    continue;

                // If several sections carry this title, the last one wins, and it is also shared
                // through the ShipToDataHelper singleton.
                if ("ship_to_nation".equals(sideMenuData.getTitle())) {
                    this.mShipToList = sideMenuData.getSubItemList();
                    ShipToDataHelper.getInstance().setShipToList(mShipToList);
                }
            }
        }

    }

    public void setItemData() {
        int itemCount = mSideData.size();
        String languageType = DefaultDataManager.getInstance(mContext).getLanguageType();
        // With exactly five sections, titles are ignored and positions decide the keys; note that
        // index 4 becomes "button_menu" (the Qbox row) while index 3 becomes "button_menu2".
        if (itemCount == 5) {
            mSideDataMap.put("menu", mSideData.get(0).getSubItemList());
            mSideDataMap.put("event", mSideData.get(1).getSubItemList());
            mSideDataMap.put("navigation", mSideData.get(2).getSubItemList());
            mSideDataMap.put("button_menu", mSideData.get(4).getSubItemList());
            mSideDataMap.put("button_menu2", mSideData.get(3).getSubItemList());
        } else {
            for (int i = 0; i < itemCount; i++) {
                String title = mSideData.get(i).getTitle();

                // Each section must have a non-null title here, since equals is called on it.
                if (title.equals("event"))
                    mSideDataMap.put(title, mSideData.get(i).getMultiLangSubItemList(languageType));
                else if (title.equals("push_info") && ServiceNationType.US == DefaultDataManager.getInstance(mContext).getServiceNationType(mContext)) {
                    mSideDataMap.put(title, mSideData.get(i).getMultiLangSubItemList(languageType));
                } else
                    mSideDataMap.put(title, mSideData.get(i).getSubItemList());
            }
        }

        setItemTypeView();
    }

    public void setItemTypeView() {
        // Rebuilt from scratch each time in a fixed order: optional QCoin, delivery, settings,
        // category, optional Qbox, login. For example, without the tablet package and with a
        // non-empty "button_menu", the list is [0, 3, 2, 4, 5], giving five rows.
        mViewTypeList = new ArrayList<>();

        // The QCoin row appears first, and only when the running app's package name matches this
        // exact string.
        if (mContext.getPackageName().equals("xyz.quube.shopping.tablet")) {
            mViewTypeList.add(QCOIN_VIEW);
        }

        mViewTypeList.add(DELIVERY_VIEW);
        mViewTypeList.add(TOTAL_SETTING_VIEW);
        mViewTypeList.add(CATEGORY_VIEW);

        // The Qbox row is shown only for a non-empty "button_menu" list; with five-section data
        // that list comes from section index 4.
        if (mSideDataMap.get("button_menu") != null && mSideDataMap.get("button_menu").size() > 0) {
            mViewTypeList.add(QBOX_VIEW);
        }

        mViewTypeList.add(LOGIN_VIEW);
    }

    /**
     * Does nothing until the delivery row has been created at least once.
     */
    public void requestUserOrderData() {
        if (mDeliveryHolder != null) {
            mDeliveryHolder.requestApiForOrderCount();
        }
    }

    /**
     * Does nothing until the QCoin row has been created, which only happens for the tablet
     * package.
     */
    public void requestQcoinData() {
        if (mainQCoinHolder != null) {
            mainQCoinHolder.requestQcoinAPI();
        }
    }

    public void setDrawer(SideDrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;
    }

    public void setmCurrentUrl(String mCurrentUrl) {
        this.mCurrentUrl = mCurrentUrl;
    }

    public ArrayList<SideMenuDataList.SecondDepthData> getShipToList() {
        return mShipToList;
    }

    /**
     * Only "refresh_login_info" is handled; it recomputes the row types from the current map, and
     * other event names are ignored.
     */
    public void onEvent(QshoppingEventObj eventObj) {
        if (eventObj.getmEventMethodName().equals("refresh_login_info")) {
            setItemTypeView();
        }
    }

    /**
     * Fallback holder for unknown view types; it carries a plain empty View.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }
}
