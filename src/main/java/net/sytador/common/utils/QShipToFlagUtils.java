/*
 * Chooses how a ShippingPriceTag is initialized for a listed item, based on the destination nation
 * and the active service nation. The destination comes from AppUtils.getFirstShipToNation, with
 * "ALL" replaced by the system locale's country. Under SG service, only an SG destination gets a
 * fee-bearing tag (the Qprime variant for Qprime items). Other destinations get a fee-less tag,
 * split into domestic or abroad. Under US service the fee-less domestic or abroad tag is used for
 * every destination. Otherwise the fee-bearing tag is used regardless of destination.
 */
package net.sytador.common.utils;

import android.content.Context;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.views.ShippingPriceTag;

public class QShipToFlagUtils {

    /**
     * Uses the stored first ship-to nation as the destination and delegates to the four-argument
     * overload.
     */
    public static void setShipToFlag(Context context, ShippingPriceTag shippingPriceTag, SytadorSearchAPIResult itemData) {
        String shipToNationCode = AppUtils.getFirstShipToNation(context);
        // A stored "ALL" is replaced by the device locale's country so the comparisons below have
        // one concrete code.
        if ("ALL".equalsIgnoreCase(shipToNationCode)) {
            shipToNationCode = AppUtils.getSystemLocale().getCountry();
        }
        setShipToFlag(context, shippingPriceTag, itemData, shipToNationCode);
    }

    /**
     * shipToNationCode must not be null under SG or US service, because equalsIgnoreCase is called
     * on it whenever the destination is not SG.
     */
    public static void setShipToFlag(Context context, ShippingPriceTag shippingPriceTag, SytadorSearchAPIResult itemData, String shipToNationCode) {
        // SG is tested before US, so if both are target nations the SG rules apply.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            if ("SG".equalsIgnoreCase(shipToNationCode)) {
                if (itemData.isQprime()) {
                    shippingPriceTag.initTagWithTypeQprime(itemData.getDeliveryFlag(), itemData.getDeleveryFee(), itemData.getGdType(), true);
                } else {
                    shippingPriceTag.initTagWithType(itemData.getDeliveryFlag(), itemData.getDeleveryFee(), itemData.getGdType());
                }
            } else {
                // Domestic means the destination equals the item's ship-from code, ignoring case;
                // the tag also receives hasShipToTarget for the same destination.
                if (shipToNationCode.equalsIgnoreCase(itemData.getShipFromNationCode())) {//국내배송
                    shippingPriceTag.initTagWithTypeInternalWithoutPrice(itemData.isQprime(), itemData.hasShipToTarget(shipToNationCode), itemData.getDeliveryFlag(), itemData.getGdType());
                } else {//해외배송
                    shippingPriceTag.initTagWithTypeAbroadWithoutPrice(itemData.isQprime(), itemData.hasShipToTarget(shipToNationCode), itemData.getDeliveryFlag(), itemData.getGdType());
                }
            }
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            if (shipToNationCode.equalsIgnoreCase(itemData.getShipFromNationCode())) {//국내배송
                shippingPriceTag.initTagWithTypeInternalWithoutPrice(itemData.isQprime(), itemData.hasShipToTarget(shipToNationCode), itemData.getDeliveryFlag(), itemData.getGdType());
            } else {//해외배송
                shippingPriceTag.initTagWithTypeAbroadWithoutPrice(itemData.isQprime(), itemData.hasShipToTarget(shipToNationCode), itemData.getDeliveryFlag(), itemData.getGdType());
            }
        } else {
            if (itemData.isQprime()) {
                shippingPriceTag.initTagWithTypeQprime(itemData.getDeliveryFlag(), itemData.getDeleveryFee(), itemData.getGdType(), true);
            } else {
                shippingPriceTag.initTagWithType(itemData.getDeliveryFlag(), itemData.getDeleveryFee(), itemData.getGdType());
            }
        }
    }


    /**
     * Same branching as the SytadorSearchAPIResult overload, written out again for this item type;
     * changes must be made in both.
     */
    public static void setShipToFlag(Context context, ShippingPriceTag shippingPriceTag, MobileAppDealItem mobileAppDealItem) {
        // Resolves the destination inline instead of delegating, since the four-argument method
        // accepts only SytadorSearchAPIResult; the fee here comes from getDeliveryFee.
        String shipToNationCode = AppUtils.getFirstShipToNation(context);
        if ("ALL".equalsIgnoreCase(shipToNationCode)) {
            shipToNationCode = AppUtils.getSystemLocale().getCountry();
        }

        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            if ("SG".equalsIgnoreCase(shipToNationCode)) {
                if (mobileAppDealItem.isQprime()) {
                    shippingPriceTag.initTagWithTypeQprime(mobileAppDealItem.getDeliveryFlag(), mobileAppDealItem.getDeliveryFee(), mobileAppDealItem.getGdType(), true);
                } else {
                    shippingPriceTag.initTagWithType(mobileAppDealItem.getDeliveryFlag(), mobileAppDealItem.getDeliveryFee(), mobileAppDealItem.getGdType());
                }
            } else {
                if (shipToNationCode.equalsIgnoreCase(mobileAppDealItem.getShipFromNationCode())) {//국내배송
                    shippingPriceTag.initTagWithTypeInternalWithoutPrice(mobileAppDealItem.isQprime(), mobileAppDealItem.hasShipToTarget(shipToNationCode), mobileAppDealItem.getDeliveryFlag(), mobileAppDealItem.getGdType());
                } else {//해외배송
                    shippingPriceTag.initTagWithTypeAbroadWithoutPrice(mobileAppDealItem.isQprime(), mobileAppDealItem.hasShipToTarget(shipToNationCode), mobileAppDealItem.getDeliveryFlag(), mobileAppDealItem.getGdType());
                }
            }
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            if (shipToNationCode.equalsIgnoreCase(mobileAppDealItem.getShipFromNationCode())) { //국내배송
                shippingPriceTag.initTagWithTypeInternalWithoutPrice(mobileAppDealItem.isQprime(), mobileAppDealItem.hasShipToTarget(shipToNationCode), mobileAppDealItem.getDeliveryFlag(), mobileAppDealItem.getGdType());
            } else { //해외배송
                shippingPriceTag.initTagWithTypeAbroadWithoutPrice(mobileAppDealItem.isQprime(), mobileAppDealItem.hasShipToTarget(shipToNationCode), mobileAppDealItem.getDeliveryFlag(), mobileAppDealItem.getGdType());
            }
        } else {
            if (mobileAppDealItem.isQprime()) {
                shippingPriceTag.initTagWithTypeQprime(mobileAppDealItem.getDeliveryFlag(), mobileAppDealItem.getDeliveryFee(), mobileAppDealItem.getGdType(), true);
            } else {
                shippingPriceTag.initTagWithType(mobileAppDealItem.getDeliveryFlag(), mobileAppDealItem.getDeliveryFee(), mobileAppDealItem.getGdType());
            }
        }
    }
}
