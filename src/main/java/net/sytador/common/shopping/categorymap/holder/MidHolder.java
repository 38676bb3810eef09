/*
 * Binds one mid-level category row into a TextView and turns a tap on it into navigation. bindData
 * sets the label and colour from the item's GdmcData, or uses a fixed all-items label when that
 * data is null, and wires the click to startActivity. startActivity packs the group, gdlc and gdmc
 * codes and names into a SearchInfo and opens SearchCategoryActivity with it. If the item carries
 * a connection URL, that URL is opened instead. A touch listener bolds the text while the row is
 * pressed.
 */
package net.sytador.common.shopping.categorymap.holder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.categorymap.MidInfo;
import net.sytador.common.shopping.search.BaseViewHolder;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.utils.AppUtils;

public class MidHolder extends BaseViewHolder<MidInfo> {

    /**
     * Inflates with attachToRoot false so the RecyclerView can attach the row itself.
     */
    public static MidHolder newInstance(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_mid, parent, false);
        return new MidHolder(itemView);
    }

    /**
     * The item view is cast to TextView both here in the touch listener and in bindData, so the
     * root of the inflated layout must be a TextView.
     */
    private MidHolder(View itemView) {
        super(itemView);

        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((TextView) v).setTypeface(null, Typeface.BOLD);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ((TextView) v).setTypeface(null, Typeface.NORMAL);
                }
                // Returning false leaves the event unconsumed, so the click listener set in
                // bindData still fires after the press styling.
                return false;
            }
        });
    }

    @Override
    public void bindData(final MidInfo midInfo) {
        if (midInfo == null) return;
        TextView textView = (TextView) itemView;

        ContentsMainCategoryDataList.GdmcData gdmcData = midInfo.getGdmcData();
        if (gdmcData != null) {
            textView.setText(gdmcData.getGdmcName());

            // The selected flag is cleared as soon as it is drawn, so the dark bold style shows on
            // this bind only. A later rebind of the same data draws the normal grey style.
            if (gdmcData.isSelected()) {
                gdmcData.setSelected(false);
                textView.setTextColor(Color.parseColor("#484848"));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                textView.setTextColor(Color.parseColor("#858585"));
                textView.setTypeface(Typeface.DEFAULT);
            }
        } else {
            // 전체 상품 보기
            textView.setText(itemView.getResources().getString(R.string.search_all_items));
        }

        // A new listener is set on every bind so that a recycled view opens the item it now shows.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(midInfo);
            }
        });
    }

    /**
     * 전체 상품 보기 클릭시에는 parameter [중(gdlcCode)]를 사용하고
     * 그 외에는 중,소분류 모두 사용
     *
     * @param midInfo
     */
    public void startActivity(MidInfo midInfo) {
        String smallGdmcCode = "";
        String smallName = "";
        ContentsMainCategoryDataList.GdmcData gdmcData = midInfo.getGdmcData();
        if (gdmcData != null) {
            smallGdmcCode = gdmcData.getGdmcCode();
            smallName = gdmcData.getGdmcName();
        }
        // With no GdmcData the gdmc slot stays empty: group "1" and gdlc "A" give codes
        // {"1","A","",""} and names {groupName, gdlcName, "", ""}. When a gdmc name is present,
        // the group-name slot is left empty instead.
        String[] parameters = {midInfo.getGroupNumber(), midInfo.getGdlcCode(), smallGdmcCode, ""};
        // 대분류, 중분류, 소분류, SortType
        String[] names;
        if (!TextUtils.isEmpty(smallName)) {
            names = new String[]{"", midInfo.getGdlcName(), smallName, ""};
        } else {
            names = new String[]{midInfo.getGroupName(), midInfo.getGdlcName(), "", ""};
        }

        SearchInfo searchInfo = new SearchInfo(parameters, names);

        // A non-empty connUrl takes precedence, and in that case the SearchInfo built above is not
        // used.
        if (TextUtils.isEmpty(midInfo.getConnUrl())) {
            Intent intent = new Intent(itemView.getContext(), SearchCategoryActivity.class);
            intent.putExtra("searchHistory", searchInfo);
            itemView.getContext().startActivity(intent);
        } else {
            String url = midInfo.getConnUrl();
            AppUtils.startActivityWithUrl(itemView.getContext(), url);
        }
    }
}
