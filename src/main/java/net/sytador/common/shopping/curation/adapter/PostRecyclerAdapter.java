/*
 * Feeds a staggered grid of posts with a sticky header: position 0 is the category menu, each
 * later position shows post position - 1, and a single placeholder row stands in when there are no
 * posts. The header shows the total post count, the sort choice and the search keyword. Its sort,
 * search and keyboard actions, like the menu's category clicks and each post's recommend action,
 * are passed to the ContentsControllable set through setPostControllable. bindData replaces the
 * posts and addData appends a further page, while needToLoadMore compares the loaded posts with
 * the reported total.
 */
package net.sytador.common.shopping.curation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.CurationTabItemClickListener;
import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo;
import net.sytador.common.shopping.curation.fragment.PostFragment;
import net.sytador.common.shopping.curation.holder.EmptyHolder;
import net.sytador.common.shopping.curation.holder.PostItemViewHolder;
import net.sytador.common.shopping.curation.holder.PostSearchViewHolder;
import net.sytador.common.shopping.curation.holder.ScrollMenuHolder;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersAdapter;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.shopping.curation.view.PostItemView;
import net.sytador.common.shopping.curation.view.PostSubMenuView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QMathUtils;

public class PostRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * Code of the selected category, "0" until the menu picks one; getHeaderId parses it with
     * Integer.parseInt, so it must hold a decimal number.
     */
    private String mCurrentCategory;

    private ArrayList<QstyleSearchPostInfo.QstyleSearchPost> datas;
    private Context mContext;

    private PostSearchViewHolder categoryHeader;
    private ContentsControllable mActivityControllable;

    private StickyRecyclerHeadersTouchListener touchListener;

    /**
     * Total post count reported by the last bindData or addData, shown in the header and compared
     * by needToLoadMore.
     */
    private int totlaCount;
    /**
     * Sort code sent with reloads: "P" at start, then "L" or "N" once the header's sort is used.
     */
    private String orderType;
    private String mSearchKeyword;
    private EditText fakeEdit;

    public PostRecyclerAdapter(Context context) {
        mCurrentCategory = "0";

        this.datas = new ArrayList<>();
        this.mContext = context;
        this.totlaCount = 0;
        this.orderType = "P";
        mSearchKeyword = "";
    }

    public void startWebPage(String url) {
        AppUtils.startActivityWithUrl(mContext, url);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // 3: category menu header, 4: post item
        if (viewType == 3) {
            PostSubMenuView subMenuView = new PostSubMenuView(mContext);
            subMenuView.setCategory(mCurrentCategory);
            // Clearing the keyword before the category change makes the next header show the plain
            // count; nothing happens if no controllable is set.
            subMenuView.setOnCurationItemClickListener(new CurationTabItemClickListener() {
                @Override
                public void onClick(String cateCode) {
                    if (mActivityControllable != null) {
                        mSearchKeyword = "";
                        mCurrentCategory = cateCode;
                        mActivityControllable.changeCategory(QMathUtils.parseInt(cateCode));
                        mActivityControllable.hideKeyboard();
                    }
                }
            });

            return new ScrollMenuHolder(subMenuView);
        } else if (viewType == 4) {
            // Routes a post's recommend action to the controllable and its links to the in-app web
            // page opener.
            PostItemView view = new PostItemView(mContext) {
                @Override
                public void requestAPIForRecommend(int position, boolean recommYn, String boardId, String memId) {
                    if (mActivityControllable != null) {
                        mActivityControllable.requestSetShoppingBoardListRecommendCnt(position, recommYn, boardId, memId);
                    }
                }

                @Override
                public void next(String path) {
                    startWebPage(path);
                }
            };
            return new PostItemViewHolder(view);
        }

        // Any other type, here the 22 placeholder, gets a bare empty view.
        return new EmptyHolder(new View(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 3) {
            ScrollMenuHolder scrollholder = ((ScrollMenuHolder) holder);
            scrollholder.bindData(mCurrentCategory);
            setFullSpanView(holder);
        } else if (holder.getItemViewType() == 4) {
            // Position 0 is the menu row, so post i sits at adapter position i + 1.
            QstyleSearchPostInfo.QstyleSearchPost data = datas.get(position - 1);
            ((PostItemViewHolder) holder).bindData(position - 1, data);
        }
    }

    @Override
    public int getItemCount() {
        // The menu row plus one placeholder row; for example 0 posts give 2 rows and 7 posts give
        // 8.
        if (datas == null || datas.size() == 0) {
            return 2;
        }

        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 3;
        } else {
            // 22: empty placeholder when there are no posts
            if (datas == null || datas.size() == 0) {
                return 22;
            }
            return 4;
        }
    }

    private View getInflatedView(ViewGroup parent, int viewtype) {
        return LayoutInflater.from(mContext).inflate(viewtype, parent, false);
    }

    /**
     * Makes the row span all columns of the staggered grid; it is used for the menu row and for
     * the header.
     */
    public void setFullSpanView(RecyclerView.ViewHolder holder) {
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        params.setFullSpan(true);
        holder.itemView.setLayoutParams(params);
    }

    public void setTouchListener(StickyRecyclerHeadersTouchListener touchListener) {
        this.touchListener = touchListener;
    }


    /**
     * Every post row returns the same id, the parsed category, so all post rows share one header
     * per category, while the menu row gets -1.
     */
    @Override
    public long getHeaderId(int position) {
        if (position > 0) {
            return Integer.parseInt(mCurrentCategory);
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        categoryHeader = new PostSearchViewHolder(mContext, getInflatedView(parent, R.layout.view_theme_filter), touchListener) {
            @Override
            public void sortList(String sortType) {
                // Sort labels are matched against the string resources: most popular gives "L",
                // most recent gives "N", and any other label keeps the current order before
                // reloading.
                if (sortType.equals(mContext.getResources().getString(R.string.most_popular))) {
                    orderType = "L";
                } else if (sortType.equals(mContext.getResources().getString(R.string.most_recent))) {
                    orderType = "N";
                }
                mActivityControllable.reloadByCondition(orderType);
            }

            @Override
            public void keywordSearch(String searchWord) {
                mSearchKeyword = searchWord;
                mActivityControllable.searchKeyword(searchWord);
            }

            @Override
            public void showKeyboard(EditText edit, TextView.OnEditorActionListener listener) {
                mActivityControllable.showKeyboard(edit, listener);
            }

            @Override
            public void hideKeyboard() {
                mActivityControllable.hideKeyboard();
            }
        };

        // The stored fake edit text is handed over only when the header is created, so
        // setFakeEditText must be called before that to take effect.
        categoryHeader.setFakeEditText(fakeEdit);
        return categoryHeader;
    }

    /**
     * Non-numeric input falls back to 0, and the result uses the default locale's grouping, so
     * 12345 becomes "12,345" where the comma is the separator.
     */
    protected String getDisplaycount(String count) {
        int intCount = 0;
        try {
            intCount = Integer.parseInt(count);
        } catch (Exception e) {
        }
        return String.format("%,d", intCount);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostSearchViewHolder headerHolder = (PostSearchViewHolder) holder;
        headerHolder.itemView.setVisibility(View.VISIBLE);
        headerHolder.bindOrderType(orderType);
        String convert = getDisplaycount(String.valueOf(totlaCount));
        // Trace: with no keyword the header shows "1,204" plus the post_count string; with keyword
        // "shoes" it shows "shoes : 1,204" plus that string and puts the keyword back into the
        // edit text.
        if (TextUtils.isEmpty(mSearchKeyword)) {
            headerHolder.bindData(convert + " " + mContext.getResources().getString(R.string.post_count));
        } else {
            headerHolder.bindData(mSearchKeyword + " : " + convert + " " + mContext.getResources().getString(R.string.post_count));
            headerHolder.setEditTextKeyword(mSearchKeyword);
        }
        setFullSpanView(holder);
    }

    public void bindData(QstyleSearchPostInfo datas) {
        // The total is updated even when the list is null, in which case the shown posts and rows
        // stay as they were.
        this.totlaCount = datas.getTotalCount();
        if (datas.getDatas() != null) {
            this.datas = datas.getDatas();
            notifyDataSetChanged();
            if (mActivityControllable != null) {
                mActivityControllable.decorationViewUpdate();
            }
        }
    }

    public void addData(QstyleSearchPostInfo datas) {
        this.totlaCount = datas.getTotalCount();
        if (datas.getDatas() != null) {
            // Taken before appending: with n posts the count is n + 1, so the new posts start at
            // adapter position n + 1, right after the last post.
            int position = getItemCount();
            this.datas.addAll(datas.getDatas());
            notifyItemRangeInserted(position, datas.getDatas().size());
        }
    }
    
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the row rather than the post.
        return position;
    }

    public void setPostControllable(PostFragment postFragment) {
        this.mActivityControllable = postFragment;
    }

    public void setFakeEditText(EditText fakeEdit) {
        this.fakeEdit = fakeEdit;
    }

    /**
     * position indexes the post list, not the adapter, and the whole list is redrawn.
     */
    public void editDataValueForRecomm(int position, int lildCount, boolean isRecomm) {
        datas.get(position).setRecommCnt(lildCount, isRecomm);
        notifyDataSetChanged();
    }

    /**
     * True while fewer posts are loaded than the reported total, for example 40 of 95.
     */
    public boolean needToLoadMore() {
        if (totlaCount > datas.size()) {
            return true;
        }
        return false;
    }
}
