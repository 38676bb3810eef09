/*
 * Shows the current search filters as a scrolling row of removable chip buttons. bindData has
 * HistoryTag rebuild its tag map from the SearchInfo, then adds one button per entry in the map's
 * order and scrolls to the last one. Clicking a chip asks the host context, when it is a
 * SearchFilter, to remove that filter type and value. The reset button asks it to remove all of
 * them and clears the HistoryTag map.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sytador.common.R;
import net.sytador.common.shopping.search.HistoryTag;
import net.sytador.common.shopping.search.HistoryTagType;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.utils.NationHashMap;

public class HistoryTagHolder extends ViewHolder {
    private HorizontalScrollView mScrollView;
    private LinearLayout mTagLayout;
    private NationHashMap mNationMap;
    private HistoryTag mHistoryTag;

    /**
     * tagType is passed straight to the HistoryTag that holds this row's tag state.
     */
    public static HistoryTagHolder newInstance(ViewGroup parent, int viewType, int tagType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_tag, parent, false);
        itemView.setTag(viewType);
        return new HistoryTagHolder(itemView, tagType);
    }

    private HistoryTagHolder(View itemView, int tagType) {
        super(itemView);

        mScrollView = (HorizontalScrollView) itemView.findViewById(R.id.tag_scroll);
        mTagLayout = (LinearLayout) itemView.findViewById(R.id.tag_layout);

        mHistoryTag = new HistoryTag(tagType);

        mNationMap = NationHashMap.getInstance();

        ImageButton reset = (ImageButton) itemView.findViewById(R.id.reset_tag_btn);
        // The host is notified only when the context implements SearchFilter, but the local tag
        // map is cleared in every case.
        reset.setOnClickListener(resetView -> {
            if (getContext() instanceof SearchFilter) {
                ((SearchFilter) getContext()).removeHistoryTag(HistoryTagType.RESET, "");
            }

            mHistoryTag.clearMap();
        });
    }

    public void bindData(SearchInfo searchInfo) {
        mTagLayout.removeAllViews();
        mHistoryTag.changeTag(getContext(), searchInfo);

        LinkedHashMap<Integer, String> tagMap = mHistoryTag.getCurrentTagMap();
        if (tagMap != null && tagMap.size() > 0) {

            for (Map.Entry<Integer, String> map : tagMap.entrySet()) {
                View view = getTagView(map.getKey(), map.getValue(), searchInfo);
                if (view != null) {
                    mTagLayout.addView(view);

                    // Read after addView, because the button is inflated without a parent and gets
                    // LinearLayout params only when it is added. The margin spaces each chip from
                    // the one before it.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    if (params != null) {
                        params.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.offset5);
                    }
                }
            }

            // 마지막 태그가 보이도록 끝까지 스크롤
            mScrollView.post(() -> mScrollView.scrollTo(mTagLayout.getWidth(), 0));
        }
    }

    /**
     * The two shipping types get a formatted text label. The flag types get only a left icon and
     * keep the button text from the layout. Any other type shows either a property name or the raw
     * value. Every chip gets the same right-hand remove icon.
     */
    private View getTagView(int type, String value, SearchInfo searchInfo) {
        int iconId = 0;

        Button view = (Button) LayoutInflater.from(getContext()).inflate( R.layout.view_search_tag_button, null, false);

        switch (type) {
        case HistoryTagType.SHIP_TO:
            // The nation map is tried first, and getMultiTitle is the fallback when it has no name
            // for the value.
            String currentTag = mNationMap.get(value);
            if (TextUtils.isEmpty(currentTag)) {
                currentTag = mNationMap.getMultiTitle(itemView.getContext(), value);
            }
            view.setText(String.format(getContext().getResources().getString(R.string.search_history_to), ""
                    + currentTag));
            break;
        case HistoryTagType.SHIPPING_FROM:
            String currentTag2 = mNationMap.get(value);
            if (TextUtils.isEmpty(currentTag2)) {
                currentTag2 = mNationMap.getMultiTitle(itemView.getContext(), value);
            }

            // The shipping-from label passes the resolved name through getMultiTitle once more
            // before formatting it.
            String returnTitle = mNationMap.getMultiTitle(itemView.getContext(), currentTag2);
            view.setText(String.format(getContext().getResources().getString(R.string.search_history_from), ""
                    + returnTitle));
            break;
        case HistoryTagType.COUPON:
            iconId = R.drawable.search_tag_coupon;
            break;
        case HistoryTagType.DEAL:
            iconId = R.drawable.search_tag_deal;
            break;
        case HistoryTagType.E_TICKET:
            iconId = R.drawable.search_tag_eticket;
            break;
        case HistoryTagType.DELEVERY_FREE:
            iconId = R.drawable.search_tag_free;
            break;
        case HistoryTagType.QS:
            iconId = R.drawable.search_tag_qsicon;
            break;
        case HistoryTagType.QPRIME:
            iconId = R.drawable.search_tag_qprime;
            break;
        case HistoryTagType.STORE_PICKUP:
            iconId = R.drawable.search_tag_storepickup;
            break;
        case HistoryTagType.QX:
            iconId = R.drawable.search_tag_quick;
            break;
        default:
            // 상세 속성 태그는 속성 번호로 이름을 찾아 표시
            if (type >= HistoryTagType.CLASSIFICATION && type < HistoryTagType.RESET) {
                int idx = searchInfo.getClassPropertyNoList().indexOf(value);
                view.setText(searchInfo.getClassPropertyNameList().get(idx));
            } else {
                view.setText(value);
            }

            break;
        }

        // An iconId of 0 means no left drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, R.drawable.btn_search_history, 0);

        view.setOnClickListener(tagView -> {
            if (getContext() instanceof SearchFilter) {
                ((SearchFilter) getContext()).removeHistoryTag(type, value);

                // The removal is always reported, but the last remaining chip stays in the row
                // until the next bindData.
                int count = mTagLayout.getChildCount();
                if (count > 1) {
                    mTagLayout.removeView(view);
                }
            }
        });

        return view;
    }
}
