/*
 * Shows a horizontally scrolling list of service nations and switches the app's service nation to
 * the one the user picks. onCreate reads whether the screen was opened from the intro flow. That
 * flag decides the title, whether the close button shows, whether back works and how the starting
 * nation is chosen. The list starts as four built-in entries and is replaced by the server list
 * when that request returns a non-empty list. The current nation is moved to the front before the
 * list is bound to the adapter. On confirm, a ServiceNationChanger performs the change, and each
 * of its completion callbacks closes the loading dialog, starts intro content loading and leaves
 * this screen.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.adapter.SelectNationAdapter;
import net.sytador.common.jsonentity.NationInfoList;
import net.sytador.common.jsonentity.NationInfoList.NationInfo;
import net.sytador.common.newweb.RelatedLoginActivity;
import net.sytador.common.shopping.main.lounge.LoungeDataHelper;
import net.sytador.common.shopping.main.lounge.LoungeViewData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.IntroContentsDataHelper;
import net.sytador.common.utils.ServiceNationChanger;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.api.GetSelectNationList;
import net.sytador.common.views.ClickableImageButton;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.views.CommLoadingView;

public class SelectNationActivity extends EventBusActivity implements View.OnClickListener {

    /**
     * Intent extra key; a true boolean under it marks a launch from the intro flow.
     */
    public static final String FROM_INTRO = "SELECT_NATION";

    private CommLoadingView mLoadingView;

    private RecyclerView mRecyclerView;
    private ClickableImageButton mSelectNationBtn;
    private TextView mTitleText;
    private ImageView mCloseBtn;

    private boolean fromIntro = false;

    private ArrayList<NationInfo> mNationList;
    private SelectNationAdapter mAdapter;

    /**
     * Nation code treated as current and passed to the adapter: the stored service nation's string
     * form at first, which setDefaultSite may overwrite with an upper-case default site in the
     * intro flow.
     */
    private String mCurrentNationCd;
    /**
     * Code chosen on confirm: the adapter's selection, or mCurrentNationCd when the adapter
     * reports none.
     */
    private String mSelectedNationCd;
    private CommLoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nation_list);

        fromIntro = getIntent().getBooleanExtra(FROM_INTRO, false);

        mLoadingView = (CommLoadingView) findViewById(R.id.select_nation_loading_view);
        // The loading logo is swapped for every package name except one fixed package id.
        if (!getPackageName().equals("xyz.quube.shopping.tablet")) mLoadingView.setImageLogo(R.drawable.shopping_loading_ani_symbol);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSelectNationBtn = (ClickableImageButton) findViewById(R.id.btn_start_app);
        mTitleText = (TextView) findViewById(R.id.text_title);
        mCloseBtn = (ImageView) findViewById(R.id.img_close);

        mSelectNationBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        mLoadingDialog = new CommLoadingDialog(SelectNationActivity.this);

        // init only needs fromIntro; initNationDataList must run after the views are bound, since
        // it uses mRecyclerView and mLoadingView.
        init();
        initNationDataList();
    }

    private void init() {
        if (fromIntro) {
            mCloseBtn.setVisibility(View.INVISIBLE);
            mTitleText.setText(R.string.select_nation_first);
        } else {
            mCloseBtn.setVisibility(View.VISIBLE);
            mTitleText.setText(R.string.select_nation_update);
        }
    }

    private void initNationDataList() {
        DefaultDataManager defaultDataManager = DefaultDataManager.getInstance(this);
        mCurrentNationCd = defaultDataManager.getServiceNationType(this).toString(); // 현재서비스 국가코드

        // One span with horizontal orientation lays the nations out in a single row that scrolls
        // sideways.
        LinearLayoutManager layoutManager = new GridLayoutManager(SelectNationActivity.this, 1, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 44dp gap to the right of every item except the last, so spacing appears
                // only between items.
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.right = AppUtils.dipToPx(parent.getContext(), 44);
                }
            }

        });

        mAdapter = new SelectNationAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // The built-in list must exist before setDefaultSite, which reorders and binds
        // mNationList, in one branch right away.
        initLocaleNationList();

        setDefaultSite();
    }

    // mobile language에 따른 국가 순서 update
    private void setDefaultSite() {
        if (fromIntro) {    // IntroActivity
            // When the locale maps to a default site, that site is used at once with the built-in
            // list and no loading view; otherwise the server is asked for the list and a country
            // code.
            String localeDefaultSite = AppUtils.getDefaultSiteByLocale();

            if (TextUtils.isEmpty(localeDefaultSite)) {   // 지정된 Default Site가 없을 경우 API를 호출
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }

                GetSelectNationList.getInstance(SelectNationActivity.this).getNationList((nationInfoList, countryCode) -> {
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                    }

                    if (nationInfoList != null && nationInfoList.size() > 0) {
                        mNationList = nationInfoList;
                    }

                    String defaultSite;

                    // The server's country code wins; with none, the device locale's country is
                    // mapped instead. Either result becomes the current code in upper case, e.g. a
                    // site of "sg" gives "SG".
                    if (!TextUtils.isEmpty(countryCode)) {
                        defaultSite = AppUtils.getDefaultSite(countryCode);
                    } else {
                        defaultSite = AppUtils.getDefaultSite(AppUtils.getSystemLocale().getCountry());  // DefaultSite 지정
                    }
                    setNationListOrderByDefaultSite(defaultSite);
                    mCurrentNationCd = defaultSite.toUpperCase();
                    mAdapter.bindData(mNationList, mCurrentNationCd);
                    mAdapter.notifyDataSetChanged();
                });
            } else {    // 지정된 Default SIte가 있는 경우
                // The list request is still sent here but its result is ignored, so this branch
                // binds the four built-in entries.
                GetSelectNationList.getInstance(SelectNationActivity.this).getNationList((nationInfoList, countryCode) -> {
                    // 국가 목록을 list로 미리 요청해놓음
                });
                setNationListOrderByDefaultSite(localeDefaultSite);
                mCurrentNationCd = localeDefaultSite.toUpperCase();
                mAdapter.bindData(mNationList, mCurrentNationCd);
                mAdapter.notifyDataSetChanged();
            }
        } else {    // IntroActivity X
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            // Outside the intro flow the stored service nation stays current; only the list is
            // refreshed and reordered around it.
            GetSelectNationList.getInstance(SelectNationActivity.this).getNationList((nationInfoList, countryCode) -> {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }

                // A null or empty server list keeps the list already held, so the built-in entries
                // remain as a fallback.
                if (nationInfoList != null && nationInfoList.size() > 0) {
                    mNationList = nationInfoList;
                }

                setNationListOrderByDefaultSite(mCurrentNationCd);
                mAdapter.bindData(mNationList, mCurrentNationCd);
                mAdapter.notifyDataSetChanged();
            });
        }
    }

    // Service Nation List init
    private void initLocaleNationList() {
        // Fallback list in fixed order SG, US, ID, MY; display names come from string resources.
        mNationList = new ArrayList<>();
        mNationList.add(new NationInfoList.NationInfo("SG", getString(R.string.site_sg)));
        mNationList.add(new NationInfoList.NationInfo("US", getString(R.string.site_us)));
        mNationList.add(new NationInfoList.NationInfo("ID", getString(R.string.site_id)));
        mNationList.add(new NationInfoList.NationInfo("MY", getString(R.string.site_my)));
    }

    // Default Site 국가가 가장 앞으로 오도록
    private void setNationListOrderByDefaultSite() {
        // Takes the locale's default site instead of a passed code; otherwise the same
        // move-to-front as the overload below.
        String nationCode = AppUtils.getDefaultSiteByLocale();
        for (NationInfo nationInfo : mNationList) {
            if (nationInfo != null && nationInfo.getNationCode().equalsIgnoreCase(nationCode)) {
                mNationList.remove(nationInfo);
                mNationList.add(0, nationInfo);
                break;
            }
        }
    }
    /**
     * Moves the first entry whose code matches nationCode, ignoring case, to index 0 and keeps the
     * rest in order; with no match the list is unchanged. Example: SG, US, ID, MY with "id"
     * becomes ID, SG, US, MY. The break right after the remove and insert is required, since
     * continuing a for-each over the modified ArrayList would throw
     * ConcurrentModificationException.
     */
    private void setNationListOrderByDefaultSite(String nationCode) {
        for (NationInfo nationInfo : mNationList) {
            if (nationInfo != null && nationInfo.getNationCode().equalsIgnoreCase(nationCode)) {
                mNationList.remove(nationInfo);
                mNationList.add(0, nationInfo);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mCloseBtn) {
            finish();
        } else if (view == mSelectNationBtn) {
            String selectNationCod = mAdapter.getSelectedNationCd();
            // An empty adapter selection means the user kept the current nation.
            mSelectedNationCd = TextUtils.isEmpty(selectNationCod) ? mCurrentNationCd : selectNationCod;   // 사용자가 선택한 국가
            // From the intro flow the change runs even for the same nation, so first-launch setup
            // happens; elsewhere picking the current nation just closes the screen.
            if (fromIntro || !mSelectedNationCd.equalsIgnoreCase(mCurrentNationCd)) {     // Intro에서 왔거나 선택국가가 본국가와 다른 경우
                if (mLoadingDialog != null) {
                    mLoadingDialog.show();
                }

                // 국가 변경
                initiateChangeNation();

                // These resets run right after the change is started, without waiting for its
                // callbacks.
                resetSideMenuShareUrl();
                resetLoungeDataHelper();
            } else {
                finish();
            }
        }


    }

    /**
     * 선택한 국가로 Service Nation 변경
     */
    private void initiateChangeNation(){
        // onApplicationReady marks the first install only in the intro flow. The other four
        // callbacks share one pattern: close the loading dialog, start intro content loading, then
        // navigate, to IntroBannerActivity, or to RelatedLoginActivity with the given URL as the
        // nextUrl extra when the URL is not a related login.
        new ServiceNationChanger(this){
            @Override
            protected void onApplicationReady() {
                if (fromIntro) {     // Intro에서 오는 경우 (최초 국가 설정 시)
                    DefaultDataManager.getInstance(SelectNationActivity.this.getApplicationContext()).appFirstInstalled();
                }
            }

            @Override
            protected void onCompleteRelatedLogin() {
                hideLoadingDialog();

                loadIntroContents();

                startMainActivity();
            }

            @Override
            protected void onUnRelatedLoginUrl(String nextUrl) {
                hideLoadingDialog();

                loadIntroContents();

                // 본국가와 연관된 검색 국가가 아닐 경우 RelatedLoginActivity 호출
                Intent intent = new Intent(SelectNationActivity.this, RelatedLoginActivity.class);
                intent.putExtra("nextUrl", nextUrl);
                SelectNationActivity.this.startActivity(intent);
                SelectNationActivity.this.finish();
            }

            @Override
            protected void onCompleteLogOut() {
                hideLoadingDialog();

                loadIntroContents();

                startMainActivity();
            }

            @Override
            protected void onTimeOut() {
                hideLoadingDialog();

                loadIntroContents();

                startMainActivity();
            }
        }.initiateChangeNation(mSelectedNationCd);
    }

    private void hideLoadingDialog() {
        // The dismiss is posted to the UI thread so it works from whatever thread the callbacks
        // arrive on; the field is cleared after dismissing, so later calls do nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
            }
        });
    }

    private void loadIntroContents() {
        // The finish callback is empty; loading is started and its result is not awaited here.
        new IntroContentsDataHelper(this) {
            @Override
            public void onContentsLoadFinish() {

            }
        }.loadIntroContents();
    }

    private void startMainActivity(){
        Intent intent = new Intent(SelectNationActivity.this, IntroBannerActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an IntroBannerActivity already in the task and clears
        // activities above it instead of stacking a new copy; this screen then finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isAppFinish", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void recodeReferer(boolean isRecode) {
    }

    /**
     * 쉐어할때 쓰던 shareUrl을 삭제
     */
    private void resetSideMenuShareUrl(){
        // Clears the stored share info by setting it to an empty string, so it is not reused after
        // the nation changes.
        PreferenceLoginManager.getInstance(this).setMainAffiliateShareInfo("");
    }

    private void resetLoungeDataHelper() {
        // Replaces the lounge data with a fresh, empty LoungeViewData instance.
        LoungeDataHelper.getInstance().setLoungeViewData(new LoungeViewData());
    }

    @Override
    public void onBackPressed() {
        // In the intro flow back is swallowed, so the user must confirm a nation to continue.
        if (fromIntro) {    // Select Nation Activity
            // Select Nation Activity인 경우 back버튼 안되게
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
