/*
 * Renders the profile header row of a RecyclerView list: it shows the user's name, grade badge and
 * prime label, and fills the coupon, inquiry, account and post counters from values cached in
 * PreferenceManager. bindData branches on the stored login state: when logged in it shows these
 * views, and when logged out it shows a sign-in message and hides them. Because the holder is
 * reused, both branches set visibility explicitly for the views they touch. One onClick handles
 * every tappable view, builds a site URL from AppInitializer's application info and opens it
 * through startWebActivity.
 */
package net.sytador.common.shopping.qbox.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public class QboxProfileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context mContext;

    private TextView nameText;
    private ImageView gradeIcon;
    private TextView qPrimeName;

    private ImageView mPost;
    private TextView mGradeName;
    private LinearLayout countLayout;

    private RelativeLayout couponLayout;
    private RelativeLayout inquiryLayout;
    private RelativeLayout qmoneyLayout;
    private LinearLayout gradeLayout;

    private TextView qaccountTitle;
    private TextView inquiryTitle;

    private TextView couponCount;
    private TextView inquiryCount;
    private TextView qmoneyCount;
    private TextView qpostCount;

    /**
     * The coupon, inquiry and account cells share the child ids qbox_count_title and
     * qbox_count_num, so each child is looked up inside its own cell layout; a lookup from
     * itemView would reach only one of them.
     */
    public QboxProfileHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;

        nameText = (TextView) itemView.findViewById(R.id.qbox_profile_name);
        gradeIcon = (ImageView) itemView.findViewById(R.id.qbox_profile_level);

        qPrimeName = (TextView) itemView.findViewById(R.id.qbox_profile_qprime_name);
        mPost = (ImageView) itemView.findViewById(R.id.qbox_profile_post);
        mGradeName = (TextView) itemView.findViewById(R.id.qbox_profile_grade_name);
        countLayout = (LinearLayout) itemView.findViewById(R.id.qbox_count_table);
        couponLayout = (RelativeLayout) itemView.findViewById(R.id.qbox_coupon_layout);
        inquiryLayout = (RelativeLayout) itemView.findViewById(R.id.qbox_inquiry_layout);
        qmoneyLayout = (RelativeLayout) itemView.findViewById(R.id.qbox_qmoney_layout);
        gradeLayout = (LinearLayout) itemView.findViewById(R.id.qbox_profile_grade_layout);

        ((TextView) couponLayout.findViewById(R.id.qbox_count_title)).setText(R.string.qbox_coupon);
        ((TextView) inquiryLayout.findViewById(R.id.qbox_count_title)).setText(R.string.qbox_inquiry);
        ((TextView) qmoneyLayout.findViewById(R.id.qbox_count_title)).setText(R.string.qbox_qaccount);

        // These title views keep a reference so setQmoneyCount and setInquiryCount can swap their
        // bottom compound drawables on each bind.
        qaccountTitle = (TextView) qmoneyLayout.findViewById(R.id.qbox_count_title);
        inquiryTitle = (TextView) inquiryLayout.findViewById(R.id.qbox_count_title);

        couponCount = (TextView) couponLayout.findViewById(R.id.qbox_count_num);
        inquiryCount = (TextView) inquiryLayout.findViewById(R.id.qbox_count_num);
        qmoneyCount = (TextView) qmoneyLayout.findViewById(R.id.qbox_count_num);
        qpostCount = (TextView) itemView.findViewById(R.id.qbox_profile_post_count);

        // This holder listens on every clickable view, and onClick tells the views apart by
        // reference.
        itemView.setOnClickListener(this);
        gradeIcon.setOnClickListener(this);
        qPrimeName.setOnClickListener(this);
        nameText.setOnClickListener(this);
        mPost.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        inquiryLayout.setOnClickListener(this);
        qmoneyLayout.setOnClickListener(this);
    }

    private void setCurrentCountry() {
        if (itemView.getContext().getPackageName().equals("net.sytador.shopping4pad.sg")) {
            String nationType = DefaultDataManager.getInstance(itemView.getContext()).getServiceNationType(itemView.getContext()).toString();
            itemView.getResources().getString(AppUtils.getCountryId(nationType));
        }
    }

    private boolean isLoginState() {
        return PreferenceLoginManager.getInstance(mContext).isLogin();
    }

    /**
     * Re-reads login state and all cached counts from preferences on every call, so calling it
     * again after those values change refreshes the row.
     */
    public void bindData() {

        if (isLoginState()) {

            PreferenceManager.getInstance(itemView.getContext()).getSelectedTimeSaleGdNo();

            countLayout.setVisibility(View.VISIBLE);
            gradeLayout.setVisibility(View.VISIBLE);
            mPost.setVisibility(View.VISIBLE);

            // Login info is read only in the logged-in branch; its display name, grade, member
            // flag and prime flag drive the header views.
            LoginInfoData loginData = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginInfoValue();
            String nickName = loginData.getProfileDspName();
            String grade = loginData.getUserGrade();
            boolean isMember = loginData.isMember();
            setNameText(nickName);

            setUserGrade(grade, isMember);
            setPrimeUser(loginData.isPrimeClubUser());


            // Each counter reads its own preference key independently, so the order of these four
            // calls does not matter.
            setCouponCount();
            setQmoneyCount();
            setQpostCount();
            setInquiryCount();

        } else {
            // Logged out: the name view carries the sign-in prompt and the counters, grade and
            // post views are hidden, so only the name remains visible.
            setNameText(R.string.sign_in_msg);
            gradeIcon.setVisibility(View.GONE);
            mGradeName.setVisibility(View.GONE);
            qPrimeName.setVisibility(View.GONE);

            countLayout.setVisibility(View.GONE);
            mPost.setVisibility(View.GONE);
            qpostCount.setVisibility(View.GONE);
            gradeLayout.setVisibility(View.GONE);
        }
    }

    private void setPrimeUser(boolean isPrime) {
        if (isPrime) {
            qPrimeName.setVisibility(View.VISIBLE);
        } else {
            qPrimeName.setVisibility(View.GONE);
        }
    }

    /**
     * Maps four grade codes to an icon and a label. Any other code, or a non-member, hides both.
     * For example, a member with "R1" gets the silver icon and label, while a null grade falls
     * through every constant-first equals check to the hiding branch without throwing.
     */
    private void setUserGrade(String grade, boolean isMember) {
        if (isMember) {
            if ("V1".equals(grade)) {
                gradeIcon.setVisibility(View.VISIBLE);
                mGradeName.setVisibility(View.VISIBLE);
                gradeIcon.setImageResource(R.drawable.qbox_profile_levelicon_gold);
                mGradeName.setText(R.string.user_grade_gold);
            } else if ("V2".equals(grade)) {
                gradeIcon.setVisibility(View.VISIBLE);
                mGradeName.setVisibility(View.VISIBLE);
                gradeIcon.setImageResource(R.drawable.qbox_profile_levelicon_vip);
                mGradeName.setText(R.string.user_grade_vip);
            } else if ("R1".equals(grade)) {
                gradeIcon.setVisibility(View.VISIBLE);
                mGradeName.setVisibility(View.VISIBLE);
                gradeIcon.setImageResource(R.drawable.qbox_profile_levelicon_silver);
                mGradeName.setText(R.string.user_grade_silver);
            } else if ("N1".equals(grade)) {
                gradeIcon.setVisibility(View.VISIBLE);
                mGradeName.setVisibility(View.VISIBLE);
                gradeIcon.setImageResource(R.drawable.qbox_profile_levelicon_green);
                mGradeName.setText(R.string.user_grade_green);
            } else {
                gradeIcon.setVisibility(View.GONE);
                mGradeName.setVisibility(View.GONE);
            }
        } else {
            gradeIcon.setVisibility(View.GONE);
            mGradeName.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the string resource, then delegates to the String overload.
     */
    private void setNameText(int stringId) {
        String nameStr = mContext.getResources().getString(stringId);
        setNameText(nameStr);
    }

    /**
     * Forces the name view visible, because the name is shown in both the logged-in and logged-out
     * states.
     */
    private void setNameText(String nameStr) {
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(nameStr);
    }

    /**
     * The "QboxProfileCount" preference holds comma-separated integers, with index 1 for coupons
     * and index 0 for inquiries (see setInquiryCount). For example, "3,1500" splits to
     * ["3","1500"] and shows "1,500", with the grouping separator taken from the default locale.
     * An empty or null value shows "0". A value with fewer than two parts or a non-integer part
     * throws from the index or parseInt.
     */
    private void setCouponCount() {
        String msString = PreferenceManager.getInstance(this.itemView.getContext()).getString("QboxProfileCount");

        if (!TextUtils.isEmpty(msString)) {
            String[] tempStrings = msString.split(",");

            int msValue = Integer.parseInt(tempStrings[1]);
            String changeValue = String.format("%,d", msValue);
            couponCount.setText(changeValue);
        } else {
            couponCount.setText("0");
        }
    }

    /**
     * 미확인 QMONEY 정보 유무 판단
     */
    private void setQmoneyCount() {
        // The account cell never shows a number. Only the title's bottom drawable changes, with
        // the "on" image for "Y" and the "off" image for any other value, and the padding is the
        // same either way.
        String qAccount = PreferenceManager.getInstance(this.itemView.getContext()).getString("QboxExistBalace");

        qmoneyCount.setVisibility(View.GONE);

        if (qAccount.equals("Y")) {
            qaccountTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_on);
            qaccountTitle.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding));
        } else {
            qaccountTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_off);
            qaccountTitle.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding));
        }
    }

    /**
     * Caps the post badge: 150 shows "99+", 7 shows "7", and 0 or a negative count hides the
     * badge.
     */
    private void setQpostCount() {
        int count = PreferenceManager.getInstance(this.itemView.getContext()).getQpostMessageCount();
        if (count > 0) {
            qpostCount.setVisibility(View.VISIBLE);
            if (count > 99) {
                qpostCount.setText("99+");
            } else {
                qpostCount.setText("" + count);
            }
        } else {
            qpostCount.setVisibility(View.GONE);
        }
    }

    /**
     * Reads index 0 of the same "QboxProfileCount" value that setCouponCount uses. With zero
     * inquiries the badge is hidden and the default icon sits under the title. Otherwise the icon
     * and its padding are removed and a white badge shows the capped count; for example, "120,5"
     * shows "99+".
     */
    private void setInquiryCount() {
        String msString = PreferenceManager.getInstance(this.itemView.getContext()).getString("QboxProfileCount");

        if (!TextUtils.isEmpty(msString)) {
            String[] tempStrings = msString.split(",");

            int inquiryNum = Integer.parseInt(tempStrings[0]);
            String countString = getCount(inquiryNum);

            // getCount returns "0" for any count of zero or less, so negative values also take the
            // no-badge path.
            if (countString.equals("0")) {
                inquiryCount.setVisibility(View.GONE);
                inquiryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_qnaicon_n);
                inquiryTitle.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding));
            } else {
                inquiryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                inquiryTitle.setCompoundDrawablePadding(0);
                inquiryCount.setVisibility(View.VISIBLE);
                inquiryCount.setText(getCount(inquiryNum));
                inquiryCount.setTextColor(Color.WHITE);
                inquiryCount.setBackgroundResource(R.drawable.qbox_countbdg);
            }
        } else {
            inquiryCount.setVisibility(View.GONE);
            inquiryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_qnaicon_n);
            inquiryTitle.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding));
        }
    }

    /**
     * Formats a badge count: values of 0 or less become "0", 1 to 99 become the digits, and
     * anything above 99 becomes "99+".
     */
    private String getCount(int count) {
        String str = "0";
        if (count > 0) {
            if (count > 99) {
                str = "99+";
            } else {
                str = Integer.toString(count);
            }
        }
        return str;
    }

    @Override
    public void onClick(View view) {

        // The grade, prime, name and post targets use the web site URL, while the account, coupon
        // and inquiry targets use the SSL site URI.
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl();
        String loginUrl = AppInitializer.sApplicationInfo.getLoginUrl();
        // Login state is read at click time rather than bind time, so a name tap follows the
        // current state even if the row was bound before a login or logout.
        boolean isLogin = PreferenceLoginManager.getInstance(mContext).isLogin();

        if (view == gradeIcon) {
            startWebActivity(url + "/gmkt.inc/Mobile/Event/Funzone.aspx#reward");
        } else if (view == qPrimeName) {
            startWebActivity(url + "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx");
        } else if (view == nameText) {
            // A logged-in user opens the member edit page, and a logged-out user opens the login
            // URL instead.
            if (isLogin) {
                startWebActivity(url + "/gmkt.inc/Mobile/My/EditMember.aspx");
            } else {
                startWebActivity(loginUrl);
            }
        } else if (view == qmoneyLayout) {
            startWebActivity(AppInitializer.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/MY/QAccount.aspx");
        } else if (view == couponLayout) {
            startWebActivity(AppInitializer.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx");
        } else if (view == inquiryLayout) {
            startWebActivity(AppInitializer.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/CSCenter/MessageQnAList.aspx");
        } else if (view == mPost) {
            startWebActivity(url + "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx");
        } else if (view == itemView) {
            // clicks on the row itself do nothing
        }
    }

    /**
     * Every click target opens through this method, which hands the URL to AppUtils with the
     * holder's context.
     */
    public void startWebActivity(String siteUrl) {
        AppUtils.startActivityWithUrl(mContext, siteUrl);
    }

}
