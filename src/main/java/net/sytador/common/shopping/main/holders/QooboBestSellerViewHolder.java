/*
 * Shows a horizontally scrolling product strip with an icon and a title. It is fed either by a
 * related-items list or by four best-seller lists split by gender and an age group. Each bindData
 * overload stores its lists, or hides the section when they are empty, and then
 * initBestSellerLayout picks the mode from the listener's API params type. With "GOODS" it shows
 * the related items with no selector; with any other type it shows four selector tabs and calls
 * initSelector. initSelector picks a tab from the stored login's gender and age group, and
 * changeSelector restyles the tabs and hands the matching list to the adapter.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.QooboBestSellerAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.QooboApiParams;
import net.sytador.common.jsonentity.QooboBestSellerItemList;
import net.sytador.common.jsonentity.QooboRelationItemList;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.FlingRecyclerView;
import net.sytador.common.views.QooboListener;

public class QooboBestSellerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Touch-down coordinates, kept between events so each move can be compared with where the
     * gesture began.
     */
    private float oldX = 0;
    private float oldY = 0;
    private Context mContext;
    private QooboListener listener;
    private QooboApiParams mApiParams;
    private QooboBestSellerItemList mBestSellerData;
    private QooboRelationItemList mRelationData;
    private QooboBestSellerAdapter mAdapter;
    private ImageView mBestImageView;
    private TextView mBestTitleView;
    private LinearLayout mSelectorLayout;
    /**
     * The three selector lists are parallel: index 0 to 3 matches the tab whose click calls
     * changeSelector(0..3), and changeSelector walks all three using the text list's size.
     */
    private List<TextView> mSelectorTextList;
    private List<ImageView> mSelectorImageList;
    private List<View> mSelectorUnderlineList;
    private FlingRecyclerView mBestSellerRecyclerView;

    /**
     * Best-seller lists copied from the last bindData(QooboBestSellerItemList); changeSelector
     * maps tab 0 to mMaleUnderItemList, 1 to mMaleOverItemList, 2 to mFemaleUnderItemList and any
     * other index to mFemaleOverItemList.
     */
    private List<SytadorSearchAPIResult> mMaleUnderItemList;
    private List<SytadorSearchAPIResult> mMaleOverItemList;
    private List<SytadorSearchAPIResult> mFemaleUnderItemList;
    private List<SytadorSearchAPIResult> mFemaleOverItemList;
    /**
     * Related items from the last bindData(QooboRelationItemList); only initBestSellerLayout's
     * GOODS branch passes them to the adapter.
     */
    private List<SytadorSearchAPIResult> mRelationItemList;


    public QooboBestSellerViewHolder(View convertView, Context context, QooboListener qooboListener) {
        super(convertView);
        mContext = context;
        listener = qooboListener;
        // Read once here; both the constructor's mode check and initBestSellerLayout use this
        // snapshot.
        mApiParams = qooboListener.getApiParam();
        mBestImageView = (ImageView) convertView.findViewById(R.id.qoobo_bsimg);
        mBestTitleView = (TextView) convertView.findViewById(R.id.qoobo_bestseller_title);

        mSelectorLayout = (LinearLayout) convertView.findViewById(R.id.qoobo_selector_layout);
        mSelectorTextList = new ArrayList<>();
        mSelectorTextList.add((TextView) convertView.findViewById(R.id.qoobo_selector_text1));
        mSelectorTextList.add((TextView) convertView.findViewById(R.id.qoobo_selector_text2));
        mSelectorTextList.add((TextView) convertView.findViewById(R.id.qoobo_selector_text3));
        mSelectorTextList.add((TextView) convertView.findViewById(R.id.qoobo_selector_text4));
        mSelectorImageList = new ArrayList<>();
        mSelectorImageList.add((ImageView) convertView.findViewById(R.id.qoobo_selector_img1));
        mSelectorImageList.add((ImageView) convertView.findViewById(R.id.qoobo_selector_img2));
        mSelectorImageList.add((ImageView) convertView.findViewById(R.id.qoobo_selector_img3));
        mSelectorImageList.add((ImageView) convertView.findViewById(R.id.qoobo_selector_img4));
        mSelectorUnderlineList = new ArrayList<>();
        mSelectorUnderlineList.add(convertView.findViewById(R.id.qoobo_selector_underline1));
        mSelectorUnderlineList.add(convertView.findViewById(R.id.qoobo_selector_underline2));
        mSelectorUnderlineList.add(convertView.findViewById(R.id.qoobo_selector_underline3));
        mSelectorUnderlineList.add(convertView.findViewById(R.id.qoobo_selector_underline4));
        convertView.findViewById(R.id.qoobo_selector1).setOnClickListener(v -> changeSelector(0));
        convertView.findViewById(R.id.qoobo_selector2).setOnClickListener(v -> changeSelector(1));
        convertView.findViewById(R.id.qoobo_selector3).setOnClickListener(v -> changeSelector(2));
        convertView.findViewById(R.id.qoobo_selector4).setOnClickListener(v -> changeSelector(3));

        mBestSellerRecyclerView = (FlingRecyclerView) convertView.findViewById(R.id.qoobo_best_recycler_view);
        // Passes a horizontal fling factor of 0.6 to the custom list view.
        mBestSellerRecyclerView.setFlingSpeedX(0.6f);
        mBestSellerRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // 봇과 리스트뷰 스와이프 간섭 이슈 대응
        mBestSellerRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        oldX = e.getX();
                        oldY = e.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE :{
                        // A move counts as a horizontal swipe when its x travel since the down
                        // event exceeds its y travel, for example dx 30 against dy 10. The view
                        // two levels above the list is then told not to intercept, so the rest of
                        // the gesture stays in the list.
                        if(Math.abs(e.getX() - oldX) > Math.abs(e.getY() - oldY)) {
                            rv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        break;
                    }
                }
                // Returning false never claims the gesture in this listener, so the RecyclerView
                // keeps handling its own scrolling.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        mAdapter = new QooboBestSellerAdapter(mContext, qooboListener);
        mBestSellerRecyclerView.setAdapter(mAdapter);

        // In GOODS mode the tabs are styled right away; no list reaches the adapter yet, because
        // changeSelector only binds once best-seller data is stored.
        if (mApiParams != null && mApiParams.getType().equals("GOODS")) {

            initSelector();
        }
    }


    public void bindData(QooboRelationItemList relationData) {
        // An absent or empty related list hides the whole section with GONE so it takes no space,
        // and any earlier stored data stays as it was.
        if (relationData == null || relationData.getRealtionItemList() == null || relationData.getRealtionItemList().size() == 0) {
            mBestImageView.setVisibility(View.GONE);
            mBestTitleView.setVisibility(View.GONE);
            mSelectorLayout.setVisibility(View.GONE);
            mBestSellerRecyclerView.setVisibility(View.GONE);
            return;
        }

        // Selector layout visibility is left to initBestSellerLayout.
        changeViewVisible(true);
        mRelationData = relationData;
        mRelationItemList = relationData.getRealtionItemList();

        initBestSellerLayout();

    }

    public void bindData(QooboBestSellerItemList bestSellerData) {
        // The section is hidden only when all four lists are null or empty; one non-empty list is
        // enough to show it, and tabs whose lists are empty stay selectable.
        if (bestSellerData == null || ((bestSellerData.getMaleUnderAgeThirtyList() == null || bestSellerData.getMaleUnderAgeThirtyList().size() == 0)
                && (bestSellerData.getMaleOverAgeThirtyList() == null || bestSellerData.getMaleOverAgeThirtyList().size() == 0)
                && (bestSellerData.getFemaleUnderAgeThirtyList() == null || bestSellerData.getFemaleUnderAgeThirtyList().size() == 0)
                && (bestSellerData.getFemaleOverAgeThirtyList() == null || bestSellerData.getFemaleOverAgeThirtyList().size() == 0))
                ) {
            mBestImageView.setVisibility(View.GONE);
            mBestTitleView.setVisibility(View.GONE);
            mSelectorLayout.setVisibility(View.GONE);
            mBestSellerRecyclerView.setVisibility(View.GONE);
            return;
        }

        // Shown here first, but initBestSellerLayout hides it again in GOODS mode.
        mSelectorLayout.setVisibility(View.VISIBLE);
        changeViewVisible(true);
        mBestSellerData = bestSellerData;
        mMaleUnderItemList = bestSellerData.getMaleUnderAgeThirtyList();
        mMaleOverItemList = bestSellerData.getMaleOverAgeThirtyList();
        mFemaleUnderItemList = bestSellerData.getFemaleUnderAgeThirtyList();
        mFemaleOverItemList = bestSellerData.getFemaleOverAgeThirtyList();

        initBestSellerLayout();

    }

    public void initBestSellerLayout(){
        // GOODS mode starts from the best-seller icon and title, then switches to the
        // related-items ones when the stored relation data says so. Only the related list reaches
        // the adapter, so best-seller data bound in this mode is not shown.
        if (mApiParams != null && mApiParams.getType().equals("GOODS")) {

            mBestImageView.setImageResource(R.drawable.shopping_qbo_bsimg);
            mBestTitleView.setText(R.string.qoobo_bestseller);

            mSelectorLayout.setVisibility(View.GONE);

            if (mRelationData != null && mRelationData.getRelationItemsYn()) {

                mBestImageView.setImageResource(R.drawable.shopping_qbo_rsimg);
                mBestTitleView.setText(R.string.qoobo_related_items);
            }
            // Binding is skipped for an empty related list, so the adapter keeps its previous
            // items.
            if (mRelationItemList != null && mRelationItemList.size() > 0 && mAdapter != null) {
                mAdapter.bindData(mRelationItemList);
                mAdapter.notifyDataSetChanged();
            }

        } else {
            mBestImageView.setImageResource(R.drawable.shopping_qbo_bsimg);
            mBestTitleView.setText(R.string.qoobo_bestseller);
            // Other types show the tabs and pick the default tab, which also binds that tab's
            // list.
            mSelectorLayout.setVisibility(View.VISIBLE);

            initSelector();
        }
    }

    public void initSelector() {
        // Default tab: gender "M" with age group "U30" (case ignored) gives 0, and "M" with any
        // other group gives 1. Any other gender gives 2 with "U30" and 3 otherwise, and with no
        // stored login the tab is 3.
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue();
        if (loginInfoData != null) {
            if ("M".equals(loginInfoData.getGender())) {
                if ("U30".equalsIgnoreCase(loginInfoData.getMemberAgeGroup())) {
                    changeSelector(0);
                } else {
                    changeSelector(1);
                }
            } else {
                if ("U30".equalsIgnoreCase(loginInfoData.getMemberAgeGroup())) {
                    changeSelector(2);
                } else {
                    changeSelector(3);
                }
            }
        } else {
            changeSelector(3);
        }
    }

    private void changeSelector(int n) {
        // Resets to the first item so a newly chosen list starts at its beginning.
        mBestSellerRecyclerView.scrollToPosition(0);
        for (int i = 0; i < mSelectorTextList.size(); i++) {
            if (i == n) {
                mSelectorUnderlineList.get(i).setVisibility(View.VISIBLE);
                mSelectorTextList.get(i).setTextAppearance(mContext, R.style.qooboSelectorSelected);

                // Even tabs (0, 2) use the down icon and odd tabs (1, 3) the up icon, in a
                // selected or a normal variant.
                if (i % 2 == 0) {
                    mSelectorImageList.get(i).setImageResource(R.drawable.qoobo_downicon_s);
                } else {
                    mSelectorImageList.get(i).setImageResource(R.drawable.qoobo_upicon_s);
                }
            } else {
                mSelectorUnderlineList.get(i).setVisibility(View.INVISIBLE);
                mSelectorTextList.get(i).setTextAppearance(mContext, R.style.qooboSelectorNonSelected);

                if (i % 2 == 0) {
                    mSelectorImageList.get(i).setImageResource(R.drawable.qoobo_downicon_n);
                } else {
                    mSelectorImageList.get(i).setImageResource(R.drawable.qoobo_upicon_n);
                }
            }
        }

        // Without stored best-seller data only the tab styling changes, as happens for the
        // constructor's call.
        if (mBestSellerData != null && mAdapter != null) {

            switch (n) {
                case 0: {
                    mAdapter.bindData(mMaleUnderItemList);
                    break;
                }
                case 1: {
                    mAdapter.bindData(mMaleOverItemList);
                    break;
                }
                case 2: {
                    mAdapter.bindData(mFemaleUnderItemList);
                    break;
                }
                // Any index above 2 falls to the female-over list, matching initSelector's
                // fallback of 3.
                default: {
                    mAdapter.bindData(mFemaleOverItemList);
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Makes the list visible first, since an earlier hide could have left it INVISIBLE or GONE.
     */
    public void scrollToPosition(int pos) {
        mBestSellerRecyclerView.setVisibility(View.VISIBLE);
        mBestSellerRecyclerView.scrollToPosition(pos);
    }

    /**
     * Toggles only the icon, title and list. Hiding uses INVISIBLE, so the section keeps its
     * space, unlike the GONE used for empty data, and the selector layout is never touched here.
     */
    public void changeViewVisible(boolean isVisible) {
        if (isVisible) {
            mBestImageView.setVisibility(View.VISIBLE);
            mBestTitleView.setVisibility(View.VISIBLE);

            mBestSellerRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mBestImageView.setVisibility(View.INVISIBLE);
            mBestTitleView.setVisibility(View.INVISIBLE);

            mBestSellerRecyclerView.setVisibility(View.INVISIBLE);
        }
    }
}
