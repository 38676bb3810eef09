/*
 * Backs the settings list of content languages with radio-style rows. The code loaded from
 * DefaultDataManager is kept as the current language and copied as the pending one, which clicks
 * change. saveData stores the pending code, records whether it differs from the starting one and
 * then calls NationHashMap.newInstance(). bind must supply a ContentsLanguageList before rows are
 * bound or clicked.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsLanguage;
import net.sytador.common.jsonentity.ContentsLanguageList;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.database.DefaultDataManager;

/**
 * 통합설정 Language 리스트 Adapter
 */
public class TotalSettingLanguageAdapter extends TotalSettingAdapter {
    private String mCurrentLan;
    private String mSelectedLan;
    /**
     * Stays false until saveData runs; read it through isChangedLan after saving.
     */
    private boolean isChangedLan;

    public TotalSettingLanguageAdapter(Context context) {
        super(context);
        init();
    }

    private void init() {
        mCurrentLan = DefaultDataManager.getInstance(mContext).getLanguageType();
        mSelectedLan = mCurrentLan;
        isChangedLan = false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SettingItemViewHolder viewHolder = (SettingItemViewHolder) holder;
        ContentsLanguage item = ((ContentsLanguageList) mList).get(position);
        viewHolder.mTitle.setText(item.getTitle());
        // The language code is kept as the title view's tag alongside the displayed title.
        viewHolder.mTitle.setTag(item.getCode());

        // Matched by exact code; an empty code never marks a row.
        if (!TextUtils.isEmpty(item.getCode()) && item.getCode().equals(mSelectedLan)) {
            viewHolder.mRadioIcon.setImageResource(R.drawable.btn_radio_on);
            if (mContext.getPackageName().equals("xyz.quube.shopping.tablet"))
                viewHolder.mTitle.setTextColor(Color.parseColor("#7240d5"));
            else
                viewHolder.mTitle.setTextColor(Color.parseColor("#ff3f47"));
        } else {
            viewHolder.mRadioIcon.setImageResource(R.drawable.btn_radio_off);
            viewHolder.mTitle.setTextColor(Color.parseColor("#333333"));
        }
    }

    public void bind(ContentsLanguageList list) {
        mList = list;
    }

    public void saveData() {
        DefaultDataManager.getInstance(mContext).setLanguageType(mSelectedLan);
        // Compared after storing. A starting code "en" with a pending "ja" gives true, and saving
        // the same code gives false.
        isChangedLan = !mSelectedLan.equals(mCurrentLan);
        // Runs only after the new language type has been stored.
        NationHashMap.newInstance();
    }

    public boolean isChangedLan() {
        return isChangedLan;
    }

    @Override
    public String getSelectedItem() {
        // Returns the title for the pending code, not the saved one, so it reflects clicks not yet
        // saved.
        return LanguageDataHelper.getInstance().getLangTitle(mSelectedLan);
    }

    @Override
    public void onClick(int position) {
        ContentsLanguage item = ((ContentsLanguageList) mList).get(position);
        mSelectedLan = item.getCode();

        // Rebinds every row so only the newly chosen code shows the on radio.
        notifyDataSetChanged();

        if (mListener != null)
            mListener.onItemChanged(LanguageDataHelper.getInstance().getLangTitle(mSelectedLan));
    }
}
