package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * Shop live entries of the shopping news response, kept as sent. The home screen stores the list
 * but reads none of its entries.
 */
public class ShopLiveDataList extends ArrayList<Object> {
    private static final long serialVersionUID = 1L;
}
