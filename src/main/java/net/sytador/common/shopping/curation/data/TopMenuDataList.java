package net.sytador.common.shopping.curation.data;

import java.util.ArrayList;

/**
 * Shopping talk top menu contents. The JSON root is a bare array.
 */
public class TopMenuDataList extends ArrayList<TopMenuData> {
    private static final long serialVersionUID = 1L;
}
