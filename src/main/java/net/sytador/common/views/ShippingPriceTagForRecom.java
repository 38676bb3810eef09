/*
 * Variant of ShippingPriceTag whose label setter skips the US nation check, so any non-empty free,
 * conditional or price label is always shown with its colour.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ShippingPriceTagForRecom extends ShippingPriceTag {


    public ShippingPriceTagForRecom(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void setText(Drawable icon, int txtColor, String etcFreeText){
        setCompoundDrawablePadding(5);
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

        if(!TextUtils.isEmpty(etcFreeText)) {
            setText(etcFreeText);
            setTextColor(txtColor);
        }
    }
}
