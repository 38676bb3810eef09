/*
 * Callbacks for moving between category levels, plus list layout types.
 */
package net.sytador.common.shopping.activities;

public interface Searches {
    void moveUpCategory();

    void moveDownCategory(String urlLinker, String CategoryCode);

    enum ListType {
        oneList,
        twoList,
        qPlayList
    }
}
