/*
 * Compound view for one category tab: an icon, a title and a selection line, taken from an
 * inflated layout and exposed through getters. Titles can come from multi-language contents. Icons
 * are state drawables built by AppUtils.getDrawableSelecter from local image files loaded
 * asynchronously or from resource ids.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.LocalImageTask;

public class IconView extends RelativeLayout {
    private ImageView mIcon;
    private TextView mTitle;
    private View mSelectedLine;

    public IconView(Context context) {
        super(context);
        init();
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_home_group_category_icon, this, true);
        mIcon = (ImageView) findViewById(R.id.shopping_home_group_icon);
        mTitle = (TextView) findViewById(R.id.shopping_home_group_title);
        mSelectedLine = findViewById(R.id.shopping_home_group_line);
    }

    public ImageView getmIcon() {
        return mIcon;
    }

    public TextView getmTitle() {
        return mTitle;
    }

    public View getmSelectedLine() {
        return mSelectedLine;
    }

    public void setMultiTitle(String fileName, String keyword, String defaultTitle) {
        // Looks up keyword in the named language contents file, passing defaultTitle along to the
        // lookup.
        String cateDispName = LanguageDataHelper.getInstance().getContentsMultiLangRes(
                fileName, keyword, defaultTitle);
        mTitle.setText(cateDispName);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public String getMultiTitle() {
        // Returns whatever text is displayed, whichever setter put it there.
        return mTitle.getText().toString();
    }

    /**
     * filePath is joined directly to each name, so it needs its own trailing separator. The
     * bitmaps arrive in argument order: normal at index 0 and selected at index 1.
     */
    public void setIconImage(String filePath, String selectNName, String selectDName) {
        new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                super.onResultDelivery(bitmaps);
                Drawable normal = new BitmapDrawable(getResources(), bitmaps[0]);
                Drawable selected = new BitmapDrawable(getResources(), bitmaps[1]);

                mIcon.setImageDrawable(AppUtils.getDrawableSelecter(normal, selected));
            }
        }.getBitmaps(filePath + selectNName, filePath + selectDName);
    }

    /**
     * Unlike the other overloads, the resulting drawable is set as the icon background rather than
     * its image, with bitmaps in argument order normal, selected, disabled.
     */
    public void setIconImage(String filePath, String selectNName, String selectDName, String disableName) {
        new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                Drawable normal = new BitmapDrawable(getResources(), bitmaps[0]);
                Drawable selected = new BitmapDrawable(getResources(), bitmaps[1]);
                Drawable disabled = new BitmapDrawable(getResources(), bitmaps[2]);

                mIcon.setBackgroundDrawable(AppUtils.getDrawableSelecter(normal, selected, disabled));
            }
        }.getBitmaps(filePath + selectNName, filePath + selectDName, filePath + disableName);
    }

    public void setIconImage(int nRId, int sRId, int dRId) {
        // Resource ids go in the same order as the three-state file overload.
        mIcon.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(nRId), getResources().getDrawable(sRId), getResources().getDrawable(dRId)));
    }

    @Override
    public void setBackgroundColor(@ColorInt int backColor) {
        View root = findViewById(R.id.root_layout);
        root.setBackgroundColor(backColor);
    }

    /**
     * Keeps only the top padding and zeroes left, right and bottom.
     */
    public void setRootPadding() {
        RelativeLayout root = (RelativeLayout) findViewById(R.id.root_layout);
        int t = root.getPaddingTop();

        root.setPadding(0, t, 0, 0);
    }
}
