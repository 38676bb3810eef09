/*
 * Shows a dialog where the user picks a delivery nation from a list and saves the choice.
 * Construction inflates the shared search-filter layout, hides its back, search and reset
 * controls, and attaches the nation adapter. bindData fills that adapter with the nations and the
 * current first ship-to nation. Tapping select reads the adapter's chosen code, stores it in
 * preferences, tells the host context if it implements SearchSideMenuListener, then dismisses. A
 * touch-down on the list or the window hides the soft keyboard.
 */
package net.sytador.common.shopping.sidemenu.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.search.adapter.SearchShipAvailableFilterAdapter;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.PreferenceManager;

public class ShipToDialog extends Dialog {

    private ImageView mCloseButton;
    private ImageView mBackButton;
    private TextView mTitleTextView;

    private Button mSearchBtn;
    private ImageButton mResetBtn;
    private Button mSelectBtn;

    private SearchShipAvailableFilterAdapter mAvailableAdapter;

    private RecyclerView mRecyclerView;

    private Context mContext;

    public ShipToDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // A transparent window background means only the inflated layout's own background is
        // drawn, not the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before setContentView; Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_search_filter);
        setCanceledOnTouchOutside(true);

        mCloseButton = findViewById(R.id.btn_close);
        mBackButton = findViewById(R.id.btn_back);
        mTitleTextView = findViewById(R.id.filter_title);
        // Field initializers run before the constructor body calls init, so onClickListener and
        // mTouchListener are already set when they are attached here.
        mCloseButton.setOnClickListener(onClickListener);
        mSearchBtn = findViewById(R.id.btn_search);
        mResetBtn = findViewById(R.id.btn_reset);
        mSelectBtn = findViewById(R.id.btn_select);
        mRecyclerView = findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // With no item animator, a full rebind redraws rows without change animations.
        mRecyclerView.setItemAnimator(null);
        mSelectBtn.setOnClickListener(onClickListener);
        mRecyclerView.setOnTouchListener(mTouchListener);
        // Listening on the decor view as well as the list hides the keyboard for touches anywhere
        // in the dialog.
        getWindow().getDecorView().setOnTouchListener(mTouchListener);

        // This must follow the findViewById calls, because it changes the views those calls
        // assigned.
        initShipAvailableFilterLayout();

        // 배송국가 Adapter
        mAvailableAdapter = new SearchShipAvailableFilterAdapter(getContext());
        mRecyclerView.setAdapter(mAvailableAdapter);
    }

    /**
     * A null list leaves the adapter and its current rows unchanged. Otherwise the whole list is
     * rebound, not merged.
     */
    public void bindData(ArrayList<SideMenuDataList.SecondDepthData> ships) {
        if (ships != null) {
            String firstShipToNation = AppUtils.getFirstShipToNation(mContext);
            mAvailableAdapter.bindData(ships, firstShipToNation);
            mAvailableAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Reacting only to ACTION_DOWN hides the keyboard once per gesture. Returning false
            // lets the view go on to handle the event, so scrolling and taps still work.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
            }
            return false;
        }
    };

    /**
     * Adapts the shared filter layout so only close and select remain as actions.
     */
    private void initShipAvailableFilterLayout() {
        mBackButton.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.VISIBLE);
        mTitleTextView.setText(R.string.shipping_available);
        mSearchBtn.setVisibility(View.GONE);
        mResetBtn.setVisibility(View.GONE);
        mSelectBtn.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mSelectBtn) {
                String nationCd = mAvailableAdapter.getSelectedAvailableItem();
                PreferenceManager.getInstance(mContext).setDeliveryNationCd(nationCd);

                // With a context that is not a SearchSideMenuListener, the nation is still saved
                // but nobody is notified.
                if (mContext instanceof SearchSideMenuListener) {
                    ((SearchSideMenuListener) mContext).onChangedShipTo();
                }

                dismiss();
            } else if (v == mCloseButton) {
                dismiss();
            }
        }
    };
}
