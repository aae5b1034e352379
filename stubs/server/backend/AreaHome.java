package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the home page (/expre/index.json). Everything on it is read from the other endpoints'
 * answers for the same user: the hot ticker from the consignment lobby (most quoted first), the new ticker
 * from the vacancy hall, the two task teasers from the pick-up and carrier task counts. Needs no login; a
 * ticket the server does not know answers 83 (the app then offers to log in again).
 */
public final class AreaHome {

    private static final int TICKER = 5;

    private AreaHome() {
    }

    public static void register(Backend b) {
        b.on("/expre/index.json", "", r -> {
            Row me = r.user();
            if (me == null && r.has("ticket")) throw Backend.fail(Backend.EXPIRED, "登录已失效，请重新登录");

            List<Row> banners = new ArrayList<>();
            for (Row x : b.store.banners) banners.add(x.pick("src", "scheme"));

            List<Row> hot = rows(b.call(r, "/expre/exp/carry.json", "list", r.with("idx", "1", "frid", "", "trid", "", "cnt", "0")));
            hot.sort((x, y) -> Long.compare(y.l("offer_cnt"), x.l("offer_cnt")));
            List<Row> info1 = new ArrayList<>();
            for (Row c : hot) {
                if (info1.size() == TICKER) break;
                info1.add(Row.of("title", c.s("frtext") + "—" + c.s("trtext") + " " + c.s("cnt") + "辆车求承运"));
            }
            List<Row> info2 = new ArrayList<>();
            for (Row f : rows(b.call(r, "/expre/exp/free.json", "list", r.with("idx", "1", "frid", "", "trid", "")))) {
                if (info2.size() == TICKER) break;
                info2.add(Row.of("title", f.s("frtext") + "—" + f.s("trtext") + " 空位" + f.s("cnt") + "个"));
            }

            int picks = me == null ? 0 : tab0(b.call(r, "/expre/lss/extract.json", "count", r.with()));
            int carries = me == null ? 0 : tab0(b.call(r, "/expre/lss/convey.json", "count", r.with()));
            return Row.of("banners", banners, "info1", info1, "info2", info2,
                    "extract", Row.of("str", picks > 0 ? "您有" + picks + "个提车任务待完成" : ""),
                    "cname", Row.of("str", carries > 0 ? "您有" + carries + "个承运任务待完成" : ""));
        });
    }

    /** The rows of a list answer (none when the endpoint is missing or answered an error). */
    private static List<Row> rows(Backend.Reply reply) {
        List<Row> out = new ArrayList<>();
        if (reply != null && reply.i("ecode") == 0 && reply.get("data") instanceof List) {
            for (Object o : (List<?>) reply.get("data")) {
                if (o instanceof Map) {
                    @SuppressWarnings("unchecked") Row row = o instanceof Row ? (Row) o : new Row((Map<String, ?>) o);
                    out.add(row);
                }
            }
        }
        return out;
    }

    private static int tab0(Backend.Reply reply) {
        if (reply == null || reply.i("ecode") != 0 || reply.row("data") == null) return 0;
        return reply.row("data").i("tab0");
    }
}
