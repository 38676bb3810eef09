// Stand-in for the app's server: the catalogue it answers from. Reads the JSON files of
// stubs/server/data (goods, categories, sellers, nations, banners, users, coupons, news,
// curation, third-party apps, app settings), filters, sorts and pages the goods for the search
// methods, and writes goods, banners and categories in the JSON shape the app's entities read.
package net.sytador.shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Loads the server's JSON data once into linked objects and keyed maps, then answers the search
 * methods and writes the JSON the app reads. The constructor parses goods, nations, categories and
 * sellers, gives each category the group of its large ancestor, and links every goods to its
 * small, mid and large category; the other files stay as raw JSON trees. A search runs byKeyword,
 * then a filters predicate, then a sort comparator, then page, with categoryCounts giving the
 * counts per child category. Writing builds every image and link from base, which the constructor
 * leaves unset. A Deals object fixes the clock once, so all deal times in one answer agree.
 */
class Catalog {

    static class Goods {
        String gd_no, name, ctg, brand_no, brand, seller, from, quick, deal, qprime, adult, buyer, listed;
        double retail, price, discount, fee;
        List<String> to;
        int sold, reviews, rating, group_max, ts_limit;
        /**
         * Transient, so Gson does not read these; the constructor links them through ctg and the
         * parent codes.
         */
        transient Category small, mid, large;

        /**
         * Used by the price filters, the price sorts and FINAL_PRICE, e.g. price 20.0 and discount
         * 5.0 give 15.0.
         */
        double finalPrice() {
            return price - discount;
        }

        /**
         * deal holds one letter per deal kind, e.g. "TD" is both a time sale and a daily deal; a
         * null deal gives false.
         */
        boolean isDeal(char type) {
            return deal != null && deal.indexOf(type) >= 0;
        }

        /**
         * Matching at any of the three levels lets a large category code find every goods under
         * it.
         */
        boolean inCategory(String code) {
            return code.equals(small.code) || code.equals(mid.code) || code.equals(large.code);
        }

        /** Buyer group such as "W20": gender M or W, then the age. */
        boolean forGender(String gender) {
            // A gender other than M or W, including null or "", passes every goods; "W" passes
            // "W20" but not "M30".
            return !("M".equals(gender) || "W".equals(gender)) || buyer.startsWith(gender);
        }
    }

    static class Category {
        /**
         * group is read only for large categories; the constructor copies it down to their
         * children.
         */
        String code, name, parent, group;
    }

    static class Seller {
        String no, nick, addr, nation;
    }

    static class Nation {
        String code, name, service;
    }

    final List<Goods> goods;
    final Map<String, Goods> goodsByNo = new LinkedHashMap<>();
    final Map<String, Category> categories = new LinkedHashMap<>();
    /**
     * Group code to group name, from the groups array of categories.json.
     */
    final Map<String, String> groups = new LinkedHashMap<>();
    final Map<String, Seller> sellers = new LinkedHashMap<>();
    final List<Nation> nations;
    final JsonObject banners, news, curation, app;
    final JsonArray users, coupons, apps;
    /**
     * Prefix of every image and web address written; it must be set before item, banner or banners
     * is called.
     */
    String base;

    Catalog(Path dir) throws IOException {
        Gson gson = new Gson();
        goods = gson.fromJson(read(dir, "goods.json"), list(Goods.class));
        nations = gson.fromJson(read(dir, "nations.json"), list(Nation.class));
        JsonObject tree = read(dir, "categories.json").getAsJsonObject();
        for (JsonElement g : tree.getAsJsonArray("groups")) {
            groups.put(g.getAsJsonObject().get("code").getAsString(), g.getAsJsonObject().get("name").getAsString());
        }
        List<Category> cats = gson.fromJson(tree.get("categories"), list(Category.class));
        cats.forEach(c -> categories.put(c.code, c));
        // Runs after every category is in the map, because the walk looks parents up by code;
        // every parent code must name a category in the file, or the walk throws.
        for (Category c : cats) {
            // Middle and small categories belong to the group of their large category.
            Category top = c;
            while (top.parent != null) top = categories.get(top.parent);
            c.group = top.group;
        }
        List<Seller> sellerList = gson.fromJson(read(dir, "sellers.json"), list(Seller.class));
        sellerList.forEach(s -> sellers.put(s.no, s));
        // Each goods needs a full three-level path: ctg must be a small category whose parent also
        // has a parent, or the linking throws.
        for (Goods g : goods) {
            g.small = categories.get(g.ctg);
            g.mid = categories.get(g.small.parent);
            g.large = categories.get(g.mid.parent);
            goodsByNo.put(g.gd_no, g);
        }
        banners = read(dir, "banners.json").getAsJsonObject();
        news = read(dir, "news.json").getAsJsonObject();
        curation = read(dir, "curation.json").getAsJsonObject();
        app = read(dir, "app.json").getAsJsonObject();
        users = read(dir, "users.json").getAsJsonArray();
        coupons = read(dir, "coupons.json").getAsJsonArray();
        apps = read(dir, "apps.json").getAsJsonArray();
    }

    private static JsonElement read(Path dir, String name) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8));
    }

    /**
     * Gson needs the List element type at run time, which erasure drops, so it is rebuilt here.
     */
    private static <T> Type list(Class<T> type) {
        return TypeToken.getParameterized(List.class, type).getType();
    }

    /**
     * Linear scan by auth_key; null when no user matches.
     */
    JsonObject user(String authKey) {
        for (JsonElement u : users) {
            if (u.getAsJsonObject().get("auth_key").getAsString().equals(authKey)) return u.getAsJsonObject();
        }
        return null;
    }

    String nationName(String code) {
        // Matched ignoring case; an unknown code is given back as it is, e.g. "XX" gives "XX".
        for (Nation n : nations) if (n.code.equalsIgnoreCase(code)) return n.name;
        return code;
    }

    // ---- searching

    /** The conditions of a goods search, read from the request body of the search methods. */
    static class Query {
        List<String> words = new ArrayList<>();
        List<String> reWords = new ArrayList<>();
        String category = "", group = "", shipTo = "", filterDelivery = "", couponSeller = "", dealType = "";
        List<String> brandNos = new ArrayList<>();
        /**
         * -1 means no bound; filters also treats a max of 0 as no bound.
         */
        double min = -1, max = -1;
        boolean adult, partial = true;
        String sort = "1";
    }

    static List<String> words(String text) {
        // Lower-cases, then splits on runs of spaces, commas and plus signs, dropping empty
        // pieces: "Red, Shoes+bag" gives red, shoes, bag.
        return Arrays.stream(text.toLowerCase(Locale.US).split("[\\s,+]+")).filter(w -> !w.isEmpty()).collect(Collectors.toList());
    }

    private String text(Goods g) {
        // Searched by substring, so the word "shoe" also hits "shoes" in a name, brand, category
        // or seller nickname.
        return (g.name + " " + g.brand + " " + g.small.name + " " + g.mid.name + " " + g.large.name + " "
                + sellers.get(g.seller).nick).toLowerCase(Locale.US);
    }

    private int hits(Goods g, List<String> words) {
        String text = text(g);
        int n = 0;
        // Counts query words, so a word given twice counts twice.
        for (String w : words) if (text.contains(w)) n++;
        return n;
    }

    /** Goods the keyword finds: all words, or any word when the query allows a partial match. */
    List<Goods> byKeyword(Query q, boolean[] partialUsed) {
        // All words must hit; an empty word list passes every goods, since 0 hits equals a size of
        // 0.
        List<Goods> found = goods.stream().filter(g -> hits(g, q.words) == q.words.size()).collect(Collectors.toList());
        // Falls back to any word only when nothing matched, partial is allowed and there are two
        // or more words; partialUsed tells the caller the looser match was used.
        if (found.isEmpty() && q.partial && q.words.size() > 1) {
            found = goods.stream().filter(g -> hits(g, q.words) > 0).collect(Collectors.toList());
            partialUsed[0] = true;
        }
        // Every refine word must also hit, and goods marked adult are dropped unless the query
        // allows them.
        return found.stream().filter(g -> hits(g, q.reWords) == q.reWords.size()).filter(g -> q.adult || !"Y".equals(g.adult))
                .collect(Collectors.toList());
    }

    /** The filters beside the keyword; category last, so the category counts can leave it out. */
    Predicate<Goods> filters(Query q, boolean withCategory) {
        String fd = q.filterDelivery;
        String nation = nationSegment(fd);
        // Each condition passes when its query field is empty; ship-to "all" in any case passes
        // too, other ship-to codes are upper-cased before looking in the goods' list. E.g.
        // filterDelivery "Y|JP" keeps only goods with no fee shipped from JP or from the nation
        // named JP.
        return g -> (q.group.isEmpty() || q.group.equals(g.large.group))
                && (!withCategory || q.category.isEmpty() || g.inCategory(q.category))
                && (q.min < 0 || g.finalPrice() >= q.min) && (q.max <= 0 || g.finalPrice() <= q.max)
                && (q.shipTo.isEmpty() || "all".equalsIgnoreCase(q.shipTo) || g.to.contains(q.shipTo.toUpperCase(Locale.US)))
                && (q.brandNos.isEmpty() || q.brandNos.contains(g.brand_no))
                && (q.couponSeller.isEmpty() || q.couponSeller.equals(g.seller))
                && (q.dealType.isEmpty() || g.isDeal(q.dealType.charAt(0)) || ("P".equals(q.dealType) && "Y".equals(g.qprime)))
                // filterDelivery: "Y" at 0 free shipping, at 10 Qxpress, at 12 Qprime; the segment
                // after the first "|" the ship-from nation; "quick" fast delivery; "PD GB TD" deals.
                && (!flag(fd, 0) || g.fee == 0)
                && (!(flag(fd, 10) || fd.contains("|quick|")) || "Y".equals(g.quick))
                && (!flag(fd, 12) || "Y".equals(g.qprime))
                && (!fd.contains("PD GB TD") || g.deal.length() > 0)
                && (nation.isEmpty() || nation.equalsIgnoreCase(g.from) || nation.equalsIgnoreCase(nationName(g.from)));
    }

    private static boolean flag(String fd, int index) {
        // A string too short for the index counts as not set.
        return fd.length() > index && fd.charAt(index) == 'Y';
    }

    private static String nationSegment(String fd) {
        // The limit -1 keeps empty segments; "Y" with no bar gives "".
        String[] parts = fd.split("\\|", -1);
        return parts.length > 1 ? parts[1] : "";
    }

    static Comparator<Goods> sort(String sortType, List<String> words, Catalog catalog) {
        Comparator<Goods> bySold = Comparator.comparingInt((Goods g) -> g.sold).reversed();
        // Sort "1", any unknown code and null all fall to best selling first.
        switch (sortType == null ? "" : sortType) {
            // listed is compared as text, newest first only as far as its text order follows time.
            case "2": return Comparator.comparing((Goods g) -> g.listed).reversed();
            case "3": return Comparator.comparingDouble(Goods::finalPrice);
            case "4": return Comparator.comparingDouble(Goods::finalPrice).reversed();
            // Relevance: word hits plus a bonus of the word count when every word is in the name,
            // e.g. two words both in the name score 4, both only in the seller nickname score 2;
            // ties go to the better seller.
            case "5": return Comparator.comparingInt((Goods g) -> catalog.hits(g, words) + (words.stream().allMatch(w -> g.name.toLowerCase(Locale.US).contains(w)) ? words.size() : 0)).reversed().thenComparing(bySold);
            case "6": return Comparator.comparingInt((Goods g) -> g.reviews).reversed();
            // false orders before true, so goods with quick "Y" come first.
            case "7": return Comparator.comparing((Goods g) -> !"Y".equals(g.quick)).thenComparing(bySold);
            default: return bySold;
        }
    }

    static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
        // Pages count from 1; a page number of 0 or less gives the first page, and page 3 of size
        // 20 starts at 40.
        int from = Math.max(0, (pageNo - 1) * pageSize);
        // Past the end gives a new empty list; otherwise the page is a view over the given list.
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + pageSize));
    }

    List<Goods> bestSellers(Predicate<Goods> filter) {
        return goods.stream().filter(filter).sorted(Comparator.comparingInt((Goods g) -> g.sold).reversed()).collect(Collectors.toList());
    }

    /** The categories one level below code ("" for the large ones), each with its count of goods. */
    JsonArray categoryCounts(List<Goods> found, String code) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        // Preset keys fix which categories appear and keep their file order.
        for (Category c : categories.values()) {
            if (code.isEmpty() ? c.parent == null : code.equals(c.parent)) counts.put(c.code, 0);
        }
        for (Goods g : found) {
            // computeIfPresent counts only the preset children, so each goods adds one to the one
            // of its three categories that sits under code.
            for (Category c : new Category[]{g.large, g.mid, g.small}) counts.computeIfPresent(c.code, (k, n) -> n + 1);
        }
        JsonArray list = new JsonArray();
        counts.forEach((c, n) -> {
            // Children without any goods are left out.
            if (n > 0) list.add(Json.obj("CategoryCode", c, "CategoryName", categories.get(c).name, "ResultCount", n));
        });
        return list;
    }

    // ---- writing

    String image(String kind, String id) {
        return base + "/img/" + kind + "/" + id + ".png";
    }

    String web(String path) {
        return base + "/web/" + path;
    }

    static String isoTime(long ms) {
        // GMT seconds with a fixed all-zero seven-digit fraction.
        return format("yyyy-MM-dd'T'HH:mm:ss'.0000000Z'", ms);
    }

    static String format(String pattern, long ms) {
        // A new formatter per call, as SimpleDateFormat is not thread-safe.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }

    static String money(double value) {
        // Rounds to cents and prints a double: 12.499 gives "12.5", 3 gives "3.0".
        return String.valueOf(Math.round(value * 100) / 100.0);
    }

    /**
     * One goods in the keys of both SytadorSearchAPIResult and MobileAppDealItem. Deal times come
     * from the caller: the time sale slot and the end of the daily deal.
     */
    JsonObject item(Goods g, Deals deals) {
        Seller s = sellers.get(g.seller);
        String img = image("goods", g.gd_no);
        // DISCOUNT_RATE is the cut from retail to final price in whole percent: retail 100, price
        // 80, discount 10 give 30.
        JsonObject o = Json.obj("GD_NO", g.gd_no, "GD_NM", g.name, "GDLC_CD", g.large.code, "GDMC_CD", g.mid.code,
                "GDSC_CD", g.small.code, "CTG", g.large.code, "BRAND_NM", g.brand,
                "LINK_URL", web("Goods.aspx?goodscode=" + g.gd_no), "SELLER_SHOP_URL", web("shop/" + s.no), "MINISHOP_URL", web("shop/" + s.no),
                "M_S_IMG_URL", img, "M4_S_IMG_URL", img, "IMAGE_BANNER3", img, "S_IMG_URL", img, "M_IMG_URL", img, "L_IMG_URL", img,
                "M2_IMG_URL", img,
                "RETAIL_PRICE", money(g.retail), "SELL_PRICE", money(g.price), "DISCOUNT_PRICE", money(g.discount),
                "FINAL_PRICE", money(g.finalPrice()), "DISCOUNT_RATE", String.valueOf(Math.round(100 * (g.retail - g.finalPrice()) / g.retail)),
                "CAL_SELL_PRICE", money(g.price), "CAL_DEAL_PRICE", money(g.price), "CAL_DISCOUNT_PRICE", money(g.discount), "CAL_NORMAL_DISCOUNT", "0",
                "DELIVERY_FEE", money(g.fee), "DELIVERY_FLAG", g.fee == 0 ? "0" : "2", "SHIP_FROM_NATION_CODE", g.from,
                "SVC_NATION_CDS", String.join(" ", g.to), "QUICK_DELIVERY_YN", g.quick, "GLOBAL_YN", g.to.size() > 1 ? "Y" : "N",
                "SOLD_CNT", String.valueOf(g.sold), "REVIEW_CNT", String.valueOf(g.reviews), "GOODS_AVG_POINT", String.valueOf(g.rating),
                "NICKNAME", s.nick, "SELLER_SHOP_NICKNAME", s.nick, "SIMPLE_ADDR", s.addr, "ADULT_GOODS_YN", g.adult,
                "QPRIME_YN", g.qprime, "CAL_SOLD_OUT_YN", "N", "AUCTION_KIND", "", "BASIS_TYPE", g.deal.isEmpty() ? "" : "C", "PRIORITY", String.valueOf(g.sold));
        // Time sale fields need a Deals; TIME_SALE_TIME_ZONE is the slot number of the start
        // modulo 3.
        if (g.isDeal('T') && deals != null) {
            long[] slot = deals.slotOf(g);
            o.addProperty("PROMOTION_TYPE", "T");
            o.addProperty("TIME_SALE_DISCOUNT_PRICE", money(g.discount));
            o.addProperty("TIME_SALE_START_DT", isoTime(slot[0]));
            o.addProperty("TIME_SALE_END_DT", isoTime(slot[1]));
            o.addProperty("TIME_SALE_TIME_ZONE", String.valueOf(Math.floorMod(slot[0] / Deals.SLOT, 3)));
            o.addProperty("TIME_SALE_LIMIT_CNT", String.valueOf(g.ts_limit));
            o.addProperty("TIME_SALE_LIMIT_REMAIN_CNT", String.valueOf(g.ts_limit));
        }
        if (g.isDeal('D') && deals != null) o.addProperty("DAILY_DEAL_END_DT", isoTime(deals.dayEnd));
        // Written even without a Deals, and it overrides PROMOTION_TYPE "T" when a goods has both
        // letters; the bought count is capped at group_max.
        if (g.isDeal('G')) {
            o.addProperty("PROMOTION_TYPE", "G");
            o.addProperty("GROUP_PRICE", money(g.finalPrice()));
            o.addProperty("GROUP_PRICE_MAX_QTY", String.valueOf(g.group_max));
            o.addProperty("GROUP_PRICE_NOW_QTY", String.valueOf(Math.min(g.sold, g.group_max)));
        }
        return o;
    }

    JsonArray items(List<Goods> list, Deals deals) {
        JsonArray a = new JsonArray();
        list.forEach(g -> a.add(item(g, deals)));
        return a;
    }

    /** A banner of banners.json in the keys of BannerDataItem and MobileAppContents. */
    JsonObject banner(JsonObject b, int priority) {
        String no = b.get("no").getAsString();
        // A banner with ctg opens that category's page, any other its special page by number.
        String action = b.has("ctg") ? web("category/" + b.get("ctg").getAsString()) : web("special/" + no);
        return Json.obj("SeqNo", no, "Title", b.get("title").getAsString(), "Text", b.has("text") ? b.get("text").getAsString() : "",
                "Action", action, "IconImage", image("banner", no), "Priority", String.valueOf(priority),
                "Gender", b.get("gender").getAsString(), "ShoppingTalkYN", "N",
                "BannerImage", image("banner", no), "BannerImageLinkURL", action, "TargetGender", b.get("gender").getAsString());
    }

    /** Banners of one list of banners.json for a gender ("" all) and a category ("" all). */
    JsonArray banners(String list, String gender, String ctg) {
        JsonArray a = new JsonArray();
        // Counts only the banners kept, so priorities run 1, 2, 3 without gaps.
        int i = 0;
        for (JsonElement e : banners.getAsJsonArray(list)) {
            JsonObject b = e.getAsJsonObject();
            String g = b.get("gender").getAsString();
            boolean genderOk = g.isEmpty() || gender.isEmpty() || g.equals(gender);
            // A category filter matches a banner's own category code or that category's group;
            // banners without ctg pass any filter.
            boolean ctgOk = ctg.isEmpty() || !b.has("ctg") || ctg.equals(b.get("ctg").getAsString())
                    || ctg.equals(categories.get(b.get("ctg").getAsString()).group);
            if (genderOk && ctgOk) a.add(banner(b, ++i));
        }
        return a;
    }

    Deals deals() {
        // Each call reads the clock anew.
        return new Deals();
    }

    /** Time sale slots of three hours (GMT) and the end of the day, for the time of a request. */
    class Deals {
        static final long SLOT = 3 * 3600_000L;
        final long now = System.currentTimeMillis();
        /**
         * The start of the current three-hour slot counted from the epoch, so slots start at
         * 00:00, 03:00 and so on GMT.
         */
        final long slotStart = now - now % SLOT;
        /**
         * The next midnight GMT after now.
         */
        final long dayEnd = now - now % (24 * 3600_000L) + 24 * 3600_000L;
        /**
         * In goods.json order; this index decides each goods' turn.
         */
        final List<Goods> timeSale = goods.stream().filter(g -> g.isDeal('T')).collect(Collectors.toList());

        /** The time sale goods take turns: goods i runs in the slots whose number is i modulo 3. */
        long[] slotOf(Goods g) {
            // E.g. slot number 100 (100 mod 3 is 1): index 1 gives 0 slots ahead, index 2 gives 1.
            // A goods not in the list has index -1 and takes the turn of index 2.
            int ahead = Math.floorMod(timeSale.indexOf(g) - (int) (slotStart / SLOT), 3);
            long start = slotStart + ahead * SLOT;
            return new long[]{start, start + SLOT};
        }

        List<Goods> inSlot(int ahead, Predicate<Goods> filter) {
            // ahead 0 is the current slot, 1 the next, 2 the one after; goods are kept by their
            // exact slot start.
            return timeSale.stream().filter(filter).filter(g -> slotOf(g)[0] == slotStart + ahead * SLOT).collect(Collectors.toList());
        }

        String slotTime(int ahead) {
            // The slot's start time in GMT, e.g. "09:00".
            return format("HH:mm", slotStart + ahead * SLOT);
        }
    }
}
