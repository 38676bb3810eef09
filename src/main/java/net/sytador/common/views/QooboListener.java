package net.sytador.common.views;

import net.sytador.common.jsonentity.QooboApiParams;

/**
 * Implemented by the Qoobo popup and handed to its adapters and holders, which read the request
 * parameters from it and close the popup through it.
 */
public interface QooboListener {

    void onDismiss();

    QooboApiParams getApiParam();

    String getBannerNo();
}
