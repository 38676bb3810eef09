package net.sytador.common.shopping;

import java.util.HashMap;

import net.sytador.common.jsonentity.IntroImageItem;

/**
 * "ContentsIntroBanner3" contents: the intro image entry for each serving nation, keyed by the
 * nation code.
 */
public class ContentsIntroDataMap extends HashMap<String, IntroImageItem> {
}
