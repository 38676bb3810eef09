/*
 * Orders ship-to entries for display. An entry titled "all" in any case comes first, then the
 * entry whose nation code matches the code given to the constructor. The rest are sorted by title
 * when the web language code is "en" and by nation code otherwise. An entry lacking the sort key
 * goes after one that has it.
 */
package net.sytador.common.utils

import android.text.TextUtils

import net.sytador.common.jsonentity.SideMenuDataList

/**
 * ship-to sort Comparator 클래스.
 *
 */
class ShipToComparator(private val selectedShipTo: String) : Comparator<SideMenuDataList.SecondDepthData> {

    override fun compare(o1: SideMenuDataList.SecondDepthData?, o2: SideMenuDataList.SecondDepthData?): Int {

        // Read on every comparison, so a language change takes effect on the next sort.
        val langCode = LanguageDataHelper.getInstance().langCodeForWeb

        if ("all".equals(o1?.title, true)) {
            return -1
        }

        if ("all".equals(o2?.title, true)) {
            return 1
        }

        if (selectedShipTo.equals(o1?.nationCode, true)) {
            return -1
        }
        if (selectedShipTo.equals(o2?.nationCode, true)) {
            return 1
        }

        return if (!TextUtils.isEmpty(langCode) && langCode.equals("en", true)) {
            if (o1?.title != null && o2?.title != null) {
                // Case-sensitive, so "Zambia" sorts before "albania" because uppercase letters
                // come first.
                if (o1.title!!.compareTo(o2.title!!, false) > 0){
                    1
                } else if(o1.title!!.compareTo(o2.title!!, false) < 0){
                    -1
                } else{
                    0
                }
            } else {
                if (o2?.title != null) -1
                else 1
            }
        } else {
            if (o1?.nationCode != null && o2?.nationCode != null) {
                if (o1.nationCode!!.compareTo(o2.nationCode!!, false) > 0){
                    1
                } else if(o1.nationCode!!.compareTo(o2.nationCode!!, false) < 0){
                    -1
                } else{
                    0
                }
            } else {
                if (o2?.nationCode != null) -1
                else 1
            }
        }

    }

}
