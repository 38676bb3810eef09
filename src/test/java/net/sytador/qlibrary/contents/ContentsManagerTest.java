package net.sytador.qlibrary.contents;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.sytador.common.AppInitializer;
import net.sytador.common.TestApp;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.network.AppInformationTest;
import net.sytador.shopserver.ShopServer;

/** Job 23: the shipped contents are installed, read into their entities, and replaced by newer ones from the server. */
@RunWith(RobolectricTestRunner.class)
public class ContentsManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ShopServer server;
    private HttpServer broken;
    private final List<Object> loaded = new ArrayList<>();

    @After
    public void stop() {
        DefaultDataManager.getInstance(TestApp.context()).setServiceNationType(ServiceNationType.SG);
        server.stop();
        if (broken != null) broken.stop(0);
    }

    private void serve(Path data) throws Exception {
        if (server != null) server.stop();
        server = ShopServer.start(0, data);
        DefaultDataManager.getInstance(TestApp.context()).setCurrentTestApi(server.baseUrl());
    }

    private <T> void request(String name, Class<T> type) throws Exception {
        ContentsManager.getInstance().getContentsDeserializeObject(this, name, "Contents.json", type, new OnContentsManagerListener() {
            public <O> void onContentsLoaded(boolean isLast, int count, ContentsLoadData data, O object) {
                loaded.add(object);
            }
        });
    }

    /** Points the installed contents list at another host for its downloads, and reloads it. */
    private static void downloadFrom(String base) {
        ContentsPreferenceManager prefs = ContentsPreferenceManager.getInstance(TestApp.context());
        String list = prefs.getString("installed_contents_info_json", "");
        prefs.putString("installed_contents_info_json", list.replaceAll("(\"contents_file_url\":\")[^\"]*/([^\"/]+\")", "$1" + base + "/$2"));
        ContentsManager manager = ContentsManager.getInstance();
        manager.init(manager.getConfiguration(), "test");
    }

    @Test
    public void shippedZipOfANationIsInstalledAndReadIntoItsEntities() throws Exception {
        serve(Paths.get("stubs/server/data"));
        DefaultDataManager.getInstance(TestApp.context()).setServiceNationType(ServiceNationType.ID);
        TestApp.start();

        request("ContentsAppInfo", AppResourceInfoData.get(ServiceNationType.ID));
        TestApp.waitFor(() -> !loaded.isEmpty());
        AppResourceInfoData info = (AppResourceInfoData) loaded.get(0);
        assertTrue(info instanceof AppResourceInfoData.Id);
        assertEquals("qshop4pad_and_id", info.getSytadorAppCode());
        assertEquals("IDR", info.getCurrencyCode());
        // The language list and the texts by language come with it.
        assertEquals("日本語", LanguageDataHelper.getInstance().getLangTitle("ja"));
        assertEquals("ファッション", ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", "ja", "1", "Fashion"));
        assertEquals("Fashion", ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", "fr", "1", "Fashion"));
    }

    @Test
    public void newerVersionIsDownloadedAndABadChecksumIsRefused() throws Exception {
        serve(Paths.get("stubs/server/data"));
        TestApp.start();
        TestApp.idle(500);

        // The server now has a second version of the app information.
        Path data = AppInformationTest.data(tmp, app -> app.getAsJsonArray("contents").get(0).getAsJsonObject().addProperty("version", "2"));
        Files.createDirectories(data.resolve("contents/ContentsAppInfo"));
        Files.write(data.resolve("contents/ContentsAppInfo/Contents.json"),
                "{\"app_name\":\"qshop4pad2\",\"contents_site_code\":\"sg\",\"site_domain\":\"https://www.shop-sg.example.invalid\"}".getBytes(StandardCharsets.UTF_8));
        serve(data);
        ContentsManager.getInstance().getConfiguration().updateOpenApiURL(server.baseUrl());

        // A host whose zip does not match its checksum: tried, retried three times, then given up.
        AtomicInteger tries = new AtomicInteger();
        broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", ex -> {
            tries.incrementAndGet();
            ex.getResponseHeaders().set("File-CheckSum", "00000000000000000000000000000000");
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write(new byte[]{'P', 'K', 3, 4});
            ex.close();
        });
        broken.start();
        downloadFrom("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + broken.getAddress().getPort());
        ContentsManager.getInstance().initializeServerVersionSyncTime();
        request("ContentsAppInfo", AppResourceInfoData.Sg.class);
        TestApp.waitFor(() -> tries.get() == 4 && !loaded.isEmpty());
        TestApp.idle(300);
        assertEquals(4, tries.get());
        assertEquals(1, loaded.size());
        assertEquals("qshop4pad", ((AppResourceInfoData) loaded.get(0)).getAppName());
        assertTrue(ContentsManager.getInstance().getContentsVersionInfo().contains("[ContentsAppInfo]\n(Local) 1\n(Server) 2"));

        // From the server's own host, the second version replaces the first and is handed on again.
        downloadFrom(server.baseUrl().replace("/api", "/contents"));
        loaded.clear();
        request("ContentsAppInfo", AppResourceInfoData.Sg.class);
        TestApp.waitFor(() -> loaded.size() == 2);
        assertEquals("qshop4pad2", ((AppResourceInfoData) loaded.get(1)).getAppName());
        assertTrue(ContentsManager.getInstance().getContentsVersionInfo().contains("[ContentsAppInfo]\n(Local) 2\n(Server) 2"));
    }
}
