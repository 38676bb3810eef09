/*
 * Lets the user choose the app language from a two-column grid and apply it after a confirmation.
 * The header starts with the title of the stored language type and then follows each tap through
 * the adapter listener. The pending choice lives in LanguageAdapter, which also keeps a snapshot
 * of the stored code so it can tell on save whether anything changed. Confirming closes this
 * dialog, persists the code, informs the web layer when the code differs, and asks the hosting
 * context to react through SearchSideMenuListener. Languages arrive through
 * LanguageDataHelper.getContents, and the adapter is attached only in that callback.
 */
package net.sytador.common.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.adapter.TotalSettingAdapter;
import net.sytador.common.jsonentity.ContentsLanguage;
import net.sytador.common.jsonentity.ContentsLanguageList;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.itemdecoration.GridColumnSpaceDecoration;

/**
 * Language 선택 Dialog
 */
public class SettingLanguageSelectView extends Dialog {
    private Context mContext;

    private TextView mSaveBtn;

    public SettingLanguageSelectView(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // Inflating adds no content to the window, so it may come before requestWindowFeature;
        // only setContentView has to follow that request.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.view_language_select, null, true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new GridColumnSpaceDecoration(AppUtils.dipToPx(getContext(), 15)));

        setContentView(layout);

        final TextView selectedTextView = findViewById(R.id.selectedTextView);
        selectedTextView.setText(getCurrentLanguage());

        // The adapter is built before any data exists; it gets its list and is attached to the
        // RecyclerView in the getContents callback at the end of init.
        final LanguageAdapter adapter = new LanguageAdapter(getContext());
        adapter.setListener(text -> selectedTextView.setText(text));

        mSaveBtn = layout.findViewById(R.id.setting_save_btn);
        mSaveBtn.setOnClickListener(v -> {
            // Nothing is saved until the user confirms. Cancel, an outside touch or back only
            // close this alert, leaving the selection dialog open with its pending choice.
            new AlertDialog.Builder(mContext)
                    .setMessage(R.string.setting_lan_changed_msg)
                    .setPositiveButton(R.string.ok_text, (dialog, which) -> {
                        // The order is: this dialog closes, the adapter writes the choice, and
                        // only then is the host told to act on the new language.
                        dismiss();

                        adapter.saveData();

                        startNextActivity();
                    })
                    .setNegativeButton(R.string.cancel_text, (dialog, which) -> dialog.dismiss())
                    .setOnCancelListener(dialog -> {
                        dialog.dismiss();
                    })
                    .setOnKeyListener((dialog, keyCode, event) -> {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                        // Returning false leaves the back key unconsumed, so the alert's own key
                        // handling still runs after the explicit dismiss.
                        return false;
                    })
                    .show();
        });

        if (layout.getContext().getPackageName().equals("xyz.quube.shopping.tablet")) {
            selectedTextView.setTextColor(Color.parseColor("#7240d5"));
            mSaveBtn.setBackgroundColor(Color.parseColor("#7240d5"));
        } else {
            selectedTextView.setTextColor(Color.parseColor("#ff3f47"));
            mSaveBtn.setBackgroundColor(Color.parseColor("#ff3f47"));
        }

        findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());

        LanguageDataHelper.getInstance().getContents(getContext(), list -> {
            ContentsLanguageList langList = new ContentsLanguageList();
            langList.addAll(list);
            // In test mode an extra entry with code de is appended, unless the list already
            // contains one equal to it.
            if (DefaultDataManager.getInstance(getContext()).isTestModeEnabled()) {
                ContentsLanguage deLanguage = new ContentsLanguage("Deutsch(Test)", "de");
                if (!langList.contains(deLanguage)) {
                    langList.add(deLanguage);
                }
            }
            adapter.bind(langList);
            recyclerView.setAdapter(adapter);
        });
    }

    /**
     * Maps the stored language code to its display title through LanguageDataHelper.
     */
    private String getCurrentLanguage() {
        String languageType = DefaultDataManager.getInstance(getContext()).getLanguageType();
        return LanguageDataHelper.getInstance().getLangTitle(languageType);
    }

    private class LanguageAdapter extends TotalSettingAdapter {
        private String mCurrentLan;
        private String mSelectedLan;

        public LanguageAdapter(Context context) {
            super(context);
            init();
        }

        /**
         * mCurrentLan is a snapshot of the stored code taken at construction and used by saveData
         * to detect a change; mSelectedLan starts equal to it and moves with each tap.
         */
        private void init() {
            mCurrentLan = DefaultDataManager.getInstance(mContext).getLanguageType();
            mSelectedLan = mCurrentLan;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SettingItemViewHolder itemHolder = (SettingItemViewHolder) holder;
            ContentsLanguage item = (ContentsLanguage) mList.get(position);
            itemHolder.mTitle.setText(item.getTitle());
            itemHolder.mTitle.setTag(item.getCode());
            // An item with an empty code is never shown as selected.
            if (!TextUtils.isEmpty(item.getCode()) && item.getCode().equals(mSelectedLan)) {
                itemHolder.mRadioIcon.setImageResource(R.drawable.btn_radio_on);

                if (mContext.getPackageName().equals("xyz.quube.shopping.tablet")) {
                    itemHolder.mTitle.setTextColor(Color.parseColor("#7240d5"));
                } else {
                    itemHolder.mTitle.setTextColor(Color.parseColor("#ff3f47"));
                }
            } else {
                itemHolder.mRadioIcon.setImageResource(R.drawable.btn_radio_off);
                itemHolder.mTitle.setTextColor(Color.parseColor("#333333"));
            }

        }

        public void bind(ContentsLanguageList list) {
            mList = list;
        }

        public void saveData() {
            // The code is stored even when unchanged. The web layer is called only when the code
            // differs from the snapshot, while NationHashMap.newInstance runs on every save.
            DefaultDataManager.getInstance(mContext).setLanguageType(mSelectedLan);

            if (!mSelectedLan.equals(mCurrentLan)) {
                CommWebViewHolder.executeChangeLang(LanguageDataHelper.getInstance().getLangCodeForWeb());
            }
            NationHashMap.newInstance();
        }

        @Override
        public String getSelectedItem() {
            // Returns the display title of the pending code, not of the stored one.
            return LanguageDataHelper.getInstance().getLangTitle(mSelectedLan);
        }

        @Override
        public void onClick(int position) {
            // Only the code is kept; the header text is looked up from it through
            // LanguageDataHelper.
            mSelectedLan = ((ContentsLanguage) mList.get(position)).getCode();
            notifyDataSetChanged();

            if (mListener != null) {
                mListener.onItemChanged(LanguageDataHelper.getInstance().getLangTitle(mSelectedLan));
            }
        }
    }

    private void startNextActivity() {
        // Hosts that do not implement SearchSideMenuListener get no callback, so for them only the
        // save and the web call happen.
        if (mContext instanceof SearchSideMenuListener) {
            ((SearchSideMenuListener) mContext).onChangedLanguage();
        }
    }
}
