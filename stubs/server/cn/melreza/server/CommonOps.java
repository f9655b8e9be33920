package cn.melreza.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dictionary operations the shared helpers read (paths without /ebus/fuwu).
 * <pre>
 * /api/base/api/dic/certTypeList   lt, containsIdCard   -> [{certType, certName}]
 * /api/base/api/userLocation/add   (token) city, cityCode -> true; kept as the account's cities
 * /api/base/api/share/createTicket (token) shareId      -> {ticket, notice, sharerName, pageName}; a new 8-letter code each call
 * /stub/userLocations              userId               -> [{city, cityCode, time}]: for tests
 * </pre>
 */
public class CommonOps implements Area {
    private static final String[][] CERT_TYPES = {
            {"01", "居民身份证"},
            {"03", "护照"},
            {"04", "港澳居民来往内地通行证（香港）"},
            {"05", "港澳居民来往内地通行证（澳门）"},
            {"06", "台湾居民来往大陆通行证"},
            {"1701", "港澳台居民居住证（香港）"},
            {"1702", "港澳台居民居住证（澳门）"},
            {"1703", "港澳台居民居住证（台湾）"},
    };

    /** userId -> the cities recorded for the account, oldest first. */
    private final Map<String, List<Map<String, Object>>> locations = new ConcurrentHashMap<>();
    /** ticket -> shareId */
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private String newTicket() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        String ticket;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(letters.charAt(random.nextInt(letters.length())));
            }
            ticket = sb.toString();
        } while (tickets.containsKey(ticket));
        return ticket;
    }

    @Override
    public void register(StubServer server) {
        server.op("/api/base/api/userLocation/add", call -> {
            Accounts.Account user = call.user();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("city", call.required("city"));
            item.put("cityCode", call.str("cityCode"));
            item.put("time", server.now());
            locations.computeIfAbsent(user.userId, k -> Collections.synchronizedList(new ArrayList<>())).add(item);
            return true;
        });
        server.op("/api/base/api/share/createTicket", call -> {
            Accounts.Account user = call.user();
            String shareId = call.required("shareId");
            String ticket = newTicket();
            tickets.put(ticket, shareId);
            Map<String, String> bean = new LinkedHashMap<>();
            bean.put("ticket", ticket);
            bean.put("sharerName", user.nickname == null ? user.name : user.nickname);
            bean.put("pageName", shareId);
            bean.put("notice", "复制口令" + ticket + "，打开App即可查看");
            return bean;
        });
        server.op("/stub/userLocations", call -> {
            List<Map<String, Object>> list = locations.get(call.required("userId"));
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        });
        server.op("/api/base/api/dic/certTypeList", call -> {
            boolean withIdCard = call.data.has("containsIdCard") && call.data.get("containsIdCard").getAsBoolean();
            List<Map<String, String>> list = new ArrayList<>();
            for (String[] type : CERT_TYPES) {
                if (!withIdCard && "01".equals(type[0])) {
                    continue;
                }
                Map<String, String> item = new LinkedHashMap<>();
                item.put("certType", type[0]);
                item.put("certName", type[1]);
                list.add(item);
            }
            return list;
        });
    }
}
