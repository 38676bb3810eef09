package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * Best seller category menu contents. The JSON root is a bare array; the entries' fields are read
 * directly under their JSON names.
 */
public class ContentsBestSellerSideMenuDataList extends ArrayList<ContentsBestSellerSideMenuDataList.ContentsBestSellerSideMenuData> {
    private static final long serialVersionUID = 1L;

    public static class ContentsBestSellerSideMenuData {
        public String SeqNo;
        public String Title;
        public String Action;
        public String IconImage;
        public String IconImage3;
    }
}
