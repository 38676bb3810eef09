/*
 * Helpers for capturing, storing and preparing images on Android. getReviewTempImageFile places
 * camera and crop files in a folder under the app's external files dir, creating the folder and a
 * .nomedia marker. getImageFileUri exposes those files as URIs, and the delete methods clear them.
 * Other methods compute a decode sample size, rotate and resize bitmaps, stretch a nine-patch, and
 * give a colour bitmap the alpha of a mask. They also convert between EXIF orientation codes and
 * degrees, so getExifOrientation, exifOrientationToDegrees and rotate chain together to turn a
 * photo upright.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.sytador.common.R;
import net.sytador.common.utils.database.DefaultDataManager;

public class ImageUtils {

    /**
     * Seven distinct codes from 10 to 16; keep any new code unique among them.
     */
    public static final int PICK_FROM_CAMERA = 10;
    public static final int PICK_FROM_ALBUM = 11;

    public static final int SEARCH_IMAGE = 12;
    public static final int SEARCH_REFINE_IMAGE = 13;

    public static final int PICK_VIDEO_FROM_ALBUM = 14;
    public static final int PICK_VIDEO_FROM_CAMERA = 15;
    public static final int VIDEO_VIEW = 16;

    public static final String TAG_CAMERA = "CAMERA";
    public static final String TAG_CROP = "CROP";

    public static final String IMAGE_NAME_CROP = "cropTemp.jpg";
    public static final String IMAGE_NAME_ORIGIN = "originTemp.jpg";

    public static final String UPLOAD_FILE_NAME_CAMERA = "cameraTemp.jpg";
    public static final String UPLOAD_FILE_NAME_VIDEO = "videoTemp.mp4";
    public static final String UPLOAD_FILE_ENCODING_NAME_VIDEO = "videoEncodingTemp.mp4";

    public static final int RESOLUTION_1440 = 1440;
    public static final int RESOLUTION_720 = 720;


    public static Uri getImageFileUri(Context context, String fileName) {
        File file = getReviewTempImageFile(context, fileName);
        Uri result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = FileProvider.getUriForFile(context,
                    context.getString(R.string.provider_authorities), file);
        } else {
            result = Uri.fromFile(file);
        }
        return result;
    }

    /**
     * Creates the folder on demand with mkdir, which makes only the last level, but does not
     * create the file itself.
     */
    public static File getReviewTempImageFile(Context context, String fileName) {
        // <external files dir>/Qoo10/<fileName>
        String directoryPath = context.getExternalFilesDir(null) + "/Qoo10";
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            directory.mkdir();
        }

        // The empty .nomedia marker keeps the media scanner from listing these temp images in
        // galleries. A failure to create it is only logged.
        String noMediaPath = directoryPath + "/.nomedia";
        File noMediaFile = new File(noMediaPath);
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        String url = directoryPath + "/" + fileName;

        return new File(url);
    }

    /**
     * Ignores a null c and swallows any Throwable thrown by close.
     */
    public static void closeSilently(@Nullable Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }


    /**
     * Reads the display name column for Google gallery3d provider URIs and the DATA column for all
     * others. If the query gives no cursor, no row or an empty value, falls back to the URI's own
     * path. The result can therefore be a bare file name or a URI path rather than a file system
     * path.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) throws SecurityException {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                String uri = contentUri.toString();
                if (uri.startsWith("content://com.google.android.gallery3d")) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
                    result = cursor.getString(column_index);
                } else {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    result = cursor.getString(column_index);
                }
            }
        } finally {
            // The cursor is closed even when reading a column throws.
            closeSilently(cursor);
        }
        if (TextUtils.isEmpty(result)) {
            result = contentUri.getPath();
        }
        return result;
    }


    /**
     * 이미지 회전
     *
     * @param src 소스 비트맵
     * @param degree 회전 각도
     *
     * @return 회전 비트맵
     */
    public static Bitmap rotate(Bitmap src, int degree) {
        // A degree of 0 or a null source returns src untouched.
        if (degree == 0 || src == null) {
            return src;
        }

        Matrix matrix = new Matrix();
        // Rotates about the centre; createBitmap sizes the output to the rotated bounds.
        matrix.setRotate(degree, src.getWidth() / 2f, src.getHeight() / 2f);
        try {
            Bitmap converted = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            // When a new bitmap was made, the source is recycled, so callers must use only the
            // returned bitmap afterward. On OutOfMemoryError the source comes back unrotated and
            // still usable.
            if (src != converted) {
                src.recycle();
                src = converted;
            }
        } catch (OutOfMemoryError e) {
            // 메모리 부족에러. 원본 비트맵 리턴
        }

        return src;
    }

    /**
     * 이미지 사이즈 변경
     *
     * @param src 소스 비트맵
     * @param max 길이
     *
     * @return Bitmap
     */
    public static Bitmap resize(Bitmap src, float max) {
        // Scales the longer side down to max and the other side by the same ratio; images already
        // within max keep their size. For example, 2000x1000 with max 720 gives ratio 0.36 and
        // 720x360. A square goes through the portrait branch with the same effect.
        float width = src.getWidth(), height = src.getHeight();

        if (width > height) {
            // 가로 형 이미지
            if (max < width) {
                float ratio = max / width;
                width = max;
                height = height * ratio;
            }
        } else {
            // 세로 형 이미지
            if (max < height) {
                float ratio = max / height;
                width = width * ratio;
                height = max;
            }
        }

        // The casts truncate: 1000x333 scaled to 720 wide gives a height of 239.76, which becomes
        // 239. src is not recycled here.
        return Bitmap.createScaledBitmap(src, (int) width, (int) height, true);
    }

    //1.bitmap size 구하기
    //2.bitmap 생성시 size 지정
    public static int calculateBitmapSampleSize(Activity mActivity, Uri bitmapUri) throws Exception {
        // Decodes only the image bounds, not the pixels. Divides the longer image side by the
        // longer screen side with integer division, never returning less than 1. For example, a
        // 4000x3000 photo on a 1080x1920 screen gives 4000/1920 = 2, and a picture no larger than
        // the screen gives 1.
        InputStream is = null;
        BitmapFactory.Options options;
        try {
            options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            is = mActivity.getContentResolver().openInputStream(bitmapUri);
            BitmapFactory.decodeStream(is, null, options);
            final int originalWidth = options.outWidth;
            final int originalHeight = options.outHeight;
            DisplayMetrics metrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return Math.max(1, Math.max(originalWidth, originalHeight) / Math.max(metrics.widthPixels,
                    metrics.heightPixels));
        } finally {
            closeSilently(is);
        }
    }

    /**
     * Deletes the file at the URI's path if it exists; the result of delete is ignored.
     */
    public static void deleteTempImageFile(Uri uri) {
        File file = new File(uri.getPath());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes every entry in the temp folder, including the .nomedia marker, but keeps the folder
     * itself. A missing folder makes list return null, and then nothing happens. A subfolder that
     * still has content stays, because File.delete fails on a non-empty directory.
     */
    public static void deleteAllTempImageFile(Context context) {
        String directoryPath = context.getExternalFilesDir(null) + "/Qoo10/";
        File directory = new File(directoryPath);
        String[] filelist = directory.list();
        if (filelist != null) {
            for (int i = 0; i < filelist.length; i++) {
                String filepath = directoryPath + filelist[i];
                File file = new File(filepath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Ninepatch 이미지 리소스를 원하는 크기로 변환
     *
     * @param resource 리소스
     * @param width    가로
     * @param height   세로
     * @param context  context
     *
     * @return 이미지
     */
    public static Bitmap getNinepatchDrawable(int resource, int width, int height, Context context) {
        // Uses the resource's nine-patch chunk, so only the stretchable areas grow. The drawable
        // is painted into a new ARGB_8888 bitmap of exactly width x height.
        Bitmap Original = BitmapFactory.decodeResource(context.getResources(), resource);
        byte[] Ninepatchchunk = Original.getNinePatchChunk();
        NinePatchDrawable np_drawbale = new NinePatchDrawable(Original, Ninepatchchunk, new Rect(), null);

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        np_drawbale.setBounds(0, 0, width, height);
        np_drawbale.draw(canvas);

        return bmp;
    }

    /**
     * 국가별 미성년자 이미지 리소스 return
     *
     * @param context context
     *
     * @return 성인 이미지 리소스
     */
    public static int getAdultImageResource(Context context) {
        // SG gets adult_image_21, MY gets adult_image_20, and every other service nation gets
        // adult_image_18.
        ServiceNationType siteNationType = DefaultDataManager.getInstance(context).getServiceNationType(context);
        int imgId;
        if (siteNationType == ServiceNationType.SG) {
            imgId = R.drawable.adult_image_21;
        } else if (siteNationType == ServiceNationType.MY) {
            imgId = R.drawable.adult_image_20;
        } else {
            imgId = R.drawable.adult_image_18;
        }
        return imgId;
    }

    /**
     * 컬러 이미지와 마스크 이미지 합성
     *
     * @param colorBitmap 컬러 이미지
     * @param maskBitmap  마스크 이미지
     * @param width       가로
     * @param height      세로
     *
     * @return 합성 이미지
     */
    public static Bitmap compositeDrawableWithMask(Bitmap colorBitmap, Bitmap maskBitmap, int width, int height) {

        // Scales both inputs to width x height without filtering. They are then merged one row at
        // a time through two width-long buffers instead of whole-image arrays.
        Bitmap image = Bitmap.createScaledBitmap(colorBitmap, width, height, false);
        Bitmap mask = Bitmap.createScaledBitmap(maskBitmap, width, height, false);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int[] rgbOrigin = new int[width];
        int[] colorDrawableMask = new int[width];

        for (int y = 0; y < height; y++) {
            image.getPixels(rgbOrigin, 0, width, 0, y, width, 1);
            mask.getPixels(colorDrawableMask, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                // Keeps the colour pixel's RGB and takes the alpha from the mask's red channel:
                // the left shift by 8 moves bits 16-23 into the alpha byte. For example, mask
                // 0xFF808080 with colour 0xFF112233 gives 0x80112233.
                rgbOrigin[x] = rgbOrigin[x] & 0xFFFFFF | colorDrawableMask[x] << 8 & 0xFF000000;
            }
            result.setPixels(rgbOrigin, 0, width, 0, y, width, 1);
        }

        return result;
    }

    /**
     * Only 90, 180 and 270 map to a rotation code. Zero, negative and other angles give
     * ORIENTATION_UNDEFINED, not NORMAL.
     */
    public static int degreeToOrientation(int degree) {
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        if (degree == 90) {
            orientation = ExifInterface.ORIENTATION_ROTATE_90;
        } else if (degree == 180) {
            orientation = ExifInterface.ORIENTATION_ROTATE_180;
        } else if (degree == 270) {
            orientation = ExifInterface.ORIENTATION_ROTATE_270;
        }
        return orientation;
    }

    /**
     * The EXIF orientation of the picture file at path. A null path, or one that can not be read,
     * as for a picture whose file the media store can not name, reads as normal.
     */
    public static int getExifOrientation(String path) throws IOException {
        if (path == null || !new File(path).canRead()) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
        // A file without an orientation tag reads as NORMAL. An IOException from the ExifInterface
        // constructor passes through to the caller.
        return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    /**
     * Inverse of degreeToOrientation for the three rotations. NORMAL, UNDEFINED and the mirrored
     * codes all give 0, so rotate leaves such images unchanged.
     */
    public static int exifOrientationToDegrees(int exifOrientation) {
        int degree = 0;

        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degree = 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degree = 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degree = 270;
        }

        return degree;
    }
}
