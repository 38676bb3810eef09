/*
 * Inflates the shopping top navigation layout into itself and serves as a configurable header for
 * web pages, holding its buttons, title views, progress bar and three alternative header layouts
 * (default, payment, seller shop). Callers choose a mode through initTitle, initPopupHeader,
 * initDealsHeader, initQsquareSettings or the activate methods, then adjust single right-side or
 * title buttons by ButtonWidgetType. initTitle classifies the page URL with UriChecker against
 * app-configured patterns and decides which title widget and which right buttons show. Several
 * click handlers cast the Context to Activity, so the view must be created with an Activity
 * context. Cart selection state is one boolean flipped by a shared listener.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.main.DealPageUtil;
import net.sytador.common.shopping.main.section.search.SectionSearchActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.utils.UriChecker;

public class CommWebHeaderView extends RelativeLayout{

    private ImageButton mSideBtn;           // 슬라이드 메뉴 버튼
    private ImageButton mHomeButton;        // 홈 버튼
    private ImageButton mSellerHomeButton;  // 판매자 버튼
    private ImageButton mBackButton;        // 뒤로 버튼
    private Button mRightButton;
    private Button mRightListTypeButton;    // 리스트형 아이콘 버튼
    private Button mRightCategoryButton;    // 카테고리 버튼
    private Button mRightMiniShopButton;    // 오른쪽 최근본 상품 버튼
    private Button mRightSearchButton;      // 오른쪽 검색 버튼
    private Button mRightCartSelectButton;  // 장바구니 선택 버튼
    private ImageButton mSellerShopSideButton;
    /**
     * Tracks which background the cart select-all button shows; starts false and is flipped only
     * by mOnCartClickListener.
     */
    private boolean mIsCartSelected = false;
    private Button mTitleMiniShopButton;    // 타이틀 미니샵 버튼
    private TextView mTitleTextView;        //타이틀 텍스트 뷰
    private ImageView mSearchRightLine;    //검색 오른쪽 세로 라인
    private TextView mPayTitle, mSellerShopTitleButton;      //결제페이지 타이틀
    private EditText editUrl;               // url 입력창
    private Button btnUrl;                  // url 연결 버튼
    private ImageButton mLiveTalkButton;    //LIVE TALK, JOIN FOLLOWING 버튼
    private ImageButton mJoinFellowButton;
    private ImageView mBadgeImageView, mTalkLeftLine, mTalkRightLine;  //장바구니 뱃지 뷰
    private RelativeLayout mRightLayout, mRightSearchLayout, mPayLayout, mSellerShopLayout;                //검색페이지 버튼 레이아웃
    private LinearLayout mSellerShopLeftLayout;
    private View mTitleButtonLayout, mLeftButtonLayout;
    private RelativeLayout mHeaderLayout;
    private ProgressBar mHeaderProgress;
    private Button mRightQsquareToSellButton;
    private ImageButton mCloseButton;

    public CommWebHeaderView(Context context) {
        super(context);
        init();
    }

    public CommWebHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflating with attachToRoot true adds the layout to this view, so every findViewById below
     * searches its children; all lookups must finish before the listener setup and the
     * activatePayLayout and showWebViewBar calls at the end, which use these fields.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View headerView = inflater.inflate(R.layout.shopping_view_top_navigation, this, true);

        mTitleButtonLayout = headerView.findViewById(R.id.title_button_layout);
        mLeftButtonLayout = headerView.findViewById(R.id.left_button_layout);
        mRightLayout = (RelativeLayout)headerView.findViewById(R.id.right_layout);
        mRightSearchLayout = (RelativeLayout)headerView.findViewById(R.id.right_search_button_layout);
        mTitleTextView = (TextView)headerView.findViewById(R.id.title_textview);
        mTitleMiniShopButton = (Button)headerView.findViewById(R.id.title_button);

        mSideBtn = (ImageButton) headerView.findViewById(R.id.home_left_menu_button);
        mHomeButton = (ImageButton) headerView.findViewById(R.id.btn_home);
        mBackButton = (ImageButton) headerView.findViewById(R.id.btn_back);

        mRightButton = (Button) headerView.findViewById(R.id.right_button);
        mRightListTypeButton = (Button) headerView.findViewById(R.id.right_list_change_button);
        mRightMiniShopButton = (Button) headerView.findViewById(R.id.right_seetoday_button);
        mRightCartSelectButton = (Button) headerView.findViewById(R.id.right_cart_select_button);
        mHeaderProgress = (ProgressBar) headerView.findViewById(R.id.header_progress);

        mRightCategoryButton = (Button) headerView.findViewById(R.id.category_button);
        mLiveTalkButton = (ImageButton) headerView.findViewById(R.id.title_talk_button);
        mJoinFellowButton = (ImageButton) headerView.findViewById(R.id.title_joinfellow_button);
        mTalkLeftLine = (ImageView) headerView.findViewById(R.id.title_button_line_left);
        mTalkRightLine = (ImageView) headerView.findViewById(R.id.title_button_line_right);

        mRightSearchButton = (Button) headerView.findViewById(R.id.right_search_button);
        mSearchRightLine = (ImageView) headerView.findViewById(R.id.search_button_line_right);
        mRightQsquareToSellButton = (Button) headerView.findViewById(R.id.qsquare_tosell_button);
        mCloseButton = (ImageButton) headerView.findViewById(R.id.close_x_btn);
        // Closing casts the context to Activity; with any other context a tap throws
        // ClassCastException.
        mCloseButton.setOnClickListener(v -> ((Activity) getContext()).finish());

        mBadgeImageView = (ImageView) headerView.findViewById(R.id.badge_view);
        mHeaderLayout = (RelativeLayout) headerView.findViewById(R.id.default_header_layout);
        mPayLayout = (RelativeLayout) headerView.findViewById(R.id.pay_layout);
        mPayTitle = (TextView) headerView.findViewById(R.id.title_text_p);
        mSellerShopLayout = (RelativeLayout) headerView.findViewById(R.id.seller_shop_layout);
        mSellerShopTitleButton = (TextView) headerView.findViewById(R.id.seller_shop_title_button);
        mSellerShopSideButton = (ImageButton) headerView.findViewById(R.id.seller_shop_home_left_menu_button);
        mSellerHomeButton = (ImageButton) headerView.findViewById(R.id.seller_btn_home);
        mSellerShopLeftLayout = (LinearLayout) headerView.findViewById(R.id.seller_shop_left_layout);

        // INVISIBLE keeps the right button's space in the layout until a caller shows it or
        // initRightButtonWidgets sets it GONE.
        mRightButton.setVisibility(INVISIBLE);

        mHomeButton.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), IntroBannerActivity.class);
            // CLEAR_TOP with SINGLE_TOP returns to an existing IntroBannerActivity, closing
            // activities above it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getContext().startActivity(intent);
        });

        editUrl = (EditText) headerView.findViewById(R.id.hidden_url_edit);
        btnUrl = (Button) headerView.findViewById(R.id.hidden_url_btn);
        btnUrl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = editUrl.getText().toString().trim();
                if (!TextUtils.isEmpty(url))
                    startWebActivity(url.contains("http://") || url.contains("https://") ? url : "http://" + url);
            }
        });

        // The default header starts active with pay and seller layouts hidden, and the URL bar
        // follows the stored setting.
        activatePayLayout(false);
        showWebViewBar();
    }

    /**
     * enableButtons and disableButtons switch clickability of the same eleven widgets and leave
     * visibility alone; the home and close buttons are not among them.
     */
    public void enableButtons() {
        mTitleMiniShopButton.setClickable(true);
        mRightButton.setClickable(true);
        mRightListTypeButton.setClickable(true);
        mRightMiniShopButton.setClickable(true);
        mRightCartSelectButton.setClickable(true);
        mRightCategoryButton.setClickable(true);
        mLiveTalkButton.setClickable(true);
        mJoinFellowButton.setClickable(true);
        mRightSearchButton.setClickable(true);
        mRightQsquareToSellButton.setClickable(true);
        mBackButton.setClickable(true);
    }

    public void disableButtons() {
        mTitleMiniShopButton.setClickable(false);
        mRightButton.setClickable(false);
        mRightListTypeButton.setClickable(false);
        mRightMiniShopButton.setClickable(false);
        mRightCartSelectButton.setClickable(false);
        mRightCategoryButton.setClickable(false);
        mLiveTalkButton.setClickable(false);
        mJoinFellowButton.setClickable(false);
        mRightSearchButton.setClickable(false);
        mRightQsquareToSellButton.setClickable(false);
        mBackButton.setClickable(false);
    }

    /**
     * Restores the areas that initPopupHeader hides but leaves the close button as it is.
     */
    public void visibleButtons() {
        mLeftButtonLayout.setVisibility(View.VISIBLE);
        mTitleMiniShopButton.setVisibility(View.VISIBLE);
        mTitleButtonLayout.setVisibility(View.VISIBLE);
        mRightLayout.setVisibility(View.VISIBLE);
        mRightSearchLayout.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(View.VISIBLE);
    }

    public void invisibleButtons() {
        // INVISIBLE keeps the right areas' space so the title does not shift, while the close
        // button is removed with GONE.
        mRightLayout.setVisibility(View.INVISIBLE);
        mRightSearchLayout.setVisibility(View.INVISIBLE);
        mCloseButton.setVisibility(View.GONE);
    }

    private void startWebActivity(String url) {
        AppUtils.startActivityWithUrl(getContext(), url);
    }

    /**
     * url을 화면에 표시 하기 위한 설정
     */
    public void showWebViewBar() {
        // The flag is read from DefaultDataManager on every call, so a changed setting applies the
        // next time this runs.
        if (DefaultDataManager.getInstance(getContext()).isShowWebviewBar()) {
            btnUrl.setVisibility(View.VISIBLE);
            editUrl.setVisibility(View.VISIBLE);
        } else {
            btnUrl.setVisibility(View.GONE);
            editUrl.setVisibility(View.GONE);
        }
    }

    public void setEditUrl(String url) {
        // While the URL bar is hidden, passed URLs are dropped rather than stored for later.
        if (editUrl.getVisibility() == View.VISIBLE)
            editUrl.setText(url);
    }

    public void setBadgeShownState(boolean isShown) {
        if (isShown)
            mBadgeImageView.setVisibility(View.VISIBLE);
        else
            mBadgeImageView.setVisibility(View.GONE);
    }

    //fellow 설정
    public void initFellowSetting(String isFollow, OnClickListener onClickListener) {
        mJoinFellowButton.setVisibility(View.VISIBLE);
        mTalkLeftLine.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(isFollow)) {
            if (isFollow.equalsIgnoreCase("Y")) {
                mJoinFellowButton.setImageResource(R.drawable.btn_joinfollowing);
                Drawable leftFollow = this.getResources().getDrawable(R.drawable.icon_shop_following);
                mTitleMiniShopButton.setCompoundDrawablesWithIntrinsicBounds(leftFollow, null, null, null);
            } else {
                mJoinFellowButton.setImageResource(R.drawable.btn_joinfellow);
                mJoinFellowButton.setOnClickListener(onClickListener);
            }
        } else {
            mJoinFellowButton.setVisibility(View.GONE);
            mTalkLeftLine.setVisibility(View.GONE);
        }
    }

    public void initRightButtonWidgets() {
        mRightButton.setVisibility(View.GONE);
        mRightListTypeButton.setVisibility(View.GONE);
        mRightMiniShopButton.setVisibility(View.GONE);
        mRightCartSelectButton.setVisibility(View.GONE);
        mRightCategoryButton.setVisibility(View.GONE);
        mRightQsquareToSellButton.setVisibility(View.GONE);
        mSearchRightLine.setVisibility(View.GONE);
    }

    public void setTitleMiniShopButtonSize() {
        // Uses the parent's current width, so before layout it is 0 and the max width becomes 0; a
        // 400 px parent gives 300.
        int width = ((RelativeLayout) mTitleMiniShopButton.getParent()).getWidth() * 3 / 4;
        mTitleMiniShopButton.setMaxWidth(width);
    }

    /**
     * Popup mode hides the left, title-button and right areas, shows the close button, and writes
     * the title to both the default and the pay title.
     */
    public void initPopupHeader(String title) {
        mLeftButtonLayout.setVisibility(View.GONE);
        mTitleMiniShopButton.setVisibility(View.GONE);
        mTitleButtonLayout.setVisibility(View.GONE);
        mRightLayout.setVisibility(View.GONE);
        mRightSearchLayout.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(title);
        mPayTitle.setText(title);
    }

    /**
     * Replaces the home listener with an equivalent one and wires search to the section search for
     * this deal page.
     */
    public void initDealsHeader(String title, String dealPage) {
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(title);
        mRightSearchButton.setVisibility(View.VISIBLE);
        mHomeButton.setVisibility(View.VISIBLE);
        mHomeButton.setOnClickListener(getHomeButtonClickEvent());
        mRightSearchButton.setOnClickListener(getSectionSearchClickEvent(title, dealPage));

    }

    public void setRightSearchButtonClickEvent(String title, String dealPage) {
        // A null or empty dealPage falls back to the general SearchActivity listener.
        if(!TextUtils.isEmpty(dealPage)) {
            mRightSearchButton.setOnClickListener(getSectionSearchClickEvent(title, dealPage));
        } else {
            mRightSearchButton.setOnClickListener(mRightSearchClickListener);
        }
    }

    /**
     * Started for result with SEARCH_REQUEST_CODE so the host Activity's onActivityResult receives
     * the search outcome; requires an Activity context.
     */
    private OnClickListener mRightSearchClickListener = view -> {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        ((Activity) getContext()).startActivityForResult(intent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
    };

    public void setRightSearchButtonListener() {
        mRightSearchButton.setOnClickListener(mRightSearchClickListener);
    }

    private OnClickListener getHomeButtonClickEvent() {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), IntroBannerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getContext().startActivity(intent);
            }
        };
    }

    private OnClickListener getSectionSearchClickEvent(String title, String dealPage) {
        return view -> {
            Intent intent = new Intent(getContext(), SectionSearchActivity.class);
            // The section search reads the title under "startPage" and the deal page type under
            // "pageType".
            intent.putExtra("startPage", title);
            intent.putExtra("pageType", dealPage);
            ((Activity) getContext()).startActivityForResult(intent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
        };
    }

    /**
     * Exactly one of the three header layouts is visible afterwards: pay when true, default when
     * false; the seller shop layout is hidden either way.
     */
    public void activatePayLayout(boolean activate) {
        if(activate) {
            mPayLayout.setVisibility(VISIBLE);
            mSellerShopLayout.setVisibility(GONE);
            mHeaderLayout.setVisibility(GONE);
        } else {
            mPayLayout.setVisibility(GONE);
            mSellerShopLayout.setVisibility(GONE);
            mHeaderLayout.setVisibility(VISIBLE);
        }
    }

    public void activateSellerShopLayout() {
        // measure(0, 0) measures with unspecified specs, giving the natural width even before
        // layout; the title then gets that width plus 10 px as left padding and the width as right
        // padding, e.g. 120 px gives 130 and 120, so text clears the left controls.
        mSellerShopLeftLayout.measure(0, 0);
        mSellerShopTitleButton.setPadding(mSellerShopLeftLayout.getMeasuredWidth()+10, 0, mSellerShopLeftLayout.getMeasuredWidth(), 0);

        mSellerShopLayout.setVisibility(VISIBLE);
        mPayLayout.setVisibility(GONE);
        mHeaderLayout.setVisibility(GONE);
    }

    public void setOnBackButtonListener(OnClickListener listener) {
        // Guards against a layout without the back button id, where the lookup returned null.
        if (mBackButton != null) {
            mBackButton.setOnClickListener(listener);
        }
    }

    /**
     * Writes the same text to the default, pay and seller-shop titles; the mini-shop title button
     * is set separately, while setResetTitleText clears all four.
     */
    public void setTitleText(String txt) {
        mTitleTextView.setText(txt);
        mPayTitle.setText(txt);
        mSellerShopTitleButton.setText(txt);
    }

    public void setResetTitleText() {
        mTitleTextView.setText("");
        mPayTitle.setText("");
        mSellerShopTitleButton.setText("");
        mTitleMiniShopButton.setText("");
    }

    public void setOnTitleTextClickListener(OnClickListener listener) {
        mTitleTextView.setOnClickListener(listener);
    }

    public void setTitleText(String txt, float textSize, int align) {
        setTitleText(txt);
        mTitleTextView.setTextSize(textSize);
        mTitleTextView.setGravity(align);
    }

    public void setTitleTextViewVisibility(int visibility) {
        mTitleTextView.setVisibility(visibility);
    }

    public void setTitleViewAttribute(float textSize, int align) {
        mTitleTextView.setTextSize(textSize);
        mTitleTextView.setGravity(align);
    }

    public void setTitleTextViewAlign(int align) {
        mTitleTextView.setGravity(align);
    }

    /**
     * Falls back to the mini-shop button text, which holds the title when initTitle hid the text
     * view for item or mini-shop pages.
     */
    public String getTitleString() {
        String titleString = mTitleTextView.getText().toString();
        if(TextUtils.isEmpty(titleString)) {
            titleString = mTitleMiniShopButton.getText().toString();
        }
        return titleString;
    }

    /**
     * True when any of the three title widgets has text; the pay title is not checked.
     */
    public boolean isInitTitle() {
        return !(TextUtils.isEmpty(mTitleTextView.getText().toString()) &&
                TextUtils.isEmpty(mSellerShopTitleButton.getText().toString()) &&
                TextUtils.isEmpty(mTitleMiniShopButton.getText().toString()));
    }

    public void setSellerShopTitleText(String title) {
        mSellerShopTitleButton.setText(title);
    }

    /**
     * Pattern checks run in order: item page, popup page, mini-shop page, then every other page.
     * The item branch returns early, so it skips the search listener update and the 22-character
     * font sizing at the end; the other branches reach both.
     */
    public void initTitle(String title, String url) {
        visibleButtons();
        UriChecker uriChecker = new UriChecker(url);
        // Item detail: an empty title shows the localized fallback in the text view, otherwise the
        // title goes on the mini-shop button and the text view is hidden.
        if (uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemPagePattern())) {   //상품 상세인 경우에는 미니샵 버튼을 타이틀로 노출
            setResetTitleText();
            if (TextUtils.isEmpty(title)) {
                String noTitle = getResources().getString(R.string.no_title_item_detail_view);
                mTitleMiniShopButton.setVisibility(View.GONE);
                setTitleText(noTitle);
            } else {
                setTitleTextViewVisibility(View.GONE);
                mTitleMiniShopButton.setVisibility(View.VISIBLE);
                mTitleMiniShopButton.setText(title);
            }
            mRightMiniShopButton.setVisibility(GONE);   // 최근 본 상품 버튼 노출 제한
            mRightCategoryButton.setVisibility(View.VISIBLE);
            mRightButton.setVisibility(View.GONE);
            mRightListTypeButton.setVisibility(GONE);
            mRightCartSelectButton.setVisibility(GONE);
            mRightSearchButton.setVisibility(View.VISIBLE);
            mSearchRightLine.setVisibility(View.VISIBLE);
            // The button width limit depends on the parent already being laid out.
            setTitleMiniShopButtonSize();
            return;
        } else if (uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getPopupPagePattern())) {
            // Popup pages still fall through to the search listener and font sizing below.
            initPopupHeader(title);
        } else {
            if (uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getMinishopPagePattern())) {
                // Switching to the seller layout first, then clearing all titles, so only the
                // title set below remains.
                activateSellerShopLayout();
                setResetTitleText();

                if (TextUtils.isEmpty(title)) {
                    // Reassigning title means the search listener and the font sizing below use
                    // the fallback string instead of the empty one.
                    title = getResources().getString(R.string.no_title_item_detail_view);
                    mTitleMiniShopButton.setVisibility(View.GONE);
                    setTitleText(title);
                } else {
                    setTitleTextViewVisibility(View.GONE);
                    setSellerShopTitleText(title);
                    mTitleMiniShopButton.setVisibility(View.VISIBLE);
                    mTitleMiniShopButton.setText(title);
                }
            } else {
                mTitleMiniShopButton.setVisibility(View.GONE);
                mRightMiniShopButton.setVisibility(GONE);
                setTitleText(title);
            }
            mRightSearchButton.setVisibility(View.VISIBLE);
            mRightQsquareToSellButton.setVisibility(GONE);
            mSearchRightLine.setVisibility(GONE);
            mRightButton.setVisibility(GONE);
        }

        // getDealPageType derives a deal page type from the URL; an empty result selects the
        // general search.
        setRightSearchButtonClickEvent(title, DealPageUtil.getDealPageType(uriChecker));

        // Titles over 22 characters get 14 sp, all others, including null or empty, get 18 sp,
        // both centered; a 23-character title gets 14 sp.
        if (!TextUtils.isEmpty(title) && title.length() > 22) {
            setTitleViewAttribute(14.f, Gravity.CENTER);
        } else {
            setTitleViewAttribute(18.f, Gravity.CENTER);
        }
    }

    /**
     * Hides the title button, the right extras and the badge, then shows the app name as the only
     * title.
     */
    public void initShouldOverrideSettings() {
        mSearchRightLine.setVisibility(GONE);
        mTitleMiniShopButton.setVisibility(GONE);
        mRightCategoryButton.setVisibility(GONE);
        mRightButton.setVisibility(GONE);
        mRightCartSelectButton.setVisibility(GONE);
        mRightListTypeButton.setVisibility(GONE);
        mBadgeImageView.setVisibility(GONE);

        setResetTitleText();
        setTitleText(getResources().getString(R.string.app_name));
    }

    /**
     * The header is made visible with right areas hidden and the progress bar showing;
     * disableButtons leaves the home button out, so it stays tappable while the rest are locked.
     */
    public void initQsquareSettings() {
        setVisibility(View.VISIBLE);
        invisibleButtons();
        mHeaderProgress.setVisibility(View.VISIBLE);
        mJoinFellowButton.setVisibility(GONE);
        mTalkLeftLine.setVisibility(View.INVISIBLE);
        mTalkRightLine.setVisibility(View.INVISIBLE);
        mBadgeImageView.setVisibility(GONE);
        disableButtons();
        mHomeButton.setVisibility(VISIBLE);
    }

    /**
     * The sell button and the divider next to search are shown or hidden together.
     */
    public void initQsquareMngSettings(boolean isShow) {
        if (isShow) {
            setButtonVisibility(ButtonWidgetType.R_SELL, VISIBLE);
            mSearchRightLine.setVisibility(VISIBLE);
        } else {
            setButtonVisibility(ButtonWidgetType.R_SELL, GONE);
            mSearchRightLine.setVisibility(GONE);
        }
    }

    public void setHomeButtonVisibility(int visibility) {
        mHomeButton.setVisibility(visibility);
    }

    /**
     * Measures the text at 14 sp in the button's typeface; when 1.5 times the text width exceeds
     * the button width minus 10 px, spaces become line breaks. Example: text 80 px gives 120, and
     * a 100 px button gives 90, so 90 < 120 and the text wraps.
     */
    public void setButtonTextWithMultiLineCheck(String txt) {
        Paint textPaint = new Paint();
        Rect bounds = new Rect();
        // Options 버튼의 폰트,사이즈 정보 설정
        textPaint.setTypeface(mRightButton.getTypeface());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));// 14sp
        textPaint.getTextBounds(txt, 0, txt.length(), bounds);
        int margin = (int) (bounds.width() * 1.5);
        int maxWidth = mRightButton.getWidth() - 10;
        // 1.5배의 여백을 추가하여 버튼보다 글자너비가 넓은 경우엔 줄바꿈을 위해 띄어쓰기를 엔터로 대체
        txt = maxWidth<margin ? txt.replace(" ", "\n") : txt;
        mRightButton.setTextSize(14);// 14sp
        mRightButton.setText(txt);
    }

    /**
     * Selects a header button through getButton for the visibility, listener and background
     * setters.
     */
    public enum ButtonWidgetType {
        R_BUTTON,           //우측 텍스트 버튼
        R_LIST,             //우측 레이아웃 형 리스트 버튼, 바둑판 보기 버튼
        R_SHOP,             // 최근 본 상품 버튼
        R_CART,             // 전체 선택 버튼
        R_CATEGORY,         //카테고리 버튼
        R_SELL,             //판매등록 버튼
        R_SEARCH,            //상단 서치 버튼
        C_SHOP              //상단 미니샵 버튼
    }

    /**
     * R_SEARCH has no branch here, so like any unmatched type it yields null and the public
     * setters then do nothing.
     */
    private Button getButton(ButtonWidgetType type) {
        if(type == ButtonWidgetType.R_BUTTON) {
            return mRightButton;
        } else if(type == ButtonWidgetType.R_LIST) {
            return mRightListTypeButton;
        } else if(type == ButtonWidgetType.R_SHOP) {
            return mRightMiniShopButton;
        } else if(type == ButtonWidgetType.R_CART) {
            return mRightCartSelectButton;
        } else if(type == ButtonWidgetType.R_CATEGORY) {
            return mRightCategoryButton;
        } else if (type == ButtonWidgetType.R_SELL) {
            return mRightQsquareToSellButton;
        } else if(type == ButtonWidgetType.C_SHOP) {
            return mTitleMiniShopButton;
        }
        return null;
    }

    public void setButtonVisibility(ButtonWidgetType type, int visibility) {
        if (type == null) return;

        Button button = getButton(type);
        if (button != null) {
            button.setVisibility(visibility);
        }
    }

    /**
     * Flips the cart state through the shared toggle only; a listener added with
     * setOnButtonClickListener for R_CART is not called from here.
     */
    public void onClickCartButton() {
        mOnCartClickListener.onClick(getButton(ButtonWidgetType.R_CART));
    }

    public void setOnButtonClickListener(ButtonWidgetType type, OnClickListener listener) {
        if (type == null || listener == null) return;

        Button button = getButton(type);
        if (button != null) {
            // The cart wrapper runs the toggle first, so the caller's listener sees the updated
            // mIsCartSelected; each call replaces the previous wrapper.
            if (type == ButtonWidgetType.R_CART) {
                button.setOnClickListener(v -> {
                    mOnCartClickListener.onClick(v);
                    listener.onClick(v);
                });
            } else {
                button.setOnClickListener(listener);
            }
        }
    }

    public void setButtonBackgroundResource(ButtonWidgetType type, int resId) {
        if (type == null) return;

        Button button = getButton(type);
        if (button != null) {
            button.setBackgroundResource(resId);
        }
    }

    /**
     * Each click swaps the cart background between the off and on images and flips mIsCartSelected
     * to match.
     */
    private OnClickListener mOnCartClickListener = view -> {
        if (mIsCartSelected) {
            setButtonBackgroundResource(ButtonWidgetType.R_CART, R.drawable.cart_all_off);
            mIsCartSelected = false;
        } else {
            setButtonBackgroundResource(ButtonWidgetType.R_CART, R.drawable.cart_all_on);
            mIsCartSelected = true;
        }
    };

    public ProgressBar getProgressView() {
        return mHeaderProgress;
    }

    /**
     * Shows the seller-shop side button with the given listener and sends the seller home button
     * to IntroBannerActivity.
     */
    public void setmSellerShopSideButton(OnClickListener listener) {
        mSellerShopSideButton.setVisibility(VISIBLE);
        mSellerShopSideButton.setOnClickListener(listener);
        mSellerHomeButton.setOnClickListener(getHomeButtonClickEvent());
    }

    public void setSlideMenuVisible(int visibility) {
        mSideBtn.setVisibility(visibility);
        // leftbutton visible change -> status update overrapped to searchButton -> search-related layout padding left-alignment
        mSideBtn.measure(0,0);
        mSideBtn.post(() -> setSearchLayoutPadding(mSideBtn.getMeasuredWidth()));
    }

    /**
     * Only the left padding is set; the other three sides are reset to 0.
     */
    public void setSearchLayoutPadding(int padding) {
        mRightSearchLayout.setPadding(padding,0,0,0);
    }

    public ImageButton getSideMenuBtn() {
        return this.mSideBtn;
    }
}
