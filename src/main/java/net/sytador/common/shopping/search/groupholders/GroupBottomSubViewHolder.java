/*
 * Shows the sub-categories of one group as a grid. bindData finds the group entry matching the
 * code given to setGroupCode and turns its sub-category list into CategorySearchResult items with
 * localized names. It then feeds those items to a grid adapter. setGroupCode must be called before
 * bindData, because a null code or "-1" makes setData return without touching the grid. The last
 * bound list is remembered by reference, so rebinding the same object does nothing.
 */
package net.sytador.common.shopping.search.groupholders;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.CategoryBottomSubAdapter;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.views.GridAdapterView;

public class GroupBottomSubViewHolder extends BaseRecyclerViewHolder implements DataBindable<ContentsMainCategoryDataList> {

    private GridAdapterView mBottomSubView;
    private ContentsMainCategoryDataList datas;
    private String groupCode;
    private CategoryBottomSubAdapter mAdapter;
    private View mUnderLine;

    public GroupBottomSubViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        mBottomSubView = (GridAdapterView) findViewById(R.id.category_list);
        mUnderLine = findViewById(R.id.under_line);
    }

    @Override
    public void bindData(ContentsMainCategoryDataList data) {
        // This is an identity check, not equals, so a different object with equal contents still
        // rebinds. The underline is shown and the list recorded even when setData returns early,
        // so rebinding that same object after setting the group code changes nothing.
        if(data != null && datas != data) {
            mUnderLine.setVisibility(View.VISIBLE);
            setData(data);
            this.datas= data;
        }
    }


    private void setData(ContentsMainCategoryDataList contentsMainCategoryDataList) {
        if (null == contentsMainCategoryDataList ||
                contentsMainCategoryDataList.size() <= 0 ||
                null == groupCode ||
                groupCode.equals("-1")) {
            return;
        }

        // Each entry's group number comes from its grGdInfo string when present, otherwise from
        // getGrNumber, and the first entry equal to the parsed group code wins. With no match,
        // position stays 0 and the first entry's list is used. For example, code "12" with entries
        // numbered 5 and 12 gives position 1. A non-numeric grGdInfo or group code makes
        // Integer.parseInt throw NumberFormatException.
        int grpNumber = 0;
        int position = 0;
        for(int i=0; i < contentsMainCategoryDataList.size(); i++) {
            if(!TextUtils.isEmpty(contentsMainCategoryDataList.get(i).getGrGdInfo())) {
                grpNumber = Integer.parseInt(contentsMainCategoryDataList.get(i).getGrGdInfo());
            } else {
                grpNumber = contentsMainCategoryDataList.get(i).getGrNumber();
            }
            if(grpNumber == Integer.parseInt(groupCode)) {
                position = i;
                break;
            }
        }

        //grnumber를 기준으로 판단 드림
        List<ContentsMainCategoryDataList.GdlcData> listData = contentsMainCategoryDataList.get(position).getGdlcList();
        sortCategoryResult(listData);
    }

    /**
     * Copies each sub-category's code, and a name resolved through LanguageDataHelper from that
     * code and the given name, into a new list in the same order.
     */
    private void sortCategoryResult(final List<ContentsMainCategoryDataList.GdlcData> result) {
        ArrayList<CategorySearchResult> mSearchList = new ArrayList<>();

        for (ContentsMainCategoryDataList.GdlcData data : result) {
            CategorySearchResult searchResult = new CategorySearchResult();
            searchResult.setCategoryCode(data.getGdlcCode());

            String cachedName = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", data.getGdlcCode(), data.getGdlcName());
            searchResult.setCategoryName(cachedName);

            mSearchList.add(searchResult);
        }

        setList(mSearchList);
    }

    private void setList(ArrayList<CategorySearchResult> mSearchList) {
        // A new adapter is built on the first call, and on SDK versions below Honeycomb on every
        // call. Otherwise the existing adapter is cleared and refilled with addAll.
        if(mAdapter == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mAdapter = new CategoryBottomSubAdapter(getContext(), 0, mSearchList);
            mBottomSubView.setAdapter(mAdapter);
        } else {
            mAdapter.clear();
            mAdapter.addAll(mSearchList);
        }
        // Runs after both branches, so a reused adapter gets the same expansion and redraw as a
        // newly built one.
        mBottomSubView.setExpanded(true);
        itemView.invalidate();
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }
}
