package net.sytador.qlibrary.contents;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Settings of ContentsManager, made with the Builder.
 */
public class ContentsManagerConfiguration {

    /**
     * How long a server version check stays valid before the next contents request checks again.
     */
    private static final long CONTENTS_VERSION_SYNC_TIME = 10 * 60 * 1000L;

    private final Context appContext;
    private String openApiURL;
    private final String apiKey;
    private final String appCode;
    private final RequestQueue requestQueue;
    private final String userAgent;
    private final String contentsVersionFileName;
    private final String contentsDefaultDirectory;
    private final OnContentsDownCopyErrorListener contentsDownCopyErrorListener;

    private ContentsManagerConfiguration(Builder builder) {
        appContext = builder.context.getApplicationContext();
        openApiURL = builder.openApiURL;
        apiKey = builder.apiKey;
        appCode = builder.appCode;
        requestQueue = builder.requestQueue;
        userAgent = builder.userAgent;
        contentsVersionFileName = builder.contentsVersionFileName;
        contentsDefaultDirectory = builder.contentsDefaultDirectory;
        contentsDownCopyErrorListener = builder.contentsDownCopyErrorListener;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getOpenApiURL() {
        return openApiURL;
    }

    /**
     * Points the version API at a new server, e.g. after the app info contents named another one.
     */
    public void updateOpenApiURL(String openApiURL) {
        this.openApiURL = openApiURL;
    }

    /**
     * Sent as the SytadorCertificationKey header.
     */
    public String getApiKey() {
        return apiKey;
    }

    /**
     * Sent as mobile_app_cd to the version API.
     */
    public String getAppCode() {
        return appCode;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Name of the contents list file, both in the assets and inside the default zip.
     */
    public String getContentsVersionFileName() {
        return contentsVersionFileName;
    }

    /**
     * Directory (under the contents root) where the default zip is unpacked; empty when each
     * contents zip is a raw resource of its own.
     */
    public String getContentsDefaultDirectory() {
        return contentsDefaultDirectory;
    }

    /**
     * Method name of the version API. The app configures none, so ContentsManager uses its
     * default.
     */
    public String getContentsVersionMethodName() {
        return null;
    }

    public long getContentsVersionSyncTime() {
        return CONTENTS_VERSION_SYNC_TIME;
    }

    public OnContentsDownCopyErrorListener getContentsDownCopyErrorListener() {
        return contentsDownCopyErrorListener;
    }

    public static class Builder {
        private final Context context;
        private final String openApiURL;
        private final String apiKey;
        private final String appCode;
        private final RequestQueue requestQueue;
        private String userAgent;
        private String contentsVersionFileName = "contents_version.json";
        private String contentsDefaultDirectory;
        private OnContentsDownCopyErrorListener contentsDownCopyErrorListener;

        public Builder(Context context, String openApiURL, String apiKey, String appCode, RequestQueue requestQueue) {
            this.context = context;
            this.openApiURL = openApiURL;
            this.apiKey = apiKey;
            this.appCode = appCode;
            this.requestQueue = requestQueue;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder contentsVersionFileName(String fileName) {
            this.contentsVersionFileName = fileName;
            return this;
        }

        public Builder setDefaultContentsDir(String dirName) {
            this.contentsDefaultDirectory = dirName;
            return this;
        }

        public Builder setOnContentsDownCopyErrorListener(OnContentsDownCopyErrorListener listener) {
            this.contentsDownCopyErrorListener = listener;
            return this;
        }

        public ContentsManagerConfiguration build() {
            return new ContentsManagerConfiguration(this);
        }
    }
}
