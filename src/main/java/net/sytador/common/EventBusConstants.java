/*
 * Event name strings shared by senders and receivers. They announce that language, ship-to,
 * currency or nation contents finished loading, that adult, today, login or default-currency state
 * needs refreshing, that shopping data changed, or that a badge count changed.
 */
package net.sytador.common;

public class EventBusConstants {

    public static final String EVENT_LANGUAGE_CONTENTS_LOADED = "language_contents_loaded";
    public static final String EVENT_SHIPTO_CONTENTS_LOADED = "shipto_contents_loaded";
    public static final String EVENT_CURRENCY_CONTENTS_LOADED = "currency_contents_loaded";
    public static final String EVENT_NATION_CONTENTS_LOADED = "nation_contents_loaded";

    /**
     * Receivers match on the string value, not the constant name. Here the values differ from the
     * names, for example ADULT_STATE_CHANGE is "refresh_adult_info", so editing a value breaks
     * every listener keyed to the old text.
     */
    public static final String EVENT_ACTION_ADULT_STATE_CHANGE = "refresh_adult_info";
    public static final String EVENT_ACTION_TODAY_STATE_CHANGE = "refresh_today_info";
    public static final String EVENT_ACTION_LOGIN_STATE_CHANGE = "refresh_login_info";
    public static final String EVENT_ACTION_DEFAULT_CURRENCY_FNISHED = "default_currency_fnished";
    public static final String EVENT_ACTION_TODAY_SIDE_CHANGE = "refresh_today_side";

    // Shopping
    public static final String EVENT_TODAYS_DATA_CHANGED = "todays_goods_data_changed";
    public static final String EVENT_TWEETS_DATA_CHANGED = "tweets_data_changed";

    // QBox Badge
    public static final String EVENT_ACTION_QBOX_BADGE_CHANGE = "event_action_qbox_badge_change";

    // CartBadge
    public static final String EVENT_ACTION_CART_BADGE_CHANGE = "event_action_cart_badge_change";
}
