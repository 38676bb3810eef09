package net.sytador.common.jsonentity;

/**
 * ExpressMart entry of the integration contents. The home screen shows ExpressMart from the main
 * item API (MainItemDataList), so no member of this entry is read.
 */
public class ExpressMartItem {
}
