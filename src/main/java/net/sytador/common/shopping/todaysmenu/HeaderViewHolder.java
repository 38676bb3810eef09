/*
 * Drives the today list header's two button sets. The select set offers select and select all, and
 * the delete set offers cancel and delete. Each tap is reported to the listener when one is
 * present, and the header switches its own layout without waiting for the listener.
 */
package net.sytador.common.shopping.todaysmenu;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.sytador.common.R;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;

public class HeaderViewHolder extends ViewHolder implements View.OnClickListener {
    private TodayListView.TodayViewListener mListener;

    private LinearLayout selectLayout;
    private LinearLayout deleteLayout;

    private Button btnSelect;
    private Button btnSelectAll;
    private Button btnCancel;
    private Button btnDelete;

    public HeaderViewHolder(View itemView, TodayListView.TodayViewListener listener) {
        super(itemView);
        mListener = listener;
        init();
    }

    private void init() {
        selectLayout = itemView.findViewById(R.id.select_layout);
        deleteLayout = itemView.findViewById(R.id.delete_layout);

        btnSelect = (Button) itemView.findViewById(R.id.btn_select);
        btnSelectAll = (Button) itemView.findViewById(R.id.btn_select_all);
        btnCancel = (Button) itemView.findViewById(R.id.btn_cancel);
        btnDelete = (Button) itemView.findViewById(R.id.btn_delete);

        btnSelect.setOnClickListener(this);
        btnSelectAll.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        // A new or rebuilt header always starts with the select buttons shown.
        activateSelectMode();
    }

    private void activateSelectMode() {
        selectLayout.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(View.GONE);
    }

    private void activateDeleteMode() {
        selectLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSelect) {
            if (mListener != null) {
                mListener.onClickSelectMode(true);
            }
            // Choosing select or select all switches to the delete buttons; cancel switches back.
            activateDeleteMode();
        } else if (v == btnCancel) {
            if (mListener != null) {
                mListener.onClickSelectMode(false);
            }
            activateSelectMode();
        } else if (v == btnSelectAll) {
            if (mListener != null) {
                mListener.onClickAllSelectMode();
            }
            activateDeleteMode();
        } else if (v == btnDelete) {
            if (mListener != null) {
                mListener.onClickDelete();
            }
        }
    }

    /**
     * Only false changes the layout, resetting it to select mode. True keeps whatever layout is
     * currently shown.
     */
    public void bindData(boolean isDeleteMode) {
        if (!isDeleteMode) {
            activateSelectMode();
        }
    }
}
