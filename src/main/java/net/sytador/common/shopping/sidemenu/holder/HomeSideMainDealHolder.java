/*
 * Builds a row of up to five equal-width text buttons from side-menu entries, each with a
 * localized title and an icon on top loaded from a local file. Views are created only while the
 * container is empty, so later binds leave the first set of buttons unchanged. A tap closes the
 * drawer, and 250 ms later opens the entry's trimmed action URL together with the current URL
 * given at construction. When the list is empty, the whole root is hidden instead.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.LocalImageTask;

public abstract class HomeSideMainDealHolder extends MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>> {

    private ArrayList<SideMenuDataList.SecondDepthData> dataList;

    private LinearLayout mRootLayout;
    private LinearLayout mContainerLayout;
    private String mFilePath;
    private String mCurrentUrl;
    /**
     * Taken once from the context and applied to every icon bitmap.
     */
    private float mScaleFactor;

    public HomeSideMainDealHolder(View itemView, String filePath, String mCurrentUrl) {
        super(itemView);
        this.mCurrentUrl = mCurrentUrl;
        mRootLayout = (LinearLayout) itemView.findViewById(R.id.side_menu_root);
        mContainerLayout = (LinearLayout) itemView.findViewById(R.id.side_menu_container);
        mFilePath = filePath;

        mScaleFactor = AppUtils.getScaleFactor(getContext());
    }

    @Override
    public void bindData(ArrayList<SideMenuDataList.SecondDepthData> data) {

        // Builds the buttons only once; any bind after buttons exist is ignored, even if it brings
        // different data.
        if (mContainerLayout.getChildCount() == 0) {

            dataList = new ArrayList<>();
            // data must not be null, since its size is read before any check. A list of 8 keeps
            // entries 0 to 4.
            if (data.size() > 5) {
                dataList.addAll(data.subList(0, 5));
            } else {
                dataList.addAll(data);
            }

            // dataList is never null here, so only the size decides; an empty list hides the root.
            if (dataList != null && dataList.size() > 0) {
                mRootLayout.setVisibility(View.VISIBLE);
                for (final SideMenuDataList.SecondDepthData items : dataList) {
                    TextView mText = new TextView(getContext());
                    // Zero width with weight 1 splits the container width equally, so five buttons
                    // each take a fifth of it.
                    mText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    mText.setTextColor(Color.parseColor("#1c1c1c"));
                    mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    mText.setPadding(AppUtils.dipToPx(getContext(), 5), AppUtils.dipToPx(getContext(), 10), AppUtils.dipToPx(getContext(), 5), AppUtils.dipToPx(getContext(), 10));
                    mText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    mText.setMaxLines(1);
                    mText.setEllipsize(TextUtils.TruncateAt.END);
                    // The title comes from LanguageDataHelper, looked up by this key, the entry's
                    // seqNo as a string, and its title.
                    mText.setText(LanguageDataHelper.getInstance().getContentsMultiLangRes("ContentsHomeSideMenuButton2", items.getSeqNo() + "", items.getTitle()));

                    // The path is filePath and the icon name joined with nothing between them, so
                    // filePath must already end with a separator if one is needed.
                    setIconImage(mText, mFilePath, items.getIconImage());

                    mText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawerClose();
                            itemView.postDelayed(() -> {
                                String url = items.getAction().trim();
                                startWebActivity(url, mCurrentUrl, true);

                            }, 250);
                        }
                    });

                    mContainerLayout.addView(mText);
                }
            } else {
                mRootLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the icon file through LocalImageTask. When the result arrives, it scales only the
     * first bitmap and sets it as the top compound drawable, 4 dip above the text.
     */
    private void setIconImage(final TextView icon, String filePath, String iconImage) {

        new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                super.onResultDelivery(bitmaps);

                Drawable icon_drawable = AppUtils.getScaledDrawable(getContext(), bitmaps[0], mScaleFactor);
                icon.setCompoundDrawablesWithIntrinsicBounds(null, icon_drawable, null, null);
                icon.setCompoundDrawablePadding(AppUtils.dipToPx(getContext(), 4));
            }
        }.getBitmaps(filePath + iconImage);
    }

    public abstract void drawerClose();
}
