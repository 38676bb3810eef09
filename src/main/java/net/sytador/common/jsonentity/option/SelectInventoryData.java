/*
 * Holds the current inventory selection level and one chosen value for each of up to four levels.
 * OptionViewDataManager fills it and then reads every field back to send to the page script.
 */
package net.sytador.common.jsonentity.option;

public class SelectInventoryData {

    private int level;
    private String selValue1;
    private String selValue2;
    private String selValue3;
    private String selValue4;


    public int getLevel() {
        return level;
    }

    public String getSelValue1() {
        return selValue1;
    }

    public String getSelValue2() {
        return selValue2;
    }

    public String getSelValue3() {
        return selValue3;
    }

    public String getSelValue4() {
        return selValue4;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSelValue1(String selValue1) {
        this.selValue1 = selValue1;
    }

    public void setSelValue2(String selValue2) {
        this.selValue2 = selValue2;
    }

    public void setSelValue3(String selValue3) {
        this.selValue3 = selValue3;
    }

    public void setSelValue4(String selValue4) {
        this.selValue4 = selValue4;
    }

    public String getSelValue(int level) {
        // Levels are one-based here; any level outside 1 to 4 gives null.
        switch (level) {
            case 1:
                return selValue1;

            case 2:
                return selValue2;

            case 3:
                return selValue3;

            case 4:
                return selValue4;
        }
        return null;
    }


}
