/*
 * Makes the company text open the about-company page when tapped: the tap closes the drawer, and
 * 250 ms later the page opens at the configured web site URL plus a fixed path, with the current
 * URL given at construction.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.os.Handler;
import android.view.View;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.shopping.sidemenu.search.SideViewHolder;

/**
 * 회사소개 텍스트영역
 */
public abstract class HomeSideCompanyIntroHolder extends SideViewHolder {

    public HomeSideCompanyIntroHolder(View itemView, final String mCurrentUrl) {
        super(itemView);

        itemView.findViewById(R.id.text_company).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerClose();
                // The Handler posts to the thread that handled the click; the page opens 250 ms
                // after drawerClose is called, not at the same moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Company/AboutCompany.aspx";
                        startWebActivity(url, mCurrentUrl);
                    }
                }, 250);
            }
        });
    }

    public abstract void drawerClose();
}
