/*
 * Encodes and decodes a search delivery-filter string. The string starts with a run of 13 or 14
 * flag characters. After that come pipe-separated slots: the nation or the site's domestic name,
 * then "quick" when the quality filter is on, then "PD GB TD" when the deal filter is on.
 * getFilterDelivery builds the string from booleans through small private helpers. The is* readers
 * recover each flag either by character position or by a case-insensitive pattern search, so the
 * builder and the readers must agree on positions. Each getFilterDeliveryChange* method decodes
 * every flag of an existing string, inverts exactly one of them and rebuilds the string.
 */
package net.sytador.common.utils;

import android.text.TextUtils;

import net.sytador.common.AppInitializer;

public class FilterDeliveryUtil {

    /**
     * Puts a nation into the slot after the first pipe and keeps everything else. "south korea" in
     * any case becomes "Korea", and "all" becomes an empty slot. nation must not be null, because
     * equalsIgnoreCase is called on it. An empty delivery with an empty resulting nation yields
     * "".
     */
    public static String getFilterDeliveryAddNation(String nation, String delivery) {
        String tempNation = nation;
        if (nation.equalsIgnoreCase("south korea")) {
            tempNation = "Korea";
        } else if (nation.equalsIgnoreCase("all")) {
            tempNation = "";
        }

        String deliveryValue = "";

        if (!TextUtils.isEmpty(delivery)) {
            int firstSep = delivery.indexOf("|");
            //첫번째 | 때문에 +1 해줌.
            int lastSep = delivery.indexOf("|", firstSep + 1);
            String nationDelivery;
            //|가 2개 있는 형식체크 이미 setting 되었으면 domestic 값한이 개별 처리
            if (firstSep >= 0) {
                // Keeps the text up to and including the first pipe and appends the nation where
                // the old slot was.
                nationDelivery = delivery.substring(0, firstSep + 1) + tempNation;
            } else {
                nationDelivery = delivery;
            }

            if (lastSep >= 0) {
                // Reattaches everything from the second pipe on, so only the old nation is
                // replaced. For example, "NNNNNANNNNANN|Japan|quick||||" with "south korea" gives
                // firstSep 13 and lastSep 19, and returns "NNNNNANNNNANN|Korea|quick||||".
                deliveryValue = nationDelivery + delivery.substring(lastSep, delivery.length());
            } else {
                // A delivery with no pipe at all gets a new slot appended: "NNNNNANNNNANN" becomes
                // "NNNNNANNNNANN|Korea".
                deliveryValue = nationDelivery + "|" + tempNation;
            }
        } else if (!TextUtils.isEmpty(tempNation)) {
            // With no delivery yet, starts from the flag block that getFilterDelivery writes when
            // every input is false. The nation slot and five more pipes follow, which is the same
            // six-pipe tail the builder produces.
            deliveryValue = "NNNNNANNNNANN|" + tempNation + "|||||";
        }

        return deliveryValue;
    }

    /**
     * Rebuilds delivery with the Qx flag at index 10 inverted; every other flag and the nation
     * slot are read back unchanged. The sibling Change methods below follow the same decode,
     * invert one, rebuild steps. An empty delivery decodes to all flags off, so toggling it turns
     * on only that one flag. A null delivery throws in isFree.
     */
    public static String getFilterDeliveryChangeQx(String delivery) {
        return getFilterDelivery(isFree(delivery), isStorePickUp(delivery), isDomestic(delivery),
                isQuality(delivery), isBargainItem(delivery), isTicket(delivery), !isQxDelivery(delivery),
                isDeal(delivery), getDeliveryNation(delivery),
                isQprime(delivery), isEticketOrStorePickUp(delivery));
    }

    /**
     * Same rebuild, with the Qprime flag at index 12 inverted.
     */
    public static String getFilterDeliveryChangeQprime(String delivery) {
        return getFilterDelivery(isFree(delivery), isStorePickUp(delivery), isDomestic(delivery),
                isQuality(delivery), isBargainItem(delivery), isTicket(delivery), isQxDelivery(delivery),
                isDeal(delivery), getDeliveryNation(delivery),
                !isQprime(delivery), isEticketOrStorePickUp(delivery));
    }

    /**
     * Inverts the quality slot, adding or removing "quick" after the second pipe.
     */
    public static String getFilterDeliveryChangeQs(String delivery) {
        return getFilterDelivery(isFree(delivery), isStorePickUp(delivery), isDomestic(delivery),
                !isQuality(delivery), isBargainItem(delivery), isTicket(delivery), isQxDelivery(delivery),
                isDeal(delivery), getDeliveryNation(delivery),
                isQprime(delivery), isEticketOrStorePickUp(delivery));
    }

    /**
     * Inverts the store pick-up flag at index 7.
     */
    public static String getFilterDeliveryChangeStorePickUp(String delivery) {
        return getFilterDelivery(isFree(delivery), !isStorePickUp(delivery), isDomestic(delivery),
                isQuality(delivery), isBargainItem(delivery), isTicket(delivery), isQxDelivery(delivery),
                isDeal(delivery), getDeliveryNation(delivery),
                isQprime(delivery), isEticketOrStorePickUp(delivery));
    }

    /**
     * Inverts index 13. Turning it off drops that character, so the flag block shrinks from 14 to
     * 13 characters.
     */
    public static String getFilterDeliveryChangeEticketOrStorePickUp(String delivery) {
        return getFilterDelivery(isFree(delivery), isStorePickUp(delivery), isDomestic(delivery),
                isQuality(delivery), isBargainItem(delivery), isTicket(delivery), isQxDelivery(delivery),
                isDeal(delivery), getDeliveryNation(delivery),
                isQprime(delivery), !isEticketOrStorePickUp(delivery));
    }

    /**
     * Inverts the deal slot, adding or removing "PD GB TD" after the third pipe.
     */
    public static String getFilterDeliveryChangeDeal(String delivery) {
        return getFilterDelivery(isFree(delivery), isStorePickUp(delivery), isDomestic(delivery),
                isQuality(delivery), isBargainItem(delivery), isTicket(delivery), isQxDelivery(delivery),
                !isDeal(delivery), getDeliveryNation(delivery),
                isQprime(delivery), isEticketOrStorePickUp(delivery));
    }

    /**
     * Switches the first five characters between "YNNNN" and "NNNNN".
     */
    public static String getFilterDeliveryChangeFree(String delivery) {
        return getFilterDelivery(!isFree(delivery), isStorePickUp(delivery), isDomestic(delivery),
                isQuality(delivery), isBargainItem(delivery), isTicket(delivery), isQxDelivery(delivery),
                isDeal(delivery), getDeliveryNation(delivery),
                isQprime(delivery), isEticketOrStorePickUp(delivery));
    }


    /**
     * Inverts the e-ticket flag at index 11, the one isTicket reads.
     */
    public static String getFilterDeliveryChangeEticket(String delivery) {
        return getFilterDelivery(isFree(delivery), isStorePickUp(delivery), isDomestic(delivery),
                isQuality(delivery), isBargainItem(delivery), !isTicket(delivery), isQxDelivery(delivery),
                isDeal(delivery), getDeliveryNation(delivery),
                isQprime(delivery), isEticketOrStorePickUp(delivery));
    }

    /**
     * Equals getFilterDelivery with every flag false and an empty nation, which gives
     * "NNNNNANNNNANN||||||".
     */
    public static String getDefaultFilterDelivery() {
        String freeDelivery = getFreeFilter(false);
        String shippingCountry = getShippingText();
        String storePickUpFilter = getStorePickUpFilter(false);
        String bargainItem = getBargainItem(false);

        String qxDelivery = getQxDeliveryFilter(false);
        String eticketFilter = getEticketFilter(false);
        String qprime = getQprimeFilter(false);
        String eticketOrStorePickup = getEticketOrStorePickUpFilter(false);

        String domestic = getDomesticFilter(false, "");
        String quality = getQualityFilter(false);
        String basis = getBasisType(false);

        return freeDelivery + shippingCountry + storePickUpFilter + bargainItem
                + qxDelivery + eticketFilter + qprime + eticketOrStorePickup + "|" + domestic + "|" + quality + "|" + basis + "|||";
    }

    /**
     * Character positions: 0-4 free, 5-6 the constant "AN", 7 store pick-up, 8-9 bargain (flag at
     * 9), 10 Qx, 11 e-ticket, 12 Qprime, and 13 e-ticket-or-pick-up only when that flag is on. The
     * domestic/nation, quality and deal slots follow. The is* readers hard-code these indexes, so
     * changing a helper's width or the order of concatenation shifts every later flag. nation must
     * not be null.
     */
    public static String getFilterDelivery(boolean free, boolean storePickUp, boolean domestic,
                                           boolean quality, boolean bargainItem, boolean eticket,
                                           boolean qxDelivery, boolean deal, String nation,
                                           boolean qprime, boolean eticketOrStorePickUp) {
        String freeDelivery = getFreeFilter(free);
        String shippingCountry = getShippingText();
        String storePickUpFilter = getStorePickUpFilter(storePickUp);
        String bargainItemFilter = getBargainItem(bargainItem);

        String qxDeliveryFilter = getQxDeliveryFilter(qxDelivery);
        String eticketFilter = getEticketFilter(eticket);
        String qprimeFilter = getQprimeFilter(qprime);
        String eticketOrStorePickUpFilter = getEticketOrStorePickUpFilter(eticketOrStorePickUp);

        String domesticFilter = getDomesticFilter(domestic, nation);
        String qualityFilter = getQualityFilter(quality);
        String basisFilter = getBasisType(deal);

        return freeDelivery + shippingCountry + storePickUpFilter + bargainItemFilter
                + qxDeliveryFilter + eticketFilter + qprimeFilter + eticketOrStorePickUpFilter
                + "|" + domesticFilter + "|" + qualityFilter + "|" + basisFilter + "|||";
    }

    private static String getFreeFilter(boolean free) {
        // Always five characters wide, so the later positions never move.
        return (free) ? "YNNNN" : "NNNNN";
    }

    private static String getShippingText() {
        // The fixed "AN" occupies indexes 5-6; getGlobalYN reads index 5.
        return "AN";
    }

    private static String getStorePickUpFilter(boolean storePickUp) {
        return storePickUp ? "Y" : "N";
    }

    private static String getBargainItem(boolean bargainItem) {
        // Two characters wide; the flag is the second one, at index 9.
        return (bargainItem) ? "NY" : "NN";
    }

    private static String getQxDeliveryFilter(boolean qxDelivery) {
        // Off is written as "A" rather than "N"; isQxDelivery treats anything but "Y" as off.
        return qxDelivery ? "Y" : "A";
    }

    private static String getEticketFilter(boolean eticket) {
        return (eticket) ? "Y" : "N";
    }

    private static String getQprimeFilter(boolean qprime) {
        return qprime ? "Y" : "N";
    }

    private static String getEticketOrStorePickUpFilter(boolean eticketOrStorePickUp) {
        // Writes nothing when off. The first pipe then sits at index 13, and
        // isEticketOrStorePickUp still reads false.
        return eticketOrStorePickUp ? "Y" : "";
    }

    private static String getDomesticFilter(boolean domestic, String nation) {
        String tempSiteNation = nation;
        if (nation.equalsIgnoreCase("all")) {
            tempSiteNation = "";
        }
        // When domestic is on, the site's domestic name replaces the nation, so a later
        // getDeliveryNation returns that name.
        return (domestic) ? getDomesticName() : tempSiteNation;
    }

    private static String getQualityFilter(boolean quality) {
        return quality ? "quick" : "";
    }

    /**
     * Yields "PD GB TD" when on and "" when off; the trim and the emptiness check leave both
     * results unchanged.
     */
    private static String getBasisType(boolean basisType) {
        StringBuilder sb = new StringBuilder();

        if (basisType)
            sb.append("PD GB TD");

        String type = sb.toString().trim();

        if (TextUtils.isEmpty(type))
            return "";

        return type;
    }

    /**
     * Maps the contents site code to the name used in the nation slot. sg, jp, my, id, hk and cn
     * have names, while us and any other code give "". An empty name makes isDomestic false.
     */
    public static String getDomesticName() {
        String serviceNation = "";

        if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("sg"))
            serviceNation = "Singapore";
        else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("jp"))
            serviceNation = "Japan";
        else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("my"))
            serviceNation = "Malaysia";
        else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("id"))
            serviceNation = "Indonesia";
        else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("hk"))
            serviceNation = "HongKong";
        else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("cn"))
            serviceNation = "China";
        else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("us"))
            serviceNation = "";

        return serviceNation;
    }

    /**
     * ----------------------------------------------------
     * search filter check
     * ----------------------------------------------------
     */
    public static boolean isDeal(String delivery) {
        // True when "PD GB TD" appears anywhere in delivery, ignoring case.
        return isFilterChecked(delivery, "PD GB TD");
    }

    /**
     * Case-insensitive search for filter anywhere in delivery using String.matches. An empty
     * filter gives false, and a null delivery throws.
     */
    private static boolean isFilterChecked(String delivery, String filter) {
        return !TextUtils.isEmpty(filter) && delivery.matches("(?i).*" + filter + ".*");
    }

    /**
     * Searches the whole string, not only indexes 0-4.
     */
    public static boolean isFree(String delivery) {
        return isFilterChecked(delivery, "YNNNN");
    }

    /**
     * False for an empty delivery, and whenever getDomesticName is empty, as for site code us.
     */
    public static boolean isDomestic(String delivery) {
        return !TextUtils.isEmpty(delivery) && isFilterChecked(delivery, getDomesticName());
    }

    /**
     * Index 9 is the second bargain character; strings shorter than 10 read as off.
     */
    public static boolean isBargainItem(String delivery) {
        if (TextUtils.isEmpty(delivery) || delivery.length() < 10) {
            return false;
        }
        return "Y".equalsIgnoreCase(delivery.substring(9, 10));
    }

    public static boolean isQuality(String delivery) {
        return isFilterChecked(delivery, "quick");
    }

    /**
     * Index 10; "A", or anything other than "Y", reads as off.
     */
    public static boolean isQxDelivery(String delivery) {
        if (TextUtils.isEmpty(delivery) || delivery.length() < 11) {
            return false;
        }
        return "Y".equalsIgnoreCase(delivery.substring(10, 11));
    }

    /**
     * Index 11, the e-ticket flag written by getEticketFilter.
     */
    public static boolean isTicket(String delivery) {
        if (TextUtils.isEmpty(delivery) || delivery.length() < 12) {
            return false;
        }
        return "Y".equalsIgnoreCase(delivery.substring(11, 12));
    }

    /**
     * Index 12, written by getQprimeFilter.
     */
    public static boolean isQprime(String delivery) {
        if (TextUtils.isEmpty(delivery) || delivery.length() < 13) {
            return false;
        }
        return "Y".equalsIgnoreCase(delivery.substring(12, 13));
    }

    /**
     * Index 13 holds a flag only when that flag was on. Otherwise that position holds the first
     * pipe and reads as false.
     */
    public static boolean isEticketOrStorePickUp(String delivery) {
        if (TextUtils.isEmpty(delivery) || delivery.length() < 14) {
            return false;
        }
        return "Y".equalsIgnoreCase(delivery.substring(13, 14));
    }

    /**
     * Returns the text between the first and second pipe, or up to the end when there is only one
     * pipe. "NNNNNANNNNANN|Japan|quick||||" gives "Japan"; an empty string or one with no pipe
     * gives "".
     */
    public static String getDeliveryNation(String delivery) {
        if (TextUtils.isEmpty(delivery)) {
            return "";
        }
        String deliveryNation = "";
        int firstSep = delivery.indexOf("|");
        //|가 2개 있는 형식체크 이미 setting 되었으면 domestic 값한이 개별 처리
        if (firstSep >= 0) {
            int lastSep = delivery.indexOf("|", firstSep + 1);
            if (lastSep < 0) {
                lastSep = delivery.length();
            }

            //첫번째 | 때문에 +1 해줌.
            int siteNationStartIndex = firstSep + 1;
            deliveryNation = delivery.substring(siteNationStartIndex, lastSep);
        }
        return deliveryNation;
    }

    public static boolean isStorePickUp(String delivery) {
        if (TextUtils.isEmpty(delivery) || delivery.length() < 8) {
            return false;
        }
        return "Y".equalsIgnoreCase(delivery.substring(7, 8));
    }

    /**
     * Needs a non-null delivery of at least 8 characters. Returns the character at index 5 when it
     * is A, N or Y in any case, and "" otherwise. Strings from getFilterDelivery always have "A"
     * there.
     */
    public static String getGlobalYN(String delivery) {
        if (delivery.length() >= 8) {
            // the character at index 5 holds the global flag
            String globalFlag = delivery.substring(5, 6);
            if ("A".equalsIgnoreCase(globalFlag) || "N".equalsIgnoreCase(globalFlag) || "Y".equalsIgnoreCase(globalFlag)) {
                return globalFlag;
            }
        }
        return "";
    }

}
