/*
 * Lists the locally stored page-view history and lets the user reopen or delete entries. In normal
 * mode a tap reopens the stored page; in delete mode a tap toggles that entry's check mark. Two
 * buttons drive the delete flow. One selects everything and then confirms the delete. The other
 * enters selective mode and then cancels it. PageLogPreference is read off the UI thread in
 * loadData, and a registered contents observer calls loadData whenever the store reports a change.
 * onCreate must call initListView before initView and initViewController, which both use
 * mListView, and initBottomView before initView, because store access goes through mBottomView's
 * context.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.lounge.LoungeView;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageUri;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.common.views.observablescrollview.ObservableListView;

public class HistoryActivity extends EventBusActivity implements SearchSideMenuListener {
    /**
     * mCurrentMode always holds one of these two values; the click handlers, setDeleteEnable and
     * getView all branch on it.
     */
    private final static int NORMAL_MODE = 0;
    private final static int DELETE_MODE = 1;

    /**
     * Taken from the application in the constructor; getView uses it to show saved thumbnail
     * files.
     */
    private Qoo10ImageLoader imageLoader;

    /**
     * Replaced as a whole by each loadData. The check flags of the delete flow are stored on its
     * items, so a reload drops any selection held in memory.
     */
    private ArrayList<PageLogData> dataList;
    private ObservableListView mListView;
    private LinearLayout emptyLayout;

    private int mCurrentMode;
    private HistoryAdapter mAdapter;
    private LinearLayout mDeleteControlLayout;
    private RelativeLayout mDeleteLayout;
    private Button mBtnDeleteAll;
    private Button mBtnDeleteSelected;

    private boolean isDeleteAll; //전체삭제인지
    private int mSelectCount; //삭제 선택된 페이지 로그 개수

    private HeaderNavigationView mHeaderView;
    private BottomNavigationView mBottomView;

    private TodayDrawerLayout mTodayDrawerLayout;
    private TodayListView mRightSideMenu;
    private SideDrawerLayout mTotalDrawerLayout;
    private HomeSideMenuView mLeftSideMenuView;

    private HideShowScrollController mViewController;

    public HistoryActivity() {
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_history);

        initListView();
        initHeaderView();
        initBottomView();
        initSideMenu();
        initView();
        initViewController();
    }

    /**
     * The bottom bar's today view is refreshed on every resume, before the base class's onResume
     * runs.
     */
    @Override
    protected void onResume() {
        if (mBottomView != null) {
            mBottomView.refreshTodayView();
        }

        super.onResume();
    }

    private void initHeaderView() {
        mHeaderView = findViewById(R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None);
        mHeaderView.getTitleTextView().setText(R.string.pagelog_history);
        mHeaderView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTotalDrawerLayout != null) {
                    mTotalDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    private void initSideMenu() {
        mTotalDrawerLayout = findViewById(R.id.drawer_layout_total);
        mRightSideMenu = findViewById(R.id.today_list_view);
        mTodayDrawerLayout = findViewById(R.id.today_drawer_layout);
        mLeftSideMenuView = findViewById(R.id.leftMenuTotal);
        mLeftSideMenuView.setDrawerLayout(mTotalDrawerLayout);
        // The side menu is given this screen's own app URI as its current URL.
        mLeftSideMenuView.setmCurrentUrl("qoo10://history");
    }

    /**
     * Restarts by starting a new HistoryActivity, turning off the transition animation and
     * finishing this instance, so every view is built again.
     */
    @Override
    public void onChangedLanguage() {
        //최근본상품 언어 체인지 시 초기화가 필요함.
        Intent intent = new Intent(this, HistoryActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onChangedCurrency() {
        // A currency change only rebinds the visible rows; the stored list is not read again.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChangedShipTo() {
        //최근본상품은 배송지 변경 시 데이터 리로딩이 필요 X
    }

    @Override
    public void onLogout() {
        // Logout restarts the screen the same way as a language change.
        Intent intent = new Intent(this, HistoryActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void recodeReferer(boolean isResume) {
        //최근 본 상품은 referer 정보기록 X
    }

    /**
     * Wires the lounge view to the bottom bar and reacts to its buttons. Back finishes the screen,
     * the today button toggles the right drawer, and share and startHistory do nothing on this
     * screen.
     */
    protected void initBottomView() {
        mBottomView = findViewById(R.id.bottom_view);
        ((LoungeView) findViewById(R.id.lounge_view)).setBottomView(mBottomView);
        mBottomView.initLogData();
        mBottomView.setLogBottom(true);
        mBottomView.qooboButtonActivate(true);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void openTodayList() {
                openTodayListView();
            }

            @Override
            public void closeSideMenu() {
                // The close request always goes to the today drawer layout, whichever drawer is
                // open.
                mTodayDrawerLayout.closeDrawers();
            }

            @Override
            public void share() {
            }

            @Override
            public void startHistory() {
            }
        });

        mBottomView.setQooboTrackingParam("0", "");
    }

    /**
     * Toggles the right drawer. If it is closed, the list is initialised with the currently
     * selected tab and then opened; if it is open, every drawer closes. Only mRightSideMenu is
     * checked for null.
     */
    private void openTodayListView() {
        if (mRightSideMenu != null) {
            if (!mTodayDrawerLayout.isDrawerOpen(mRightSideMenu)) {
                mRightSideMenu.initTabWithType(TodayListView.getCurrentTab());
                mTodayDrawerLayout.openDrawer(mRightSideMenu);
            } else {
                mTodayDrawerLayout.closeDrawers();
            }
        }
    }

    private void initView() {
        emptyLayout = (LinearLayout) findViewById(R.id.empty_view);
        mDeleteControlLayout = (LinearLayout) findViewById(R.id.delete_control_layout);
        dataList = new ArrayList<PageLogData>();
        mAdapter = new HistoryAdapter();
        mListView.setAdapter(mAdapter);
        // The id, not the position, indexes dataList. The list carries a header view, so position
        // is shifted by one, while the id comes from getItemId, which returns the adapter's own
        // position.
        mListView.setOnItemClickListener((parent, view, position, id) -> {

            if (mCurrentMode == NORMAL_MODE) {
                String uri = dataList.get((int) id).getUri();
                if (!TextUtils.isEmpty(uri)) {
                    PageUri.startRestoreActivity(HistoryActivity.this, uri);
                }

            } else if (mCurrentMode == DELETE_MODE) {
                PageLogData logData = dataList.get((int) id);

                // The row's checkbox image is changed directly through its ViewHolder, not by
                // rebinding. mSelectCount moves by one, and setDeleteEnable recolours the delete
                // button from the new count.
                if (logData.isChecked()) {
                    ((HistoryAdapter.ViewHolder) view.getTag()).checkBox.setImageResource(R.drawable.shoppingapp_checkbox_n);
                    setDeleteEnable(--mSelectCount);
                    logData.changeCheckState(false);

                } else {
                    ((HistoryAdapter.ViewHolder) view.getTag()).checkBox.setImageResource(R.drawable.shoppingapp_checkbox_s);
                    setDeleteEnable(++mSelectCount);
                    logData.changeCheckState(true);
                }

                //전체 삭제 상태에서 아이템을 선택해 삭제선택 모드로 변경
                if (isDeleteAll && mSelectCount!=dataList.size()) {
                    isDeleteAll = false;
                }
            }
        });

        mBtnDeleteAll = (Button) findViewById(R.id.btn_delete_all);
        mBtnDeleteSelected = (Button) findViewById(R.id.btn_delete_selected);

        //delete all and delete
        mBtnDeleteAll.setOnClickListener(v -> {
            //삭제
            if (mCurrentMode == DELETE_MODE) {
                // In delete mode this button confirms. Normal mode and the labels are restored
                // before the store is touched.
                mCurrentMode = NORMAL_MODE;
                isDeleteAll = false;
                setCheckBoxVisible(false);

                //delete
                if (dataList != null && dataList.size() > 0) {
                    //전체 삭제
                    if (mSelectCount == dataList.size()) {
                        // When every item is checked, the store is cleared. Otherwise, if at least
                        // one is checked, the whole in-memory list, check flags included, is
                        // handed to replaceData. With zero checked, nothing is written. Each write
                        // is followed by a reload.
                        PageLogPreference.getInstance(mBottomView.getContext()).clearData();
                        loadData();
                        //부분 삭제
                    } else if (mSelectCount != 0) {
                        PageLogPreference.getInstance(mBottomView.getContext()).replaceData(dataList);
                        loadData();
                    }
                }

                //전체삭제
            } else {
                // Outside delete mode this button checks every item and sets the count to the list
                // size before entering delete mode, so the next press deletes. Example: 5 items
                // give mSelectCount 5, and setDeleteEnable(5) enables the button in red.
                isDeleteAll = true;
                for (PageLogData pageLogData : dataList) {
                    pageLogData.changeCheckState(true);
                }
                mSelectCount = dataList.size();
                setCheckBoxVisible(true);
                mAdapter.notifyDataSetChanged();
            }
        });

        //select item delete and cancel
        mBtnDeleteSelected.setOnClickListener(v -> {

            //취소
            if (mCurrentMode == DELETE_MODE) {
                // Cancel: normal mode and labels come back, and the list is read again from the
                // store, discarding the in-memory check flags.
                setCheckBoxVisible(false);

                // Needed because setDeleteEnable(0) in normal mode only recolours the button. It
                // would otherwise stay disabled if delete mode had left it disabled.
                mBtnDeleteAll.setEnabled(true);

                loadData();

                //선택적 삭제
            } else {
                // Selective mode starts with nothing checked. setCheckBoxVisible(true) then calls
                // setDeleteEnable(0) in delete mode, which disables the delete button and greys it
                // out.
                for (PageLogData pageLogData : dataList) {
                    pageLogData.changeCheckState(false);
                }
                mSelectCount = 0;
                setCheckBoxVisible(true);
                mAdapter.notifyDataSetChanged();
            }
        });
        mDeleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);

        mCurrentMode = NORMAL_MODE;
        isDeleteAll = false;
        mSelectCount = 0;

        // The observer is registered before the first load, so later store changes also trigger
        // reloads.
        registerBottomObserver();
        loadData();
    }

    private void initViewController() {
        // The controller hides and shows the header and bottom bar as the list scrolls. The delete
        // layout is added so that it moves together with the header.
        mViewController = new HideShowScrollController(mListView, mHeaderView, mBottomView);
        mViewController.addBelowHeaderView(mDeleteLayout);
        mListView.setScrollViewCallbacks(mViewController);
    }

    private void initListView() {
        mListView = (ObservableListView) findViewById(R.id.history_list_view);
        // Transcript mode disabled keeps the list from scrolling to the bottom when data changes.
        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Blank header and footer views with fixed minimum heights (100dp and 47dp) pad the first
        // and last rows. They are added as not selectable, so taps on them raise no item click.
        View headerView = new View(this);
        headerView.setMinimumHeight(AppUtils.dipToPx(getApplicationContext(), 100));

        View footerView = new View(this);
        footerView.setMinimumHeight(AppUtils.dipToPx(getApplicationContext(), 47));
        mListView.addHeaderView(headerView, null, false);
        mListView.addFooterView(footerView, null, false);
    }

    /**
     * Three cases apply. A count above zero enables the button and turns it red. A count of zero
     * in normal mode only resets the text colour and leaves the enabled state alone. A count of
     * zero in delete mode disables the button and greys it out. Because mCurrentMode is read here,
     * callers must set the mode first.
     */
    private void setDeleteEnable(int selectCount) {
        if (selectCount > 0) {
            mBtnDeleteAll.setEnabled(true);
            mBtnDeleteAll.setTextColor(Color.parseColor("#ff3f47"));
        } else {
            if (mCurrentMode == NORMAL_MODE) {
                mBtnDeleteAll.setTextColor(Color.parseColor("#333333"));
            } else {
                mBtnDeleteAll.setEnabled(false);
                mBtnDeleteAll.setTextColor(Color.parseColor("#e0e0e0"));
            }
        }
    }

    /**
     * Switches the mode, the button labels and the delete button state, but does not rebind the
     * rows. Callers follow it with notifyDataSetChanged or loadData.
     */
    private void setCheckBoxVisible(boolean isDeleteMode) {
        if (isDeleteMode) {
            mCurrentMode = DELETE_MODE;
            setDeleteEnable(mSelectCount);
            mBtnDeleteSelected.setText(R.string.cancel_text);
            mBtnDeleteAll.setText(R.string.delete);
        } else {
            mCurrentMode = NORMAL_MODE;
            isDeleteAll = false;
            setDeleteEnable(0);
            mBtnDeleteSelected.setText(R.string.delete_selected);
            mBtnDeleteAll.setText(R.string.delete_all);
        }
    }

    /**
     * The store is read off the UI thread; the list is handed to the adapter and views are updated on it. Every reload resets the
     * selection count to zero. Stale check marks from before the reload are not counted.
     */
    public void loadData() {
        // The store read runs on a new thread. dataList is swapped only inside runOnUiThread, so
        // the adapter sees the new list on the UI thread alone.
        new Thread(() -> {
            ArrayList<PageLogData> list = getDataList();
            runOnUiThread(() -> {
                dataList = list;
                // An empty list shows the empty view and hides the delete controls; any entries
                // reverse that.
                if (dataList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    mDeleteControlLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    mDeleteControlLayout.setVisibility(View.GONE);
                }

                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mSelectCount = 0;
                setDeleteEnable(mSelectCount);
            });
        }).start();
    }

    private ArrayList<PageLogData> getDataList() {
        // Store access uses the bottom bar's context, so mBottomView must already be set.
        return PageLogPreference.getInstance(mBottomView.getContext()).getPageLogList();
    }

    /**
     * Reads the outer dataList field directly, so a list swapped in by loadData is what it serves
     * after the next notifyDataSetChanged.
     */
    private class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Guards the window before the first load has assigned a list.
            if (dataList == null) {
                return 0;
            }
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The adapter position doubles as the id, which the item click handler relies on to
            // index dataList.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused; the ViewHolder stored in the tag saves repeated
            // findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_item_page_log, null);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.check_box);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The thumbnail is loaded from the stored local file path when that file exists.
            // Otherwise the loading_l placeholder drawable is decoded and shown.
            final File file = new File(dataList.get(position).getImagePath());
            if (file.exists()) {
                imageLoader.displayImage(Uri.fromFile(file).toString(), holder.imageView, CommApplication.getUniversalDisplayImageOptions());
            } else {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.loading_l);
                holder.imageView.setImageBitmap(bm);
            }

            holder.titleView.setText(dataList.get(position).getTitle());

            final Long time = dataList.get(position).getTime();
            // The view date and today's date are both formatted as yyyy/MM/dd in the default
            // locale. If they match, only the clock time appears; for example, a view at 15:05
            // shows "03 : 05 PM". Any other day shows the date string. A null time shows empty
            // text.
            if (time != null) {
                Date date = new Date(time);
                Long nowTime = System.currentTimeMillis();

                SimpleDateFormat longDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                String now = longDateFormat.format(nowTime);
                String daysTimeString = longDateFormat.format(date);

                if (daysTimeString.equals(now)) {
                    SimpleDateFormat shortDateFormat = new SimpleDateFormat("hh : mm a", Locale.US);
                    holder.timeView.setText(shortDateFormat.format(date));
                } else {
                    holder.timeView.setText(daysTimeString);
                }
            } else {
                holder.timeView.setText("");
            }

            if (mCurrentMode == NORMAL_MODE) {
                holder.checkBox.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.VISIBLE);
            } else if (mCurrentMode == DELETE_MODE) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.INVISIBLE);
            }

            // While select-all is active, every row is drawn as checked whatever its own flag
            // says.
            if (isDeleteAll) {
                holder.checkBox.setImageResource(R.drawable.shoppingapp_checkbox_s);
            } else {
                if (dataList.get(position).isChecked()) {
                    holder.checkBox.setImageResource(R.drawable.shoppingapp_checkbox_s);
                } else {
                    holder.checkBox.setImageResource(R.drawable.shoppingapp_checkbox_n);
                }
            }

            return convertView;
        }

        public class ViewHolder {
            public RelativeLayout layout;
            public ImageView imageView;
            public TextView titleView;
            public TextView timeView;
            public ImageView checkBox;
        }
    }

    /**
     * Any change the store reports reloads the list.
     */
    private PageLogPreference.ContentsObserver mContentsObserver = new PageLogPreference.ContentsObserver() {
        @Override
        public void onDataChanged() {
            loadData();
        }
    };

    public void registerBottomObserver() {
        // Registration is keyed by this activity, and unregisterBottomObserver removes it by the
        // same key.
        PageLogPreference.getInstance(mBottomView.getContext()).registerContentsObserver(this, mContentsObserver);

    }

    public void unregisterBottomObserver() {
        PageLogPreference.getInstance(mBottomView.getContext()).unregisterContentsObserver(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering also goes through mBottomView's context, so both steps are skipped if the
        // bottom bar was never set.
        if (mBottomView != null) {
            unregisterBottomObserver();
            mBottomView.onDestroyView();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. An OK result for the search request starts the total
        // search with the returned keyword.
        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK) {
            // search keyword request
            if (requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                String keyword = data.getExtras().getString("keyword");
                startSearchTotalActivity(keyword, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the left drawer first, then the today drawer, and only with both closed does
        // it leave the screen.
        if (mTotalDrawerLayout.isDrawerOpen(Gravity.START)) {
            mTotalDrawerLayout.closeDrawers();
            return;

        } else if (mTodayDrawerLayout != null && mTodayDrawerLayout.isDrawerOpen(findViewById(R.id.today_list_view))) {
            mTodayDrawerLayout.closeDrawers();
            return;
        }

        super.onBackPressed();
    }

}
