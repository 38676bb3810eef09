package net.sytador.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.shopserver.ShopServer;

/** Job 1: the launcher starts the app, installs the default contents and opens home. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherReachesHome() throws Exception {
        IntroBannerActivity home = TestApp.start();

        assertTrue(AppInitializer.getInstance(home).isContentsInstalled());
        // The header's search box shows a keyword of the installed contents.
        EditText search = home.findViewById(R.id.search_input_edit);
        assertFalse(search.getText().toString().isEmpty());
    }
}
