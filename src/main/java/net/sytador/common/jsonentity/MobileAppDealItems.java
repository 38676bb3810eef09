package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * A bare JSON array of deal items. It carries no notice of its own.
 */
public class MobileAppDealItems extends ArrayList<MobileAppDealItem> implements Noticeable {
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
