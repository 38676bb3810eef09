/*
 * Builds a bar of equally weighted buttons in code and reports which one was tapped as a string
 * tag. The owner calls an init method to choose the button set and registers a listener; calling
 * more than one init method appends further buttons to the same bar. For sets that include the
 * upload button, the owner also updates its count badge with setImageCount. Every button carries
 * its tag constant and uses this view as its click listener, so onClick maps the clicked view back
 * to a tag and forwards it.
 */
package net.sytador.common.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class CameraDetailView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives one of the TAG_ constants from onClick.
     */
    public interface CameraDetailBottomViewListener {
        public void onClickView(String tag);
    }

    /**
     * The same string objects are set as view tags and compared in onClick, so a tag matches only
     * when it came from these fields.
     */
    public final String TAG_RETRY = "RETRY"; // 다시
    public final String TAG_UPLOAD = "UPLOAD"; //등록하기
    public final String TAG_CROP = "CROP"; //OK CROP버튼
    public final String TAG_GALLERY = "GALLERY";
    public final String TAG_CANCEL = "CANCEl";
    public final String TAG_COMPLETION = "COMPLETION";

    private CameraDetailBottomViewListener mListener;

    public CameraDetailView(Context context) {
        super(context);
    }

    public CameraDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, taps are ignored. A view whose tag matches none of the
        // constants, such as the blank middle button from initUpLoadImageCrop, forwards nothing.
        if (mListener != null) {
            if (v.getTag() == TAG_RETRY) {
                mListener.onClickView(TAG_RETRY);
            } else if (v.getTag() == TAG_CROP) {
                mListener.onClickView(TAG_CROP);
            } else if (v.getTag() == TAG_UPLOAD) {
                mListener.onClickView(TAG_UPLOAD);
            } else if (v.getTag() == TAG_GALLERY) {
                mListener.onClickView(TAG_GALLERY);
            } else if (v.getTag() == TAG_COMPLETION) {
                mListener.onClickView(TAG_COMPLETION);
            } else if (v.getTag() == TAG_CANCEL) {
                mListener.onClickView(TAG_CANCEL);
            }
        }
    }

    public void setCameraDetailBottomListener(CameraDetailBottomViewListener listener) {
        mListener = listener;
    }

    /**
     * The call order sets the left-to-right order of retry, crop and upload; adding the upload
     * button is also what creates the count badge that setImageCount uses.
     */
    public void initPreviewFragment() {
        addButton(TAG_RETRY);
        addImageButton(TAG_CROP);
        addButton(TAG_UPLOAD);

    }

    public void initGalleryPagerFragment() {
        addImageButton(TAG_GALLERY);
        addImageButton(TAG_CROP);
        addButton(TAG_UPLOAD);

    }

    /**
     * The empty-string button is a blank slot: it shows the shared background and takes an equal
     * share of the width, but its tap reaches no listener.
     */
    public void initUpLoadImageCrop() {
        addButton(TAG_CANCEL);
        addButton("");
        addButton(TAG_COMPLETION);

    }

    private void addButton(String buttonName) {
        // Text buttons are wrapped in a FrameLayout. The tag, click listener, background and
        // weight sit on the wrapper, while getItemLayoutParams centers the inner content within
        // it.
        FrameLayout layout = new FrameLayout(getContext());
        View itemView = new View(getContext());

        if (buttonName.equals(TAG_UPLOAD)) {
            itemView = addRegisterButton();
        } else if (buttonName.equals(TAG_RETRY)) {
            itemView = addTextButton(getContext().getResources().getString(R.string.photo_retry));
        } else if (buttonName.equals(TAG_CANCEL)) {
            itemView = addTextButton(getContext().getResources().getString(R.string.cancel_text));
        } else if (buttonName.equals(TAG_COMPLETION)) {
            itemView = addTextButton(getContext().getResources().getString(R.string.crop_completion));
        } else {
            // Any name not handled above, including the empty string, gets an empty label.
            itemView = addTextButton("");
        }

        layout.setTag(buttonName);
        layout.setOnClickListener(this);
        layout.setBackgroundResource(R.drawable.tap_qsq_register_camera_d);
        layout.setLayoutParams(getViewLayoutParams());
        layout.addView(itemView);
        addView(layout);
    }

    private View addTextButton(String text) {
        TextView itemText = new TextView(getContext());
        itemText.setText(text);
        itemText.setTextColor(getContext().getResources().getColorStateList(R.color.btn_upload_text_color));
        itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.upload_image_bottom_text_size));
        itemText.setGravity(Gravity.CENTER);
        itemText.setLayoutParams(getItemLayoutParams());
        itemText.setPadding(dpToPx(10), 0, dpToPx(10), 0);

        return itemText;
    }

    /**
     * Places the count badge and the register label side by side in a nested LinearLayout, with
     * the badge first; the group is then centered in its wrapper by getItemLayoutParams.
     */
    private View addRegisterButton() {
        TextView imgText = new TextView(getContext());
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams textlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textlayoutParams.gravity = Gravity.CENTER;
        imgText.setLayoutParams(textlayoutParams);
        imgText.setText(R.string.upload_photo_register);
        imgText.setGravity(Gravity.CENTER);
        imgText.setTextColor(getContext().getResources().getColorStateList(R.color.btn_upload_text_color));

        imgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.upload_image_bottom_text_size));
        imgText.setPadding(dpToPx(3), 0, dpToPx(10), 0);

        layout.addView(addCountView());
        layout.addView(imgText);
        layout.setLayoutParams(getItemLayoutParams());

        return layout;
    }


    /**
     * Points at the most recently created badge. It stays null until an init method that adds
     * TAG_UPLOAD has run, so setImageCount must be called only after such an init method.
     */
    private TextView countTxt;

    private TextView addCountView() {
        countTxt = new TextView(getContext());
        countTxt.setBackgroundResource(R.drawable.bg_qsq_register_selected_red);
        countTxt.setGravity(Gravity.CENTER);
        countTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.upload_image_count_text_size));
        countTxt.setTextColor(Color.parseColor("#ffffff"));

        LinearLayout.LayoutParams countLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        countLayoutParams.gravity = Gravity.CENTER;
        countTxt.setLayoutParams(countLayoutParams);

        return countTxt;
    }

    /**
     * Image buttons are added directly, with no wrapper. A name other than crop or gallery gets no
     * image but is still tagged, given the background and made clickable.
     */
    private void addImageButton(String buttonName) {
        ImageButton imgButton = new ImageButton(getContext());
        if (buttonName.equals(TAG_CROP)) {
            imgButton.setImageResource(R.drawable.btn_tab_crop);
        } else if (buttonName.equals(TAG_GALLERY)) {
            imgButton.setImageResource(R.drawable.btn_tab_gallery);
        }
        imgButton.setTag(buttonName);
        imgButton.setBackgroundResource(R.drawable.tap_qsq_register_camera_d);
        imgButton.setOnClickListener(this);
        imgButton.setLayoutParams(getViewLayoutParams());
        addView(imgButton);
    }

    public void setImageCount(int cnt) {
        // A zero or negative count hides the badge; for example, 3 makes it visible with the text
        // "3".
        if (cnt > 0) {
            countTxt.setVisibility(VISIBLE);
            countTxt.setText(cnt + "");
        } else {
            countTxt.setVisibility(GONE);
        }
    }

    /**
     * Every slot uses these params with weight 1, so each button gets an equal share of the bar;
     * with three buttons, each gets a third.
     */
    private LinearLayout.LayoutParams getViewLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        return layoutParams;
    }

    private ViewGroup.LayoutParams getItemLayoutParams() {
        // Sets a fixed 33 dp height, centered inside the wrapper FrameLayout; both the text labels
        // and the register group use it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dpToPx(33));
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * Delegates the dp-to-pixel conversion to AppUtils, using this view's context.
     */
    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }
}
