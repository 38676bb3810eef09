/*
 * Hosts a tabbed post-browsing screen. onCreate wires the header, tab menu, scroll-top button,
 * side "today list" drawer and bottom navigation bar, then loads the top-menu contents
 * asynchronously and binds their first entry to the tab view. Each tab click swaps fragments
 * inside one container by hiding every other fragment, then refreshes the bottom bar's tracking
 * parameter from preferences. An optional URI extra picks the initial tab once; otherwise tab 0 is
 * selected. Pausing saves a screenshot, and destroying cancels Volley requests tagged with this
 * activity and unregisters it from the contents manager.
 */
package net.sytador.common.shopping.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.shopping.curation.data.TopMenuData;
import net.sytador.common.shopping.curation.data.TopMenuDataList;
import net.sytador.common.shopping.curation.view.CurationMenuView;
import net.sytador.common.shopping.main.lounge.LoungeView;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.AnimationPopupView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class ShoppingTalkActivity extends FragmentActivity implements PageWritable {
    /**
     * Intent extra key read in onCreate; its value selects the initial tab in loadMenuContents and
     * is then cleared.
     */
    public static final String URI_KEY = "URI";

    enum Type {
        WEB,
        THEME,
        POST,
        ITEM
    }

    /**
     * Version of the last contents bound to the menu; a callback carrying the same version is
     * ignored, so the tabs are not rebound for identical contents.
     */
    private String contentsVersion = "";
    /**
     * Pending tab URI from the intent; emptied after its first use so a later rebind falls back to
     * tab 0.
     */
    private String mUri;
    private TodayDrawerLayout mDrawerLayout;
    private TodayListView mRightSideMenu;

    private HeaderNavigationView mHeaderView;
    private CurationMenuView mMenuView;
    /**
     * Obtained lazily on the first showFragment call.
     */
    private FragmentManager mFragmentManager;
    private BottomNavigationView mBottomView;
    private ImageButton mScrollTopBtn;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the wrapped one before attaching, so resources this
        // activity loads come from the wrapper.
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    /**
     * Registered on the menu view in initViews and run on every tab click.
     */
    private CurationMenuView.TabMenuClickListener mMenuClickListener = new CurationMenuView.TabMenuClickListener() {
        @Override
        public void onClick(Fragment fragment) {

            showFragment(fragment);
            if (mBottomView != null) {
                // The tracking string is comma-separated and only its first field is used:
                // "abc,def" gives "abc"; ",x" or "" gives an empty first field, so qus stays "".
                String tracking = PreferenceManager.getInstance(getApplicationContext()).getTrackingData();
                String[] traffics = tracking.split(",");
                String qus = "";
                if (!TextUtils.isEmpty(traffics[0])) {
                    qus = traffics[0];
                }
                // The second tracking argument is always passed as empty here.
                mBottomView.setQooboTrackingParam(qus, "");
            }
        }
    };

    @Override
    public View getPageContainer() {
        // root_layout serves as the page container required by PageWritable.
        return findViewById(R.id.root_layout);
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.total_post);
    }

    @Override
    public String getPageUri() {
        // Fixed page URI, also handed to the bottom bar in onCreate.
        return "qoo10://shoppingtalk";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // The bottom bar's today view is refreshed on every resume, before the base class resume
        // runs.
        if (mBottomView != null) {
            mBottomView.refreshTodayView();
        }
        super.onResume();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_talk);

        // Must run before loadMenuContents, whose callback uses mMenuView and relies on the click
        // listener already being set.
        initViews();

        mUri = getIntent().getStringExtra(URI_KEY);

        mRightSideMenu = findViewById(R.id.today_list_view);
        // Resets the side list to its first tab before any popup listener or drawer use.
        mRightSideMenu.setFirstCurrentTab();
        mRightSideMenu.setPopupListener(new AnimationPopupView.PopupAnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                // When the side-menu popup animation finishes, the bottom bar plays its cart
                // animation; mBottomView is assigned below, before any animation can run.
                mBottomView.onCartAnim();
            }
        });

        mBottomView = findViewById(R.id.bottom_view);
        ((LoungeView) findViewById(R.id.lounge_view)).setBottomView(mBottomView);
        mBottomView.qooboButtonActivate(true);
        mBottomView.initLogData();
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void startHistory() {
                AppUtils.goHistory(ShoppingTalkActivity.this);
            }

            @Override
            public void openTodayList() {
                // Works as a toggle. If closed, the drawer re-inits the list to the shared current
                // tab, aims the cart popup at the bottom bar's cart position, then opens; if open,
                // all drawers close.
                if (!mDrawerLayout.isDrawerOpen(mRightSideMenu)) {
                    mRightSideMenu.initTabWithType(TodayListView.getCurrentTab());
                    mRightSideMenu.setCartPopupTarget(mBottomView.getCartPosition());
                    mDrawerLayout.openDrawer(mRightSideMenu);
                } else {
                    mDrawerLayout.closeDrawers();
                }
            }

            @Override
            public void closeSideMenu() {
                mDrawerLayout.closeDrawers();
            }

            @Override
            public void share() {
            }
        });
        mBottomView.setPageUri(getPageUri());

        // Assigned after the button listener is set; the listener's drawer calls only run on
        // clicks, once onCreate has finished.
        mDrawerLayout = findViewById(R.id.today_drawer_layout);


        // Runs after every view it touches has been found.
        loadMenuContents();
        changeStatusBarColor();
    }

    private void changeStatusBarColor() {

        // Light status bar icons need API 23 (M); older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();

            // setStatusBarColor only takes effect while the window draws system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));

            // Requests dark status bar icons over the light colour; this call replaces any other
            // system UI visibility flags.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void loadMenuContents() {

        try {
            // Asks the contents manager for "ShoppingCurationTopMenu" / "Contents.json",
            // deserialized as a TopMenuDataList and delivered to the listener.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ShoppingCurationTopMenu", "Contents.json",
                    TopMenuDataList.class, new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean bSuccess, int resultCode, ContentsLoadData contentsData, T response) {


                            if (!contentsVersion.equals(contentsData.getContentsVersion())) {
                                contentsVersion = contentsData.getContentsVersion();

                                TopMenuDataList topMenuDataList = (TopMenuDataList) response;
                                if (topMenuDataList != null) {

                                    // Only the first menu entry is bound to the tab view.
                                    TopMenuData menuData = topMenuDataList.get(0);
                                    if (mMenuView != null) {
                                        mMenuView.bindData(menuData);
                                        // With no URI, tab 0 is selected. Otherwise the URI picks
                                        // the tab and is cleared, so a later bind with a newer
                                        // version goes to tab 0.
                                        if (TextUtils.isEmpty(mUri)) {
                                            mMenuView.setTabIndex(0);
                                        } else {
                                            mMenuView.setTabIndex(mUri);
                                            mUri = "";
                                        }
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception thrown while starting the load is printed, and the menu stays unbound.
            e.printStackTrace();
        }
    }

    private void initViews() {
        mHeaderView = findViewById(R.id.headerView);
        // Home button on the left, nothing on the right.
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None);
        mHeaderView.getTitleTextView().setText(R.string.total_post);

        mMenuView = findViewById(R.id.tabMenuView);
        mMenuView.setMenuClickListener(mMenuClickListener);

        mScrollTopBtn = findViewById(R.id.scroll_top_button);
        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolling to the top is delegated to the menu view.
                mMenuView.scrollTop();
            }
        });
    }

    /**
     * Null fragments are ignored. A fragment not yet added is placed in fragment_container after
     * all current fragments are hidden; an added one is re-shown. commitAllowingStateLoss keeps a
     * click after state saving from throwing.
     */
    private void showFragment(Fragment fragment) {

        if (fragment != null) {
            if (mFragmentManager == null) {
                mFragmentManager = getSupportFragmentManager();
            }
            FragmentTransaction ft = mFragmentManager.beginTransaction();

            // Guards against a null fragment list from the support manager; with no list the
            // fragment is simply added.
            if (mFragmentManager.getFragments() != null) {

                if (!mFragmentManager.getFragments().contains(fragment)) {
                    for (Fragment frag : mFragmentManager.getFragments()) {
                        ft.hide(frag);
                    }
                    ft.add(R.id.fragment_container, fragment);
                    ft.commitAllowingStateLoss();
                } else {
                    for (Fragment frag : mFragmentManager.getFragments()) {
                        ft.hide(frag);
                    }
                    // The chosen fragment was hidden by the loop above; the later show in the same
                    // transaction leaves it visible.
                    ft.show(fragment);
                    ft.commitAllowingStateLoss();
                }
            } else {
                ft.add(R.id.fragment_container, fragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Opens the total search page for the keyword returned by the search screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful result from the search request code: it clears both tracking
        // values, reads the "keyword" extra and opens the total search page with it.
        if (resultCode == Activity.RESULT_OK && requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData("", "");
            Bundle bundle = data.getExtras();
            String keyword = bundle.getString("keyword");
            Intent intent = new Intent(this, SearchTotalActivity.class);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A screenshot of this activity is saved on every pause.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every queued Volley request tagged with this activity.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        ContentsManager.getInstance().unRegisterCallbackObj(this);

        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
    }

    /**
     * The null check covers calls made before initViews has found the button.
     */
    public void showTopButton() {
        if (mScrollTopBtn != null) {
            mScrollTopBtn.setVisibility(View.VISIBLE);
        }
    }

    public void hideTopButton() {
        if (mScrollTopBtn != null) {
            mScrollTopBtn.setVisibility(View.GONE);
        }
    }
}
