package net.sytador.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.sytador.common.AppInitializer;
import net.sytador.common.TestApp;
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.shopserver.ShopServer;

/** The rules the settings rest on: exchange rates, language titles, ship-to lists and the nation of a url. */
@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        DefaultDataManager.getInstance(TestApp.context()).setServiceNationType(ServiceNationType.SG);
    }

    @Test
    public void exchangeRatesComeFromTheSiteCurrencyAndAnUnofferedCurrencyFallsBack() throws Exception {
        TestApp.start();
        // A new helper, as a new process has (the last test's one would still be there).
        CurrencyDataHelper currency = CurrencyDataHelper.newInstance();
        TestApp.waitFor(() -> currency.getCurrencyMap().containsKey("IDR"));

        // Against the Singapore dollar: SGD_IDR 11.6 per 1000 rupiah, IDR_SGD 0.086 per 1000 rupiah.
        Pair<Float, Float> idr = currency.getCurrencyMap().get("IDR");
        assertEquals(11600f, idr.first, 0.01f);
        assertEquals(0.000086f, idr.second, 1e-9f);
        assertEquals(Pair.create(1f, 1f), currency.getCurrencyMap().get("SGD"));
        assertEquals("원", currency.getCurrencyCodeMap().get("KRW"));
        assertEquals("A", currency.getCurrencyPositionMap().get("KRW"));

        // A currency the contents do not offer is replaced by the device's default, with its rates.
        AppInitializer.sApplicationInfo.setCurrencyCode("EUR");
        boolean[] changed = {false};
        currency.setCurrencyChangeListener(() -> changed[0] = true);
        CurrencyDataHelper.newInstance();
        TestApp.waitFor(() -> changed[0]);
        assertEquals("USD", AppInitializer.sApplicationInfo.getCurrencyCode());
        PreferenceManager prefs = PreferenceManager.getInstance(TestApp.context());
        assertEquals(0.74, Double.parseDouble(prefs.getString("currencyExchangeRateString")), 1e-6);
        assertEquals(1.35, Double.parseDouble(prefs.getString("currencyExchangeRateToUSDString")), 1e-6);
    }

    @Test
    public void languageTitlesAndWebCodesFollowTheContents() throws Exception {
        TestApp.start();
        LanguageDataHelper language = LanguageDataHelper.getInstance();
        // The contents list is matched ignoring case; the built-in titles only by the exact code.
        TestApp.waitFor(() -> language.getLangTitle("JA").equals("日本語"));
        assertEquals("Deutsch", language.getLangTitle("de"));
        assertEquals("DE", language.getLangTitle("DE"));

        DefaultDataManager.getInstance(TestApp.context()).setLanguageType("zh-cn");
        assertEquals("zh-cn", language.getLangCodeForWeb());
        // A language the contents lack gives the site's default web code.
        DefaultDataManager.getInstance(TestApp.context()).setLanguageType("de");
        assertEquals("en", language.getLangCodeForWeb());
    }

    private static List<String> codes(List<SecondDepthData> list) {
        List<String> codes = new ArrayList<>();
        list.forEach(data -> codes.add(data.getNationCode()));
        return codes;
    }

    @Test
    public void shipToListsPutAllAndTheChosenNationFirst() throws Exception {
        TestApp.start();
        ShipToDataHelper shipTo = ShipToDataHelper.getInstance();
        TestApp.waitFor(() -> !shipTo.getShipToList().isEmpty());

        // Best seller nations are the ones marked Y: not China nor Hong Kong.
        assertTrue(shipTo.isAvailableShipTo("jp"));
        assertFalse(shipTo.isAvailableShipTo("CN"));
        assertEquals(Arrays.asList("", "US", "ID", "JP", "MY", "SG", "KR"), codes(shipTo.getSortedBestSellerShipToList("US")));
        // With English pages the rest sort by title (Singapore before South Korea), else by code.
        assertEquals(Arrays.asList("", "JP", "CN", "HK", "ID", "MY", "SG", "KR", "US"), codes(shipTo.getSortedShipToList("JP")));
        DefaultDataManager.getInstance(TestApp.context()).setLanguageType("ko");
        assertEquals(Arrays.asList("", "JP", "CN", "HK", "ID", "KR", "MY", "SG", "US"), codes(shipTo.getSortedShipToList("JP")));
    }

    @Test
    public void aUrlBelongsToTheNationOfItsHost() {
        Context app = TestApp.context();
        DefaultDataManager.getInstance(app).setServiceNationType(ServiceNationType.MY);

        assertEquals(ServiceNationType.ID, ServiceNationType.getTargetNation(app, "https://www.shop-id.example.invalid/gmkt.inc/Goods.aspx"));
        assertEquals(ServiceNationType.QB, ServiceNationType.getTargetNation(app, "http://m.cube-shop.example/x"));
        // No host, or a host of no site: the current nation.
        assertEquals(ServiceNationType.MY, ServiceNationType.getTargetNation(app, "/gmkt.inc/Mobile/Default.aspx"));
        assertEquals(ServiceNationType.MY, ServiceNationType.getTargetNation(app, "https://pay.shop.invalid/order"));
        assertTrue(ServiceNationType.containsTargetNation("https://www.shop-my.example.invalid/"));
        assertFalse(ServiceNationType.containsTargetNation("https://www.shop-us.example.invalid/"));
        // Codes are exact; anything else is the Singapore site.
        assertEquals(ServiceNationType.MY, ServiceNationType.get("MY"));
        assertEquals(ServiceNationType.SG, ServiceNationType.get("my"));
    }
}
