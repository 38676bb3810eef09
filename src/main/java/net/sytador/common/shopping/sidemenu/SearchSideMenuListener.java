package net.sytador.common.shopping.sidemenu;

/**
 * Implemented by the screens that host the side menu, which tells them when a setting changed in it
 * or the user signed out, so they can reload what depends on it.
 */
public interface SearchSideMenuListener {
    void onChangedLanguage();

    void onChangedCurrency();

    void onChangedShipTo();

    void onLogout();
}
