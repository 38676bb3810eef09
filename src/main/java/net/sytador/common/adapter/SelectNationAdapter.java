/*
 * Lists nations for selection, each row a FrameLayout whose first child TextView shows the nation
 * name with its flag icon above it. The adapter holds the selected nation code. Rows whose code
 * matches it, ignoring case, are drawn bold, dark and larger with an unfiltered flag. Other rows
 * get a white background, lighter and smaller text and a whitened flag. Tapping a row stores its
 * code as the selection and rebinds all rows, and getSelectedNationCd reports the current choice.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.NationInfoList;
import net.sytador.common.utils.AppUtils;

public class SelectNationAdapter extends RecyclerView.Adapter {
    private Context mContext;

    private ArrayList<NationInfoList.NationInfo> mNationList;
    /**
     * Compared with equalsIgnoreCase while rows bind, so it must be set to a non-null value
     * through bindData first; "sg" and "SG" count as the same nation.
     */
    private String mSelectedNationCd;

    public SelectNationAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getInflatedView(R.layout.item_nation_select, parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bindData(mNationList.get(position));
    }

    public void bindData(ArrayList<NationInfoList.NationInfo> nationList, String selectedNationCd) {
        // A null or empty list is ignored, so both the list and the selected code keep their
        // previous values; the method calls no notify method itself.
        if (nationList != null && nationList.size() > 0) {
            this.mNationList = nationList;
            this.mSelectedNationCd = selectedNationCd;
        }
    }

    private View getInflatedView(int layout, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layout, parent, false);
    }

    @Override
    public int getItemCount() {
        if (mNationList != null && mNationList.size() > 0) {
            return mNationList.size();
        } else {
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(NationInfoList.NationInfo data) {
            if (data != null) {
                String nationName = data.getNationName();
                final String nationCode = data.getNationCode();

                // The layout is expected to be a FrameLayout with the TextView at child index 0,
                // and both style methods rely on the same structure.
                TextView textView = (TextView) ((FrameLayout) itemView).getChildAt(0);
                textView.setText(nationName);
                // The tag keeps the nation code on the row view itself.
                itemView.setTag(nationCode);

                if (!mSelectedNationCd.equalsIgnoreCase(nationCode)) {
                    setUnSelectedTextView((FrameLayout) itemView, nationCode);
                } else {
                    setSelectedTextView((FrameLayout) itemView, nationCode);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // notifyDataSetChanged rebinds every row, so the previously selected row
                        // goes back to the unselected style and this one takes the selected style.
                        mSelectedNationCd = nationCode;
                        notifyDataSetChanged();
                    }
                });

            }
        }
    }

    private void setSelectedTextView(FrameLayout frameLayout, String nationCode) {
        TextView text = (TextView) frameLayout.getChildAt(0);
        // The second argument is the top drawable, which is why index 1 of getCompoundDrawables is
        // the one filtered below.
        text.setCompoundDrawablesWithIntrinsicBounds(0, getDefaultIconRes(nationCode), 0, 0);
        text.setCompoundDrawablePadding(AppUtils.dipToPx(mContext, 18));
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextColor(Color.parseColor("#333333"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        if (text.getCompoundDrawables() != null && text.getCompoundDrawables()[1] != null) {
            // Clearing the filter matters for recycled rows last drawn as unselected, which still
            // carry the whitening filter.
            text.getCompoundDrawables()[1].clearColorFilter();
        }

    }

    private void setUnSelectedTextView(FrameLayout frameLayout, String nationCode) {
        frameLayout.setBackgroundColor(Color.WHITE);
        TextView text = (TextView) frameLayout.getChildAt(0);
        text.setCompoundDrawablePadding(AppUtils.dipToPx(mContext, 18));
        text.setCompoundDrawablesWithIntrinsicBounds(0, getDefaultIconRes(nationCode), 0, 0);
        text.setTypeface(Typeface.DEFAULT);
        text.setTextColor(Color.parseColor("#a6a6a6"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        if (text.getCompoundDrawables() != null && text.getCompoundDrawables()[1] != null) {
            // 0x77ffffff is a semi-transparent white; SRC_ATOP paints it only over the flag's
            // existing pixels, which lightens the flag without filling its transparent areas.
            text.getCompoundDrawables()[1].setColorFilter(0x77ffffff, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public String getSelectedNationCd() {
        return mSelectedNationCd;
    }

    private int getDefaultIconRes(String code) {
        // Matching ignores case; "US" and any unlisted code both get the global flag.
        if ("SG".equalsIgnoreCase(code)) {
            return R.drawable.flg_nation_sg;
        } else if ("US".equalsIgnoreCase(code)) {
            return R.drawable.flg_nation_global;
        } else if ("ID".equalsIgnoreCase(code)) {
            return R.drawable.flg_nation_id;
        } else if ("MY".equalsIgnoreCase(code)) {
            return R.drawable.flg_nation_my;
        } else {
            // 국가정보 추가시 안될경우 글로벌아이콘으로 초기화되도록하기위함.
            return R.drawable.flg_nation_global;
        }
    }
}
