package net.sytador.common.shopping.main.section.search;

/**
 * One row of SectionSearchAdapter: its view type, the keyword it shows and, for a suggestion, where
 * the typed text starts in the keyword (-1 when it does not occur).
 */
class ViewData {

    private int viewType;
    private int location;
    private String keyword;

    ViewData(int viewType, String keyword) {
        this(viewType, -1, keyword);
    }

    ViewData(int viewType, int location, String keyword) {
        this.viewType = viewType;
        this.location = location;
        this.keyword = keyword;
    }

    int getViewType() {
        return viewType;
    }

    int getLocation() {
        return location;
    }

    String getKeyword() {
        return keyword;
    }
}
