/*
 * Shows the "more" row of a search result list and turns a tap on it into a
 * SearchListener.onMoreClick call carrying this holder's view type. bindData either hides the row
 * or shows it with one of two arrow images and a click listener. loadMoreItems calls the listener
 * and then replaces the arrow with an animated loading drawable to the right of the button text.
 * The button's compound drawables act as shared state: loadMoreItems does nothing while its
 * right-hand drawable is set.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.AppUtils;

public class SearchMoreButtonHolder extends RecyclerView.ViewHolder {
    private SearchListener listener;
    private TextView mMoreButton;
    private ImageView mArrowImage;
    private int viewType;

    /**
     * Inflates btn_search_more without attaching it, since the RecyclerView attaches holder views
     * itself. The root is tagged with viewType so the type can be read back from the view.
     */
    public static SearchMoreButtonHolder newInstance(ViewGroup viewGroup, int viewType, SearchListener listener) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.btn_search_more, viewGroup, false);
        itemView.setTag(viewType);
        return new SearchMoreButtonHolder(itemView, viewType, listener);
    }

    public SearchMoreButtonHolder(View itemView, int viewType, SearchListener searchListener) {
        super(itemView);
        mMoreButton = (TextView) itemView.findViewById(R.id.more_btn);
        mArrowImage = (ImageView) itemView.findViewById(R.id.img_arrow);
        this.viewType = viewType;
        listener = searchListener;
    }

    /**
     * When isMoreButton is false the whole row becomes GONE and takes no space. Otherwise isAllSee
     * picks btn_all_see over btn_open_more as the arrow background. A new click listener replaces
     * the old one on every bind.
     */
    public void bindData(boolean isMoreButton, boolean isAllSee) {
        if (isMoreButton) {
            itemView.setVisibility(View.VISIBLE);
            mMoreButton.setVisibility(View.VISIBLE);
            mMoreButton.setText(R.string.more);
            if (!isAllSee) {
                mArrowImage.setBackgroundResource(R.drawable.btn_open_more);
            } else {
                mArrowImage.setBackgroundResource(R.drawable.btn_all_see);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is reached only while the button has no left compound drawable.
                    if (mMoreButton.getCompoundDrawables()[0] == null) {
                        if (listener != null)
                            listener.onMoreClick(v, viewType);
                    }
                }
            });
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * A null right drawable means the loading animation is not showing yet, so repeated calls made
     * while it runs neither notify the listener again nor restart the spinner. The listener is
     * told first, and the spinner is shown after it.
     */
    public void loadMoreItems() {
        if (mMoreButton != null && mMoreButton.getCompoundDrawables()[2] == null) {
            if (listener != null) {
                listener.onMoreClick(mMoreButton, viewType);
            }

            showLoadingIconView();
        }
    }

    /**
     * Hides the arrow and sets loading_animation_more as the right drawable, with 5dp of padding.
     * The cast on the next line requires that resource to be an AnimationDrawable, which then has
     * to be started by hand.
     */
    public void showLoadingIconView() {
        mArrowImage.setVisibility(View.GONE);
        mMoreButton.setCompoundDrawablePadding(AppUtils.dipToPx(itemView.getContext(), 5));
        mMoreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.loading_animation_more, 0);
        ((AnimationDrawable) mMoreButton.getCompoundDrawables()[2]).start();
    }
}
