package net.sytador.common.jsonentity;

/**
 * A response that is not a JsonBaseObject (for example a bare list) but can still carry a server
 * notice for GsonResponseListener.
 */
public interface Noticeable {
    boolean isExistNotice();

    SytadorShoppingAppInformation getAppInfo();
}
