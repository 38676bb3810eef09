/*
 * Builds the post grid when its view is created and loads the first page at once. The category,
 * order, keyword and page number held here go into every list request. reload resets to page 1 and
 * raises a request sequence number. Each request remembers that number, so an answer from before a
 * reload is ignored. The tab menu and the list rows change these conditions through the
 * ContentsControllable calls, each of which reloads. A like toggle is a separate request that
 * updates one row in place.
 */
package net.sytador.common.shopping.curation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.EndlessRecyclerOnScrollListener;
import net.sytador.common.shopping.curation.adapter.PostRecyclerAdapter;
import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.SwipeLayoutView;

/**
 * Post tab of the shopping talk: a two-column grid of posts under the category menu and a sticky
 * filter header (keyword, sort order). Pages of posts load as the end of the grid comes into view.
 */
public class PostFragment extends Fragment implements ContentsControllable {
    /**
     * Sent as "page_size" with every list request.
     */
    private static final int PAGE_SIZE = 30;

    private RecyclerView mRecyclerView;
    private SwipeLayoutView mRefreshLayout;
    private EditText mFakeEdit;
    private PostRecyclerAdapter mAdapter;
    private StickyRecyclerHeadersDecoration mDecoration;
    private EndlessRecyclerOnScrollListener mScrollListener;

    /**
     * Sent as text, so the starting category 0 goes out as "0".
     */
    private int mCategory = 0;
    /**
     * Sort order sent as "order_type"; only reloadByCondition changes it.
     */
    private String mOrderType = "P";
    /**
     * Sent as "keyword"; changeCategory clears it.
     */
    private String mKeyword = "";
    /**
     * Counts from 1. It is raised before a next-page request and lowered again when that page
     * fails.
     */
    private int mPageNo = 1;
    /**
     * Raised by each reload; answers that carry an older value are dropped.
     */
    private int mRequestSeq = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_curation_list, container, false);
        mRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mFakeEdit = rootView.findViewById(R.id.fake_edit);

        // The same layout manager is handed to the endless scroll listener below.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new PostRecyclerAdapter(getActivity());
        mAdapter.setPostControllable(this);
        // hideKeyboard clears this field's focus along with hiding the keyboard.
        mAdapter.setFakeEditText(mFakeEdit);
        mRecyclerView.setAdapter(mAdapter);

        mDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(mDecoration);
        // The touch listener works on both the grid and the header decoration, and the adapter
        // receives it too.
        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(mRecyclerView, mDecoration);
        mRecyclerView.addOnItemTouchListener(touchListener);
        mAdapter.setTouchListener(touchListener);

        mScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // Asks the adapter whether more posts remain. If not, only the listener's
                // readyToLoad runs and no request is sent.
                if (mAdapter.needToLoadMore()) {
                    mPageNo++;
                    requestPostList();
                } else {
                    readyToLoad();
                }
            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        // The first page is requested each time the view is created.
        reload();
        return rootView;
    }

    private void reload() {
        // For example, if the sequence is 3 while page 2 is still loading, reload makes it 4, and
        // the page 2 answer carrying 3 is then dropped.
        mPageNo = 1;
        mRequestSeq++;
        requestPostList();
    }

    /**
     * Page 1 replaces the posts; a later page is added below them.
     */
    private void requestPostList() {
        // The refresh spinner shows only for a first page; later pages load without it.
        if (mPageNo == 1) {
            mRefreshLayout.setRefreshing(true);
        }
        // Copied into finals because the handlers run later, after mPageNo and mRequestSeq may
        // have changed.
        final int pageNo = mPageNo;
        final int requestSeq = mRequestSeq;

        CommJsonObject json = new CommJsonObject();
        json.insert("category_cd", String.valueOf(mCategory));
        json.insert("page_no", String.valueOf(pageNo));
        json.insert("page_size", String.valueOf(PAGE_SIZE));
        json.insert("order_type", mOrderType);
        json.insert("keyword", mKeyword);

        GsonRequest request = VolleyRequestHelper.getInstance().<QstyleSearchPostInfo>createGsonRequest(
                QstyleSearchPostInfo.class, VolleyRequestHelper.getOpenAPIFullUrl("GetQStyleSearchPostList"), json,
                new GsonResponseListener<QstyleSearchPostInfo>(getActivity()) {
                    @Override
                    public void onResult(QstyleSearchPostInfo data) {
                        // An answer from before the latest reload is ignored, and it leaves the
                        // spinner to the newer request.
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        // A page above 1 is appended; page 1 replaces what the adapter holds.
                        if (pageNo > 1) {
                            mAdapter.addData(data);
                        } else {
                            mAdapter.bindData(data);
                        }
                        // Runs after the posts are in the adapter, so the next scroll to the end
                        // can ask for another page.
                        mScrollListener.readyToLoad();
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        // The failed page is asked for again on the next scroll to the end.
                        if (pageNo > 1) {
                            // For example, if page 3 fails, mPageNo goes from 3 to 2, and the next
                            // load-more raises it to 3 again.
                            mPageNo--;
                        }
                        mScrollListener.readyToLoad();
                        showNetworkErrorDialog(getActivity());
                    }
                });
        // Tagged with the activity, so a Volley cancelAll with that activity as the tag covers
        // this request.
        request.setTag(getActivity());
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    @Override
    public void scrollTop() {
        // The grid is null until onCreateView has run.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void hideKeyboard() {
        // The window token comes from the fragment's root view, which is null before the view
        // exists or after it is gone.
        if (getActivity() != null && getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
        if (mFakeEdit != null) {
            mFakeEdit.clearFocus();
        }
    }

    @Override
    public void showKeyboard(EditText editText, TextView.OnEditorActionListener editorActionListener) {
        // The action listener is set before focus is requested, so the keyboard's action key is
        // handled by the caller's listener.
        editText.setOnEditorActionListener(editorActionListener);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void changeCategory(int categoryCode) {
        // A new category clears the keyword but keeps the sort order.
        mCategory = categoryCode;
        mKeyword = "";
        reload();
    }

    @Override
    public void reloadByCondition(String orderType) {
        // The category and keyword are kept; only the order changes.
        mOrderType = orderType;
        reload();
    }

    @Override
    public void searchKeyword(String keyword) {
        // The category and order are kept and the list restarts at page 1.
        mKeyword = keyword;
        reload();
    }

    @Override
    public void decorationViewUpdate() {
        // The decoration and the grid are both set in onCreateView, so this check also covers the
        // grid.
        if (mDecoration != null) {
            mDecoration.invalidateHeaders();
            mRecyclerView.invalidateItemDecorations();
        }
    }

    /**
     * Turns the like of a post on or off. The server answers with the post's new like count.
     */
    @Override
    public void requestSetShoppingBoardListRecommendCnt(final int position, final boolean recommYn, String boardId, String memId) {
        CommJsonObject json = new CommJsonObject();
        json.insert("board_id", boardId);
        json.insert("mem_id", memId);
        // The wanted like state goes as "Y" or "N".
        json.insert("recomm_yn", recommYn ? "Y" : "N");

        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(
                VolleyRequestHelper.getOpenAPIFullUrl("SetShoppingBoardListRecommendCnt"), json,
                new QooResponseListener(getActivity()) {
                    @Override
                    public void onResult(JSONObject object) {
                        // Uses the position captured when the request was made. optInt gives 0
                        // when "RecommCnt" is missing.
                        mAdapter.editDataValueForRecomm(position, object.optInt("RecommCnt"), recommYn);
                    }

                    // Left empty, so this callback has no effect here.
                    @Override
                    public void onPm() {
                    }
                }, null);
        // Tagged with the activity, the same way as the list requests.
        request.setTag(getActivity());
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }
}
