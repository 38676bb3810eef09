/*
 * Drives the "more" button under the search results and shows a loading animation as the button's
 * left compound drawable. That drawable also acts as a busy flag: the click handler and
 * loadMoreItems call the SearchListener only when slot 0 is empty, then showLoadingIconView fills
 * the slot, and stopLoadingIconView clears it again. bindData also clears the drawable and resets
 * the padding.
 */
package net.sytador.common.shopping.search.searchholders;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.utils.AppUtils;

public class SearchMoreButtonViewHolder extends BaseRecyclerViewHolder {
    private Button mMoreBtn;
    SearchListener mListener;

    private AnimationDrawable animationDrawable;

    public SearchMoreButtonViewHolder(View itemView, SearchListener listener) {
        super(itemView);

        mListener = listener;

        init();
    }

    private void init() {
        mMoreBtn = (Button) findViewById(R.id.more_btn);
    }

    /**
     * The cast needs loading_animation_more to be an AnimationDrawable. The left padding shrinks
     * to 12dp so the icon fits, and it goes back to 42dp on stop.
     */
    public void showLoadingIconView() {
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loading_animation_more, 0, 0, 0);
        mMoreBtn.setPadding(AppUtils.dipToPx(getContext(), 12.0f), 0, AppUtils.dipToPx(getContext(), 40.0f), 0);
        animationDrawable = (AnimationDrawable) (mMoreBtn.getCompoundDrawables()[0]);
        animationDrawable.start();
    }

    public void stopLoadingIconView() {
        // Only a running animation is reset; if it already stopped, the icon and padding stay and
        // clicks stay ignored.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mMoreBtn.setPadding(AppUtils.dipToPx(getContext(), 42.0f), 0, AppUtils.dipToPx(getContext(), 40.0f), 0);
        }
    }

    /**
     * isExpended switches between the "more" label and a close background with no text. In both
     * cases the padding is set to 40dp on each side and any loading icon is removed.
     */
    public void bindData(boolean isShow, boolean isExpended) {
        if (isShow) {
            mMoreBtn.setVisibility(View.VISIBLE);

            if (!isExpended) {
                mMoreBtn.setText(R.string.more);
                mMoreBtn.setBackgroundResource(R.drawable.comm_btn_search_more);
            } else {
                mMoreBtn.setText("");
                mMoreBtn.setBackgroundResource(R.drawable.btn_search_brand_close);
            }
            final int paddingSize = AppUtils.dipToPx(itemView.getContext(), 40.0f);
            mMoreBtn.setPadding(paddingSize, 0, paddingSize, 0);
            mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button button = (Button) v;

                    // Ignore clicks while the loading icon is shown
                    if (button.getCompoundDrawables()[0] == null) {
                        if (mListener != null) {
                            mListener.onMoreClick();
                        }
                        // In the expanded state a tap still calls onMoreClick but shows no loading
                        // icon, so the button stays clickable.
                        if (!isExpended) {
                            showLoadingIconView();
                        }
                    }
                }
            });
        } else {
            mMoreBtn.setVisibility(View.GONE);
        }
    }

    /**
     * isTextMoreButton chooses between onMoreClick and onMoreImageClick. The loading icon is shown
     * even when there is no listener, which blocks further calls until stopLoadingIconView.
     */
    public void loadMoreItems(boolean isTextMoreButton) {
        if (mMoreBtn != null && mMoreBtn.getCompoundDrawables()[0] == null) {
            if (mListener != null) {
                if (isTextMoreButton) {
                    mListener.onMoreClick();
                } else {
                    mListener.onMoreImageClick();
                }
            }

            showLoadingIconView();
        }
    }
}
