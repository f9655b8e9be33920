package cn.melreza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Out-of-area medical filings of each user and their applications ("opening records"). Seed
 * sections: filings (phone, filNo, filStas 0 dealing / 1 approved / 2 rejected, ...) and
 * openRecords (phone, filAppySn, chkFlag 1/5 opened, 4/6 closed, others failed, outFilType 09
 * long-term / 10 short-term, filBegndate yyyy-MM-dd, ...).
 * <pre>
 * /api/pss/pw/outMed/countFilings   (token)                      -> {totalNum, unChkNum, chkSuccNum, chkFailNum}
 * /api/pss/pw/outMed/queryFilings   listType (99 all, 0, 1, 2), pageNo, size -> [filing]
 * /api/pss/pw/outMed/getComnData    type ("" all, "1" opened, "2" failed, "6" closed), pageNo, pageSize -> [application]
 * /api/pss/pw/outMed/querySug       filAppySn, filUndoAppySn, outFilType, filBegndate -> {result, msg}: revokes an
 *                                   opened application; a short-term one that has begun cannot be revoked
 * </pre>
 */
public class FilingOps implements Area {
    /** userId -> filings, newest first */
    private final Map<String, List<JsonObject>> filings = new LinkedHashMap<>();
    /** userId -> applications, newest first */
    private final Map<String, List<JsonObject>> applications = new LinkedHashMap<>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        load("filings", filings);
        load("openRecords", applications);
        server.op("/api/pss/pw/outMed/countFilings", call -> {
            int[] n = new int[3];
            List<JsonObject> mine = of(filings, call.user());
            for (JsonObject f : mine) {
                int s = f.get("filStas").getAsInt();
                if (s >= 0 && s < 3) {
                    n[s]++;
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("totalNum", mine.size());
            r.put("unChkNum", n[0]);
            r.put("chkSuccNum", n[1]);
            r.put("chkFailNum", n[2]);
            return r;
        });
        server.op("/api/pss/pw/outMed/queryFilings", call -> {
            int type = call.integer("listType", 99);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : of(filings, call.user())) {
                if (type == 99 || f.get("filStas").getAsInt() == type) {
                    list.add(f);
                }
            }
            return page(list, call.integer("pageNo", 1), call.integer("size", 10));
        });
        server.op("/api/pss/pw/outMed/getComnData", call -> {
            String type = call.str("type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : of(applications, call.user())) {
                if (type == null || type.isEmpty() || type.equals(state(a.get("chkFlag").getAsString()))) {
                    list.add(a);
                }
            }
            return page(list, call.integer("pageNo", 1), call.integer("pageSize", 10));
        });
        server.op("/api/pss/pw/outMed/querySug", this::undo);
    }

    /** "1" opened, "6" closed, "2" failed: the tab a review state belongs to. */
    private static String state(String chkFlag) {
        switch (chkFlag) {
            case "1":
            case "5":
                return "1";
            case "4":
            case "6":
                return "6";
            default:
                return "2";
        }
    }

    private synchronized Object undo(Call call) {
        String sn = call.required("filAppySn");
        for (JsonObject a : of(applications, call.user())) {
            if (!sn.equals(a.get("filAppySn").getAsString())) {
                continue;
            }
            Map<String, Object> r = new LinkedHashMap<>();
            if (!"1".equals(state(a.get("chkFlag").getAsString()))) {
                r.put("result", false);
                r.put("msg", "该备案不是已开通状态，无法撤销");
            } else if ("10".equals(a.get("outFilType").getAsString()) && begun(a.get("filBegndate").getAsString())) {
                r.put("result", false);
                r.put("msg", "临时外出就医备案已生效，无法撤销");
            } else {
                a.addProperty("chkFlag", "6");
                a.addProperty("chkFlagName", "已撤销");
                r.put("result", true);
                r.put("msg", "撤销成功");
            }
            return r;
        }
        throw ApiError.refused("备案申请不存在");
    }

    private boolean begun(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() <= server.now();
        } catch (ParseException e) {
            throw new ApiError(ApiError.BAD_PARAM, "日期格式错误");
        }
    }

    private void load(String section, Map<String, List<JsonObject>> into) {
        for (JsonElement e : server.seed(section)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            Accounts.Account a = server.accounts.byPhone(o.remove("phone").getAsString());
            into.computeIfAbsent(a.userId, k -> new ArrayList<>()).add(o);
        }
    }

    private synchronized List<JsonObject> of(Map<String, List<JsonObject>> map, Accounts.Account a) {
        return new ArrayList<>(map.getOrDefault(a.userId, new ArrayList<>()));
    }

    private static List<JsonObject> page(List<JsonObject> list, int pageNo, int size) {
        int from = Math.min(list.size(), (Math.max(1, pageNo) - 1) * Math.max(1, size));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + Math.max(1, size))));
    }
}
