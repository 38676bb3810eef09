/*
 * Shows a single-choice list of shipping nations and hands the chosen row to a subclass through
 * the abstract onSelected. bind sorts the given rows with a comparator keyed to the current code,
 * or substitutes one "ALL" row when there are none, then passes the rows and that code to the
 * adapter and sets the title by shipping type. The adapter holds the selected nation code shared
 * by every row: tapping an unselected row's holder moves that code and redraws all rows, and the
 * select button later looks the code up again to find the row to report. The back and close
 * buttons only dismiss.
 */
package net.sytador.common.shopping.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.ShippingComparator;

/**
 * Subclasses decide what happens after a choice; this class never dismisses itself after reporting
 * a selection.
 */
public abstract class SearchShippingDialog extends Dialog {

    public enum ShippingType {
        SHIP_TO,
        SHIP_FROM
    }

    private RecyclerView recyclerView;
    private ImageView backBtn;
    private ImageView closeBtn;
    private TextView title;
    private Button selectBtn;
    private ShippingFilterAdapter adapter;
    private SearchFilterData.SearchFilterInfo searchInfo;

    public SearchShippingDialog(@NonNull Context context) {
        super(context);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires window features to be requested before setContentView adds content, so
        // this call must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.dialog_search_shipping_filter);
        setCanceledOnTouchOutside(true);

        recyclerView = findViewById(R.id.dialog_shipping_recycler_view);
        backBtn = findViewById(R.id.dialog_shipping_back);
        closeBtn = findViewById(R.id.dialog_shipping_close);
        title = findViewById(R.id.dialog_shipping_title);
        selectBtn = findViewById(R.id.dialog_shipping_select);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ShippingFilterAdapter();
        recyclerView.setAdapter(adapter);

        backBtn.setOnClickListener(view -> {
            dismiss();
        });
        closeBtn.setOnClickListener(view -> {
            dismiss();
        });
        // When no row matches the selected code, nothing is reported and the dialog stays open.
        selectBtn.setOnClickListener(view -> {
            CategorySearchResult result = adapter.getSelectedItem();
            if (result != null)
                onSelected(result);
        });
    }

    public void bind(ShippingType type, List<CategorySearchResult> list, String code) {
        // An empty or null code is treated as "ALL", so both the sort and the initial highlight
        // use "ALL" in that case.
        String nationCode = TextUtils.isEmpty(code) ? "ALL" : code;

        // Collections.sort reorders the caller's list in place; a null or empty list is replaced
        // by a single "ALL" entry, which is then highlighted only if the code also resolved to
        // "ALL".
        if (list != null && list.size() > 0) {
            Collections.sort(list, new ShippingComparator(nationCode));
        } else {
            list = new ArrayList<>();
            list.add(new CategorySearchResult("ALL", ""));
        }

        adapter.bind(list, nationCode);

        // A null type leaves the title text as it was.
        if (type == ShippingType.SHIP_TO)
            title.setText(R.string.shipping_to);
        else if (type == ShippingType.SHIP_FROM)
            title.setText(R.string.filter_shipping_from);
    }

    public void setSearchInfo(SearchFilterData data) {
        searchInfo = data.getSearchInfo();
    }

    public abstract void onSelected(CategorySearchResult info);

    public class ShippingFilterAdapter extends RecyclerView.Adapter<ShippingNationViewHolder> {

        private List<CategorySearchResult> list;
        private String selectedNationCode;
        /**
         * Starts at 0 and records the last bound selected row; getSelectedItem matches by code
         * instead.
         */
        private int selectedItemPosition;

        @NonNull
        @Override
        public ShippingNationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.filter_item_brand_view, viewGroup, false);
            ShippingNationViewHolder holder = new ShippingNationViewHolder(view) {
                @Override
                public void onSelected(int index) {
                    // getAdapterPosition returns -1 for a row that is no longer attached, and the
                    // list may have been rebound; either case is ignored.
                    if (index < 0 || index >= getItemCount() || list == null || list.size() <= index)
                        return;

                    String filterCode = list.get(index).getCategoryCode();
                    // The selection is kept as a code rather than a position, and an empty code on
                    // the tapped row is recorded as "ALL".
                    selectedNationCode = TextUtils.isEmpty(filterCode) ? "ALL" : filterCode;
                    // Every row is rebound so the previously highlighted row clears and the tapped
                    // one lights up.
                    notifyDataSetChanged();
                }
            };
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ShippingNationViewHolder shippingNationViewHolder, int position) {
            String categoryCode = list.get(position).getCategoryCode();
            // A row with no code is matched by its name instead; matching ignores case, so a
            // selected "us" highlights a row coded "US".
            categoryCode = TextUtils.isEmpty(categoryCode) ? list.get(position).getCategoryName() : categoryCode;
            boolean isSelected = !TextUtils.isEmpty(selectedNationCode) && selectedNationCode.equalsIgnoreCase(categoryCode);
            // The holder gets the raw code, not the matching key, and turns it into a display name
            // itself.
            shippingNationViewHolder.bindData(list.get(position).getCategoryCode(), isSelected);

            if (isSelected) {
                // The selected position is only recorded when that row is bound; getSelectedItem
                // matches the selected code rather than relying on it.
                selectedItemPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            if (list != null)
                return list.size();
            return 0;
        }

        /**
         * The list reference is kept as given, so later changes to the caller's list show up on
         * the next rebind.
         */
        public void bind(List<CategorySearchResult> list, String code) {
            this.list = list;
            this.selectedNationCode = code;
            notifyDataSetChanged();
        }

        /**
         * Returns the first row matching the selected code, as onBindViewHolder matches it, or null
         * when no row matches.
         */
        public CategorySearchResult getSelectedItem() {
            if (list == null || TextUtils.isEmpty(selectedNationCode))
                return null;
            for (CategorySearchResult item : list) {
                String categoryCode = TextUtils.isEmpty(item.getCategoryCode()) ? item.getCategoryName() : item.getCategoryCode();
                if (selectedNationCode.equalsIgnoreCase(categoryCode))
                    return item;
            }
            return null;
        }
    }

    public abstract class ShippingNationViewHolder extends RecyclerView.ViewHolder {

        private ImageView checkBox;
        private TextView title;
        private RelativeLayout backgroundLayout;
        private boolean isSelected;

        public ShippingNationViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.image_check_box);
            title = itemView.findViewById(R.id.title_text_view);
            backgroundLayout = itemView.findViewById(R.id.background_layout);

            // Taps on the already highlighted row are ignored, avoiding a redundant full redraw.
            itemView.setOnClickListener(view -> {
                if (!isSelected) {
                    onSelected(getAdapterPosition());
                }
            });
        }

        public void bindData(String code, boolean isSelected) {
            String filterCode = TextUtils.isEmpty(code) ? "ALL" : code;
            // The display name comes from the nation map; when it has no entry the code itself is
            // shown, for example "ALL" for an empty code with no mapping.
            String filterName = NationHashMap.getInstance().get(filterCode);

            if (!TextUtils.isEmpty(filterName)) {
                title.setText(filterName);
            } else {
                title.setText(filterCode);
            }

            changeSelectedState(isSelected);
            // Cached for the click listener, which uses it to ignore taps on the selected row.
            this.isSelected = isSelected;
        }

        private void changeSelectedState(boolean selected) {
            if (selected) {
                checkBox.setVisibility(View.VISIBLE);
                title.setTextColor(Color.parseColor("#ff3f47"));
                backgroundLayout.setBackgroundResource(R.drawable.search_layer_insert_s);
            } else {
                // INVISIBLE rather than GONE keeps the check box's space, so titles stay aligned
                // between selected and unselected rows.
                checkBox.setVisibility(View.INVISIBLE);
                title.setTextColor(Color.BLACK);
                backgroundLayout.setBackgroundResource(R.drawable.search_layer_insert_n);
            }
        }

        public abstract void onSelected(int index);
    }
}
