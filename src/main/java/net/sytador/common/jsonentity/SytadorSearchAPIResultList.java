/*
 * A named list type lets Gson parse a JSON array of goods directly.
 */
package net.sytador.common.jsonentity;

import java.util.ArrayList;

public class SytadorSearchAPIResultList extends ArrayList<SytadorSearchAPIResult> {
    private static final long serialVersionUID = 1L;
}
