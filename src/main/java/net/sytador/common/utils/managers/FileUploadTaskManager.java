/*
 * Uploads image and video files to the configured upload URL as multipart POSTs through the loopj
 * async HTTP client. A list of image paths is fed through RequestQueue, which keeps at most three
 * uploads in flight. Each time a running upload reports back through poll, the queue starts the
 * next one, and it tells the FilesUploadListener about each result and about the end of the batch.
 * Upload URLs come from a caller's ParamData list, from a raw query string, or from the fixed
 * image or video parameter sets built from a CallbackData. cancelAll stops the most recently
 * created queue.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.sytador.common.AppInitializer;
import net.sytador.common.camera.data.CallbackData;
import net.sytador.common.camera.data.ParamData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.crypto.CryptDES;
import net.sytador.qlibrary.utils.FileUploadResultMap;
import net.sytador.qlibrary.utils.UriHelper;

import org.apache.http.Header;

public class FileUploadTaskManager {
    private String TAG = FileUploadTaskManager.class.getSimpleName();
    private final int MAX_REQUEST_SIZE = 3;

    /**
     * Timeout of 20,000 ms given to every client this class creates.
     */
    private final int TIME_OUT_MS = 1000 * 20;

    private Context mContext;
    private RequestQueue mRequestQueue;

    private static FileUploadTaskManager ourInstance;

    /**
     * Creates the shared instance lazily; the context passed on the first call is kept for all
     * later uploads and cancels, and later contexts are ignored.
     */
    public static FileUploadTaskManager getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new FileUploadTaskManager(context);
        }
        return ourInstance;
    }

    private FileUploadTaskManager(Context context) {
        mContext = context;
    }

    /**
     * Looks only at the text from the last dot, lowercased: "clip.MP4" is accepted,
     * "archive.mp4.zip" is judged by ".zip", and a name with no dot is rejected.
     */
    public static boolean isSupportVideoFile(File file) {
        int idx = file.getName().lastIndexOf(".");
        if (idx < 0) {
            return false;
        }
        String extengsion = file.getName().substring(idx, file.getName().length()).toLowerCase(Locale.ROOT);
        return ".mp4".equals(extengsion) || ".mov".equals(extengsion)
                || ".avi".equals(extengsion) || ".flv".equals(extengsion);
    }

    /**
     * Parses a query-style string without URL decoding. "a=1&b=&c" maps a to "1" and b to ""
     * (split drops the trailing empty piece) and skips c for lacking "=". "x=1=2" keeps x as "1",
     * and a repeated key keeps its last value.
     */
    private static Map<String, String> getMapFromParams(String paramsOrigin) {
        Map<String, String> map = new HashMap<>();

        if (!TextUtils.isEmpty(paramsOrigin)) {
            String[] splits = paramsOrigin.split("&");
            for (String params : splits) {
                if (params.contains("=")) {
                    String[] split = params.split("=");
                    if (split.length > 1)
                        map.put(split[0], split[1]);
                    else
                        map.put(split[0], "");
                }
            }
        }

        return map;
    }

    /**
     * Returns null when the key is absent or the string is empty.
     */
    public static String getValueString(String paramsOrigin, String key) {
        Map<String, String> map = getMapFromParams(paramsOrigin);
        return map.get(key);
    }

    /**
     * With a null callbackData nothing is uploaded and the listener hears nothing.
     */
    public void requestUploadImagesFixedParams(CallbackData callbackData, ArrayList<String> imagePathList, FilesUploadListener filesUploadListener) {
        if (callbackData != null) {
            requestUploadImages(getFixedImageUploadParams(callbackData), imagePathList, filesUploadListener);
        }
    }

    /**
     * Replaces mRequestQueue with a new queue holding one upload step per path, so cancelAll
     * reaches only this batch from now on. Each step ends by calling poll, which starts the next
     * waiting step, and removing the last step fires onComplete. With an empty path list no step
     * runs, so the listener gets no callback.
     */
    public void requestUploadImages(ArrayList<ParamData> paramDataList, ArrayList<String> imagePathList, FilesUploadListener filesUploadListener) {
        mRequestQueue = new RequestQueue() {
            @Override
            public void onComplete() {
                if (filesUploadListener != null) {
                    filesUploadListener.onComplete();
                }
            }

            @Override
            public void onCancel() {
                if (filesUploadListener != null) {
                    filesUploadListener.onCancel();
                }
            }
        };

        // The callbacks use this local reference, so their polls reach this batch's queue even
        // after a later call replaces mRequestQueue.
        final RequestQueue requestQueue = mRequestQueue;
        for (String imagePath : imagePathList) {
            mRequestQueue.add(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(imagePath)) {
                        // Captured because inside the response handler `this` is the handler,
                        // while poll needs the queued step itself.
                        Runnable runnable = this;
                        AsyncHttpClient client = requestUploadFile(paramDataList, imagePath, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String content) {
                                if (filesUploadListener != null) {
                                    FileUploadResultMap resultMap = new FileUploadResultMap(content);
                                    // finishedCount counts responses so far. Skipped paths (empty,
                                    // or file missing) never advance it, so it can end below
                                    // totalCount, which is the full path list size.
                                    filesUploadListener.onResult(imagePathList.size(), requestQueue.getFinishedCount(), resultMap);
                                }
                                requestQueue.poll(runnable);
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                if (filesUploadListener != null) {
                                    // A failure reports a null result map but still advances
                                    // finishedCount.
                                    filesUploadListener.onResult(imagePathList.size(), requestQueue.getFinishedCount(), null);
                                }
                                requestQueue.poll(runnable);
                            }
                        });
                        // Kept so that cancel can stop this request; registerClient ignores null.
                        requestQueue.registerClient(client);
                        // requestUploadFile returns null when the file does not exist; the step
                        // then finishes at once with no onResult call.
                        if (client == null) {
                            requestQueue.poll(runnable);
                        }
                    } else {
                        // An empty path is finished at once in the same way.
                        requestQueue.poll(this);
                    }
                }
            });
        }
        // Starts the first three steps; a run only issues an asynchronous POST, so start returns
        // before any upload completes.
        mRequestQueue.start();
    }

    /**
     * callbackData must not be null here, since the video parameters read it directly. The
     * returned client can cancel the upload and is null when the file is missing.
     */
    public AsyncHttpClient requestUploadVideoFileFixedParams(CallbackData callbackData, File videoFile, AsyncHttpResponseHandler responseHandler) {
        return requestUploadFile(getFixedVideoUploadParams(callbackData), videoFile, responseHandler);
    }

    public AsyncHttpClient requestUploadFile(ArrayList<ParamData> paramDataList, String imagePath, AsyncHttpResponseHandler responseHandler) {
        File file = new File(imagePath);
        return requestUploadFile(paramDataList, file, responseHandler);
    }

    /**
     * Appends paramsData to the upload URL exactly as given, so it must already be an encoded
     * query string. Returns null, without calling the handler, when the file is null or missing.
     */
    public AsyncHttpClient requestUploadFile(String paramsData, File file, AsyncHttpResponseHandler responseHandler) {
        if (file != null && file.exists()) {
            String uploadUrl = getRequestUrl(paramsData);
            return request(uploadUrl, file, responseHandler);
        }
        return null;
    }

    /**
     * Returns null, without touching the handler, when the file is null or missing; otherwise
     * returns the client carrying the POST.
     */
    public AsyncHttpClient requestUploadFile(ArrayList<ParamData> paramDataList, File file, AsyncHttpResponseHandler responseHandler) {
        if (file != null && file.exists()) {
            String uploadUrl = getRequestUrl(paramDataList);
            return request(uploadUrl, file, responseHandler);
        }
        return null;
    }

    /**
     * Sends the file as the multipart part "attachFile" through a fresh client and forwards every
     * callback to responseHandler, which therefore must not be null. If the file cannot be opened,
     * the exception is printed and the POST still goes out without that part.
     */
    private AsyncHttpClient request(String uploadUrl, File file, final AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = getRequestClient();
        RequestParams params = new RequestParams();
        try {
            params.put("attachFile", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        client.post(mContext, uploadUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                responseHandler.onStart();
            }

            @Override
            public void onRetry() {
                responseHandler.onRetry();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                responseHandler.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                responseHandler.onSuccess(statusCode, headers, binaryData);
            }

            @Override
            public void onSuccess(String content) {
                responseHandler.onSuccess(content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                responseHandler.onSuccess(statusCode, content);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                responseHandler.onSuccess(statusCode, headers, content);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                responseHandler.onFailure(statusCode, headers, binaryData, error);
            }

            @Override
            public void onFailure(Throwable error) {
                responseHandler.onFailure(error);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                responseHandler.onFailure(error, content);
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                responseHandler.onFailure(statusCode, error, content);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                responseHandler.onFailure(statusCode, headers, error, content);
            }

            @Override
            public void onFinish() {
                responseHandler.onFinish();
            }
        });
        return client;
    }

    /**
     * Starts from the upload URL plus "?" and appends each ParamData in list order through
     * UriHelper, so extra parameters follow the fixed ones.
     */
    private String getRequestUrl(ArrayList<ParamData> paramDataList) {
        UriHelper uriHelper = new UriHelper(DefaultDataManager.getInstance(mContext).getUploadUrl() + "?");
        for (ParamData paramData : paramDataList) {
            uriHelper.addParameter(paramData.getKey(), paramData.getValue(), true);
        }
        return uriHelper.getUri().toString();
    }

    private String getRequestUrl(String paramsData) {
        return DefaultDataManager.getInstance(mContext).getUploadUrl() + "?" + paramsData;
    }

    /**
     * Each upload gets its own client, with the custom user agent and the 20-second timeout, so
     * each can be cancelled on its own.
     */
    private AsyncHttpClient getRequestClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setUserAgent(AppUtils.getCustomUserAgent(mContext));
        client.setTimeout(TIME_OUT_MS);
        return client;
    }

    /**
     * Affects only the queue from the latest requestUploadImages call; before any such call it
     * does nothing.
     */
    public void cancelAll() {
        if (mRequestQueue != null) {
            mRequestQueue.cancel();
        }
    }

    /**
     * Size, folder, base path, callback, width and height come from callbackData. The rest are
     * constants, plus a freshly made key and the login key value as custNo. getExtPrams() must not
     * be null; its entries are appended last.
     */
    private ArrayList<ParamData> getFixedImageUploadParams(CallbackData callbackData) {
        ArrayList<ParamData> paramDataList = new ArrayList<>();
        paramDataList.add(new ParamData("size", callbackData.getFileSize()));
        paramDataList.add(new ParamData("ext", "image"));
        paramDataList.add(new ParamData("folder", callbackData.getFolder()));
        paramDataList.add(new ParamData("date", "daily"));
        paramDataList.add(new ParamData("basepath", callbackData.getBasePath()));
        paramDataList.add(new ParamData("callback", callbackData.getCallback()));
        paramDataList.add(new ParamData("width", callbackData.getWidth()));
        paramDataList.add(new ParamData("height", callbackData.getHeight()));
        paramDataList.add(new ParamData("stillimage", ""));
        paramDataList.add(new ParamData("quality", ""));
        paramDataList.add(new ParamData("multiImage", ""));
        paramDataList.add(new ParamData("allsizeResize", "N"));
        paramDataList.add(new ParamData("remainSrcImage", "N"));
        paramDataList.add(new ParamData("extent", "N"));
        paramDataList.add(new ParamData("key", getUploadParamKey()));
        paramDataList.add(new ParamData("id", "Load_FU_1_2"));
        paramDataList.add(new ParamData("result_flag", "STRING"));
        paramDataList.add(new ParamData("commitYn", "N"));
        paramDataList.add(new ParamData("custNo", PreferenceLoginManager.getInstance(mContext).getLoginKeyValue()));
        paramDataList.add(new ParamData("regId", "system"));
        paramDataList.add(new ParamData("upload_channel", "MB"));
        paramDataList.add(new ParamData("effect", ""));
        paramDataList.add(new ParamData("pickerType", "G"));
        paramDataList.add(new ParamData("support_image_format", ""));
        paramDataList.add(new ParamData("crop_yn", "N"));
        paramDataList.add(new ParamData("png_compress", "Y"));

        // Upper-cased with the default locale.
        paramDataList.add(new ParamData("svc_nation_cd", AppInitializer.sApplicationInfo.getContentsSiteCode().toUpperCase()));
        if (callbackData.getExtPrams().size() > 0)
            paramDataList.addAll(callbackData.getExtPrams());
        return paramDataList;
    }

    /**
     * Matches the image set except: ext is "video", width and height are empty, the id differs,
     * png_compress is "N", there is no crop_yn, and video fields are added.
     */
    private ArrayList<ParamData> getFixedVideoUploadParams(CallbackData callbackData) {
        ArrayList<ParamData> paramDataList = new ArrayList<>();
        paramDataList.add(new ParamData("size", callbackData.getFileSize()));
        paramDataList.add(new ParamData("ext", "video"));
        paramDataList.add(new ParamData("folder", callbackData.getFolder()));
        paramDataList.add(new ParamData("date", "daily"));
        paramDataList.add(new ParamData("basepath", callbackData.getBasePath()));
        paramDataList.add(new ParamData("callback", callbackData.getCallback()));
        paramDataList.add(new ParamData("width", ""));
        paramDataList.add(new ParamData("height", ""));
        paramDataList.add(new ParamData("stillimage", ""));
        paramDataList.add(new ParamData("quality", ""));
        paramDataList.add(new ParamData("multiImage", ""));
        paramDataList.add(new ParamData("allsizeResize", "N"));
        paramDataList.add(new ParamData("remainSrcImage", "N"));
        paramDataList.add(new ParamData("extent", "N"));
        paramDataList.add(new ParamData("key", getUploadParamKey()));
        paramDataList.add(new ParamData("id", "uc_file_upload_mb"));
        paramDataList.add(new ParamData("result_flag", "STRING"));
        paramDataList.add(new ParamData("commitYn", "N"));
        paramDataList.add(new ParamData("custNo", PreferenceLoginManager.getInstance(mContext).getLoginKeyValue()));
        paramDataList.add(new ParamData("regId", "system"));
        paramDataList.add(new ParamData("upload_channel", "MB"));
        paramDataList.add(new ParamData("effect", ""));
        paramDataList.add(new ParamData("pickerType", "G"));
        paramDataList.add(new ParamData("support_image_format", ""));
        paramDataList.add(new ParamData("png_compress", "N"));
        // An already encoded video is sent with video_compress "N" and an empty video_size;
        // otherwise compression is requested with the size taken from callbackData.
        if (callbackData.isVideoEncoded()) {
            paramDataList.add(new ParamData("video_compress", "N"));
            paramDataList.add(new ParamData("video_size", ""));
        } else {
            paramDataList.add(new ParamData("video_compress", "Y"));
            paramDataList.add(new ParamData("video_size", callbackData.getVideoSize()));
        }
        paramDataList.add(new ParamData("video_v_bitrate", ""));
        paramDataList.add(new ParamData("video_a_bitrate", ""));
        paramDataList.add(new ParamData("svc_nation_cd", AppInitializer.sApplicationInfo.getContentsSiteCode().toUpperCase()));
        if (callbackData.getExtPrams().size() > 0)
            paramDataList.addAll(callbackData.getExtPrams());
        return paramDataList;
    }

    /**
     * Puts the current time, as yyyy/MM/dd HH:mm:ss in the default time zone, after a fixed prefix
     * and DES-encrypts the result with a fixed key string through CryptDES. Any exception yields
     * an empty key, which is still sent.
     */
    private String getUploadParamKey() {
        String key = "";
        try {
            long currentTime = System.currentTimeMillis();
            Date date = new Date(currentTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            key = String.format("ExampleShop:%s", simpleDateFormat.format(date));
            key = CryptDES.encryptByKey(key, "UPLOAD_KEY_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
            key = "";
        }
        return key;
    }

    /**
     * The list itself holds the steps not yet finished, in submission order. mRunnableList records
     * every step ever started so that none runs twice, and mClientList keeps the clients for
     * cancel.
     */
    public abstract class RequestQueue extends ArrayList<Runnable> {
        private ArrayList<Runnable> mRunnableList = new ArrayList<>();
        private ArrayList<AsyncHttpClient> mClientList = new ArrayList<>();

        private int mFinishedCount;

        public void registerClient(AsyncHttpClient client) {
            if (client != null) {
                mClientList.add(client);
            }
        }

        /**
         * Cancels each registered client's requests for the stored context, empties the pending
         * list and calls onCancel. Because the list is now empty, a later poll from a cancelled
         * request finds nothing and never fires onComplete.
         */
        public void cancel() {
            if (mClientList.size() > 0) {
                for (AsyncHttpClient client : mClientList) {
                    client.cancelRequests(mContext, true);
                }
            }
            this.removeAll(this);
            onCancel();
        }

        /**
         * Examines indexes 0 to 2 of the pending list and runs each step there that has not
         * started yet. With five paths, the first call starts p1 to p3. When p1 polls, the list
         * becomes p2 to p5 and only p4 is new in the window.
         */
        public void start() {
            synchronized (this) {
                int startIndex = 0;
                for (int i = startIndex; i < MAX_REQUEST_SIZE; i++) {
                    if (size() > i && get(i) != null) {
                        Runnable runnable = get(i);
                        if (!mRunnableList.contains(get(i))) {
                            // Recorded before run because run can poll synchronously (on a missing
                            // file, for example), and that nested start must not run this step
                            // again. The lock is reentrant, so the nested call does not block.
                            mRunnableList.add(runnable);
                            runnable.run();
                        }
                    }
                }
            }
        }

        /**
         * Acts only on a step still in the list, so a repeated poll or a poll after cancel does
         * nothing. Removing the last step fires onComplete; otherwise the window is refilled.
         */
        public void poll(Runnable runnable) {
            synchronized (this) {
                if (this.contains(runnable)) {
                    this.remove(runnable);
                    if (this.size() > 0) {
                        start();
                    } else {
                        onComplete();
                    }
                }
            }
        }

        /**
         * Each call advances the counter, so it is called exactly once per upload response.
         */
        public int getFinishedCount() {
            synchronized (this) {
                mFinishedCount++;
            }
            return mFinishedCount;
        }

        public abstract void onComplete();

        public abstract void onCancel();
    }

    /**
     * onResult gets the number of paths, the count of responses so far, and the parsed result, or
     * null after a failure.
     */
    public interface FilesUploadListener {
        void onResult(int totalCount, int finishedCount, HashMap uploadResult);

        void onComplete();

        void onCancel();
    }
}
