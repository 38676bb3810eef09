package net.sytador.common.jsonentity;

import android.text.TextUtils;

/**
 * The home screen's middle banners, with the contents' section value that says how many of them
 * are shown.
 */
public class MiddleBannerDataList extends BannerDataList {
    private static final long serialVersionUID = 1L;

    private String section;

    public void setSection(String section) {
        this.section = section;
    }

    /**
     * First value of the section ("3" or "3,2" gives 3). A missing, non-numeric or non-positive
     * value gives 1.
     */
    public int getSection() {
        if (!TextUtils.isEmpty(section)) {
            try {
                int count = Integer.parseInt(section.split(",")[0].trim());
                if (count > 0) return count;
            } catch (NumberFormatException e) {
                // falls back to one banner
            }
        }
        return 1;
    }
}
