/*
 * Tests the camera module's video path against a shop server started and stopped around each test,
 * reusing CameraModuleTest's reviewPage, forResult, its static page and its MediaStore provider.
 * Each test opens the review page, passes the pick from screen to screen by feeding each result
 * back by hand with receiveResult, and checks the dialog at the end: the size-limit alert, the
 * bad-url alert for a file the media store has no row for, or the upload's progress dialog.
 */
package net.sytador.common.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.view.VideoProgressDialog;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.shopserver.ShopServer;

import static net.sytador.common.camera.activity.CameraModuleTest.*;

/** Job 21 (video): a video picked in the camera module is shown, and the page's size limit holds. */
@RunWith(RobolectricTestRunner.class)
public class VideoInfoTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pickedVideoIsShownThenRefusedOverThePagesLimit() throws Exception {
        // The request opens only the GV tab, with a size of "100" that the picked video is later
        // refused for exceeding.
        reviewPage().openQsquareMultiItem("{\"tabType\":\"GV\",\"tabList\":[\"GV\"],\"callback\":\"onVideo\",\"size\":\"100\"}");
        CameraActivity camera = forResult(page, CameraActivity.class);
        ((ListView) camera.findViewById(R.id.video_list)).performItemClick(null, 0, 0);
        VideoInfoActivity info = forResult(camera, VideoInfoActivity.class);
        // The thumbnail is decoded in the background, so the test waits for it before confirming.
        TestApp.waitFor(() -> ((ImageView) info.findViewById(R.id.image_view)).getDrawable() != null);

        info.findViewById(R.id.btn_okay).performClick();
        Intent picked = shadowOf(info).getResultIntent();
        assertEquals(info.getIntent().getData(), picked.getData());
        // The result is handed back by hand, as separately built activities do not pass results to
        // each other here.
        shadowOf(camera).receiveResult(info.getIntent(), Activity.RESULT_OK, picked);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(camera.getString(R.string.upload_file_size_limit), shadowOf(alert).getMessage().toString());
    }

    /** The review page asks for a video from its gallery; the named file is made for the pick. */
    private static File galleryVideo(String name) throws Exception {
        QooJsBridge bridge = reviewPage();
        // WRITE_EXTERNAL_STORAGE is granted first so the gallery request goes out without a
        // permission prompt.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge.uploadReviewImage("size=100&ext=mp4", "onVideo", "vid1", "G");
        File clip = new File(page.getCacheDir(), name);
        // The clip is an empty file; only its path and name matter to the pick.
        clip.createNewFile();
        return clip;
    }

    @Test
    public void videoTheMediaStoreHasNotIndexedIsRefused() throws Exception {
        // The page asks for a video from the gallery, which gives one saved too recently to be in the media store.
        File clip = galleryVideo("clip.mp4");
        // The next started-for-result activity is the gallery request sent by uploadReviewImage.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));

        VideoInfoActivity info = forResult(page, VideoInfoActivity.class);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(info.getString(android.R.string.httpErrorBadUrl), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void videoNamedInCapitalsIsTakenForUpload() throws Exception {
        // A camera names its clips in capitals: the page's gallery pick, CLIP.MP4, goes on to be sent.
        File clip = galleryVideo("CLIP.MP4");
        // Pointing the provider's picture at the clip gives its path a row in the media store,
        // unlike the previous test, where the query comes back empty.
        ReflectionHelpers.setStaticField(MediaStore.class, "picture", clip);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));

        VideoInfoActivity info = forResult(page, VideoInfoActivity.class);
        info.findViewById(R.id.btn_okay).performClick();
        shadowOf(page).receiveResult(info.getIntent(), Activity.RESULT_OK, shadowOf(info).getResultIntent());
        // A progress dialog as the latest dialog shows the upload has begun.
        assertTrue(ShadowAlertDialog.getLatestDialog() instanceof VideoProgressDialog);
    }
}
