/*
 * Shows a search keyword beside a looping, paged image gallery. bindData sets the keyword with its
 * width capped at 140dp and shows the left or the right label depending on the app language. It
 * then attaches a new adapter and page navigator for a new list, or refreshes the existing adapter
 * for the same list. Image clicks in the adapter are forwarded to the SearchListener's
 * onImageClick.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.adapter.SearchImagesForAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

public class ImagesForKeywordHolder extends ViewHolder {
    private TextView mLeftTextView;
    private TextView mRightTextVeiw;
    private TextView mKeywordTextView;
    private LoopViewPager mViewPager;
    private GalleryNavigator mNavigator;
    private SearchImagesForAdapter mAdapter;
    private List<MobileAppContents> mDataList;

    private SearchListener mListener;

    public static ImagesForKeywordHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_images_search_layout, parent, false);
        itemView.setTag(viewType);
        return new ImagesForKeywordHolder(itemView, listener);
    }

    public ImagesForKeywordHolder(View itemView, SearchListener listener) {
        super(itemView);

        mLeftTextView = (TextView) itemView.findViewById(R.id.left_text);
        mRightTextVeiw = (TextView) itemView.findViewById(R.id.right_text);
        mKeywordTextView = (TextView) itemView.findViewById(R.id.keyword_text);

        mViewPager = (LoopViewPager) itemView.findViewById(R.id.view_pager);
        mNavigator = (GalleryNavigator) itemView.findViewById(R.id.navi_view);

        mListener = listener;
    }

    public void bindData(List<MobileAppContents> dataList, String keyword) {

        if (!TextUtils.isEmpty(keyword)) {
            // setWidth from an earlier bind fixes both the minimum and maximum width, so both are
            // reset before the new keyword is measured.
            mKeywordTextView.setMinWidth(0);
            mKeywordTextView.setMaxWidth(Integer.MAX_VALUE);
            mKeywordTextView.setText(keyword);
            // Posted so the check runs after layout, when the measured width is known. Only
            // keywords wider than 140dp get a fixed width.
            mKeywordTextView.post(new Runnable() {
                @Override
                public void run() {
                    if (mKeywordTextView.getMeasuredWidth() > AppUtils.dipToPx(getContext(), 140f)) {
                        mKeywordTextView.setWidth(AppUtils.dipToPx(getContext(), 140f));
                    }
                }
            });

            String languageCode = DefaultDataManager.getInstance(getContext()).getLanguageType();
            // Korean and Japanese show only the right label, and every other language shows only
            // the left one. An empty keyword leaves the text and both labels as the previous bind
            // left them.
            if (languageCode.equals("ko") || languageCode.equals("ja")) {
                mLeftTextView.setVisibility(View.GONE);
                mRightTextVeiw.setVisibility(View.VISIBLE);

            } else {
                mLeftTextView.setVisibility(View.VISIBLE);
                mRightTextVeiw.setVisibility(View.GONE);
            }
        }

        // A null or empty list leaves the pager and its adapter unchanged.
        if (dataList != null && dataList.size() > 0) {
            // The adapter is built again when a different list is passed. Binding the same list
            // again only asks it to refresh.
            if (mAdapter == null || mDataList != dataList) {
                mDataList = dataList;
                // The anonymous subclass forwards image clicks to the listener when one is set.
                mAdapter = new SearchImagesForAdapter(getContext(), dataList, 5) {
                    @Override
                    public void onClickImage(String url) {
                        if (mListener != null) {
                            mListener.onImageClick(url);
                        }
                    }
                };

                mViewPager.setAdapter(mAdapter);
                // The navigator is attached after each new adapter.
                mViewPager.setPageNavigation(mNavigator);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
