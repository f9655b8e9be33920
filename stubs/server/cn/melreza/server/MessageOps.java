package cn.melreza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message centre: each user's messages grouped by type, read states and unread counts.
 * Messages come from the seed section "messages" (phone, msgType, ttl, cont, rediAddr, sendTime
 * "yyyy-MM-dd HH:mm") and from events of other areas (post()), or from /stub/message.
 * <pre>
 * /api/base/msc/wbst/msgtype/list        (token)                   -> {isSignRed, msgTypeList[{msgType, msgTypeName, nreadCnt, readStas, latestMsgCont, latestMsgTime, detailUrl, iconImageURL}]}
 * /api/base/msc/wbst/msg/record/list     [msgType], pageNo, pageSize -> {pageNo, pageSize, total, msgList[..]} newest first
 * /api/base/msc/wbst/msg/editstas        msgId                     -> true (one read)
 * /api/base/msc/wbst/msgtype/editstas    msgType                   -> true (a type read)
 * /api/base/msc/wbst/msg/unread/count    (token)                   -> {notRead}
 * /api/base/msc/wbst/msg/unread/clear    (token)                   -> true (all read)
 * /stub/message                          phone, msgType, ttl, cont [, rediAddr] -> {msgId}: a message sent to that user
 * </pre>
 * A type's detailUrl opens its list page (URL-encoded, as the app decodes it).
 */
public class MessageOps implements Area {
    /** msgType -> name */
    static final Map<Integer, String> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put(1, "系统通知");
        TYPES.put(2, "家庭成员");
        TYPES.put(3, "电子票据");
        TYPES.put(4, "备案通知");
    }

    static class Message {
        String msgId;
        transient String userId;
        int msgType;
        String msgTypeName;
        String ttl;
        String innerTtl;
        String cont;
        String rediAddr;
        int readStas;
        long sendTime;
        String sendDate;
    }

    private final List<Message> messages = new ArrayList<>();
    private int nextId = 1;
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        for (JsonElement e : server.seed("messages")) {
            JsonObject o = e.getAsJsonObject();
            Accounts.Account a = server.accounts.byPhone(o.get("phone").getAsString());
            long time;
            try {
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(o.get("sendTime").getAsString()).getTime();
            } catch (ParseException ex) {
                throw new IllegalStateException(ex);
            }
            post(a, o.get("msgType").getAsInt(), o.get("ttl").getAsString(), o.get("cont").getAsString(),
                    o.has("rediAddr") ? o.get("rediAddr").getAsString() : null, time);
        }
        server.op("/api/base/msc/wbst/msgtype/list", call -> types(call.user()));
        server.op("/api/base/msc/wbst/msg/record/list", this::records);
        server.op("/api/base/msc/wbst/msg/editstas", call -> {
            Message m = find(call.user(), call.required("msgId"));
            m.readStas = 1;
            return true;
        });
        server.op("/api/base/msc/wbst/msgtype/editstas", call -> {
            int type = call.integer("msgType", 0);
            for (Message m : of(call.user())) {
                if (m.msgType == type) {
                    m.readStas = 1;
                }
            }
            return true;
        });
        server.op("/api/base/msc/wbst/msg/unread/count", call -> {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("notRead", unread(call.user(), 0));
            return r;
        });
        server.op("/api/base/msc/wbst/msg/unread/clear", call -> {
            for (Message m : of(call.user())) {
                m.readStas = 1;
            }
            return true;
        });
        server.op("/stub/message", call -> {
            Accounts.Account a = server.accounts.byPhone(call.required("phone"));
            if (a == null) {
                throw ApiError.refused("no such user");
            }
            Message m = post(a, call.integer("msgType", 1), call.required("ttl"), call.required("cont"),
                    call.str("rediAddr"), server.now());
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("msgId", m.msgId);
            return r;
        });
    }

    /** Sends a message of this type to the user (the events of other areas come here). */
    public synchronized Message post(Accounts.Account to, int msgType, String ttl, String cont, String rediAddr, long time) {
        if (!TYPES.containsKey(msgType)) {
            throw new ApiError(ApiError.BAD_PARAM, "消息类型错误");
        }
        Message m = new Message();
        m.msgId = String.format("M%06d", nextId++);
        m.userId = to.userId;
        m.msgType = msgType;
        m.msgTypeName = TYPES.get(msgType);
        m.ttl = ttl;
        m.innerTtl = ttl;
        m.cont = cont;
        m.rediAddr = rediAddr;
        m.sendTime = time;
        m.sendDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
        messages.add(m);
        return m;
    }

    /** The MessageOps among the server's areas, for other areas that send messages. */
    static MessageOps get() {
        for (Area a : StubServer.AREAS) {
            if (a instanceof MessageOps) {
                return (MessageOps) a;
            }
        }
        throw new IllegalStateException("no MessageOps");
    }

    private synchronized List<Message> of(Accounts.Account a) {
        List<Message> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).userId.equals(a.userId)) {
                list.add(messages.get(i));
            }
        }
        list.sort((x, y) -> Long.compare(y.sendTime, x.sendTime));
        return list;
    }

    private Message find(Accounts.Account a, String msgId) {
        for (Message m : of(a)) {
            if (m.msgId.equals(msgId)) {
                return m;
            }
        }
        throw ApiError.refused("消息不存在");
    }

    /** Unread messages of the user, of one type (0: all). */
    private int unread(Accounts.Account a, int type) {
        int n = 0;
        for (Message m : of(a)) {
            if (m.readStas == 0 && (type == 0 || m.msgType == type)) {
                n++;
            }
        }
        return n;
    }

    private Object types(Accounts.Account a) {
        List<Message> mine = of(a);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, String> t : TYPES.entrySet()) {
            Message latest = null;
            for (Message m : mine) {
                if (m.msgType == t.getKey()) {
                    latest = m;
                    break;
                }
            }
            if (latest == null) {
                continue;
            }
            int unread = unread(a, t.getKey());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("msgType", t.getKey());
            item.put("msgTypeName", t.getValue());
            item.put("nreadCnt", unread);
            item.put("readStas", unread > 0 ? 0 : 1);
            item.put("latestMsgCont", latest.cont);
            item.put("latestMsgTime", latest.sendTime);
            item.put("detailUrl", URLEncoder.encode("native://HSAMessageNotice/electronicDocument?msgType="
                    + t.getKey() + "&msgTypeName=" + t.getValue(), StandardCharsets.UTF_8));
            item.put("iconImageURL", server.h5Url() + "icons/msg" + t.getKey() + ".png");
            list.add(item);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("isSignRed", unread(a, 0) > 0);
        r.put("msgTypeList", list);
        return r;
    }

    private Object records(Call call) {
        Accounts.Account a = call.user();
        int type = call.integer("msgType", 0);
        int pageNo = Math.max(1, call.integer("pageNo", 1));
        int pageSize = Math.max(1, call.integer("pageSize", 10));
        List<Message> all = new ArrayList<>();
        for (Message m : of(a)) {
            if (type == 0 || m.msgType == type) {
                all.add(m);
            }
        }
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("pageNo", pageNo);
        r.put("pageSize", pageSize);
        r.put("total", all.size());
        r.put("msgList", new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))));
        return r;
    }
}
