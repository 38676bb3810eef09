package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * Best seller goods of a group category, from the contents or the API. The JSON root is a bare
 * array; it carries no notice of its own.
 */
public class ContentsBestSellerGoodsList extends ArrayList<SytadorSearchAPIResult> implements Noticeable {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean isExistNotice() {
        return false;
    }

    @Override
    public SytadorShoppingAppInformation getAppInfo() {
        return null;
    }
}
