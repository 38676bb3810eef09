/*
 * Builds a grid of menu buttons, each an icon plus a label, from a list of MenuData, and opens a
 * shopping web screen for an item's action when either its icon or its label is tapped. bindData
 * rebuilds only when it receives a different list object. First setButtonList chooses and resets
 * the image and text views to use, adding inflated two-button lines when the list has more than
 * eight items. Then setButtonData fills those views by index from the same list. For lists longer
 * than eight, a navigation indicator is set up and kept in step with the horizontal scroll offset.
 * setContentsDirPath must be called before bindData for icons to load; otherwise a placeholder is
 * shown.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.data.MenuData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ContentImage;
import net.sytador.common.views.ScrollNavigationView;

public class TopMenuHolder extends MainBaseRecyclerViewAdapter<List<MenuData>> implements View.OnClickListener {
    /**
     * Number of fixed buttons (top_button0–7). Lists of up to half this number use only the first
     * four buttons, and longer lists beyond it add inflated lines.
     */
    private static final int MAX_PAGE_COUNT = 8;

    private ScrollNavigationView mNavigationView;
    private ArrayList<RelativeLayout> mItemLayoutList, mAddedItemLayoutList;

    private LinearLayout mRootLayout, mExpandLayout, mSecondLayout;
    private HorizontalScrollView mScrollView;
    private ArrayList<ImageView> buttonList;
    private ArrayList<TextView> mTopTextList;
    private List<MenuData> menuList;
    private int menuListSize = 0;
    private float pxDeviceWidth;
    /**
     * Widest horizontal scroll offset in px. bindData seeds it from the added line count, and the
     * scroll listener raises it whenever the strip scrolls further.
     */
    private float scrollWidth;
    /**
     * A quarter of the screen width in dp, used as the width of every button cell.
     */
    private int dipOneItemWidth;

    /**
     * Number of inflated two-button lines. It is only recalculated when the list has more than
     * four items.
     */
    private int addedLineCount;
    private float mScaleFactor;
    private String contentsDirPath;

    public TopMenuHolder(View itemView) {
        super(itemView);
        mScaleFactor = AppUtils.getScaleFactor(itemView.getContext());

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        pxDeviceWidth = displayMetrics.widthPixels;
        // Example: 1080 px at density 3 is 360 dp, so each cell is 90 dp wide; the cast drops any
        // fraction.
        dipOneItemWidth = (int) (pxDeviceWidth / displayMetrics.density / 4);

        init();
    }

    private void init() {
        buttonList = new ArrayList<>();
        mTopTextList = new ArrayList<>();

        mAddedItemLayoutList = new ArrayList<>();
        mItemLayoutList = new ArrayList<>();
        mItemLayoutList.add((RelativeLayout) itemView.findViewById(R.id.top_button_layout0));
        mItemLayoutList.add((RelativeLayout) itemView.findViewById(R.id.top_button_layout1));
        mItemLayoutList.add((RelativeLayout) itemView.findViewById(R.id.top_button_layout2));
        mItemLayoutList.add((RelativeLayout) itemView.findViewById(R.id.top_button_layout3));
        mItemLayoutList.add((RelativeLayout) itemView.findViewById(R.id.top_button_layout4));
        mItemLayoutList.add((RelativeLayout) itemView.findViewById(R.id.top_button_layout5));
        mItemLayoutList.add((RelativeLayout) itemView.findViewById(R.id.top_button_layout6));
        mItemLayoutList.add((RelativeLayout) itemView.findViewById(R.id.top_button_layout7));
        // Each fixed cell is a quarter of the screen wide and 100 dp tall.
        for (RelativeLayout item : mItemLayoutList)
            item.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dipToPx(getContext(), dipOneItemWidth), AppUtils.dipToPx(getContext(), 100.0F)));

        mScrollView = (HorizontalScrollView) itemView.findViewById(R.id.main_top_menu_view);
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            float scrollX = mScrollView.getScrollX();
            // Offset 0 is skipped, which also keeps scrollWidth from being a zero divisor. Raising
            // scrollWidth before dividing keeps the rate at 100 or below.
            if (scrollX > 0) {
                if (scrollX > scrollWidth)
                    scrollWidth = scrollX;

                if (mNavigationView != null)
                    mNavigationView.setPositionRate(scrollX / scrollWidth * 100);
            }
        });

        mRootLayout = (LinearLayout) itemView.findViewById(R.id.main_top_menu_root_layout);
        mExpandLayout = (LinearLayout) itemView.findViewById(R.id.main_top_menu_expand_layout);
        mSecondLayout = (LinearLayout) itemView.findViewById(R.id.second_layout);
        mNavigationView = (ScrollNavigationView) itemView.findViewById(R.id.main_top_menu_navigation);
    }

    public void setContentsDirPath(String contentsDirPath) {
        this.contentsDirPath = contentsDirPath;
    }

    @Override
    public void bindData(List<MenuData> menuData) {
        // Null or empty hides the whole menu but leaves menuList unchanged, so binding that same
        // list object again does not make it visible.
        if (menuData == null || menuData.size() == 0) {
            mRootLayout.setVisibility(android.view.View.GONE);
            return;
        }

        // Reference comparison: binding the same list object again skips all work, even if its
        // contents have changed.
        if (menuData != menuList) {
            mRootLayout.setVisibility(View.VISIBLE);
            menuList = menuData;
            menuListSize = menuList.size();
            setButtonList();
            setButtonData();

            if (menuListSize > MAX_PAGE_COUNT) {
                // With a 1080 px screen and 12 items (two added lines), this is 270 × 2 = 540 px.
                scrollWidth = (pxDeviceWidth / 4) * addedLineCount;
                // Three quarters of the added line count, clamped to 3..9. Two lines give 1.5,
                // raised to 3; six lines give 4.5; sixteen lines give 12, lowered to 9.
                float bgLength = 3 * addedLineCount / 4f;
                if (bgLength < 3)
                    bgLength = 3;
                else if (bgLength > 9)
                    bgLength = 9;

                mNavigationView.setVisibility(View.VISIBLE);
                mNavigationView.setScaleValue(12, 37);
                mNavigationView.setContentsSize((int) scrollWidth, (int) pxDeviceWidth);
                mNavigationView.setBgLengthByHandle(true, bgLength);
                mNavigationView.setPositionRate(0);
                // Brings the strip back to its start, matching the zero position rate just set.
                mScrollView.fullScroll(HorizontalScrollView.FOCUS_UP);
            } else {
                mNavigationView.setVisibility(android.view.View.GONE);
            }
        }
    }

    private void setButtonList() {
        // Four or fewer items use only buttons 0–3, with the second set hidden and any added lines
        // removed.
        if (menuListSize <= MAX_PAGE_COUNT / 2) {
            mSecondLayout.setVisibility(android.view.View.GONE);
            int addChildCount = mExpandLayout.getChildCount();
            // Keeps the expand layout's first child and drops lines inflated by an earlier bind.
            if (addChildCount > 1)
                mExpandLayout.removeViews(1, addChildCount - 1);
            buttonList.clear();
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button0));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button1));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button2));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button3));
            mTopTextList.clear();
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text0));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text1));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text2));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text3));
        } else {
            mSecondLayout.setVisibility(android.view.View.VISIBLE);
            buttonList.clear();
            // The order alternates buttons 0–3 with 4–7: menu index 0 goes to button 0, index 1 to
            // button 4, index 2 to button 1, and so on.
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button0));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button4));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button1));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button5));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button2));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button6));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button3));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button7));
            mTopTextList.clear();
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text0));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text4));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text1));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text5));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text2));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text6));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text3));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text7));

            // For more than eight items this is the overflow halved and rounded up. 11 items give
            // 3 / 2 = 1, plus 1 for the odd remainder, so 2 lines.
            addedLineCount = (menuListSize - MAX_PAGE_COUNT) / 2;
            if ((menuListSize - MAX_PAGE_COUNT) % 2 != 0)
                addedLineCount++;

            // Old lines are removed before inflating, so repeated binds do not stack them.
            int addChildCount = mExpandLayout.getChildCount();
            if (addChildCount > 1)
                mExpandLayout.removeViews(1, addChildCount - 1);

            if (addedLineCount > 0) {
                View addLine;
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int i = 0; i < addedLineCount; i++) {
                    // Inflated without a parent and then added to the expand layout. Each line
                    // appends two buttons and two labels after the fixed eight.
                    addLine = inflater.inflate(R.layout.view_main_top_menu_item_added, null);
                    setAddedButtonList(addLine);
                    mExpandLayout.addView(addLine);
                }
                mExpandLayout.requestLayout();
            }
        }
        // Each registered view starts hidden, with this holder as its click handler. setButtonData
        // then shows only the views that get a menu item.
        for (ImageView imageView : buttonList) {
            imageView.setVisibility(android.view.View.GONE);
            imageView.setOnClickListener(this);
        }
        for (TextView textView : mTopTextList) {
            textView.setVisibility(android.view.View.GONE);
            textView.setOnClickListener(this);
        }
    }

    private void setAddedButtonList(View view) {
        // Holds only the current line's two cells and is cleared on each call, since it is used
        // just to size them.
        mAddedItemLayoutList.clear();
        mAddedItemLayoutList.add((RelativeLayout) view.findViewById(R.id.top_button_layout0));
        mAddedItemLayoutList.add((RelativeLayout) view.findViewById(R.id.top_button_layout1));
        for (RelativeLayout item : mAddedItemLayoutList)
            item.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dipToPx(getContext(), dipOneItemWidth), AppUtils.dipToPx(getContext(), 100.0F)));

        // Looked up within the inflated line, so the repeated ids resolve to that line's own
        // views.
        buttonList.add((ImageView) view.findViewById(R.id.top_button0));
        buttonList.add((ImageView) view.findViewById(R.id.top_button1));
        mTopTextList.add((TextView) view.findViewById(R.id.top_text0));
        mTopTextList.add((TextView) view.findViewById(R.id.top_text1));
    }

    public void setButtonData() {
        TextView textItem;
        MenuData menuData;
        // Relies on buttonList having at least menuListSize entries: four for up to four items,
        // otherwise eight plus two per added line.
        for (int i = 0; i < menuListSize; i++) {
            ImageView imageView = buttonList.get(i);
            textItem = mTopTextList.get(i);
            menuData = menuList.get(i);

            imageView.setVisibility(View.VISIBLE);
            textItem.setVisibility(View.VISIBLE);
            // The image and the label carry the same action tag, so tapping either one opens the
            // same page.
            imageView.setTag(menuData.getAction());
            textItem.setTag(menuData.getAction());
            textItem.setText(menuData.getTitle());

            String imgUrl = menuData.getIconImage();
            // The icon is loaded through ContentImage only when both the URL and the contents
            // directory are set, and the callback sets the scaled bitmap. Otherwise the loading
            // placeholder is shown.
            if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(contentsDirPath)) {
                ContentImage appImage = new ContentImage();
                appImage.loadImage(contentsDirPath, imgUrl, (bitmap) -> {
                    imageView.setImageDrawable(AppUtils.getScaledDrawable(itemView.getContext(), bitmap, mScaleFactor));
                });
            } else {
                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.loading_l));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Views without a String tag are ignored.
        if (view.getTag() != null && view.getTag() instanceof String) {
            String action = (String) view.getTag();
            startShoppingWebActivity(view.getContext(), action);
        }
    }

}
