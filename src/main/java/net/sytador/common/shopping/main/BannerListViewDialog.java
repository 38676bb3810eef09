/*
 * Shows a dimmed popup with no title that lists banner images in a vertical list. It closes
 * through its close button or when a banner is tapped. The constructor stores the banner list, the
 * local file path and the row height, then init inflates the layout and wires a RecyclerView. The
 * adapter, view holder and decoration are inner classes that read those same fields. Each row is
 * an ImageView built in code; binding loads the item's icon image through ContentImage with shared
 * display options and sets a tap handler that dismisses the dialog and then opens the item's
 * action.
 */
package net.sytador.common.shopping.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ContentImage;

public class BannerListViewDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Passed unchanged to ContentImage.display together with each item's icon image.
     */
    private String localFilePath;
    /**
     * Row height in pixels, applied to the LayoutParams of every ImageView the adapter creates.
     */
    private int mBannerHeight;
    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder never reads from it.
     */
    private BannerDataList resultList;

    private RecyclerView mRecyclerView;
    private FrameLayout mCloseBtn;

    /**
     * Built on the first call to getUniversalDisplayImageOptions and then shared by every dialog
     * instance.
     */
    private static DisplayImageOptions sOptions;

    public BannerListViewDialog(Context context, BannerDataList resultList, String localFilePath, int targetHeight) {
        super(context);

        this.mContext = context;
        this.resultList = resultList;
        this.localFilePath = localFilePath;
        this.mBannerHeight = targetHeight;

        init();
    }

    private void init() {
        // With a null root the attach flag has no effect; the view is attached later by
        // setContentView.
        View container = LayoutInflater.from(mContext).inflate(R.layout.banner_popup_view, null, true);

        // 배경 flag 설정
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 액션바 타이틀 제거
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getAttributes().dimAmount = 0.7f;// Dimmed(어두운) 레벨을 어느정도인지 설정한다.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 뒷 배경을 어둡게 하는 플래그

        mRecyclerView = (RecyclerView) container.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(new BannerAdapter());
        mRecyclerView.addItemDecoration(new ItemDecoration());
        mCloseBtn = (FrameLayout) container.findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(this);

        // Runs after requestWindowFeature because Android only accepts window feature requests
        // before content is added.
        setContentView(container);
    }

    @Override
    public void onClick(View v) {
        // The close button is the only view registered with this listener, so the check only
        // filters that one view.
        if (v == mCloseBtn) {
            dismiss();
        }
    }

    /**
     * Options disable both memory and disk caching and clear the view before each load, so a
     * recycled row never briefly shows the previous banner. RGB_565 uses two bytes per pixel, half
     * the memory of ARGB_8888, at the cost of alpha.
     */
    public static DisplayImageOptions getUniversalDisplayImageOptions() {
        if (sOptions == null) {
            sOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true).cacheInMemory(false).cacheOnDisk(false)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sOptions;
    }

    private class ItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // The offsets from super are all zero, so each row gets only a 1dp gap below it,
            // converted to pixels for the device density.
            outRect.bottom = AppUtils.dipToPx(mContext, 1.0f);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * An item with a non-empty icon image gets the image load and a click handler. Any other
         * item takes the else branch.
         */
        public void bindDate(final BannerDataItem item) {
            if (!TextUtils.isEmpty(item.getIconImage())) {
                ContentImage contentImage = new ContentImage();
                contentImage.display((ImageView) itemView, localFilePath, item.getIconImage(), getUniversalDisplayImageOptions());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the action is started, so it is gone when
                        // the new screen opens.
                        dismiss();
                        AppUtils.startActivityWithUrl(mContext, item.getAction());
                    }
                });
            } else {
                ((ImageView) itemView).setImageDrawable(null);
                // Rows are recycled, so this branch must clear the image and the click handler
                // left by an earlier item bound to the same view.
                itemView.setOnClickListener(null);
            }
        }
    }

    private class BannerAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a bare ImageView that spans the full width at mBannerHeight pixels.
            // FIT_XY stretches the banner to fill it, and the loading drawable is set as the
            // background behind the image.
            ImageView imageView = new ImageView(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundResource(R.drawable.loading_m);
            return new ViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bindDate(resultList.get(position));
        }

        @Override
        public int getItemCount() {
            // The size check turns a null list or an empty list into zero rows.
            return ((resultList != null && resultList.size() > 0) ? resultList.size() : 0);
        }
    }

}
