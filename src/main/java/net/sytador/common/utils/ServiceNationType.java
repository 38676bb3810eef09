/*
 * Enumerates the supported service nations and resolves them from codes and URL hosts, falling
 * back to SG or to the stored nation. The containsTargetNation overloads compare against the
 * nation stored in DefaultDataManager.
 */
package net.sytador.common.utils;

import android.content.Context;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.utils.UriChecker;

public enum ServiceNationType {
    SG,
    ID,
    MY,
    US,
    QB;

    /**
     * Exact, case-sensitive match on the constant name; null or unknown input returns SG, so "sg"
     * gives SG and "MY" gives MY.
     */
    public static ServiceNationType get(String value) {
        ServiceNationType selectedNationType = SG;

        if (SG.toString().equals(value)) {
            selectedNationType = SG;
        } else if (ID.toString().equals(value)) {
            selectedNationType = ID;
        } else if (MY.toString().equals(value)) {
            selectedNationType = MY;
        } else if (US.toString().equals(value)) {
            selectedNationType = US;
        } else if (QB.toString().equals(value)) {
            selectedNationType = QB;
        }
        return selectedNationType;
    }

    /**
     * A URL with no host or an unlisted host resolves to the stored nation rather than failing.
     */
    public static ServiceNationType getTargetNation(Context context, String url) {
        UriChecker uriChecker = new UriChecker(url);
        if (!uriChecker.hasHost()) {
            return DefaultDataManager.getInstance(context).getServiceNationType(context);
        }

        if (uriChecker.hasTargetHost("shop-sg.example")) {
            return SG;
        } else if (uriChecker.hasTargetHost("shop-id.example")) {
            return ID;
        } else if (uriChecker.hasTargetHost("shop-my.example")) {
            return MY;
        } else if (uriChecker.hasTargetHost("shop-us.example")) {
            return US;
        } else if (uriChecker.hasTargetHost("cube-shop.example")) {
            return QB;
        } else {
            return DefaultDataManager.getInstance(context).getServiceNationType(context);
        }
    }

    /**
     * True when the stored nation equals any argument; no arguments gives false.
     */
    public static boolean containsTargetNation(ServiceNationType... types) {
        ServiceNationType currentNationType = DefaultDataManager.getInstance(CommApplication.sAppContext).getServiceNationType();

        boolean isEqualNationType = false;
        for (ServiceNationType type : types) {
            if (type == currentNationType) {
                isEqualNationType = true;
            }
        }

        return isEqualNationType;
    }

    /**
     * A host-less or unlisted URL resolves to the stored nation in getTargetNation, so it returns
     * true here.
     */
    public static boolean containsTargetNation(String url) {
        ServiceNationType currentNationType = DefaultDataManager.getInstance(CommApplication.sAppContext).getServiceNationType();
        ServiceNationType targetNationType = getTargetNation(CommApplication.sAppContext, url);
        return (targetNationType == currentNationType) ? true : false;
    }

    /**
     * The result depends only on the package name: true for exactly one package and false for all
     * others; targetNation is not read.
     */
    public static boolean canChangeNation(Context context, String targetNation) {
        if (context.getPackageName().equals("net.sytador.shopping4pad.sg")) {
            return true;
        } else if (context.getPackageName().equals("xyz.quube.shopping.tablet")) {
           return false;
        } else {
           return false;
        }
    }
}
