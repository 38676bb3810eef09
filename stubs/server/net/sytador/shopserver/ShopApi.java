// Stand-in for the app's server: the API methods the app calls at <openApiUrl>/<MethodName>.
// Each answer is computed from the catalogue (stubs/server/data) and the request body, in the
// JSON keys of the app's entity classes, and the settings the app sends (wishes, push flags and
// devices, scheme info, unfollowed sellers, post likes, short urls, logs) are kept in memory and
// read back by the later answers.
package net.sytador.shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.sytador.shopserver.Catalog.Goods;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static net.sytador.shopserver.Json.num;
import static net.sytador.shopserver.Json.obj;
import static net.sytador.shopserver.Json.str;

class ShopApi {

    /** A request body the method cannot use; answered with HTTP 400, which Volley hands to the error listener. */
    static class BadRequest extends Exception {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }

    /** One call: its JSON body and the login key and gender of its headers. */
    static class Call {
        final JsonObject body;
        final String authHeader, genderHeader;

        Call(JsonObject body, String authHeader, String genderHeader) {
            this.body = body;
            this.authHeader = authHeader == null ? "" : authHeader;
            this.genderHeader = genderHeader == null ? "" : genderHeader;
        }

        String need(String key) throws BadRequest {
            if (!body.has(key) || body.get(key).isJsonNull()) throw new BadRequest("missing " + key);
            return str(body, key);
        }

        /** The login key: the body field when it has one, else the Sytador-Auth header. */
        String auth(String field) {
            String key = field == null ? "" : str(body, field);
            return key.isEmpty() ? authHeader : key;
        }
    }

    interface Method {
        JsonObject answer(Call call) throws BadRequest;
    }

    private final Catalog cat;
    final Map<String, Method> methods = new HashMap<>();

    // Kept state: what the app set, read back by later answers.
    private final Map<String, Set<String>> wishes = new HashMap<>();
    private final Map<String, String> pushFlags = new HashMap<>();
    private final Map<String, String> pushDevices = new HashMap<>();
    private final Map<String, String> schemeInfo = new HashMap<>();
    private final Map<String, Set<String>> unfollowed = new HashMap<>();
    private final Map<String, Set<String>> postLikes = new HashMap<>();
    private final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    final Map<String, String> shortUrls = new LinkedHashMap<>();
    final Uploads uploads = new Uploads();
    private final List<JsonObject> accessLogs = new ArrayList<>();

    ShopApi(Catalog catalog) {
        cat = catalog;
        methods.put("GetShoppingAppMainItem_460", this::mainItems);
        methods.put("GetShoppingNewsShopLiveAPI", c -> obj("shopping_news_list", news(c.auth(null)), "shop_live_list", live()));
        methods.put("GetSwitchNationList_460", c -> switchNations());
        methods.put("GetCustomJoinedNationList", this::joinedNations);
        methods.put("SetMobilePushInfo3", this::setPushInfo);
        methods.put("GetMyQCoinAmount", c -> {
            JsonObject u = user(c.auth("auth_key"));
            return obj("CoinAmount", u == null ? "0" : u.get("coin").getAsString());
        });
        methods.put("GetMyItemCount3", this::itemCount);
        methods.put("GetShoppingAppInformation", this::appInformation);
        methods.put("GetTotalSearchItems", c -> search(c, num(c.body, "page_no", 1), num(c.body, "page_size", 50)));
        methods.put("SearchItems9", c -> obj("SearchResultData", search(c, num(c.body, "page_no", 1), num(c.body, "page_size", 100)),
                "CategoryTopContents", topContents(groupOf(str(c.body, "gdlc_cd")), str(c.body, "gdlc_cd"))));
        methods.put("GetSearchCategoryInfo", this::searchCategoryInfo);
        methods.put("SearchItemGroup", c -> Json.wrapped(cat.items(top(cat.bestSellers(inGroup(str(c.body, "group_code"))), 20), cat.deals())));
        methods.put("GetCategoryTopContents", c -> topContents(str(c.body, "group_code"), ""));
        methods.put("GetImageSearchList", c -> imageSearch(c, ""));
        methods.put("CategoryImageSearchAll", c -> imageSearch(c, str(c.body, "choice_no")));
        methods.put("GetMyCouponList", c -> Json.wrapped(coupons(c.auth("cust_no"))));
        methods.put("GetShoppingAppBestSellerItemAPI", this::bestSellers);
        methods.put("GetQooboRecommendLayer_460", this::qooboLayer);
        methods.put("GetTodaysSaleItemLists", this::todaysSale);
        methods.put("GetShoppingAppDailyDealAPI", c -> dailyDeal(c.body, c.genderHeader));
        methods.put("GetShoppingAppGroupBuy", c -> groupBuy(c.body, c.genderHeader));
        methods.put("GetShoppingAppGroupBuyMore", this::groupBuyMore);
        methods.put("GetShoppingAppGroupBuyPlusMore", this::groupBuyPlusMore);
        methods.put("GetShoppingAppTimeSaleAPI", c -> timeSale(c.body));
        methods.put("GetSectionSearchItems", this::sectionSearch);
        methods.put("ACKeywordSearch", c -> obj("KeywordList", Json.strings(suggestions(str(c.body, "keyword")))));
        methods.put("GetShareShortUrl2", this::shortUrl);
        methods.put("SetMobileSchemeInfo", this::setSchemeInfo);
        methods.put("GetPushRecvFlag", this::getPushFlag);
        methods.put("SetPushRecvFlag", this::setPushFlag);
        methods.put("SetUnfollowTweetSeller", this::unfollow);
        methods.put("GetQStyleCategoryList2", this::themes);
        methods.put("GetQStyleSearchPostList", this::posts);
        methods.put("SetShoppingBoardListRecommendCnt", this::likePost);
        methods.put("GetSellerSiteList", this::sellerSites);
        methods.put("LoginByKeyValue", this::login);
        methods.put("Get3rdPartyAppInfo2", this::thirdPartyApp);
        methods.put("AddWishItem", c -> wish(c, true));
        methods.put("RemoveWishItem", c -> wish(c, false));
        methods.put("WriteAccessLog4", this::accessLog);
        methods.put("GetContentsVersion2", c -> {
            c.need("mobile_app_cd");
            // Each contents names its zip on this server (ShopServer's /contents/<name>.zip).
            JsonArray contents = cat.app.getAsJsonArray("contents").deepCopy();
            contents.forEach(v -> v.getAsJsonObject().addProperty("contents_file_url", cat.base + "/contents/" + str(v.getAsJsonObject(), "contents_name") + ".zip"));
            return obj("data", contents);
        });
    }

    // ---- users and their kept state

    private JsonObject user(String authKey) {
        return authKey.isEmpty() ? null : cat.user(authKey);
    }

    private Set<String> wishesOf(String authKey) {
        return wishes.computeIfAbsent(authKey, k -> {
            Set<String> set = new LinkedHashSet<>();
            cat.user(k).getAsJsonArray("wishes").forEach(e -> set.add(e.getAsString()));
            return set;
        });
    }

    private JsonObject wish(Call c, boolean add) throws BadRequest {
        String gdNo = c.need("gd_no");
        String auth = c.auth("auth_key");
        boolean done = false;
        if (user(auth) != null && cat.goodsByNo.containsKey(gdNo)) {
            done = add ? wishesOf(auth).add(gdNo) : wishesOf(auth).remove(gdNo);
        }
        return obj("SUCC_YN", done ? "Y" : "N");
    }

    private JsonObject itemCount(Call c) {
        JsonObject u = user(c.auth("auth_key"));
        if (u == null) return obj("WishListCount", "0", "CartCount", "0", "MessageCount", "0", "ShoppingCount", "0");
        Map<String, Integer> byStatus = new HashMap<>();
        u.getAsJsonArray("orders").forEach(o -> byStatus.merge(o.getAsJsonObject().get("status").getAsString(), 1, Integer::sum));
        // Messages are counted from the last read date the app sends ("yyyy-MM-dd HH:mm:ss+0000").
        String lastRead = str(c.body, "last_read_date");
        lastRead = lastRead.length() >= 19 ? lastRead.substring(0, 19) : "";
        int unread = 0;
        for (JsonElement m : u.getAsJsonArray("messages")) if (m.getAsString().compareTo(lastRead) > 0) unread++;
        int inProgress = u.getAsJsonArray("orders").size() - byStatus.getOrDefault("delivered", 0);
        return obj("WishListCount", String.valueOf(wishesOf(c.auth("auth_key")).size()),
                "CartCount", String.valueOf(u.getAsJsonArray("cart").size()), "MessageCount", String.valueOf(unread),
                "ShoppingCount", String.valueOf(inProgress), "CouponCount", String.valueOf(u.getAsJsonArray("coupons").size()),
                "WaitingForCount", String.valueOf(byStatus.getOrDefault("waiting", 0)),
                "DeliveryRequestCount", String.valueOf(byStatus.getOrDefault("request", 0)),
                "OnDeliveryCount", String.valueOf(byStatus.getOrDefault("shipping", 0)),
                "DeliveredCount", String.valueOf(byStatus.getOrDefault("delivered", 0)));
    }

    private JsonObject login(Call c) {
        String key = str(c.body, "key_value");
        boolean known = user(key) != null;
        return obj("KEY_VALUE", known ? key : "", "SUCC_YN", known ? "Y" : "N");
    }

    private JsonObject joinedNations(Call c) {
        JsonArray list = new JsonArray();
        JsonObject u = user(c.auth("key_value"));
        if (u != null) u.getAsJsonArray("nations").forEach(n -> list.add(obj("NationCode", n.getAsString())));
        return obj("NationList", list);
    }

    private JsonArray coupons(String authKey) {
        JsonArray list = new JsonArray();
        JsonObject u = user(authKey);
        if (u == null) return list;
        for (JsonElement e : cat.coupons) {
            JsonObject cp = e.getAsJsonObject();
            if (!u.getAsJsonArray("coupons").contains(cp.get("no"))) continue;
            String seller = cp.get("seller").getAsString();
            list.add(obj("CouponNo", cp.get("no").getAsString(), "CouponName", cp.get("name").getAsString(),
                    "CostResult", cp.get("cost").getAsString(), "CostUnit", cp.get("unit").getAsString(),
                    "ShopTitle", seller.isEmpty() ? "" : cat.sellers.get(seller).nick, "SellerCouponYN", seller.isEmpty() ? "N" : "Y"));
        }
        return list;
    }

    private JsonObject sellerSites(Call c) {
        JsonObject u = user(c.auth("auth_key"));
        String seller = u == null ? "" : u.get("seller").getAsString();
        if (seller.isEmpty()) return obj("SellerShopUrl", "", "SellerQSMUrl", "", "SellerQstoreUrl", "");
        return obj("SellerShopUrl", cat.web("shop/" + seller), "SellerQSMUrl", cat.web("qsm/" + seller), "SellerQstoreUrl", cat.web("qstore/" + seller));
    }

    private JsonObject thirdPartyApp(Call c) {
        String key = str(c.body, "third_party_key");
        for (JsonElement e : cat.apps) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("key").getAsString().equals(key)) continue;
            String auth = c.auth("cust_key_value");
            boolean known = user(auth) != null;
            // The OAuth key and user id are derived from the app and the user, so they stay the same per pair.
            return obj("app_id", a.get("id").getAsString(), "app_platform", a.get("platform").getAsString(),
                    "version", a.get("version").getAsString(), "thirdparty_no", a.get("no").getAsString(),
                    "app_siguniture", a.get("signature").getAsString(), "app_debug_signature", a.get("debug_signature").getAsString(),
                    "app_icon", cat.image("app", a.get("id").getAsString()), "app_name", a.get("name").getAsString(),
                    "app_description", a.get("description").getAsString(), "private_level", a.get("level").getAsString(),
                    "oauth_key", known ? hash(key + "|" + auth).substring(0, 24) : "", "oauth_uid", known ? hash(auth).substring(0, 12) : "");
        }
        return obj();
    }

    // ---- settings the app sends

    private JsonObject setPushInfo(Call c) throws BadRequest {
        String token = c.need("device_token");
        if (!token.isEmpty()) pushDevices.put(str(c.body, "device_code"), token);
        return obj("ResultYN", token.isEmpty() ? "N" : "Y", "DeviceCount", pushDevices.size());
    }

    private JsonObject getPushFlag(Call c) {
        String auth = c.auth("auth_key");
        JsonObject u = user(auth);
        return obj("GetPushRecvFlagResult", u == null ? "" : pushFlags.getOrDefault(auth, u.get("push").getAsString()));
    }

    private JsonObject setPushFlag(Call c) throws BadRequest {
        String flag = c.need("recv_flag");
        if (!flag.matches("[YN]{2}")) throw new BadRequest("recv_flag must be two of Y/N");
        String auth = c.auth("auth_key");
        if (user(auth) == null) return obj("SetPushRecvFlagResult", obj("ResultCode", -1, "ResultMsg", "Not logged in"));
        pushFlags.put(auth, flag);
        return obj("SetPushRecvFlagResult", obj("ResultCode", 0, "ResultMsg", "Saved " + flag));
    }

    private JsonObject setSchemeInfo(Call c) throws BadRequest {
        String info = c.need("scheme_info");
        String auth = c.auth("key_value");
        String before = schemeInfo.getOrDefault(auth, "");
        schemeInfo.put(auth, info);
        return obj("ResultCode", 0, "ResultMsg", "OK", "PrevSchemeInfo", before, "SchemeInfo", info);
    }

    private JsonObject unfollow(Call c) throws BadRequest {
        String seller = c.need("encrypt_sell_cust_no");
        if (!cat.sellers.containsKey(seller)) throw new BadRequest("unknown seller " + seller);
        unfollowed.computeIfAbsent(c.auth(null), k -> new LinkedHashSet<>()).add(seller);
        return obj("ResultCode", 0, "ResultMsg", "OK");
    }

    private JsonObject accessLog(Call c) {
        accessLogs.add(c.body);
        return obj("ResultCode", 0, "LogCount", accessLogs.size());
    }

    private JsonObject shortUrl(Call c) throws BadRequest {
        String url = c.need("url");
        if (!url.matches("(?i)[a-z][a-z0-9+.-]*://.+")) throw new BadRequest("url is not absolute");
        // The same long url always gets the same short code; /s/<code> redirects to it.
        String code = null;
        for (Map.Entry<String, String> e : shortUrls.entrySet()) if (e.getValue().equals(url)) code = e.getKey();
        if (code == null) {
            code = Long.toString(shortUrls.size() + 1000L, 36) + hash(url).substring(0, 3);
            shortUrls.put(code, url);
        }
        JsonObject u = user(c.auth("key_value"));
        String affiliate = str(c.body, "affiliate_contract_cd");
        if (affiliate.isEmpty() && u != null) affiliate = u.get("affiliate").getAsString();
        JsonObject data = obj("ShortURL", cat.base + "/s/" + code, "AffiliateContractCd", affiliate,
                "AvailableCuratorRegisterYN", u != null ? "Y" : "N");
        // GetShareShortUrl2 answers its data as JSON text under "d", which the app parses again.
        return obj("d", data.toString());
    }

    // ---- app information and nations

    private JsonObject appInformation(Call c) {
        JsonObject u = user(c.auth(null));
        String gender = u == null ? "" : u.get("gender").getAsString();
        JsonObject event = null;
        String now = Catalog.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        int priority = 0;
        for (JsonElement e : cat.banners.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            String g = ev.get("gender").getAsString();
            priority++;
            if (event == null && ev.get("start").getAsString().compareTo(now) <= 0 && ev.get("end").getAsString().compareTo(now) > 0
                    && (g.isEmpty() || g.equals(c.genderHeader) || g.equals(gender))) {
                String no = ev.get("no").getAsString();
                event = obj("banner_no", no, "event_banner_image_url", cat.image("event", no), "event_url", cat.web("event/" + no),
                        "event_start_date", ev.get("start").getAsString().replace(' ', 'T') + ".0000000Z",
                        "event_end_date", ev.get("end").getAsString().replace(' ', 'T') + ".0000000Z",
                        "Priority", String.valueOf(priority), "Country", cat.app.get("client_nation").getAsString(), "Gender", g);
            }
        }
        return obj("Version", cat.app.get("version").getAsString(), "Gender", gender, "ResetCacheYN", "N", "EventInfo", event);
    }

    private JsonObject switchNations() {
        JsonArray list = new JsonArray();
        cat.nations.stream().filter(n -> "Y".equals(n.service)).forEach(n -> list.add(obj("nation_code", n.code, "nation_name", n.name)));
        return obj("ResultList", list, "search_query_info", cat.app.get("client_nation").getAsString());
    }

    // ---- news and tweets

    private JsonArray news(String authKey) {
        long now = System.currentTimeMillis();
        Set<String> hidden = unfollowed.getOrDefault(authKey, Set.of());
        JsonArray list = new JsonArray();
        for (JsonElement e : cat.news.getAsJsonArray("tweets")) {
            JsonObject t = e.getAsJsonObject();
            String seller = t.get("seller").getAsString();
            // An unfollowed seller's own tweets are left out for that user; promoted ones stay.
            boolean tweet = "T".equals(t.get("type").getAsString()) && !"P".equals(str(t, "tweet_type"));
            if (tweet && hidden.contains(seller)) continue;
            Goods g = cat.goodsByNo.get(t.get("gd_no").getAsString());
            list.add(obj("TITLE", t.get("title").getAsString(), "URL", cat.web("Goods.aspx?goodscode=" + g.gd_no),
                    "IMAGE_URL", cat.image("goods", g.gd_no), "TYPE", t.get("type").getAsString(),
                    "SEND_DT", Catalog.isoTime(now - t.get("hours_ago").getAsLong() * 3600_000L),
                    "SHOP_TITLE", cat.sellers.get(seller).nick, "SHOP_IMAGE", cat.image("seller", seller),
                    "TWEET_TYPE", str(t, "tweet_type"), "COMMENT", str(t, "comment"), "CLICK_CNT", t.get("clicks").getAsInt(),
                    "SHOP_URL", cat.web("shop/" + seller), "ENC_SELL_CUST_NO", seller));
        }
        return list;
    }

    private JsonArray live() {
        long hour = 3600_000L, now = System.currentTimeMillis(), start = now - now % hour;
        JsonArray list = new JsonArray();
        for (JsonElement e : cat.news.getAsJsonArray("live")) {
            JsonObject l = e.getAsJsonObject();
            long from = start + l.get("hours_from").getAsLong() * hour, to = start + l.get("hours_to").getAsLong() * hour;
            list.add(obj("LIVE_NO", l.get("no").getAsString(), "TITLE", l.get("title").getAsString(),
                    "SHOP_TITLE", cat.sellers.get(l.get("seller").getAsString()).nick, "IMAGE_URL", cat.image("live", l.get("no").getAsString()),
                    "URL", cat.web("live/" + l.get("no").getAsString()), "START_DT", Catalog.isoTime(from), "END_DT", Catalog.isoTime(to),
                    "ON_AIR_YN", from <= now && now < to ? "Y" : "N"));
        }
        return list;
    }

    // ---- searching

    private static <T> List<T> top(List<T> list, int n) {
        return list.subList(0, Math.min(n, list.size()));
    }

    private Predicate<Goods> inGroup(String group) {
        return g -> group.isEmpty() || "0".equals(group) || group.equals(g.large.group);
    }

    /** A deal category: "" or "0" all, else a group or a category code. */
    private Predicate<Goods> inCtg(String ctg) {
        return g -> ctg.isEmpty() || "0".equals(ctg) || ctg.equals(g.large.group) || g.inCategory(ctg);
    }

    private String groupOf(String categoryCode) {
        Catalog.Category c = cat.categories.get(categoryCode);
        return c == null ? "" : c.group;
    }

    private Catalog.Query query(JsonObject b, String keywordField) {
        Catalog.Query q = new Catalog.Query();
        q.words = Catalog.words(str(b, keywordField));
        q.reWords = Catalog.words(str(b, "etc_info7"));
        for (String f : new String[]{"gdsc_cd", "gdmc_cd", "gdlc_cd"}) {
            if (q.category.isEmpty() && cat.categories.containsKey(str(b, f))) q.category = str(b, f);
        }
        q.min = price(str(b, "min_price"), -1);
        q.max = price(str(b, "max_price"), -1);
        q.shipTo = str(b, "ship_to");
        q.filterDelivery = str(b, "filterDelivery");
        q.brandNos = Catalog.words(str(b, "brand_no"));
        String couponNo = str(b, "etc_info5").isEmpty() ? str(b, "coupon_no") : str(b, "etc_info5");
        for (JsonElement e : cat.coupons) {
            if (e.getAsJsonObject().get("no").getAsString().equals(couponNo)) q.couponSeller = e.getAsJsonObject().get("seller").getAsString();
        }
        q.adult = "Y".equalsIgnoreCase(str(b, "adult_yn"));
        q.partial = !"off".equalsIgnoreCase(str(b, "partialMatchOnOff"));
        q.sort = str(b, "sort_type");
        return q;
    }

    private static double price(String text, double defaultValue) {
        try {
            return text.trim().isEmpty() ? defaultValue : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** SearchResultData: the keyword's goods, filtered, sorted and paged, with the filters' choices. */
    private JsonObject search(Call c, int pageNo, int pageSize) {
        Catalog.Query q = query(c.body, "search_str");
        if (!q.words.isEmpty() && pageNo == 1) searchCounts.merge(String.join(" ", q.words), 1, Integer::sum);
        boolean[] partial = {false};
        List<Goods> found = cat.byKeyword(q, partial);
        List<Goods> matched = found.stream().filter(cat.filters(q, true)).sorted(Catalog.sort(q.sort, q.words, cat)).collect(Collectors.toList());
        List<Goods> shown = Catalog.page(matched, pageNo, pageSize);
        Catalog.Category chosen = cat.categories.get(q.category);
        // Category choices one level below the chosen category (its siblings for a small one).
        String countsUnder = chosen == null ? "" : cat.categories.values().stream().anyMatch(x -> q.category.equals(x.parent)) ? chosen.code : chosen.parent;
        JsonArray categoryLists = new JsonArray(), mids = new JsonArray();
        List<Goods> inFilters = found.stream().filter(cat.filters(q, false)).collect(Collectors.toList());
        categoryLists.add(cat.categoryCounts(inFilters, countsUnder));
        // The middle categories of each large one, coded "large,middle", that the filter opens a large one with.
        cat.categories.values().stream().filter(x -> x.parent == null).forEach(l -> cat.categoryCounts(inFilters, l.code).forEach(m -> {
            m.getAsJsonObject().addProperty("CategoryCode", l.code + "," + m.getAsJsonObject().get("CategoryCode").getAsString());
            mids.add(m);
        }));
        categoryLists.add(mids);

        Map<String, String> brands = new LinkedHashMap<>();
        Map<String, Integer> from = new LinkedHashMap<>(), to = new LinkedHashMap<>();
        for (Goods g : found) {
            if (q.category.isEmpty() || g.inCategory(q.category)) brands.put(g.brand_no, g.brand);
            from.merge(g.from, 1, Integer::sum);
            g.to.forEach(n -> to.merge(n, 1, Integer::sum));
        }
        JsonArray brandList = new JsonArray(), fromList = new JsonArray(), toList = new JsonArray();
        brands.forEach((no, name) -> brandList.add(obj("BrandNo", no, "BrandName", name)));
        from.forEach((n, count) -> fromList.add(obj("CategoryCode", n, "CategoryName", cat.nationName(n), "ResultCount", count)));
        to.forEach((n, count) -> toList.add(obj("CategoryCode", n, "CategoryName", cat.nationName(n), "ResultCount", count)));
        List<Double> prices = matched.stream().map(Goods::finalPrice).sorted().collect(Collectors.toList());
        JsonArray quartiles = new JsonArray();
        for (int i = 1; i <= 3 && !prices.isEmpty(); i++) quartiles.add((int) Math.ceil(prices.get(prices.size() * i / 4)));
        // The default conditions the app takes over as filters: this server narrows no search by itself.
        JsonObject option = obj("PriceMin", "", "PriceMax", "",
                "CategoryValues", new JsonArray(), "BrandSearchAreaOpenYN", brands.isEmpty() ? "N" : "Y");
        JsonArray ranges = new JsonArray();
        ranges.add(obj("Currency", cat.app.get("currency").getAsString(), "PriceList", quartiles));
        JsonObject expand = obj("SearchBrandList", brandList, "ShipFromNationList", fromList, "AvailableNationList", toList,
                "LastDeliveryNationCode", "", "ClassificationList", new JsonArray(), "SearchExtendOption", option,
                "SearchPriceRangeInfoList", ranges,
                "RelatedKeywordList", Json.strings(top(new ArrayList<>(new LinkedHashSet<>(brands.values())), 5)));
        return obj("GoodsList", cat.items(shown, cat.deals()),
                "PageInfo", obj("TotalSize", matched.size(), "AllItemCount", found.size(), "PageSize", shown.size()),
                "ExpandData", expand, "ArrayOfCategorySearchResult", categoryLists, "PartialMatch", partial[0] ? "on" : "off");
    }

    private JsonObject searchCategoryInfo(Call c) {
        Catalog.Query q = query(c.body, "search_str");
        List<Goods> found = cat.byKeyword(q, new boolean[1]).stream().filter(cat.filters(q, false)).collect(Collectors.toList());
        JsonArray lists = new JsonArray();
        lists.add(cat.categoryCounts(found, q.category));
        return obj("ArrayOfCategorySearchResult", lists);
    }

    /** Image search: goods like the one whose image (or uploaded picture, see Uploads) is given come first, then the best sellers. */
    private JsonObject imageSearch(Call c, String choice) {
        JsonObject b = c.body;
        Catalog.Query q = query(b, "keyword");
        if (cat.categories.containsKey(choice)) q.category = choice;
        int group = num(b, "group_code", 0);
        q.group = group == 0 ? "" : String.valueOf(group);
        String imageUrl = str(b, "image_url");
        Goods like = null;
        for (Goods g : cat.goods) if (imageUrl.endsWith("/img/goods/" + g.gd_no + ".png")) like = g;
        if (like == null) like = uploads.lookalike(cat, imageUrl);
        final Goods ref = like;
        List<Goods> found = cat.byKeyword(q, new boolean[1]).stream().filter(cat.filters(q, true))
                .sorted(Comparator.comparingInt((Goods g) -> ref == null ? 0 : -((g.small == ref.small ? 3 : 0) + (g.mid == ref.mid ? 2 : 0) + (g.large == ref.large ? 1 : 0)))
                        .thenComparing(Catalog.sort("1", q.words, cat)))
                .collect(Collectors.toList());
        int pageNo = num(b, "page_no", 1);
        JsonArray lists = new JsonArray();
        lists.add(cat.categoryCounts(found, ""));
        return obj("ImageResult", cat.items(Catalog.page(found, pageNo, num(b, "page_size", 99)), cat.deals()),
                "ArrayOfCategorySearchResult", lists, "PageInfo", obj("TotalSize", String.valueOf(found.size()), "CurPage", pageNo));
    }

    private List<String> suggestions(String keyword) {
        String k = keyword.trim().toLowerCase(Locale.US);
        if (k.isEmpty()) return new ArrayList<>();
        Map<String, Integer> score = new LinkedHashMap<>();
        for (Goods g : cat.bestSellers(x -> true)) {
            for (String s : new String[]{g.name, g.brand, g.small.name, g.mid.name}) score.putIfAbsent(s.toLowerCase(Locale.US), g.sold);
        }
        searchCounts.forEach((s, n) -> score.merge(s, n * 10000, Integer::sum));
        // Texts with a word that starts with the keyword; those that start with it first, then by searches and sales.
        return score.entrySet().stream().filter(e -> (" " + e.getKey()).contains(" " + k))
                .sorted(Comparator.comparing((Map.Entry<String, Integer> e) -> !e.getKey().startsWith(k)).thenComparing(e -> -e.getValue()))
                .map(Map.Entry::getKey).limit(20).collect(Collectors.toList());
    }

    /** Searched keywords that find goods of the filter, most searched first, then its best brands. */
    private List<String> popularKeywords(Predicate<Goods> filter) {
        Set<String> list = new LinkedHashSet<>();
        searchCounts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
            Catalog.Query q = new Catalog.Query();
            q.words = Catalog.words(e.getKey());
            if (cat.byKeyword(q, new boolean[1]).stream().anyMatch(filter)) list.add(e.getKey());
        });
        cat.bestSellers(filter).forEach(g -> list.add(g.brand.toLowerCase(Locale.US)));
        return top(new ArrayList<>(list), 10);
    }

    private JsonObject topContents(String group, String large) {
        Predicate<Goods> filter = inGroup(group).and(g -> large.isEmpty() || large.equals(g.large.code));
        Catalog.Deals deals = cat.deals();
        List<Goods> best = cat.bestSellers(filter);
        JsonArray brandZone = new JsonArray(), qcash = new JsonArray(), hot = new JsonArray(), imageClasses = new JsonArray();
        Map<String, String> brands = new LinkedHashMap<>();
        best.forEach(g -> brands.putIfAbsent(g.brand_no, g.brand));
        brands.forEach((no, name) -> brandZone.add(obj("SeqNo", no, "Title", name, "Action", cat.web("brand/" + no),
                "IconImage", cat.image("brand", no), "IconImage2", cat.image("brand", no), "Type", "BRAND")));
        for (Catalog.Category l : cat.categories.values()) {
            if (l.parent != null || !(group.isEmpty() || "0".equals(group) || group.equals(l.group)) || !(large.isEmpty() || large.equals(l.code))) continue;
            List<Goods> inLarge = cat.bestSellers(g -> g.large == l);
            if (inLarge.isEmpty()) continue;
            qcash.add(obj("GDLC_Code", l.code, "GDLC_Name", l.name, "FirstItem", cat.item(inLarge.get(0), deals),
                    "CategoryItem", cat.items(inLarge.subList(1, Math.min(7, inLarge.size())), deals),
                    "CategorySpecial", cat.banners("special", "", l.code)));
            JsonArray images = new JsonArray();
            for (Catalog.Category m : cat.categories.values()) {
                if (!l.code.equals(m.parent)) continue;
                List<Goods> inMid = cat.bestSellers(g -> g.mid == m);
                if (!inMid.isEmpty()) images.add(obj("ImageUrl", cat.image("goods", inMid.get(0).gd_no), "RelatedKeyword", m.code));
            }
            imageClasses.add(obj("ClassName", l.name, "ImageList", images));
        }
        List<String> popular = popularKeywords(filter);
        for (int i = 0; i < popular.size(); i++) {
            hot.add(obj("keyword", popular.get(i), "rank_day", String.valueOf(i + 1),
                    "count_day", String.valueOf(searchCounts.getOrDefault(popular.get(i), 0)), "rank_change", "0", "count_gap", "0"));
        }
        String where = large.isEmpty() ? group : large;
        return obj("DealPlus", cat.items(best.stream().filter(g -> g.isDeal('+')).collect(Collectors.toList()), deals),
                "DailyDeal", cat.items(best.stream().filter(g -> g.isDeal('D')).collect(Collectors.toList()), deals),
                "GroupBuy", cat.items(best.stream().filter(g -> g.isDeal('G')).collect(Collectors.toList()), deals),
                "BrandZone", brandZone, "BrandKeyword", Json.strings(brands.values()), "PopularKeyword", Json.strings(popular),
                "CategorySpecial", cat.banners("special", "", where), "GroupCategoryQcashContents", qcash,
                "GroupHotKeyword", hot, "GroupSpecial", cat.banners("special", "", group), "ImageClassficationList", imageClasses);
    }

    // ---- best sellers and recommendations

    private Predicate<Goods> shipsTo(String shipTo) {
        return g -> shipTo.isEmpty() || "ALL".equalsIgnoreCase(shipTo) || g.to.contains(shipTo.toUpperCase(Locale.US));
    }

    /** Goods of a buyer group: gender M or W, and under or over thirty. */
    private Predicate<Goods> buyers(String gender, boolean underThirty) {
        return g -> g.buyer.startsWith(gender) && (Integer.parseInt(g.buyer.substring(1)) < 30) == underThirty;
    }

    private JsonObject bestSellers(Call c) {
        Predicate<Goods> filter = inGroup(str(c.body, "group_code")).and(shipsTo(str(c.body, "ship_to")));
        Catalog.Deals deals = cat.deals();
        List<Goods> best = cat.bestSellers(filter);
        List<Goods> value = best.stream().sorted(Comparator.comparingDouble((Goods g) -> g.finalPrice() / g.retail)).collect(Collectors.toList());
        List<Goods> fit = best.stream().filter(g -> g.forGender(c.genderHeader)).sorted(Comparator.comparingInt((Goods g) -> -g.rating)).collect(Collectors.toList());
        return obj("BestSellerItems", cat.items(top(best, 20), deals), "BestValueItems", cat.items(top(value, 20), deals),
                "BestSellerMaleItems", cat.items(top(best.stream().filter(g -> g.buyer.startsWith("M")).collect(Collectors.toList()), 20), deals),
                "BestSellerFemaleItems", cat.items(top(best.stream().filter(g -> g.buyer.startsWith("W")).collect(Collectors.toList()), 20), deals),
                "FitItems", cat.items(top(fit, 10), deals));
    }

    /** Goods near the user's wishes and cart (same middle category), best sellers first. */
    private List<Goods> personal(String authKey) {
        JsonObject u = user(authKey);
        if (u == null) return new ArrayList<>();
        Set<String> own = new LinkedHashSet<>(wishesOf(authKey));
        u.getAsJsonArray("cart").forEach(e -> own.add(e.getAsString()));
        Set<Catalog.Category> mids = own.stream().map(cat.goodsByNo::get).map(g -> g.mid).collect(Collectors.toSet());
        return top(cat.bestSellers(g -> mids.contains(g.mid) && !own.contains(g.gd_no)), 10);
    }

    private JsonObject qooboLayer(Call c) throws BadRequest {
        Catalog.Deals deals = cat.deals();
        String type = str(c.body, "type");
        JsonObject layer;
        switch (type) {
            case "PERSONAL":
            case "BESTSELLERS": {
                List<Goods> mine = personal(c.auth(null));
                layer = obj("RecommendItemList", cat.items(mine, deals),
                        "ExpandItemList", cat.items(top(cat.bestSellers(g -> !mine.contains(g)), 10), deals));
                break;
            }
            case "GOODS": {
                Goods ref = cat.goodsByNo.get(str(c.body, "gd_no"));
                if (ref == null) throw new BadRequest("unknown gd_no");
                List<Goods> related = cat.goods.stream().filter(g -> g != ref && g.mid == ref.mid)
                        .sorted(Comparator.comparing((Goods g) -> g.small != ref.small).thenComparingInt(g -> -g.sold)).collect(Collectors.toList());
                layer = obj("RecommendItemList", cat.items(top(cat.bestSellers(g -> g != ref && g.large == ref.large), 10), deals),
                        "QooboRelationItemList", obj("relation_items_yn", related.isEmpty() ? "N" : "Y", "relation_item_list", cat.items(related, deals)));
                break;
            }
            case "KEYWORD": {
                Catalog.Query q = new Catalog.Query();
                q.words = Catalog.words(str(c.body, "keyword"));
                List<Goods> found = cat.bestSellers(cat.byKeyword(q, new boolean[1])::contains);
                Set<Catalog.Category> larges = found.stream().map(g -> g.large).collect(Collectors.toSet());
                layer = obj("RecommendItemList", cat.items(top(found, 10), deals),
                        "ExpandItemList", cat.items(top(cat.bestSellers(g -> larges.contains(g.large) && !found.contains(g)), 10), deals));
                break;
            }
            default:
                throw new BadRequest("unknown type " + type);
        }
        // Every layer carries the best sellers of the four buyer groups, which the Qoobo popup shows
        // beside its recommendations.
        layer.add("QooboBestSellerItemList", obj(
                "MaleUnderAgeThirtyList", cat.items(top(cat.bestSellers(buyers("M", true)), 10), deals),
                "MaleOverAgeThirtyList", cat.items(top(cat.bestSellers(buyers("M", false)), 10), deals),
                "FemaleUnderAgeThirtyList", cat.items(top(cat.bestSellers(buyers("W", true)), 10), deals),
                "FemaleOverAgeThirtyList", cat.items(top(cat.bestSellers(buyers("W", false)), 10), deals)));
        return layer;
    }

    // ---- deals

    /**
     * The deal goods of ctg and ship_to; when ship_to finds none, all nations are searched and
     * is_all_re_search says so.
     */
    private List<Goods> dealGoods(char type, JsonObject b, Predicate<Goods> more, String[] researchedAll) {
        Predicate<Goods> base = inCtg(str(b, "ctg")).and(g -> g.isDeal(type)).and(more);
        String shipTo = str(b, "ship_to");
        List<Goods> list = cat.bestSellers(base.and(shipsTo(shipTo)));
        researchedAll[0] = "N";
        if (list.isEmpty() && !(shipTo.isEmpty() || "ALL".equalsIgnoreCase(shipTo))) {
            list = cat.bestSellers(base);
            researchedAll[0] = list.isEmpty() ? "N" : "Y";
        }
        return list;
    }

    private JsonObject dailyDeal(JsonObject b, String headerGender) {
        String gender = str(b, "gender");
        String[] all = new String[1];
        List<Goods> list = dealGoods('D', b, g -> g.forGender(gender), all);
        int pageNo = num(b, "page_no", 1), pageSize = num(b, "page_size", 0);
        if (pageSize <= 0) pageSize = 4;
        Catalog.Deals deals = cat.deals();
        JsonObject o = obj("DealItemList", cat.items(Catalog.page(list, pageNo, pageSize), deals), "PageSize", String.valueOf(pageSize),
                "is_all_re_search", all[0]);
        if (pageNo == 1) {
            String fitGender = headerGender.isEmpty() ? gender : headerGender;
            o.add("FitItemList", cat.items(top(list.stream().filter(g -> g.forGender(fitGender)).sorted(Comparator.comparingInt((Goods g) -> -g.rating)).collect(Collectors.toList()), 4), deals));
            o.add("DealPlusItems", cat.items(cat.bestSellers(g -> g.isDeal('+')), deals));
            o.add("RecommendItems", cat.items(top(cat.bestSellers(g -> !g.isDeal('D')), 6), deals));
            o.add("TopBannerList", cat.banners("deal", gender, ""));
            o.add("BottomBannerList", cat.banners("special", gender, "0".equals(str(b, "ctg")) ? "" : str(b, "ctg")));
        }
        return o;
    }

    // Small pages, so that the more calls page through the few deals of the catalogue.
    private static final int GROUP_PAGE = 2, PLUS_PAGE = 2;

    private List<Goods> groupGoods(JsonObject b, boolean plus, String[] all) {
        List<String> words = Catalog.words(str(b, "keyword"));
        Catalog.Query q = new Catalog.Query();
        q.words = words;
        List<Goods> byWords = cat.byKeyword(q, new boolean[1]);
        return dealGoods('G', b, g -> byWords.contains(g) && "Y".equals(g.qprime) == plus, all);
    }

    private JsonObject groupBuy(JsonObject b, String gender) {
        String[] all = new String[1];
        List<Goods> plus = groupGoods(b, true, new String[1]);
        List<Goods> normal = groupGoods(b, false, all);
        Catalog.Deals deals = cat.deals();
        String keyword = str(b, "keyword").trim().toLowerCase(Locale.US);
        Goods brandGoods = keyword.isEmpty() ? null : cat.goods.stream().filter(g -> g.brand.toLowerCase(Locale.US).equals(keyword)).findFirst().orElse(null);
        return obj("TopBannerList", cat.banners("deal", gender, ""), "GroupBuyPlusItemList", cat.items(top(plus, PLUS_PAGE), deals),
                "GroupBuyItemList", cat.items(top(normal, GROUP_PAGE), deals), "BottomBannerList", cat.banners("special", gender, ""),
                "KeywordBanner", brandGoods == null ? "" : cat.image("brand", brandGoods.brand_no),
                "KeywordBannerLandingURL", brandGoods == null ? "" : cat.web("brand/" + brandGoods.brand_no),
                "ItemCount", normal.size(), "PlusItemCount", String.valueOf(plus.size()), "is_all_re_search", all[0],
                "RecommendItems", cat.items(top(cat.bestSellers(g -> !g.isDeal('G')), 6), deals));
    }

    private JsonObject groupBuyMore(Call c) {
        List<Goods> normal = groupGoods(c.body, false, new String[1]);
        int start = Math.max(0, num(c.body, "start_index", 0));
        return Json.wrapped(cat.items(normal.subList(Math.min(start, normal.size()), Math.min(start + GROUP_PAGE, normal.size())), cat.deals()));
    }

    private JsonObject groupBuyPlusMore(Call c) {
        List<Goods> plus = groupGoods(c.body, true, new String[1]);
        return Json.wrapped(cat.items(Catalog.page(plus, num(c.body, "page_no", 1), PLUS_PAGE), cat.deals()));
    }

    private JsonObject timeSale(JsonObject b) {
        Catalog.Deals deals = cat.deals();
        String gender = str(b, "gender");
        String[] all = new String[1];
        Set<Goods> inCtg = new LinkedHashSet<>(dealGoods('T', b, g -> g.forGender(gender), all));
        Function<Integer, JsonArray> slot = ahead -> cat.items(deals.inSlot(ahead, inCtg::contains), deals);
        JsonArray banner = cat.banners("deal", gender, "");
        JsonObject first = banner.size() > 0 ? banner.get(0).getAsJsonObject() : obj();
        JsonArray ongoing = slot.apply(0);
        return obj("BannerImage", str(first, "BannerImage"), "BannerImageLinkURL", str(first, "BannerImageLinkURL"),
                "BottomBannerList", cat.banners("special", gender, ""), "Ongoing", ongoing, "Upcoming1", slot.apply(1), "Upcoming2", slot.apply(2),
                "is_all_re_search", all[0], "OngoingTime", deals.slotTime(0), "Upcoming1Time", deals.slotTime(1), "Upcoming2Time", deals.slotTime(2),
                "RecommendItems", cat.items(top(cat.bestSellers(g -> !g.isDeal('T')), 6), deals),
                "GlobalTimeSaleTime", deals.slotTime(1).replace(":", "") + ",Y", "TotalPageCount", "1", "PageSize", String.valueOf(ongoing.size()));
    }

    private JsonObject todaysSale(Call c) {
        Catalog.Deals deals = cat.deals();
        return obj("TimeSaleList", cat.items(deals.inSlot(0, g -> true), deals),
                "DailyDealList", cat.items(cat.bestSellers(g -> g.isDeal('D')), deals),
                "GroupBuyList", cat.items(cat.bestSellers(g -> g.isDeal('G')), deals),
                "DealPlusList", cat.items(cat.bestSellers(g -> g.isDeal('+')), deals),
                "CategorySpecialList", cat.banners("special", c.genderHeader, ""));
    }

    /** Section search: the keyword within one deal page (T, D, G, P for Qprime), and in the whole site. */
    private JsonObject sectionSearch(Call c) {
        Catalog.Query q = query(c.body, "keyword");
        q.dealType = str(c.body, "page_type");
        boolean[] partial = new boolean[1];
        List<Goods> found = cat.byKeyword(q, partial);
        List<Goods> section = found.stream().filter(cat.filters(q, true)).sorted(Catalog.sort("5", q.words, cat)).collect(Collectors.toList());
        int pageNo = num(c.body, "page_no", 1);
        Catalog.Deals deals = cat.deals();
        return obj("SectionSearchResult", cat.items(Catalog.page(section, pageNo, num(c.body, "page_size", 50)), deals),
                "SectionTotalSearchCount", section.size(),
                "TotalSearchResult", pageNo == 1 ? cat.items(top(cat.bestSellers(found::contains), 10), deals) : null);
    }

    private JsonObject mainItems(Call c) {
        Catalog.Deals deals = cat.deals();
        String gender = c.genderHeader;
        List<Goods> best = cat.bestSellers(g -> true);
        List<Goods> ongoing = deals.inSlot(0, g -> true);
        Map<String, List<Goods>> byBrand = best.stream().collect(Collectors.groupingBy(g -> g.brand_no, LinkedHashMap::new, Collectors.toList()));
        JsonArray brands = new JsonArray();
        byBrand.forEach((no, list) -> brands.add(obj("BRAND_NM", list.get(0).brand, "BRAND_URL", cat.web("brand/" + no),
                "BRAND_LINK_URL", cat.web("brand/" + no), "BRAND_LOGO_IMG", cat.image("brand", no),
                "BRAND_ITEM_CNT", String.valueOf(list.size()), "OFFICIAL_BRAND_YN", list.size() > 1 ? "Y" : "N", "ITEM", cat.item(list.get(0), deals))));
        JsonObject noBody = new JsonObject();
        return obj("QSpecialPlus", cat.banners("special", gender, ""),
                "QprimeShopItems", obj("qprime_item_list", cat.items(top(cat.bestSellers(g -> "Y".equals(g.qprime)), 10), deals),
                        "qcash_use_amount_item_list", new JsonArray()),
                "shop_live_list", live(), "shopping_news_list", news(c.auth(null)),
                "OnTimeSaleYN", ongoing.isEmpty() ? "N" : "Y", "TimeSale", cat.items(ongoing, deals),
                "TimeSaleFinishTime", Catalog.isoTime(deals.slotStart + Catalog.Deals.SLOT), "TimeSaleTitle", "Time Sale until " + deals.slotTime(1),
                "DailyDeal", dailyDeal(noBody, gender), "GroupBuy", groupBuy(noBody, gender), "BrandAvenueItems", brands,
                "BestSellerItems", cat.items(top(best, 10), deals),
                "BestSellerMaleItems", cat.items(top(cat.bestSellers(g -> g.buyer.startsWith("M")), 10), deals),
                "BestSellerFemaleItems", cat.items(top(cat.bestSellers(g -> g.buyer.startsWith("W")), 10), deals),
                "ExpressMart", cat.items(top(cat.bestSellers(g -> "Y".equals(g.quick)), 10), deals),
                "QooBoRecommendItems", obj("BestList", cat.items(top(best, 10), deals), "PersonalRecommend", cat.items(personal(c.auth(null)), deals)));
    }

    // ---- curation

    private static boolean inCuration(JsonObject o, String category, List<String> words) {
        String text = o.toString().toLowerCase(Locale.US);
        return (category.isEmpty() || "0".equals(category) || category.equals(o.get("category").getAsString()))
                && words.stream().allMatch(text::contains);
    }

    /** Themes: P most posts, R most recent, V most viewed. */
    private JsonObject themes(Call c) {
        String order = str(c.body, "order_type");
        String key = "R".equals(order) ? "date" : "V".equals(order) ? "views" : "posts";
        List<JsonObject> list = new ArrayList<>();
        cat.curation.getAsJsonArray("themes").forEach(e -> {
            if (inCuration(e.getAsJsonObject(), str(c.body, "category_cd"), Catalog.words(str(c.body, "keyword")))) list.add(e.getAsJsonObject());
        });
        list.sort(Comparator.comparing((JsonObject t) -> t.get(key).getAsString(), "date".equals(key) ? Comparator.naturalOrder() : Comparator.comparingInt(Integer::parseInt)).reversed());
        JsonArray themes = new JsonArray(), banners = new JsonArray(), topics = new JsonArray(), curators = new JsonArray(), affiliates = new JsonArray();
        for (JsonObject t : Catalog.page(list, num(c.body, "page_no", 1), num(c.body, "page_size", 30))) {
            themes.add(theme(t));
        }
        cat.curation.getAsJsonArray("themes").forEach(e -> {
            if ("Y".equals(e.getAsJsonObject().get("portrait").getAsString()) && banners.size() < 3) banners.add(theme(e.getAsJsonObject()));
        });
        cat.curation.getAsJsonArray("topics").forEach(e -> topics.add(obj("Topic", str(e.getAsJsonObject(), "topic"), "Url", str(e.getAsJsonObject(), "url"))));
        cat.curation.getAsJsonArray("curators").forEach(e -> curators.add(obj("Name", e.getAsString(), "ImageUrl", cat.image("curator", e.getAsString()),
                "Url", cat.web("curator/" + e.getAsString()))));
        cat.curation.getAsJsonArray("affiliates").forEach(e -> affiliates.add(obj("Name", cat.sellers.get(e.getAsString()).nick,
                "ImageUrl", cat.image("seller", e.getAsString()), "Url", cat.web("shop/" + e.getAsString()))));
        return obj("ThemeTotalCount", list.size(), "ThemeList", themes, "BannerList", banners, "HotTopicsList", topics,
                "PopularCuratorList", curators, "SellerAffiliateItemList", affiliates);
    }

    private JsonObject theme(JsonObject t) {
        String no = t.get("no").getAsString();
        return obj("Title", t.get("title").getAsString(), "CuratorName", t.get("curator").getAsString(), "PostCount", t.get("posts").getAsInt(),
                "ImageUrl", cat.image("theme", no), "Url", cat.web("theme/" + no), "ImageType", "Y".equals(t.get("portrait").getAsString()) ? "P" : "L");
    }

    private int likes(JsonObject post) {
        return post.get("recomm").getAsInt() + postLikes.getOrDefault(post.get("board").getAsString(), Set.of()).size();
    }

    /** Posts: L or P most liked, N most recent. */
    private JsonObject posts(Call c) {
        String order = str(c.body, "order_type");
        List<JsonObject> list = new ArrayList<>();
        cat.curation.getAsJsonArray("posts").forEach(e -> {
            if (inCuration(e.getAsJsonObject(), str(c.body, "category_cd"), Catalog.words(str(c.body, "keyword")))) list.add(e.getAsJsonObject());
        });
        list.sort("N".equals(order) ? Comparator.comparing((JsonObject p) -> p.get("date").getAsString()).reversed() : Comparator.comparingInt(p -> -likes(p)));
        String liker = c.auth(null);
        JsonArray posts = new JsonArray();
        for (JsonObject p : Catalog.page(list, num(c.body, "page_no", 1), num(c.body, "page_size", 30))) {
            String board = p.get("board").getAsString();
            posts.add(obj("BoardId", board, "MemId", p.get("mem").getAsString(), "Title", p.get("title").getAsString(),
                    "NickName", p.get("nick").getAsString(), "ImageUrl", cat.image("post", board), "Url", cat.web("post/" + board),
                    "RecommCnt", likes(p), "RecommYN", postLikes.getOrDefault(board, Set.of()).contains(liker) ? "Y" : "N"));
        }
        return obj("TotalCount", list.size(), "PostList", posts);
    }

    private JsonObject likePost(Call c) throws BadRequest {
        String board = c.need("board_id");
        String yn = c.need("recomm_yn");
        JsonObject post = null;
        for (JsonElement e : cat.curation.getAsJsonArray("posts")) if (board.equals(e.getAsJsonObject().get("board").getAsString())) post = e.getAsJsonObject();
        if (post == null || !yn.matches("[YN]")) throw new BadRequest("unknown board_id or recomm_yn");
        Set<String> likers = postLikes.computeIfAbsent(board, k -> new LinkedHashSet<>());
        if ("Y".equals(yn)) likers.add(c.auth(null));
        else likers.remove(c.auth(null));
        return obj("ResultCode", 0, "RecommCnt", likes(post));
    }

    static String hash(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
