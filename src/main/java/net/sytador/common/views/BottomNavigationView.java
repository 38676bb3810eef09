/*
 * Bottom tab bar for the shopping screens. It inflates its buttons and shows cart, Q-box and order
 * badges from counts stored in PreferenceManager. Taps either start activities or go to a
 * ButtonClickListener, a lazily created QooboPopup or a LoungeListener. It also keeps the recently
 * viewed goods thumbnail and enables the back and page-log buttons from PageLogPreference data.
 * The view registers on EventBus during construction, so the owner must call onDestroyView to
 * unregister it and cancel pending requests; initLogData must be called before page-log changes
 * are observed.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.api.GetMyItemCount3;
import net.sytador.qlibrary.eventbus.EventBus;

/**
 * The Context passed in is cast to Activity in several places (loadLogData, showQooboPopup,
 * syncBadgeCount), so this view must be hosted directly by an Activity.
 */
public class BottomNavigationView extends ConstraintLayout implements View.OnClickListener {
    /**
     * Value for setPageType that switches the bar to its main-page button set; any other value
     * leaves the layout defaults.
     */
    public final static int MAIN_PAGE = 1;

    private ImageButton btnBack, btnPageLog, btnCart, btnQbox, btnShare, btnBestSeller, btnQoobo, btnCategory, btnLounge, btnOrder;
    private ImageView btnHistory, btnHistoryFrame;
    RelativeLayout mCartBadgeContainer, mOrderBadgeContainer, mQboxBadgeContainer, mShareBadgeContainer;
    private TextView mCartBadge, mOrderBadge, mQboxBadge;
    private PageLogData firstLogData;

    /**
     * onClick treats isLogBottom and isQooboBottom as meaning a panel is open: when either is
     * true, a tap asks mPopupCloseListener to close it and delays the button action by 200 ms.
     */
    private boolean isLogBtnOn, isLogBottom, isQooboBottom;
    private QooboPopup mQooboPopup;

    /**
     * First entry of the today-viewed list, kept after refreshTodayView finds one.
     */
    private TodayGoodsData.TodayViewItem mDisplayItem;
    /**
     * Stays 0 until setPageType runs, so pageType-dependent code during construction sees it as
     * not the main page.
     */
    private int pageType;
    /**
     * Updated from the refresh_today_side event; it picks the selected or plain frame around the
     * history thumbnail and adds the 200 ms click delay while true.
     */
    private boolean isTodayViewOpen;

    private PageLogPreference.ContentsObserver mContentsObserver;

    /**
     * Kept so onDestroyView can cancel the badge sync request started by syncBadgeCount.
     */
    private GetMyItemCount3 mGetMyItemRequest;

    private ButtonClickListener mListener;
    private PopupCloseListener mPopupCloseListener;

    /**
     * Gates set by the *Activate methods; a tap on a button whose gate is false does nothing.
     */
    private boolean canBackBtn, canLogBtn, canShare, canQooboBtn;
    private String mCurrentUri;

    /**
     * Entry count from PageLogPreference, filled on a background thread by getLogData and read on
     * the UI thread by setBackNLogButtonActivate.
     */
    private int logDataSize;
    /**
     * True between goLounge and the next loungeBtnOff; a lounge tap while true only resets the
     * button instead of calling onLounge.
     */
    private boolean isLoungeBottom;
    private LoungeListener loungeListener;

    public interface LoungeListener {
        void setLoungeView(int position);

        void onLounge();
    }

    public BottomNavigationView(Context context) {
        super(context);

        // The drag helper is created after init, so nothing in init may touch mBottomDragHelper.
        init();
        mBottomDragHelper = ViewDragHelper.create(this, 1.f, new DragHelperCallback());
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
        mBottomDragHelper = ViewDragHelper.create(this, 1.f, new DragHelperCallback());
    }

    public void setPageUri(String currentUri) {
        mCurrentUri = currentUri;
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    public void setPopupCloseListener(PopupCloseListener listener) {
        mPopupCloseListener = listener;
    }

    private void init() {
        // Inflating with attachToRoot true adds the layout's children directly under this
        // ConstraintLayout, so the findViewById calls below search this view's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_navigation, this, true);
        // The subscription lasts until onDestroyView; events arrive in onEvent.
        EventBus.getDefault().register(this);

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnPageLog = (ImageButton) findViewById(R.id.btnPageLog);
        btnHistory = (ImageView) findViewById(R.id.btnHistory);
        btnHistoryFrame = (ImageView) findViewById(R.id.btnHistoryFrame);
        btnCart = (ImageButton) findViewById(R.id.btnCart);
        btnQbox = (ImageButton) findViewById(R.id.btnQbox);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        btnBestSeller = (ImageButton) findViewById(R.id.btnBestSeller);
        btnQoobo = (ImageButton) findViewById(R.id.btnQoobo);
        btnCategory = (ImageButton) findViewById(R.id.btnAllCategory);
        btnLounge = (ImageButton) findViewById(R.id.btnLounge);
        btnOrder = (ImageButton) findViewById(R.id.btnOrder);

        mCartBadgeContainer = (RelativeLayout) findViewById(R.id.tab_cart_badge_view_container);
        mOrderBadgeContainer = (RelativeLayout) findViewById(R.id.tab_order_badge_view_container);
        mQboxBadgeContainer = (RelativeLayout) findViewById(R.id.tab_qbox_badge_view_container);
        mShareBadgeContainer = (RelativeLayout) findViewById(R.id.tab_share_badge_view_container);

        mCartBadge = (TextView) findViewById(R.id.tab_cart_badge_view);
        mOrderBadge = (TextView) findViewById(R.id.tab_order_badge_view);
        mQboxBadge = (TextView) findViewById(R.id.tab_qbox_badge_view);

        // pageType is still 0 here, so setOrderBadgeValue does nothing; the order badge only
        // appears after a later refresh or syncBadgeCount call once setPageType(MAIN_PAGE) has
        // run.
        setCartBadgeValue();
        setQboxBadgeValue();
        setOrderBadgeValue();

        new Handler().postDelayed(() -> {   // click listeners are attached after a short delay
            btnCart.setOnClickListener(BottomNavigationView.this);
            btnQbox.setOnClickListener(BottomNavigationView.this);
            btnBack.setOnClickListener(BottomNavigationView.this);
            btnPageLog.setOnClickListener(BottomNavigationView.this);
            btnShare.setOnClickListener(BottomNavigationView.this);
            btnBestSeller.setOnClickListener(BottomNavigationView.this);
            btnCategory.setOnClickListener(BottomNavigationView.this);
            btnLounge.setOnClickListener(BottomNavigationView.this);
            btnOrder.setOnClickListener(BottomNavigationView.this);
            btnHistory.setOnClickListener(BottomNavigationView.this);
            btnQoobo.setOnClickListener(BottomNavigationView.this);
        }, 500);

        // Starts with no panel open, so the first tap runs its action with no delay and sends no
        // close request.
        setLogBottom(false);
        setQooBoBottom(false);

        setLogBottom(false);

        // Resets the page-log, Qoobo and lounge buttons to their unselected images; loungeBtnOff
        // also clears isLoungeBottom.
        pageLogBtnOff();
        qooboBtnOff();
        loungeBtnOff();
        // Loads the thumbnail for the first today-viewed item, or the empty background when there
        // is none.
        refreshTodayView();
    }

    /**
     * The observer reloads the log data each time PageLogPreference reports a change. One initial
     * load runs as well, because registering alone does not trigger a callback.
     */
    public void initLogData() {
        mContentsObserver = () -> loadLogData();
        registerContentsObserver();
        loadLogData();
    }

    /**
     * Only MAIN_PAGE changes visibility here; calling it with another value after MAIN_PAGE does
     * not restore the hidden buttons.
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;

        if (pageType == MAIN_PAGE) {
            btnBack.setVisibility(View.GONE);
            btnCategory.setVisibility(View.VISIBLE);
            btnPageLog.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
            btnLounge.setVisibility(View.VISIBLE);
            btnOrder.setVisibility(View.VISIBLE);

            btnQbox.setVisibility(View.GONE);
        }
    }

    /**
     * The badge text is capped at two digits: 7 shows "7", 150 shows "99+", and 0 or a negative
     * count hides the container.
     */
    private void setQboxBadgeValue() {
        int qpost = PreferenceManager.getInstance(getContext()).getQpostMessageCount();
        if (qpost > 0) {
            String message;
            if (qpost > 99) message = "99" + "+";
            else message = "" + qpost;

            mQboxBadge.setText(message);
            mQboxBadgeContainer.setVisibility(VISIBLE);
        } else {
            mQboxBadgeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a red top-right BadgeView anchored to the view with the given id; it is styled here
     * and returned to the caller without being shown.
     */
    private BadgeView getBadgeImages(int resourceId) {
        BadgeView badgeImages = new BadgeView(getContext(), findViewById(resourceId));
        badgeImages.setBadgeBackgroundColor(Color.parseColor("#ff595a"));
        badgeImages.setBadgeMargin(5, 5);
        badgeImages.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeImages.setTextSize(12);
        return badgeImages;
    }

    /**
     * Same rule as the Q-box badge, reading the stored cart count: 100 becomes "99+" and 0 hides
     * the badge.
     */
    private void setCartBadgeValue() {
        int cartData = PreferenceManager.getInstance(getContext()).getCurrentCartCount();
        if (cartData > 0) {
            String message;
            if (cartData > 99) message = "99" + "+";
            else message = "" + cartData;

            mCartBadge.setText(message);
            mCartBadgeContainer.setVisibility(VISIBLE);
        } else {
            mCartBadgeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only on the main page, where the order button is visible. On other pages the container
     * keeps whatever visibility it already had.
     */
    private void setOrderBadgeValue() {
        if (pageType == MAIN_PAGE) {
            int orderData = PreferenceManager.getInstance(getContext()).getOrderCount();
            if (orderData > 0) {
                String message;
                if (orderData > 99) message = "99" + "+";
                else message = "" + orderData;

                mOrderBadge.setText(message);
                mOrderBadgeContainer.setVisibility(VISIBLE);
            } else {
                mOrderBadgeContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clears the stored tracking data before any tap is handled.
        PreferenceManager.getInstance(getContext()).setTrackingData("", "");

        // The side menu is closed on every tap unless the log panel is open.
        if (mListener != null && !isLogBottom) {
            mListener.closeSideMenu();
        }

        // The action is posted instead of run at once. The delay is 0 ms when no side panel is
        // open and 200 ms when the today-view, Qoobo, log or lounge panel is open, which gives the
        // close request below time to start first.
        postDelayed(() -> {
            if (v == btnHistory)
                showTodayList();
            else if (v == btnBack) {
                if (canBackBtn) {
                    goBack();
                }
            } else if (v == btnPageLog) {
                if (canLogBtn && !isLogBottom && mListener != null) {
                    mListener.startHistory();
                }
            } else if (v == btnCart) {
                // Cart, Q-box and best-seller taps do nothing when the hosting activity is already
                // that screen, so no duplicate screen is started.
                if (!(getContext() instanceof CartActivity)) {
                    goCart();
                }
            } else if (v == btnQbox) {
                if (!(getContext() instanceof QboxActivity)) {
                    goQbox();
                }
            } else if (v == btnShare) {
                if (canShare && mListener != null) mListener.share();
            } else if (v == btnBestSeller) {
                if (!(getContext() instanceof BestSellerActivity)) {
                    startBestSellerActivity();
                }
            } else if (v == btnQoobo) {
                // While the Qoobo panel is open, the Qoobo button closes it instead of opening it
                // again.
                if (!isQooboBottom) {
                    if (canQooboBtn) {
                        showQooboPopup();
                    }
                } else {
                    if (mPopupCloseListener != null) mPopupCloseListener.close();
                }
            } else if (v == btnCategory) {
                startCategoryActivity();
            } else if (v == btnLounge) {
                if (!isLoungeBottom) {
                    if (loungeListener != null) loungeListener.onLounge();
                } else {
                    loungeBtnOff();
                }
            } else if (v == btnOrder) {
                goOrder();
            }

            // Any button other than lounge resets the lounge state, so isLoungeBottom is cleared
            // after other navigation.
            if (v != btnLounge) {
                loungeBtnOff();
            }

        }, (!isTodayViewOpen && !isQooboBottom && !isLogBottom && !isLoungeBottom) ? 0 : 200);

        // This runs synchronously, before the posted action, so an open panel starts closing while
        // the action waits out its 200 ms delay.
        if (isQooboBottom || isLogBottom || isLoungeBottom) {
            if (mPopupCloseListener != null) {
                mPopupCloseListener.close();
            }
        }
    }

    /**
     * Replaces this view as the cart click listener; the delayed listener setup in init overwrites
     * it if this is called within the first 500 ms.
     */
    public void setOnCartButtonClickListener(OnClickListener l) {
        btnCart.setOnClickListener(l);
    }

    public void setOnLongButtonListener(OnLongClickListener l) {
        btnShare.setOnLongClickListener(l);
    }

    private void startBestSellerActivity() {
        Intent intent = new Intent(getContext(), BestSellerActivity.class);
        getContext().startActivity(intent);
    }

    private void startCategoryActivity() {
        Intent intent = new Intent(getContext(), CategoryActivity.class);
        getContext().startActivity(intent);
    }

    private void goQbox() {
        Intent intent = new Intent(getContext(), QboxActivity.class);
        // REORDER_TO_FRONT brings an existing Q-box activity in the task to the front instead of
        // stacking a new one; goOrder and goCart use the same flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(intent);
    }

    private void goOrder() {
        // The order page is opened in ShoppingWebActivity by appending a fixed path to the
        // configured site URL.
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/Default.aspx";
        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(intent);
    }

    private void goCart() {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
        Intent intent = new Intent(getContext(), CartActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(intent);
    }

    /**
     * Creates the popup on demand and marks it to reload with the new parameters the next time it
     * binds.
     */
    public void setChangeQooboInfo(String qbnTime, String type, String url, String qbnNo, String brandId) {
        if (mQooboPopup == null) {
            initQooboPopup();
        }

        mQooboPopup.setNeedRefreshQoobo(true);
        mQooboPopup.setApiParams(qbnTime, type, url, qbnNo, brandId);
    }

    public void setQooboTrackingParam(String qbxTrackingValue, String linkTrackingValue) {
        if (mQooboPopup == null) {
            initQooboPopup();
        }

        mQooboPopup.setApiParams(qbxTrackingValue, linkTrackingValue);
    }

    /**
     * The listeners and share flag are copied only when the popup is created, so listeners set
     * afterwards are not passed on; showQooboPopup refreshes the share flag before each show.
     */
    private void initQooboPopup() {
        mQooboPopup = new QooboPopup(getContext(), pageType);
        mQooboPopup.setShareEnable(canShare);

        if (mListener != null) {
            mQooboPopup.setBottomMenuListener(mListener);
        }

        if (loungeListener != null) {
            mQooboPopup.setLoungeListener(loungeListener);
        }
    }

    private void showQooboPopup() {
        if (mQooboPopup == null) {
            initQooboPopup();
        }

        mQooboPopup.setShareEnable(canShare);
        mQooboPopup.setPageUri(mCurrentUri);
        // Data is bound before the post below, so the popup shows already-filled content.
        mQooboPopup.bindData();
        // Showing is posted to the root view so it runs after the current frame, and it is skipped
        // when the activity is finishing, since a popup window cannot be attached to a finishing
        // activity.
        getRootView().post(() -> {
            if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                mQooboPopup.showAtLocation(getRootView(), Gravity.NO_GRAVITY, 0, 0);
            }
        });
    }

    private void goBack() {
        if (mListener != null) {
            mListener.goBack();
        }
    }

    private void showTodayList() {
        if (mListener != null) {
            mListener.openTodayList();
        }
    }

    /**
     * Events are dispatched by method name. Badge events reread the stored counts. Login, adult
     * and today-info changes reload the thumbnail and mark the Qoobo popup for refresh, because
     * the adult check and content may have changed.
     */
    public void onEvent(QshoppingEventObj event) {
        if (event.getmEventMethodName().equals("event_action_cart_badge_change")) {
            setCartBadgeValue();
        } else if (event.getmEventMethodName().equals("event_action_qbox_badge_change")) {
            setQboxBadgeValue();
        } else if (event.getmEventMethodName().equals("refresh_login_info")
                || event.getmEventMethodName().equals("refresh_adult_info")
                || event.getmEventMethodName().equals("refresh_today_info")) {
            refreshTodayView();
            if (mQooboPopup != null) {
                mQooboPopup.setNeedRefreshQoobo(true);
            }
        } else if (event.getmEventMethodName().equals("refresh_today_side")) {
            // The event object for this name must be a Boolean; it is unboxed directly.
            isTodayViewOpen = (boolean) event.getmEventObj();
            setHistoryState();
        } else if (event.getmEventMethodName().equals("todays_goods_data_changed")) {
            refreshTodayView();
        }
    }

    /**
     * Must be called when the host is torn down: it releases the popup, cancels the badge request
     * and removes both the EventBus subscription and the page-log observer registered for this
     * view.
     */
    public void onDestroyView() {
        if (mQooboPopup != null) {
            mQooboPopup.destroyView();
        }

        if (mGetMyItemRequest != null) {
            mGetMyItemRequest.cancelRequest();
        }

        EventBus.getDefault().unregister(this);

        PageLogPreference.getInstance(getContext()).unregisterContentsObserver(this);
    }

    /**
     * The share button is always disabled inside CartActivity, whatever value is passed.
     */
    public void shareButtonActivate(boolean active) {
        if (getContext() instanceof CartActivity) {
            mShareBadgeContainer.setVisibility(View.GONE);
            canShare = false;
            return;
        }


        if (active) {
            mShareBadgeContainer.setVisibility(View.VISIBLE);
            btnShare.setImageResource(R.drawable.tabbar_img_share_n);
            canShare = true;
        } else {
            mShareBadgeContainer.setVisibility(View.GONE);
            canShare = false;
        }
    }

    public void qooboButtonActivate(boolean active) {
        if (active) {
            btnQoobo.setImageResource(R.drawable.tabbar_img_qoobo_n);
            canQooboBtn = true;
        } else {
            btnQoobo.setImageResource(R.drawable.tabbar_img_qoobo_d);
            canQooboBtn = false;
        }
    }

    public void historyButtonActivate(boolean active) {
        if (active) {
            canLogBtn = true;
        } else {
            canLogBtn = false;
        }
    }

    /**
     * On ShoppingMainActivity both back and page-log depend on whether a first log entry exists.
     * Elsewhere, back is always enabled and page-log needs at least one entry. Disabled buttons
     * are drawn at 0.2 alpha, except page-log while isLogBtnOn holds, which keeps its current
     * alpha.
     */
    public void setBackNLogButtonActivate() {
        if (getContext() instanceof ShoppingMainActivity) {
            if (firstLogData != null) {
                btnBack.setAlpha(1f);
                btnPageLog.setAlpha(1f);

                canBackBtn = true;
                canLogBtn = true;
            } else {
                btnBack.setAlpha(0.2f);
                if (!isLogBtnOn) {
                    btnPageLog.setAlpha(0.2f);
                }

                canBackBtn = false;
                canLogBtn = false;
            }
        } else {
            btnBack.setAlpha(1f);
            canBackBtn = true;

            if (logDataSize > 0) {
                btnPageLog.setAlpha(1f);

                canLogBtn = true;
            } else {
                if (!isLogBtnOn) {
                    btnPageLog.setAlpha(0.2f);
                }

                canLogBtn = false;
            }
        }
    }

    private void refreshLogData() {
        PageLogPreference.getInstance(getContext()).refreshPageLogData();
    }

    /**
     * Reading the log preference is moved off the UI thread. The button update is then posted back
     * to the UI thread, because views may only be changed there.
     */
    private void loadLogData() {
        new Thread(() -> {
            getLogData();

            ((Activity) getContext()).runOnUiThread(() -> setBackNLogButtonActivate());
        }).start();
    }

    private void getLogData() {
        firstLogData = PageLogPreference.getInstance(getContext()).getFirstData();
        logDataSize = PageLogPreference.getInstance(getContext()).getListSize();
    }

    /**
     * The isRegistedKey check prevents registering this view twice when initLogData or this method
     * is called more than once.
     */
    public void registerContentsObserver() {
        if (!PageLogPreference.getInstance(getContext()).isRegistedKey(this))
            PageLogPreference.getInstance(getContext()).registerContentsObserver(BottomNavigationView.this, mContentsObserver);
    }

    public void unregisterContentsObserver() {
        PageLogPreference.getInstance(getContext()).unregisterContentsObserver(BottomNavigationView.this);
    }

    public void setLogBottom(boolean logBottom) {
        isLogBottom = logBottom;
    }

    public void setQooBoBottom(boolean qooBoBottom) {
        isQooboBottom = qooBoBottom;
    }

    public interface ButtonClickListener {
        void closeSideMenu();

        void goBack();

        void startHistory();

        void openTodayList();

        void share();
    }

    public interface PopupCloseListener {
        void close();
    }

    /**
     * Created in the constructors because it is final; computeScroll drives its settling
     * animation.
     */
    private final ViewDragHelper mBottomDragHelper;
    private int mTop;
    /**
     * Duration in milliseconds for the show and hide slide animations.
     */
    private int mDuration = 200;

    /**
     * Slides the bar back to translationY 0. Any running animation is cancelled first, so show and
     * hide calls in quick succession do not stack.
     */
    public void showBottom() {
        final float transitionY = ViewHelper.getTranslationY(this);
        if (transitionY != 0) {
            ViewPropertyAnimator.animate(this).cancel();
            ViewPropertyAnimator.animate(this).translationY(0).setDuration(mDuration).start();
        }
    }

    /**
     * Slides the bar down by its own height, e.g. 150 px high means translationY 150, which moves
     * it just below its laid-out position. It does nothing if it is already there.
     */
    public void hideBottom() {
        final float transitionY = ViewHelper.getTranslationY(this);
        final int hideTransition = getHeight();
        if (transitionY != hideTransition) {
            ViewPropertyAnimator.animate(this).cancel();
            ViewPropertyAnimator.animate(this).translationY(hideTransition).setDuration(mDuration).start();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the drag helper is still settling, another frame is requested so the motion keeps
        // going until continueSettling returns false.
        if (mBottomDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // mTop is subtracted from the raw height spec value. It stays 0 until
        // onViewPositionChanged stores a top offset, so the spec normally passes through
        // unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec - mTop);
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View childView, int pointerId) {
            // Don't allow android lib to change the position of this view.
            return false;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Stores the new top offset and relayouts so onMeasure uses it.
            mTop = top;
            BottomNavigationView.this.requestLayout();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }
    }

    /**
     * Uses only the first today-viewed item; an empty or missing list shows the empty history
     * background.
     */
    public void refreshTodayView() {
        TodayGoodsData todayData = TodayViewDataManager.getInstance(getContext()).getItemList();
        if (todayData != null && todayData.getFirstItem() != null) {
            mDisplayItem = todayData.getFirstItem();

            initializeImageView(mDisplayItem);
        } else {
            initializeImageView(null);
        }
    }

    private void initializeImageView(TodayGoodsData.TodayViewItem data) {
        if (data != null) {
            // Adult items are replaced by a placeholder unless the last login's adult value is
            // exactly "Y"; a null value also counts as not verified.
            if (!"Y".equals(PreferenceLoginManager.getInstance(getContext()).getLastLoginAdultValue()) && data.isAdult()) {
                Bitmap bg = BitmapFactory.decodeResource(getResources(), ImageUtils.getAdultImageResource(getContext()));
                setHistoryImage(bg);
            } else {
                String imageUrl = data.getGd_image();

                // Loaded asynchronously; a failure or a null bitmap falls back to the loading_l
                // drawable, while start and cancel leave the current thumbnail as it is.
                Qoo10ImageLoader.getInstance().loadImage(imageUrl, CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }


                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.loading_l);
                        setHistoryImage(bg);
                    }


                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            setHistoryImage(loadedImage);
                        } else {
                            Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.loading_l);
                            setHistoryImage(bg);
                        }
                    }


                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        } else {
            setHistoryImage(BitmapFactory.decodeResource(getResources(), R.drawable.tabbar_img_viewed_bg));
        }
    }

    public void setHistoryState() {
        if (isTodayViewOpen) {
            btnHistoryFrame.setImageResource(R.drawable.tabbar_img_viewed_frame_s);
        } else {
            btnHistoryFrame.setImageResource(R.drawable.tabbar_img_viewed_frame);
        }
    }

    /**
     * Every thumbnail change also refreshes the frame state. The bitmap is composited with the
     * mask drawable into a 34x34 dp image, so each source, whether photo, placeholder or
     * background, gets the same shape.
     */
    public void setHistoryImage(Bitmap loadedImage) {
        setHistoryState();

        Bitmap dst = ImageUtils.compositeDrawableWithMask(loadedImage, BitmapFactory.decodeResource(getResources(), R.drawable.tabbar_img_viewed_mask),
                AppUtils.dipToPx(getContext(), 34), AppUtils.dipToPx(getContext(), 34));
        btnHistory.setImageBitmap(dst);
        btnHistory.invalidate();
    }

    public void requestTodaysViewData() {
        // Fetches the today-viewed list and then redraws the thumbnail, whether or not the fetch
        // succeeded.
        CommWebViewHolder.getTodaysViewGoodsList(getContext(), isSuccess -> {
            refreshTodayView();
        });
    }

    /**
     * Asks the server for current counts. complete is posted to the UI thread before the badges
     * are reread from preferences, on the assumption that the request stores them there.
     */
    public void syncBadgeCount() {
        Activity act = (Activity) getContext();
        mGetMyItemRequest = new GetMyItemCount3(act) {
            @Override
            public void complete() {
                act.runOnUiThread(() -> {
                    setCartBadgeValue();
                    setQboxBadgeValue();
                    setOrderBadgeValue();
                });
            }
        };

        mGetMyItemRequest.request();
    }

    public void refresh() {
        setCartBadgeValue();
        setQboxBadgeValue();
        setOrderBadgeValue();
    }

    /**
     * Only sets the flag that stops setBackNLogButtonActivate from dimming the page-log button;
     * the image is not changed here.
     */
    public void pageLogBtnOn() {
        if (btnPageLog != null) {
            isLogBtnOn = true;
        }
    }

    public void pageLogBtnOff() {
        if (btnPageLog != null) {
            isLogBtnOn = false;
            btnPageLog.setImageResource(R.drawable.tabbar_img_history);
        }
    }

    public void qooboBtnOn() {
        if (btnQoobo != null) {
            btnQoobo.setImageResource(R.drawable.tabbar_img_qoobo_s);
        }
    }

    public void qooboBtnOff() {
        if (btnQoobo != null) {
            btnQoobo.setImageResource(R.drawable.tabbar_img_qoobo_selector);
        }
    }

    public void loungeBtnOn() {
        if (btnLounge != null) {
            btnLounge.setImageResource(R.drawable.tabbar_img_lounge_s);
        }
    }

    public void loungeBtnOff() {
        isLoungeBottom = false;
        if (btnLounge != null) {
            btnLounge.setImageResource(R.drawable.tabbar_img_lounge);
        }
    }

    /**
     * Marks the lounge as open before starting the web page, so the next lounge tap resets the
     * button instead of calling onLounge.
     */
    public void goLounge() {
        isLoungeBottom = true;
        AppUtils.startActivityWithUrl(getContext(), AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Event/Funzone.aspx");
    }

    /**
     * Plays the scale animation on the cart button and adds 1 to the stored cart count only when
     * it ends, so the badge shows the new count only after a later badge refresh rereads it.
     */
    public void onCartAnim() {
        if (btnCart != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    PreferenceManager.getInstance(getContext()).addCartCount(1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            btnCart.startAnimation(animation);
        }
    }

    /**
     * Returns the cart button's center in its parent's coordinates, e.g. x 300 and width 100 give
     * 350; it returns (0, 0) when the button is missing.
     */
    public PointF getCartPosition() {
        if (btnCart != null) {
            int startBasisX = btnCart.getWidth() / 2;
            int startBasisY = btnCart.getHeight() / 2;
            return new PointF(btnCart.getX() + startBasisX, btnCart.getY() + startBasisY);
        } else {
            return new PointF(0, 0);
        }
    }

    private void getLoungePosition() {
        // Posted so the button has been laid out before its window position is read; an x of 0 is
        // treated as not yet placed, and the listener is not called.
        btnLounge.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                btnLounge.getLocationInWindow(location);

                int x = location[0];

                if (x != 0) {
                    // measure(0, 0) passes unspecified specs, and when the width still comes out
                    // 0, a sixth of the screen width is used. For example, x 540 on a 1080 px
                    // screen gives width 180 and a reported position of 540 + 162 = 702.
                    btnLounge.measure(0, 0);

                    int width = btnLounge.getMeasuredWidth();

                    if (width == 0) {
                        width = getContext().getResources().getDisplayMetrics().widthPixels / 6;
                    }

                    loungeListener.setLoungeView(x + (int) (width * 0.9f));
                }
            }
        });
    }

    /**
     * Setting the listener also schedules the lounge position report, so it must not be null; any
     * QooboPopup created earlier keeps its old lounge listener.
     */
    public void setLoungeListener(LoungeListener loungeListener) {
        this.loungeListener = loungeListener;

        getLoungePosition();
    }
}
