package net.sytador.common.shopping.curation;

/**
 * A category chosen in a curation sub menu, given by its category code.
 */
public interface CurationTabItemClickListener {
    void onClick(String cateCode);
}
