package net.sytador.common.shopping.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.shopping.main.MainDataPresenter;

/**
 * The home top menu contents, with the directory its icons are read from.
 */
public class TopContentsMenuList implements MainDataPresenter.MainDatable {

    @SerializedName("MenuList")
    private ArrayList<MenuData> menuList;

    private String dirPath;

    /**
     * Never null: a missing list gives an empty one.
     */
    public ArrayList<MenuData> getMenuList() {
        if (menuList == null) {
            menuList = new ArrayList<>();
        }
        return menuList;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }
}
