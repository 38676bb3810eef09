package net.sytador.common.jsonentity;

import java.util.ArrayList;

import net.sytador.common.shopping.main.MainDataPresenter;

/**
 * A list of banners, with the contents directory their images are read from.
 */
public class BannerDataList extends ArrayList<BannerDataItem> implements MainDataPresenter.MainDatable {
    private static final long serialVersionUID = 1L;

    private String contentsDirPath;

    public String getContentsDirPath() {
        return contentsDirPath;
    }

    public void setContentsDirPath(String contentsDirPath) {
        this.contentsDirPath = contentsDirPath;
    }
}
