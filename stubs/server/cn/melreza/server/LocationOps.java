package cn.melreza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The map area: designated hospitals, pharmacies and insurance agencies of a division, nearest to
 * the sent position first; the administrative division tree; dictionaries. Seed sections: locationDivisions (the tree), locationHospitals, locationPharmacies,
 * locationAgencies (each place has its six-digit division code "admdvs", "lat", "lnt" and the
 * fields of its card), locationDictionaries (type -> [{value, text}]).
 * <pre>
 * /api/base/api/map/hospitalList      admdvs, pageNum, pageSize, lat, lnt, openElec, medinsName, medinsType, medinsLv
 * /api/base/api/map/pharmacyList      admdvs, pageNum, pageSize, lat, lnt, openElec, rtalPhacName
 * /api/base/api/map/organizationList  admdvs, pageNum, pageSize, lat, lnt, optinsName
 *                                     -> {list: [place + distance], total}
 * /api/base/api/dic/admdvsTree        -> [{code, name, admdvsLv, prntCode, list}]
 * /api/base/api/dic/dicList           type -> [{value, text}]
 * </pre>
 * A division code selects its own places: a province ("xx0000") all places whose code starts with
 * its two digits, a city ("xxxx00") its four, a district its own code. A keyword matches part of
 * the name; openElec "1" keeps the places that take the e-voucher.
 */
public class LocationOps implements Area {

    @Override
    public void register(StubServer server) {
        server.op("/api/base/api/map/hospitalList", call -> places(call, server.seed("locationHospitals"), "medinsName",
                "medinsType", "medinsLv"));
        server.op("/api/base/api/map/pharmacyList", call -> places(call, server.seed("locationPharmacies"),
                "rtalPhacName"));
        server.op("/api/base/api/map/organizationList", call -> places(call, server.seed("locationAgencies"),
                "optinsName"));
        server.op("/api/base/api/dic/admdvsTree", call -> server.seed("locationDivisions"));
        server.op("/api/base/api/dic/dicList", call -> {
            JsonObject dictionaries = server.seed("locationDictionaries").get(0).getAsJsonObject();
            JsonElement entries = dictionaries.get(call.required("type"));
            return entries != null ? entries : new JsonArray();
        });
    }

    /**
     * The places of the division that pass the filters, nearest first, one page of them. The first
     * filter parameter is the name keyword, the others must equal the place's field when given.
     */
    private static JsonObject places(Call call, JsonArray seed, String nameKey, String... exactKeys) {
        String admdvs = call.required("admdvs");
        String prefix = admdvs.endsWith("0000") ? admdvs.substring(0, 2)
                : admdvs.endsWith("00") ? admdvs.substring(0, 4) : admdvs;
        String keyword = call.str(nameKey);
        boolean onlyElec = "1".equals(call.str("openElec"));
        double lat = number(call, "lat");
        double lnt = number(call, "lnt");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : seed) {
            JsonObject place = element.getAsJsonObject();
            if (!place.get("admdvs").getAsString().startsWith(prefix)) {
                continue;
            }
            if (keyword != null && !keyword.isEmpty() && !place.get(nameKey).getAsString().contains(keyword)) {
                continue;
            }
            if (onlyElec && !(place.has("openElec") && "1".equals(place.get("openElec").getAsString()))) {
                continue;
            }
            boolean matches = true;
            for (String key : exactKeys) {
                String wanted = call.str(key);
                if (wanted != null && !wanted.isEmpty() && !wanted.equals(place.get(key).getAsString())) {
                    matches = false;
                }
            }
            if (!matches) {
                continue;
            }
            JsonObject item = place.deepCopy();
            double metres = distance(lat, lnt, place.get("lat").getAsDouble(), place.get("lnt").getAsDouble());
            item.addProperty("metres", metres);
            item.addProperty("distance", metres < 1000 ? String.format(Locale.ROOT, "%dm", Math.round(metres))
                    : String.format(Locale.ROOT, "%.1fkm", metres / 1000));
            found.add(item);
        }
        found.sort(Comparator.comparingDouble(item -> item.get("metres").getAsDouble()));
        int pageNum = Math.max(1, call.integer("pageNum", 1));
        int pageSize = Math.max(1, call.integer("pageSize", 10));
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(found.size(), pageNum * pageSize); i++) {
            JsonObject item = found.get(i);
            item.remove("metres");
            list.add(item);
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("total", found.size());
        return page;
    }

    private static double number(Call call, String key) {
        String value = call.str(key);
        try {
            return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAM, "参数" + key + "格式错误");
        }
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000d * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
