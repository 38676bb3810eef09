/*
 * Shows the logged-in user's coin balance, or a no-account message, with a wallet button in the
 * side menu. The constructor starts a loading animation and calls requestQcoinAPI right away; for
 * coin members that call fetches the balance, and otherwise it passes the string "Fail" to
 * bindData. bindData hides the loader and calls changeQbMemberState, which chooses between the
 * balance, a retry text and a no-account text, and sets the URL the wallet button opens. The
 * literal "Fail" also serves as the failure marker that the info text's click checks before
 * retrying.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.api.GetMyQCoinAmount;

public abstract class HomeSideMainQCoinHolder extends MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.ThirdDepthData>> implements View.OnClickListener{
    private Context mContext;
    private String mCurrentUrl;
    private LinearLayout mCoinLayout;
    private TextView mCoinAmountTextView;
    private TextView mQubeInfoTextView;
    private Button mQubeWalletBtn;
    /**
     * Last value passed to bindData while logged in, either a balance string or "Fail"; it stays
     * null until then.
     */
    private String mCoinAmountText;
    /**
     * Set by changeQbMemberState to the history page for members or the purchase page otherwise.
     * It is null before the first bind, and the wallet button does nothing while it is empty.
     */
    private String mWalletLinkUrl;

    private ImageView mLoadingView;
    private RelativeLayout mLoadingLayout;
    private AnimationDrawable mLoadingAnimation;

    public HomeSideMainQCoinHolder(View itemView, String currentUrl){
        super(itemView);
        mContext = itemView.getContext();
        mCurrentUrl = currentUrl;
        mQubeWalletBtn = ((Button)itemView.findViewById(R.id.btn_wallet));
        mCoinLayout= (LinearLayout) itemView.findViewById(R.id.coin_layout);
        mCoinAmountTextView = (TextView) itemView.findViewById(R.id.tv_coin_num);
        mQubeInfoTextView = (TextView) itemView.findViewById(R.id.tv_cube_text);

        mLoadingView = (ImageView) itemView.findViewById(R.id.iv_loading);
        mLoadingLayout = (RelativeLayout) itemView.findViewById(R.id.loading_layout);
        // The loader's frames come from an animation drawable set as the background, so it must be
        // set before getBackground is cast.
        mLoadingView.setBackgroundResource(R.drawable.ani_loading);
        mLoadingAnimation = (AnimationDrawable) mLoadingView.getBackground();
        mLoadingAnimation.start();

        mQubeWalletBtn.setOnClickListener(this);
        mQubeInfoTextView.setOnClickListener(this);

        requestQcoinAPI();
    }

    private boolean isLoginState() {
        return PreferenceLoginManager.getInstance(mContext).isLogin();
    }

    private boolean isCoinAccount() {
        return  PreferenceLoginManager.getInstance(mContext).isQCoinMember();
    }

    public void requestQcoinAPI(){
        // The failure callback and the non-member path both end in the same "Fail" value.
        if (PreferenceLoginManager.getInstance(mContext).isQCoinMember()){
            new GetMyQCoinAmount(mContext){
                @Override
                protected void complete(String coinAmount){
                    bindData(coinAmount);
                }

                @Override
                protected void onFail() {
                    bindData("Fail");
                }
            }.request();

        } else {
            bindData("Fail");
        }
    }

    public void bindData(String data){
        // A null value is ignored, and the loader keeps showing.
        if(data != null) {
            mLoadingLayout.setVisibility(View.GONE);
            // When logged out, the value is not stored, so mCoinAmountText keeps whatever it held
            // before.
            if (isLoginState()){
                mCoinAmountText = data;
                changeQbMemberState(isCoinAccount());
            } else {
                changeQbMemberState(false);
            }
        }
    }

    private void changeQbMemberState(boolean isCoinAccount){
        if (isCoinAccount){
            mCoinLayout.setVisibility(View.VISIBLE);
            mQubeInfoTextView.setVisibility(View.GONE);

            mLoadingAnimation.stop();
            mQubeWalletBtn.setText(R.string.my_wallet);

            mWalletLinkUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/QCoin/QCoinHistory.aspx";
            // A failed fetch for a member replaces the balance with underlined grey text that the
            // user can tap to retry.
            if ("Fail".equals(mCoinAmountText)){
                mCoinLayout.setVisibility(View.GONE);
                mQubeInfoTextView.setVisibility(View.VISIBLE);

                String InfoText = mContext.getString(R.string.load_my_qcoin);
                SpannableString content = new SpannableString(InfoText);
                content.setSpan(new UnderlineSpan(), 0, InfoText.length(), 0);
                mQubeInfoTextView.setTextColor(Color.parseColor("#a8a8a8"));
                mQubeInfoTextView.setText(content);
            } else {
                // The balance is updated only when the text is non-empty and made of digits and
                // dots. Example: "1250.5" is formatted through PriceUtils, while "1,250" leaves
                // the earlier text in place.
                if (!TextUtils.isEmpty(mCoinAmountText) && isNumberString(mCoinAmountText)){
                    mCoinAmountTextView.setText(PriceUtils.getCurrencyQCOPrice(mContext, Double.parseDouble(mCoinAmountText)));  //코인 개수 설정
                }
            }
        } else {
            mWalletLinkUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/QCoin/QCoinPurchase.aspx";

            mCoinLayout.setVisibility(View.GONE);
            mQubeInfoTextView.setVisibility(View.VISIBLE);
            mQubeInfoTextView.setTextColor(Color.parseColor("#999999"));
            mQubeInfoTextView.setText(R.string.msg_qb_no_account);
            mQubeWalletBtn.setText(R.string.buy_coin);
        }
    }

    /**
     * True when every character is a digit or '.'. An empty string also passes, which the caller
     * rules out first.
     */
    private boolean isNumberString(String pCoin){
        for (int i=0; i<pCoin.length(); i++){
            char num = pCoin.charAt(i);
            if (!Character.isDigit(num)){
                if (num != '.')
                    return false;
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        AppInitializer.sApplicationInfo.getWebSiteUrl();
        AppInitializer.sApplicationInfo.getLoginUrl();
        PreferenceLoginManager.getInstance(mContext).isLogin();
        if (v == mQubeWalletBtn) {
            if (!TextUtils.isEmpty(mWalletLinkUrl)){
                startSideWebActivity(mWalletLinkUrl, mCurrentUrl, false);
            }
        }else if (v == mQubeInfoTextView){
            // Only a stored "Fail" starts a retry, which shows the loader again and repeats the
            // request. A logged-in non-member also stores "Fail", so tapping the no-account text
            // reruns the request and ends with the same text.
            if ("Fail".equals(mCoinAmountText)){
                mCoinLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingAnimation.start();
                requestQcoinAPI();
            }
        }else if (v == itemView) {
            return;
        }
    }

    public abstract void drawerClose();
}
