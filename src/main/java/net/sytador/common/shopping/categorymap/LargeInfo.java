/*
 * Pairs a large category's GdlcData with an observable fold flag that data binding can watch; the
 * flag starts at the value given and can be set from outside, while the data stays fixed.
 */
package net.sytador.common.shopping.categorymap;

import android.databinding.ObservableField;

import net.sytador.common.jsonentity.ContentsMainCategoryDataList;

public class LargeInfo {

    public final ObservableField<Boolean> isFoldState = new ObservableField<Boolean>();

    private ContentsMainCategoryDataList.GdlcData gdlcData;

    LargeInfo(boolean isFold, ContentsMainCategoryDataList.GdlcData gdlcData) {
        this.isFoldState.set(isFold);
        this.gdlcData = gdlcData;
    }

    public ContentsMainCategoryDataList.GdlcData getGdlcData() {
        return gdlcData;
    }
}
