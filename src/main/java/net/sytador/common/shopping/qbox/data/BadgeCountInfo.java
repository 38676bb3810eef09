package net.sytador.common.shopping.qbox.data;

import android.text.TextUtils;

import net.sytador.common.utils.QMathUtils;

/**
 * Badge counts of the Qbox menu rows, from a comma-separated list such as "2,0,1,5,0,0,0,0". A row
 * reads its count by slot index; slot 3 is today's view.
 */
public class BadgeCountInfo {
    private static final String SEPARATOR = ",";

    private int[] mCounts = new int[0];

    public void setBadgeCountInfo(String badgeCounts) {
        if (TextUtils.isEmpty(badgeCounts)) {
            mCounts = new int[0];
            return;
        }

        String[] countArray = badgeCounts.split(SEPARATOR);
        mCounts = new int[countArray.length];
        for (int i = 0; i < countArray.length; i++) {
            // A value that is not a number counts as no badge.
            mCounts[i] = Math.max(QMathUtils.parseInt(countArray[i].trim()), 0);
        }
    }

    /**
     * Count in slot index; 0 for a row without a badge slot (index -1) or a slot not sent.
     */
    public int getBadgeCount(int index) {
        if (index < 0 || index >= mCounts.length) {
            return 0;
        }
        return mCounts[index];
    }
}
