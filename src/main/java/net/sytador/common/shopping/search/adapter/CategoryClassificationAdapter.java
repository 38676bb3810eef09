/*
 * Shows classification properties in pager pages, with one item per text view and up to six text
 * views per page. Tapping an unselected property sends its name and number to the hosting
 * SearchCategoryActivity through SearchFilter. Selected properties are drawn bold with a check
 * icon. setSelectedPropertyList should be called before pages are built; getItemPosition forces
 * pages to be rebuilt so that a changed selection shows.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategoryClassification;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.ViewPagerAdapter;

public class CategoryClassificationAdapter extends ViewPagerAdapter<CategoryClassification.CategoryClassificationInfo> {
  private SearchFilter mSearchFilter;
  private List<String> selectedProperties;

  /**
   * The filter is set only when the context is a SearchCategoryActivity, which the cast requires
   * to implement SearchFilter. Otherwise clicks do nothing.
   */
  public CategoryClassificationAdapter(Context context, ArrayList<CategoryClassification.CategoryClassificationInfo> categoryItemList) {
    super(context, categoryItemList);

    if (context instanceof SearchCategoryActivity) {
      mSearchFilter = (SearchFilter) context;
    }
  }

  public CategoryClassificationAdapter(Context context, ArrayList<CategoryClassification.CategoryClassificationInfo> categoryItemList, int columnSize) {
    super(context, categoryItemList, columnSize);

    if (context instanceof SearchCategoryActivity) {
      mSearchFilter = (SearchFilter) context;
    }
  }

  public void setSelectedPropertyList(List<String> selectedProperties) {
    this.selectedProperties = selectedProperties;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // The view is inflated without a parent and then added to the container by hand.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.category_classification_item_view, null);
    setView(view, position);
    container.addView(view);
    return view;
  }

  private void setView(View ItemView, int position) {
    int columnSize = getPageItemCount(position);
    final int firstItemPosition = getFirstItemPosition(position);

    for (int i = 0; i < columnSize; i++) {
      final int itemPosition = firstItemPosition + i;
      TextView textView = (TextView) ItemView.findViewById(getTextView(i));

      // The listener captures the final itemPosition. Taps on an already selected property are
      // ignored.
      textView.setOnClickListener(v -> {
        if (mSearchFilter != null && !isSelected(getItem(itemPosition).getCategorySpecificNo())) {
          mSearchFilter.onApplyClassificationProperty(getItem(itemPosition).getPropertyName(), getItem(itemPosition).getCategorySpecificNo());
        }
      });

      if (isSelected(getItem(itemPosition).getCategorySpecificNo())) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(getItem(itemPosition).getPropertyName());
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, getItem(itemPosition).getPropertyName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(spannable);
        textView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.search_layer_check), null, null, null);
        textView.setCompoundDrawablePadding(AppUtils.dipToPx(getContext(), 5));
      } else {
        textView.setText(getItem(itemPosition).getPropertyName());
      }
    }
  }

  private boolean isSelected(String categoryNo) {
    if (selectedProperties != null && selectedProperties.size() > 0) {
      if (selectedProperties.contains(categoryNo)) {
        return true;
      }
    }
    return false;
  }

  private int getPageItemCount(int position) {
    // A page is full unless it is the last one. For 14 items at 6 per page: page 0 gives 14/6 = 2,
    // so 6; page 1 gives 14/12 = 1, so 6; page 2 gives 14/18 = 0, so 14 % 6 = 2.
    return getOrgCount() / ((position + 1) * getOnePageItemCount()) == 0 ? (getOrgCount() % getOnePageItemCount()) : getOnePageItemCount();
  }

  /**
   * Indexes 0 to 5 map to the six text views; any other index falls back to the first.
   */
  private int getTextView(int position) {
    int result = 0;
    switch (position) {
      case 0:
        result = R.id.category_class_item_text1;
        break;
      case 1:
        result = R.id.category_class_item_text2;
        break;
      case 2:
        result = R.id.category_class_item_text3;
        break;
      case 3:
        result = R.id.category_class_item_text4;
        break;
      case 4:
        result = R.id.category_class_item_text5;
        break;
      case 5:
        result = R.id.category_class_item_text6;
        break;
      default:
        result = R.id.category_class_item_text1;
        break;
    }

    return result;
  }

  /**
   * POSITION_NONE makes the ViewPager recreate every page on notifyDataSetChanged, so selection
   * changes are redrawn.
   */
  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }
}
