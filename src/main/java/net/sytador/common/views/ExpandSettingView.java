/*
 * Implements a collapsible setting section: a title, a clickable selected-value line, and a
 * two-column grid list below it. Clicking the selected-value line toggles the grid. A choice
 * reported by the adapter through the shared change listener replaces the selected text. When an
 * RxSelector is attached, opening posts this view's title, and every subscribed view whose title
 * differs closes its own list, so views sharing one selector show one open list at a time.
 * Measurement caps the view's height at a fixed maximum.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.adapter.TotalSettingAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.RxSelector;
import net.sytador.common.views.itemdecoration.GridColumnSpaceDecoration;

import rx.Subscription;

public class ExpandSettingView extends LinearLayout implements View.OnClickListener {

    public interface ItemChangeListener {
        void onItemChanged(String s);
    }

    private TextView mSelectedItemText;
    private TextView mSettingTitle;
    private RecyclerView mRecyclerView;
    private TotalSettingAdapter mAdapter;
    private ItemChangeListener mChangeListener;
    /**
     * Created by setObserver and released only by unsubscribe.
     */
    private Subscription mSubscription;
    private RxSelector mSelector;
    /**
     * Tracks the open state so that onClick knows whether to open or close the list.
     */
    private boolean mListOn;
    private View mDivider;
    private int maxHeight;

    public ExpandSettingView(Context context) {
        super(context);
        init();
    }

    public ExpandSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandSettingView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_expand_setting, this);
        mSettingTitle = findViewById(R.id.expand_setting_title);
        mSelectedItemText = findViewById(R.id.expand_selected_item_title);
        mRecyclerView = findViewById(R.id.expand_recycler_view);
        mDivider = findViewById(R.id.divider);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Spacing between grid columns is converted from 15 dp to pixels.
        mRecyclerView.addItemDecoration(new GridColumnSpaceDecoration(AppUtils.dipToPx(getContext(), 15)));

        mSelectedItemText.setOnClickListener(this);
        // Height cap used by onMeasure.
        maxHeight = AppUtils.dipToPx(getContext(), 250);
        // This single listener is handed to each adapter in setAdapter, so a selection inside the
        // list rewrites the header text.
        mChangeListener = s -> setSelectedItemText(s);
    }

    /**
     * The adapter must be non-null, because the listener is set on it before it is attached.
     */
    public void setAdapter(TotalSettingAdapter adapter) {
        mAdapter = adapter;
        mAdapter.setListener(mChangeListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setTitle(String title) {
        mSettingTitle.setText(title);
    }

    public void setSelectedItemText(String s) {
        mSelectedItemText.setText(s);
        // The highlight color depends on the app's package name: one tablet package gets its own
        // color and every other package gets the second color.
        if (getContext().getPackageName().equals("xyz.quube.shopping.tablet")) {
            mSelectedItemText.setTextColor(Color.parseColor("#7240d5"));
        } else {
            mSelectedItemText.setTextColor(Color.parseColor("#ff3f47"));
        }
    }

    public void openList() {
        mListOn = true;
        mRecyclerView.setVisibility(VISIBLE);
        mDivider.setVisibility(VISIBLE);
        mSelectedItemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_listfold_red, 0);
        // Announces this view's title so the other subscribers close their lists. Without a
        // selector, the list opens and the other views are not affected.
        if (mSelector != null) {
            mSelector.post(getTitle());
        }
    }

    public void closeList() {
        mListOn = false;
        mRecyclerView.setVisibility(GONE);
        mDivider.setVisibility(GONE);
        mSelectedItemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_listopen_red, 0);
    }

    public void setObserver(RxSelector selector) {
        mSelector = selector;
        // Views are told apart only by title: a post of this view's own title, or of an equal
        // title, leaves the list open.
        mSubscription = mSelector.getObservable().subscribe(component -> {
            if (!getTitle().equals(component)) {
                closeList();
            }
        });
    }

    /**
     * Clears the field after unsubscribing, so a second call finds null and does nothing.
     */
    public void unsubscribe() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    public String getTitle() {
        // Returns an empty string if the title view is absent, so the equals check in the
        // subscription never sees null.
        if (mSettingTitle != null) {
            return mSettingTitle.getText().toString();
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        if (v == mSelectedItemText) {
            if (mListOn) {
                closeList();
            } else {
                openList();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts from the incoming spec, so an exception below still measures with the original
        // value.
        int newHeightMeasureSpec = heightMeasureSpec;
        try {
            int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

            // For example, with a cap of 500 px, an offered height of 800 becomes AT_MOST 500. An
            // offered height of 300 keeps its size, but its mode becomes AT_MOST.
            if (measuredHeight > maxHeight) {
                measuredHeight = maxHeight;
            }

            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight,
                    MeasureSpec.AT_MOST);
            // The capped size is also written into the layout params height.
            getLayoutParams().height = measuredHeight;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the view is always measured even when the capping step
            // throws.
            super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
        }
    }
}
