/*
 * Shows a modal dialog where the user picks a service site (nation) and, on save, switches the app
 * to it. On construction it reads the current nation code from DefaultDataManager and seeds the
 * list with four local entries. It then asks GetSelectNationList for the server list, keeps that
 * list only when it is non-empty, and moves the current nation to the top. The inner adapter
 * shares the dialog's mNationList and mSelectedNationCd fields, so a row tap updates the value the
 * save button reads. Saving a different code starts a ServiceNationChanger and resets cached share
 * and lounge data, and each callback except onApplicationReady dismisses the dialog and opens
 * another activity.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.NationInfoList;
import net.sytador.common.newweb.RelatedLoginActivity;
import net.sytador.common.shopping.main.lounge.LoungeDataHelper;
import net.sytador.common.shopping.main.lounge.LoungeViewData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.IntroContentsDataHelper;
import net.sytador.common.utils.ServiceNationChanger;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.api.GetSelectNationList;

public class SettingSiteSelectDialog extends Dialog {

    private Context mContext;

    private CommLoadingView mLoadingView;

    /**
     * Holds the rows shown by the adapter: first the four seeded entries, then the server list
     * once a non-empty one arrives.
     */
    private ArrayList<NationInfoList.NationInfo> mNationList;
    private SiteSelectAdapter mAdapter;

    /**
     * Written by the save handler, by the adapter's bindData and by every row tap; it stays null
     * until the nation-list callback binds data.
     */
    private String mSelectedNationCd;
    private String mCurrentNationCd;

    public SettingSiteSelectDialog(Context context) {
        super(context);
        mContext = context;

        init();
    }

    private void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_site_select);
        // Back presses and outside touches do not dismiss the dialog, so the close, cancel and
        // save buttons are the only ways out.
        setCancelable(false);

        mLoadingView = findViewById(R.id.loading_view);

        findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());
        findViewById(R.id.setting_cancel_btn).setOnClickListener(v -> dismiss());
        findViewById(R.id.setting_save_btn).setOnClickListener(v -> {
            if (mAdapter != null) {
                String tempNationCd = mAdapter.getSelectedNationCd();
                // Falls back to the current code when no row has been chosen yet, e.g. when save
                // is tapped before the nation-list callback has set a selection.
                mSelectedNationCd = TextUtils.isEmpty(tempNationCd) ? mCurrentNationCd : tempNationCd;

                // The comparison ignores case, so "sg" against a current "SG" counts as no change
                // and only dismisses.
                if (!mSelectedNationCd.equalsIgnoreCase(mCurrentNationCd)) {
                    // The loading view is hidden again in the ServiceNationChanger callbacks.
                    mLoadingView.setVisibility(View.VISIBLE);
                    initiateChangeNation();
                    resetSideMenuShareUrl();
                    resetLoungeDataHelper();
                } else {
                    dismiss();
                }
            }
        });

        initNationDataList();
    }

    private void initiateChangeNation() {
        // The anonymous subclass supplies the outcome callbacks; initiateChangeNation on the last
        // line starts the switch with the chosen code.
        ServiceNationChanger serviceNationChanger = new ServiceNationChanger(getContext()) {
            @Override
            protected void onCompleteRelatedLogin() {
                mLoadingView.setVisibility(View.GONE);
                loadIntroContents();
                startMainActivity();
            }

            @Override
            protected void onUnRelatedLoginUrl(String nextUrl) {
                mLoadingView.setVisibility(View.GONE);
                dismiss();

                loadIntroContents();
                Intent intent = new Intent(SettingSiteSelectDialog.this.mContext, RelatedLoginActivity.class);
                intent.putExtra("nextUrl", nextUrl);
                SettingSiteSelectDialog.this.mContext.startActivity(intent);
            }

            @Override
            protected void onCompleteLogOut() {
                mLoadingView.setVisibility(View.GONE);
                loadIntroContents();
                startMainActivity();
            }

            @Override
            protected void onApplicationReady() {

            }

            @Override
            protected void onTimeOut() {
                mLoadingView.setVisibility(View.GONE);
                loadIntroContents();
                startMainActivity();
            }
        };
        serviceNationChanger.initiateChangeNation(mSelectedNationCd);
    }

    private void loadIntroContents() {
        // The completion callback does nothing, so callers start the next activity without waiting
        // for the intro contents to finish loading.
        IntroContentsDataHelper contentsDataHelper = new IntroContentsDataHelper(mContext) {
            @Override
            public void onContentsLoadFinish() {
            }
        };
        contentsDataHelper.loadIntroContents();
    }

    private void startMainActivity() {
        dismiss();
        Intent intent = new Intent(mContext, IntroBannerActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an IntroBannerActivity already in the task is brought
        // forward, the activities above it are finished, and it receives this intent instead of
        // being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isAppFinish", true);
        mContext.startActivity(intent);
    }

    private void resetSideMenuShareUrl() {
        // Storing an empty string clears the cached share info so it is not reused for the new
        // site.
        PreferenceLoginManager.getInstance(getContext()).setMainAffiliateShareInfo("");
    }

    private void resetLoungeDataHelper() {
        // Replaces the shared lounge data with an empty LoungeViewData so data from the old site
        // is not shown after the switch.
        LoungeDataHelper.getInstance().setLoungeViewData(new LoungeViewData());
    }

    private void initNationDataList() {
        ServiceNationType defaultServiceNation = DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext());
        mCurrentNationCd = defaultServiceNation.toString();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds an 18dp gap below every row.
                outRect.bottom = AppUtils.dipToPx(parent.getContext(), 18);
            }
        });

        mAdapter = new SiteSelectAdapter();
        recyclerView.setAdapter(mAdapter);


        // The seed list must exist before the request, because the callback falls back to it when
        // the server returns nothing.
        initLocaleNationList();
        setDefaultSite();
    }

    private void setDefaultSite() {
        mLoadingView.setVisibility(View.VISIBLE);
        // The loading view covers the list until the callback runs; errorMessage is not read, so a
        // failure just leaves the seeded list.
        GetSelectNationList.getInstance(mContext).getNationList((nationList, errorMessage) -> {
            mLoadingView.setVisibility(View.GONE);

            if (nationList != null && nationList.size() > 0) {
                mNationList = nationList;
            }

            setNationListOrderByDefaultSite(mCurrentNationCd);

            // Binding with the current code makes that row the highlighted selection until the
            // user taps another.
            mAdapter.bindData(mNationList, mCurrentNationCd);
            mAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Moves the entry matching the code to index 0, e.g. [SG, US, ID, MY] with "ID" becomes [ID,
     * SG, US, MY]; if nothing matches, the order is unchanged.
     */
    private void setNationListOrderByDefaultSite(String defaultNationCd) {
        for (NationInfoList.NationInfo nationInfo : mNationList) {
            if (nationInfo != null && nationInfo.getNationCode().equalsIgnoreCase(defaultNationCd)) {
                mNationList.remove(nationInfo);
                mNationList.add(0, nationInfo);
                // The break is required: continuing the for-each after remove and add would throw
                // ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * Supplies the four entries with localized names so the list has content before and without a
     * server response.
     */
    private void initLocaleNationList() {
        mNationList = new ArrayList<>();
        mNationList.add(new NationInfoList.NationInfo("SG", getString(R.string.site_sg)));
        mNationList.add(new NationInfoList.NationInfo("US", getString(R.string.site_us)));
        mNationList.add(new NationInfoList.NationInfo("ID", getString(R.string.site_id)));
        mNationList.add(new NationInfoList.NationInfo("MY", getString(R.string.site_my)));
    }

    private String getString(int resId) {
        return mContext.getString(resId);
    }

    @Override
    public void show() {
        // The dialog is shown only when containsTargetNation(ServiceNationType.QB) returns false;
        // otherwise calling show does nothing.
        if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            super.show();
        }
    }

    private class SiteSelectAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(getInflatedView(R.layout.item_nation_select, parent));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bindData(mNationList.get(position));
        }

        /**
         * Replaces both the list and the selection only for a non-empty list, so a null or empty
         * list leaves the current rows and highlight as they were.
         */
        public void bindData(ArrayList<NationInfoList.NationInfo> nationList, String selectedNationCd) {
            if (nationList != null && nationList.size() > 0) {
                mNationList = nationList;
                mSelectedNationCd = selectedNationCd;
            }
        }

        private View getInflatedView(int layoutResourceId, ViewGroup parent) {
            return LayoutInflater.from(mContext).inflate(layoutResourceId, parent, false);
        }

        @Override
        public int getItemCount() {
            return mNationList != null && mNationList.size() > 0 ? mNationList.size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }

            public void bindData(NationInfoList.NationInfo nationInfo) {
                if (nationInfo != null) {
                    String nationName = nationInfo.getNationName();
                    String nationCode = nationInfo.getNationCode();

                    ((TextView) ((FrameLayout) itemView).getChildAt(0)).setText(nationName);
                    itemView.setTag(nationCode);

                    if (!nationCode.equalsIgnoreCase(mSelectedNationCd)) {
                        setUnSelectedTextView(((FrameLayout) itemView), nationCode);
                    } else {
                        setSelectedTextView((FrameLayout) itemView, nationCode);
                    }

                    // A tap stores the code and rebinds every row, which moves the highlight from
                    // the old row to the new one.
                    itemView.setOnClickListener(v -> {
                        mSelectedNationCd = nationCode;
                        notifyDataSetChanged();
                    });
                }
            }
        }

        private void setSelectedTextView(FrameLayout view, String nationCode) {
            TextView textView = (TextView) view.getChildAt(0);
            textView.setCompoundDrawablesWithIntrinsicBounds(getDefaultIconRes(nationCode), 0, 0, 0);
            textView.setCompoundDrawablePadding(AppUtils.dipToPx(mContext, 18));
            // The selected row gets dark text and its flag's color filter is cleared, undoing the
            // dimming an unselected bind may have applied to this recycled view.
            textView.setTextColor(Color.parseColor("#222222"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

            if (textView.getCompoundDrawables() != null && textView.getCompoundDrawables()[0] != null) {
                textView.getCompoundDrawables()[0].clearColorFilter();
            }
        }

        private void setUnSelectedTextView(FrameLayout view, String nationCode) {
            view.setBackgroundColor(Color.WHITE);
            TextView textView = (TextView) view.getChildAt(0);
            textView.setCompoundDrawablePadding(AppUtils.dipToPx(mContext, 18));
            textView.setCompoundDrawablesWithIntrinsicBounds(getDefaultIconRes(nationCode), 0, 0, 0);

            textView.setTextColor(Color.parseColor("#999999"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

            // dim the flag icon of unselected sites
            if (textView.getCompoundDrawables() != null && textView.getCompoundDrawables()[0] != null) {
                // The filter paints white at alpha 0x77 (119 of 255, about 47%) with SRC_ATOP, so
                // only the icon's opaque pixels are lightened.
                textView.getCompoundDrawables()[0].setColorFilter(0x77FFFFFF, PorterDuff.Mode.SRC_ATOP);
            }
        }

        public String getSelectedNationCd() {
            return mSelectedNationCd;
        }

        /**
         * Matches codes ignoring case; "US" and any unknown code both get the global flag.
         */
        private int getDefaultIconRes(String nationCd) {
            if ("SG".equalsIgnoreCase(nationCd)) {
                return R.drawable.flg_nation_sg;
            } else if ("US".equalsIgnoreCase(nationCd)) {
                return R.drawable.flg_nation_global;
            } else if ("ID".equalsIgnoreCase(nationCd)) {
                return R.drawable.flg_nation_id;
            } else if ("MY".equalsIgnoreCase(nationCd)) {
                return R.drawable.flg_nation_my;
            }

            return R.drawable.flg_nation_global;
        }
    }
}
