package net.sytador.common.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.shopping.ListScreens;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.shopping.search.searchholders.ImageItemViewHolder;
import net.sytador.shopserver.ShopServer;

/** Job 8: image search, from a picture to the goods that look like it. */
@RunWith(RobolectricTestRunner.class)
public class ImageSearchTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
        // The file provider keeps the folders of the first test in a static; each test here has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A picture as a gallery keeps it: a JPEG file of the given size. */
    private static Uri picture(String name, int width, int height) throws Exception {
        File file = new File(TestApp.context().getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    /** Home's camera button opens the image search screen, whose picture comes back to home and on to the crop screen. */
    private static ImageCropActivity pick(IntroBannerActivity home, int button, Uri gallery) throws Exception {
        home.findViewById(R.id.btn_image_search).performClick();
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(12, asked.requestCode);
        ImageSearchActivity start = ListScreens.open(asked.intent);
        start.findViewById(button).performClick();
        if (gallery == null) {
            // No camera here: the permission is granted as the system dialog would, and the picture
            // is written where the camera app is told to put it.
            assertEquals(Manifest.permission.CAMERA, Shadows.shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
            start.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(start).getNextStartedActivityForResult();
        Intent back = null;
        if (gallery == null) {
            // The shared file behind the provider's uri (<external files>/Qoo10/originTemp.jpg); the
            // provider's streams cannot be opened on this host.
            Uri output = chooser.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File shot = new File(start.getExternalFilesDir(null), output.getPath().replaceFirst("^/temp_files/", ""));
            ImageIO.write(new BufferedImage(300, 500, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        } else {
            assertEquals(Intent.ACTION_PICK, chooser.intent.getAction());
            back = new Intent().setData(gallery);
        }
        Shadows.shadowOf(start).receiveResult(chooser.intent, Activity.RESULT_OK, back);
        assertTrue(start.isFinishing());
        Shadows.shadowOf(home).receiveResult(asked.intent, Shadows.shadowOf(start).getResultCode(), Shadows.shadowOf(start).getResultIntent());

        ImageCropActivity crop = ListScreens.open(home);
        assertEquals("2364", crop.getIntent().getStringExtra("imagePV"));
        ListScreens.waitFor(() -> box(crop) != null);
        return crop;
    }

    private static Rect box(ImageCropActivity crop) {
        try {
            Field field = ImageCropActivity.class.getDeclaredField("mCropView");
            field.setAccessible(true);
            HighlightView view = (HighlightView) field.get(crop);
            return view == null ? null : view.getCropRect();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Home's camera button takes a picture from the gallery to the crop screen, boxed in its middle
     * 70% for the search; the crop is uploaded, the user picks a category, and the results show
     * the goods that look like the uploaded picture first.
     */
    @Test
    public void homeCameraPictureGoesToTheCrop() throws Exception {
        IntroBannerActivity home = TestApp.start();
        Shadows.shadowOf((Application) TestApp.context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageCropActivity crop = pick(home, R.id.upload_image_btn, picture("gallery.jpg", 400, 200));
        assertEquals(new Rect(60, 30, 340, 170), box(crop));

        Shadows.shadowOf(crop).clearNextStartedActivities();
        crop.findViewById(R.id.search_btn).performClick();
        SelectCategoryActivity select = ListScreens.open(crop);
        select.findViewById(R.id.search_btn).performClick();
        Shadows.shadowOf(crop).receiveResult(select.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(select).getResultIntent());
        // The black picture is nearest in colour to the pot set's (100021): its small category comes first.
        assertEquals(Arrays.asList("100020", "100022", "100021"), results(results(Shadows.shadowOf(crop).getNextStartedActivity())).subList(0, 3));
    }

    /** The camera asks for its permission first; the picture it takes is what the crop screen opens. */
    @Test
    public void cameraPictureAfterPermission() throws Exception {
        IntroBannerActivity home = TestApp.start();
        ImageCropActivity crop = pick(home, R.id.camera_btn, null);
        assertEquals(new Rect(45, 75, 255, 425), box(crop));
    }

    /** The goods numbers of the shown results, in order, from the goods pages their pictures open. */
    private static List<String> results(ImageSearchResultActivity page) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        List<String> goods = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ListScreens.run(30);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row instanceof ImageItemViewHolder) {
                row.itemView.findViewById(R.id.image_search_img).performClick();
                String url = String.valueOf(Shadows.shadowOf(page).getNextStartedActivity().getExtras());
                goods.add(url.replaceFirst(".*goodscode=(\\d+).*", "$1"));
            }
        }
        return goods;
    }

    /** After the upload the crop screen asks for a category and keyword, then searches the uploaded picture with them. */
    private static ImageSearchResultActivity search(String group, String large, String keyword, String pictureUrl) throws InterruptedException {
        SelectCategoryActivity select = ListScreens.open(new Intent(TestApp.context(), SelectCategoryActivity.class));
        RecyclerView choices = select.findViewById(R.id.select_category_recycler);
        if (group != null) {
            // The categories are read from the contents in the background.
            ListScreens.waitFor(() -> ListScreens.texts(choices).contains(group));
            ListScreens.tap(choices, group);
            ListScreens.run(60);
            ListScreens.tap(choices, large);
        }
        if (keyword != null) ((EditText) select.findViewById(R.id.edit)).setText(keyword);
        select.findViewById(R.id.search_btn).performClick();
        SearchInfo chosen = Shadows.shadowOf(select).getResultIntent().getParcelableExtra("searchHistory");
        chosen.setImageUrl(pictureUrl);
        return results(new Intent(TestApp.context(), ImageSearchResultActivity.class).putExtra("searchHistory", chosen).putExtra("imagePV", "2364"));
    }

    private static ImageSearchResultActivity results(Intent intent) throws InterruptedException {
        ImageSearchResultActivity page = ListScreens.open(intent);
        ListScreens.waitFor(() -> page.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        return page;
    }

    /**
     * The goods that look like the picture come first (same small, then middle, then large
     * category), a category of the results narrows them, and a search without results shows the
     * best sellers instead.
     */
    @Test
    public void resultsPutLookalikesFirst() throws Exception {
        TestApp.start();
        String blouse = server.baseUrl().replace("/api", "/img/goods/100002.png");
        ImageSearchResultActivity page = search("Fashion", "Women's Fashion", null, blouse);
        assertEquals(Arrays.asList("100002", "100024", "100001", "100023", "100004", "100003", "100005"), results(page));

        ImageSearchResultActivity all = search(null, null, null, blouse);
        RecyclerView list = all.findViewById(R.id.recyclerView);
        list.scrollToPosition(0);
        ListScreens.run(60);
        ListScreens.tap(list, "Men's Fashion (3)");
        ImageSearchResultActivity men = results(Shadows.shadowOf(all).getNextStartedActivity());
        assertEquals(Arrays.asList("100006", "100007", "100008"), results(men));

        ImageSearchResultActivity none = search(null, null, "umbrella", blouse);
        List<String> rows = ListScreens.rows(none.findViewById(R.id.recyclerView));
        assertTrue(rows.contains("No results for \"umbrella\"."));
        assertEquals("Linen Summer Dress", rows.get(rows.indexOf("1") + 1));
    }
}
