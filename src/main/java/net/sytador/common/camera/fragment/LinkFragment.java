/*
 * The check button fetches the entered page with Volley, decodes it in parseNetworkResponse,
 * extracts the title and image in readLinkData and shows them in showPreview, which also stores
 * mLinkData and enables registering. Registering loads the preview image through the image loader
 * and takes the cached file. That file is uploaded through FileUploadTaskManager, and sendLink
 * then serialises mLinkData, with the uploaded path when there is one, and hands it to
 * CameraActivity.finishWithJson. The folder, base path and callback travel in the fragment
 * arguments set by create. Page requests are tagged with the fragment and cancelled when its view
 * is destroyed.
 */
package net.sytador.common.camera.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.data.CallbackData;
import net.sytador.common.camera.data.LinkThumbData;
import net.sytador.common.camera.view.BigThumbNailView;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.FileUploadTaskManager;
import net.sytador.common.utils.network.VolleyRequestHelper;

/**
 * Adds a link to the post: the page at the entered address is previewed from its title and
 * og:image, and on registering, its image is uploaded to the page's image folder and the link
 * goes to the page function.
 */
public class LinkFragment extends Fragment {

    /**
     * Argument keys written by create and read back in uploadImage and sendLink.
     */
    private static final String KEY_FOLDER = "folder";
    private static final String KEY_BASE_PATH = "basePath";
    private static final String KEY_CALLBACK = "callback";
    /** The largest preview image uploaded, in bytes (10 MB). */
    private static final String MAX_IMAGE_SIZE = "10485760";

    private EditText mUrlEdit;
    private BigThumbNailView mThumbView;
    private Button mRegisterButton;
    /**
     * Null until a preview succeeds, so register does nothing before then; each later preview
     * replaces it.
     */
    private LinkThumbData mLinkData;

    /**
     * Values go into the fragment arguments, which the framework restores when it re-creates the
     * fragment. linkCallback serves both as the upload callback and as the page function that
     * receives the link.
     */
    public static LinkFragment create(String imageFolder, String imageBasePath, String linkCallback) {
        LinkFragment fragment = new LinkFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FOLDER, imageFolder);
        bundle.putString(KEY_BASE_PATH, imageBasePath);
        bundle.putString(KEY_CALLBACK, linkCallback);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_link, container, false);
        mUrlEdit = view.findViewById(R.id.link_url_edit);
        mThumbView = view.findViewById(R.id.link_thumb);
        mRegisterButton = view.findViewById(R.id.link_register_btn);

        view.findViewById(R.id.link_check_btn).setOnClickListener(v -> requestPreview(mUrlEdit.getText().toString().trim()));
        mRegisterButton.setOnClickListener(v -> register());
        // Stays disabled until showPreview has a link to register.
        mRegisterButton.setEnabled(false);
        return view;
    }

    private void requestPreview(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        final String pageUrl = url;
        // The final copy lets the lambda capture the address. A failed request only shows a toast
        // and leaves the earlier preview and button state as they were.
        StringRequest request = new StringRequest(pageUrl, response -> showPreview(readLinkData(pageUrl, response)),
                error -> Toast.makeText(getContext(), R.string.network_connection_fail, Toast.LENGTH_SHORT).show()) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // A charset from the Content-Type header wins; with no default given, null means
                // the header named none.
                String charset = HttpHeaderParser.parseCharset(response.headers, null);
                if (charset == null) {
                    // The body is read as ISO-8859-1 only to find a meta charset, since that
                    // charset maps every byte to one character and keeps ASCII markup readable.
                    // For example, a tag with charset="utf-8" yields utf-8; an unsupported or
                    // missing name falls back to ISO-8859-1.
                    Matcher meta = Pattern.compile("<meta[^>]*charset\\s*=\\s*[\"']?([a-z0-9][\\w-]*)", Pattern.CASE_INSENSITIVE)
                            .matcher(new String(response.data, Charset.forName("ISO-8859-1")));
                    charset = meta.find() && Charset.isSupported(meta.group(1)) ? meta.group(1) : "ISO-8859-1";
                }
                return Response.success(new String(response.data, Charset.forName(charset)), HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // The tag lets onDestroyView cancel this request.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * The page's og:title (or its title tag) and og:image.
     */
    static LinkThumbData readLinkData(String url, String html) {
        String title = findMeta(html, "og:title");
        if (TextUtils.isEmpty(title)) {
            // DOTALL lets a title span several lines, and Html.fromHtml decodes entities in it. A
            // page without a title tag shows its address as the title.
            Matcher matcher = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
            title = matcher.find() ? Html.fromHtml(matcher.group(1).trim()).toString() : url;
        }
        // The image is null when the page has no og:image; showPreview then uses the layout
        // without a thumbnail, and register skips the upload.
        return new LinkThumbData(url, title, findMeta(html, "og:image"));
    }

    /**
     * Scans the meta tags in page order and returns the content of the first one whose property
     * attribute equals the given name, compared case-insensitively, with the name quoted so
     * characters such as ":" match literally. Content may be in double or single quotes, which
     * fill group 1 or group 2. A tag that has property set but no content is passed over. The
     * result is null when nothing matches.
     */
    private static String findMeta(String html, String property) {
        Matcher tags = Pattern.compile("<meta[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
        while (tags.find()) {
            String tag = tags.group();
            if (tag.matches("(?is).*property\\s*=\\s*[\"']" + Pattern.quote(property) + "[\"'].*")) {
                Matcher content = Pattern.compile("content\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE).matcher(tag);
                if (content.find()) {
                    return Html.fromHtml(content.group(1) != null ? content.group(1) : content.group(2)).toString();
                }
            }
        }
        return null;
    }

    private void showPreview(LinkThumbData data) {
        mLinkData = data;
        mThumbView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(data.getThumbImageUrl())) {
            mThumbView.noThumbBindData(data);
        } else {
            mThumbView.bindData(data);
        }
        mRegisterButton.setEnabled(true);
    }

    /**
     * The button is disabled for the whole registration so a second tap cannot send twice; only a
     * cancelled upload or a new preview enables it again.
     */
    private void register() {
        if (mLinkData == null) {
            return;
        }
        mRegisterButton.setEnabled(false);
        if (TextUtils.isEmpty(mLinkData.getThumbImageUrl())) {
            sendLink(null);
            return;
        }
        // The preview image is in the image loader's disk cache once loaded.
        Qoo10ImageLoader.getInstance().loadImage(mLinkData.getThumbImageUrl(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The load can finish after the fragment has left its activity, and then nothing
                // is sent.
                if (!isAdded()) {
                    return;
                }
                File imageFile = Qoo10ImageLoader.getInstance().getDiskCache().get(imageUri);
                // With no cached file, the link is still sent, only without an image.
                if (imageFile == null || !imageFile.exists()) {
                    sendLink(null);
                } else {
                    uploadImage(imageFile);
                }
            }

            // A failed or cancelled image load also sends the link without an image.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                sendLink(null);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                sendLink(null);
            }
        });
    }

    /**
     * CallbackData is built for a single picture with the fixed 10 MB limit; width, height and
     * video size stay empty.
     */
    private void uploadImage(File imageFile) {
        CallbackData callbackData = new CallbackData(getArguments().getString(KEY_CALLBACK),
                getArguments().getString(KEY_FOLDER), getArguments().getString(KEY_BASE_PATH), MAX_IMAGE_SIZE);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(imageFile.getAbsolutePath());

        // A one-element array lets the anonymous listener keep the path returned by the last OK
        // result. If no result is OK, onComplete sends the link with a null path, that is, without
        // an image.
        final String[] uploadedPath = new String[1];
        FileUploadTaskManager.getInstance(getContext().getApplicationContext()).requestUploadImagesFixedParams(callbackData, paths,
                new FileUploadTaskManager.FilesUploadListener() {
                    @Override
                    public void onResult(int totalCount, int finishedCount, HashMap uploadResult) {
                        // The result map is read for "result" == "OK" and a String under "path".
                        if (uploadResult != null && "OK".equals(uploadResult.get("result"))) {
                            uploadedPath[0] = (String) uploadResult.get("path");
                        }
                    }

                    @Override
                    public void onComplete() {
                        sendLink(uploadedPath[0]);
                    }

                    // A cancelled upload sends nothing and lets the user try again.
                    @Override
                    public void onCancel() {
                        mRegisterButton.setEnabled(true);
                    }
                });
    }

    /**
     * Hands the link, with the uploaded image's path when there is one, to the page.
     */
    private void sendLink(String imagePath) {
        // Checked because this runs from loader and upload callbacks, when getActivity and
        // getArguments may no longer be usable.
        if (!isAdded()) {
            return;
        }
        // Gson writes the LinkThumbData fields under their annotated keys, and "path" is added
        // beside them.
        JsonObject json = new Gson().toJsonTree(mLinkData).getAsJsonObject();
        if (imagePath != null) {
            json.addProperty("path", imagePath);
        }
        ((CameraActivity) getActivity()).finishWithJson(getArguments().getString(KEY_CALLBACK), json.toString());
    }

    @Override
    public void onDestroyView() {
        // Cancelling pending page requests keeps their callbacks from reaching views that are
        // gone.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        super.onDestroyView();
    }
}
