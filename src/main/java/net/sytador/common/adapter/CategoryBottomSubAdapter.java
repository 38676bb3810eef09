/*
 * Renders each category result as a TextView built in code, with the category name as its text;
 * tapping it hands the category's code and name to the hosting Searches activity's
 * moveDownCategory. A touch listener bolds the text while a finger is down and sets it back to
 * normal on any other touch event. The adapter assumes its Context is a Searches activity.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.activities.Searches;

public class CategoryBottomSubAdapter extends ArrayAdapter<CategorySearchResult> {

    public CategoryBottomSubAdapter(Context context, int resource,
            List<CategorySearchResult> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is never reused, so no styling
        // from an earlier row can carry into this one.
        final TextView text = new TextView(getContext());
        text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.category_history_text_size));
        text.setTextColor(Color.parseColor("#646468"));
        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    text.setTypeface(null, Typeface.BOLD);
                } else {
                    text.setTypeface(null, Typeface.NORMAL);
                }
                // Returning false leaves the touch unconsumed, so the view's normal press handling
                // and the click listener below still run.
                return false;
            }
        });
        text.setText(getItem(position).getCategoryName());
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at click time by the captured position, so it
                // reflects the adapter's list as it is at that moment.
                String code = getItem(position).getCategoryCode();
                String name = getItem(position).getCategoryName();
                ((Searches) getContext()).moveDownCategory(code, name);
            }
        });
        return text;
    }

}
