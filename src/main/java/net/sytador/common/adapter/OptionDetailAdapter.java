/*
 * Lists option choices inside an OptionDetailListView by taking the row ArrayAdapter inflates or
 * recycles and restyling it. A row whose client value equals the list's selected title gets a
 * light-blue background and a visible badge, and other rows get the default item background.
 * Choices whose inventory flag is "N" are greyed and struck through, and the rest get dark text
 * with any strike removed. A row that is a bare TextView stops after the text styling. Richer rows
 * also load a thumbnail and get extra padding at both ends of the list. setData replaces the whole
 * content.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.option.OptionDetailData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.option.OptionDetailListView;

public class OptionDetailAdapter extends ArrayAdapter<OptionDetailData> {
    /**
     * Base vertical padding in pixels, converted from 5dp in the constructor; the first row
     * doubles the top value and the last row doubles the bottom value.
     */
    private int paddingTop;
    private int paddingBottom;

    public OptionDetailAdapter(Context context, int resource, int textViewResourceId, ArrayList<OptionDetailData> objects) {
        super(context, resource, textViewResourceId, objects);
        paddingTop = AppUtils.dipToPx(getContext(), 5);
        paddingBottom = AppUtils.dipToPx(getContext(), 5);
    }

    public void setData(List<OptionDetailData> items) {
        // Clearing first means a null or empty list leaves the adapter empty rather than keeping
        // the old items.
        clear();
        if (items != null && items.size() > 0) {
            addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // ArrayAdapter inflates or recycles the row and puts the item's toString into the text
        // view id given to the constructor; setTextState below replaces that text with the option
        // value.
        View view = super.getView(position, convertView, parent);
        OptionDetailData item = getItem(position);
        if (item == null) {
            return view;
        }

        // The parent is assumed to be an OptionDetailListView; an empty option value never counts
        // as selected, even if the selected title is also empty.
        String selected = ((OptionDetailListView) parent).getSelectedTitle();
        String optionValue = item.getSelClientValue();
        boolean isSelect = (!TextUtils.isEmpty(optionValue) && optionValue.equals(selected));
        if (isSelect) {
            view.setBackgroundColor(Color.parseColor("#ecf8ff"));
        } else {
            view.setBackgroundResource(R.drawable.bg_item_option);
        }

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            setTextState(textView, optionValue, item.getInventoryYn());
            return textView;
        }

        setTextState((TextView) view.findViewById(R.id.option_detail), optionValue, item.getInventoryYn());

        SquareImageView imageView = (SquareImageView) view.findViewById(R.id.image);
        imageView.setBorderVisible(true);
        String imageUrl = item.getImgUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            Qoo10ImageLoader loader = Qoo10ImageLoader.getInstance();
            loader.displayImage(imageUrl, imageView, CommApplication.getUniversalDisplayImageOptions());
        } else {
            // Clearing the drawable when there is no URL stops a recycled row from showing the
            // previous item's picture.
            imageView.setImageDrawable(null);
        }
        ImageView badge = (ImageView) view.findViewById(R.id.badge);
        badge.setVisibility(isSelect ? View.VISIBLE : View.GONE);

        int top = paddingTop;
        int bottom = paddingBottom;
        // Example: at a density where 5dp is 10px, a one-item list gets 20px top and 20px bottom,
        // because position 0 is also getCount() - 1.
        if (position == 0) {
            top = paddingTop * 2;
        }
        if (position == getCount() - 1) {
            bottom = paddingBottom * 2;
        }
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), bottom);
        return view;
    }

    private void setTextState(final TextView textView, final String text, final String inventoryYN) {
        textView.setText(text);
        if (!TextUtils.isEmpty(inventoryYN) && inventoryYN.equals("N")) {
            textView.setTextColor(Color.parseColor("#b1b1b1"));
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            textView.setTextColor(Color.parseColor("#474343"));
            // XOR runs only when the flag is already set, so here it can only clear the
            // strike-through and never switch it on for a recycled row.
            if ((textView.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                textView.setPaintFlags(textView.getPaintFlags() ^ Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }
}
