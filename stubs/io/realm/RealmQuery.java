package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.regex.Pattern;

/**
 * Part of the small replacement of the Realm database (see RealmStore): conditions on the fields
 * of one table, joined by "and" unless or() stands between them, with groups and not(); then
 * sorting, distinct and limit in the order they were called. Field names are checked when a
 * condition is added.
 */
public class RealmQuery<E> {
    interface Condition {
        boolean test(Object row);
    }

    private final BaseRealm realm;
    private final Class<E> clazz;
    private final String table;
    private final Collection<E> source;
    private final ArrayDeque<ArrayList<ArrayList<Condition>>> groups = new ArrayDeque<>();
    private final ArrayDeque<Boolean> groupNots = new ArrayDeque<>();
    private final ArrayList<Consumer<ArrayList<Object>>> ordering = new ArrayList<>();
    private boolean not;

    RealmQuery(BaseRealm realm, Class<E> clazz, String table, Collection<E> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = table;
        this.source = source;
        groups.push(group());
    }

    private static ArrayList<ArrayList<Condition>> group() {
        ArrayList<ArrayList<Condition>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    /**
     * Only the part before the first dot is checked, so a bad name further along a link path
     * passes here; Realm checks each part of the path.
     */
    private String check(String field) {
        if (clazz != null) {
            RealmStore.field(clazz, field.split("\\.")[0]);
        }
        return field;
    }

    private RealmQuery<E> add(Condition condition) {
        if (not) {
            Condition inner = condition;
            condition = row -> !inner.test(row);
            not = false;
        }
        ArrayList<ArrayList<Condition>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private RealmQuery<E> add(String field, Condition onValue) {
        check(field);
        return add(row -> onValue.test(RealmStore.value(row, field)));
    }

    private static Condition build(ArrayList<ArrayList<Condition>> group) {
        return row -> {
            for (ArrayList<Condition> alternative : group) {
                boolean all = true;
                for (Condition c : alternative) {
                    if (!c.test(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        };
    }

    static boolean same(Object a, Object b, boolean caseSensitive) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        if (a instanceof String && b instanceof String && !caseSensitive) {
            return ((String) a).equalsIgnoreCase((String) b);
        }
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return a.equals(b);
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? b == null ? 0 : -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            boolean whole = !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float);
            return whole ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
                    : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static String text(Object value, Case casing) {
        // Lower-casing here folds all of Unicode, while Realm's Case.INSENSITIVE folds only
        // Latin-1 letters.
        return value == null || casing == Case.SENSITIVE ? (String) value : ((String) value).toLowerCase(Locale.ROOT);
    }

    private RealmQuery<E> text(String field, String value, Case casing, int how) {
        String wanted = text(value, casing);
        return add(field, v -> {
            String s = text(v, casing);
            if (s == null || wanted == null) {
                return false;
            }
            switch (how) {
                case 0: return s.contains(wanted);
                case 1: return s.startsWith(wanted);
                case 2: return s.endsWith(wanted);
                default: return like(wanted).matcher(s).matches();
            }
        });
    }

    private static Pattern like(String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        return add(fieldName, v -> same(v, value, true));
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return add(fieldName, v -> same(v, value, casing == Case.SENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Object value) {
        return add(fieldName, v -> !same(v, value, true));
    }

    public RealmQuery<E> in(String fieldName, Object[] values) {
        return add(fieldName, v -> {
            for (Object value : values) {
                if (same(v, value, true)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, Object value) {
        return add(fieldName, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Object value) {
        return add(fieldName, v -> v != null && compare(v, value) >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Object value) {
        return add(fieldName, v -> v != null && compare(v, value) < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Object value) {
        return add(fieldName, v -> v != null && compare(v, value) <= 0);
    }

    public RealmQuery<E> between(String fieldName, Object from, Object to) {
        return add(fieldName, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return text(fieldName, value, Case.SENSITIVE, 0);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return text(fieldName, value, casing, 0);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return text(fieldName, value, Case.SENSITIVE, 1);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return text(fieldName, value, casing, 1);
    }

    public RealmQuery<E> endsWith(String fieldName, String value) {
        return text(fieldName, value, Case.SENSITIVE, 2);
    }

    public RealmQuery<E> endsWith(String fieldName, String value, Case casing) {
        return text(fieldName, value, casing, 2);
    }

    public RealmQuery<E> like(String fieldName, String value) {
        return text(fieldName, value, Case.SENSITIVE, 3);
    }

    public RealmQuery<E> like(String fieldName, String value, Case casing) {
        return text(fieldName, value, casing, 3);
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, v -> v != null);
    }

    public RealmQuery<E> isEmpty(String fieldName) {
        return add(fieldName, v -> v instanceof String ? ((String) v).isEmpty() : v instanceof Collection ? ((Collection<?>) v).isEmpty()
                : v instanceof byte[] && ((byte[]) v).length == 0);
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        not = !not;
        return isEmpty(fieldName);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(group());
        groupNots.push(not);
        not = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groupNots.isEmpty()) {
            throw new UnsupportedOperationException("Missing beginGroup()");
        }
        Condition condition = build(groups.pop());
        not = groupNots.pop();
        return add(condition);
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> not() {
        not = !not;
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length == 0 || fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        Comparator<Object> order = null;
        for (int i = 0; i < fieldNames.length; i++) {
            String field = check(fieldNames[i]);
            Comparator<Object> byField = (a, b) -> compare(RealmStore.value(a, field), RealmStore.value(b, field));
            byField = sortOrders[i] == Sort.DESCENDING ? byField.reversed() : byField;
            order = order == null ? byField : order.thenComparing(byField);
        }
        Comparator<Object> finalOrder = order;
        ordering.add(rows -> rows.sort(finalOrder));
        return this;
    }

    public RealmQuery<E> distinct(String fieldName) {
        check(fieldName);
        ordering.add(rows -> {
            HashSet<Object> seen = new HashSet<>();
            rows.removeIf(row -> {
                Object v = RealmStore.value(row, fieldName);
                return !seen.add(v instanceof Number && !(v instanceof Double || v instanceof Float) ? ((Number) v).longValue() : v);
            });
        });
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        ordering.add(rows -> {
            if (rows.size() > limit) {
                rows.subList((int) limit, rows.size()).clear();
            }
        });
        return this;
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        if (groups.size() != 1) {
            throw new IllegalStateException("Missing endGroup()");
        }
        Condition where = build(groups.peek());
        List<Object> all;
        // Rows are read between transactions: a row another thread is still writing is not seen half-made.
        realm.store.writeLock.lock();
        try {
            synchronized (realm.store) {
                all = source != null ? new ArrayList<>(source) : realm.store.rows(clazz, table);
            }
        } finally {
            realm.store.writeLock.unlock();
        }
        ArrayList<Object> found = new ArrayList<>();
        for (Object row : all) {
            if (where.test(row)) {
                found.add(row);
            }
        }
        for (Consumer<ArrayList<Object>> step : ordering) {
            step.accept(found);
        }
        return (List<E>) found;
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        return new RealmResults<>(realm, this, clazz, false);
    }

    /** The results are read at once; listeners added to them are called once on the next loop. */
    public RealmResults<E> findAllAsync() {
        realm.checkOpen();
        return new RealmResults<>(realm, this, clazz, true);
    }

    public E findFirst() {
        realm.checkOpen();
        List<E> found = evaluate();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        realm.checkOpen();
        return evaluate().size();
    }

    /**
     * Unlike findFirst and count, max, min and sum here skip realm.checkOpen(), and they check the
     * field name only once a row is found, so an empty result lets a bad name pass; Realm checks
     * both before reading any row.
     */
    public Number max(String fieldName) {
        Object max = null;
        for (E row : evaluate()) {
            Object v = RealmStore.value(row, check(fieldName));
            max = v != null && (max == null || compare(v, max) > 0) ? v : max;
        }
        return (Number) max;
    }

    public Number min(String fieldName) {
        Object min = null;
        for (E row : evaluate()) {
            Object v = RealmStore.value(row, check(fieldName));
            min = v != null && (min == null || compare(v, min) < 0) ? v : min;
        }
        return (Number) min;
    }

    public Number sum(String fieldName) {
        long whole = 0;
        double real = 0;
        boolean fraction = false;
        for (E row : evaluate()) {
            Object v = RealmStore.value(row, check(fieldName));
            fraction |= v instanceof Double || v instanceof Float;
            if (v != null) {
                whole += ((Number) v).longValue();
                real += ((Number) v).doubleValue();
            }
        }
        return fraction ? (Number) real : (Number) whole;
    }
}
