package net.sytador.common.shopping.categorymap;

/**
 * Click on a large-category row: the row's adapter position and its item.
 */
public interface LargeClickListener {
    void onClick(int position, LargeInfo largeInfo);
}
