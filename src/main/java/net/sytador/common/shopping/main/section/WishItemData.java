/*
 * Mutable holder of two strings, gdNo and auctionNo, which WishPayload's onWishChanged receives as
 * its only argument.
 */
package net.sytador.common.shopping.main.section;

public class WishItemData {
    private String gdNo;
    private String auctionNo;

    public WishItemData(String gdNo, String auctionNo) {
        this.gdNo = gdNo;
        this.auctionNo = auctionNo;
    }

    public String getGdNo() {
        return gdNo;
    }

    public void setGdNo(String gdNo) {
        this.gdNo = gdNo;
    }

    public String getAuctionNo() {
        return auctionNo;
    }

    public void setAuctionNo(String auctionNo) {
        this.auctionNo = auctionNo;
    }
}
