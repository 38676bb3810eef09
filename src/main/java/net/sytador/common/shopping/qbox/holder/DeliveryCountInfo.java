/*
 * Parses a comma-separated string of up to four order counts into the fields below; fields not
 * given stay zero.
 */
package net.sytador.common.shopping.qbox.holder;

import android.text.TextUtils;

import net.sytador.common.utils.QMathUtils;

public class DeliveryCountInfo {
    private int WaitingCount;           /*입금대기(결제중)*/
    private int RequestCount;           /*입금확인(주문요청)*/
    private int OnDeliveryCount;        /*배송중(배송준비중)*/
    private int UnconfirmedCount;       /*구매확정*/
    String separator = ",";

    public int getWaitingCount() {
        return WaitingCount;
    }

    public int getRequestCount() {
        return RequestCount;
    }

    public int getOnDeliveryCount() {
        return OnDeliveryCount;
    }

    public int getUnconfirmedCount() {
        return UnconfirmedCount;
    }

    /**
     * Fields map by position: "3,0,1,2" gives waiting 3, request 0, on delivery 1 and unconfirmed
     * 2.
     */
    public DeliveryCountInfo(String orderCounts) {
        if (!TextUtils.isEmpty(orderCounts)) {
            String[] countArray = orderCounts.split(separator);
            if (countArray != null) {
                // The cases fall through without break, so "5,2" sets request to 2 and waiting to
                // 5. A string with more than four fields matches no case and leaves every count at
                // zero.
                switch (countArray.length) {
                    case 4:
                        UnconfirmedCount = toInt(countArray[3]);
                    case 3:
                        OnDeliveryCount = toInt(countArray[2]);
                    case 2:
                        RequestCount = toInt(countArray[1]);
                    case 1:
                        WaitingCount = toInt(countArray[0]);
                        break;
                }
            }
        }
    }


    /**
     * Conversion is left to QMathUtils.parseInt, so blanks and non-digits are handled as that
     * helper does.
     */
    private int toInt(String value) {
        return QMathUtils.parseInt(value);
    }
}
