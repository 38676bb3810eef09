package net.sytador.common.shopping.main.lounge;

import java.util.ArrayList;

/**
 * What the lounge banner has shown: the contents version and ship-to nation it was loaded for, and
 * the banner image URLs already shown for them. A new instance starts empty, so every banner may
 * show again.
 */
public class LoungeViewData {

    private String contentsVersion = "";
    private String contentsShipTo = "";
    private ArrayList<String> contentsURl = new ArrayList<>();

    public String getContentsVersion() {
        return contentsVersion;
    }

    public void setContentsVersion(String contentsVersion) {
        this.contentsVersion = contentsVersion;
    }

    public String getContentsShipTo() {
        return contentsShipTo;
    }

    public void setContentsShipTo(String contentsShipTo) {
        this.contentsShipTo = contentsShipTo;
    }

    public ArrayList<String> getContentsURl() {
        return contentsURl;
    }

    public void setContentsURl(ArrayList<String> contentsURl) {
        this.contentsURl = contentsURl;
    }
}
