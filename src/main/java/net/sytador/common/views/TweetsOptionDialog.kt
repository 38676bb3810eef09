/*
 * Shows a bottom-anchored dialog of actions for one followed seller's news item: unfollow the
 * seller, open the seller's shop, open the following list, or just close. Callers must call
 * setData before any shop or unfollow tap, and may call setRootView to give the success popup an
 * anchor. Unfollow first checks for a stored login and opens the login page when there is none.
 * Otherwise it sends a Volley request; on a result it shows a popup, posts "tweets_data_changed"
 * and dismisses, and on a network error it just dismisses.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.android.volley.VolleyError

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.ShoppingNewsData
import net.sytador.common.jsonentity.TweetUnfollowResult
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.utils.network.api.API

class TweetsOptionDialog(context: Context?, theme: Int) : Dialog(context, theme) {
    private val tvName: TextView
    /**
     * Stays null until setData runs; the unfollow and shop handlers dereference it with !!, so
     * tapping them before setData throws.
     */
    private var tweetsData: ShoppingNewsData? = null

    private var rootView: View? = null

    init {
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.view_tweet_option_dialog)
        setCanceledOnTouchOutside(true)
        tvName = findViewById(R.id.tvShopName)

        //UnFollow
        val unfollowButton = findViewById<LinearLayout>(R.id.btnUnFollowTweets)
        unfollowButton.setOnClickListener(View.OnClickListener {
            var preferenceLoginManager = PreferenceLoginManager.getInstance(context)
            // Logged-in state is judged only by a non-null stored login value.
            if (preferenceLoginManager.loginInfoValue != null) {
                requestAPI(tweetsData!!.enc_sell_cust_no, object : API.OnCompleteListener {
                    override fun onComplete() {
                        context?.let { cxt ->
                            AnimationPopup.makePopup(this@TweetsOptionDialog.context, 2000)
                                    .setPopupImage(R.drawable.not_tweet_bg)
                                    .setPopupText(cxt.getString(R.string.unfollowed))
                                    .setAnimType(0)
                                    .show(rootView)
                        }
                        // The event is posted on every completed request, so listeners refresh
                        // whether or not the server reported a successful unfollow.
                        EventBusPostHelper.postEvent("tweets_data_changed")
                        dismiss()
                    }
                })
            } else {
                moveLoginPage()
            }
        })

        //go to shop
        val gotoShopButton = findViewById<LinearLayout>(R.id.btnGotoShop)
        gotoShopButton.setOnClickListener {
            AppUtils.startActivityWithUrl(this@TweetsOptionDialog.context, tweetsData!!.shop_url)
            dismiss()
        }

        //following list
        val gotoListButton = findViewById<LinearLayout>(R.id.btnGotoList)
        gotoListButton.setOnClickListener {
            // With a site URL of X, this opens
            // X/gmkt.inc/Mobile/My/SellerShop.aspx?type=following; it needs no seller data, so it
            // works before setData.
            val currentFollowingUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/SellerShop.aspx"
            AppUtils.startActivityWithUrl(this@TweetsOptionDialog.context, "$currentFollowingUrl?type=following")
            dismiss()
        }

        val scnTextView = findViewById<TextView>(R.id.change_ship_to_close)
        scnTextView.setOnClickListener { dismiss() }
    }

    fun setData(data: ShoppingNewsData) {
        tweetsData = data
        // The shop title is substituted into the resource string first, and the whole result is
        // then parsed as HTML, so markup in either becomes styled text.
        tvName.text = fromHtml(String.format(context.getString(R.string.tweets_go_to_shop), data.shop_title))
    }

    fun setRootView(view: View) {
        rootView = view
    }

    fun moveLoginPage() {
        AppUtils.startActivityWithUrl(context, AppInitializer.sApplicationInfo.loginUrl)
        dismiss()
    }

    /**
     * Sends the encrypted seller number under the key encrypt_sell_cust_no; the request runs
     * asynchronously, and the listener fires only from the result callback.
     */
    fun requestAPI(sell_cust_no: String, listener: API.OnCompleteListener?) {
        val openAPIFullUrl = VolleyRequestHelper.getOpenAPIFullUrl("SetUnfollowTweetSeller")
        val json = CommJsonObject()
        json.insert("encrypt_sell_cust_no", sell_cust_no)

        val gsonRequest = VolleyRequestHelper.getInstance()
                .createGsonRequest(TweetUnfollowResult::class.java, openAPIFullUrl, json, object : GsonResponseListener<TweetUnfollowResult>(context) {
                    // Any parsed response, including null, counts as completion; the result's
                    // fields are never checked.
                    override fun onResult(result: TweetUnfollowResult?) {
                        listener?.onComplete()
                    }
                }, object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError) {
                        // A network failure closes the dialog without a popup and without the
                        // change event.
                        dismiss()
                    }
                })
        // Tagging with the dialog lets the shared queue find or cancel this dialog's requests by
        // tag.
        gsonRequest.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest)
    }

    private fun fromHtml(source: String): Spanned {
        // Before API 24, only the one-argument overload exists; from 24 on, FROM_HTML_MODE_LEGACY
        // keeps the same parsing behaviour.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Html.fromHtml(source)
        } else {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        }
    }
}
