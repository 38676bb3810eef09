package net.sytador.common.utils;

/**
 * Scheme controller of the shopping app: the navigation actions of SchemeActionController reach
 * the screens through the underscore methods; the login, payment and link actions are
 * implemented directly.
 */
public abstract class ShoppingSchemeController extends SchemeActionController {

    @Override
    public void moveTab(String index, String url) {
        _moveTab(index, url);
    }

    @Override
    public void execute(String type, String url, String script) {
        _execute(type, url, script);
    }

    @Override
    public void search(String keyword) {
        _search(keyword);
    }

    @Override
    public void searchCategory(CategoryInfoEntity category) {
        _searchCategory(category);
    }

    @Override
    public void executeScanQR() {
        _executeScanQR();
    }

    public abstract void _moveTab(String index, String url);

    public abstract void _execute(String type, String url, String script);

    public abstract void _search(String keyword);

    public abstract void _searchCategory(CategoryInfoEntity category);

    public abstract void _executeScanQR();
}
