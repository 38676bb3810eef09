/*
 * Shows a horizontal strip of recommended goods inside a main-screen row and opens an item's link
 * when it is tapped. bind stores the list in recommendList, and the inner RecommendAdapter reads
 * that field directly for both its count and each position, so a new list reaches the strip only
 * through bind followed by notifyDataSetChanged. The constructor adds a touch listener that keeps
 * mostly horizontal drags inside the strip. RecommendAdapter creates RecommendItemViewHolder rows
 * and fills in their image, price and link, and each row's click handler adds a nation-dependent
 * banner_no parameter before launching the link.
 */
package net.sytador.common.shopping.main.holders;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.FlingRecyclerView;
import net.sytador.qlibrary.utils.UriHelper;

public class RecommendQooboRecommendViewHolder extends MainBaseRecyclerViewAdapter<BannerDataList> {
    /**
     * Image loader shared by every row the adapter binds.
     */
    private Qoo10ImageLoader imageLoader;

    /**
     * List set by bind and read directly by RecommendAdapter, so it is the adapter's only data
     * source.
     */
    private List<SytadorSearchAPIResult> recommendList;
    private FlingRecyclerView recommendRecyclerView;
    private RecommendAdapter recommendAdapter;

    /**
     * Position of the last ACTION_DOWN inside the strip, used to tell a horizontal drag from a
     * vertical one.
     */
    private float oldX = 0, oldY = 0;

    public RecommendQooboRecommendViewHolder(View itemView) {
        super(itemView);

        imageLoader = CommApplication.getUniversalImageLoader();
        recommendRecyclerView = itemView.findViewById(R.id.recommend_recycler_view);
        // Horizontal, non-reversed layout so items scroll sideways.
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Intercept always returns false, so it never takes events from the strip; it only watches
        // them so that a mostly horizontal drag can stop an outer view from taking the gesture.
        recommendRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = e.getX();
                        oldY = e.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float newX = e.getX();
                        float newY = e.getY();
                        // Example: down at (100, 50) and a move to (130, 60) give 30 across
                        // against 10 down, so the drag counts as horizontal; a move to (105, 90)
                        // gives 5 against 40 and leaves interception allowed.
                        float absDifLR = Math.abs(newX - oldX);
                        float absDifUD = Math.abs(newY - oldY);
                        if (absDifLR > absDifUD) {
                            // The request goes to the view two levels up, not the direct parent,
                            // and blocks its interception for the rest of this gesture.
                            rv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Shows the strip only for a logged-in user with a non-empty list; otherwise GONE frees its
     * space. The adapter is created and attached once, later binds only notify it, and it sees the
     * new list because it reads recommendList.
     */
    public void bind(List<SytadorSearchAPIResult> list) {
        recommendList = list;
        if (PreferenceLoginManager.getInstance(getContext()).isLogin()
                && null != recommendList && recommendList.size() > 0) {
            recommendRecyclerView.setVisibility(View.VISIBLE);
            if (recommendAdapter == null) {
                recommendAdapter = new RecommendAdapter();
                recommendRecyclerView.setAdapter(recommendAdapter);
            }
            recommendAdapter.notifyDataSetChanged();
        } else {
            recommendRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * mLinkUrl is set on each bind and read at click time, so a tap opens whichever item the
     * recycled row currently shows.
     */
    private class RecommendItemViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImage;
        TextView itemPrice;
        String mLinkUrl;

        public RecommendItemViewHolder(View itemView) {
            super(itemView);

            itemImage = itemView.findViewById(R.id.recommend_img);
            itemPrice = itemView.findViewById(R.id.recommend_price);
            itemView.setOnClickListener(view -> {
                // An empty or null link makes the tap do nothing.
                if (!TextUtils.isEmpty(mLinkUrl)) {
                    String url = mLinkUrl;
                    String bannerNo = null;
                    // SG is checked before US, so SG's value wins if both match; for any other
                    // nation bannerNo stays null and the link opens unchanged.
                    if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                        bannerNo = "1845690";
                    } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                        bannerNo = "192565";
                    }
                    if (!TextUtils.isEmpty(bannerNo)) {
                        UriHelper uriHelper = new UriHelper(url);
                        uriHelper.addParameter("banner_no", bannerNo, true);
                        url = uriHelper.getUri().toString();
                    }
                    AppUtils.startActivityWithUrl(view.getContext(), url);
                }
            });
        }
    }

    private class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_main_qoobo_recommend, parent, false);
            return new RecommendItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever builds RecommendItemViewHolder.
            RecommendItemViewHolder viewHolder = (RecommendItemViewHolder) holder;
            // The first item gets a 13dp left margin and the last a 13dp right margin, so the
            // strip is inset at both ends. Middle items are reset to zero because recycled views
            // keep their old margins. With a single item only the left margin applies, since
            // position 0 is checked first.
            if (position == 0) {
                ViewGroup.MarginLayoutParams itemLp = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
                itemLp.setMargins(AppUtils.dipToPx(itemView.getContext(), 13f), 0, 0, 0);
            } else if (position == recommendList.size() - 1) {
                ViewGroup.MarginLayoutParams itemLp = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
                itemLp.setMargins(0, 0, AppUtils.dipToPx(itemView.getContext(), 13f), 0);
            } else {
                ViewGroup.MarginLayoutParams itemLp = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
                itemLp.setMargins(0, 0, 0, 0);
            }
            // A null entry skips binding and clears the holder's image, price and link.
            SytadorSearchAPIResult result = recommendList.get(position);
            if (null != result) {
                imageLoader.displayImage(itemView.getContext(), recommendList.get(position).getM4SImageUrl(),
                        viewHolder.itemImage, CommApplication.getUniversalDisplayImageOptions(), recommendList.get(position).isAdultGoods());

                // The sell price is computed as the dailydeal goods type, then formatted as a
                // currency string.
                double price = PriceUtils.calculateSellPrice(itemView.getContext(), recommendList.get(position), PriceUtils.GoodsType.dailydeal);
                viewHolder.itemPrice.setText(PriceUtils.getCurrencyPrice(itemView.getContext(), price));
                viewHolder.mLinkUrl = recommendList.get(position).getLinkUrl();
            } else {
                viewHolder.itemImage.setImageDrawable(null);
                viewHolder.itemPrice.setText("");
                viewHolder.mLinkUrl = null;
            }
        }

        @Override
        public int getItemCount() {
            // Zero until bind supplies a non-null list.
            return null != recommendList ? recommendList.size() : 0;
        }
    }
}
