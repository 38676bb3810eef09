package net.sytador.common.shopping.curation;

import android.widget.EditText;
import android.widget.TextView;

/**
 * What a curation tab's contents (a fragment) does for the tab menu and for its list rows: scroll,
 * keyboard, category, order and keyword changes, and the recommend call of a post.
 */
public interface ContentsControllable {
    void scrollTop();

    void hideKeyboard();

    void showKeyboard(EditText editText, TextView.OnEditorActionListener editorActionListener);

    void changeCategory(int categoryCode);

    void reloadByCondition(String orderType);

    void searchKeyword(String keyword);

    /**
     * The list changed under the sticky header; the header is rebuilt and redrawn.
     */
    void decorationViewUpdate();

    void requestSetShoppingBoardListRecommendCnt(int position, boolean recommYn, String boardId, String memId);
}
