package net.sytador.qlibrary.Log;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.shopserver.ShopServer;

/** Job 24: the logger writes day files and reports errors and page logs to the server. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The first report the server got by the method that holds the text (a plain report's form decoded). */
    private String report(String method, String text) throws InterruptedException {
        TestApp.waitFor(() -> reports(method).anyMatch(c -> c.contains(text)));
        return reports(method).filter(c -> c.contains(text)).findFirst().get();
    }

    private Stream<String> reports(String method) {
        return server.calls().stream().filter(c -> c.startsWith(method + "?"))
                .map(c -> method.equals("WriteLog") ? URLDecoder.decode(c, StandardCharsets.UTF_8) : c);
    }

    /** The names and texts of the zip a dump report carries. */
    private static List<String> dump(String report) throws Exception {
        byte[] body = report.getBytes(StandardCharsets.ISO_8859_1);
        int start = report.indexOf("PK\u0003\u0004");
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, start, body.length - start))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                entries.add(e.getName() + "=" + new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    @Test
    public void pageErrorsAndPageSourceReachTheServer() throws Exception {
        TestApp.start();
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=100001";
        ShoppingWebActivity page = Robolectric.buildActivity(ShoppingWebActivity.class,
                new Intent(TestApp.context(), ShoppingWebActivity.class).putExtra("url", url)).setup().get();
        WebView web = page.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);

        String error = report("WriteLog", "WebErrorReporter : net::ERR_NAME_NOT_RESOLVED");
        assertTrue(error.startsWith("WriteLog?key=" + AppInitializer.sApplicationInfo.getApiKey() + "\n"));
        assertTrue(error.contains("WebErrorReporter : net::ERR_NAME_NOT_RESOLVED>>> User Info : [isLogin:NO]"));
        assertTrue(error.contains("FailingUrl :" + url));

        // A page whose scripts keep failing hands in its source, which goes as a file of its own.
        ((QooJsBridge) shadowOf(web).getJavascriptInterface("sytador")).getHtml("<body>broken page</body>");
        List<String> files = dump(report("WriteDumpLog", "JavascriptError>>>"));
        assertEquals(1, files.size());
        assertTrue(files.get(0), files.get(0).matches("JavascriptError_[-0-9 :]+\\(\\d+\\)\\.txt=\\S+ \\S+   ERROR  \\[JavascriptError\\] <body>broken page</body>\r\n\\s*"));
    }

    @Test
    public void dayFilesAndTheReportModes() throws Exception {
        TestApp.start();
        Logger logger = Logger.getInstance();
        String today = new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(new Date()) + ".txt";
        File root = new File(LogDirectory.newInstance(TestApp.context(), "").getRootDirPath());
        File payFile = new File(root, "Pay/" + today);
        File errorFile = new File(root, "Error/" + today);

        // In mode "N" nothing is reported; an error that is not to be written goes to the Error day file.
        logger.setMode("N");
        logger.log(true, false, Log.INFO, "Pay", "Net", "timeout");
        logger.log(false, false, Log.ERROR, "Pay", "Net", "refused");
        TestApp.waitFor(() -> payFile.length() > 0 && errorFile.length() > 0);
        assertTrue(new String(Files.readAllBytes(payFile.toPath()), StandardCharsets.UTF_8).contains("   INFO  [Net] timeout\r\n"));
        assertTrue(new String(Files.readAllBytes(errorFile.toPath()), StandardCharsets.UTF_8).contains("   ERROR  [Net] refused\r\n"));

        // A page's source is sent whatever the mode; the error before it was not.
        logger.reportFile(Log.ERROR, "Page", "detail", "<p>x</p>");
        report("WriteDumpLog", "Page>>>");
        TestApp.idle(300);
        assertFalse(reports("WriteLog").anyMatch(c -> c.contains("refused")));

        // In mode "F" the developer's "all logs" report carries every day file.
        logger.setMode("F");
        logger.reportWithAllLogFile("all logs");
        List<String> files = dump(report("WriteDumpLog", "all logs"));
        assertTrue(files.stream().anyMatch(f -> f.startsWith("Pay/" + today + "=")));
        assertTrue(files.stream().anyMatch(f -> f.startsWith("Error/" + today + "=")));

        // In mode "L" it is sent all the same, without the files.
        logger.setMode("L");
        logger.reportWithAllLogFile("light logs");
        report("WriteLog", "light logs");
    }
}
