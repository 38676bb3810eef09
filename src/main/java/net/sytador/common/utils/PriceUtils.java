/*
 * Turns raw prices into display strings for the active currency and works out sell and retail
 * prices for deal items and search results, converting them by a stored exchange rate. Most
 * calculations read the currency code from AppInitializer.sApplicationInfo and the exchange rate
 * from PreferenceManager; changeCurrencyInfo is the one method here that writes both. A rate of 1
 * or 0 means no conversion in the calculate methods, while getExchangePrice always multiplies.
 * Each converted amount goes through priceCuttingCurrency: prices round up and discounts round
 * down. getDisplayPrice picks the base or the sale figure for the normal-goods paths, and
 * getCurrencyPrice formats the result with its own separators and the app's currency symbol.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;

public class PriceUtils {

    public static String getCurrencyPrice(Context context, String price) {
        if (TextUtils.isEmpty(price))
            return price;

        // Only the ID nation keeps ".00". Every other nation strips each ".00" not followed by a digit, so "1,000.00"
        // becomes "1,000". Empty or null input is returned unchanged, and non-numeric input throws
        // NumberFormatException.
        if (DefaultDataManager.getInstance(context).getServiceNationType(context) == ServiceNationType.ID)
            return getCurrencyPrice(context, Double.parseDouble(price), false);
        else
            return getCurrencyPrice(context, Double.parseDouble(price), false).replaceAll("\\.00(?!\\d)", "");
    }

    /**
     * Shortcut for the non-QCO currency; unlike the String overload it never strips ".00".
     */
    public static String getCurrencyPrice(Context context, double price) {
        return getCurrencyPrice(context, price, false);
    }

    /**
     * Formats with the QCO currency code and symbol from sApplicationInfo instead of the regular
     * ones.
     */
    public static String getCurrencyQCOPrice(Context context, double price) {
        return getCurrencyPrice(context, price, true);
    }

    /**
     * Each case builds a locale or default formatter and swaps in symbols whose currency sign is
     * empty. The locale sign therefore drops out, and the app's currency string is prepended or
     * appended by hand instead.
     */
    public static String getCurrencyPrice(Context context, double price, boolean isQco) {
        String result = "";
        NumberFormat nf;
        DecimalFormat dfs;

        // Shared by most cases: comma grouping and dot decimal, whatever the device locale. EUR,
        // RUB and VND build their own symbols instead.
        DecimalFormatSymbols dfsGroup = new DecimalFormatSymbols();
        dfsGroup.setCurrencySymbol("");
        dfsGroup.setGroupingSeparator(',');
        dfsGroup.setDecimalSeparator('.');

        String currencyCode;
        String currency;

        if (isQco) {
            currencyCode = AppInitializer.sApplicationInfo.getQCOCurrencyCode();
            currency = AppInitializer.sApplicationInfo.getQCOCurrency();
        } else {
            currencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
            currency = AppInitializer.sApplicationInfo.getCurrency();
        }

        // A null code makes the String switch throw NullPointerException. An unknown code falls to
        // default.
        switch (currencyCode) {
            case "SGD":
                Locale loc = new Locale("en", "SG");
                nf = NumberFormat.getCurrencyInstance(loc);
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(dfsGroup);
                result = currency + nf.format(price);
                break;
            case "MYR":
                nf = NumberFormat.getCurrencyInstance(new Locale("ms", "MY"));
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(dfsGroup);
                String malayPrice = nf.format(price);
                // String.replace removes every ".00", so 1234.0 formats as "1,234.00" and shows as
                // "1,234" after the space-separated currency.
                if (!TextUtils.isEmpty(malayPrice) && malayPrice.contains(".00"))
                    malayPrice = malayPrice.replace(".00", "");
                result = currency + " " + malayPrice;
                break;
            case "USD":
                nf = NumberFormat.getCurrencyInstance(Locale.US);
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(dfsGroup);
                result = currency + nf.format(price);
                break;
            case "CNY":
                nf = NumberFormat.getCurrencyInstance(new Locale("zh", "CN"));
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(dfsGroup);
                // The zh_CN pattern keeps two decimals, so whole amounts lose ".00" and the symbol
                // goes after the number.
                result = nf.format(price).replace(".00", "") + currency;
                break;
            case "KRW":
                nf = NumberFormat.getCurrencyInstance(new Locale("ko", "KR"));
                // Zero fraction digits round to whole units with DecimalFormat's default half-even
                // rounding, so 1234.6 shows as "1,235".
                nf.setMaximumFractionDigits(0);
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(dfsGroup);
                result = nf.format(price) + currency;
                break;
            case "JPY":
                nf = NumberFormat.getCurrencyInstance(new Locale("ja", "JP"));
                nf.setMaximumFractionDigits(0);
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(dfsGroup);
                result = nf.format(price) + currency;
                break;
            case "HKD":
                nf = NumberFormat.getCurrencyInstance(new Locale("zh", "HK"));
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(dfsGroup);
                result = currency + nf.format(price);
                break;
            case "TWD":
                nf = NumberFormat.getCurrencyInstance(new Locale("zh", "TW"));
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(dfsGroup);
                result = nf.format(price).replace(".00", "");
                // When that check is true, a position of "A" puts the symbol after the number and
                // any other position puts it before. Otherwise the symbol always goes after.
                if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)) {
                    // TWD price position.
                    if ("A".equalsIgnoreCase(AppInitializer.sApplicationInfo.getCurrencyPosition())) {
                        result += currency;
                    } else {
                        result = currency + result;
                    }
                } else {
                    result += currency;
                }
                break;

            case "IDR":
                // Uses the default-locale pattern, but the symbols set below make the grouping a
                // dot. With no fraction digits the shared dot decimal never shows, so 1500000
                // shows as "1.500.000".
                nf = NumberFormat.getInstance();
                nf.setMaximumFractionDigits(0);
                dfsGroup.setGroupingSeparator('.');
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(dfsGroup);
                result = currency + nf.format(price);
                break;
            case "PHP":
                loc = new Locale("en", "PH");
                nf = NumberFormat.getCurrencyInstance(loc);
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(dfsGroup);
                result = currency + nf.format(price);
                break;
            case "VND":
                // Builds fresh symbols, not dfsGroup, so only grouping and currency sign are
                // overridden. The fraction is dropped, and the symbol is appended after a number
                // such as "1.500.000".
                nf = NumberFormat.getInstance();
                nf.setMaximumFractionDigits(0);
                DecimalFormatSymbols vnSymbols = new DecimalFormatSymbols();
                vnSymbols.setCurrencySymbol("");
                vnSymbols.setGroupingSeparator('.');
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(vnSymbols);
                result = nf.format(price) + currency;
                break;
            case "THB":
                loc = new Locale("th", "TH");
                nf = NumberFormat.getCurrencyInstance(loc);
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(dfsGroup);
                result = currency + nf.format(price);
                break;
            case "AUD":
                nf = NumberFormat.getCurrencyInstance(new Locale("en", "AU"));
                // Forces at least two decimals, so whole amounts keep ".00".
                nf.setMinimumFractionDigits(2);
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(dfsGroup);
                result = currency + nf.format(price);
                break;
            case "EUR":
                // Dot grouping and comma decimal, at least two decimals, with the default maximum
                // of three left in place. 1234.5 becomes "1.234,50" and 1234.567 becomes
                // "1.234,567".
                nf = NumberFormat.getInstance();
                nf.setMinimumFractionDigits(2);
                DecimalFormatSymbols euSymbols = new DecimalFormatSymbols();
                euSymbols.setCurrencySymbol("");
                euSymbols.setGroupingSeparator('.');
                euSymbols.setDecimalSeparator(',');
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(euSymbols);
                result = currency + nf.format(price);
                break;
            case "GBP":
                nf = NumberFormat.getCurrencyInstance(Locale.UK);
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(dfsGroup);
                result = currency + nf.format(price);
                break;
            case "RUB":
                // Space grouping and comma decimal, symbol after the number: 1234.5 becomes "1
                // 234,50".
                nf = NumberFormat.getInstance();
                nf.setMinimumFractionDigits(2);
                DecimalFormatSymbols ruSymbols = new DecimalFormatSymbols();
                ruSymbols.setCurrencySymbol("");
                ruSymbols.setGroupingSeparator(' ');
                ruSymbols.setDecimalSeparator(',');
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(ruSymbols);
                result = nf.format(price) + currency;
                break;
            case "INR":
                // Exactly two decimals, grouped in threes by the default pattern, so 1234.5
                // becomes "1,234.50".
                nf = NumberFormat.getInstance();
                nf.setMinimumFractionDigits(2);
                nf.setMaximumFractionDigits(2);
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(dfsGroup);
                result = currency + nf.format(price);
                break;

            case "QCO":
                nf = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
                dfs = (DecimalFormat) nf;
                dfs.setDecimalFormatSymbols(dfsGroup);
                result = currency + nf.format(price);
                break;
            default:
                // Unknown codes get the raw Double text, for example "1234.5", with no symbol.
                result = String.valueOf(price);
        }
        return result;
    }

    // MODE => 1:DOWN, 2:UP
    public static double priceCuttingCurrency(double price, String currencyType, int cuttingType) {
        double result;
        // Step of 100: 12345 becomes 12300 rounding down and 12400 rounding up, while 12305
        // becomes 12300 either way.
        if (currencyType.equals("IDR") || currencyType.equals("KRW") || currencyType.equals("VND")) {
            if (cuttingType == 1) {
                result = Math.round(price / 100 - 0.5) * 100;
            } else {
                result = Math.round(price / 100 + 0.4) * 100;
            }

        } else if (currencyType.equals("SGD") || currencyType.equals("MYR") || currencyType.equals("USD")
                || currencyType.equals("CNY") || currencyType.equals("HKD") || currencyType.equals("THB")
                || currencyType.equals("GBP") || currencyType.equals("RUB") || currencyType.equals("EUR")
                || currencyType.equals("AUD") || currencyType.equals("INR")) {
            // Step of 0.1: up turns 12.34 into 12.4. The division is done in float, so the double
            // result carries float precision, for example 12.4 reads as about 12.3999996.
            if (cuttingType == 1) {
                result = (float) Math.round(price * 10 - 0.5) / 10;
            } else {
                result = (float) Math.round(price * 10 + 0.4) / 10;
            }
        } else {
            // Step of 1 for any other code, QCO included: up turns 12.2 into 13 but keeps 12.05 at
            // 12.
            if (cuttingType == 1) {
                result = Math.round(price - 0.5);
            } else {
                result = Math.round(price + 0.4);
            }
        }

        return result;
    }

    /**
     * Returns the discount as a whole percentage, reporting anything under 10 as 0. 200 down to
     * 150 gives 25, and 200 down to 185 gives 8, which reports 0. A non-positive original price or
     * a price increase also gives 0.
     */
    public static int discountRateByNation(double beforeDiscountedPrice, double afterDiscountedPrice) {
        int discountRate = 0;
        try {
            if (beforeDiscountedPrice > 0) {
                discountRate = (int) Math.round((beforeDiscountedPrice - afterDiscountedPrice) / (beforeDiscountedPrice) * 100);
            }
            return discountRate < 10 ? 0 : discountRate;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 판매가 계산.. mobile app deal item, sytadorSearchapiResult 둘다 수정시 여기서만 수정하자
     *
     * @param goodsType timesale, dailydeal, normal
     */
    public static double calculateSellPrice(Context context, SytadorSearchAPIResult SytadorSearchAPIResult, GoodsType goodsType) {
        // Search results pass their blind time and winning-bid price and are checked for auction
        // status.
        return calculateSellPrice(context, goodsType, SytadorSearchAPIResult.getCalSellPrice(), SytadorSearchAPIResult.getCalDiscountPrice(), SytadorSearchAPIResult.getCalNormalDiscount(), SytadorSearchAPIResult.getFinalPrice(), SytadorSearchAPIResult.getRetailPrice(), SytadorSearchAPIResult.getSellPrice(), SytadorSearchAPIResult.getDiscountPrice(), SytadorSearchAPIResult.getTimeSaleDiscountPrice(), SytadorSearchAPIResult.getBlindTime(), SytadorSearchAPIResult.getSuccBidPossPrice(), isAuction(SytadorSearchAPIResult));
    }

    public static double calculateSellPrice(Context context, MobileAppDealItem mobileAppDealItem, GoodsType goodsType) {
        // Deal items pass zero blind time and bid price and false for isAuction, so they never
        // take the auction path.
        return calculateSellPrice(context, goodsType, mobileAppDealItem.getCalSellPrice(), mobileAppDealItem.getCalDiscountPrice(), mobileAppDealItem.getCalNormalDiscount(), mobileAppDealItem.getFinalPrice(), mobileAppDealItem.getRetailPrice(), mobileAppDealItem.getSellPrice(), mobileAppDealItem.getDiscountPrice(), mobileAppDealItem.getTimeSaledicountPrice(), 0, 0, false);
    }

    /**
     * Returns the converted sell price, or -1 for an auction whose blind time is negative. The
     * cal* strings take priority when calSellPrice is set. Otherwise a positive finalPrice is
     * kept, and only a zero, negative or NaN finalPrice is rebuilt from the per-goods-type fields.
     */
    private static double calculateSellPrice(Context context, GoodsType goodsType, String calSellPrice, String calDiscountPriceString, String calNormalDiscount, double finalPrice, double retailPrice, double sellPrice, double discountPrice, double timeSaledicountPrice, int blindTime, double succBidPossPrice, boolean isAuction) {
        String currencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
        double exchangeRate = Double.valueOf(PreferenceManager.getInstance(context).getCurrencyExchangeRate());

        // Only non-auction prices are converted here, rounding up. The auction branch converts
        // succBidPossPrice itself.
        if (exchangeRate != 1d && exchangeRate != 0 && !isAuction)
            finalPrice = PriceUtils.priceCuttingCurrency(finalPrice * exchangeRate, currencyCode, 2);

        // A parse failure or null discount string in this block is printed and swallowed, leaving
        // finalPrice as set above.
        if (!TextUtils.isEmpty(calSellPrice)) {
            try {
                // 판매가
                double calSellPriceValue = Double.parseDouble(calSellPrice);
                // 할인금액
                double calDiscountPriceValue = getTotalDiscountPrice(calDiscountPriceString, calNormalDiscount, exchangeRate, currencyCode);
                double calNormalDiscountPriceValue = Double.parseDouble(calNormalDiscount);
                // The sell price rounds up and the normal discount rounds down, so rounding never
                // lowers the price shown.
                if (exchangeRate != 1d && exchangeRate != 0 && !isAuction) {
                    calSellPriceValue = PriceUtils.priceCuttingCurrency(calSellPriceValue * exchangeRate, currencyCode, 2);
                    calNormalDiscountPriceValue = PriceUtils.priceCuttingCurrency(calNormalDiscountPriceValue * exchangeRate, currencyCode, 1);
                }

                // The comparison uses the raw, unconverted values. A comma-separated discount list
                // is summed first.
                if (sumDiscountPrices(calDiscountPriceString) < Double.parseDouble(calNormalDiscount)) {
                    // In raw terms both branches give sell minus the summed discounts, because
                    // getTotalDiscountPrice already removed the normal discount when it was not
                    // larger. Example: sell 100 and discounts "10,5". With normal 8, the total is
                    // 7, so 100-7-8=85. With normal 20, the total is 15, so 100-15=85. Under
                    // conversion the separate roundings can make them differ.
                    finalPrice = calSellPriceValue - calDiscountPriceValue;
                } else {
                    finalPrice = calSellPriceValue - calDiscountPriceValue - calNormalDiscountPriceValue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 경매
            if (isAuction) {
                if (blindTime >= 0) {
                    if (exchangeRate != 1d && exchangeRate != 0)
                        finalPrice = PriceUtils.priceCuttingCurrency(succBidPossPrice * exchangeRate, currencyCode, 2);
                    else
                        finalPrice = succBidPossPrice;
                } else {
                    // -1 marks an auction price that is not shown; callers must handle it rather
                    // than treat it as a price.
                    finalPrice = -1;
                }
            } else if (!(finalPrice > 0)) {
                if (goodsType == GoodsType.timesale) {
                    if (exchangeRate != 1d && exchangeRate != 0) {
                        sellPrice = PriceUtils.priceCuttingCurrency(sellPrice * exchangeRate, currencyCode, 2);
                        timeSaledicountPrice = PriceUtils.priceCuttingCurrency(timeSaledicountPrice * exchangeRate, currencyCode, 1);
                    }
                    finalPrice = sellPrice - timeSaledicountPrice;
                } else if (goodsType == GoodsType.dailydeal) {
                    // A daily deal counts its retail price only when a discount exists. With
                    // discountPrice 0 the result is 0.
                    if (discountPrice <= 0)
                        retailPrice = 0;

                    if (exchangeRate != 1d && exchangeRate != 0) {
                        retailPrice = PriceUtils.priceCuttingCurrency(retailPrice * exchangeRate, currencyCode, 2);
                        discountPrice = PriceUtils.priceCuttingCurrency(discountPrice * exchangeRate, currencyCode, 1);
                    }
                    finalPrice = retailPrice - discountPrice;
                } else {
                    if (exchangeRate != 1d && exchangeRate != 0) {
                        retailPrice = PriceUtils.priceCuttingCurrency(retailPrice * exchangeRate, currencyCode, 2);
                        sellPrice = PriceUtils.priceCuttingCurrency(sellPrice * exchangeRate, currencyCode, 2);
                        discountPrice = PriceUtils.priceCuttingCurrency(discountPrice * exchangeRate, currencyCode, 1);
                    }
                    // returnType 1 yields the sale figure: sell minus discount when a discount is
                    // set, otherwise the sell price.
                    finalPrice = getDisplayPrice(retailPrice, sellPrice, discountPrice, 1);
                }
            }
        }

        return finalPrice;
    }

    /**
     * Sums the comma-separated discounts and, when that sum is at least the normal discount,
     * subtracts it. "10,5" with normal 8 gives 7. The result is converted rounding down. Any parse
     * failure, including null input, returns 0.
     */
    private static double getTotalDiscountPrice(String calDiscountPriceString, String calNormalDiscount, double exchangeRate, String currencyCode) {
        try {
            double returnValue = 0;
            double calNormalDiscountPriceValue = Double.parseDouble(calNormalDiscount);

            String calDiscountPrices[] = calDiscountPriceString.split(",");

            for (String calDiscountPrice : calDiscountPrices) {
                returnValue = returnValue + Double.parseDouble(calDiscountPrice);
            }

            if (returnValue >= calNormalDiscountPriceValue) {
                returnValue = returnValue - calNormalDiscountPriceValue;
            }

            if (exchangeRate != 1d && exchangeRate != 0)
                returnValue = PriceUtils.priceCuttingCurrency(returnValue * exchangeRate, currencyCode, 1);

            return returnValue;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Raw, unconverted sum. Null input throws NullPointerException, and an empty or non-numeric
     * entry throws NumberFormatException, since "".split(",") yields one empty entry.
     */
    private static double sumDiscountPrices(String calDiscountPriceString) {
        double sum = 0;
        for (String calDiscountPrice : calDiscountPriceString.split(",")) {
            sum = sum + Double.parseDouble(calDiscountPrice);
        }
        return sum;
    }

    /**
     * Same cal* formula as calculateSellPrice but with no auction or goods-type handling. The
     * converted retail price is returned when calSellPrice is empty or any parse fails.
     */
    public static double calculateMainSellPrice(Context context, double retailPr, String calSellPrice, String calDiscountPriceString, String calNormalDiscount) {
        String currencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
        double exchangeRate = Double.valueOf(PreferenceManager.getInstance(context).getCurrencyExchangeRate());

        if (exchangeRate != 1d && exchangeRate != 0)
            retailPr = PriceUtils.priceCuttingCurrency(retailPr * exchangeRate, currencyCode, 2);

        try {
            double returnValue = retailPr;

            if (!TextUtils.isEmpty(calSellPrice)) {
                // 판매가
                double calSellPriceValue = Double.parseDouble(calSellPrice);
                // 할인금액
                double calDiscountPriceValue = getTotalDiscountPrice(calDiscountPriceString, calNormalDiscount, exchangeRate, currencyCode);
                double calNormalDiscountPriceValue = Double.parseDouble(calNormalDiscount);

                if (exchangeRate != 1d && exchangeRate != 0) {
                    // This conversion skips the isAuction check that calculateSellPrice applies.
                    calSellPriceValue = PriceUtils.priceCuttingCurrency(calSellPriceValue * exchangeRate, currencyCode, 2);
                    calNormalDiscountPriceValue = PriceUtils.priceCuttingCurrency(exchangeRate * calNormalDiscountPriceValue, currencyCode, 1);
                }

                if (sumDiscountPrices(calDiscountPriceString) < Double.parseDouble(calNormalDiscount)) {
                    returnValue = calSellPriceValue - calDiscountPriceValue;
                    return returnValue;
                } else {
                    returnValue = calSellPriceValue - calDiscountPriceValue - calNormalDiscountPriceValue;
                    return returnValue;
                }
            }

            return returnValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retailPr;
    }

    /**
     * Group-buy items ("GB") take the deal price and ignore auction kind. Others pass their
     * auction kind, so an auction listing yields 0.
     */
    public static double calculateRetailPrice(Context context, SytadorSearchAPIResult SytadorSearchAPIResult, GoodsType goodsType) {
        //그룹바이 처리
        if ("GB".equalsIgnoreCase(SytadorSearchAPIResult.getBasisType()))
            return calculateRetailPrice(context, goodsType, SytadorSearchAPIResult.getCalDealPrice(), SytadorSearchAPIResult.getRetailPrice(), SytadorSearchAPIResult.getSellPrice(), SytadorSearchAPIResult.getDiscountPrice(), "");
        else
            return calculateRetailPrice(context, goodsType, SytadorSearchAPIResult.getCalSellPrice(), SytadorSearchAPIResult.getRetailPrice(), SytadorSearchAPIResult.getSellPrice(), SytadorSearchAPIResult.getDiscountPrice(), SytadorSearchAPIResult.getAuctionKind());
    }

    public static double calculateRetailPrice(Context context, MobileAppDealItem mobileAppDealItem, GoodsType goodsType) {
        return calculateRetailPrice(context, goodsType, mobileAppDealItem.getCalSellPrice(), mobileAppDealItem.getRetailPrice(), mobileAppDealItem.getSellPrice(), mobileAppDealItem.getDiscountPrice(), "");
    }

    /**
     * Same as calculateRetailPrice but priced from the deal price, with auction kind ignored.
     */
    public static double calculateRetailPriceInGroupBuy(Context context, MobileAppDealItem mobileAppDealItem, GoodsType goodsType) {
        return calculateRetailPrice(context, goodsType, mobileAppDealItem.getCalDealPrice(), mobileAppDealItem.getRetailPrice(), mobileAppDealItem.getSellPrice(), mobileAppDealItem.getDiscountPrice(), "");
    }

    public static double calculateRetailPriceInGroupBuy(Context context, SytadorSearchAPIResult SytadorSearchAPIResult, GoodsType goodsType) {
        return calculateRetailPrice(context, goodsType, SytadorSearchAPIResult.getCalDealPrice(), SytadorSearchAPIResult.getRetailPrice(), SytadorSearchAPIResult.getSellPrice(), SytadorSearchAPIResult.getDiscountPrice(), "");
    }

    /**
     * Passes an empty auction kind so auction listings still get a computed price instead of 0.
     */
    public static double calculateRetailPriceWithoutAuctionKind(Context context, SytadorSearchAPIResult SytadorSearchAPIResult, GoodsType goodsType) {
        return calculateRetailPrice(context, goodsType, SytadorSearchAPIResult.getCalSellPrice(), SytadorSearchAPIResult.getRetailPrice(), SytadorSearchAPIResult.getSellPrice(), SytadorSearchAPIResult.getDiscountPrice(), "");
    }

    /**
     * A non-blank auctionKind returns 0 with no conversion. Otherwise the price comes from
     * calSellPrice when present, falling back to 0 if it does not parse. Without it, the price
     * depends on goodsType. The result is converted rounding up unless the rate is 1 or 0.
     */
    private static double calculateRetailPrice(Context context, GoodsType goodsType, String calSellPrice, double retailPrice, double sellPrice, double discountPrice, String auctionKind) {
        if (!TextUtils.isEmpty(auctionKind) && !TextUtils.isEmpty(auctionKind.trim())) {
            return 0; // 경매
        } else {
            String currencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
            double currencyExchangeRate = Double.valueOf(PreferenceManager.getInstance(context).getCurrencyExchangeRate());

            // 마켓가가 있을 때만 사용
            if (!TextUtils.isEmpty(calSellPrice)) {
                try {
                    sellPrice = Double.parseDouble(calSellPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                    sellPrice = 0.0;
                }
            } else {
                if (goodsType != GoodsType.timesale) {
                    if (goodsType != GoodsType.dailydeal) {
                        // returnType 0 gives the base price: retail, or sell when retail is 0, and
                        // 0 when no discount lowers a retail above sell or the discount reaches
                        // the sell price.
                        sellPrice = getDisplayPrice(retailPrice, sellPrice, discountPrice, 0);
                    } else {
                        if (!(discountPrice <= 0))
                            sellPrice = retailPrice;
                        else
                            sellPrice = 0;
                    }
                } else {
                    // 타임딜은 판매가 그대로 사용.
                }
            }

            if (currencyExchangeRate != 1 && currencyExchangeRate != 0) {
                return PriceUtils.priceCuttingCurrency(sellPrice * currencyExchangeRate, currencyCode, 2);
            }
            return sellPrice;
        }
    }

    /**
     * A blank auction kind is never an auction. A negative blind time always is. Otherwise the
     * third character of auctionBenefit decides: "YYY" is an auction, while "YYN" and strings
     * shorter than three characters are not.
     */
    public static boolean isAuction(SytadorSearchAPIResult SytadorSearchAPIResult) {
        int auctionBenefitLength;

        if (TextUtils.isEmpty(SytadorSearchAPIResult.getAuctionKind()) || TextUtils.isEmpty(SytadorSearchAPIResult.getAuctionKind().trim()))
            return false; // 즉구/블라인드 구분자

        if (SytadorSearchAPIResult.getBlindTime() < 0)
            return true;

        auctionBenefitLength = TextUtils.isEmpty(SytadorSearchAPIResult.getAuctionBenefit()) ? 0 : SytadorSearchAPIResult.getAuctionBenefit().length();
        if (auctionBenefitLength >= 3 && !SytadorSearchAPIResult.getAuctionBenefit().substring(2, 3).equals("N")) {
            return true;
        }

        return false;
    }

    /**
     * Converts with the stored USD rate and returns two decimals, or "" when the amount rounds to
     * zero cents or parsing fails. 0.004 gives "" and 12.3 gives "12.30". String.format uses the
     * default locale, so the decimal separator follows it.
     */
    public static String getExchangePriceToUSD(Context context, String currentPrice) {
        if (TextUtils.isEmpty(currentPrice))
            return "";

        try {
            // 1USD 의 환율 가져와 계산해서 쓰면 됨.
            double value = Double.valueOf(currentPrice)
                    * Double.valueOf(PreferenceManager.getInstance(context).getCurrencyExchangeRateToUSD());

            if ((Math.round(value * 100)) / 100f > 0)
                return String.format("%.2f", value);
            else
                return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike the calculate methods, this always multiplies and rounds up, even at rate 1. The text
     * comes from Double.toString, so a KRW price of "12345" at rate 1 returns "12400.0". Only
     * NumberFormatException is caught and yields "".
     */
    public static String getExchangePrice(Context context, String currentPrice) {
        String price = "";
        if (currentPrice == null || TextUtils.isEmpty(currentPrice))
            return price;

        try {
            String currencyType = AppInitializer.sApplicationInfo.getCurrencyCode();
            double value;
            value = Double.valueOf(currentPrice)
                    * Double.valueOf(PreferenceManager.getInstance(context).getCurrencyExchangeRate());
            value = priceCuttingCurrency(value, currencyType, 2);

            price = Double.toString(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * Looks up both rates by nationCode, defaulting each to 1.0 when the code is missing. The
     * rates are stored as strings in preferences, and nationCode itself becomes the active
     * currency code. An empty currency argument falls back to the symbol from the code map.
     */
    public static void changeCurrencyInfo(Context context, CurrencyDataHelper currencyDataHelper, String nationCode, String currency) {
        HashMap<String, String> currencyCodeMap = currencyDataHelper.getCurrencyCodeMap();
        HashMap<String, Pair<Float, Float>> currencyMap = currencyDataHelper.getCurrencyMap();

        // 아직 생성되지 않았을 수 있어서 null 체크
        if (currencyCodeMap == null || currencyMap == null)
            return;

        float currencyExchangeRate = 1.0f;
        float currencyExchangeRateToUSD = 1.0f;
        if (currencyMap.get(nationCode) != null) {
            currencyExchangeRate = currencyMap.get(nationCode).first;
            currencyExchangeRateToUSD = currencyMap.get(nationCode).second;
        }

        PreferenceManager.getInstance(context).putString("currencyExchangeRateString", String.valueOf(currencyExchangeRate));
        PreferenceManager.getInstance(context).putString("currencyExchangeRateToUSDString", String.valueOf(currencyExchangeRateToUSD));

        // set currency code & currency symbol & currency position
        AppInitializer.sApplicationInfo.setCurrencyCode(nationCode);
        String currency_ = TextUtils.isEmpty(currency) ? currencyCodeMap.get(nationCode) : currency;
        AppInitializer.sApplicationInfo.setCurrency(currency_);
        HashMap<String, String> currencyPositionMap = currencyDataHelper.getCurrencyPositionMap();
        // A code missing from the position map stores a null position, which getCurrencyPrice's
        // TWD case treats as not "A".
        AppInitializer.sApplicationInfo.setCurrencyPosition(currencyPositionMap.get(nationCode));
    }

    /**
     * 리테일 가격 비교, 판매가 가격 비교 후 세일가가 있는가 보고 세일가가 제일 작을때, 리테일가 작을때, 판매가 작을때 별 처리.
     *
     * @param RetailPr 리테일가
     * @param SellPr   판매가
     * @param SalePr   세일가
     * @return 리테일가 또는 판매가, 세일가
     */
    public static double getDisplayPrice(double RetailPr, double SellPr, double SalePr, int returnType) {
        // Worked example: retail 100, sell 80, sale 10 gives base 100 and sale 70. With sale 0 and
        // retail 100 above sell 80, the base is 100 and the sale figure 80. With sale 0 and retail
        // 0, the base is 0 and the sale figure 80.
        double basePriceValue = RetailPr;
        double tempBasePriceValue = 0;
        double salePriceValue;

        if (SalePr > 0) {
            // 리테일가 비었을 때, 판매가 가격으로 교체.
            if (basePriceValue == 0)
                basePriceValue = SellPr;

            salePriceValue = SellPr - SalePr;
        } else if (RetailPr > 0 && RetailPr > SellPr) {
            salePriceValue = SellPr;
        } else {
            salePriceValue = SellPr;
            basePriceValue = 0;
        }

        // A sale that consumes the whole sell price, such as sell 80 and sale 80, zeroes both
        // results.
        if (SellPr - SalePr <= 0) {
            basePriceValue = 0;
        } else {
            tempBasePriceValue = salePriceValue;
        }

        // Only 0 selects the base price. Any other value returns the sale figure.
        if (returnType == 0)
            return basePriceValue;

        return tempBasePriceValue;
    }

    /**
     * Chooses the fallback branch in the sell and retail calculations. Only timesale and dailydeal
     * are tested, so normal takes the getDisplayPrice path.
     */
    public enum GoodsType {
        timesale, dailydeal, normal
    }
}
