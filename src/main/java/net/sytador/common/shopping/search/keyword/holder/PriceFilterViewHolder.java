/*
 * Drives a price-range slider in a search result list and sends the picked range to the host
 * activity, which acts as a SearchFilter. setPriceRange loads the price steps for the app's
 * currency into an inner RangeAdapter, labels the start and two middle marks, and places both
 * thumbs from the current search bounds. While a thumb is dragged the host is told to show a price
 * bubble; when values change, the indices are kept in currentMin and currentMax and, after a
 * one-second delay, turned into prices and passed to onChangePrice. A one-time layout listener
 * spaces the middle labels at one and two thirds of the bar.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.views.search.RangeSeekBar;

public class PriceFilterViewHolder extends ViewHolder {

    /**
     * Taken from the view's context, which must implement SearchFilter or the cast in
     * initPriceSeekBar throws ClassCastException.
     */
    private SearchFilter mSearchFilter;
    private RangeSeekBar priceSeekBar;

    private TextView startPrice;
    private TextView midPrice1;
    private TextView midPrice2;

    /**
     * Bound to the constructing thread's looper; the seek bar and the delayed price report both
     * post to it.
     */
    private Handler priceSeekBarHandler = new Handler();
    private RangeAdapter rangeAdapter;

    /**
     * Thumb positions as indices into the RangeAdapter list, not prices; setPriceRange seeds them
     * and every value change overwrites them.
     */
    private int currentMin;
    private int currentMax;

    private static final int TYPE_LEFT = 0; // 왼쪽 요금슬라이드.
    private static final int TYPE_CENTER = 1; // 가운데.
    private static final int TYPE_RIGHT = 2; // 오른쪽.

    /**
     * Side of the bar last touched, handed to visiblePriceInfo with the price.
     */
    private int type;

    public static PriceFilterViewHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_price_slider, parent, false);
        view.setTag(viewType);
        return new PriceFilterViewHolder(view);
    }

    private PriceFilterViewHolder(View view) {
        super(view);
        initPriceSeekBar();
    }

    private void initPriceSeekBar() {
        mSearchFilter = (SearchFilter) getContext();
        priceSeekBar = (RangeSeekBar) itemView.findViewById(R.id.rangeSeekBar);
        priceSeekBar.setNotifyWhileDragging(false);
        priceSeekBar.setRequestHandler(priceSeekBarHandler);
        priceSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue) {
                if (mSearchFilter != null) {
                    mSearchFilter.invisiblePriceInfo();
                }

                // min == max일 경우, 가격을 설정해 준다때문에 Max 값의 가장 마지막 부분을 클릭한다든가, 최소 부분을 클릭할 경우... 그떄의 가격을 인식을 못하여 +1, -1의 가격을 안 구해와서 발생 한다. 이 경우를 처리
                if (minValue == maxValue) {
                    // Both thumbs on one index would give an empty range, so they are pulled one
                    // step apart. If the min thumb moved, it drops one below: with currentMin 3
                    // and both thumbs now at 7, min becomes 6. If min did not move, max is pushed
                    // one above: both at 3 with currentMin 3 gives max 4.
                    if (currentMin != minValue) {
                        currentMin = minValue - 1;
                        currentMax = maxValue;

                        bar.setSelectedMinValue(currentMin);
                    } else {
                        currentMin = minValue;
                        currentMax = maxValue + 1;

                        bar.setSelectedMaxValue(currentMax);
                    }
                } else {
                    currentMin = minValue;
                    currentMax = maxValue;
                }

                // Each change posts a report one second later; the runnable reads currentMin and
                // currentMax when it runs, so it sends the latest indices rather than those of
                // this change.
                priceSeekBarHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rangeAdapter != null && mSearchFilter != null) {
                            mSearchFilter.onChangePrice(getValue(currentMin), getValue(currentMax));
                        }
                    }

                    // Maps an index to the price string for onChangePrice: 0 (the start step) or
                    // -1 (an index past the list) becomes an empty string, leaving that bound
                    // open. Example: list [0, 10, 20] with thumbs at 0 and 3 reports "" and "".
                    private String getValue(int index) {
                        int value = rangeAdapter.getItem(index);
                        if (value == 0 || value == -1)
                            return "";
                        else
                            return value + "";
                    }
                }, 1000);
            }

            @Override
            public void onRangeSeekBarValuesChanging(Point point, int pos) {
                // Indices 0 to 4 count as left, 5 to 10 as center and 11 up as right, matching the
                // middle labels at indices 5 and 10.
                if (pos < 5) {
                    type = TYPE_LEFT;
                } else if (pos >= 5 && pos <= 10) {
                    type = TYPE_CENTER;
                } else {
                    type = TYPE_RIGHT;
                }

                if (mSearchFilter != null) {
                    int price = rangeAdapter.getItem(pos);
                    mSearchFilter.visiblePriceInfo(point, price, type);
                }

            }
        });

        startPrice = (TextView) itemView.findViewById(R.id.startPrice);
        midPrice1 = (TextView) itemView.findViewById(R.id.midPrice1);
        midPrice2 = (TextView) itemView.findViewById(R.id.midPrice2);

        setSeekBarPriceText();
    }

    private void setSeekBarPriceText() {
        priceSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Free width is the bar width less the end label width, split into thirds.
                // Example: a 900 px bar with a 60 px end label gives 840, so space is 280 and the
                // labels sit at 280 and 560 px.
                int margin = ((priceSeekBar.getWidth() - itemView.findViewById(R.id.endPrice).getWidth()));

                int space = margin / 3;
                // If widths are still zero on this pass, the margins keep their previous values.
                if (space > 0) {
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) midPrice1.getLayoutParams();
                    params1.leftMargin = space;
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) midPrice2.getLayoutParams();
                    params2.leftMargin = space * 2;
                }
                midPrice1.requestLayout();
                midPrice2.requestLayout();

                // Removed after the first call so the labels are placed once; the older
                // removeGlobalOnLayoutListener name serves releases before Jelly Bean.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    priceSeekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    // noinspection deprecation
                    priceSeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Does nothing on a null list. When a search bound is empty, negative or not one of the listed
     * prices, its thumb goes to the matching end of the range.
     */
    public void setPriceRange(List<SearchResultData.SearchDetailPriceRangeInfo> priceRangeInfos, String searchMinPrice, String searchMaxPrice) {
        if (priceRangeInfos == null) {
            return;
        }

        // The start label shows zero in the current currency with a ".00" ending removed.
        String price = PriceUtils.getCurrencyPrice(getContext(), 0.0).replace(".00", "");
        startPrice.setText(price);
        String currentCurrencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
        final int MIN_INT = 0;

        SearchResultData.SearchDetailPriceRangeInfo details = null;
        // Only the first entry whose currency equals the app's currency code is used, and null
        // entries are skipped; with no match the adapter and thumbs stay as they were.
        for (SearchResultData.SearchDetailPriceRangeInfo detailInfo : priceRangeInfos) {
            if (detailInfo != null && currentCurrencyCode.equals(detailInfo.getCurrency())) {
                details = detailInfo;
                break;
            }
        }

        List<Integer> priceList = null;
        if (details != null) {
            rangeAdapter = new RangeAdapter(details);

            priceSeekBar.setAdapter(rangeAdapter);
            priceList = details.getPriceList();
        }

        // The middle labels read indices 5 and 10, so at least 11 steps are needed; shorter lists
        // keep their previous labels and thumbs. Indices here count the 0 step the adapter may
        // prepend.
        if (priceList != null && priceList.size() > 10) {
            String mid1Value = PriceUtils.getCurrencyPrice(getContext(), String.valueOf(rangeAdapter.getItem(5)));
            String mid2Value = PriceUtils.getCurrencyPrice(getContext(), String.valueOf(rangeAdapter.getItem(10)));

            midPrice1.setText(mid1Value);
            midPrice2.setText(mid2Value);
            priceSeekBar.resetValue();

            // SeekBar - 최소 금액
            if (!TextUtils.isEmpty(searchMinPrice)) {
                int value = QMathUtils.parseInt(searchMinPrice);
                // Only a price that is exactly one of the steps is selected by index; a value
                // between steps falls back to the range end.
                if (value >= MIN_INT && priceList.contains(value)) {
                    int index = rangeAdapter.getIndexOf(value);
                    priceSeekBar.setSelectedMinValue(index);
                } else
                    priceSeekBar.setSelectedMinValue(rangeAdapter.getMinRangeValue());
            } else {
                priceSeekBar.setSelectedMinValue(rangeAdapter.getMinRangeValue());
            }

            // SeekBar - 최대 금액
            if (!TextUtils.isEmpty(searchMaxPrice)) {
                int value = QMathUtils.parseInt(searchMaxPrice);
                if (value >= MIN_INT && priceList.contains(value)) {
                    int index = rangeAdapter.getIndexOf(value);
                    priceSeekBar.setSelectedMaxValue(index);
                } else
                    priceSeekBar.setSelectedMaxValue(rangeAdapter.getMaxRangeValue());
            } else {
                priceSeekBar.setSelectedMaxValue(rangeAdapter.getMaxRangeValue());
            }
        }

        // Synced from the bar so the first min == max check compares against the thumbs actually
        // placed.
        currentMin = priceSeekBar.getSelectedMinValue();
        currentMax = priceSeekBar.getSelectedMaxValue();
    }

    /**
     * Serves the price list to the seek bar by index, with the max range value set one past the
     * last price.
     */
    private final class RangeAdapter implements RangeSeekBar.RangeAdapter {
        private List<Integer> mRangeData;
        private final int MIN_INT = 0;

        public RangeAdapter(SearchResultData.SearchDetailPriceRangeInfo details) {
            if (details != null && details.getPriceList() != null) {
                mRangeData = details.getPriceList();

                // 디폴트 금액
                if (mRangeData != null && mRangeData.size() > 0) {
                    // Puts a 0 step at index 0 so the leftmost thumb means no lower bound; the
                    // insert is made on the list returned by getPriceList.
                    if (!mRangeData.get(0).equals(0)) {
                        mRangeData.add(0, 0);
                    }
                }
            }
        }

        @Override
        public boolean hasRangeSteps() {
            return false;
        }

        @Override
        public int getMinRangeValue() {
            return 0;
        }

        /**
         * The list size is one past the last valid index; getItem answers -1 there, which getValue
         * turns into an open upper bound.
         */
        @Override
        public int getMaxRangeValue() {
            if (mRangeData == null) {
                return 0;
            }
            return mRangeData.size();
        }

        @Override
        public int getRangeStep(int pos) {
            return pos;
        }

        @Override
        public int getRangeStepsCount() {
            if (mRangeData == null) {
                return 0;
            }
            return mRangeData.size();
        }

        /**
         * Returns -1 for any index at or past the list size.
         */
        public int getItem(int pos) {
            if (pos >= mRangeData.size()) {
                return -1;
            }
            return mRangeData.get(pos);
        }

        /**
         * First index of the price, or -1 if absent; callers check contains first.
         */
        public int getIndexOf(int value) {
            return mRangeData.indexOf(value);
        }

    }
}
