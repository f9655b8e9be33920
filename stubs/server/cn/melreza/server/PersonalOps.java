package cn.melreza.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Account pictures: uploaded images (kept in memory and served back under /stub/img/), the
 * avatar set to one of them, and the flag ChangePhoneActivity asks after a number change.
 * <pre>
 * /api/base/api/img/upload                 multipart part "file" (a JPEG or PNG) -> {keyId, absoluteUrl}
 * /api/base/api/userAccount/updateIcon     imageKeyId (an upload of this user) -> true
 * /api/base/api/userAccount/isFhUser       userId -> Boolean (no account of the stand-in carries the flag)
 * GET /stub/img/{keyId}                    the uploaded image
 * /api/base/api/insuredFeedback/add        phone, email, insured [, certNo, name, provCode, cityCode] -> true;
 *                                          kept as the account's feedback on its insured place
 * /stub/insuredFeedbacks                   userId -> [{certNo, name, phone, email, insured, provCode, cityCode, time}]: for tests
 * </pre>
 */
public class PersonalOps implements Area {

    static class Image {
        Accounts.Account owner;
        byte[] bytes;
        String type;
        String url;
    }

    private final Map<String, Image> images = new LinkedHashMap<>();
    /** userId -> the feedback the account sent on its insured place, oldest first */
    private final Map<String, List<Map<String, Object>>> feedbacks = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        server.op("/api/base/api/img/upload", call -> {
            Accounts.Account a = call.user();
            byte[] file = part(call, "file");
            String type = file == null ? null : imageType(file);
            if (type == null) {
                throw ApiError.refused("请上传jpg或png格式的图片");
            }
            Image image = new Image();
            image.owner = a;
            image.bytes = file;
            image.type = type;
            String key = UUID.randomUUID().toString().replace("-", "");
            image.url = server.h5Url() + "stub/img/" + key;
            synchronized (this) {
                images.put(key, image);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("keyId", key);
            r.put("absoluteUrl", image.url);
            return r;
        });
        server.file("/stub/img/", (path, headers) -> {
            Image image;
            synchronized (this) {
                image = images.get(path.substring("/stub/img/".length()));
            }
            return image == null ? null : new FileHandler.Content(image.type, image.bytes);
        });
        server.op("/api/base/api/userAccount/updateIcon", call -> {
            Accounts.Account a = call.user();
            Image image;
            synchronized (this) {
                image = images.get(call.required("imageKeyId"));
            }
            if (image == null || image.owner != a) {
                throw ApiError.refused("图片不存在");
            }
            a.icon = image.url;
            return true;
        });
        server.op("/api/base/api/userAccount/isFhUser", call -> {
            call.user();
            return false;
        });
        server.op("/api/base/api/insuredFeedback/add", call -> {
            Accounts.Account a = call.user();
            Map<String, Object> item = new LinkedHashMap<>();
            for (String k : new String[]{"certNo", "name"}) {
                item.put(k, call.str(k));
            }
            for (String k : new String[]{"phone", "email", "insured"}) {
                item.put(k, call.required(k));
            }
            item.put("provCode", call.str("provCode"));
            item.put("cityCode", call.str("cityCode"));
            item.put("time", server.now());
            feedbacks.computeIfAbsent(a.userId, k -> Collections.synchronizedList(new ArrayList<>())).add(item);
            return true;
        });
        server.op("/stub/insuredFeedbacks", call -> {
            List<Map<String, Object>> list = feedbacks.get(call.required("userId"));
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        });
    }

    /** Whether this address is an image this user uploaded. */
    static synchronized boolean uploadedBy(Accounts.Account a, String url) {
        for (Image image : get().images.values()) {
            if (image.owner == a && image.url.equals(url)) {
                return true;
            }
        }
        return false;
    }

    static PersonalOps get() {
        for (Area a : StubServer.AREAS) {
            if (a instanceof PersonalOps) {
                return (PersonalOps) a;
            }
        }
        throw new IllegalStateException("no PersonalOps");
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            return "image/jpeg";
        }
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        return null;
    }

    /** The content of the multipart/form-data part of this name, or null. */
    static byte[] part(Call call, String name) {
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").trim();
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"" + name + "\"")) {
                continue;
            }
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }
}
