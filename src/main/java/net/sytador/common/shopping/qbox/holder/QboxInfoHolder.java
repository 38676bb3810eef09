/*
 * Shows three text links: the company page, the user agreement and the privacy policy. Each tap
 * opens a fixed path appended to the application's website URL.
 */
package net.sytador.common.shopping.qbox.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class QboxInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context mContext;

    private TextView mAboutUs, mAgreement, mPolicy;

    public QboxInfoHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mAboutUs = (TextView) itemView.findViewById(R.id.qbox_about_us);
        mAgreement = (TextView) itemView.findViewById(R.id.qbox_user_agreement);
        mPolicy = (TextView) itemView.findViewById(R.id.qbox_privacy_policy);

        mAboutUs.setOnClickListener(this);
        mAgreement.setOnClickListener(this);
        mPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference, because this holder is the single listener for all
        // three.
        if (view == mAboutUs) {
            String mPath = "/gmkt.inc/Company/AboutCompany.aspx";

            startWebActivity(mPath);
        } else if (view == mAgreement) {
            String path = "/gmkt.inc/Company/UserAgreement.aspx";

            startWebActivity(path);
        } else if (view == mPolicy) {
            String path = "/gmkt.inc/Company/PrivacyPolicy.aspx";

            startWebActivity(path);
        }
    }

    /**
     * Uses the context captured in the constructor. The path is joined to the site URL with no
     * separator, so each path passed here starts with a slash.
     */
    private void startWebActivity(String path) {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + path;

        AppUtils.startActivityWithUrl(mContext, url);
    }
}
