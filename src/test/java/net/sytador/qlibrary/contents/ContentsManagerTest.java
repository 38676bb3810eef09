/*
 * Tests ContentsManager against a local shop server serving stub data, and against an in-process
 * JDK HttpServer that answers with a broken zip. serve restarts the shop server on a free port and
 * points the app's test API at it. request asks for one named contents file deserialized into a
 * given type and collects every loaded object in loaded. After each test the nation is reset to SG
 * and both servers are stopped, so a nation change does not carry over.
 */
package net.sytador.qlibrary.contents;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.shopping.TalkScreens;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.shopserver.ShopServer;

/** Job 23: the shipped contents are installed, read into their entities, and replaced by newer ones from the server. */
@RunWith(RobolectricTestRunner.class)
public class ContentsManagerTest {
    private ShopServer server;
    private HttpServer broken;
    private final List<Object> loaded = new ArrayList<>();

    @After
    public void stop() {
        // Resets the nation that the first test changes to ID.
        DefaultDataManager.getInstance(TestApp.context()).setServiceNationType(ServiceNationType.SG);
        server.stop();
        // Only the checksum test creates this server, so it is null otherwise.
        if (broken != null) broken.stop(0);
    }

    private void serve(Path data) throws Exception {
        // A running server is stopped before it is replaced, so its port is not left held.
        if (server != null) server.stop();
        // Port 0 lets the system pick a free port.
        server = ShopServer.start(0, data);
        // The test API is pointed at the new server's base URL, so the app's calls reach it.
        DefaultDataManager.getInstance(TestApp.context()).setCurrentTestApi(server.baseUrl());
    }

    private <T> void request(String name, Class<T> type) throws Exception {
        // The listener adds every object it is given, whatever isLast and count say.
        ContentsManager.getInstance().getContentsDeserializeObject(this, name, "Contents.json", type, new OnContentsManagerListener() {
            public <O> void onContentsLoaded(boolean isLast, int count, ContentsLoadData data, O object) {
                loaded.add(object);
            }
        });
    }

    @Test
    public void shippedZipOfANationIsInstalledAndReadIntoItsEntities() throws Exception {
        serve(Paths.get("stubs/server/data"));
        // The nation is set before start, so the app loads the Indonesian contents.
        DefaultDataManager.getInstance(TestApp.context()).setServiceNationType(ServiceNationType.ID);
        TestApp.start();

        // AppResourceInfoData.get picks the entity class for the nation, and the next assertions
        // expect its Id subclass.
        request("ContentsAppInfo", AppResourceInfoData.get(ServiceNationType.ID));
        TestApp.waitFor(() -> !loaded.isEmpty());
        AppResourceInfoData info = (AppResourceInfoData) loaded.get(0);
        assertTrue(info instanceof AppResourceInfoData.Id);
        assertEquals("qshop4pad_and_id", info.getSytadorAppCode());
        assertEquals("IDR", info.getCurrencyCode());
        // The language list and the texts by language come with it.
        assertEquals("日本語", LanguageDataHelper.getInstance().getLangTitle("ja"));
        assertEquals("ファッション", ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", "ja", "1", "Fashion"));
        // French has no text for code 1, so the default passed as the last argument, "Fashion",
        // comes back.
        assertEquals("Fashion", ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", "fr", "1", "Fashion"));
    }

    @Test
    public void newerContentsOfTheServerAreInstalledAndShown() throws Exception {
        serve(Paths.get("stubs/server/data"));
        IntroBannerActivity home = TestApp.start();
        // The server reports a second version of the side menu, which adds a row.
        View menu = home.findViewById(R.id.mainLeftMenu);
        TestApp.waitFor(() -> TalkScreens.withText(menu, "Gift Cards") != null);
    }

    @Test
    public void zipNotMatchingItsChecksumIsRefused() throws Exception {
        serve(Paths.get("stubs/server/data"));
        TestApp.start();
        // 500 ms of idle time lets the start-up contents work settle before the broken server
        // takes over.
        TestApp.idle(500);

        // A server reporting a second version of the app information, whose zip does not match
        // its checksum: tried, retried three times, then given up.
        AtomicInteger tries = new AtomicInteger();
        // Bound to loopback on a free port; a backlog of 0 means the system default.
        broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The base URL uses the port actually bound, so the zip URL in the version answer points
        // back at this server.
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + broken.getAddress().getPort();
        broken.createContext("/", ex -> {
            // Requests whose path ends in GetContentsVersion2 get the version list, and any other
            // path counts as a zip download.
            boolean version = ex.getRequestURI().getPath().endsWith("/GetContentsVersion2");
            byte[] body = version ? ("{\"data\":[{\"contents_name\":\"ContentsAppInfo\",\"version\":\"2\",\"contents_file_url\":\""
                    + base + "/ContentsAppInfo.zip\"}]}").getBytes(StandardCharsets.UTF_8) : new byte[]{'P', 'K', 3, 4};
            if (!version) {
                tries.incrementAndGet();
                // The zip body is just the four-byte signature, and the checksum header sent with
                // it does not match it.
                ex.getResponseHeaders().set("File-CheckSum", "00000000000000000000000000000000");
            }
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        broken.start();
        // API calls are redirected to the broken server.
        ContentsManager.getInstance().getConfiguration().updateOpenApiURL(base + "/api");
        ContentsManager.getInstance().initializeServerVersionSyncTime();
        request("ContentsAppInfo", AppResourceInfoData.Sg.class);
        // Four tries are one download plus three retries. A loaded object shows that the installed
        // version 1 was still delivered.
        TestApp.waitFor(() -> tries.get() == 4 && !loaded.isEmpty());
        // Extra idle time shows that no fifth try and no second load follow.
        TestApp.idle(300);
        assertEquals(4, tries.get());
        assertEquals(1, loaded.size());
        assertEquals("qshop4pad", ((AppResourceInfoData) loaded.get(0)).getAppName());
        // The version report keeps the local version at 1 while it lists the server's 2.
        assertTrue(ContentsManager.getInstance().getContentsVersionInfo().contains("[ContentsAppInfo]\n(Local) 1\n(Server) 2"));
    }
}
