/*
 * Holds the parts of a query that DbUtils.findAll reads back through the getters. Each setter
 * returns this so calls chain, e.g. Selector.from(Item.class).where("age", ">",
 * 18).orderBy("name", true).limit(10).
 */
package com.landaRen.support.db.sqlite;

/** A query on one entity class: where terms, order (desc = true for descending) and limit. */
public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;
    private String orderBy;
    private int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder builder) {
        where = builder;
        return this;
    }

    /**
     * Replaces any earlier where terms instead of adding to them.
     */
    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        // With no builder yet, an empty one is made; a builder given to where(WhereBuilder) is
        // extended in place.
        if (where == null) where = WhereBuilder.b();
        where.and(column, op, value);
        return this;
    }

    public Selector orderBy(String column) {
        return orderBy(column, false);
    }

    public Selector orderBy(String column, boolean desc) {
        // The column is quoted, e.g. orderBy("name", true) gives "name" DESC.
        orderBy = "\"" + column + "\"" + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhere() {
        return where;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getLimit() {
        // The default -1, or any negative limit, means no LIMIT.
        return limit < 0 ? null : String.valueOf(limit);
    }
}
