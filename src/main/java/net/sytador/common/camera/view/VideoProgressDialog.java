/*
 * A modal dialog for video encoding or uploading. show(type) sets the title and text color and
 * resets the progress to zero. The setProgress overloads then only move the bar forward: a value
 * below the last one shown is ignored, because all three methods share mCurrentProgress. The
 * cancel button forwards to the listener if one is set. setUploadLimitSize puts the size limit, in
 * MB, into the info text.
 */
package net.sytador.common.camera.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * 동영상 프로그래스를 표시하는 다이얼로그
 */
public class VideoProgressDialog extends Dialog {

    /**
     * Values for show(int); they pick the encoding or uploading title and text color.
     */
    public static final int TYPE_ENCODING = 0;
    public static final int TYPE_UPLOADING = 1;

    private ContentLoadingProgressBar mProgressBar;
    private TextView mProgressText;
    private TextView mProgressTitle;
    private TextView mTextView;

    private OnCancelListener mOnCancelListener;
    /**
     * The highest progress shown since the last show(type). The setProgress methods compare
     * against it so the bar never moves backward.
     */
    private int mCurrentProgress = 0;

    public VideoProgressDialog(Context context) {
        super(context);
        init();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public void setCancelListener(OnCancelListener listener) {
        this.mOnCancelListener = listener;
    }

    private void init() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_video_progress, null, true);

        mProgressTitle = (TextView) view.findViewById(R.id.progressTitle);

        mProgressText = (TextView) view.findViewById(R.id.progressText);
        mTextView = (TextView) view.findViewById(R.id.infoText);
        mProgressBar = (ContentLoadingProgressBar) view.findViewById(R.id.contentLoadingProgressBar);

        view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel();
                }
            }
        });

        setContentView(view);
    }

    @SuppressLint("StringFormatInvalid")
    public void setUploadLimitSize(long limitSize) {
        // Integer division truncates to whole MB. For example, 52428800 bytes gives "50MB", and
        // 1572864 bytes gives "1MB".
        String sizeTxt = (int) (limitSize / 1024 / 1024) + "MB";
        String infoText = getContext().getString(R.string.video_dialog_info);
        mTextView.setText(String.format(infoText, sizeTxt));
    }

    /**
     * Unlike setProgress, this neither checks nor updates mCurrentProgress.
     */
    @SuppressLint("StringFormatMatches")
    public void update(int totalCount, int currentIndex) {
        String title = String.format(getContext().getString(R.string.file_upload_progress), currentIndex, totalCount);
        mProgressTitle.setText(title);

        float progress = (( (float) currentIndex / totalCount) ) * 100;
        mProgressBar.setProgress((int)progress);
    }

    public void setProgress(int progress) {
        // An equal value passes too, so a repeated percentage still refreshes the text.
        if (mCurrentProgress <= progress) {
            mProgressBar.setProgress(progress);
            mProgressText.setText(progress + "%");
            mCurrentProgress = progress;
        }
    }

    public void setProgress(int currentValue, int maxValue) {
        // Example: 3145728 of 10485760 bytes gives 30.0. The comparison is done in float, so 30.5
        // passes after a stored 30.
        float progress = 100f * currentValue / maxValue;
        if (mCurrentProgress <= progress) {
            mProgressBar.setProgress((int)progress);

            int strLimit = 2;
            float currentSize = currentValue / (1024f*1024);
            float maxSize = maxValue / (1024f*1024);

            String currentSizeText, maxSizeText;
            // When the total is under 2 MB, sizes get one decimal, for example "0.5MB / 1.5MB".
            // Otherwise they are truncated to whole MB, for example "3MB / 10MB".
            if (strLimit > maxSize) {
                currentSizeText = String.format("%.1f", currentSize) + "MB";
                maxSizeText = String.format("%.1f", maxSize) + "MB";
            } else {
                currentSizeText = (int)currentSize + "MB";
                maxSizeText = (int)maxSize + "MB";
            }
            CharSequence text = currentSizeText + " / " + maxSizeText;
            SpannableStringBuilder outSpanText = new SpannableStringBuilder(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            // Only the current-size part, up to its own length, is colored red; the slash and the
            // total keep the text color.
            outSpanText.setSpan(colorSpan, 0, currentSizeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mProgressText.setText(outSpanText);

            // Stored truncated to an int, matching what the bar shows.
            mCurrentProgress = (int)progress;
        }
    }

    /**
     * An unknown type keeps the previous title and color, but progress is still reset and the
     * dialog shown.
     */
    public void show(int type) {
        if (type == TYPE_ENCODING) {
            mProgressTitle.setText(R.string.encoding_file);
            mProgressText.setTextColor(Color.RED);
        } else if (type == TYPE_UPLOADING) {
            mProgressTitle.setText(R.string.uploading_file);
            mProgressText.setTextColor(Color.BLACK);
        }
        mCurrentProgress = 0;
        mProgressBar.setProgress(0);
        mProgressText.setText("");

        show();
    }
}
