/*
 * Fills the list shown when a search finds nothing: a grey spacer, a history row echoing the
 * keyword, a header with the no-result message and best-seller title, best-seller products two per
 * row, and a grey spacer at the end. getItemViewType fixes the rows by position and getItemCount
 * counts them, and onBindViewHolder converts a row position back to list indices, so those three
 * must stay in step. The history row depends on the hosting context: an ImageSearchResultActivity
 * gets the image history holder, and any other context gets a text row whose back button finishes
 * the activity. Best sellers arrive through setData.
 */
package net.sytador.common.shopping.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageHistoryViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GalleryItemView;

public class NoResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType; the final else branch of onCreateViewHolder
     * builds the best-seller rows.
     */
    private final int VIEW_TYPE_HISTORY = 0;
    private final int VIEW_TYPE_HEADER = 1;
    private final int VIEW_TYPE_ITEM = 2;
    private final int EMPTY_HEADER = 3;
    private final int EMPTY_FOOTER = 4;

    /**
     * Host context, used for inflation. The history row casts it to Activity to finish it, so for
     * the back button it must be an Activity.
     */
    private Context mContext;
    /**
     * Null until setData is called; after that, each pair of entries fills one row.
     */
    private ArrayList<SytadorSearchAPIResult> mBestSellerList;
    private String keyword;
    private String imageUrl;

    public NoResultAdapter(Context context, String keyword) {
        mContext = context;
        this.keyword = keyword;
    }

    public void setImageUrl(String imageUrl){
        this.imageUrl = imageUrl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HISTORY) {
            // Must match the same check in onBindViewHolder, which casts the holder to the type
            // chosen here.
            if (mContext instanceof ImageSearchResultActivity) {
                return ImageHistoryViewHolder.newInstance(parent, viewType);
            } else {
                View view = getInflatedView(R.layout.view_no_result_history);
                return new HistoryViewHolder(view);
            }

        } else if (viewType == VIEW_TYPE_HEADER) {
            View view = getInflatedView(R.layout.shopping_view_search_no_result_header);
            return new HeaderViewHolder(view);
        } else if (viewType == EMPTY_HEADER || viewType == EMPTY_FOOTER) {
            // Top and bottom spacers are blank 44dp views with a light grey background.
            View view = new View(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44)));
            view.setBackgroundColor(Color.parseColor("#f8f8f8"));
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.shopping_item_best_seller_two, parent, false);
            return new BestSellerItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_HISTORY) {
            if(mContext instanceof ImageSearchResultActivity){
                // With an empty image URL the image history row is left unbound.
                if(!TextUtils.isEmpty(imageUrl))
                    ((ImageHistoryViewHolder)holder).bindData(keyword,imageUrl);
            }else
                ((HistoryViewHolder)holder).bindData(keyword);
        } else if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
            // Rows start at position 3 and each shows two products, so position p starts at list
            // index (p - 3) * 2. Position 4 shows entries 2 and 3.
            position = (position - 3) * 2;
            BestSellerItemViewHolder bestSellerItemViewHolder = (BestSellerItemViewHolder) holder;
            bestSellerItemViewHolder.bindLeftData(mBestSellerList.get(position));
            // the last row has no right item when the list size is odd, and hides its right cell
            bestSellerItemViewHolder.itemRight.setVisibility(position + 1 < mBestSellerList.size() ? View.VISIBLE : View.INVISIBLE);
            if (position + 1 < mBestSellerList.size())
                bestSellerItemViewHolder.bindRightData(mBestSellerList.get(position + 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 2 are fixed rows, the last position is the footer, and everything between
        // is a best-seller row. With no list the count is 4, so position 3 is the footer and no
        // item row exists.
        if (position == 0) {
            return EMPTY_HEADER;
        } else if (position == 1) {
            return VIEW_TYPE_HISTORY;
        } else if (position == 2) {
            return VIEW_TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return EMPTY_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Four fixed rows plus one row per pair of best sellers, rounded up: 5 best sellers give 4
        // + 2 + 1 = 7 rows.
        int count = 4;
        if (mBestSellerList != null) {
            return mBestSellerList.size() % 2 == 0 ? count + (mBestSellerList.size() / 2) : count + (mBestSellerList.size() / 2) + 1;
        }
        return count;
    }


    private View getInflatedView(int layoutResId) {
        return LayoutInflater.from(mContext).inflate(layoutResId, null);
    }

    public void setData(ArrayList<SytadorSearchAPIResult> datas) {
        mBestSellerList = datas;
        // The number of best-seller rows changes with the list, so every row is bound again.
        notifyDataSetChanged();
    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView resultText;
        private ImageButton backButton;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            resultText = (TextView) itemView.findViewById(R.id.history);
            backButton = (ImageButton) itemView.findViewById(R.id.back_btn);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity)mContext).finish();
                }
            });
        }

        /**
         * Shows the quoted keyword followed by a fixed result string, or a category no-result
         * message when the keyword is empty.
         */
        public void bindData(String keyword) {
            if (!TextUtils.isEmpty(keyword))
                resultText.setText(String.format("\"%s\" %s", keyword, itemView.getResources().getString(R.string.search_result_total)));
            else
                resultText.setText(itemView.getResources().getString(R.string.no_result_category_search));

        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView listTitle;
        private TextView msgText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            listTitle = (TextView) itemView.findViewById(R.id.no_result_list_title);
            msgText = (TextView) itemView.findViewById(R.id.no_result_msg_text);

            // The best-seller title is a format string filled with the app name.
            listTitle.setText(String.format(getResources().getString(R.string.shopping_best), getResources().getString(R.string.app_name)));

            if (!TextUtils.isEmpty(keyword)) {
                String text = String.format(itemView.getContext().getResources().getString(R.string.total_no_result), keyword);
                SpannableString spannableString = new SpannableString(text);
                // The bold span starts where the keyword first occurs in the formatted message,
                // but never before index 1, and covers keyword.length() characters.
                int start = Math.max(1, text.indexOf(keyword));
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, keyword.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msgText.setText(spannableString);
            } else {
                msgText.setText(getResources().getString(R.string.no_result_category_search));
            }
        }

        private Resources getResources() {
            return itemView.getResources();
        }
    }

    private class BestSellerItemViewHolder extends RecyclerView.ViewHolder {

        private GalleryItemView itemLeft;
        private GalleryItemView itemRight;

        public BestSellerItemViewHolder(View itemView) {
            super(itemView);
            itemLeft = (GalleryItemView) itemView.findViewById(R.id.item_left);
            itemRight = (GalleryItemView) itemView.findViewById(R.id.item_right);
        }

        public void bindLeftData(SytadorSearchAPIResult item) {
            bindData(itemLeft, item);
        }

        public void bindRightData(SytadorSearchAPIResult item) {
            bindData(itemRight, item);
        }

        void bindData(GalleryItemView itemView, final SytadorSearchAPIResult item) {
            itemView.initCell(item);
            itemView.getmNumber().setVisibility(View.VISIBLE);
            // The rank label is the item's 1-based position in the best-seller list, found with
            // indexOf, so equal entries would share the first one's rank.
            itemView.getmNumber().setText(Integer.toString(mBestSellerList.indexOf(item) + 1));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping opens the product page built from the configured website URL and the
                    // item's goods code.
                    String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", AppInitializer.sApplicationInfo.getWebSiteUrl(), item.getGdNo());
                    AppUtils.startActivityWithUrl(mContext, url);
                }
            });
        }
    }
}
