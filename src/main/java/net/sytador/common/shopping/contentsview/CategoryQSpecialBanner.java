/*
 * Builds a "today's special" section: a looping pager that shows banners two per page, plus a
 * "current / total" counter. The constructor inflates the layout against the parent without
 * attaching it and starts hidden. setContentsData refills the shared itemList. On the first
 * non-empty call it also creates the inner adapter and page listener; later calls only notify that
 * adapter. Each page stacks a top banner and an optional bottom banner, and tapping a banner's
 * title or image opens its action URL through AppUtils.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;

public class CategoryQSpecialBanner implements HomeContents {

    private Context mContext;
    private View mQspecialView;

    private TextView mQspecialTitle;

    private LoopViewPager mLoopViewPager;
    private TextView       mPagerStateText; //  하단에 for pager's state

    private GroupQspecialPagerAdapter mAdapter;

    /**
     * Width-to-height ratio for each banner image. instantiateItem divides the usable screen width
     * by it.
     */
    private float ratio = 2.15f;

    /**
     * Handed to the adapter when it is first created. Later calls clear and refill this same list
     * object before notifying.
     */
    private ArrayList<BannerDataItem> itemList = new ArrayList<BannerDataItem>();

    Qoo10ImageLoader imageLoader;

    public CategoryQSpecialBanner(ViewGroup parentView, Context context) {
        this.imageLoader = CommApplication.getUniversalImageLoader();
        this.mContext = context;
        init(parentView);
    }

    private void init(ViewGroup parentView) {
        // The parent is given only for layout parameters; attachToRoot is false, so the caller
        // must add getContentsView() to the hierarchy itself.
        mQspecialView = LayoutInflater.from(mContext).inflate(R.layout.view_group_qspecial, parentView, false);

        mQspecialTitle = (TextView) mQspecialView.findViewById(R.id.title);
        mLoopViewPager = (LoopViewPager) mQspecialView.findViewById(R.id.group_qspecial_pager);
        mPagerStateText = (TextView) mQspecialView.findViewById(R.id.group_qspecial_navi);

        mQspecialView.setVisibility(View.GONE);
    }

    @Override
    public void init() {
        // Inflates a fresh parentless view and rebinds only the title. The pager and navigation
        // fields keep the views from the constructor's inflation.
        mQspecialView = LayoutInflater.from(mContext).inflate(R.layout.view_group_qspecial, null, false);

        mQspecialTitle = (TextView) mQspecialView.findViewById(R.id.title);

        mQspecialView.setVisibility(View.GONE);
    }

    /**
     * For position 2 and count 5 the text reads "3 / 5", with only the 5 bold. The counter is
     * hidden when there is one page or none.
     */
    private void setNavigationText(final int position, final int count) {
        String text1 = Integer.toString(position + 1);
        SpannableString text2 = new SpannableString(String.valueOf(count));
        text2.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text1 += " / ";

        mPagerStateText.setText(text1);
        mPagerStateText.append(text2);

        if (count > 1) {
            mPagerStateText.setVisibility(View.VISIBLE);
        } else {
            mPagerStateText.setVisibility(View.GONE);
        }
    }

    public void setContentsData(List<BannerDataItem> list) {
        // A null or empty list returns early and leaves title, items and visibility untouched.
        if (list == null || list.size() <= 0) {
            return;
        }

        // 제목 영역
        mQspecialTitle.setText(R.string.menu_todays_special);
        int textColor = mContext.getResources().getColor(R.color.group_category_title_color);
        mQspecialTitle.setTextColor(textColor);

        itemList.clear();
        itemList.addAll(list);

        // 따로 타이틀 영역으로 뺐기때문에 first item 삭제 처리
        if ((itemList.size() != 1) && (itemList.size() % 2 != 0)) {
            itemList.remove(0);
        }

        // Q Special 배너 영역
        if (mAdapter == null) {
            // maxCellCount 2 is what pairs the banners. instantiateItem places the top banner at
            // getFirstItemPosition(position) and the bottom one at the next index.
            mAdapter = new GroupQspecialPagerAdapter(mContext, itemList, 2);
            mLoopViewPager.setAdapter(mAdapter);
            mLoopViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The total shown comes from the adapter's count, not from itemList's size.
                    setNavigationText(position, mAdapter.getCount());
                }
            });

            // Picks a uniformly random starting page in [0, count) and sets the counter to match,
            // because no page-selected callback is relied on for the first page.
            int startPos = (new Random()).nextInt(mAdapter.getCount());
            mLoopViewPager.setCurrentItem(startPos);
            setNavigationText(startPos, mAdapter.getCount());
        } else {
            // The adapter keeps its reference to itemList, so it only needs a notification to pick
            // up the refilled contents.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View getContentsView() {
        return mQspecialView;
    }

    private void popupActivity(String linkUrl) {
        AppUtils.startActivityWithUrl(mContext, linkUrl);
    }

    public void hide() {
        mQspecialView.setVisibility(View.GONE);
    }

    @Override
    public void refreshContentsIndex() {

    }

    @Override
    public void loadContents() {

    }

    public class GroupQspecialPagerAdapter extends ViewPagerAdapter<BannerDataItem> {

        public GroupQspecialPagerAdapter(Context context, List<BannerDataItem> data, int maxCellCount) {
            super(context, data, maxCellCount);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a root, and added to the container before being returned, as
            // PagerAdapter expects.
            View layout = getInflater().inflate(R.layout.shopping_item_category_qspecial, null);

            TextView titleTopView = (TextView) layout.findViewById(R.id.item_title_top);
            ImageView imageTopView = (ImageView) layout.findViewById(R.id.banner_img_top);

            RelativeLayout bottomLayout = (RelativeLayout) layout.findViewById(R.id.group_bottom_special_layout);
            TextView titleBottomView = (TextView) layout.findViewById(R.id.item_title_bottom);
            ImageView imageBottomView = (ImageView) layout.findViewById(R.id.banner_img_bottom);

            // With a 1080 px wide screen and 3x density, 10 dp is 30 px, so (1080 − 30) / 2.15 =
            // 488.37, truncated to 488. The top and bottom images get the same height.
            int height = (int) ((getDispWidth()-AppUtils.dipToPx(getContext(), 10)) / ratio);
            ViewGroup.LayoutParams params = imageTopView.getLayoutParams(); 
            params.height = height;
            imageTopView.setLayoutParams(params);
            
            params = imageBottomView.getLayoutParams(); 
            params.height = height;
            imageBottomView.setLayoutParams(params);

            int tPos = getFirstItemPosition(position);
            setQspecialBanner(titleTopView, imageTopView, tPos);

            int bPos = tPos + 1;
            // When the last page has only one banner, the bottom half is hidden instead of
            // wrapping around.
            if (bPos < getOrgCount()) {
                setQspecialBanner(titleBottomView, imageBottomView, bPos);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }

            container.addView(layout);
            return layout;
        }

        private void setQspecialBanner(TextView titleView, ImageView imageView, final int position) {
            // Image loading is skipped for a null icon URL, but the title and click listener are
            // still set.
            if(getItem(position).getIconImage() != null){
                imageLoader.displayImage(mContext, getItem(position).getIconImage(), imageView, 
                        CommApplication.getUniversalDisplayImageOptions(), "Y".equals(getItem(position).getEtc10()));
            }
            titleView.setText(getItem(position).getTitle());

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is looked up by index when clicked, so the action comes from
                    // whatever the adapter holds at that index at tap time.
                    popupActivity(getItem(position).getAction());
                }
            };
            titleView.setOnClickListener(listener);
            imageView.setOnClickListener(listener);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        private int getDispWidth() {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            disp.getMetrics(outMetrics);
            return outMetrics.widthPixels;
        }
    }
}
