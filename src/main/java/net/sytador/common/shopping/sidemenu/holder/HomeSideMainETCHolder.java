/*
 * Fills a GridAdapterView with side-menu entries, shown as text cells with an icon above the text.
 * bindData keeps the list; when the list is non-empty and a file path is set, it installs a new
 * SideGridAdapter over that list. Otherwise it only clears the root's padding and leaves the grid
 * as it was. Each cell loads its icon from mFilePath plus the entry's icon name. A tap closes the
 * drawer, and 250 ms later opens that entry's action URL together with the current URL.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.views.GridAdapterView;

public abstract class HomeSideMainETCHolder extends MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>> {

    private Context mContext;

    private GridAdapterView mGridView;
    private ArrayList<SideMenuDataList.SecondDepthData> etcData;
    private SideGridAdapter adapter;

    private LinearLayout rootLayout;
    private String mFilePath;
    /**
     * Same value as HomeSideMainCurrencyHolder.VIEW_TYPE.
     */
    public static int VIEW_TYPE = 4;
    private float mScaleFactor;
    private String mCurrentUrl;

    public HomeSideMainETCHolder(View itemView, String filePath, String mCurrentUrl) {
        super(itemView);
        this.mCurrentUrl = mCurrentUrl;
        mContext = itemView.getContext();
        mScaleFactor = AppUtils.getScaleFactor(mContext);
        this.mFilePath = filePath;
        rootLayout = (LinearLayout) itemView.findViewById(R.id.side_main_menu_root);
        mGridView = (GridAdapterView) itemView.findViewById(R.id.side_main_etc);
    }

    @Override
    public void bindData(ArrayList<SideMenuDataList.SecondDepthData> data) {
        etcData = data;
        // A missing file path is treated the same as a null or empty list, because icons are found
        // by joining it with each icon name.
        if (etcData == null || etcData.size() <= 0 || TextUtils.isEmpty(mFilePath)) {
            rootLayout.setPadding(0, 0, 0, 0);
        } else {
            // The adapter is created on the first non-empty bind. Later binds replace it with one
            // over the new list, rebuild the grid and re-lay out the row, because the grid's height
            // depends on its content.
            if (adapter == null) {
                // The resource id 0 is never used, because getView inflates its own layout instead
                // of relying on ArrayAdapter's.
                adapter = new SideGridAdapter(mContext, 0, etcData);
                mGridView.setAdapter(adapter);
            } else {
                adapter = new SideGridAdapter(mContext, 0, etcData);
                mGridView.setAdapter(adapter);
                mGridView.notifyDataSetChanged();
                itemView.requestLayout();
            }
        }
    }

    /**
     * Asynchronous load: the drawable is attached to the given TextView whenever the result
     * arrives.
     */
    private void setIconImage(final TextView icon, String filePath, String iconImage) {

        new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                super.onResultDelivery(bitmaps);

                // Only bitmaps[0] is used, scaled by the factor taken once in the constructor.
                Drawable icon_drawable = AppUtils.getScaledDrawable(mContext, bitmaps[0], mScaleFactor);
                icon.setCompoundDrawablesWithIntrinsicBounds(null, icon_drawable, null, null);
            }
        }.getBitmaps(filePath + iconImage);
    }

    public class SideGridAdapter extends ArrayAdapter<SideMenuDataList.SecondDepthData> {

        public SideGridAdapter(Context context, int resource, List<SideMenuDataList.SecondDepthData> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;

            // A recycled view is reused as it is. A new one is inflated with no parent, so the
            // layout params on its XML root are not applied.
            if (view == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(mContext);
                view = vi.inflate(R.layout.view_main_side_etc_item, null);
            }

            TextView text = (TextView) view.findViewById(R.id.side_etc_text);
            text.setText(getItem(position).getTitle());

            // A new icon load starts on every getView call, including calls for recycled views.
            setIconImage(text, mFilePath, getItem(position).getIconImage());

            // The listener is replaced on every call, so a recycled cell's tap follows its current
            // position.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerClose();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The item is read when the delayed task runs, from this adapter, 250
                            // ms after the tap.
                            String url = getItem(position).getAction();
                            startWebActivity(url, mCurrentUrl, true);
                        }
                    }, 250);
                }
            });

            return view;
        }
    }

    public abstract void drawerClose();
}
