package net.sytador.common.jsonentity;

/**
 * A goods item recommended by Qoobo. It is read like any search result; its type tells the best
 * seller screens to open it as a Qoobo recommendation.
 */
public class QooboSytadorSearchAPIResult extends SytadorSearchAPIResult {
}
