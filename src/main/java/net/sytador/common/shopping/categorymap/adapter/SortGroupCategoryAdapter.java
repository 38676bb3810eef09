/*
 * Backs a list of category rows in which the entries of a second, dummy list come first and the
 * regular data entries follow in one index range. Rows whose code is "dummy" in any letter case
 * are drawn red and open their own connect URL. Other rows show a multi-language name in dark grey
 * and open a category page built from the site URL, the category code and the group number. Both
 * tap paths go through startWebActivity into ShoppingWebActivity using the constructor's context.
 * Recycled row views are reused through a tag-held ViewHolder, so every bind must set or clear
 * text and listener.
 */
package net.sytador.common.shopping.categorymap.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class SortGroupCategoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<ContentsMainCategoryDataList.GdlcData> mDataList;
    private List<ContentsMainCategoryDataList.GdlcData> mDummyList;

    /**
     * Compared with the lowercased row code, so "DUMMY" and "Dummy" are treated as dummy rows too.
     */
    private String dummyCode = "dummy";

    public SortGroupCategoryAdapter(Context context, List<ContentsMainCategoryDataList.GdlcData> dataList, List<ContentsMainCategoryDataList.GdlcData> gdlcDummyList) {
        mContext = context;
        mDataList = dataList;
        mDummyList = gdlcDummyList;
    }

    @Override
    public int getCount() {
        // Each list counts only when non-null and non-empty. For example, 3 dummy rows plus 12
        // data rows gives 15, and a null data list with 3 dummy rows gives 3.
        if(mDataList != null && mDataList.size() > 0) {
            if(mDummyList != null && mDummyList.size() > 0) {
                return mDataList.size() + mDummyList.size();
            } else {
                return mDataList.size();
            }
        } else {
            if(mDummyList != null && mDummyList.size() > 0) {
                return mDummyList.size();
            }
        }

        return 0;
    }

    @Override
    public ContentsMainCategoryDataList.GdlcData getItem(int position) {
        // Positions 0 to dummySize-1 map to the dummy list, and later positions are shifted back
        // by dummySize. With 3 dummy rows, position 5 reads data index 2. Null comes back when no
        // non-empty list covers the position.
        if(mDummyList != null && mDummyList.size() > 0) {
            if(position <= mDummyList.size() -1) {
                return mDummyList.get(position);
            } else {
                if(mDataList != null && mDataList.size() > 0) {
                    return mDataList.get(position - mDummyList.size());
                }
            }
        } else {
            if(mDataList != null && mDataList.size() > 0) {
                return mDataList.get(position);
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // First use of a row view inflates it and caches its TextView in a ViewHolder tag; later
        // calls reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_category_sort_view, null);
            holder = new ViewHolder();
            holder.sortText = (TextView) convertView.findViewById(R.id.sort_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (getItem(position) == null) {
            return null;
        }
        // The name is read only when the code is non-empty. Otherwise it stays "" and the row
        // falls into the clearing branch below.
        String gdlcCode = getItem(position).getGdlcCode();
        String gdlcName = "";
        if (!TextUtils.isEmpty(gdlcCode)) {
            gdlcName = getItem(position).getGdlcName();
        }

        // Text, colour and click listener are set for rows that have both a code and a name;
        // other rows are cleared.
        if (!TextUtils.isEmpty(gdlcCode) && !TextUtils.isEmpty(gdlcName)) {
            String nameText;
            if (dummyCode.equals(gdlcCode.toLowerCase())) {
                nameText = gdlcName;

                holder.sortText.setTextColor(Color.parseColor("#ff3940"));
                holder.sortText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A dummy row whose connect URL is empty ignores taps.
                        if(!TextUtils.isEmpty(getItem(position).getConnectUrl())) {
                            startWebActivity(getItem(position).getConnectUrl());
                        }
                    }
                });

            } else {
                // Looks the code up in the "CategoryMultiLang" cache, also passing the raw name.
                // An empty result is covered by the fallback below.
                nameText = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdlcCode, gdlcName);

                holder.sortText.setTextColor(Color.parseColor("#292929"));
                holder.sortText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Code and group number are read from the item at tap time and fill the
                        // gdlc_cd and g parameters in that order.
                        String url = String.format(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Category/Default.aspx?gdlc_cd=%s&g=%s",
                                getItem(position).getGdlcCode(), getItem(position).getGrNumber());
                        startWebActivity(url);
                    }
                });
            }

            // Shows the raw name when the looked-up text comes back empty.
            if(!TextUtils.isEmpty(nameText)) {
                holder.sortText.setText(nameText);
            } else {
                holder.sortText.setText(gdlcName);
            }
        } else {
            // Clearing both text and listener keeps a recycled view from showing the previous
            // row's label or opening its URL.
            holder.sortText.setText("");
            holder.sortText.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Starts the page with mContext from the constructor rather than the list's parent context.
     */
    private void startWebActivity(String url){
        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    /**
     * Holds the one TextView of a row so findViewById runs only when the view is first inflated.
     */
    private class ViewHolder {
        private TextView sortText;
    }

}
