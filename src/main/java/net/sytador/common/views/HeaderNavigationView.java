/*
 * Provides the shopping header bar: a title, left back or home controls, right-side list type,
 * login, search and setting buttons, and an optional guide button that opens a popup. Construction
 * inflates the header layout and init attaches the search, home and setting click handlers, each
 * starting an activity from this view's context and adding NEW_TASK when that context is not an
 * Activity. Callers then pick which buttons show with setButtonType and may enable the guide with
 * setGuideVisible, whose title and text fill the popup built on the first press.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.utils.AppUtils;

public class HeaderNavigationView extends RelativeLayout {

    /**
     * Back shows only the back button, Home shows the side menu and home buttons, None hides back
     * and home.
     */
    public enum LeftButtonTypes {Back, Home, None}
    /**
     * Each right type picks one button set in setButtonType; Login and Search produce the same
     * set.
     */
    public enum RightButtonTypes {ListType, Login, None, Search, QBox}

    /**
     * Built on the first guide press and reused afterwards.
     */
    private PopupWindow mPopup;
    private Button mHomeButton;
    private Button mRSettingButton;
    private Button mRSearchButton;
    private ImageButton mGuideButton;
    private ImageButton mSideBtn;
    private ImageButton mLBackButton;
    private TextView mTitleTextView;
    private Button mRListTypeButton;
    private Button mRLoginButton;
    /**
     * Guide title and contents stored by setGuideVisible for the popup.
     */
    private String title;
    private String contents;


    private int isPortrait;

    public int isPortrait() {
        return isPortrait;
    }

    public void setPortrait(int isPortrait) {
        this.isPortrait = isPortrait;
    }

    /**
     * Uses the application context, so the click handlers see a non-Activity context: search
     * starts in a new task and no result comes back.
     */
    public HeaderNavigationView() {
        super(CommApplication.sAppContext);
        init();
    }

    public HeaderNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setButtonType(LeftButtonTypes leftType, RightButtonTypes rightType) {
        switch(leftType) {
            case Back:
                mLBackButton.setVisibility(VISIBLE);
                mSideBtn.setVisibility(GONE);
                mHomeButton.setVisibility(GONE);
                break;
            case Home:
                mLBackButton.setVisibility(GONE);
                mSideBtn.setVisibility(VISIBLE);
                mHomeButton.setVisibility(VISIBLE);
                break;
            // None hides back and home but leaves the side menu button at its current visibility.
            default:
                mLBackButton.setVisibility(GONE);
                mHomeButton.setVisibility(GONE);
                break;
        }

        switch(rightType) {
            case ListType:
                mRListTypeButton.setVisibility(VISIBLE);
                mRLoginButton.setVisibility(GONE);
                mRSearchButton.setVisibility(VISIBLE);
                mRSettingButton.setVisibility(GONE);
                break;
            case Login:
                mRListTypeButton.setVisibility(GONE);
                mRLoginButton.setVisibility(VISIBLE);
                mRSearchButton.setVisibility(VISIBLE);
                mRSettingButton.setVisibility(GONE);
                break;
            case Search:
                mRListTypeButton.setVisibility(GONE);
                mRLoginButton.setVisibility(VISIBLE);
                mRSearchButton.setVisibility(VISIBLE);
                mRSettingButton.setVisibility(GONE);
                break;
            // QBox shows only the setting button on the right.
            case QBox:
                mRListTypeButton.setVisibility(GONE);
                mRLoginButton.setVisibility(GONE);
                mRSearchButton.setVisibility(GONE);
                mRSettingButton.setVisibility(VISIBLE);
                break;
            // None leaves only the search button visible.
            default:
                mRListTypeButton.setVisibility(GONE);
                mRLoginButton.setVisibility(GONE);
                mRSearchButton.setVisibility(VISIBLE);
                mRSettingButton.setVisibility(GONE);
                break;
        }
    }

    /**
     * Every id looked up here must exist in the inflated layout, since listeners are attached at
     * once and a missing view fails during construction.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.shopping_header_layout, this, true);

        mSideBtn = (ImageButton)findViewById(R.id.home_left_menu_button);
        mTitleTextView = (TextView)findViewById(R.id.title_textview);
        mRListTypeButton = (Button)findViewById(R.id.right_button1);
        mRLoginButton = (Button)findViewById(R.id.right_button2);
        mRSearchButton = (Button)findViewById(R.id.right_button3);
        mRSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the view's context is an Activity, the result returns to it with
                // request code 99.
                Intent intent = new Intent(getContext(), SearchActivity.class);
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).startActivityForResult(intent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
                } else {
                    // A non-Activity context cannot start an activity inside an existing task, so
                    // NEW_TASK is added and no result is delivered.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            }
        });

        mLBackButton = (ImageButton)findViewById(R.id.left_button1);
        mHomeButton = (Button)findViewById(R.id.left_button2);
        mGuideButton = (ImageButton)findViewById(R.id.btn_guide);
        // Hidden until setGuideVisible enables it.
        mGuideButton.setVisibility(GONE);
        mGuideButton.setOnClickListener(v -> showGuidePopup());


        mHomeButton.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), IntroBannerActivity.class);
            // SINGLE_TOP with CLEAR_TOP returns to an existing IntroBannerActivity in the task,
            // closing the activities above it and reusing that instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getContext().startActivity(intent);
        });

        mRSettingButton = (Button)findViewById(R.id.right_setting_button);
        mRSettingButton.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), SettingActivity.class);
            if (!(getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getContext().startActivity(intent);
        });
    }

    public void setGuideVisible(boolean visible, String title, String contents) {
        // Shows the button only when visible is true and both texts are non-empty; passing false
        // does not hide an already shown button. Texts are stored every time, but the popup copies
        // them only when first built.
        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(contents) && visible) {
            mGuideButton.setVisibility(VISIBLE);
        }

        this.title = title;
        this.contents = contents;
    }

    /**
     * Builds the popup on first use from the stored title and contents, then shows the same popup
     * on later presses.
     */
    private void showGuidePopup() {
        if(mPopup == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.shopping_view_header_guide_popup, null);
            TextView titleTextView = (TextView) popupView.findViewById(R.id.text_title);
            TextView contentsTextView = (TextView) popupView.findViewById(R.id.text_contents);
            ImageView closeBtn = (ImageView) popupView.findViewById(R.id.btn_close);

            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mPopup is assigned below before the popup can be shown, so it is set
                    // whenever close is pressed.
                    mPopup.dismiss();
                }
            });

            titleTextView.setText(title);
            contentsTextView.setText(contents);

            // The popup spans the full width and wraps its content height.
            mPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mPopup.setTouchable(true);
            // Focusable and outside-touchable with a background drawable set, the popup is
            // dismissed by a touch outside it or by the back key.
            mPopup.setFocusable(true);
            mPopup.setOutsideTouchable(true);
            mPopup.setBackgroundDrawable(new BitmapDrawable());
        }

        // Anchored below this header, shifted down 10 dp converted to pixels for the screen
        // density.
        mPopup.showAsDropDown(this, 0, AppUtils.dipToPx(getContext(), 10.0f));
    }


    public void setTitleText(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * Takes a string resource id, not a number to display.
     */
    public void setTitleText(final int id) {
        mTitleTextView.setText(id);
    }

    public ImageButton getSideMenuBtn() {
        return mSideBtn;
    }

    @Deprecated
    public Button getRListTypeButton() {
        return mRListTypeButton;
    }

    @Deprecated
    public Button getRLoginButton() {
        return mRLoginButton;
    }

    @Deprecated
    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    @Deprecated
    public ImageButton getLBackButton() { return mLBackButton; }

    /**
     * Returns the home button, not the side menu button from getSideMenuBtn.
     */
    @Deprecated
    public Button getLSideMenuButton() {
        return mHomeButton;
    }


}
