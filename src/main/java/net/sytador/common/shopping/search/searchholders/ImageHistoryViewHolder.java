/*
 * Header row for an image search. It shows a back button, an optional keyword with an arrow, a
 * button that opens the searched image in an OriginImageDialog, and a result text. bindData gives
 * the image URL to the dialog and, when there is a keyword, measures whether the row fits on one
 * line, moving the image button below the keyword when it does not. The item's context has to be
 * an Activity, because both the back button and the width check cast it.
 */
package net.sytador.common.shopping.search.searchholders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.OriginImageDialog;
import net.sytador.common.utils.AppUtils;

public class ImageHistoryViewHolder extends RecyclerView.ViewHolder {
    private Button imageButton;
    private TextView keywordText;
    private TextView searchResult;
    private OriginImageDialog imageDialog;
    private ImageView arrowImage;
    private ImageButton backButton;

    public static ImageHistoryViewHolder newInstance(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_image_search_title, viewGroup, false);
        itemView.setTag(viewType);
        return new ImageHistoryViewHolder(itemView);
    }

    private ImageHistoryViewHolder(View itemView) {
        super(itemView);

        imageButton = (Button) itemView.findViewById(R.id.image_btn);
        keywordText = (TextView) itemView.findViewById(R.id.keyword);
        searchResult = (TextView) itemView.findViewById(R.id.search_result);
        // One dialog is created per holder and reused, and bindData only changes its image URL.
        imageDialog = new OriginImageDialog(itemView.getContext());
        arrowImage = (ImageView) itemView.findViewById(R.id.arrow_image);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.show();
            }
        });
        backButton = (ImageButton) itemView.findViewById(R.id.back_btn);
        // Back closes the hosting Activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) itemView.getContext()).finish();
            }
        });
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so each child reports its natural width without
     * wrapping. The check compares the sum of the keyword, image button, result text and arrow
     * widths with the screen width minus the back button. For example, a 1080px screen and a 120px
     * back button leave 960px, and 400+300+200+80 = 980px does not fit.
     */
    private boolean isOverMaxWidthKeywordView() {
        itemView.measure(0, 0);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int totalWidth = keywordText.getMeasuredWidth() + imageButton.getMeasuredWidth() + searchResult.getMeasuredWidth() + arrowImage.getMeasuredWidth();
        return totalWidth > metrics.widthPixels - backButton.getMeasuredWidth();
    }

    public void bindData(String keyword, String imageUrl) {
        imageDialog.setImageUrl(imageUrl);
        RelativeLayout.LayoutParams imageButtonParam = (RelativeLayout.LayoutParams) imageButton.getLayoutParams();
        RelativeLayout.LayoutParams searchResultParam = (RelativeLayout.LayoutParams) searchResult.getLayoutParams();
        RelativeLayout.LayoutParams keywordParam = (RelativeLayout.LayoutParams) keywordText.getLayoutParams();
        RelativeLayout.LayoutParams arrowParam = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();

        // Each branch sets all the rules it relies on, so a reused holder does not keep the layout
        // from its previous bind.
        if (!TextUtils.isEmpty(keyword)) {
            arrowImage.setVisibility(View.VISIBLE);
            keywordText.setVisibility(View.VISIBLE);
            keywordText.setText(keyword);

            // When the row is too wide, the image button goes below the keyword and right of the
            // back button. addRule with 0 removes CENTER_VERTICAL from all four views so they
            // align to the top, and the arrow gets 10dp of top padding to line up with the
            // keyword.
            if (isOverMaxWidthKeywordView()) {
                imageButtonParam.addRule(RelativeLayout.BELOW, R.id.keyword);
                imageButtonParam.addRule(RelativeLayout.RIGHT_OF, R.id.back_btn);
                imageButtonParam.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                searchResultParam.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                keywordParam.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                arrowParam.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                arrowImage.setPadding(0, AppUtils.dipToPx(itemView.getContext(), 10), 0, 0);
            } else {
                // When the row fits, BELOW is cleared, the image button sits right of the arrow,
                // vertical centering is restored and the arrow's extra padding is removed.
                imageButtonParam.addRule(RelativeLayout.BELOW, 0);
                imageButtonParam.addRule(RelativeLayout.RIGHT_OF, R.id.arrow_image);
                imageButtonParam.addRule(RelativeLayout.CENTER_VERTICAL);
                searchResultParam.addRule(RelativeLayout.CENTER_VERTICAL);
                keywordParam.addRule(RelativeLayout.CENTER_VERTICAL);
                arrowParam.addRule(RelativeLayout.CENTER_VERTICAL);
                arrowImage.setPadding(0, 0, 0, 0);
            }
        } else {
            // Without a keyword, the arrow and keyword are hidden and the image button moves next
            // to the back button, centered vertically.
            arrowImage.setVisibility(View.GONE);
            keywordText.setVisibility(View.GONE);
            imageButtonParam.addRule(RelativeLayout.RIGHT_OF, R.id.back_btn);
            imageButtonParam.addRule(RelativeLayout.CENTER_VERTICAL);
            searchResultParam.addRule(RelativeLayout.CENTER_VERTICAL);
        }
    }
}
