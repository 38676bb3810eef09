/*
 * Lists shipping-type checkboxes for a search filter and reports every toggle, with the whole flag
 * array, through the inherited setChangeFilterType. typeString always has four slots. For nations
 * other than SG the first two are blank, and the adapter shows only the last two by offsetting
 * positions by SG_TYPE_COUNT, so row 0 maps to slot 2. The boolean array passed to bindData is
 * kept by reference and indexed by slot, so checkbox changes are written straight into the
 * caller's array, which needs at least four entries.
 */
package net.sytador.common.shopping.search.filterholders;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.ExpandedListView;

public class ShippingTypeViewHolder extends FilterViewHolder {

    private String[] typeString;
    private boolean[] typeCheck;
    private String mFilterDelivery;
    private ExpandedListView mListView;
    private ListAdapter mAdapter;
    /**
     * Number of leading slots that are shown only for SG.
     */
    private int SG_TYPE_COUNT = 2;

    public ShippingTypeViewHolder(View view) {
        super(view);
        setTitleText(getContext().getResources().getString(R.string.filter_shipping_type));
        initData();

        mListView = (ExpandedListView) view.findViewById(R.id.list_view);
        mListView.setExpanded(true);
    }

    private void initData() {
        if ((DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext()) == ServiceNationType.SG)) {
            typeString = new String[]{getContext().getResources().getString(R.string.filter_qx_delivery), getContext().getResources().getString(R.string.filter_qprime), getContext().getResources().getString(R.string.filter_eticket_storepickup), getContext().getResources().getString(R.string.sort_free_shipping)};
        } else {
            typeString = new String[]{"", "", getContext().getResources().getString(R.string.filter_eticket_storepickup), getContext().getResources().getString(R.string.sort_free_shipping)};
        }
    }

    public void bindData(boolean[] mArray) {
        // A new adapter is made when none exists, when no array has been bound yet, or when a
        // different array object arrives; binding the same array again keeps the current adapter.
        if (mAdapter == null || typeCheck == null || (typeCheck != null && typeCheck != mArray)) {
            mAdapter = new ListAdapter();
            mListView.setAdapter(mAdapter);
        }
        this.typeCheck = mArray;
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The nation type is read on every call; e.g. SG gives 4 rows and any other nation
            // gives 2.
            if ((DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext()) == ServiceNationType.SG)) {
                return typeString.length;
            } else {
                return typeString.length - SG_TYPE_COUNT;
            }
        }

        @Override
        public Object getItem(int i) {
            if ((DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext()) == ServiceNationType.SG)) {
                return typeString[i];
            } else {
                return typeString[i + SG_TYPE_COUNT];
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            String desc = (String) getItem(i);
            // A new row view is built on each call, and its tag holds the adapter position before
            // the shift below.
            ItemView itemView = new ItemView(getContext());
            itemView.setTag(i);
            if ((DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext()) != ServiceNationType.SG)) {
                // After this shift, i is the slot index into typeString and typeCheck rather than
                // the adapter position.
                i += SG_TYPE_COUNT;
            }
            itemView.setTextView(desc, i);
            int position = i;
            itemView.setOnClickListener(v -> itemView.setCheckedBtn(position));
            return itemView;
        }
    }

    private class ItemView extends RelativeLayout {
        private CheckBox mCheckBtn;
        private TextView mTextView;

        public ItemView(Context context) {
            super(context);
            initView();
        }

        public ItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView();
        }

        private void initView() {
            LayoutInflater.from(getContext()).inflate(R.layout.filter_item_type_view, this, true);
            mTextView = (TextView) findViewById(R.id.text_view);
            mCheckBtn = (CheckBox) findViewById(R.id.check_btn);
        }

        public void setTextView(String desc, int i) {
            // A blank description leaves the row with no text, no checked state and no listener.
            if (!TextUtils.isEmpty(desc)) {
                mTextView.setText(desc);
                mCheckBtn.setChecked(typeCheck[i]);
                mCheckBtn.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    typeCheck[i] = isChecked;
                    setChangeFilterType(typeCheck);
                });
            }
        }

        /**
         * Called for clicks anywhere on the row; i is the slot index, already shifted for nations
         * other than SG.
         */
        public void setCheckedBtn(int i) {
            boolean isChecked = mCheckBtn.isChecked();
            mCheckBtn.setChecked(!isChecked);
            typeCheck[i] = !isChecked;
            setChangeFilterType(typeCheck);
        }
    }
}
