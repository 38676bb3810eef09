/*
 * Shows a "more" button at the end of a search list and starts a loading animation once it is
 * tapped. bindData either resets the button to its idle look or hides it. A tap first calls the
 * SearchListener with this holder's viewType and then switches the button to loading. While
 * loading, the button ignores further taps until the next bindData resets it.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.AppUtils;

public class MoreButtonHolder extends RecyclerView.ViewHolder {

    /**
     * Passed back unchanged to the listener's onMoreClick.
     */
    private int viewType;
    private SearchListener listener;
    private Button moreButton;

    public static MoreButtonHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.btn_total_more, parent, false);
        view.setTag(viewType);
        return new MoreButtonHolder(view, viewType, listener);
    }

    public MoreButtonHolder(View itemView, int viewType, SearchListener listener) {
        super(itemView);

        moreButton = (Button) itemView.findViewById(R.id.more_btn);
        this.viewType = viewType;
        this.listener = listener;
    }

    public void bindData(boolean hasMore) {
        if (hasMore) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setText(R.string.more);
            moreButton.setBackgroundResource(R.drawable.comm_btn_search_more);
            int dp40 = AppUtils.dipToPx(itemView.getContext(), 40);
            moreButton.setPadding(dp40, 0, dp40, 0);
            // Removing all compound drawables clears a loading icon left over from an earlier tap,
            // which lets the click handler below fire again.
            moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View buttonView) {
                    // a left drawable means loading is already in progress
                    Drawable incidentDrawable = ((Button) buttonView).getCompoundDrawables()[0];
                    if (incidentDrawable == null) {
                        if (listener != null) {
                            listener.onMoreClick(buttonView, viewType);
                        }
                        // The listener is called before the loading icon is set, and once the icon
                        // is set, later taps do nothing.
                        showLoadingIconView();
                    }
                }
            });
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * loading_animation_more has to be an AnimationDrawable, because the left drawable is cast to
     * one and started. The left padding shrinks from 40dp to 12dp to make room for the icon, while
     * the right padding stays at 40dp.
     */
    public void showLoadingIconView() {
        moreButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loading_animation_more, 0, 0, 0);
        moreButton.setPadding(AppUtils.dipToPx(itemView.getContext(), 12), 0, AppUtils.dipToPx(itemView.getContext(), 40), 0);

        AnimationDrawable loadingAnimation = (AnimationDrawable) moreButton.getCompoundDrawables()[0];
        loadingAnimation.start();
    }
}
