/*
 * Shows a preview of the video passed as intent data and lets the user confirm or cancel it.
 * onCreate turns the URI into a file path via ImageUtils and then into a MediaStore video id with
 * getVideoId. On success a background thread looks up the thumbnail path with getVideoThumbPath,
 * decodes it and posts the bitmap to the UI thread; otherwise a bad-URL alert closes the screen.
 * OK returns the same URI with RESULT_OK, cancel returns RESULT_CANCELED, and play opens the video
 * in an external viewer.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import net.sytador.common.R;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.LanguageContextWrapper;

public class VideoInfoActivity extends Activity implements View.OnClickListener {
    private ImageButton mBtnPlay;
    private ImageView mImageView;
    private Button mBtnCancel, mBtnOkay;

    /**
     * Kept after onCreate because both the OK result and the play button use it.
     */
    private Uri mVideoUri;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_info);

        mImageView = (ImageView) findViewById(R.id.image_view);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnOkay = (Button) findViewById(R.id.btn_okay);
        mBtnPlay = (ImageButton) findViewById(R.id.btn_play);

        mBtnPlay.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnOkay.setOnClickListener(this);

        mVideoUri = getIntent().getData();

        final String id = getVideoId(mVideoUri);

        if (!TextUtils.isEmpty(id)) {
            // The MediaStore queries, possible thumbnail generation and bitmap decoding run off
            // the main thread; the bitmap is then set through runOnUiThread, since views may only
            // be touched on the UI thread.
            new Thread() {
                @Override
                public void run() {
                    final Bitmap thumb = BitmapFactory.decodeFile(getVideoThumbPath(id));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mImageView.setImageBitmap(thumb);
                        }
                    });
                }
            }.start();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.app_name));
            // Uses the platform's bad-URL string as the message; OK dismisses the dialog and
            // closes the screen without setting a result.
            builder.setMessage(getString(android.R.string.httpErrorBadUrl));
            builder.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.show();
        }
    }

    /**
     * Looks up the thumbnail file path for a video id in the thumbnails table. If no row exists,
     * it asks MediaStore to build a MINI_KIND thumbnail and queries again; it returns null when
     * there is still no row.
     */
    private String getVideoThumbPath(String id) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{id}, null);

        // On an empty cursor moveToFirst returns false, so the row count checked next decides
        // which branch runs.
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            String thumbPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            cursor.close();
            cursor.close();

            return thumbPath;
        } else {
            // Generate the thumbnail, then query again
            MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), Long.parseLong(id), MediaStore.Video.Thumbnails.MINI_KIND, null);
            cursor.close();
            cursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{id}, null);
            String thumbPath = null;
            // The second query may still be empty, so the path is read only when a first row
            // exists.
            if (cursor.moveToFirst()) {
                thumbPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
            return thumbPath;
        }
    }

    /**
     * Returns the MediaStore _ID of the video as a string, or null for a null URI, a URI with no
     * resolvable file path, or a path with no matching video row.
     */
    private String getVideoId(Uri videoUri) {
        String[] projection = {MediaStore.Video.Media._ID};

        if (null == videoUri) {
            return null;
        }

        // Video rows are matched by their DATA column, which holds a file path, so the URI has to
        // be resolved to a path first.
        String filePath = ImageUtils.getRealPathFromURI(getApplicationContext(), videoUri);

        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Media.DATA + "=?", new String[]{filePath}, null);

        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        final String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        cursor.close();

        return id;
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three buttons, so the clicked view is told apart by identity.
        if (v == mBtnCancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == mBtnOkay) {
            Intent intent = new Intent();
            // Returns the caller's URI unchanged, so the caller receives exactly the video it
            // passed in.
            intent.setData(mVideoUri);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == mBtnPlay) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The wildcard video type lets any installed video viewer handle the URI; this screen
            // stays open and waits for no result.
            intent.setDataAndType(mVideoUri, "video/*");
            startActivity(intent);
        }
    }
}
