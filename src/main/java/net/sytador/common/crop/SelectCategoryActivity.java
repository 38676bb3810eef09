/*
 * Shows categories in a two-column grid and remembers the one the user picks through the adapter's
 * listener. On search it builds a SearchInfo from that category and the trimmed keyword, then
 * finishes with RESULT_OK. Cancel finishes without setting a result, so the caller sees
 * RESULT_CANCELED.
 */
package net.sytador.common.crop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * Lets the user narrow an image search to a category and add a keyword. The result carries the
 * SearchInfo under "searchHistory"; choosing nothing searches all categories.
 */
public class SelectCategoryActivity extends EventBusActivity {

    private CategoryAdapter mAdapter;
    private ContentsMainCategoryDataList.GdlcData mSelectedCategory;

    /**
     * Told the large category the user picked, or null when the choice was cleared.
     */
    public interface SelectListener {
        void onSelected(ContentsMainCategoryDataList.GdlcData gdlcData);
    }

    @Override
    public void recodeReferer(boolean history) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);

        RecyclerView recyclerView = findViewById(R.id.select_category_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter reports each pick here, or null when the pick is cleared. The latest value
        // is what returnSearchInfo reads.
        mAdapter = new CategoryAdapter(gdlcData -> mSelectedCategory = gdlcData, layoutManager);
        recyclerView.setAdapter(mAdapter);

        findViewById(R.id.cancel_btn).setOnClickListener(v -> finish());
        findViewById(R.id.search_btn).setOnClickListener(v -> returnSearchInfo());

        loadCategory();
    }

    private void loadCategory() {
        try {
            // The listener ignores isSuccess and passes the contents on as they are. Only an
            // exception thrown by this call reaches the catch below.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsMainCategory5", "Contents.json",
                    ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isSuccess, int statusCode, ContentsLoadData loadData, T contents) {
                            // Without category data only the keyword rows are shown.
                            mAdapter.setData((ContentsMainCategoryDataList) contents);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // This takes the same path as a load that returns no contents.
            mAdapter.setData(null);
        }
    }

    private void returnSearchInfo() {
        // There are four levels, each empty unless filled. Slot 0 holds the group and slot 1 the
        // large category, and slots 2 and 3 always stay empty here. With no selection all four
        // stay empty.
        String[] codes = {"", "", "", ""};
        String[] names = {"", "", "", ""};
        if (mSelectedCategory != null) {
            codes[0] = mSelectedCategory.getGrNumber();
            names[0] = mSelectedCategory.getGrName();
            codes[1] = mSelectedCategory.getGdlcCode();
            names[1] = mSelectedCategory.getGdlcName();
        }

        // Trimming makes a keyword of only spaces count as none. For example, "  bag " becomes
        // "bag", while "   " selects the constructor without a keyword.
        String keyword = mAdapter.getCurrentKeyword().trim();
        SearchInfo searchInfo = TextUtils.isEmpty(keyword) ? new SearchInfo(codes, names) : new SearchInfo(codes, names, keyword);

        Intent data = new Intent();
        data.putExtra(SearchInfo.KEY_SEARCH_INFO, searchInfo);
        setResult(RESULT_OK, data);
        finish();
    }
}
