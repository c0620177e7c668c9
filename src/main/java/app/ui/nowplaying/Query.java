/*
 * Builds a parameterised SELECT string through a fluent builder. where keeps one Criterion, and
 * orderBy appends to a list. toSql joins them for the given table, and getArgs returns the
 * matching bind values.
 */
package app.ui.nowplaying;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT over one table: an optional condition and sort order. Values go in as arguments.
 */
public class Query {
    private Criterion where;
    private final List<Order> orders = new ArrayList<Order>();

    public static Query select() {
        return new Query();
    }

    public Query where(Criterion where) {
        // A second call replaces the condition instead of combining it with the first.
        this.where = where;
        return this;
    }

    public Query orderBy(Order order) {
        orders.add(order);
        return this;
    }

    public String toSql(String table) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
        if (where != null) {
            sql.append(" WHERE ").append(where.sql);
        }
        for (int i = 0; i < orders.size(); i++) {
            // The first order gets ORDER BY and the rest get a comma, so orders a and b give "
            // ORDER BY a, b".
            sql.append(i == 0 ? " ORDER BY " : ", ").append(orders.get(i).expression);
        }
        return sql.toString();
    }

    public String[] getArgs() {
        // With no condition this gives an empty array, never null, so callers can pass it straight
        // on as the selection arguments.
        return where == null ? new String[0] : where.args;
    }

    /**
     * A condition in SQL with ? for each of its values.
     */
    public static class Criterion {
        public final String sql;
        public final String[] args;

        public Criterion(String sql, String... args) {
            this.sql = sql;
            this.args = args;
        }
    }
}
