/*
 * Builds a row of image buttons, one per group, each opening the group category screen for its
 * group. bindData creates the buttons in an AsyncTask's background step and adds them to the
 * layout in onPostExecute. Each icon is read from a local file under the path given to
 * setLocalFilePath, so that path must be set before bindData or no buttons are built. The last
 * bound list is kept by reference, so the same object is not bound twice.
 */
package net.sytador.common.shopping.search.groupholders;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.LocalImageTask;

public class GroupButtonIconHolder extends BaseRecyclerViewHolder implements DataBindable<GroupDataList> {

    private GroupDataList datas;
    private LinearLayout mGroupIconLayout;
    private String mLocalFilePath;
    /**
     * The scale applied to every icon bitmap, read once from AppUtils at construction.
     */
    private float mScaleFactor;

    public GroupButtonIconHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        mGroupIconLayout = (LinearLayout) findViewById(R.id.category_btn_layout);
        mScaleFactor = AppUtils.getScaleFactor(getContext());
    }

    public void setLocalFilePath(String filePath) {
        mLocalFilePath = filePath;
    }

    @Override
    public void bindData(final GroupDataList groupDataItems) {

        // Needs a new list object, at least one item and a non-empty local path. datas is assigned
        // as soon as execute returns, before the buttons exist, so binding the same object again
        // while the task runs is skipped.
        if (datas != groupDataItems && groupDataItems != null && groupDataItems.size() > 0 && !TextUtils.isEmpty(mLocalFilePath)) {
            new AsyncTask<Void, Void, ArrayList<View>>() {
                @Override
                protected ArrayList<View> doInBackground(Void... params) {
                    ArrayList<View> buttonList = new ArrayList<>();
                    for (int i = 0; i < groupDataItems.size(); i++) {
                        buttonList.add(getOneButton(groupDataItems.get(i), mLocalFilePath));
                    }
                    return buttonList;
                }

                @Override
                protected void onPostExecute(ArrayList<View> result) {
                    // Clears the old buttons first, so a null or empty result leaves the row empty
                    // rather than showing stale buttons.
                    mGroupIconLayout.removeAllViews();
                    if (null != result && result.size() > 0) {
                        for (View imageButton : result) {
                            mGroupIconLayout.addView(imageButton);
                        }
                    }
                }
            }.execute();
            this.datas = groupDataItems;
        }
    }

    /**
     * Creates an icon button that opens the group category screen.
     */
    private ImageButton getOneButton(final GroupDataList.GroupDataItem groupDataItem, String localPath) {

        ImageButton icon = new ImageButton(getContext());
        icon.setBackgroundColor(Color.TRANSPARENT);
        setIconImage(icon, localPath, groupDataItem.getIconImage4());
        // For example, if dipToPx gives 14 px for 7 dp, the horizontal padding is 14 px and the
        // vertical padding is 2*14-5 = 23 px.
        int btn_margin = AppUtils.dipToPx(getContext(), 7);
        icon.setPadding(btn_margin, 2 * btn_margin - 5, btn_margin, 2 * btn_margin - 5);

        // An empty action string leaves the group position at 0; a non-numeric one makes
        // Integer.parseInt throw NumberFormatException while the buttons are being built.
        int action = 0;
        if (!TextUtils.isEmpty(groupDataItem.getAction())) {
            action = Integer.parseInt(groupDataItem.getAction());
        }
        // The title is looked up once per button from the GroupCategory resources by sequence
        // number, then captured together with the position for the click handler.
        final String multiName = LanguageDataHelper.getInstance().getContentsMultiLangRes("GroupCategory", groupDataItem.getSeqNo(), groupDataItem.getTitle());
        final int groupPosition = action;
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), GroupCategoryActivity.class);
                i.putExtra("title", multiName);
                // The position is sent as a String extra under the same key that
                // GroupIconViewHolder fills with a String group code.
                i.putExtra("groupPosition", String.valueOf(groupPosition));
                getContext().startActivity(i);
            }
        });

        return icon;

    }

    /**
     * Loads the icon asynchronously from localPath joined directly to the file name, so localPath
     * must carry its own trailing separator. When the bitmaps arrive, only the first is used; it
     * is scaled by mScaleFactor, and the button gets wrap-content LinearLayout params.
     */
    public void setIconImage(final ImageButton icon, String localPath, String imageFileName) {
        LocalImageTask imageTask = new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] images) {
                super.onResultDelivery(images);
                icon.setImageDrawable(AppUtils.getScaledDrawable(getContext(), images[0], mScaleFactor));
                icon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        };
        imageTask.getBitmaps(localPath + imageFileName);
    }
}
