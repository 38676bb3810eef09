/*
 * Gson fills this list directly from a bare JSON array.
 */
package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * Goods recommended by Qoobo.
 */
public class QooboBestSellerGoodsList extends ArrayList<QooboSytadorSearchAPIResult> {
    private static final long serialVersionUID = 1L;
}
