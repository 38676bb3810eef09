/*
 * Remembers an item position for each section slot number in a static map shared by all callers
 * until clearPositionMap; -1 means nothing is stored. getBestPosition converts a stored best
 * seller or best value position between landscape and portrait by scaling with the count for each
 * orientation.
 */
package net.sytador.common.shopping.categorymap;

import java.util.HashMap;

public class GroupPositionController {

    private static final int BESTSELLER_PORTRAIT_COUNT = 8;
    private static final int BESTSELLER_LAND_COUNT = 10;
    private static final int BESTVALUE_PORTRAIT_COUNT = 4;
    private static final int BESTVALUE_LAND_COUNT = 5;

    private static HashMap<Integer, Integer> positionMap = new HashMap<Integer, Integer>();

    public static void setPosition(int sectionPosition, int itemPosition) {
        positionMap.put(sectionPosition, itemPosition);
    }

    public static int getPosition(int sectionPosition) {
        return positionMap.get(sectionPosition) != null ? positionMap.get(sectionPosition) : -1;
    }

    public static int getBestPosition(int sectionPosition, boolean isPortrait) {
        if (positionMap.get(sectionPosition) != null) {
            // Any section other than BEST_SELLER is converted with the best value counts.
            if (sectionPosition == GroupCategoryMenuAdapterMap.BEST_SELLER) {
                return portingBestsellerPosition(positionMap.get(sectionPosition), isPortrait);
            } else {
                return portingBestValuePosition(positionMap.get(sectionPosition), isPortrait);
            }
        } else {
            return -1;
        }
    }

    public static boolean canGetPosition(int sectionPosition) {
        return getPosition(sectionPosition) != -1;
    }

    public static void clearPositionMap() {
        positionMap.clear();
    }

    public static int portingBestsellerPosition(Integer position, boolean isPortrait) {
        if (isPortrait) { // land to portrait
            // Adds one after scaling, then divides, rounding down. Landscape 4 gives (40 + 1) / 8
            // = 5, and portrait 5 going back gives (40 + 1) / 10 = 4.
            return (position * BESTSELLER_LAND_COUNT + 1) / BESTSELLER_PORTRAIT_COUNT;
        } else { // portrait to land
            return (position * BESTSELLER_PORTRAIT_COUNT + 1) / BESTSELLER_LAND_COUNT;
        }
    }

    public static int portingBestValuePosition(Integer position, boolean isPortrait) {
        if (isPortrait) { // land to portrait
            int scaledPosition = position * BESTVALUE_LAND_COUNT + 1;
            // When the scaled value divides evenly, one is taken off: landscape 3 gives 16, and 16
            // / 4 - 1 = 3, while landscape 2 gives 11 / 4 = 2.
            if (scaledPosition % BESTVALUE_PORTRAIT_COUNT == 0) {
                return (scaledPosition / BESTVALUE_PORTRAIT_COUNT) - 1;
            } else {
                return scaledPosition / BESTVALUE_PORTRAIT_COUNT;
            }
        } else { // portrait to land
            int scaledPosition = position * BESTVALUE_PORTRAIT_COUNT + 1;
            // Portrait 1 gives 5, which divides by 5, so 5 / 5 - 1 = 0; portrait 2 gives 9 / 5 =
            // 1.
            if (scaledPosition % BESTVALUE_LAND_COUNT == 0) {
                return (scaledPosition / BESTVALUE_LAND_COUNT) - 1;
            } else {
                return scaledPosition / BESTVALUE_LAND_COUNT;
            }
        }
    }

}
