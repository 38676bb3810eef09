/*
 * An abstract modal dialog that shows progress through a multi-file upload. The back key and
 * outside touches cannot close it, so the cancel button, which calls the subclass's cancelUpload,
 * is the user's way out. update sets both the title text and the bar from a file count and the
 * current index.
 */
package net.sytador.common.camera.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * 이미지 업로드 진행 상태를 표시하는 다이얼로그
 */
public abstract class UploadProgressDialog extends Dialog {

    private ContentLoadingProgressBar mProgressBar;
    private TextView mProgressTitle;

    public UploadProgressDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // requestWindowFeature must come before setContentView, which is why the layout is set
        // only at the end of init.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upload_progress, null, true);

        mProgressTitle = (TextView) view.findViewById(R.id.progressTitle);

        mProgressBar = (ContentLoadingProgressBar) view.findViewById(R.id.contentLoadingProgressBar);
        view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cancelUpload();
            }
        });

        setContentView(view);
    }

    public abstract void cancelUpload();

    @SuppressLint("StringFormatMatches")
    public void update(int totalCount, int currentIndex) {
        // The format string receives currentIndex first and totalCount second.
        String title = String.format(getContext().getString(R.string.file_upload_progress), currentIndex, totalCount);
        mProgressTitle.setText(title);

        // Example: 2 of 5 gives 2f / 5 = 0.4, times 100 is 40. The float cast avoids integer
        // division, which would give 0 until the last file.
        float progress = (( (float) currentIndex / totalCount) ) * 100;
        mProgressBar.setProgress((int)progress);
    }
}
