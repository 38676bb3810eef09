package net.sytador.common.shopping.bestseller;

/**
 * 1.기본 노멀 상품 관련 뷰 타입
 * 2.베스트벨류 상품 관련 뷰 타입
 * 3.글로벌 상품 관련 뷰 타입
 * 4.그 외 카테고리나 헤더 관련 뷰 타입.
 */
public class ViewType {

    public static final int HEADER_MARGIN = 17;
    public static final int FOOTER_MARGIN = 18;

    public static final int ITEM_RECOMMEND_TYPE1 = 20;  // 추천 아이템들 뷰 타입 - 1개 추천 상품
    public static final int ITEM_RECOMMEND_TYPE2 = 21;  // 추천 아이템들 뷰 타입 - 2개 추천 상품
    public static final int ITEM_RECOMMEND_TYPE3 = 22;  // 추천 아이템들 뷰 타입 - 3개 추천 상품

    public static final int GENDER = 0;

    public static final int ITEM = 1;
    public static final int ITEM_GALLERY = 2;
    public static final int ITEM_CARD = 3;
    public static final int ITEM_BEST_VALUE = 4;
    public static final int ITEM_GALLERY_BEST_VALUE = 5;
    public static final int ITEM_CARD_BEST_VALUE = 6;
    public static final int ITEM_GLOBAL = 7;
    public static final int ITEM_GALLERY_GLOBAL = 8;
    public static final int ITEM_CARD_GLOBAL = 9;

    public static final int QOOBO_TITLE = 13;
    public static final int ITEM_QOOBO = 14;
    public static final int ITEM_GALLERY_QOOBO = 15;
    public static final int ITEM_CARD_QOOBO = 16;

    /**
     * Rows of this type carry a null item, so binders must check for null.
     */
    public static final int ITEM_GALLERY_EMPTY = 19;    // 갤러리용 빈 공간.. 균형 맞추기 위한 빈 공간 추가 아이템

    public static final int BEST_VALUE_TITLE = 10;
    public static final int BEST_GLOBAL_TITLE = 11;

    public static final int CATEGORY = 23;
}
