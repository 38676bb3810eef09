/*
 * Builds a horizontally scrolling row of country tabs, each showing a country name and a bold red
 * result count, and keeps one tab highlighted. bindData clears the row and sets the shared
 * mTabWidth. It then calls addTabInfo once per tab, and addTabInfo adds each measured tab width to
 * addTabWidth. changeCurrentTabState then highlights the tab matching a tag and scrolls toward it,
 * and visibleArrow uses addTabWidth to decide whether the left and right gradient images show.
 * Touching the scroll view or clicking a tab updates the same state again, and a click also
 * reports the tab's category name to the SearchListener.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.database.DefaultDataManager;

public class GlobalTabHolder extends ViewHolder {
    private static final String ALL = "All";    // All = 해외 - 통합검색
    private static final String ALL_ITEMS = "ALL_ITEMS";  // 한국 - 통합 검색

    private NationHashMap nationMap;
    private SearchListener mListener;

    private LinearLayout tabLayout;
    private HorizontalScrollView scrollView;
    private ImageView leftImage;
    private ImageView rightImage;

    /**
     * Minimum width in pixels of every tab, set by bindData before any tab is added.
     * changeCurrentTabState also uses it as the step when estimating a tab's scroll offset.
     */
    private int mTabWidth;
    private int DEFAULT_TAB_WIDTH = 80; // 탭아이템 기본 사이즈 80dp
    /**
     * Sum of the measured widths of the tabs added since the last bindData; visibleArrow compares
     * it with the screen width.
     */
    private int addTabWidth = 0;

    /**
     * Inflates the row without attaching it to the parent, which only supplies layout params, and
     * stores viewType as the root view's tag.
     */
    public static GlobalTabHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_tab_global, parent, false);
        itemView.setTag(viewType);
        return new GlobalTabHolder(itemView, listener);
    }

    private GlobalTabHolder(View itemView, SearchListener listener) {
        super(itemView);
        mListener = listener;
        scrollView = (HorizontalScrollView) itemView.findViewById(R.id.tab_scroll_layout);
        tabLayout = (LinearLayout) itemView.findViewById(R.id.tab_inner_layout);

        leftImage = (ImageView) itemView.findViewById(R.id.gradation_left);
        rightImage = (ImageView) itemView.findViewById(R.id.gradation_right);

        // Recomputes both gradients on every touch event from the current scroll position. The
        // left one hides within 70px of the start, and the right one hides within 60px of the end.
        // For example, with a 1000px row in a 400px scroll view the maximum scroll is 600, so at
        // scrollX 545 (> 540) the right gradient hides. Returning false lets the scroll view still
        // handle the touch and scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int currentX = scrollView.getScrollX(); // 현재 스크롤 위치

                int width = tabLayout.getWidth();  // 스크롤이 포함된 전체 Width
                int scrollWidth = scrollView.getWidth();    // 스크롤만 포함된 Width

                if (currentX < 70) {
                    leftImage.setVisibility(View.GONE);
                } else {
                    leftImage.setVisibility(View.VISIBLE);
                }

                if (currentX > (width - scrollWidth - 60)) {
                    rightImage.setVisibility(View.GONE);
                } else {
                    rightImage.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        nationMap = NationHashMap.getInstance();
    }

    /**
     * An empty or null list produces one synthetic all-items tab. A list of one or two entries
     * uses half-screen tabs with the arrows forced off, and a longer list uses fixed 80dp tabs.
     */
    public void bindData(List<CategorySearchResult> globalList, String globalTag, int allCount) {
        tabLayout.removeAllViews();

        // 탭 아이템 개수에 따라 width 다르게 계산
        boolean visibilityArrow = true;
        if (globalList != null && globalList.size() > 0) {

            if (globalList.size() > 2) {
                mTabWidth = AppUtils.dipToPx(itemView.getContext(), DEFAULT_TAB_WIDTH);

            } else {
                // 탭아이템 width = (전체 디스플레이 width / 2) 로 설정
                mTabWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
                mTabWidth /= 2;

                visibilityArrow = false;
            }

            addTabWidth = 0;

            // Both gradients start visible here; visibleArrow at the end of bindData sets their
            // final state.
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);

            for (CategorySearchResult item : globalList) {
                // Null entries and entries with a count of zero or less get no tab. If every entry
                // is skipped, the row stays empty and changeCurrentTabState highlights nothing.
                if (item != null && item.getResultCount() > 0) {
                    addTabInfo(item);
                }
            }

        } else {
            // mTabWidth is not recomputed on this path, so the single tab keeps the minimum width
            // from the previous bind, or 0 before any.
            addTabWidth = 0;
            CategorySearchResult emptyItem = new CategorySearchResult();
            emptyItem.setCategoryCode(ALL_ITEMS);
            emptyItem.setCategoryName(itemView.getContext().getString(R.string.search_all_items));
            emptyItem.setResultCount(allCount);

            addTabInfo(emptyItem);
        }

        // 현재 검색 탭 설정
        changeCurrentTabState(globalTag);

        // left, right arrow visible 처리
        visibleArrow(visibilityArrow);
    }

    /**
     * The gradients can show only when the tabs together are wider than the screen and the caller
     * allowed arrows; otherwise both are hidden. It uses the same 70px and 60px thresholds as the
     * touch listener.
     */
    private void visibleArrow(boolean visibilityArrow) {
        if (addTabWidth > itemView.getContext().getResources().getDisplayMetrics().widthPixels
                && visibilityArrow) {
            int currentX = scrollView.getScrollX();

            if (currentX < 70) {
                leftImage.setVisibility(View.GONE);
            } else {
                leftImage.setVisibility(View.VISIBLE);
            }

            // Before the first layout these widths are 0, and the right gradient then keeps the
            // visibility set earlier in bindData.
            if (tabLayout.getWidth() != 0 && scrollView.getWidth() != 0) {
                if (currentX > (tabLayout.getWidth() - scrollView.getWidth() - 60)) {
                    rightImage.setVisibility(View.GONE);

                } else {
                    rightImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            leftImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the title in order: the nation map entry for the category code (skipped for
     * ALL_ITEMS), then the category name if that is empty, then the domestic-shipping string when
     * the code equals the service nation's enum name.
     */
    public void addTabInfo(CategorySearchResult tabItem) {
        String countryName = "";
        if (!tabItem.getCategoryCode().equals(ALL_ITEMS)) {
            countryName = nationMap.get(tabItem.getCategoryCode());
        }

        if (TextUtils.isEmpty(countryName)) {
            countryName = tabItem.getCategoryName();
        }

        // 국내일 경우 예외처리
        String nationCode = DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext()).name();
        if (nationCode.equals(tabItem.getCategoryCode())) {
            countryName = getContext().getString(R.string.shipping_domestic);
        }

        int itemCount = tabItem.getResultCount();

        // Inflated with no parent, so the layout params are set by hand. The minimum width keeps
        // short titles at least mTabWidth wide.
        View tabInfoView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_keyword_sub_tab, null, false);
        tabInfoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tabInfoView.setMinimumWidth(mTabWidth);

        TextView tabTitleView = (TextView) tabInfoView.findViewById(R.id.tab_title);
        TextView tabCountView = (TextView) tabInfoView.findViewById(R.id.tab_count);

        tabTitleView.setText(countryName);
        // Uses grouping separators, so 12345 becomes "(12,345)". Spans from index 1 to length - 1
        // color and bold only the digits and leave the parentheses plain.
        String countString = String.format("(%,d)", itemCount);

        Spannable spannableString = new SpannableStringBuilder(countString);
        spannableString.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.shopping_theme_color_red)),
                1, countString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1, countString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tabCountView.setText(spannableString);

        // The tag is the category name, not the code. The listener receives it, and
        // changeCurrentTabState matches against it.
        tabInfoView.setTag(tabItem.getCategoryName());
        tabInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && v.getTag() != null) {
                    String tag = (String) v.getTag();
                    mListener.onChangeGlobalShippingNation(tag);
                    changeCurrentTabState(tag);
                }
            }
        });

        // measure(0, 0) passes UNSPECIFIED for both dimensions, giving the tab's natural width
        // (never below mTabWidth) before it is laid out.
        tabInfoView.measure(0, 0);
        addTabWidth += tabInfoView.getMeasuredWidth();
        tabLayout.addView(tabInfoView);
    }

    /**
     * A null or empty tag counts as "All". Any child tag containing "korea" in any case is
     * normalized to "Korea". A tab matches on equality or when the lowercased input contains its
     * lowercased tag, so "Korea/Domestic" selects the "Korea" tab. Every matching tab is
     * highlighted, and the last match decides the scroll.
     */
    public void changeCurrentTabState(String tag) {
        int selectIndex = 0;
        int scrollX = 0;
        boolean isFind = false;
        if (tabLayout.getChildCount() > 0) {
            String inputTag = "All";
            if (!TextUtils.isEmpty(tag)) {
                inputTag = tag;
            }

            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                View tabInfoView = tabLayout.getChildAt(i);

                String itemTag = "All";
                if (tabInfoView.getTag() != null) {
                    itemTag = (String) tabInfoView.getTag();
                }

                // korea / korea-domestic 일 경우 동일하게 처리
                if (itemTag.toLowerCase().contains("korea")) {
                    itemTag = "Korea";
                }

                // 현재 선택된 국가 탭과 tag가 같거나 '/' 로 구분하였을때 포함되는 텍스트(korea - korea/domestic)인 경우 포함되도록 처리
                if (inputTag.equals(itemTag) || inputTag.toLowerCase().contains(itemTag.toLowerCase())) {
                    selectIndex = i;
                    isFind = true;

                    // The offset assumes every tab is mTabWidth wide. Subtracting one tab below
                    // leaves the selected tab second from the left: index 3 with 240px tabs gives
                    // scrollX 720 and leftPos 480. Indexes 0 and 1 give leftPos of 0 or less, so
                    // no scroll happens.
                    scrollX = selectIndex * mTabWidth;
                    tabInfoView.findViewById(R.id.img_selectbar).setVisibility(View.VISIBLE);
                    ((TextView) tabInfoView.findViewById(R.id.tab_title)).setTypeface(null, Typeface.BOLD);

                } else {
                    tabInfoView.findViewById(R.id.img_selectbar).setVisibility(View.INVISIBLE);
                    ((TextView) tabInfoView.findViewById(R.id.tab_title)).setTypeface(null, Typeface.NORMAL);
                }
            }

            // ALL 탭 선택처리 - 데이터 없는 경우
            if (!isFind) {
                tabLayout.getChildAt(0).findViewById(R.id.img_selectbar).setVisibility(View.VISIBLE);
                ((TextView) tabLayout.getChildAt(0).findViewById(R.id.tab_title)).setTypeface(null, Typeface.BOLD);

                // With no match the first tab is highlighted, and scrollX equals mTabWidth, so
                // leftPos is 0 and the view does not scroll.
                scrollX = mTabWidth;
            }
        }

        final int leftPos = scrollX - mTabWidth;
        // Posted so the scroll runs after the newly added tabs have been laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (leftPos > 0) {
                    scrollView.smoothScrollTo(leftPos, 0);
                }
            }
        });
    }

    /**
     * Reads the width in pixels of the default display through the WindowManager.
     */
    protected int getDispWidth() { // 화면 가로 해상도
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels;
    }
}
