/*
 * Builds the theme list screen: a RecyclerView with a linear layout manager, an anonymous
 * ThemeRecyclerAdapter, the sticky header decoration and the touch listener that hit-tests its
 * headers. The adapter, decoration and touch listener hold references to one another, so each is
 * handed to the adapter once it exists. The adapter calls back into the fragment to scroll, to
 * show or hide the keyboard and to show the network error dialog. Pull-to-refresh reloads the
 * adapter's current category.
 */
package net.sytador.common.shopping.curation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.adapter.ThemeRecyclerAdapter;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.views.SwipeLayoutView;

/**
 * Theme tab of the shopping talk: the theme list of ThemeRecyclerAdapter (category menu, banners,
 * curators, themes) with its sticky filter header.
 */
public class ThemeFragment extends Fragment implements ContentsControllable {
    /**
     * Null until onCreateView runs, which is why scrollTop checks it.
     */
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Hidden field that takes the typing for the sticky filter header, which cannot take input
     * itself; hideKeyboard clears its focus.
     */
    private EditText mFakeEdit;
    private ThemeRecyclerAdapter mAdapter;
    /**
     * Null before onCreateView; decorationViewUpdate checks it before use.
     */
    private StickyRecyclerHeadersDecoration mDecoration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_curation_list, container, false);
        SwipeLayoutView refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mFakeEdit = rootView.findViewById(R.id.fake_edit);

        // Kept in a field because the adapter's scrollToPosition callback and the adapter itself
        // both use it.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter asks for the first page as it is made.
        mAdapter = new ThemeRecyclerAdapter(getActivity(), refreshLayout) {
            @Override
            public void onNetworkError(VolleyError error) {
                // Only the common error dialog is shown; the listener's own callback does nothing
                // more.
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                    }
                }.showNetworkErrorDialog(getActivity());
            }

            @Override
            public void hideKeyboard() {
                ThemeFragment.this.hideKeyboard();
            }

            @Override
            public void scrollToPosition(int position) {
                // An offset of 0 puts the row at the very top, and a negative position such as -1
                // is clamped to row 0.
                mLayoutManager.scrollToPositionWithOffset(Math.max(position, 0), 0);
            }

            @Override
            public void showKeyboard(EditText editText, TextView.OnEditorActionListener listener) {
                ThemeFragment.this.showKeyboard(editText, listener);
            }
        };
        // Given before setAdapter, so the header holders the adapter makes can hook the hidden
        // field.
        mAdapter.setFakeEditText(mFakeEdit);
        mAdapter.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // The decoration reads sections and header views from the adapter; it must exist before
        // the touch listener, which hit-tests the header rects it records while drawing.
        mDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(mDecoration);
        mAdapter.setDecorationView(mDecoration);
        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(mRecyclerView, mDecoration);
        mRecyclerView.addOnItemTouchListener(touchListener);
        // The adapter gets the listener so its header holders can ask for the headers to be
        // redrawn.
        mAdapter.setTouchListener(touchListener);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Reloads whatever category the adapter has selected; any exception is caught
                    // and printed.
                    mAdapter.refreshThemeList(mAdapter.getmCurrentCategory());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }

    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void hideKeyboard() {
        // Both are null while the fragment is detached; the window token comes from the fragment's
        // root view.
        if (getActivity() != null && getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
        if (mFakeEdit != null) {
            // Clearing focus keeps the hidden field from holding input after the keyboard closes.
            mFakeEdit.clearFocus();
        }
    }

    @Override
    public void showKeyboard(EditText editText, TextView.OnEditorActionListener editorActionListener) {
        // The listener is set before focus is taken, so the first search key press is already
        // handled.
        editText.setOnEditorActionListener(editorActionListener);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void changeCategory(int categoryCode) {
        if (mAdapter != null) {
            // The code is passed as text, e.g. 3 becomes "3"; nothing happens before the view
            // exists.
            mAdapter.setCategory(String.valueOf(categoryCode));
        }
    }

    /**
     * The theme list's own filter header changes the order and keyword.
     */
    @Override
    public void reloadByCondition(String orderType) {
    }

    @Override
    public void searchKeyword(String keyword) {
    }

    @Override
    public void decorationViewUpdate() {
        if (mDecoration != null) {
            // Cached header views are dropped and the decorations are invalidated, so the next
            // layout rebuilds the headers from current adapter data.
            mDecoration.invalidateHeaders();
            mRecyclerView.invalidateItemDecorations();
        }
    }

    @Override
    public void requestSetShoppingBoardListRecommendCnt(int position, boolean recommYn, String boardId, String memId) {
    }
}
