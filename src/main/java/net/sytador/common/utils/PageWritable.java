package net.sytador.common.utils;

import android.view.View;

/**
 * A screen that can be written to the page log (history): ScreenShotManager captures its container
 * and stores the capture with its title and its qoo10:// uri, which PageUri opens again.
 */
public interface PageWritable {

    View getPageContainer();

    String getPageTitle();

    String getPageUri();
}
