/*
 * Gson model of the contents version answer: Gson fills the private fields by their
 * @SerializedName keys, and callers read them only through the getters, as nothing here sets them.
 */
package net.sytador.qlibrary.contents;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of the contents version API (GetContentsVersion2):
 * {"data":[{"contents_name":"ContentsAppInfo","version":"2","contents_file_url":"https://.../ContentsAppInfo.zip"}, ...]}.
 */
public class ContentsServerVersionList {

    /**
     * Stays null when the answer has no "data" key, so getData can return null as well as an empty
     * list.
     */
    @SerializedName("data")
    private ArrayList<ContentsServerVersion> data;

    public ArrayList<ContentsServerVersion> getData() {
        return data;
    }

    public static class ContentsServerVersion {
        @SerializedName("contents_name")
        private String contentsName;
        @SerializedName("version")
        private String version;
        @SerializedName("contents_file_url")
        private String contentFileUrl;

        public String getContentsName() {
            return contentsName;
        }

        public String getVersion() {
            return version;
        }

        /**
         * Where the zip of this version is downloaded from.
         */
        public String getContentFileUrl() {
            return contentFileUrl;
        }
    }
}
