// Stand-in for the Kakao link SDK (not served by any registry): a button under a message.
package com.kakao.message.template;

public class ButtonObject {

    private final String mTitle;
    private final LinkObject mLink;

    public ButtonObject(String title, LinkObject link) {
        mTitle = title;
        mLink = link;
    }
}
