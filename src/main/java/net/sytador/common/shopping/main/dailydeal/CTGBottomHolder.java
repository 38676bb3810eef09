/*
 * Shows a grid of text category labels and keeps the label for the current action drawn in a
 * chosen color and bold, with all others in NO_SELECT_COLOR and normal weight. bindData either
 * refreshes the existing CtgBottomAdapter or creates and attaches a new one, then calls
 * changeSelectedState to recolor the grid's current children. Each label is tagged with its item's
 * action, and that tag is the only link between a view and the selection. A click stores the
 * action in the adapter, reports it through the subclass's changeCTG, and reruns the highlight.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.views.GridAdapterView;

public abstract class CTGBottomHolder extends MainBaseRecyclerViewAdapter<List<DataList.DataItem>> {

    /**
     * Colors are #rrggbb strings for Color.parseColor.
     */
    public static final String SELECT_DAILYDEAL_COLOR = "#ff5085";
    public static final String SELECT_TIMESALE_COLOR = "#52b0ff";
    public static final String SELECT_GROUP_BUY_COLOR = "#ff9524";

    public static final String NO_SELECT_COLOR = "#4a4a4a";

    private GridAdapterView mGridView;
    private CtgBottomAdapter mAdapter;

    public CTGBottomHolder(View view) {
        super(view);

        mGridView = (GridAdapterView) view.findViewById(R.id.daily_deal_grid_view);
    }

    /**
     * A null or empty list leaves the adapter and its items as they were, and only the highlight
     * is reapplied.
     */
    public void bindData(List<DataList.DataItem> bottomList, String selectCTG, String selectColor) {
        if (bottomList != null && bottomList.size() > 0) {
            // From HONEYCOMB up, a rebind only refreshes the existing adapter with the new list,
            // selectCTG and selectColor, and changeSelectedState below redoes the highlight.
            if (mAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mAdapter.currentCtg = selectCTG;
                mAdapter.selectColor = selectColor;
                mAdapter.clear();
                mAdapter.addAll(bottomList);
                mAdapter.notifyDataSetChanged();
            } else {
                // This path runs on the first bind, and on every bind below HONEYCOMB, where
                // ArrayAdapter.addAll does not exist. ArrayAdapter works on the list it is given,
                // so passing a copy keeps the later clear and addAll from changing the caller's
                // list.
                mAdapter = new CtgBottomAdapter(getContext(), 0, new ArrayList<DataList.DataItem>(bottomList), selectCTG, selectColor);
                mGridView.setAdapter(mAdapter);
                mGridView.setExpanded(true);
            }
        }

        // This only touches children that are already laid out, so on a first bind it usually
        // finds none, and getView's own coloring sets the initial state.
        changeSelectedState(selectCTG, selectColor);
    }

    public abstract void changeCTG(String action);

    // 텍스트 칼라, 타입 대상 변경
    private void changeSelectedState(String currentAction, String selectColor) {
        // Every child is cast to TextView, and currentAction must be non-null because equals is
        // called on it. A child with a null tag, such as one made for a null item, is always drawn
        // unselected.
        if (mGridView.getAdapter() != null && mGridView.getChildCount() > 0) {
            for (int index = 0; index < mGridView.getChildCount(); index++) {
                final TextView ctgTv = (TextView) mGridView.getChildAt(index);
                if (ctgTv.getTag() != null && currentAction.equals(ctgTv.getTag())) {
                    ctgTv.setTextColor(Color.parseColor(selectColor));
                    ctgTv.setTypeface(null, Typeface.BOLD);
                } else {
                    ctgTv.setTextColor(Color.parseColor(NO_SELECT_COLOR));
                    ctgTv.setTypeface(null, Typeface.NORMAL);
                }
            }
        }
    }

    public class CtgBottomAdapter extends ArrayAdapter<DataList.DataItem> {

        /**
         * Both fields are read by getView, so views made after a rebind or a click use the latest
         * selection.
         */
        private String currentCtg;
        private String selectColor;

        public CtgBottomAdapter(Context context, int resource, List<DataList.DataItem> objList, String currentCtg, String selectColor) {
            super(context, resource, objList);
            this.currentCtg = currentCtg;
            this.selectColor = selectColor;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DataList.DataItem item = getItem(position);
            // convertView is ignored, so each call builds a fresh view and attaches fresh
            // listeners.
            final TextView text = new TextView(getContext());
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            // A null item gives an empty view with no tag, and clicks on it are ignored.
            if (null == item) return text;

            float textSize = getContext().getResources().getDimension(R.dimen.main_daily_deal_bottom_ctg);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The listener bolds the label while the finger is down and unbolds it on any other
            // event. It returns false so the click still fires afterwards, and the click's
            // changeSelectedState then re-bolds the selected label.
            text.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        text.setTypeface(null, Typeface.BOLD);
                    } else {
                        text.setTypeface(null, Typeface.NORMAL);
                    }
                    return false;
                }
            });

            // A localized title is looked up under "DealCTGMultiLang" only when both the sequence
            // number and the title are non-empty; otherwise the raw title is shown.
            if (!TextUtils.isEmpty(item.getSeqNo()) && !TextUtils.isEmpty(item.getTitle())) {
                text.setText(LanguageDataHelper.getInstance().getContentsMultiLangRes("DealCTGMultiLang", item.getSeqNo(), item.getTitle()));
            } else {
                text.setText(item.getTitle());
            }
            text.setTag(item.getAction());

            // currentCtg must be non-null here.
            if (currentCtg.equals(item.getAction())) {
                text.setTextColor(Color.parseColor(selectColor));
                text.setTypeface(null, Typeface.BOLD);
            } else {
                text.setTextColor(Color.parseColor(NO_SELECT_COLOR));
                text.setTypeface(null, Typeface.NORMAL);
            }

            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) return;

                    // 하단 카테고리 처리
                    String currentActions = ((String) v.getTag());
                    // This stores the new action so that views built later by getView mark the
                    // same selection.
                    currentCtg = currentActions;
                    changeCTG(currentActions);

                    changeSelectedState(currentActions, selectColor);
                }
            });
            return text;
        }// end of getView()

    }// end of CtgBottomAdapter

}// end of CTGBottomHolder
