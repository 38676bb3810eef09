package net.sytador.qlibrary.web;

/**
 * Values that page scripts hand back through QooJsReturnBridge ("sytador_return"), tagged with
 * the id of the request that asked for them.
 */
public interface QooJsReturnBridgeListener {

    void returnResult(int callbackId, String result);

    void returnResultForBool(int callbackId, boolean result);
}
