package cn.melreza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The home area: page modules, news, announcements, the home notice, the privacy policy, app
 * settings, service guidance, maintenance notices, regional applets (local services, applet codes,
 * quick features), function search, account balances, the chosen insured place, prescriptions and
 * their QR codes, web-console login by scan and the app version. Seed sections: homeModules,
 * homeNews, homeAnnouncements, homeNotice, homeContracts, homeConfig, homeGuidance, homeDowntime,
 * homeApplets, homeAppletCodes, homeScanPartners, homeFunctions, homeHotWords, homeBalances,
 * homeRecipes, homeAppVersion. Relative addresses in the seed are served under the server's h5Url.
 * Test hooks: /stub/home/webLoginQr (the web console shows a login code), /stub/home/webLoginState,
 * /stub/home/publishVersion (a new release is out), /stub/home/outage (the page modules answer HTTP 500
 * while "down" is true).
 */
public class HomeOps implements Area {

    /** uuid of a web-console login code -> its state */
    private final Map<String, WebLogin> webLogins = new ConcurrentHashMap<>();
    /** userId -> chosen insured place */
    private final Map<String, String> chosenPlaces = new ConcurrentHashMap<>();
    /** rxNo -> the QR token last handed out */
    private final Map<String, String> rxQrTokens = new ConcurrentHashMap<>();
    /** the latest release and the lowest version still allowed; /stub/home/publishVersion changes them */
    private volatile String newVersion;
    private volatile String minVersion;
    /** the page-module service is down (HTTP 500) */
    private volatile boolean modulesDown;
    private StubServer server;

    static class WebLogin {
        String state = "created";
        String userId;
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        newVersion = first("homeAppVersion").get("newVersion").getAsString();
        minVersion = first("homeAppVersion").get("minVersion").getAsString();
        server.op("/api/base/api/appModule/v1_2_0/batchGetModuleInfo", call -> {
            if (modulesDown) {
                throw new IllegalStateException("module service down");
            }
            return absolute(first("homeModules"));
        });
        server.op("/stub/home/outage", call -> {
            modulesDown = Boolean.parseBoolean(call.required("down"));
            return Boolean.TRUE;
        });
        server.op("/api/base/api/appModule/getModuleInfo", this::column);
        server.op("/api/base/api/appModule/getLocalModuleInfo", this::localModule);
        server.op("/api/base/api/news/topList", call -> page(server.seed("homeNews"), null, 1, 3));
        server.op("/api/base/api/news/pageList", call -> page(server.seed("homeNews"), call.str("bizCode"),
                call.integer("pageNum", 1), call.integer("pageSize", 10)));
        server.op("/api/base/api/anno/pageList", this::announcements);
        server.op("/api/base/api/anno/getHomeWindowNotice", this::notice);
        server.op("/api/base/api/contract/getNewContract", this::contract);
        server.op("/api/base/api/appConfig/getConfig", call -> first("homeConfig"));
        server.op("/api/pss/kbc/api/amServinvy/selectAmServSbit", call -> server.seed("homeGuidance"));
        server.op("/api/pss/pw/outMed/downtimeNotify", call -> {
            JsonObject data = new JsonObject();
            data.add("organization", server.seed("homeDowntime"));
            return data;
        });
        server.op("/api/base/api/applet/provinces", call -> provinces());
        server.op("/api/base/api/applet/bannerAndQuickEntries", this::localHeader);
        server.op("/api/base/api/applet/verIsNew", this::appletVersion);
        server.op("/api/base/api/applet/getAppletUrl", this::appletByCode);
        server.op("/api/base/api/applet/quickInsuranceList", this::quickInsurances);
        server.op("/api/base/api/appModule/searchFunction", this::searchFunction);
        server.op("/api/base/api/appModule/hotFunction", call -> hotWords());
        server.op("/api/base/api/appModule/commonlyFunction", call -> commonlyFunctions());
        server.op("/api/base/insure/queryAccount", this::balance);
        server.op("/api/base/api/insure/chooseInsuredPlace", this::choosePlace);
        server.op("/api/base/api/scan/parseQrCode", this::parseQrCode);
        server.op("/has-pss-cw-nation/pss/web/empUser/sucScanLoginInfo", this::webLoginScanned);
        server.op("/has-pss-cw-nation/pss/web/empUser/saveScanLoginInfo", this::webLoginAnswer);
        server.op("/stub/home/webLoginQr", call -> {
            String uuid = UUID.randomUUID().toString();
            webLogins.put(uuid, new WebLogin());
            JsonObject code = new JsonObject();
            code.addProperty("channel", "01");
            code.addProperty("uuid", uuid);
            return code.toString();
        });
        server.op("/stub/home/webLoginState", call -> {
            WebLogin login = webLogins.get(call.required("uuid"));
            JsonObject state = new JsonObject();
            state.addProperty("state", login == null ? "unknown" : login.state);
            state.addProperty("userId", login == null ? null : login.userId);
            return state;
        });
        server.op("/api/base/api/rxInfo/queryRxInfoListByUser", this::recipes);
        server.op("/api/base/api/rxInfo/queryRxInfoDetlByUser", call -> recipe(call));
        server.op("/api/base/api/rxInfo/queryRxInfoUsedDetlQuery", this::recipeUsage);
        server.op("/api/base/api/rxInfo/downLoadRxFile", this::recipeFile);
        server.op("/api/base/api/rxInfo/extGetRxQrcd", this::recipeQrCode);
        server.op("/api/base/api/appVersion/getNewAppVersion", this::appVersion);
        server.op("/stub/home/publishVersion", call -> {
            newVersion = call.required("newVersion");
            minVersion = call.str("minVersion") != null ? call.str("minVersion") : minVersion;
            return Boolean.TRUE;
        });
        server.op("/stub/home/app.apk", call -> "APK");
    }

    // ------------------------------------------------------------------ content

    private JsonObject first(String section) {
        JsonArray array = server.seed(section);
        return array.size() > 0 ? array.get(0).getAsJsonObject().deepCopy() : new JsonObject();
    }

    /** Seed addresses starting with "/" become addresses on this server. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("/")
                        && entry.getKey().toLowerCase().contains("url")) {
                    entry.setValue(new com.google.gson.JsonPrimitive(url(v.getAsString())));
                } else {
                    absolute(v);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                absolute(item);
            }
        }
        return e;
    }

    private String url(String path) {
        return server.h5Url() + path.substring(1);
    }

    /** All services of one home-page column (the children of the module with this key). */
    private Object column(Call call) {
        String key = call.required("key");
        for (String page : new String[]{"homePage", "homeCarePage"}) {
            for (JsonElement module : first("homeModules").getAsJsonArray(page)) {
                if (key.equals(module.getAsJsonObject().get("key").getAsString())) {
                    return absolute(module.getAsJsonObject().getAsJsonArray("childs"));
                }
            }
        }
        return new JsonArray();
    }

    /** News of one kind (all kinds when bizCode is empty), newest first, one page. */
    private JsonObject page(JsonArray all, String bizCode, int pageNum, int pageSize) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (bizCode == null || bizCode.isEmpty() || bizCode.equals(o.get("bizCode").getAsString())) {
                items.add(o);
            }
        }
        items.sort(Comparator.comparing((JsonObject o) -> o.get("rlsDateStr").getAsString()).reversed());
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < items.size() && i < pageNum * pageSize; i++) {
            list.add(absolute(items.get(i).deepCopy()));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("pageNum", pageNum);
        data.addProperty("pageSize", pageSize);
        data.addProperty("total", items.size());
        return data;
    }

    private Object announcements(Call call) {
        int pageNum = call.integer("pageNum", 1);
        int pageSize = call.integer("pageSize", 10);
        JsonArray all = server.seed("homeAnnouncements");
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < all.size() && i < pageNum * pageSize; i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageNum", pageNum);
        data.addProperty("pageSize", pageSize);
        data.add("list", list);
        return data;
    }

    /** The home notice; a logged-in caller gets it with their userId so the app keeps it per user. */
    private Object notice(Call call) {
        JsonObject notice = (JsonObject) absolute(first("homeNotice"));
        String token = call.header("accessToken");
        if (token != null && !token.isEmpty()) {
            try {
                notice.addProperty("userId", call.user().userId);
            } catch (ApiError expired) {
                // a stale token reads the notice as a guest
            }
        }
        notice.addProperty("crterTime", server.now());
        return notice;
    }

    private Object contract(Call call) {
        String type = call.required("contractType");
        for (JsonElement e : server.seed("homeContracts")) {
            if (type.equals(e.getAsJsonObject().get("contractType").getAsString())) {
                return e;
            }
        }
        throw ApiError.refused("协议不存在");
    }

    // ------------------------------------------------------------------ applets

    private List<JsonObject> applets() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.seed("homeApplets")) {
            list.add((JsonObject) absolute(e.getAsJsonObject().deepCopy()));
        }
        return list;
    }

    /** The applet fields of a region as the app's applet beans read them. */
    private static JsonObject appInfo(JsonObject region) {
        JsonObject info = region.deepCopy();
        info.remove("banners");
        info.remove("quickEntries");
        info.remove("quickTypes");
        info.remove("open");
        info.addProperty("appletId", region.get("appId").getAsString());
        info.addProperty("applicationId", region.get("appId").getAsString());
        return info;
    }

    /** The region whose area code shares the first two digits (the province) with adCode. */
    private JsonObject regionOf(String adCode) {
        if (adCode == null || adCode.length() < 2) {
            return null;
        }
        for (JsonObject region : applets()) {
            if (region.get("open").getAsBoolean() && region.get("area").getAsString().startsWith(adCode.substring(0, 2))) {
                return region;
            }
        }
        return null;
    }

    private Object provinces() {
        JsonArray all = new JsonArray();
        JsonArray open = new JsonArray();
        JsonArray unopen = new JsonArray();
        for (JsonObject region : applets()) {
            JsonObject info = appInfo(region);
            all.add(info);
            (region.get("open").getAsBoolean() ? open : unopen).add(info);
        }
        JsonObject data = new JsonObject();
        data.add("allList", all);
        data.add("openList", open);
        data.add("unOpenList", unopen);
        return data;
    }

    private Object localHeader(Call call) {
        JsonArray result = new JsonArray();
        JsonObject region = regionOf(call.str("adCode"));
        if (region != null) {
            JsonObject header = new JsonObject();
            header.add("appInfo", appInfo(region));
            header.add("banners", region.get("banners"));
            header.add("quickEntries", region.get("quickEntries"));
            result.add(header);
        }
        return result;
    }

    /** The local card of the home page: present only where a regional applet is open. */
    private Object localModule(Call call) {
        JsonObject region = regionOf(call.str("adCode"));
        if (region == null) {
            return null;
        }
        JsonObject module = new JsonObject();
        module.addProperty("key", "local");
        module.addProperty("content", region.get("applicationName").getAsString());
        module.addProperty("grpStas", "1");
        JsonArray banners = region.getAsJsonArray("banners");
        module.addProperty("imgUrl", banners.size() > 0 ? banners.get(0).getAsJsonObject().get("bannerUrl").getAsString() : "");
        module.add("appInfo", appInfo(region));
        return module;
    }

    private Object appletVersion(Call call) {
        String appId = call.required("appId");
        String version = call.str("version");
        for (JsonObject region : applets()) {
            if (appId.equals(region.get("appId").getAsString())) {
                JsonObject info = appInfo(region);
                info.addProperty("result", !region.get("version").getAsString().equals(version));
                return info;
            }
        }
        throw ApiError.refused("小程序不存在");
    }

    private Object appletByCode(Call call) {
        String code = call.required("appletCode");
        for (JsonElement e : server.seed("homeAppletCodes")) {
            if (code.equals(e.getAsJsonObject().get("code").getAsString())) {
                String appId = e.getAsJsonObject().get("appId").getAsString();
                for (JsonObject region : applets()) {
                    if (appId.equals(region.get("appId").getAsString())) {
                        return appInfo(region);
                    }
                }
            }
        }
        throw ApiError.refused("二维码无效");
    }

    private Object quickInsurances(Call call) {
        String quickType = call.required("quickType");
        JsonArray list = new JsonArray();
        for (JsonObject region : applets()) {
            for (JsonElement type : region.getAsJsonArray("quickTypes")) {
                if (quickType.equals(type.getAsString())) {
                    JsonObject info = appInfo(region);
                    info.addProperty("path", region.getAsJsonArray("quickEntries").size() > 0
                            ? region.getAsJsonArray("quickEntries").get(0).getAsJsonObject().get("path").getAsString() : "");
                    list.add(info);
                }
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ function search

    private Object searchFunction(Call call) {
        String key = call.str("key");
        if (key == null || key.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "请输入搜索内容");
        }
        key = key.trim();
        JsonArray groups = new JsonArray();
        for (JsonElement e : server.seed("homeFunctions")) {
            JsonObject group = e.getAsJsonObject();
            JsonArray children = new JsonArray();
            for (JsonElement c : group.getAsJsonArray("childList")) {
                JsonObject child = c.getAsJsonObject();
                if (child.get("funcName").getAsString().contains(key)
                        || child.get("funcDscr").getAsString().contains(key)) {
                    children.add(absolute(child.deepCopy()));
                }
            }
            if (children.size() > 0) {
                JsonObject found = new JsonObject();
                found.addProperty("funcName", group.get("funcName").getAsString());
                found.add("childList", children);
                groups.add(found);
            }
        }
        JsonArray applets = new JsonArray();
        for (JsonObject region : applets()) {
            if (region.get("open").getAsBoolean() && (region.get("applicationName").getAsString().contains(key)
                    || region.get("areaName").getAsString().contains(key))) {
                applets.add(appInfo(region));
            }
        }
        JsonObject appletGroup = new JsonObject();
        appletGroup.addProperty("funcName", "地方专区");
        appletGroup.add("appletList", applets);
        JsonObject data = new JsonObject();
        data.add("funcList", groups);
        data.add("appletList", appletGroup);
        return data;
    }

    private Object hotWords() {
        JsonArray list = new JsonArray();
        int i = 0;
        for (JsonElement word : server.seed("homeHotWords")) {
            JsonObject hot = new JsonObject();
            hot.addProperty("hotWord", word.getAsString());
            hot.addProperty("hotStas", "1");
            hot.addProperty("srt", String.valueOf(++i));
            list.add(hot);
        }
        return list;
    }

    private Object commonlyFunctions() {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.seed("homeFunctions")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("childList")) {
                list.add(absolute(c.getAsJsonObject().deepCopy()));
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ account

    private Object balance(Call call) {
        Accounts.Account user = call.user();
        String orgCode = call.required("orgCode");
        for (JsonElement e : server.seed("homeBalances")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("certNo").getAsString().equals(user.certNo) && b.get("orgCode").getAsString().equals(orgCode)) {
                JsonObject data = new JsonObject();
                data.addProperty("balance", b.get("balance").getAsString());
                data.addProperty("idCardNo", user.certNo);
                data.addProperty("name", user.name);
                return data;
            }
        }
        throw ApiError.refused("该参保地无个人账户信息");
    }

    private Object choosePlace(Call call) {
        Accounts.Account user = call.user();
        String orgCode = call.required("orgCode");
        if (!orgCode.matches("\\d{6}")) {
            throw new ApiError(ApiError.BAD_PARAM, "参保地编码错误");
        }
        chosenPlaces.put(user.userId, orgCode);
        return Boolean.TRUE;
    }

    // ------------------------------------------------------------------ scan

    /** A partner's code gives the address that signs the user in there (the app appends the code). */
    private Object parseQrCode(Call call) {
        call.user();
        String code = call.required("qrCode");
        JsonObject data = new JsonObject();
        for (JsonElement e : server.seed("homeScanPartners")) {
            JsonObject partner = e.getAsJsonObject();
            if (code.startsWith(partner.get("prefix").getAsString())) {
                data.addProperty("authUrl", url(partner.get("authUrl").getAsString()));
                return data;
            }
        }
        data.addProperty("authUrl", "");
        data.addProperty("message", "无法识别该二维码");
        return data;
    }

    private WebLogin webLogin(Call call) {
        WebLogin login = webLogins.get(call.required("uuid"));
        if (login == null || "confirmed".equals(login.state) || "cancelled".equals(login.state)) {
            throw ApiError.refused("二维码已失效，请刷新后重试");
        }
        return login;
    }

    private Object webLoginScanned(Call call) {
        Accounts.Account user = call.user();
        WebLogin login = webLogin(call);
        login.state = "scanned";
        login.userId = user.userId;
        return Boolean.TRUE;
    }

    private Object webLoginAnswer(Call call) {
        Accounts.Account user = call.user();
        WebLogin login = webLogin(call);
        if (!"scanned".equals(login.state) || !user.userId.equals(login.userId)) {
            throw ApiError.refused("请重新扫码");
        }
        String status = call.required("status");
        if ("sucLogin".equals(status)) {
            login.state = "confirmed";
        } else if ("cancelLogin".equals(status)) {
            login.state = "cancelled";
        } else {
            throw new ApiError(ApiError.BAD_PARAM, "状态错误");
        }
        return Boolean.TRUE;
    }

    // ------------------------------------------------------------------ prescriptions

    /** The caller's own prescriptions: the name and certificate sent must be the token owner's. */
    /** Whether the sent value is the real one, or the real one with some characters shown as '*'. */
    static boolean fitsMasked(String sent, String real) {
        if (sent == null || real == null || sent.length() != real.length()) {
            return false;
        }
        for (int i = 0; i < sent.length(); i++) {
            if (sent.charAt(i) != '*' && sent.charAt(i) != real.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private List<JsonObject> ownRecipes(Call call) {
        Accounts.Account user = call.user();
        String certNo = call.str("certNo");
        String name = call.str("psnName");
        // the app sends the masked name and number it was given: the person is the token's, and
        // what was sent has to fit them
        if (!fitsMasked(certNo, user.certNo) || (name != null && user.name != null && !fitsMasked(name, user.name))) {
            throw ApiError.refused("只能查询本人的处方");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.seed("homeRecipes")) {
            if (user.certNo.equals(e.getAsJsonObject().get("certNo").getAsString())) {
                list.add(e.getAsJsonObject().deepCopy());
            }
        }
        return list;
    }

    private Object recipes(Call call) {
        String key = call.str("key");
        String sortType = call.str("sortType");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject rx : ownRecipes(call)) {
            if (key == null || key.isEmpty() || rx.get("fixmedinsName").getAsString().contains(key)
                    || rx.get("rgstDeptName").getAsString().contains(key) || rx.get("diseName").getAsString().contains(key)) {
                rx.remove("rxDetlList");
                rx.remove("usage");
                list.add(rx);
            }
        }
        String field = "2".equals(sortType) ? "fixmedinsName" : "3".equals(sortType) ? "rgstDeptName" : null;
        if (field != null) {
            list.sort(Comparator.comparing(o -> o.get(field).getAsString()));
        } else {
            list.sort(Comparator.comparing((JsonObject o) -> o.get("prscTime").getAsString()).reversed());
        }
        int pageNum = call.integer("pageNum", 1);
        int pageSize = call.integer("pageSize", 10);
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < list.size() && i < pageNum * pageSize; i++) {
            page.add(list.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", page);
        return data;
    }

    private JsonObject recipe(Call call) {
        String rxNo = call.required("rxNo");
        for (JsonObject rx : ownRecipes(call)) {
            if (rxNo.equals(rx.get("rxNo").getAsString())) {
                return rx;
            }
        }
        throw ApiError.refused("处方不存在");
    }

    private Object recipeUsage(Call call) {
        JsonObject rx = recipe(call);
        if (!rx.has("usage")) {
            throw ApiError.refused("处方尚未使用");
        }
        return rx.get("usage");
    }

    /** The prescription as a one-page PDF, Base64. */
    private Object recipeFile(Call call) {
        JsonObject rx = recipe(call);
        String text = "Rx " + rx.get("rxNo").getAsString();
        String stream = "BT /F1 18 Tf 40 100 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        JsonObject data = new JsonObject();
        data.addProperty("fileBase64", Base64.getEncoder().encodeToString(pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)));
        return data;
    }

    /** A new one-time code for an unused prescription each time; the previous one stops counting. */
    private Object recipeQrCode(Call call) {
        call.user();
        String rxNo = call.required("rxNo");
        JsonObject rx = null;
        for (JsonElement e : server.seed("homeRecipes")) {
            if (rxNo.equals(e.getAsJsonObject().get("rxNo").getAsString())
                    && e.getAsJsonObject().get("certNo").getAsString().equals(call.user().certNo)) {
                rx = e.getAsJsonObject();
            }
        }
        if (rx == null) {
            throw ApiError.refused("处方不存在");
        }
        if (!"1".equals(rx.get("rxUsedStasCodg").getAsString())) {
            throw ApiError.refused("处方已使用");
        }
        String token = "RXQR" + UUID.randomUUID().toString().replace("-", "");
        rxQrTokens.put(rxNo, token);
        JsonObject data = new JsonObject();
        data.addProperty("epcQrcd", token);
        data.addProperty("bizSn", rxNo + "-" + server.now());
        return data;
    }

    // ------------------------------------------------------------------ version

    /** updateState 0: current, 1: a newer version is out, 2: this version is below the minimum (forced). */
    private Object appVersion(Call call) {
        JsonObject latest = first("homeAppVersion");
        String version = call.str("version");
        int state = compare(version, newVersion) >= 0 ? 0 : compare(version, minVersion) < 0 ? 2 : 1;
        JsonObject data = new JsonObject();
        data.addProperty("version", version);
        data.addProperty("newVersion", newVersion);
        data.addProperty("updateState", state);
        data.addProperty("title", latest.get("title").getAsString());
        data.addProperty("content", latest.get("content").getAsString());
        data.addProperty("newVersionSize", latest.get("newVersionSize").getAsString());
        data.addProperty("url", url(latest.get("file").getAsString()));
        return data;
    }

    /** Compares dotted version numbers; a missing version counts as the oldest. */
    static int compare(String a, String b) {
        if (a == null || a.isEmpty()) {
            return -1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
