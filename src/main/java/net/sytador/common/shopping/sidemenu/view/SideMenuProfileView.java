/*
 * Renders the side drawer's profile header from stored login state. A signed-in user sees a
 * display name and grade badge, sellers also see a shop icon, and anyone else sees sign-in text.
 * setLoginState reads PreferenceLoginManager at construction and again when a "refresh_login_info"
 * event arrives while the view is attached. Tapping a child view closes the drawer given to
 * setDrawer, then 250 ms later opens a web page or the settings screen. The seller shop URL is
 * fetched asynchronously, so the seller icon does nothing until that request's callback has stored
 * it.
 */
package net.sytador.common.shopping.sidemenu.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SellerSiteInfo;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.shopping.qbox.SellerSiteListDataHelper;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.ClickableImageButton;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.qlibrary.eventbus.EventBus;

public class SideMenuProfileView extends ConstraintLayout implements View.OnClickListener {

    public static int VIEW_TYPE;

    private ImageView grade2;
    private TextView mProfileTitleView;

    private ClickableImageButton mProfileSellerIcon;

    private ClickableImageButton mBtnSetting;
    private ClickableImageButton mBtnClose;

    private SellerSiteInfo mSellerSiteInfo;

    private SideDrawerLayout mDrawerLayout;

    /**
     * This is passed as the current page when a web page is opened. It stays null until
     * setmCurrentUrl is called.
     */
    private String mCurrentUrl;

    public SideMenuProfileView(Context context) {
        super(context);
        init();
    }

    public SideMenuProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.side_profile_view, this, true);

        grade2 = findViewById(R.id.qbox_profile_level);
        mProfileTitleView = findViewById(R.id.profileTitleView);
        mProfileSellerIcon = findViewById(R.id.profileSellerIcon);
        mBtnSetting = findViewById(R.id.main_side_btn_setting);
        mBtnClose = findViewById(R.id.main_side_btn_close);

        setLoginState();

        grade2.setOnClickListener(this);
        mProfileTitleView.setOnClickListener(this);
        mProfileSellerIcon.setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        // Making the root clickable lets it take taps on empty header areas, which onClick then
        // ignores.
        setOnClickListener(this);
    }

    /**
     * Maps grade codes to badges, for example "R1" for a member shows the silver badge. An unknown
     * code, or a non-member, hides the badge.
     */
    private void setUserGrade(String userGrade, boolean isMember) {
        if (isMember) {
            if ("V1".equals(userGrade)) {
                grade2.setVisibility(VISIBLE);
                grade2.setImageResource(R.drawable.side_grade_gold);// 골드
            } else if ("V2".equals(userGrade)) {
                grade2.setVisibility(VISIBLE);
                grade2.setImageResource(R.drawable.side_grade_vip);// VIP
            } else if ("R1".equals(userGrade)) {
                grade2.setVisibility(VISIBLE);
                grade2.setImageResource(R.drawable.side_grade_silver);// 실버
            } else if ("N1".equals(userGrade)) {
                grade2.setVisibility(VISIBLE);
                grade2.setImageResource(R.drawable.side_grade_green);// 그린
            } else {
                grade2.setVisibility(GONE);
            }
        } else {
            grade2.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The login data is read at tap time and captured by the delayed runnable. The action
        // therefore uses the state at the tap, not the state 250 ms later.
        final LoginInfoData loginData = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
        if (v == this) {
            return;
        } else {
            drawerClose();
            // The Handler is bound to the calling thread's looper, the UI thread for a click, so
            // clickView runs there after the drawer has begun closing.
            new Handler().postDelayed(() -> clickView(loginData, v), 250);
        }

    }

    private void drawerClose() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
    }

    private void clickView(final LoginInfoData loginData, View v) {
        String webUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
        // The grade badge is only visible when signed in, so it always leads to the My page
        // without checking loginData.
        if (v == grade2) {
            startWebActivity(webUrl + "/gmkt.inc/Mobile/My/Navigation.aspx");
        } else if (v == mProfileTitleView) {
            if (loginData != null) {
                startWebActivity(webUrl + "/gmkt.inc/Mobile/My/Navigation.aspx");
            } else {
                startWebActivity(AppInitializer.sApplicationInfo.getLoginUrl());
            }
        } else if (v == mBtnSetting) {
            // A request code of -1 skips the REORDER_TO_FRONT flag, so a new settings activity is
            // started.
            startActivity(SettingActivity.class, -1);
        } else if (v == mProfileSellerIcon) {
            if (mSellerSiteInfo != null) {
                startWebActivity(mSellerSiteInfo.getShopUrl());
            }
        }
    }

    public void setLoginState() {
        String loginKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        LoginInfoData loginData = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
        // Both a non-empty login key and stored login info are required; if either is missing the
        // view shows the signed-out state.
        if (!TextUtils.isEmpty(loginKey) && loginData != null) {
            String displayName = loginData.getProfileDspName();
            String grade = loginData.getUserGrade();
            boolean isMember = loginData.isMember();
            mProfileTitleView.setText(displayName);
            // The badge is made visible first, and setUserGrade may hide it again for non-members
            // or unknown grades.
            grade2.setVisibility(VISIBLE);
            setUserGrade(grade, isMember);
            if (loginData.isSeller()) {
                mProfileSellerIcon.setVisibility(VISIBLE);
                updateSellerData();
            } else {
                mProfileSellerIcon.setVisibility(GONE);
            }
        } else {
            mProfileTitleView.setText(getContext().getString(R.string.sign_in));
            grade2.setVisibility(GONE);
            mProfileSellerIcon.setVisibility(GONE);
        }

        mProfileTitleView.requestLayout();
    }

    public void updateSellerData() {
        // The callback reads the result back from the helper singleton into mSellerSiteInfo, which
        // clickView checks before opening the shop URL.
        SellerSiteListDataHelper.getInstance(getContext()).requestAPI(() -> mSellerSiteInfo = SellerSiteListDataHelper.getInstance(getContext()).getSellerSiteInfoData());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration spans only the time the view is attached, so refresh events are not
        // delivered to a detached view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEvent(QshoppingEventObj obj) {
        // Any other event name is ignored.
        if (obj.getmEventMethodName().equals("refresh_login_info")) {
            setLoginState();
        }
    }

    private void startWebActivity(String url) {
        Context context = getContext();
        // Tracking data is reset to empty values before every launch from this menu.
        PreferenceManager.getInstance(context).setTrackingData("", "");
        AppUtils.startUrlCheckActivityWithUrl(context, url, mCurrentUrl);
    }

    private void startActivity(Class activityClass, int requestCode) {
        Context context = getContext();
        PreferenceManager.getInstance(context).setTrackingData("", "");
        Intent intent = new Intent(context, activityClass);
        // Only non-negative request codes add REORDER_TO_FRONT, which brings an existing instance
        // forward instead of creating another.
        if (requestCode > -1) {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        context.startActivity(intent);
    }

    public void setmCurrentUrl(String mCurrentUrl) {
        this.mCurrentUrl = mCurrentUrl;
    }

    public void setDrawer(SideDrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }
}
