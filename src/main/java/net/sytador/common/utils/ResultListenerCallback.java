package net.sytador.common.utils;

import net.sytador.common.newweb.CommWebViewHolder;

/**
 * Receives the string a web holder script call returns, e.g. the affiliate code or the wish list.
 */
public abstract class ResultListenerCallback implements CommWebViewHolder.DataReceivedListener {

    @Override
    public void onReceived(String retData) {
        onResult(retData);
    }

    public abstract void onResult(String result);
}
