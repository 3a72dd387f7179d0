/*
 * Builds the selection text and its argument list in step. Each term adds a quoted column, the
 * operator and a ? placeholder to sql, and its value to args. DbUtils passes getSql and getArgs to
 * SQLite's query and delete. On an empty builder, and and or add no joiner.
 */
package com.landaRen.support.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** A WHERE clause of "column op ?" terms joined by AND / OR; the values go as bind arguments. */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append(sql.length() == 0 ? null : "AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return append(sql.length() == 0 ? null : "OR", column, op, value);
    }

    private WhereBuilder append(String joiner, String column, String op, Object value) {
        if (joiner != null) sql.append(' ').append(joiner).append(' ');
        // A null compared with =, != or <> becomes IS NULL or IS NOT NULL with no argument, since
        // a comparison with a bound NULL never matches in SQL.
        if (value == null && "=".equals(op)) {
            sql.append('"').append(column).append("\" IS NULL");
        } else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
            sql.append('"').append(column).append("\" IS NOT NULL");
        } else {
            sql.append('"').append(column).append("\" ").append(op).append(" ?");
            // Booleans become 1 or 0, the same way DbUtils stores them.
            args.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
        }
        return this;
    }

    public int getWhereItemSize() {
        return args.size();
    }

    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        String[] out = new String[args.size()];
        // Every argument is bound as text via String.valueOf, e.g. 18 becomes "18".
        for (int i = 0; i < out.length; i++) out[i] = String.valueOf(args.get(i));
        return out;
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
