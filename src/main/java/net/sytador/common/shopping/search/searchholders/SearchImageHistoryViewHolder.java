/*
 * Shows recent image searches as a horizontal row of square thumbnails read from
 * ImageSearchLogManager. bind reloads the log into the inner adapter, redraws, and collapses the
 * whole row when the log is empty. Each log entry is a comma-separated string whose second field
 * is restored into a SearchInfo. Tapping a thumbnail removes that entry from the log, opens
 * ImageSearchResultActivity with the SearchInfo, and finishes the current activity.
 */
package net.sytador.common.shopping.search.searchholders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.ImageSearchLogManager;
import net.sytador.common.views.SquareImageView;

public class SearchImageHistoryViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView mRecyclerView;
    private ImageAdapter mAdapter;
    private int imageSize;

    public SearchImageHistoryViewHolder(@NonNull View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        // Side length of each thumbnail: 68dp converted to pixels.
        imageSize = AppUtils.dipToPx(itemView.getContext(), 68);

        mRecyclerView = itemView.findViewById(R.id.image_history_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Adds 10dp at the outer edges of the first and last items and 3dp on each side between
        // items. Three items get 10|3, 3|3 and 3|10.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (view != null && parent.getAdapter() != null) {
                    // A view being removed can report -1 here, and it falls through to the
                    // middle-item spacing.
                    int position = parent.getChildAdapterPosition(view);

                    // With a single item, this branch wins, giving 10dp on the left and 3dp on the
                    // right.
                    if (position == 0) {
                        outRect.left = AppUtils.dipToPx(itemView.getContext(), 10);
                        outRect.right = AppUtils.dipToPx(itemView.getContext(), 3);
                    } else if (position == parent.getAdapter().getItemCount() - 1) {
                        outRect.left = AppUtils.dipToPx(itemView.getContext(), 3);
                        outRect.right = AppUtils.dipToPx(itemView.getContext(), 10);
                    } else {
                        outRect.left = AppUtils.dipToPx(itemView.getContext(), 3);
                        outRect.right = AppUtils.dipToPx(itemView.getContext(), 3);
                    }
                }
            }
        });

        mAdapter = new ImageAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    public void bind() {
        //need refresh
        mAdapter.updateList();
        mAdapter.notifyDataSetChanged();

        if (mAdapter.getItemCount() == 0) {
            // Zero height together with GONE keeps an empty row from taking any space.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            // A non-empty row is fixed at 120dp tall.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(itemView.getContext(), 120)));
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        public void bindData(String data) {
            // Entries without a comma are skipped, and the recycled view keeps its previous image
            // and click handler.
            if (!TextUtils.isEmpty(data) && data.contains(",")) {
                // Index 1 is the second comma-separated field, so "a,b" yields "b"; the restored
                // SearchInfo is what the result screen receives.
                SearchInfo searchInfo = AppUtils.getSearchRestoreData(data.split(",")[1]);

                String imagePath = searchInfo.getImageUrl();
                if (!TextUtils.isEmpty(imagePath)) {
                    Qoo10ImageLoader.getInstance().displayImage(itemView.getContext(), imagePath, (ImageView) itemView, CommApplication.getUniversalDisplayImageOptions(), false);
                }

                itemView.setOnClickListener(view -> {
                    // The whole stored string is removed from the log before the result screen
                    // opens.
                    ImageSearchLogManager.getInstance(itemView.getContext()).removeData(data);

                    Intent intent = new Intent(itemView.getContext(), ImageSearchResultActivity.class);
                    intent.putExtra("searchHistory", searchInfo);
                    itemView.getContext().startActivity(intent);
                    ((Activity) itemView.getContext()).finish();
                });
            }
        }
    }

    class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> uriList;

        private void updateList() {
            // Replaces the list with the current log; a null result makes the count zero.
            uriList = ImageSearchLogManager.getInstance(itemView.getContext()).getImageLogList();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each item is a new white square image view of fixed size, and ViewHolder.bindData
            // casts itemView to ImageView.
            SquareImageView imageView = new SquareImageView(itemView.getContext());
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(imageSize, imageSize));
            return new ViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (uriList != null) {
                ((ViewHolder) holder).bindData(uriList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so bind hides the row.
            return uriList != null ? uriList.size() : 0;
        }
    }
}
