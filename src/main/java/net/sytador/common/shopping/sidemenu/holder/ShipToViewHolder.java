/*
 * Shows the currently chosen ship-to nation in a side menu row and lets the user change it through
 * a dialog. bindData stores the nation list, matches it against the nation from
 * AppUtils.getFirstShipToNation, and writes a display name resolved through NationHashMap into the
 * text view. Tapping the text waits 250 ms, asks the subclass to close the drawer, then opens
 * ShipToDialog with the stored list. When that dialog is dismissed inside ShoppingMainActivity,
 * bindData runs again with the same list so the label follows the current nation. Subclasses
 * supply only drawerClose.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.sidemenu.search.SideViewHolder;
import net.sytador.common.shopping.sidemenu.view.ShipToDialog;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;

public abstract class ShipToViewHolder extends SideViewHolder {

    private TextView mContentsTextView;

    /**
     * Last list given to bindData. It is null until then, and showSelectDialog does nothing while
     * it is null.
     */
    private ArrayList<SideMenuDataList.SecondDepthData> mShipToList;

    public ShipToViewHolder(View itemView) {
        super(itemView);

        mContentsTextView = (TextView) itemView.findViewById(R.id.textView);
        mContentsTextView.setOnClickListener(v -> {
            // The drawer close and the dialog run 250 ms after the tap, from the view's message
            // queue rather than inside the click callback.
            v.postDelayed(() -> {
                drawerClose();
                showSelectDialog();
            }, 250);
        });
    }

    private void showSelectDialog() {
        if (mShipToList != null) {
            ShipToDialog shipToDialog = new ShipToDialog(itemView.getContext());
            shipToDialog.bindData(mShipToList);
            shipToDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (itemView.getContext() instanceof ShoppingMainActivity) {
                        // Rebinding reads the first ship-to nation again, so the label picks up
                        // whatever nation is current once the dialog is gone.
                        bindData(mShipToList);
                    }
                }
            });
            shipToDialog.show();
        }
    }

    public abstract void drawerClose();

    public void bindData(ArrayList<SideMenuDataList.SecondDepthData> shipToList) {
        mShipToList = shipToList;
        String nationCode = AppUtils.getFirstShipToNation(itemView.getContext());
        String nationTitle = "";
        // With a null or empty list the text view keeps its old text and no preference is saved.
        if (mShipToList != null && mShipToList.size() > 0) {
            for (SideMenuDataList.SecondDepthData shipTo : mShipToList) {
                // The first entry whose nation code matches, ignoring case, wins. An "all"
                // selection instead matches the entry titled "all" that has an empty nation code;
                // for example, an entry titled "All" with code "" gives getNationName("All",
                // "All").
                if (nationCode.equalsIgnoreCase(shipTo.getNationCode())) {
                    nationTitle = getNationName(shipTo.getNationCode(), shipTo.getTitle());
                    break;
                } else if ("all".equalsIgnoreCase(nationCode) && "all".equalsIgnoreCase(shipTo.getTitle()) && TextUtils.isEmpty(shipTo.getNationCode())) {
                    nationTitle = getNationName(shipTo.getTitle(), shipTo.getTitle());
                    break;
                }
            }

            // When no entry matched, the label falls back to the service nation type, and that
            // type is also saved as the delivery nation code so the stored preference and the
            // label agree.
            if (TextUtils.isEmpty(nationTitle)) {
                ServiceNationType nationType = DefaultDataManager.getInstance(itemView.getContext()).getServiceNationType(itemView.getContext());
                nationTitle = getNationName(String.valueOf(nationType), String.valueOf(nationType));

                PreferenceManager.getInstance(itemView.getContext()).setDeliveryNationCd(String.valueOf(nationType));
            }

            mContentsTextView.setText(nationTitle);
        }
    }

    private String getNationName(String key, String defaultName) {
        // An empty key is looked up as "all". If the map has no name for the key, the caller's
        // default is returned, such as the entry title.
        if (TextUtils.isEmpty(key)) {
            key = "all";
        }

        String name = NationHashMap.getInstance().get(key);
        if (TextUtils.isEmpty(name)) {
            return defaultName;
        }
        return name;
    }

}
