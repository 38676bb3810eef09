/*
 * Runs the camera screen of a posting page: onCreate reads the page's module data and
 * single-picture flag, resets the shared picture list and lets the tab menu switch fragments
 * through showFragment. Results from the detail screen and the video screens arrive in
 * onActivityResult, which either switches to the gallery tab or starts an upload. Picture and
 * video uploads both collect successful server replies in mResults, which each upload clears at
 * its start. finishWithResults then returns them as a JSON array with the page's callback, or
 * shows a failure toast and keeps the screen open when nothing succeeded.
 */
package net.sytador.common.camera.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sytador.common.R;
import net.sytador.common.camera.data.CallbackData;
import net.sytador.common.camera.data.CameraModuleData;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.camera.view.TabMenuView;
import net.sytador.common.camera.view.UpLoadToastView;
import net.sytador.common.camera.view.UploadProgressDialog;
import net.sytador.common.camera.view.VideoProgressDialog;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.managers.FileUploadTaskManager;
import net.sytador.qlibrary.utils.FileUploadResultMap;

/**
 * The camera module of the posting pages: tabs to take or pick photos and videos, add a link, or
 * open the item and post pages. Chosen files are uploaded, and the upload results go back to the
 * page as "jsonData" (a JSON array), with the page function to call as "callBack".
 *
 * Started with "jsonData" (the page's CameraModuleData) and "function" (true when only one
 * picture may be sent).
 */
public class CameraActivity extends FragmentActivity {

    /** Where the system camera app saves a recorded video. */
    public static Uri VIDEO_CONTENTS_URI;

    /**
     * Request codes that onActivityResult tells apart; any other code is ignored there.
     */
    public static final int REQUEST_CAMERA_DETAIL = 77;
    public static final int REQUEST_VIDEO_CAPTURE = 80;
    public static final int REQUEST_VIDEO_INFO = 16;

    /**
     * Never null once onCreate has run, since parseModuleData falls back to a default object.
     */
    private CameraModuleData mModuleData;
    /**
     * Built from the module data; it supplies the upload parameters, the video size limit and the
     * page function named in the result.
     */
    private CallbackData mCallbackData;
    private boolean mSingleImage;
    private TabMenuView mTabMenuView;
    private Fragment mCurrentFragment;
    /**
     * The server replies of the current upload whose "result" is "OK"; failed files leave no
     * entry.
     */
    private final ArrayList<Map<String, String>> mResults = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // Static and public, so other classes can read where the system camera should save a
        // video; it is set again on every onCreate.
        VIDEO_CONTENTS_URI = ImageUtils.getImageFileUri(this, ImageUtils.UPLOAD_FILE_NAME_VIDEO);
        // Parsed first, because the callback data, the header title and the tab menu all read it.
        mModuleData = parseModuleData(getIntent().getStringExtra("jsonData"));
        mCallbackData = new CallbackData(mModuleData);
        mSingleImage = getIntent().getBooleanExtra("function", false);

        UpLoadImageDataHelper helper = UpLoadImageDataHelper.getInstance(this);
        // Reset at each start; finishWithJson resets it again after a successful hand-off.
        helper.clear();
        // User type "S" gets the registration title; any other value, null included, gets the
        // plain upload title.
        helper.setHeaderViewTitle(getString("S".equals(mModuleData.getUserType()) ? R.string.upload_photo_register : R.string.upload_image_title));

        findViewById(R.id.close_btn).setOnClickListener(v -> finish());

        mTabMenuView = findViewById(R.id.tab_menu_view);
        mTabMenuView.init(mModuleData);
        // The listener is set before the first tab is chosen, so choosing that tab can already
        // reach showFragment.
        mTabMenuView.setTabMenuClickListener(this::showFragment);
        mTabMenuView.setCurrentTab(mModuleData.getTabType());
    }

    /**
     * An empty or null string, malformed JSON or the JSON literal null all end in a default
     * CameraModuleData instead of an exception.
     */
    private static CameraModuleData parseModuleData(String json) {
        CameraModuleData data = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                data = new Gson().fromJson(json, CameraModuleData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return data != null ? data : new CameraModuleData();
    }

    /**
     * True when the page takes one picture only, so choosing another replaces the first.
     */
    public boolean isSingleImage() {
        return mSingleImage;
    }

    private void showFragment(Fragment fragment) {
        // Tapping the tab that is already shown does nothing.
        if (fragment == mCurrentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            // Fragments are hidden and shown, not removed, so each one keeps its state across tab
            // switches and is added only once.
            transaction.hide(mCurrentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.camera_fragment_container, fragment);
        }
        // Commits even after the activity state was saved; the change may then be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a retake from the detail screen, changes
        // nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CAMERA_DETAIL) {
            // "Pick more" on the detail screen switches to the gallery tab instead of uploading.
            if (data != null && data.getBooleanExtra(CameraDetailActivity.EXTRA_SHOW_GALLERY, false)) {
                mTabMenuView.setCurrentTab("GP");
            } else {
                uploadImages();
            }
        } else if (requestCode == REQUEST_VIDEO_CAPTURE) {
            // The intent data is not read here; the recording is taken from the file named by
            // UPLOAD_FILE_NAME_VIDEO.
            uploadVideo(ImageUtils.getReviewTempImageFile(this, ImageUtils.UPLOAD_FILE_NAME_VIDEO));
        } else if (requestCode == REQUEST_VIDEO_INFO && data != null && data.getData() != null) {
            // A picked video arrives as a content URI and is turned into a file path; if no path
            // can be found, nothing is uploaded.
            String path = ImageUtils.getRealPathFromURI(getApplicationContext(), data.getData());
            if (!TextUtils.isEmpty(path)) {
                uploadVideo(new File(path));
            }
        }
    }

    /**
     * Uploads every chosen picture, then hands the results to the page.
     */
    private void uploadImages() {
        ArrayList<String> paths = UpLoadImageDataHelper.getInstance(this).getImagePathList();
        // With no chosen pictures there is no dialog and no request.
        if (paths.isEmpty()) {
            return;
        }

        final UploadProgressDialog dialog = new UploadProgressDialog(this) {
            @Override
            public void cancelUpload() {
                // Cancelling stops every task of the upload manager, not only this batch.
                FileUploadTaskManager.getInstance(getApplicationContext()).cancelAll();
            }
        };
        // Starts the dialog at 0 of n before any file is done.
        dialog.update(paths.size(), 0);
        dialog.show();

        // Cleared so that replies from an earlier upload cannot be sent with this one.
        mResults.clear();
        FileUploadTaskManager.getInstance(getApplicationContext()).requestUploadImagesFixedParams(mCallbackData, paths,
                new FileUploadTaskManager.FilesUploadListener() {
                    @Override
                    public void onResult(int totalCount, int finishedCount, HashMap uploadResult) {
                        // Called per file; a failed file still advances the progress count but
                        // adds no result.
                        addResult(uploadResult);
                        dialog.update(totalCount, finishedCount);
                    }

                    @Override
                    public void onComplete() {
                        dialog.dismiss();
                        // If no file succeeded, finishWithResults shows the failure toast and the
                        // screen stays open.
                        finishWithResults(mCallbackData.getCallback());
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                        // Partial results are dropped and the screen stays open, so the user can
                        // start again.
                        mResults.clear();
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private void addResult(Map uploadResult) {
        // Null maps and replies whose "result" is not "OK" are skipped; the cast takes every value
        // to be a String.
        if (uploadResult != null && "OK".equals(uploadResult.get("result"))) {
            mResults.add((Map<String, String>) uploadResult);
        }
    }

    /**
     * Uploads a video as it is; the server compresses it to the page's video size.
     */
    private void uploadVideo(File videoFile) {
        if (!videoFile.exists()) {
            return;
        }
        // A limit of zero or less means no limit; with a limit of 1000 bytes, a 1500-byte file
        // only shows the size alert and is not sent.
        long sizeLimit = QMathUtils.parseLong(mCallbackData.getFileSize());
        if (sizeLimit > 0 && videoFile.length() > sizeLimit) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.upload_file_size_limit)
                    .setPositiveButton(R.string.ok_text, null)
                    .show();
            return;
        }

        final VideoProgressDialog dialog = new VideoProgressDialog(this);
        // Cleared for the same reason as in uploadImages.
        mResults.clear();
        // The returned client may be null, which the cancel listener checks before cancelling.
        final AsyncHttpClient client = FileUploadTaskManager.getInstance(getApplicationContext()).requestUploadVideoFileFixedParams(
                mCallbackData, videoFile, new AsyncHttpResponseHandler() {
                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        dialog.setProgress(bytesWritten, totalSize);
                    }

                    @Override
                    public void onSuccess(String content) {
                        dialog.dismiss();
                        // The reply text is parsed into a result map and kept only if its result
                        // is "OK".
                        addResult(new FileUploadResultMap(content));
                        // An unparsable or non-OK reply leaves mResults empty, so this ends in the
                        // failure toast.
                        finishWithResults(mCallbackData.getCallback());
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dialog.dismiss();
                        // A failed request leaves the screen open with nothing sent to the page.
                        showUploadFail();
                    }
                });
        // Cancelling stops the requests tied to the application context and allows them to be
        // interrupted mid-transfer.
        dialog.setCancelListener(() -> {
            dialog.dismiss();
            if (client != null) {
                client.cancelRequests(getApplicationContext(), true);
            }
        });
        dialog.show(VideoProgressDialog.TYPE_UPLOADING);
        // The dialog is given the same limit as the size check above.
        dialog.setUploadLimitSize(sizeLimit);
    }

    /**
     * Hands the collected results to the page under the given function and closes; with no result
     * the user is told the upload failed and may try again.
     */
    public void finishWithResults(String callback) {
        if (mResults.isEmpty()) {
            // The page gets nothing, and the shared picture list is left as it is.
            showUploadFail();
            return;
        }
        // Two successful replies become a JSON array of two objects, each with the reply's keys.
        finishWithJson(callback, new Gson().toJson(mResults));
    }

    /**
     * Hands one JSON result to the page function and closes.
     */
    public void finishWithJson(String callback, String jsonData) {
        Intent result = new Intent();
        // The page reads these two extras: the function to call and its JSON argument.
        result.putExtra("callBack", callback);
        result.putExtra("jsonData", jsonData);
        setResult(RESULT_OK, result);
        // The shared picture list is reset only when results are actually handed back.
        UpLoadImageDataHelper.getInstance(this).clear();
        finish();
    }

    private void showUploadFail() {
        UpLoadToastView toast = new UpLoadToastView(this);
        toast.makeToast(getString(R.string.upload_fail_msg), Toast.LENGTH_SHORT);
        toast.show();
    }
}
