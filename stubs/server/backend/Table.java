package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;

/**
 * Backend stand-in: one kind of record held in memory (users, messages, ...), with an id counter.
 * insert() gives each row the next id under the table's id key (as a Long); rows keep insertion order.
 * Lists come back as copies, newest last; reverse them for "newest first" screens.
 */
public final class Table {

    public final String name;
    public final String idKey;
    private long next;
    private final LinkedHashMap<Long, Row> rows = new LinkedHashMap<>();

    Table(String name, String idKey, long firstId) {
        this.name = name;
        this.idKey = idKey;
        this.next = firstId;
    }

    /** Gives the row the next id (under idKey) and stores it. Returns the row. */
    public synchronized Row insert(Row row) {
        long id = next++;
        row.put(idKey, id);
        rows.put(id, row);
        return row;
    }

    /** The row with this id (a Number or its text), or null. */
    public synchronized Row get(Object id) {
        long key = Row.toLong(id, Long.MIN_VALUE);
        return key == Long.MIN_VALUE ? null : rows.get(key);
    }

    public synchronized Row remove(Object id) {
        return rows.remove(Row.toLong(id, Long.MIN_VALUE));
    }

    /** Every row, oldest first. */
    public synchronized List<Row> all() {
        return new ArrayList<>(rows.values());
    }

    /** The rows that match, oldest first. */
    public synchronized List<Row> where(Predicate<Row> test) {
        List<Row> out = new ArrayList<>();
        for (Row r : rows.values()) {
            if (test.test(r)) out.add(r);
        }
        return out;
    }

    /** The rows that match, newest first. */
    public List<Row> newest(Predicate<Row> test) {
        List<Row> out = where(test);
        Collections.reverse(out);
        return out;
    }

    /** The first (oldest) row that matches, or null. */
    public synchronized Row first(Predicate<Row> test) {
        for (Row r : rows.values()) {
            if (test.test(r)) return r;
        }
        return null;
    }

    public synchronized int count(Predicate<Row> test) {
        int n = 0;
        for (Row r : rows.values()) {
            if (test.test(r)) n++;
        }
        return n;
    }

    public synchronized int size() {
        return rows.size();
    }
}
