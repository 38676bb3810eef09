package net.sytador.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.views.ExpandSettingView;

/**
 * Base of the radio lists of the settings (language, currency, ship-to). Each row is a radio
 * icon and a title; a tap goes to onClick with the row's position, and the subclass reports the
 * new selection to the listener.
 */
public abstract class TotalSettingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mList;
    protected ExpandSettingView.ItemChangeListener mListener;

    public TotalSettingAdapter(Context context) {
        mContext = context;
    }

    public void setListener(ExpandSettingView.ItemChangeListener listener) {
        mListener = listener;
    }

    /**
     * Title of the current selection.
     */
    public abstract String getSelectedItem();

    public abstract void onClick(int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_total_setting, parent, false);
        final SettingItemViewHolder holder = new SettingItemViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    TotalSettingAdapter.this.onClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public static class SettingItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView mRadioIcon;
        public TextView mTitle;

        public SettingItemViewHolder(View itemView) {
            super(itemView);
            mRadioIcon = (ImageView) itemView.findViewById(R.id.radio_icon);
            mTitle = (TextView) itemView.findViewById(R.id.title_text);
        }
    }
}
