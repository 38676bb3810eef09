/*
 * Shows a "more" button that reports the best-seller header id to the listener type used by
 * GroupBestTitleViewHolder, so one handler can serve both holders.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;
import android.widget.Button;

import net.sytador.common.R;

public class GroupItemMoreHolder extends BaseRecyclerViewHolder {

    private Button mMoreButton;
    private boolean isVisible;
    private GroupBestTitleViewHolder.BestHeaderClickListener mListener;

    public GroupItemMoreHolder(View itemView) {
        super(itemView);
        mMoreButton = (Button) findViewById(R.id.more_btn);
        mMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when tapped; until setOnClickListener is called, taps are
                // ignored.
                if(mListener != null) {
                    mListener.onHeaderClick(GroupBestTitleViewHolder.BESTSELLER_TITLE);
                }
            }
        });
    }

    /**
     * Hiding uses GONE on both the row and the button, so the row takes no space; showing sets
     * both back to VISIBLE.
     */
    public void setVisbile(boolean isVisible) {
        if(isVisible) {
            this.itemView.setVisibility(View.VISIBLE);
            mMoreButton.setVisibility(View.VISIBLE);
        } else {
            this.itemView.setVisibility(View.GONE);
            mMoreButton.setVisibility(View.GONE);
        }
    }

    public void setOnClickListener(GroupBestTitleViewHolder.BestHeaderClickListener listener) {
        this.mListener = listener;
    }

}
