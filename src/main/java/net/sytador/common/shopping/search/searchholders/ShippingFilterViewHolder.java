/*
 * Shows the current ship-from and ship-to filters as two buttons, each drawn as either a nation
 * icon or a text label. Taps open the matching dialog through the hosting Context, but only when
 * that Context implements SearchFilter; otherwise taps do nothing. For each side, bind chooses one
 * of three looks: the localized "all" label for an empty code or the name "ALL", an icon when
 * NationHashMap has an icon path for the code, or else the code in upper case. setIcon and setText
 * always leave exactly one of the icon and the text visible.
 */
package net.sytador.common.shopping.search.searchholders;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ShipToToolTipView;

public class ShippingFilterViewHolder extends RecyclerView.ViewHolder {
    private Qoo10ImageLoader imageLoader;

    private ConstraintLayout shippingFromBtn;
    private ConstraintLayout shippingToBtn;

    private ImageView shippingFromIcon, shippingToIcon;
    private TextView shippingFromText, shippingToText;


    private SearchFilter searchFilter;
    private NationHashMap mNationMap;

    public ShippingFilterViewHolder(View itemView) {
        super(itemView);

        imageLoader = Qoo10ImageLoader.getInstance();

        shippingFromBtn = (ConstraintLayout) itemView.findViewById(R.id.search_shipping_from_button);
        shippingToBtn = (ConstraintLayout) itemView.findViewById(R.id.search_shipping_to_button);

        shippingFromIcon = (ImageView) itemView.findViewById(R.id.search_shipping_from_icon);
        shippingToIcon = (ImageView) itemView.findViewById(R.id.search_shipping_to_icon);

        shippingFromText = (TextView) itemView.findViewById(R.id.search_shipping_from_text);
        shippingToText = (TextView) itemView.findViewById(R.id.search_shipping_to_text);

        // The handlers read searchFilter when tapped, so assigning it further down in the
        // constructor still takes effect.
        shippingFromBtn.setOnClickListener(v -> {
            if (searchFilter != null) {
                searchFilter.showShipFromDialog();
            }
        });
        shippingToBtn.setOnClickListener(v -> {
            if (searchFilter != null) {
                searchFilter.showShipToDialog();
            }
        });

        // searchFilter stays null unless the Context implements SearchFilter, and both handlers
        // check for that.
        if (itemView.getContext() instanceof SearchFilter) {
            searchFilter = (SearchFilter) itemView.getContext();
        }

        mNationMap = NationHashMap.getInstance();
    }

    /**
     * Hands the ship-to text view to the tooltip listener through onAttached; a null listener is
     * ignored.
     */
    public void setViewListener(ShipToToolTipView.ViewListener viewListener) {
        if (viewListener != null) {
            viewListener.onAttached(shippingToText);
        }
    }

    /**
     * A null result leaves that side as it was. For example, a code "sg" with no icon path shows
     * "SG", and a name of "All" in any case shows the "all" label even when a code is present.
     */
    public void bind(CategorySearchResult result, CategorySearchResult shipToResult) {
        if (result != null) {
            if (!TextUtils.isEmpty(result.getCategoryCode())
                    && !"ALL".equalsIgnoreCase(result.getCategoryName())) {
                // The icon path is looked up twice: once to test it and once to pass it on.
                if (mNationMap.getIconFilePath(result.getCategoryCode()) != null) {
                    setIcon(shippingFromIcon, shippingFromText,
                            mNationMap.getIconFilePath(result.getCategoryCode()));
                } else {
                    setText(shippingFromIcon, shippingFromText, result.getCategoryCode().toUpperCase());
                }
            } else {
                setText(shippingFromIcon, shippingFromText,
                        itemView.getContext().getString(R.string.search_shipping_all));
            }
        }

        if (shipToResult != null) {
            if (!TextUtils.isEmpty(shipToResult.getCategoryCode())
                    && !"ALL".equalsIgnoreCase(shipToResult.getCategoryName())) {
                if (mNationMap.getIconFilePath(shipToResult.getCategoryCode()) != null) {
                    setIcon(shippingToIcon, shippingToText,
                            mNationMap.getIconFilePath(shipToResult.getCategoryCode()));
                } else {
                    setText(shippingToIcon, shippingToText, shipToResult.getCategoryCode().toUpperCase());
                }
            } else {
                setText(shippingToIcon, shippingToText,
                        itemView.getContext().getString(R.string.search_shipping_all));
            }
        }
    }

    private void setIcon(ImageView icon, TextView text, String path) {
        text.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);

        setIconImage(icon, path);
    }

    private void setText(ImageView icon, TextView text, String label) {
        text.setVisibility(View.VISIBLE);
        icon.setVisibility(View.GONE);

        text.setText(label);
    }

    /**
     * LocalImageTask loads the bitmap from the local path and delivers it later. Only the first
     * bitmap is used, scaled by the device's scale factor before it is set on the view.
     */
    private void setIconImage(ImageView image, String path) {
        new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                super.onResultDelivery(bitmaps);

                Drawable drawable = AppUtils.getScaledDrawable(itemView.getContext(), bitmaps[0],
                        AppUtils.getScaleFactor(itemView.getContext()));

                image.setImageDrawable(drawable);
            }
        }.getBitmaps(path);
    }
}
