/*
 * A seller variant of the menu list holder. initMenuData seeds a sales header and three seller
 * entries with empty URLs. bindMenuData rebuilds the items from a SellerSiteInfo, keeping only
 * entries whose URL is non-empty, and then calls notifyDataSetChanged.
 */
package net.sytador.common.shopping.qbox.holder;

import android.text.TextUtils;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SellerSiteInfo;

public class QboxSellerMenuListHolder extends QboxMenuListHolder {

    /**
     * Holds the last bound site info, which is compared by reference to skip redundant rebuilds.
     */
    private SellerSiteInfo mSellerSiteInfo;


    public QboxSellerMenuListHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initMenuData() {
        addMenuItem(R.drawable.qbox_salesicon, R.string.qbox_menu_title_sales);
        addMenuItem(R.string.qbox_seller_myshop, "", -1);
        addMenuItem(R.string.qbox_seller_qsm, "", -1);
        addMenuItem(R.string.qbox_seller_qstore, "", -1);
    }

    public void bindMenuData(SellerSiteInfo siteInfo) {

        // A null site info leaves the current items as they are.
        if (siteInfo == null) {
            return;
        }


        // Passing the same object again does nothing. A different object rebuilds the list even
        // when its contents are equal.
        if (mSellerSiteInfo != null && mSellerSiteInfo == siteInfo) {
        } else {
            mSellerSiteInfo = siteInfo;
            // initializeData runs first, then the header is added, followed by each seller entry
            // in the same order initMenuData uses.
            initializeData();
            addMenuItem(R.drawable.qbox_salesicon, R.string.qbox_menu_title_sales);

            if (!TextUtils.isEmpty(mSellerSiteInfo.getShopUrl())) {
                addMenuItem(R.string.qbox_seller_myshop, mSellerSiteInfo.getShopUrl(), -1);
            }

            if (!TextUtils.isEmpty(mSellerSiteInfo.getQsmUrl())) {
                addMenuItem(R.string.qbox_seller_qsm, mSellerSiteInfo.getQsmUrl(), -1);
            }

            if (!TextUtils.isEmpty(mSellerSiteInfo.getQstoreUrl())) {
                addMenuItem(R.string.qbox_seller_qstore, mSellerSiteInfo.getQstoreUrl(), -1);
            }


            notifyDataSetChanged();
        }
    }

}
