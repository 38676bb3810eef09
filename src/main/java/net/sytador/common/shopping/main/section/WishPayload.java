/*
 * Single-method callback that receives one WishItemData per call.
 */
package net.sytador.common.shopping.main.section;

public interface WishPayload {
    void onWishChanged(WishItemData wishItemData);
}
