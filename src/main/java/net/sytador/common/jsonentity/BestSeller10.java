package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * The best sellers shown when a search finds nothing.
 */
public class BestSeller10 extends ArrayList<SytadorSearchAPIResult> {
    private static final long serialVersionUID = 1L;
}
