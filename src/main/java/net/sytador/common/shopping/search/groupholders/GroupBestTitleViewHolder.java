/*
 * Builds a clickable header for either the best-seller or the best-value section. The view type
 * given to the constructor picks the title text and left icon once. Every tap reports that same
 * view type to a listener supplied later through setBestHeaderClickListener.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;

public class GroupBestTitleViewHolder extends BaseRecyclerViewHolder {

    /**
     * View-type values passed to the constructor and echoed back through onHeaderClick; any value
     * other than BESTSELLER_TITLE renders as the best-value header.
     */
    public final static int BESTSELLER_TITLE = 1;
    public final static int BESTVALUE_TITLE = 2;

    private TextView mTitleView;
    BestHeaderClickListener mListener;

    public interface BestHeaderClickListener {
        public void onHeaderClick(int id);
    }

    public GroupBestTitleViewHolder(View itemView, int viewType) {
        super(itemView);
        init(viewType);
    }

    private void init(final int viewType) {
        mTitleView = (TextView) findViewById(R.id.group_category_best_title);
        // The listener reads mListener when tapped, not when created, so
        // setBestHeaderClickListener may be called after construction; taps before that are
        // ignored.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null) {
                    mListener.onHeaderClick(viewType);
                }
            }
        };
        if(viewType == BESTSELLER_TITLE) {
            mTitleView.setText(getContext().getResources().getString(R.string.tab_best_sellers));
            mTitleView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.category_group_besticon), null, null, null);
        } else {
            mTitleView.setText(getContext().getResources().getString(R.string.group_category_best_value));
            mTitleView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.category_group_bestvalueicon), null, null, null);
        }
        mTitleView.setOnClickListener(listener);

    }

    public void setBestHeaderClickListener(BestHeaderClickListener listener) {
        mListener = listener;
    }
}
