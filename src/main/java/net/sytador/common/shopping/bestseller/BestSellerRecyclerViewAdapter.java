/*
 * Builds the row list for a best-seller screen and binds it in a RecyclerView. initList flattens
 * the fit items, best-seller items, best-value items and recommend items into mContentsItems, and
 * each entry carries its own view type; onCreateViewHolder and onBindViewHolder read those entries
 * back. setBestSellerData, changeGender and changeItemListType rebuild the list and call
 * notifyDataSetChanged, and setBestSellerItems does so only when it received best-seller data.
 * setPageInfo, setRecommendItems and setCategoryGroupCode only store state for the next rebuild.
 * Subclasses supply scrolling and the gender and ship-to tab callbacks, and the category and
 * select tab holders are kept in fields so that outside scroll and group-code changes can reach
 * them.
 */
package net.sytador.common.shopping.bestseller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BestSellerItems;
import net.sytador.common.jsonentity.SytadorBestSellerItems;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.SytadorSearchAPIResultList;
import net.sytador.common.jsonentity.QooboSytadorSearchAPIResult;
import net.sytador.common.jsonentity.QooboRecommendLayer;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.bestseller.holder.BestValueTitleViewHolder;
import net.sytador.common.shopping.bestseller.holder.CategoryTabViewHolder;
import net.sytador.common.shopping.bestseller.holder.GlobalTitleViewHolder;
import net.sytador.common.shopping.bestseller.holder.HeaderMarginViewHolder;
import net.sytador.common.shopping.bestseller.holder.ItemCardViewHolder;
import net.sytador.common.shopping.bestseller.holder.ItemGalleryViewHolder;
import net.sytador.common.shopping.bestseller.holder.ItemViewHolder;
import net.sytador.common.shopping.bestseller.holder.TitleViewHolder;
import net.sytador.common.shopping.main.holders.RecommendItems1ViewHolder;
import net.sytador.common.shopping.main.holders.RecommendItems2ViewHolder;
import net.sytador.common.shopping.main.holders.RecommendItems3ViewHolder;
import net.sytador.common.shopping.main.holders.SelectTabViewHolder;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.ShipToComparator;
import net.sytador.common.utils.ShipToDataHelper;
import net.sytador.common.views.BestSellerCategoryView;
import net.sytador.common.views.GenderSelectView;

import org.jetbrains.annotations.NotNull;

public abstract class BestSellerRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private BestSellerDataHelper mDataHelper;

    /**
     * One entry per adapter position, rebuilt as a new list by initList; the view type is fixed
     * inside each entry when the list is built, so changing the list type or gender means
     * rebuilding it.
     */
    private List<RecyclerItems<?>> mContentsItems = new ArrayList<>();

    /**
     * Source for the fit, best-seller and best-value rows; initList dereferences it, so it must be
     * set before any rebuild.
     */
    private SytadorBestSellerItems mBestSellerData;
    /**
     * Expand items followed by recommend items, shown after the best-value block under a
     * QOOBO_TITLE row; it stays null until a non-null layer arrives.
     */
    private ArrayList<QooboSytadorSearchAPIResult> mRecommendItems;

    private int mCategoryItemPos = -1;                              // 카테고리 헤더 위치값 백업해 두기 위함. 카테고리 이하 영역 스크롤 시 적용 시켜줌
    private String mSelectedGoodsCode;                              // 중복 없이 한번 눌러진 상품에는 해당 mark표시를 위해 우선 최근 상품 goods_no 가지고 있도록 함.
    /**
     * Used together with mGroupCode to pick the best-seller list in initList, and shown on the
     * gender tab.
     */
    private GenderSelectView.Type mGenderType = GenderSelectView.Type.FEMALE;
    /**
     * Category group code; "0" is also passed as the last bind flag of the select tab.
     */
    private String mGroupCode = "0";
    /**
     * Starts as GALLERY, so the first build uses the gallery item view types.
     */
    private ListType mCurrentListType = ListType.GALLERY;

    private RecyclerView.OnScrollListener mScrollListener;          // 카테고리 선택시 해당 리스트까지 이동하는데, 이동한 위치에서 스크롤 시 해당 스크롤 값 카테고리 뷰에 적용시켜주기 위한 리스너.
    private BestSellerCategoryView.CategoryChangedListener mCategoryChangedListener;
    /**
     * Ship-to entries for the select tab, sorted around the data helper's current ship-to at
     * construction and again by sortShipToList.
     */
    private ArrayList<SideMenuDataList.SecondDepthData> mShipToList;

    /**
     * The category holder most recently created by onCreateViewHolder; it stays null until the
     * category row is first created.
     */
    private CategoryTabViewHolder mCategoryTabViewHolder;
    private SelectTabViewHolder mSelectTabViewHolder;

    /**
     * Item row layout; each value maps to its own family of ViewType constants through the
     * getCurrent*ItemViewType helpers.
     */
    public enum ListType {
        NORMAL, GALLERY, CARD
    }

    /**
     * Cycles GALLERY to CARD to NORMAL and back to GALLERY, then rebuilds every row because the
     * item view types were stored in the entries for the old layout; returns the new type so the
     * caller can update its toggle.
     */
    public ListType changeItemListType() {
        if (mCurrentListType == ListType.GALLERY) {
            mCurrentListType = ListType.CARD;
        } else if (mCurrentListType == ListType.CARD) {
            mCurrentListType = ListType.NORMAL;
        } else {
            mCurrentListType = ListType.GALLERY;
        }

        initList();
        notifyDataSetChanged();

        return mCurrentListType;
    }

    public BestSellerRecyclerViewAdapter(Context context, BestSellerDataHelper bestSellerDataHelper) {
        mContext = context;
        mDataHelper = bestSellerDataHelper;

        // The data helper must already know the current ship-to, since the list is sorted relative
        // to it.
        mShipToList = ShipToDataHelper.getInstance().getSortedBestSellerShipToList(mDataHelper.getCurrentShipTo());
    }

    /**
     * Stores state only; nothing is rebuilt here, so the values take effect on the next initList.
     */
    public void setPageInfo(GenderSelectView.Type genderType, String groupCode, String selectGoodsCode) {
        mGenderType = genderType;
        mGroupCode = groupCode;
        mSelectedGoodsCode = selectGoodsCode;
    }

    /**
     * Inflates without attaching to the parent, since RecyclerView attaches item views itself, and
     * tags the view with its view type.
     */
    private View getInflatedView(int resId, ViewGroup parent, int type) {
        View view = LayoutInflater.from(mContext).inflate(resId, parent, false);
        view.setTag(type);

        return view;
    }

    public void setBestSellerItems(BestSellerItems items) {
        // The recommend items are stored before the rebuild so that initList already includes
        // their rows.
        mBestSellerData = items.getBestSellerData();

        setRecommendItems(items.getRecommendItems());

        // initList reads mBestSellerData directly, so the rebuild is skipped when the payload
        // carried no best-seller data.
        if(mBestSellerData != null) {
            initList();
            notifyDataSetChanged();
        }
    }

    public void setBestSellerData(SytadorBestSellerItems bestSellerData) {
        mBestSellerData = bestSellerData;

        initList();
        notifyDataSetChanged();
    }

    /**
     * A null layer keeps the previous recommend list; a non-null one replaces it, with the expand
     * items first. The rows only change on the next initList.
     */
    public void setRecommendItems(QooboRecommendLayer recommendLayer) {
        if (recommendLayer != null) {
            if (mRecommendItems == null) {
                mRecommendItems = new ArrayList<>();
            }

            mRecommendItems.clear();
            if(recommendLayer.getExpandItemList() != null && recommendLayer.getExpandItemList().size() > 0)
                mRecommendItems.addAll(recommendLayer.getExpandItemList());
            if(recommendLayer.getRecommendItemList() != null && recommendLayer.getRecommendItemList().size() > 0)
                mRecommendItems.addAll(recommendLayer.getRecommendItemList());
        }
    }

    /**
     * Rebuilds because the best-seller list is looked up by group code and gender.
     */
    public void changeGender(GenderSelectView.Type gender) {
        mGenderType = gender;

        initList();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mContentsItems.get(position).getItemViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer margins are bare Views with no layout, so they only hold a position.
        if (viewType == ViewType.HEADER_MARGIN) {
            return new HeaderMarginViewHolder(new View(mContext), 0);

        } else if(viewType == ViewType.ITEM_RECOMMEND_TYPE1) {
            return new RecommendItems1ViewHolder(getInflatedView(R.layout.item_deal_recommand_type1, parent, viewType));

        } else if(viewType == ViewType.ITEM_RECOMMEND_TYPE2) {
            return new RecommendItems2ViewHolder(getInflatedView(R.layout.item_deal_recommand_type2, parent, viewType));

        } else if(viewType == ViewType.ITEM_RECOMMEND_TYPE3) {
            return new RecommendItems3ViewHolder(getInflatedView(R.layout.item_deal_recommand_type3, parent, viewType));

        } else if (viewType == ViewType.CATEGORY) {
            // Stored so that categoryViewScrollBy and setCategoryGroupCode can reach it; the
            // category and scroll listeners must be set before this row is created, or the holder
            // gets whatever the fields held at that moment.
            mCategoryTabViewHolder = new CategoryTabViewHolder(getInflatedView(R.layout.item_bestseller_category, parent, viewType));
            mCategoryTabViewHolder.setCategoryListener(mCategoryChangedListener);
            mCategoryTabViewHolder.addOnScrollListener(mScrollListener);

            return mCategoryTabViewHolder;

        } else if (viewType == ViewType.GENDER) {
            // Anonymous subclass that forwards tab changes to the abstract callbacks, turning the
            // gender string back into a GenderSelectView.Type.
            mSelectTabViewHolder = new SelectTabViewHolder(getInflatedView(R.layout.view_best_seller_select_tab, parent, viewType)) {
                @Override
                public void onChangedGender(@NotNull String gender) {
                    onGenderTabChanged(GenderSelectView.getType(gender));
                }

                @Override
                public void onChangedShipTo(@NotNull String shipTo) {
                    onShipToTabChanged(shipTo);
                }
            };

            return mSelectTabViewHolder;
        } else if (viewType == ViewType.QOOBO_TITLE) {
            return new TitleViewHolder(getInflatedView(R.layout.view_bs_qoobo_header, parent, viewType));

        } else if (viewType == ViewType.BEST_VALUE_TITLE) {
            return new BestValueTitleViewHolder(getInflatedView(R.layout.view_bs_bestvalue_header, parent, viewType));

        } else if (viewType == ViewType.BEST_GLOBAL_TITLE) {
            return new GlobalTitleViewHolder(getInflatedView(R.layout.view_bs_global_header, parent, viewType));

        } else if (viewType == ViewType.ITEM || viewType == ViewType.ITEM_BEST_VALUE || viewType == ViewType.ITEM_GLOBAL || viewType == ViewType.ITEM_QOOBO) {
            // The normal, best-value, global and qoobo variants share one holder and layout;
            // onBindViewHolder tells them apart by view type.
            return new ItemViewHolder(getInflatedView(R.layout.item_view_normal_bestseller, parent, viewType));

        } else if (viewType == ViewType.ITEM_GALLERY || viewType == ViewType.ITEM_GALLERY_BEST_VALUE || viewType == ViewType.ITEM_GALLERY_GLOBAL || viewType == ViewType.ITEM_GALLERY_QOOBO || viewType == ViewType.ITEM_GALLERY_EMPTY) {
            // ITEM_GALLERY_EMPTY uses the gallery layout too, so a padding cell has the same size
            // as a real item.
            return new ItemGalleryViewHolder(getInflatedView(R.layout.item_view_gallery_bestseller, parent, viewType));

        } else if (viewType == ViewType.ITEM_CARD || viewType == ViewType.ITEM_CARD_BEST_VALUE || viewType == ViewType.ITEM_CARD_GLOBAL || viewType == ViewType.ITEM_CARD_QOOBO) {
            return new ItemCardViewHolder(getInflatedView(R.layout.item_view_card_bestseller, parent, viewType));

        } else if (viewType == ViewType.FOOTER_MARGIN) {
            return new HeaderMarginViewHolder(new View(mContext), 0);

        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch casts to the holder class that onCreateViewHolder created for the same view
        // type.
        if (holder.getItemViewType() == ViewType.HEADER_MARGIN) {
            // 현재 HeaderVeiw 추가 필요 없음.

        } else if (holder.getItemViewType() == ViewType.GENDER) {
            // 정상적인 best seller 페이지 조회
            ((SelectTabViewHolder) holder).bind(GenderSelectView.getString(mGenderType), mDataHelper.getCurrentShipTo(), mShipToList, "0".equals(mGroupCode));

        } else if(holder.getItemViewType() == ViewType.ITEM_RECOMMEND_TYPE1) {
            ((RecommendItems1ViewHolder) holder).bindData(mBestSellerData.getFitItems().get(0));

        } else if(holder.getItemViewType() == ViewType.ITEM_RECOMMEND_TYPE2) {
            ((RecommendItems2ViewHolder) holder).bindData(mBestSellerData.getFitItems());

        } else if(holder.getItemViewType() == ViewType.ITEM_RECOMMEND_TYPE3) {
            ((RecommendItems3ViewHolder) holder).bindData(mBestSellerData.getFitItems());

        } else if (holder.getItemViewType() == ViewType.BEST_GLOBAL_TITLE) {
            ((GlobalTitleViewHolder) holder).bindData(mGroupCode);

        } else if (holder.getItemViewType() == ViewType.ITEM || holder.getItemViewType() == ViewType.ITEM_BEST_VALUE  || holder.getItemViewType() == ViewType.ITEM_GLOBAL || holder.getItemViewType() == ViewType.ITEM_QOOBO) {
            // The selected mark is set when the item's goods number equals mSelectedGoodsCode, so
            // one goods code can mark its item rows wherever they appear.
            SytadorSearchAPIResult apiResult = (SytadorSearchAPIResult) mContentsItems.get(position).getItem();

            ((ItemViewHolder) holder).bindData(apiResult, mDataHelper.getCurrentShipTo());
            ((ItemViewHolder) holder).initSelectedItem(apiResult.getGdNo().equals(mSelectedGoodsCode));

            // After the common bind, the variant adds its own decoration; the global variant shows
            // the 1-based number written by initList.
            if (holder.getItemViewType() == ViewType.ITEM_BEST_VALUE) {
                ((ItemViewHolder) holder).initBestValue();

            } else if (holder.getItemViewType() == ViewType.ITEM_GLOBAL) {
                ((ItemViewHolder) holder).initGlobalItem(apiResult.getBestSellerNumbering());

            } else if (holder.getItemViewType() == ViewType.ITEM_QOOBO) {
                ((ItemViewHolder) holder).initQooboItem();
            }

        } else if (holder.getItemViewType() == ViewType.ITEM_GALLERY || holder.getItemViewType() == ViewType.ITEM_GALLERY_BEST_VALUE  || holder.getItemViewType() == ViewType.ITEM_GALLERY_GLOBAL || holder.getItemViewType() == ViewType.ITEM_GALLERY_QOOBO|| holder.getItemViewType() == ViewType.ITEM_GALLERY_EMPTY) {
            // ITEM_GALLERY_EMPTY entries are created with a null item, so the selected check below
            // is guarded.
            SytadorSearchAPIResult apiResult = (SytadorSearchAPIResult) mContentsItems.get(position).getItem();

            ((ItemGalleryViewHolder) holder).bindData(apiResult, mDataHelper.getCurrentShipTo());
            if (apiResult != null) {
                ((ItemGalleryViewHolder) holder).initSelectedItem(apiResult.getGdNo().equals(mSelectedGoodsCode));
            }

            if (holder.getItemViewType() == ViewType.ITEM_GALLERY_BEST_VALUE) {
                ((ItemGalleryViewHolder) holder).initBestValue();

            } else if (holder.getItemViewType() == ViewType.ITEM_GALLERY_GLOBAL) {
                ((ItemGalleryViewHolder) holder).initGlobalItem(apiResult.getBestSellerNumbering());

            } else if (holder.getItemViewType() == ViewType.ITEM_GALLERY_QOOBO) {
                ((ItemGalleryViewHolder) holder).iniiQooboItem();

            } else if (holder.getItemViewType() == ViewType.ITEM_GALLERY_EMPTY) {
                ((ItemGalleryViewHolder) holder).initEmptyBestValue();
            }

        } else if (holder.getItemViewType() == ViewType.ITEM_CARD || holder.getItemViewType() == ViewType.ITEM_CARD_BEST_VALUE || holder.getItemViewType() == ViewType.ITEM_CARD_GLOBAL || holder.getItemViewType() == ViewType.ITEM_CARD_QOOBO) {
            // Card rows take the same common bind as the other layouts, then add their own variant
            // decoration.
            SytadorSearchAPIResult apiResult = (SytadorSearchAPIResult) mContentsItems.get(position).getItem();

            ((ItemCardViewHolder) holder).bindData(apiResult, mDataHelper.getCurrentShipTo());
            ((ItemCardViewHolder) holder).initSelectedItem(apiResult.getGdNo().equals(mSelectedGoodsCode));

            if (holder.getItemViewType() == ViewType.ITEM_CARD_BEST_VALUE) {
                ((ItemCardViewHolder) holder).initBestValue();

            } else if (holder.getItemViewType() == ViewType.ITEM_CARD_QOOBO) {
                ((ItemCardViewHolder) holder).initQooboItem();
            }

        } else if (holder.getItemViewType() == ViewType.CATEGORY) {
            ((CategoryTabViewHolder) holder).setGroupCode(mGroupCode);

        } else if (holder.getItemViewType() == ViewType.FOOTER_MARGIN) {
            // 현재 FooterView 추가 필요 없음.
        }
    }

    /**
     * Counts every row, including the header and footer margins and the title rows.
     */
    @Override
    public int getItemCount() {
        return mContentsItems.size();
    }

    /**
     * Maps the current list type to the plain best-seller row type, for example GALLERY to
     * ITEM_GALLERY.
     */
    private int getCurrentBestSellerItemViewType() {
        if (mCurrentListType == ListType.CARD) {
            return ViewType.ITEM_CARD;

        } else if (mCurrentListType == ListType.GALLERY) {
            return ViewType.ITEM_GALLERY;

        } else {
            return ViewType.ITEM;
        }
    }

    /**
     * Same mapping for best-value rows, for example CARD to ITEM_CARD_BEST_VALUE.
     */
    private int getCurrentBestValueItemViewType() {
        if (mCurrentListType == ListType.CARD) {
            return ViewType.ITEM_CARD_BEST_VALUE;

        } else if (mCurrentListType == ListType.GALLERY) {
            return ViewType.ITEM_GALLERY_BEST_VALUE;

        } else {
            return ViewType.ITEM_BEST_VALUE;
        }
    }

    /**
     * Same mapping for the global item view types.
     */
    private int getCurrentBestGlobalItemViewType() {
        if (mCurrentListType == ListType.CARD) {
            return ViewType.ITEM_CARD_GLOBAL;

        } else if (mCurrentListType == ListType.GALLERY) {
            return ViewType.ITEM_GALLERY_GLOBAL;

        } else {
            return ViewType.ITEM_GLOBAL;
        }
    }

    /**
     * Same mapping for the recommend rows placed under the qoobo title.
     */
    private int getCurrentQooboItemViewType() {
        if (mCurrentListType == ListType.CARD) {
            return ViewType.ITEM_CARD_QOOBO;

        } else if (mCurrentListType == ListType.GALLERY) {
            return ViewType.ITEM_GALLERY_QOOBO;

        } else {
            return ViewType.ITEM_QOOBO;
        }
    }

    /**
     * Builds the rows in a fixed order: header margin, optional fit-items row, category, optional
     * gender tab, numbered best sellers, best-value block, recommend block, footer margin.
     */
    private void initList() {
        // Only when this is true is the gender tab row added, which also shifts basePos by one.
        boolean isGlobalView = ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US);

        mContentsItems = new ArrayList<>();
        mContentsItems.add(RecyclerItems.create(ViewType.HEADER_MARGIN));

        // The base of 12 is the header, the category and ten best-seller rows; each optional row
        // added above the best sellers adds one. Example: with two fit items and the gender tab,
        // the best sellers start at index 4 and basePos is 14, right after the tenth best seller.
        int basePos = 12;     // Best Value 위치값 지정하기 위한 값. 추천 상품, global view에서 추가된 index값만큼 더해가며 사용됨.

        if(mBestSellerData.getFitItems() != null) {
            // The number of fit items picks the recommend row type; TYPE1 stores the single item,
            // while TYPE2 and TYPE3 take the whole list. Any other count adds no row.
            switch (mBestSellerData.getFitItems().size()) {
                case 3:
                    mContentsItems.add(RecyclerItems.create(ViewType.ITEM_RECOMMEND_TYPE3, mBestSellerData.getFitItems()));
                    basePos++;
                    break;
                case 2:
                    mContentsItems.add(RecyclerItems.create(ViewType.ITEM_RECOMMEND_TYPE2, mBestSellerData.getFitItems()));
                    basePos++;
                    break;
                case 1:
                    mContentsItems.add(RecyclerItems.create(ViewType.ITEM_RECOMMEND_TYPE1, mBestSellerData.getFitItems().get(0)));
                    basePos++;
                    break;
                default:
                    break;
            }
        }

        mContentsItems.add(RecyclerItems.create(ViewType.CATEGORY));
        // Index 1 with no fit-items row and 2 with one; kept for the caller through
        // getCategoryItemPos.
        mCategoryItemPos = mContentsItems.size() - 1;

        if (isGlobalView) {
            mContentsItems.add(RecyclerItems.create(ViewType.GENDER));
            basePos++;
        }

        SytadorSearchAPIResultList bestSellerItems = mBestSellerData.getBestSellerItems(mGroupCode, mGenderType);
        RecyclerItems linkedItem = null;    // current goods no를 가지고 있는 Item.
        if (bestSellerItems != null && bestSellerItems.size() > 0) {
            int index = 1;
            for (SytadorSearchAPIResult resultItem : bestSellerItems) {
                // Numbering restarts at 1 on each rebuild and is written onto the item objects
                // themselves.
                resultItem.setBestSellerNumbering(index++);

                RecyclerItems items = RecyclerItems.create(getCurrentBestSellerItemViewType(), resultItem);
                mContentsItems.add(items);

                if (resultItem != null && resultItem.getGdNo().equals(mSelectedGoodsCode))
                    linkedItem = items;

            }
        }

        if (mBestSellerData.getBestValueItems() != null && mBestSellerData.getBestValueItems().size() > 0) {
            // With at least ten best sellers the best-value block is spliced in after the tenth;
            // otherwise it goes after the last one.
            if (bestSellerItems != null && bestSellerItems.size() >= 10) {
                int index = 0;
                for (SytadorSearchAPIResult bestValueItem : mBestSellerData.getBestValueItems()) {
                    // The items are inserted in order starting at basePos, then the title is
                    // inserted at basePos and pushes them down one place.
                    mContentsItems.add(basePos + index, RecyclerItems.create(getCurrentBestValueItemViewType(), bestValueItem));
                    index++;
                }

                mContentsItems.add(basePos, RecyclerItems.create(ViewType.BEST_VALUE_TITLE));

                if (mCurrentListType == ListType.GALLERY && mBestSellerData.getBestValueItems().size() % 2 != 0) {
                    // With three best-value items the title lands at basePos and the items at
                    // basePos+1 to basePos+3, so the padding at basePos+4 (basePos+index+1) comes
                    // right after the last item and fills out the odd gallery pair.
                    mContentsItems.add(basePos + index + 1, RecyclerItems.create(ViewType.ITEM_GALLERY_EMPTY, null));
                }

            } else {
                // Here the title and items are appended after the best sellers, in the same order
                // the splice above produces.
                mContentsItems.add(RecyclerItems.create(ViewType.BEST_VALUE_TITLE));

                for (SytadorSearchAPIResult bestValueItem : mBestSellerData.getBestValueItems()) {
                    mContentsItems.add(RecyclerItems.create(getCurrentBestValueItemViewType(), bestValueItem));
                }

                if (mCurrentListType == ListType.GALLERY && mBestSellerData.getBestValueItems().size() % 2 != 0) {
                    mContentsItems.add(RecyclerItems.create(ViewType.ITEM_GALLERY_EMPTY, null));
                }
            }
        }

        if (mRecommendItems != null && mRecommendItems.size() > 0) {
            mContentsItems.add(RecyclerItems.create(ViewType.QOOBO_TITLE));
            for (SytadorSearchAPIResult qooboItem : mRecommendItems) {
                mContentsItems.add(RecyclerItems.create(getCurrentQooboItemViewType(), qooboItem));
            }
        }

        if(linkedItem != null) {
            // The selected item's row is found only now, after the best-value and recommend
            // inserts have shifted the positions; the footer is added afterwards at the end, so
            // the index stays valid.
            int selectedIndex = mContentsItems.indexOf(linkedItem);
            moveScrollToPosition(selectedIndex);
        }

        mContentsItems.add(RecyclerItems.create(ViewType.FOOTER_MARGIN));
    }

    /**
     * The subclass scrolls the list; it is called from initList while the rows are built, before
     * notifyDataSetChanged.
     */
    public abstract void moveScrollToPosition(int position);
    public abstract void onGenderTabChanged(GenderSelectView.Type gender);
    public abstract void onShipToTabChanged(String shipto);

    /**
     * Read when the category row is created, so set it before the first layout.
     */
    public void setCategoryListener(BestSellerCategoryView.CategoryChangedListener listener) {
        mCategoryChangedListener = listener;
    }

    /**
     * Passed to the category holder when it is created.
     */
    public void setCategoryScrollListener(RecyclerView.OnScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    /**
     * Does nothing until the category row has been created.
     */
    public void categoryViewScrollBy(RecyclerView view, int dx, int dy) {
        if (mCategoryTabViewHolder != null) {
            mCategoryTabViewHolder.scrollBy(view, dx, dy);
        }
    }

    // 카테고리가 변경되면 그룹 코드를 변경해준다.
    public void setCategoryGroupCode(String groupCode) {
        // Only the stored code and the category tab change here; the best-seller rows follow on
        // the next rebuild.
        mGroupCode = groupCode;

        if (mCategoryTabViewHolder != null) {
            mCategoryTabViewHolder.setGroupCode(groupCode);
        }
    }

    /**
     * Sorts in place around the data helper's current ship-to; the select tab shows the new order
     * when it is next bound.
     */
    public void sortShipToList() {
        Collections.sort(mShipToList, new ShipToComparator(mDataHelper.getCurrentShipTo()));
    }

    /**
     * Stays -1 until the first initList runs.
     */
    public int getCategoryItemPos() {
        return mCategoryItemPos;
    }

    /**
     * Lets callers avoid the rebuilding setters, which read this data, while it is still missing.
     */
    public boolean hasBestSellerData() {
        if (mBestSellerData != null) {
            return true;
        }

        return false;
    }
}
