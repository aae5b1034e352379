package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in: the region picker (CityActivity and the other place pickers), served from Store.regions.
 */
public final class AreaRegion {

    private AreaRegion() {
    }

    public static void register(Backend b) {
        Regions regions = b.store.regions;

        // One level: the regions under prt (0 = provinces).
        b.on("/expre/picker/region.json", "next", r -> rows(regions.children(r.l("prt", 0)), 0));

        // The three columns around a preset place: [provinces, its province's cities, its city's districts],
        // the preset's own rows flagged checked.
        b.on("/expre/picker/region.json", "checked", r -> {
            List<Row> path = regions.path(r.p("checked_rid"));
            List<Object> out = new ArrayList<>();
            out.add(rows(regions.children(0), path.size() > 0 ? path.get(0).l("rid") : -1));
            out.add(path.size() > 0 ? rows(regions.children(path.get(0).l("rid")), path.size() > 1 ? path.get(1).l("rid") : -1)
                    : new ArrayList<Row>());
            out.add(path.size() > 1 ? rows(regions.children(path.get(1).l("rid")), path.size() > 2 ? path.get(2).l("rid") : -1)
                    : new ArrayList<Row>());
            return out;
        });
    }

    private static List<Row> rows(List<Row> regions, long checked) {
        List<Row> out = new ArrayList<>();
        for (Row g : regions) {
            out.add(g.pick("rid", "tid", "prt", "rcode", "rname", "ltr").set("checked", g.l("rid") == checked));
        }
        return out;
    }
}
