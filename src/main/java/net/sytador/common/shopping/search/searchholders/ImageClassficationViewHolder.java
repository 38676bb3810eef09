/*
 * Grid cell that shows a classification image inside a border and reports taps to ItemImageClick
 * with the cell's position and info. The caller sets the position with setPosition. setImage loads
 * the image and clears the selection overlay, setCheckImage shows the white mask and check mark
 * for a matching position, and setNoCheckImage hides them.
 */
package net.sytador.common.shopping.search.searchholders;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ImageCalssficationInfo;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.BorderImageView;

public class ImageClassficationViewHolder extends BaseRecyclerViewHolder {
    private BorderImageView imageView;
    // 아이템 선택시 흰색 마스크를 위한 뷰
    private View imageSelectView;
    private ImageView selectCheckView;
    private ImageCalssficationInfo itemInfo;

    private ItemImageClick mPositionListener;
    private int position;

    /**
     * Callback that receives the tapped cell's position and the info it is showing.
     */
    public interface ItemImageClick {
        void clickItemPosition(int position, ImageCalssficationInfo info);
    }

    public ImageClassficationViewHolder(View itemView, ItemImageClick listener) {
        super(itemView);
        mPositionListener = listener;

        init();
    }

    private void init() {
        imageView = (BorderImageView) itemView.findViewById(R.id.category_class_image);
        imageView.changeBorder(Color.parseColor("#50d1d1d1"));
        // position and itemInfo are read when the click happens, so the click reflects the latest
        // setPosition and setImage calls.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositionListener != null) {
                    mPositionListener.clickItemPosition(position, itemInfo);
                }
            }
        });

        imageSelectView = itemView.findViewById(R.id.image_select_layout);

        selectCheckView = (ImageView) itemView.findViewById(R.id.select_check_image);
    }

    /**
     * The overlay is hidden first so that a recycled cell does not keep an earlier check. The
     * image is loaded with the application-wide display options.
     */
    public void setImage(ImageCalssficationInfo classFiterInfo) {
        imageSelectView.setVisibility(View.GONE);
        selectCheckView.setVisibility(View.GONE);
        itemInfo = classFiterInfo;
        displayImage(itemInfo.getImageUrl(), imageView, CommApplication.getUniversalDisplayImageOptions());
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * -1 means no selection. A position that does not match leaves the overlay as it is, so
     * setImage or setNoCheckImage has to clear it before this call.
     */
    public void setCheckImage(int checkPosition) {
        if (checkPosition != -1 && position == checkPosition) {
            imageSelectView.setVisibility(View.VISIBLE);
            selectCheckView.setVisibility(View.VISIBLE);
        }

    }

    public void setNoCheckImage() {
        imageSelectView.setVisibility(View.GONE);
        selectCheckView.setVisibility(View.GONE);
    }
}
