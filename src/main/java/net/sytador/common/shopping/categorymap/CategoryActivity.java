/*
 * Screen listing all categories, with one button per category group and a two-column grid showing
 * the chosen group through CategoryAdapter. Category content comes from ContentsManager, and
 * updateView turns it into group buttons and picks which group to show. That group comes from a
 * category code in the "cate" extra (with "group" above -1) or, failing that, from the group
 * number in SELECTED_GROUP. The fold flag is shared with the adapter: the fold button toggles it
 * and hands it over, and the adapter reports changes back through FoldEventListener. A scroll
 * listener keeps a running scroll total to show or hide the scroll-to-top button.
 */
package net.sytador.common.shopping.categorymap;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.databinding.BtnCategoryGroupBinding;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * ALL CATEGORY
 *
 */
public class CategoryActivity extends EventBusActivity implements PageWritable, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private CategoryAdapter mAdapter;

    private LinearLayout mGroupLayout;

    private Button mFoldBtn;
    private ImageButton mCloseBtn;

    private ImageButton mScrollTopBtn;

    /**
     * True means folded. It is passed to the adapter in setData and chooses the fold button's
     * label.
     */
    private boolean isFoldState = true;

    /**
     * Scale applied to the group icons when they are turned into drawables.
     */
    private float mScaleFactor;

    /**
     * Compared with each group's getGrNumber in updateView; defaults to 1 when the extra is
     * absent.
     */
    private int mSelectedGroupNum;

    // 스크롤 위치
    private int mScrollPointer = 0;

    /**
     * Set when updateView finds the requested category code. It stops the default group from being
     * chosen and tells the adapter to highlight that category.
     */
    private boolean isSelectedItem = false;

    public static String SELECTED_GROUP = "selected_group";

    /**
     * Category preselection runs only when this is above -1 and selectCategory is non-null; the
     * group itself is found by searching for the code.
     */
    private int selectGroup = -1;
    private String selectCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_map);

        mScaleFactor = AppUtils.getScaleFactor(this);

        mSelectedGroupNum = getIntent().getIntExtra(SELECTED_GROUP, 1);

        // 2단
        mRecyclerView = findViewById(R.id.category_recycler);
        // Two columns stacked vertically. The same manager is handed to the adapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        // A null animator means adapter updates redraw items without change animations.
        mRecyclerView.setItemAnimator(null);

        // The callback only updates the flag and the label; it does not push data back to the
        // adapter.
        mAdapter = new CategoryAdapter(gridLayoutManager, new FoldEventListener() {
            @Override
            public void onChange(boolean isFoldState) {
                changeFoldState(isFoldState);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new ItemDecoration());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 스크롤이 끝에 닿으면 숨기고, 리스트 높이 이상 스크롤되면 맨 위로 버튼 표시
                mScrollPointer += dy;

                // At the very end the button is hidden first. With range 3000, extent 1000 and
                // offset 2000, it is hidden even if the total is past the list height. Otherwise,
                // with height 1000, a total of 1200 shows it and 800 hides it.
                if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                    mScrollTopBtn.setVisibility(View.VISIBLE);
                } else if (mScrollPointer < mRecyclerView.getHeight()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                }
            }
        });

        mFoldBtn = findViewById(R.id.fold_btn);
        mCloseBtn = findViewById(R.id.close_btn);
        mFoldBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        mGroupLayout = findViewById(R.id.group_btn_layout);

        mScrollTopBtn = findViewById(R.id.scroll_top_button);
        mScrollTopBtn.setOnClickListener(this);


        if (getIntent().hasExtra("group")) {
            selectGroup = getIntent().getIntExtra("group", -1);
        }

        if (getIntent().hasExtra("cate")) {
            selectCategory = getIntent().getStringExtra("cate");
        }

        loadCategory();
    }

    private void loadCategory() {
        try {
            // The result is applied only when the content is non-null and non-empty; an empty
            // result leaves the screen unchanged, and a thrown exception is only printed.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsMainCategory5", "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isSuccess, int statusCode, ContentsLoadData loadData, T contents) {
                    ContentsMainCategoryDataList dataList = (ContentsMainCategoryDataList) contents;
                    if (dataList != null && dataList.size() > 0) {
                        // The contents directory is later prefixed to each group's image names in
                        // makeGroupBtn.
                        updateView(dataList, loadData.getContentsDir());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateView(List<ContentsMainCategoryDataList.GroupData> groupDataList, String localDir) {
        if (groupDataList == null || groupDataList.size() == 0) {
            return;
        }

        // Clears existing buttons so that a second load does not add duplicates.
        mGroupLayout.removeAllViews();

        int position = 0;

        View selectedView = null;

        // Reset before each search so that an earlier match does not carry over.
        isSelectedItem = false;

        // The search checks every group. On a match it opens the parent gdlc entry, marks the gdmc
        // entry, and records the group's index. The break leaves only the gdmc loop, so a later
        // match in another group also gets marked and its index replaces position.
        if (selectGroup > -1 && selectCategory != null) {

            for (ContentsMainCategoryDataList.GroupData groupData : groupDataList) {
                if (groupData == null || groupData.getGdlcList() == null || groupData.getGdlcList().size() <= 0) {
                    continue;
                }

                for (ContentsMainCategoryDataList.GdlcData lmcData : groupData.getGdlcList()) {
                    if (lmcData.getGdmcList() != null && lmcData.getGdmcList().size() > 0) {
                        for (ContentsMainCategoryDataList.GdmcData mData : lmcData.getGdmcList()) {
                            // getGdmcCode is called with equals, so each code must be non-null.
                            if (mData.getGdmcCode().equals(selectCategory)) {
                                lmcData.setGrOpen(true);
                                mData.setSelected(true);

                                // The index counts every list entry, including null groups.
                                position = groupDataList.indexOf(groupData);

                                isSelectedItem = true;
                                break;
                            }
                        }
                    }
                }
            }


        }

        for (ContentsMainCategoryDataList.GroupData group : groupDataList) {
            if (group == null) {
                continue;
            }

            View button = makeGroupBtn(group, localDir);
            // 기본 선택 그룹 체크
            if (group.getGrNumber() == mSelectedGroupNum && !isSelectedItem) {
                position = groupDataList.indexOf(group);
                selectedView = button;

            }

            mGroupLayout.addView(button);
            ((LinearLayout.LayoutParams) button.getLayoutParams()).weight = 1;
        }

        // Reached when a category was preselected or no group matched the number; position then
        // defaults to 0. The child index lines up with the list index only when no null group
        // comes before it, because null groups get no button.
        if (selectedView == null) {
            selectedView = mGroupLayout.getChildAt(position);
        }


        updateList(selectedView, groupDataList.get(position), true);
    }

    private View makeGroupBtn(final ContentsMainCategoryDataList.GroupData groupData, final String localDir) {
        final BtnCategoryGroupBinding btnBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.btn_category_group, null, false);
        btnBinding.setGroup(groupData);
        btnBinding.setAct(this);

        String unselectedImage = groupData.getGrImage();
        // Falls back to the normal image when getGrImage2 is empty.
        String selectedImage = !TextUtils.isEmpty(groupData.getGrImage2()) ? groupData.getGrImage2() : groupData.getGrImage();

        LocalImageTask task = new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                super.onResultDelivery(bitmaps);
                // bitmaps[0] is the normal image and bitmaps[1] the selected one; the second is
                // used for both the second and third arguments of getDrawableSelecter.
                Drawable unselected = AppUtils.getScaledDrawable(getApplicationContext(), bitmaps[0], mScaleFactor);
                Drawable middle = AppUtils.getScaledDrawable(getApplicationContext(), bitmaps[1], mScaleFactor);
                btnBinding.groupIcon.setCompoundDrawablesWithIntrinsicBounds(null, AppUtils.getDrawableSelecter(unselected, middle, middle), null, null);
            }
        };
        // The paths are plain concatenations of localDir and the image name.
        task.getBitmaps(localDir + unselectedImage, localDir + selectedImage);
        // 7 dp is converted to pixels for the gap between the icon and the text.
        btnBinding.groupIcon.setCompoundDrawablePadding(AppUtils.dipToPx(getApplicationContext(), 7));
        // The icon view is what updateView adds to the group layout and later marks as selected.
        return btnBinding.groupIcon;
    }

    public void updateList(View btn, ContentsMainCategoryDataList.GroupData groupData, boolean isAutoSelected) {
        if (mAdapter != null) {
            // The adapter highlights the preselected category only when one was found and this
            // call comes with isAutoSelected true.
            if (isSelectedItem && isAutoSelected) {
                mAdapter.setSelectCategory(true);
            } else {
                mAdapter.setSelectCategory(false);
            }
            // The adapter receives the fold flag as it is before the reset to folded at the end of
            // this method.
            mAdapter.setData(groupData, isFoldState);
        }

        // A null button skips the selection update, the scroll to the top, and the reset of the
        // scroll total.
        if (btn != null) {
            int number = mGroupLayout.getChildCount();
            if (number > 0) {
                for (int i = 0; i < number; i++) {
                    View view = mGroupLayout.getChildAt(i);
                    view.setSelected(false);
                }
            }

            btn.setSelected(true);

            mRecyclerView.scrollToPosition(0);

            mScrollPointer = 0;
        }

        // Every list update ends with the fold flag true and the label showing the unfold action.
        changeFoldState(true);
    }

    private void changeFoldState(boolean fold) {
        isFoldState = fold;
        // The label names the action the button will do next, not the current state.
        mFoldBtn.setText(isFoldState ? R.string.unfold_all : R.string.fold_all);
    }

    @Override
    public void onClick(View v) {
        if (v == mFoldBtn) {
            changeFoldState(!isFoldState);
            if (mAdapter != null) {
                // Null is passed in place of group data, so only the new fold state is handed to
                // the adapter here.
                mAdapter.setData(null, isFoldState);
            }
        } else if (v == mCloseBtn) {
            finish();
        } else if (v == mScrollTopBtn) {
            // Stopping first keeps a running fling from carrying the list away from the top.
            mRecyclerView.stopScroll();
            mRecyclerView.scrollToPosition(0);
            mScrollPointer = 0;
        }
    }

    /**
     * Lets the adapter report fold changes so the button label stays in step.
     */
    public interface FoldEventListener {
        /**
         * onChange
         */
        void onChange(boolean isFoldState);
    }

    @Override
    public View getPageContainer() {
        return findViewById(R.id.rootLayout);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.main_all_categories);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A screen capture is saved whenever the activity is paused.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    public void recodeReferer(boolean isClearTracking) {
        // Records a CATEGORY referer; when clearing is requested, the stored tracking data is also
        // reset to two empty strings.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.CATEGORY);
        if (isClearTracking) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData("", "");
        }
    }

    @Override
    public String getPageUri() {
        // Fixed URI that identifies this page.
        return "qoo10://category";
    }
}
