/*
 * Keeps the sections of the group category page in nine fixed slots, one per view type, where null
 * marks an absent section, and maps adapter positions to those slots. indexMap holds the slot
 * numbers of present sections in order. It must be rebuilt by refreshIndex after every change,
 * which each add method does. Every present section is one row except the major category section,
 * which gives one row per list item. The row math relies on the keyword slot being the only one
 * after it.
 */
package net.sytador.common.shopping.categorymap;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupCategoryQcashContents;
import net.sytador.common.jsonentity.KeywordData;

public class GroupCategoryMenuAdapterMap extends ArrayList<List> {

    public final static int SORT_CATEGORY = 0;
    public final static int QSPECIAL_BANNER = 1;
    public final static int DEAL_PLUS = 2;
    public final static int GROUP_BUY = 3;
    public final static int BEST_SELLER = 4;
    public final static int BEST_VALUE = 5;
    public final static int FEATURED_BRAND = 6;
    public final static int MAJOR_CATEGORY_ITEM = 7;
    public final static int KEYWORD_VIEW = 8;

    public static final int BEST_SELLER_MAX_COUNT = 48;
    public static final int BEST_VALUE_MAX_COUNT = 20;

    /**
     * Slot numbers of non-null slots in ascending order; up to the major category rows, an index
     * here equals an adapter position.
     */
    private ArrayList<Integer> indexMap;
    /**
     * Reused holder for a best seller list longer than the maximum; the same object is stored in
     * the slot each time.
     */
    private ContentsBestSellerGoodsList mCutBestSellerList = new ContentsBestSellerGoodsList();

    public GroupCategoryMenuAdapterMap(int categorySize) {
        super();
        // Prefilled with nulls so set() works on every slot. set() on an ArrayList throws for an
        // index at or beyond size, so categorySize must exceed every slot constant used.
        for (int index = 0; index < categorySize; index++) {
            add(null);
        }
        refreshIndex();
    }

    private void refreshIndex() {
        indexMap = new ArrayList<Integer>();
        for (int index = 0; index < size(); index++) {
            if (get(index) != null) {
                indexMap.add(index);
            }
        }
    }

    /**
     * Example: slots 0, 1, 4, 7 and 8 present with six category items gives 1 + 1 + 1 + 6 + 1 = 10
     * rows.
     */
    public int getTotalSize() {
        int size = 0;
        for (int index = 0; index < size(); index++) {
            if (get(index) != null) {
                if (index == MAJOR_CATEGORY_ITEM) { // 9개짜리 아이템 때문에 9개가 아니다
                    size = size + getMajorCategoyListSize();
                } else {
                    size++;
                }
            }
        }
        return size;
    }

    public int getItemViewType(int position) {
        // The != -1 test is needed because with no major category section indexOf returns -1, and
        // every position would pass the first test. With indexMap [0, 1, 4, 7, 8] and six items,
        // positions 0 to 2 map to slots 0, 1 and 4, positions 3 to 8 to MAJOR_CATEGORY_ITEM, and
        // position 9 to KEYWORD_VIEW.
        if (position >= indexMap.indexOf(MAJOR_CATEGORY_ITEM) && indexMap.indexOf(MAJOR_CATEGORY_ITEM) != -1) {
            if (position < indexMap.indexOf(MAJOR_CATEGORY_ITEM) + getMajorCategoyListSize()) {
                return MAJOR_CATEGORY_ITEM;
            } else {
                // Any row past the category items is taken as the keyword row, since KEYWORD_VIEW
                // is the only slot after MAJOR_CATEGORY_ITEM.
                return KEYWORD_VIEW;
            }
        } else {
            // Before the category rows, each section is one row, so the position is used directly
            // as an index into indexMap.
            return indexMap.get(position);
        }
    }

    /**
     * Returns where the slot sits among present sections, or -1 when it is absent; the result is
     * an adapter position only for slots up to MAJOR_CATEGORY_ITEM.
     */
    public int getIndex(int viewType) {
        return indexMap.indexOf(viewType);
    }


    /**
     * Stores even a null argument, which drops the sort section from indexMap.
     */
    public void addMainCategory5Contents(ContentsMainCategoryDataList mainCategory) {
        set(SORT_CATEGORY, mainCategory);
        refreshIndex();
    }

    /**
     * A slot is overwritten only by a non-null, non-empty list, so sections missing from this
     * response keep their earlier data and are never cleared here.
     */
    public void addCategoryTopContents(CategoryTopContents topContents) {
        if (topContents.getGroupSpecialList() != null && topContents.getGroupSpecialList().size() > 0)
            set(QSPECIAL_BANNER, topContents.getGroupSpecialList());

        if (topContents.getDealPlusList() != null && topContents.getDealPlusList().size() > 0)
            set(DEAL_PLUS, topContents.getDealPlusList());

        if (topContents.getGroupBuyList() != null && topContents.getGroupBuyList().size() > 0)
            set(GROUP_BUY, topContents.getGroupBuyList());

        if (topContents.getBrandZoneList() != null && topContents.getBrandZoneList().size() > 0)
            set(FEATURED_BRAND, topContents.getBrandZoneList());

        if (topContents.getGroupCategoryQcashList() != null && topContents.getGroupCategoryQcashList().size() > 0)
            set(MAJOR_CATEGORY_ITEM, topContents.getGroupCategoryQcashList());

        if (topContents.getGroupKeywordList() != null && topContents.getGroupKeywordList().size() > 0)
            set(KEYWORD_VIEW, topContents.getGroupKeywordList());

        refreshIndex();
    }

    public void addBestSellerGoodsListContents(ContentsBestSellerGoodsList bestSellerList) {
        if (bestSellerList != null && bestSellerList.size() > 0) {
            // Lists of up to 48 items are stored as given. Longer ones have only their first 48
            // items copied into mCutBestSellerList, so 60 items give a 48-item list.
            if (bestSellerList.size() <= BEST_SELLER_MAX_COUNT) {
                set(BEST_SELLER, bestSellerList);
            } else {
                // Cleared first so a second long list does not append to the items left by the
                // first.
                mCutBestSellerList.clear();
                for (int i = 0; i < BEST_SELLER_MAX_COUNT; i++) {
                    mCutBestSellerList.add(bestSellerList.get(i));
                }
                set(BEST_SELLER, mCutBestSellerList);
            }
        }
        refreshIndex();
    }

    public void addBestValueContents(ContentsBestSellerGoodsList bestValueList) {
        if (bestValueList != null && bestValueList.size() > 0) {
            set(BEST_VALUE, bestValueList);
        }
        refreshIndex();
    }

    /**
     * These getters cast the slot without a check and return null for an absent section.
     */
    public ContentsMainCategoryDataList getMainCategory5Contents() {
        return (ContentsMainCategoryDataList) get(SORT_CATEGORY);
    }

    public List<BannerDataItem> getGroupSpecialList() {
        return (List<BannerDataItem>) get(QSPECIAL_BANNER);
    }

    public List<SytadorSearchAPIResult> getDealPlusList() {
        return (List<SytadorSearchAPIResult>) get(DEAL_PLUS);
    }

    public List<SytadorSearchAPIResult> getGroupBuyList() {
        return (List<SytadorSearchAPIResult>) get(GROUP_BUY);
    }

    public List<DataList.DataItem> getFeautedBrand() {
        return (List<DataList.DataItem>) get(FEATURED_BRAND);
    }

    public ContentsBestSellerGoodsList getBestSellerGoodsListContents() {
        return (ContentsBestSellerGoodsList) get(BEST_SELLER);
    }

    public ContentsBestSellerGoodsList getBestValueContents() {
        return (ContentsBestSellerGoodsList) get(BEST_VALUE);
    }

    public List<GroupCategoryQcashContents> getGroupCategoryQcashList() {
        return (List<GroupCategoryQcashContents>) get(MAJOR_CATEGORY_ITEM);
    }

    public List<KeywordData> getKeywordList() {
        return (List<KeywordData>) get(KEYWORD_VIEW);
    }

    /**
     * used to calculate total size
     *
     * @return major category list size
     */
    public int getMajorCategoyListSize() {
        return get(MAJOR_CATEGORY_ITEM) != null ? get(MAJOR_CATEGORY_ITEM).size() : 0;
    }

    /**
     * Meaningful only for positions inside the major category rows: position 5, with the section
     * at index 3, gives item 2.
     */
    public int getMajorCategoryItemPosition(int position) {
        return position - getIndex(MAJOR_CATEGORY_ITEM);
    }
}
