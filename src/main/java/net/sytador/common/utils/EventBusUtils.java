package net.sytador.common.utils;

import net.sytador.qlibrary.eventbus.EventBus;

/**
 * App-wide event bus helpers. Subscribers register with EventBus.getDefault() and receive every
 * post in onEvent(QshoppingEventObj); the event names are listed in EventBusConstants.
 */
public class EventBusUtils {

    /**
     * Wraps an event name and an optional value, e.g. "refresh_today_side" with a Boolean.
     */
    public static class QshoppingEventObj {
        private String mEventMethodName;
        private Object mEventObj;

        public QshoppingEventObj(String eventMethodName, Object eventObj) {
            mEventMethodName = eventMethodName;
            mEventObj = eventObj;
        }

        public String getmEventMethodName() {
            return mEventMethodName;
        }

        public Object getmEventObj() {
            return mEventObj;
        }
    }

    public static class EventBusPostHelper {

        public static void postEvent(String eventMethodName) {
            postEvent(eventMethodName, null);
        }

        public static void postEvent(String eventMethodName, Object eventObj) {
            EventBus.getDefault().post(new QshoppingEventObj(eventMethodName, eventObj));
        }
    }
}
