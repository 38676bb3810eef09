/*
 * Side-menu row that shows the current language title and opens the language selection view.
 * Tapping the text requests drawerClose from the subclass, then shows the view 250 ms later
 * through the text view's own postDelayed. bindViewHolder refreshes the text from the stored
 * language type through LanguageDataHelper.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.sidemenu.search.SideViewHolder;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.SettingLanguageSelectView;

public abstract class LanguageViewHolder extends SideViewHolder {
    private TextView mContentsTextView;

    public LanguageViewHolder(final View view) {
        super(view);
        mContentsTextView = (TextView) view.findViewById(R.id.textView);
        mContentsTextView.setOnClickListener(v -> {
            drawerClose();
            v.postDelayed(() -> showLanguageSelectDialog(), 250);
        });
    }

    private void showLanguageSelectDialog() {
        SettingLanguageSelectView settingLanguageSelectView = new SettingLanguageSelectView(itemView.getContext());
        settingLanguageSelectView.show();
    }

    public abstract void drawerClose();

    public void bindViewHolder() {
        // The title from getLangTitle is set as it is, so an empty or null title clears the text
        // rather than keeping the old one.
        mContentsTextView.setText(getCurrentLanguage());
    }

    private String getCurrentLanguage() {
        String languageType = DefaultDataManager.getInstance(itemView.getContext()).getLanguageType();

        return LanguageDataHelper.getInstance().getLangTitle(languageType);
    }
}
