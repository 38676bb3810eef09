/*
 * Hosts the product option drawer: a SlidingDrawer holding an OptionView, plus a cart bar with an
 * order/cart button and a wish-list button. The OptionViewDataManager it creates is shared with
 * the OptionView. JSON strings from the host page (setOptionView, setSelectedOptionState,
 * setNextInventoryInfo, changeSelectedQty, setSelectedInventoryOption) are loaded into the manager
 * first, and the parsed data is then pushed into the OptionView. User actions go back out through
 * JavascriptExecutor. openedDrawer and closedDrawer switch the cart bar between its open and
 * closed look and slide the whole view. The view starts GONE until
 * setOptionDrawerVisibility(true), and setOptionView builds the options only on its first call.
 */
package net.sytador.common.views.option;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.option.OptionInitData;
import net.sytador.common.jsonentity.option.OptionViewData;
import net.sytador.common.jsonentity.option.OptionViewDataManager;
import net.sytador.common.jsonentity.option.SelectInventoryData;
import net.sytador.common.utils.AppUtils;

public class OptionDrawer extends RelativeLayout implements View.OnClickListener {

    private Context mContext;

    private SlidingDrawer mOptionDrawer;
    private OptionView mOptionView;

    private OptionViewDataManager mOptionViewDataManager;
    private RelativeLayout mOptionCartLayout;
    private Button mOptionCartBtn;
    private Button mAddWishBtn;
    private View mCartDivider;
    private TextView mHandleText;

    /**
     * True until setOptionView first runs, after which further setOptionView calls do nothing.
     * Being public, it can be set back from outside to allow a rebuild.
     */
    public boolean isFirstDrawing;
    /**
     * Written by setOptionDrawerVisibility and read by onBackAction.
     */
    public boolean isShow = false;

    private JavascriptExecutor mJavascriptExecutor;
    private boolean isGroupBuyType;
    /**
     * Starts true, so the cart button opens the drawer until setHandleState reports that no
     * options exist.
     */
    private boolean existOptionData = true;

    /**
     * Positions accepted by moveScrollToSelectedListView. Other values are ignored there.
     */
    private final int LIST_TOP = 0;
    private final int LIST_BOTTOM = 1;

    public OptionDrawer(Context context) {
        super(context);
        init();
    }

    public OptionDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mContext = getContext();

        LayoutInflater.from(mContext).inflate(R.layout.view_option, this, true);

        mOptionDrawer = (SlidingDrawer) findViewById(R.id.optionSlidingDrawer);
        mOptionCartLayout = (RelativeLayout) findViewById(R.id.option_cart_layout);
        mOptionViewDataManager = new OptionViewDataManager();

        mOptionCartBtn = (Button) mOptionCartLayout.findViewById(R.id.option_cart_btn);
        mAddWishBtn = (Button) mOptionCartLayout.findViewById(R.id.wish_btn);
        mCartDivider = findViewById(R.id.divider);

        mHandleText = (TextView) mOptionDrawer.findViewById(R.id.handleText);
        mOptionView = (OptionView) mOptionDrawer.findViewById(R.id.optionView);
        mOptionView.setOptionViewDataManager(mOptionViewDataManager);

        mOptionCartBtn.setOnClickListener(this);
        mAddWishBtn.setOnClickListener(this);

        isFirstDrawing = true;

        ((SizeCheckRelativeLayout) findViewById(R.id.rootLayout)).setOnSizeChangeListener(new SizeCheckRelativeLayout.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(boolean changed, int l, int t, int r, int b) {
                // Reacts to root size changes only while the drawer is expanded, not fully opened
                // and not focused. If t is below 70% of b (b = 1000, t = 600), the drawer is
                // closed at t and the keyboard is left as it is. If t exceeds 130% of b (b = 1000,
                // t = 1400), the drawer closes and the keyboard is hidden. In both cases the view
                // slides back to 0.
                if (!mOptionDrawer.hasFocus() && mOptionDrawer.isExpanded() && !mOptionDrawer.isFullOpened()) {
                    if (t < b - (0.3 * b)) {
                        mOptionDrawer.closeDrawerWhenKeyboardOpened(t);
                        closedDrawer(false, true);
                    }
                    if (t > b * 1.3) {
                        mOptionDrawer.closeDrawer();
                        closedDrawer(true, true);
                    }
                }
            }
        });

        // Hidden until setOptionDrawerVisibility(true).
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mOptionCartBtn) {
            // The cart button opens the drawer halfway and scrolls the options to the top only
            // while the drawer is collapsed and options exist. With the drawer expanded, or with
            // no options, it goes straight to the cart callback. Nothing happens if no executor is
            // set.
            if (!mOptionDrawer.isExpanded() && existOptionData) {
                halfOpenDrawer();
                moveScrollToSelectedListView(LIST_TOP);
            } else {
                if (mJavascriptExecutor != null) {
                    mJavascriptExecutor.appMoveCart();
                }
            }
        } else if (v == mAddWishBtn) {
            if (mJavascriptExecutor != null) {
                // Sends the current page's goods code, as held by the data manager.
                mJavascriptExecutor.addWishList(mOptionViewDataManager.getCurrentPageGoodsCode());
            }
        }
    }

    public SlidingDrawer getOptionDrawer() {
        return mOptionDrawer;
    }

    public OptionViewDataManager getOptionViewDataManager() {
        return mOptionViewDataManager;
    }

    public void setOnDrawerStateListener(SlidingDrawer.OnDrawerStateListener listener) {
        mOptionDrawer.setOnDrawerStateListener(listener);
    }

    private void startTransAnimation(int transY) {
        // Cancels any running translation first, so a new target replaces it and starts from the
        // current position.
        ViewPropertyAnimator.animate(this).cancel();
        ViewPropertyAnimator.animate(this).translationY(transY).setDuration(200).start();
    }

    private void halfOpenDrawer() {
        mOptionDrawer.setVisibility(VISIBLE);
        // The half-open runs 200 ms after the drawer becomes visible. Work that callers do right
        // after this method, such as scrolling or setting a selection, therefore runs before the
        // drawer starts opening.
        mOptionDrawer.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOptionDrawer.halfOpenDrawer();
            }
        }, 200);
    }

    public void openedDrawer(int transY) {
        // The cart button shows "add to cart", or the group-buy label for group-buy goods. The bar
        // takes the option background and the whole view slides by transY.
        setCartButtonState(true);
        mOptionCartLayout.setBackgroundColor(getResources().getColor(R.color.option_background));
        mCartDivider.setVisibility(GONE);

        // The wish button is hidden while the drawer is open. closedDrawer shows it again only if
        // setHandleState stored a non-empty tag.
        if (mAddWishBtn.getVisibility() == VISIBLE) {
            mAddWishBtn.setVisibility(GONE);
        }
        startTransAnimation(transY);
    }

    /**
     * isKeyboardHide decides whether the OptionView keyboard is hidden, and isTransAni whether the
     * view slides back to 0. The drawer itself is set to GONE, so it reappears only through
     * halfOpenDrawer.
     */
    public void closedDrawer(boolean isKeyboardHide, boolean isTransAni) {
        if (isKeyboardHide) {
            mOptionView.hideKeyboard();
        }

        setCartButtonState(false);
        mOptionCartLayout.setBackgroundColor(Color.WHITE);
        mCartDivider.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty((String) mAddWishBtn.getTag())) {
            mAddWishBtn.setVisibility(VISIBLE);
        }
        mOptionDrawer.setVisibility(GONE);

        if (isTransAni) {
            startTransAnimation(0);
        }
    }

    /**
     * Returns false when the back press was used to close a shown, expanded drawer. Returns true
     * when the caller should handle back itself.
     */
    public boolean onBackAction() {
        if (isShow && mOptionDrawer.isExpanded()) {
            mOptionDrawer.closeDrawer();
            return false;
        }

        return true;
    }

    public void setOptionDrawerVisibility(boolean show) {
        isShow = show;

        if (isShow) {
            setVisibility(VISIBLE);
        } else {
            // With the drawer expanded this only closes it. In that case the view is not set to
            // GONE here.
            if (mOptionDrawer.isExpanded()) {
                mOptionDrawer.closeDrawer();
            } else {
                setVisibility(GONE);
            }
        }
    }

    public void setHandleState(String existOption, String existWish) {
        // Only "Y" counts as having options. Null, empty or any other value disables opening from
        // the cart button.
        existOptionData = "Y".equals(existOption);

        // The tag is stored even when empty, and closedDrawer shows the button only when it is
        // non-empty. The button's look is updated only while the drawer is collapsed.
        mAddWishBtn.setTag(existWish);
        if (!TextUtils.isEmpty(existWish) && !mOptionDrawer.isExpanded()) {
            mAddWishBtn.setVisibility(VISIBLE);

            // "Y" means the goods are already wished: the button becomes unclickable, grey and
            // labelled "added". Any other non-empty value shows a clickable red wish-list button.
            boolean existAddWishList = "Y".equals(existWish);
            mAddWishBtn.setClickable(!existAddWishList);
            if (existAddWishList) {
                mAddWishBtn.setText(mContext.getResources().getString(R.string.added));
                mAddWishBtn.setTextColor(Color.parseColor("#7c7c7c"));
                mAddWishBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0);
            } else {
                mAddWishBtn.setText(mContext.getResources().getString(R.string.wish_list));
                mAddWishBtn.setTextColor(Color.parseColor("#ff5353"));
                mAddWishBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    public boolean isExistOptionData() {
        return existOptionData;
    }

    public void setExistOptionData(boolean existOptionData) {
        this.existOptionData = existOptionData;
    }

    public void setSelectedOption(int position, String itemName, boolean isSelectButton) {
        halfOpenDrawer();
        // Opens halfway, then forwards the position, name and button flag to the OptionView.
        mOptionView.setSelectedOption(position, itemName, isSelectButton);
    }

    public void setSelectedInventoryOption(String json) {
        // Null or empty JSON is ignored. Otherwise the JSON is read as an array of OptionInitData,
        // and Gson's default ArrayList for a List type is what makes the cast work.
        if (!TextUtils.isEmpty(json)) {
            halfOpenDrawer();
            List<OptionInitData> optionDataList = new Gson().fromJson(json, new TypeToken<List<OptionInitData>>() {
            }.getType());
            mOptionView.setSelectedInventoryOption((ArrayList<OptionInitData>) optionDataList);
        }
    }

    public void setJavascriptExecutor(JavascriptExecutor javascriptExecutor) {
        // The OptionView gets the same executor for its own calls.
        mJavascriptExecutor = javascriptExecutor;
        mOptionView.setJavascriptExecutor(javascriptExecutor);
    }

    public void resetView() {
        // Clears the pending multi-option data in the manager before resetting the OptionView.
        mOptionViewDataManager.resetSendAddMultiOptionData();
        mOptionView.resetView();
    }

    public void checkOptionResult(boolean result) {
        // Forwards the option check result to the OptionView's listener, if one is registered.
        if (mOptionView.getOptionCheckListener() != null) {
            mOptionView.getOptionCheckListener().checkResult(result);
        }
    }

    public void setNextInventoryInfo(String jsonData) {
        // Does nothing until setOptionView has loaded option data. After storing the JSON, the
        // next level's list is pushed only when the loaded data is exactly one level below the
        // current selection. For example, a selection at level 1 and loaded data at level 2 is
        // pushed, while loaded data at level 3 is not.
        if (mOptionViewDataManager.getOptionViewData() != null) {
            mOptionViewDataManager.setNextOptionInventoryData(jsonData);

            SelectInventoryData inventoryData = mOptionViewDataManager.getSelectInventoryData();
            OptionInitData optionInitData = mOptionViewDataManager.getOptionInventoryData();
            if (inventoryData.getLevel() == optionInitData.getLevel() - 1) {
                mOptionView.setNextOneDetailOptionList(optionInitData.getOptionDatailList());
            }
        }
    }

    private void setCartButtonState(boolean isOpen) {
        // Three looks: group-buy while open, add-to-cart while open, and order-now while closed
        // regardless of group-buy.
        if (isGroupBuyType && isOpen) {
            mOptionCartBtn.setBackgroundResource(R.drawable.comm_btn_option_cart_groupbuy);
            mOptionCartBtn.setText(mContext.getString(R.string.option_group_buy));
        } else if (isOpen) {
            mOptionCartBtn.setBackgroundResource(R.drawable.comm_btn_option_cart);
            mOptionCartBtn.setText(mContext.getString(R.string.option_add_to_cart));
        } else {
            mOptionCartBtn.setBackgroundResource(R.drawable.comm_btn_option_cart);
            mOptionCartBtn.setText(mContext.getString(R.string.order_now));
        }
    }

    public void setOptionView(String jsonData) {
        // Gdtype "GB" marks group-buy goods, and missing goods data means no group-buy. The button
        // is drawn for the drawer's current state, and the selected-option state is then read from
        // the same JSON.
        if (isFirstDrawing) {
            mOptionViewDataManager.setOptionViewData(jsonData);
            OptionViewData.GoodsData gd = mOptionViewDataManager.getOptionViewData().getGoodsData();

            isGroupBuyType = (gd == null) ? false : "GB".equals(gd.getGdType());
            if (isGroupBuyType) {
                mOptionCartBtn.setTag("GB");
            }
            setCartButtonState(mOptionDrawer.isExpanded());
            mOptionView.setOptionView(mOptionViewDataManager.getOptionViewData());
            setSelectedOptionState(jsonData);

            isFirstDrawing = false;
        }
    }

    public void setSelectedOptionState(String jsonData) {
        // Also called from setOptionView. If no option view data is loaded, only the JSON is
        // stored.
        mOptionViewDataManager.setQtySelectedOptionData(jsonData);
        OptionViewData optionViewData = getOptionViewDataManager().getOptionViewData();
        if (optionViewData != null) {
            int selectedCnt = optionViewData.getMultiOptionData().getSelectedOptionCnt();
            String handleTxt = mContext.getResources().getString(R.string.option_select_option);
            // A selected count of 3 gives the handle text the suffix " (3)". A count of 0 leaves
            // it plain.
            if (selectedCnt > 0) {
                handleTxt = handleTxt + String.format(" (%d)", selectedCnt);
            }
            mHandleText.setText(handleTxt);

            mOptionView.setSelctedOption(optionViewData.getQtyData(), optionViewData.getMultiOptionData());

            String qty = optionViewData.getQtyData().getCurrentQty();
            // Raises a numeric quantity below the minimum order quantity up to that minimum: "1"
            // with a minimum of 2 becomes "2". A non-numeric value is passed through unchanged.
            if (AppUtils.paseAbleToInteger(optionViewData.getQtyData().getCurrentQty())) {
                if ((Integer.valueOf(optionViewData.getQtyData().getCurrentQty()) < optionViewData.getQtyData().getMinOrderQty())) {
                    qty = String.valueOf(optionViewData.getQtyData().getMinOrderQty());
                }
            }
            mOptionViewDataManager.getAddMultiOptionData().setQty(qty);
        }
    }

    public void moveScrollToSelectedListView(int listPosition) {
        if (listPosition == LIST_TOP) {
            mOptionView.moveScrollToTop();
        } else if (listPosition == LIST_BOTTOM) {
            mOptionView.moveScrollToAddItem();
        }
    }

    public void changeSelectedQty(String jsonData) {
        // Expects option view data already loaded through setOptionView, because the selected list
        // and quantity data are read from it right after the JSON is stored.
        mOptionViewDataManager.setChangeQtySelectedData(jsonData);
        mOptionView.changeSelectedQty(mOptionViewDataManager.getOptionViewData()
                .getMultiOptionData().getSelectedOptionList(), mOptionViewDataManager.getOptionViewData().getQtyData());
    }

    public int getOptionCartLayoutHeight() {
        // Returns 0 before the cart bar has been laid out.
        return mOptionCartLayout.getHeight();
    }

    /**
     * Calls out to the hosting page. This class calls only appMoveCart and addWishList itself and
     * hands the executor to OptionView for the rest.
     */
    public interface JavascriptExecutor {

        void appMoveCart();

        void addWishList(String goodsCode);

        void checkInventory(String sellerCode);

        void checkOption(String goodsCode);

        void sendSelInventoryData(String optCode, String optValue, String optUnit, String optType, String customOption);

        void addMultiOption(String isOrderNowCart, String goodsCode, String isSubGoods, String isModifyOrder, String orderGroupCodeList,
                            String subGoodsCodeList, String extensionGoodsList, String subExtensionGoodsCodeList, String hidOrderOption, String hidSubOrderOption,
                            String hidOrderQty, String hidSubOrderQty, String notice, String isWishList);

        void removeMultiOption(String hidOrderIdx);

        void checkSelectedQty(String optCode, int maxQty);
    }


}
