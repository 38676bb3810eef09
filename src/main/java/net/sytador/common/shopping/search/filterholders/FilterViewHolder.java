/*
 * Base holder for a filter section. It finds a header with a title, a value text and an arrow, and
 * offers setters for their text, color and open state. It forwards search, filter type and price
 * changes to a ChangeFilterListener set through setListeners. Subclasses add their own contents
 * and use these helpers, such as setTitleText.
 */
package net.sytador.common.shopping.search.filterholders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

public class FilterViewHolder extends BaseRecyclerViewHolder {
    private RelativeLayout mTitleView;
    private TextView mTitleTextView;
    private TextView mTitleValueView;
    private ImageView mBtnClose;

    private ChangeFilterListener mFilterListener;
    private boolean visible;

    public FilterViewHolder(View itemView) {
        super(itemView);
        init();
    }

    /**
     * The layout must contain title_view with title_text, value_text and arrow_image inside it.
     * Without title_view this method throws on the null lookup result.
     */
    private void init() {
        mTitleView = (RelativeLayout) findViewById(R.id.title_view);
        mTitleTextView = (TextView) mTitleView.findViewById(R.id.title_text);
        mTitleValueView = (TextView) mTitleView.findViewById(R.id.value_text);
        mBtnClose = (ImageView) mTitleView.findViewById(R.id.arrow_image);
    }

    public void setListeners(ChangeFilterListener listener) {
        mFilterListener = listener;
    }

    /**
     * A null or empty title is ignored, so the previous text stays instead of being cleared.
     * setTitleValue follows the same rule.
     */
    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title))
            mTitleTextView.setText(title);
    }

    public void setTitleValue(String title) {
        if (!TextUtils.isEmpty(title))
            mTitleValueView.setText(title);
    }

    public void setChangeValueText() {
        mTitleValueView.setTextColor(Color.parseColor("#ff3f48"));
    }

    public void setDefaultValueText() {
        mTitleValueView.setTextColor(Color.parseColor("#575757"));
    }

    /**
     * true shows the close drawable and false the open one. The stored flag is read only here.
     */
    public void setOpenContentView(boolean visible) {
        this.visible = visible;
        if (this.visible) {
            mBtnClose.setBackgroundResource(R.drawable.btn_search_filter_close);
        } else {
            mBtnClose.setBackgroundResource(R.drawable.btn_search_filter_open);
        }
    }

    /**
     * Does nothing when no listener has been set.
     */
    protected void onChangedSearchResult(String keyword) {
        if (mFilterListener != null) {
            mFilterListener.changeSearchResult(keyword);
        }
    }

    /**
     * This method and setChangePriceValue call the listener without a null check, so setListeners
     * must run before either of them.
     */
    public void setChangeFilterType(boolean[] filterType) {
        mFilterListener.changeFilterType(filterType);
    }

    public void setChangePriceValue(String startValue, String endValue) {
        mFilterListener.changePriceValue(startValue, endValue);
    }

    /**
     * Receives changes from filter sections: a new keyword, the filter type flags, a price range
     * as start and end strings, or a position to scroll to.
     */
    public interface ChangeFilterListener {
        public void changeSearchResult(String keyword);

        public void changeFilterType(boolean[] filterType);

        public void changePriceValue(String startValue, String endValue);

        public void scrollTop(int position);
    }
}
