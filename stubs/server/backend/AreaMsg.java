package backend;

import java.util.Arrays;
import java.util.List;

/**
 * Backend stand-in: the user's messages (Store.msgs) - the 消息 tab's four groups and the badge, the lists,
 * and reading one. Messages are created by the other areas through Backend.message(uid, type, ...), which
 * also pushes them over the websocket.
 *
 * type: "system" (运查流), "find" (找车/找货: quotes, vacancies, consignments), "sell" (orders), "consign"
 * (最新物流: transport progress), "value" (资金流水: money). The list screen's "logistics" group is find + sell
 * (+ "logistics" and "free"); the tab badge adds system + find + sell + consign + value.
 * Row keys: mid, uid, type, title, subtitle, scheme, atime, read (boolean), icon.
 */
public final class AreaMsg {

    private static final String[] GROUPS = {"system", "logistics", "find", "sell", "consign", "value"};

    private AreaMsg() {
    }

    public static void register(Backend b) {
        Table msgs = b.store.msgs;

        // The counters: each group {subtitle (latest title), time (latest atime), cnt (unread)}.
        b.on("/expre/msg/index.json", "", r -> {
            long uid = r.uid();
            Row out = new Row();
            for (String g : GROUPS) {
                List<Row> mine = msgs.newest(m -> m.l("uid") == uid && in(g, m.s("type")));
                Row latest = mine.isEmpty() ? null : mine.get(0);
                int unread = 0;
                for (Row m : mine) if (!m.b("read")) unread++;
                out.put(g, Row.of("subtitle", latest == null ? "" : latest.s("title"),
                        "time", latest == null ? "" : latest.s("atime"), "cnt", unread));
            }
            return out;
        });

        // A page of the user's messages, newest first; type = one group (none = all).
        b.on("/expre/msg/index.json", "list", r -> {
            long uid = r.uid();
            String type = r.p("type");
            List<Row> mine = msgs.newest(m -> m.l("uid") == uid && (type.isEmpty() || in(type, m.s("type"))));
            List<Row> out = new java.util.ArrayList<>();
            for (Row m : Backend.page(mine, r.idx())) out.add(m.pick("mid", "title", "subtitle", "atime", "icon"));
            return out;
        });

        // Marks one read and gives where it leads.
        b.on("/expre/msg/index.json", "read", r -> {
            long uid = r.uid();
            Row m = msgs.get(r.p("mid"));
            if (m == null || m.l("uid") != uid) throw Backend.fail(1, "消息不存在");
            m.put("read", true);
            return Row.of("scheme", m.s("scheme"));
        });
    }

    /** Whether a message of this type belongs to the group. */
    static boolean in(String group, String type) {
        if (group.equals("logistics")) return Arrays.asList("logistics", "find", "sell", "free").contains(type);
        return group.equals(type);
    }

    /** Stores a message for uid and pushes it (["/user/message",{title,subtitle,scheme}]) if they are online. */
    static Row add(Backend b, long uid, String type, String title, String subtitle, String scheme) {
        Row m = b.store.msgs.insert(Row.of("uid", uid, "type", type, "title", title, "subtitle", subtitle,
                "scheme", scheme == null ? "" : scheme, "atime", Store.now(), "read", false, "icon", ""));
        b.push.message(uid, title, subtitle, m.s("scheme"));
        return m;
    }
}
