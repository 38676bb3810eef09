/*
 * Holds one shopping-news entry that Gson fills from JSON, with each annotated field taking the
 * upper-case key named in its annotation. The getters return the strings exactly as received, and
 * nothing is checked or converted. The view-count accessors read and write the value parsed from
 * CLICK_CNT. The date and premiumImageHeight fields have no annotation, so Gson would only match
 * keys spelled like the field names. Otherwise they keep their defaults until their setters are
 * called.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class ShoppingNewsData {
    @SerializedName("TITLE")
    private String title;

    @SerializedName("URL")
    private String url;

    @SerializedName("IMAGE_URL")
    private String image_url;

    @SerializedName("TYPE")
    private String type;

    @SerializedName("SEND_DT")
    private String send_dt;

    @SerializedName("SHOP_TITLE")
    private String shop_title;

    @SerializedName("SHOP_IMAGE")
    private String shop_image;

    @SerializedName("TWEET_TYPE")
    private String tweet_type;

    @SerializedName( "COMMENT" )
    private String comment;

    /**
     * Read as an int, so a missing CLICK_CNT key leaves it at 0. A non-numeric value makes Gson
     * fail the parse.
     */
    @SerializedName("CLICK_CNT")
    private int click_count;

    @SerializedName("SHOP_URL")
    private String shop_url;

    /**
     * Public and without a setter, so code outside the class can read or overwrite it directly as
     * well as through getEnc_sell_cust_no.
     */
    @SerializedName("ENC_SELL_CUST_NO")
    public String enc_sell_cust_no;

    /**
     * Defaults to 0 when no JSON key matches. The shown code changes it only through setDate.
     */
    private long date;

    /**
     * Defaults to 0 until setPremiumImageHeight stores a value.
     */
    private int premiumImageHeight;

    public ShoppingNewsData() {
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getType() {
        return type;
    }

    public String getSend_dt() {
        return send_dt;
    }

    public String getShop_title() {
        return shop_title;
    }

    public String getShop_image() {
        return shop_image;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    public void setUrl( String url ) {
        this.url = url;
    }

    public void setImage_url( String image_url ) {
        this.image_url = image_url;
    }

    public void setType( String type ) {
        this.type = type;
    }

    public void setSend_dt( String send_dt ) {
        this.send_dt = send_dt;
    }

    public void setShop_title( String shop_title ) {
        this.shop_title = shop_title;
    }

    public void setShop_image( String shop_image ) {
        this.shop_image = shop_image;
    }

    public String getTweet_type() {
        return tweet_type;
    }

    public void setTweet_type( String tweet_type ) {
        this.tweet_type = tweet_type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment( String comment ) {
        this.comment = comment;
    }

    /**
     * Exposes click_count under a view-count name, so a value written through setView_count
     * replaces the parsed CLICK_CNT.
     */
    public int getView_count() {
        return click_count;
    }

    public void setView_count( int view_count ) {
        this.click_count = view_count;
    }

    public long getDate() {
        return date;
    }

    public void setDate( long date ) {
        this.date = date;
    }

    public int getPremiumImageHeight() {
        return premiumImageHeight;
    }

    public void setPremiumImageHeight( int premiumImageHeight ) {
        this.premiumImageHeight = premiumImageHeight;
    }

    public String getShop_url() {
        return shop_url;
    }

    public String getEnc_sell_cust_no() {
        return enc_sell_cust_no;
    }
}
