/*
 * Holds a shopping talk post search answer as Gson maps it: the total count and one page of posts.
 * Each post carries its like count and like flag. setRecommCnt is the only change made after
 * parsing, and it writes the count and the flag together.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.JsonBaseObject;

/**
 * Shopping talk post search result (GetQStyleSearchPostList).
 */
public class QstyleSearchPostInfo extends JsonBaseObject {

    @SerializedName("TotalCount")
    private int totalCount;
    /**
     * Null when the answer has no "PostList".
     */
    @SerializedName("PostList")
    private ArrayList<QstyleSearchPost> datas;

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<QstyleSearchPost> getDatas() {
        return datas;
    }

    public static class QstyleSearchPost {
        @SerializedName("Title")
        private String title;
        @SerializedName("NickName")
        private String nickName;
        @SerializedName("ImageUrl")
        private String imageUrl;
        @SerializedName("Url")
        private String url;
        @SerializedName("BoardId")
        private String boardId;
        @SerializedName("MemId")
        private String memId;
        /**
         * A primitive, so it is 0 when the key is missing.
         */
        @SerializedName("RecommCnt")
        private int recommCnt;
        @SerializedName("RecommYN")
        private String recommYn;

        public String getTitle() {
            return title;
        }

        public String getNickName() {
            return nickName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getBoardId() {
            return boardId;
        }

        public String getMemId() {
            return memId;
        }

        public int getRecommCnt() {
            return recommCnt;
        }

        /**
         * Matches "Y" in either case; null or any other text gives false.
         */
        public boolean isRecomm() {
            return "Y".equalsIgnoreCase(recommYn);
        }

        /**
         * Applies a like or unlike the server confirmed.
         */
        public void setRecommCnt(int recommCnt, boolean isRecomm) {
            // For example, setRecommCnt(12, true) makes getRecommCnt return 12 and isRecomm return
            // true.
            this.recommCnt = recommCnt;
            // Stored as the same "Y"/"N" text the server sends, so isRecomm reads it the same way
            // as a parsed value.
            this.recommYn = isRecomm ? "Y" : "N";
        }
    }
}
