package net.sytador.qlibrary.contents;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The contents list of contents_version.json, a JSON array such as
 * [{"contents_name":"ContentsAppInfo","contents_file_name":"ContentsAppInfo.zip","contents_version":"1"}].
 * Each contents is a zip of its JSON files (e.g. Contents.json), named contents_file_name.
 */
public class ContentsInitInfoList extends ArrayList<ContentsInitInfoList.ContentsInitInfo> {

    public static class ContentsInitInfo {
        @SerializedName("contents_name")
        private String contentsName;
        @SerializedName("contents_file_name")
        private String contentsFileName;
        @SerializedName("contents_version")
        private String contentsVersion;
        @SerializedName("contents_file_url")
        private String contentFileUrl;

        public String getContentsName() {
            return contentsName;
        }

        public String getContentsFileName() {
            return contentsFileName;
        }

        public String getContentsVersion() {
            return contentsVersion;
        }

        /**
         * Where an updated zip of this contents is downloaded from, as the server's version answer names it.
         */
        public String getContentFileUrl() {
            return contentFileUrl;
        }

        public void setContentFileUrl(String contentFileUrl) {
            this.contentFileUrl = contentFileUrl;
        }
    }
}
