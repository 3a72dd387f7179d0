/*
 * Maps entity objects to SQLite rows through reflection. columns, columnName and sqlType decide
 * the schema, values turns an object into ContentValues for writing, and read builds one back from
 * a Cursor row. The database is opened lazily by db(), so create can run long before the first
 * query. saveOrUpdate creates the table first, while findAll, count and delete on a missing table
 * return empty, return 0 or do nothing. Errors from the SQLite calls wrapped in try blocks and
 * from the reflection calls are rethrown as DbException.
 */
package com.landaRen.support.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landaRen.support.db.annotation.Column;
import com.landaRen.support.db.annotation.Id;
import com.landaRen.support.db.annotation.IgnoreField;
import com.landaRen.support.db.annotation.Table;
import com.landaRen.support.db.sqlite.Selector;
import com.landaRen.support.db.sqlite.WhereBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A small SQLite object store: one table per entity class (@Table name), one column per field (@Column name, else
 * the field name; @IgnoreField and static or transient fields are left out), the @Id field as the integer primary
 * key, given by the database when it is 0. Tables are made on first use.
 */
public class DbUtils {
    /**
     * Called from the helper's onUpgrade with a DbUtils bound to the database being upgraded; any
     * schema change between versions is left to the listener.
     */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    /**
     * Wraps an already open database with no helper, so db() returns it and never reaches
     * helper.getWritableDatabase.
     */
    private DbUtils(SQLiteDatabase database) {
        this.helper = null;
        this.database = database;
    }

    private DbUtils(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** The database, opened on first use (callers create DbUtils while the application is still being attached). */
    private SQLiteDatabase db() {
        // The first call opens the file through the helper, which creates or upgrades it as
        // needed; later calls reuse the same handle.
        if (database == null) database = helper.getWritableDatabase();
        return database;
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        // before the application is attached (attachBaseContext) there is no application context yet
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SQLiteOpenHelper helper = new SQLiteOpenHelper(app, dbName, null, dbVersion) {
            // Nothing is created here: each entity table is made by createTableIfNotExist on the
            // first save of that class.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // The listener gets a DbUtils over the database being upgraded rather than this
                // helper's, so its calls do not try to reopen the database mid-upgrade.
                if (listener != null) listener.onUpgrade(new DbUtils(db), oldVersion, newVersion);
            }
        };
        return new DbUtils(helper);
    }

    // ---- mapping

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        // Without @Table the class's full name with dots turned to underscores is used, e.g.
        // com.example.Item becomes com_example_Item.
        return table != null ? table.name() : type.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> out = new ArrayList<>();
        // Walks from the class up through its superclasses, stopping before Object, so inherited
        // fields become columns after the subclass's own.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Fields whose type sqlType cannot map are skipped, as are synthetic ones such as
                // an inner class's reference to its outer instance.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || f.isAnnotationPresent(IgnoreField.class) || sqlType(f.getType()) == null) continue;
                // Lets values and read get and set private fields.
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    private static String columnName(Field f) {
        Column column = f.getAnnotation(Column.class);
        // @Column wins over @Id's column, and an empty @Id column falls back to the field name.
        if (column != null) return column.column();
        Id id = f.getAnnotation(Id.class);
        if (id != null && !id.column().isEmpty()) return id.column();
        return f.getName();
    }

    private static Field idField(Class<?> type) throws DbException {
        for (Field f : columns(type)) {
            if (f.isAnnotationPresent(Id.class)) return f;
        }
        for (Field f : columns(type)) {
            if (f.getName().equals("id") || f.getName().equals("_id")) return f;
        }
        // Table creation, saving and deleting all need the id, so each of them fails for a class
        // with neither kind of field.
        throw new DbException("no id field in " + type.getName());
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        // Booleans are stored as INTEGER 0 or 1 by values and read back by read as true for any
        // non-zero value.
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        return null;
    }

    private void createTableIfNotExist(Class<?> type) throws DbException {
        if (tableIsExist(type)) return;
        // Looked up before any SQL is built, so a class without an id throws and no table is made.
        Field id = idField(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type)).append("\" (");
        boolean first = true;
        for (Field f : columns(type)) {
            if (!first) sql.append(", ");
            first = false;
            sql.append('"').append(columnName(f)).append("\" ");
            // The id column becomes SQLite's rowid alias, and AUTOINCREMENT keeps a deleted row's
            // id from being handed out again. Example schema: "id" INTEGER PRIMARY KEY
            // AUTOINCREMENT, "name" TEXT.
            if (f.equals(id)) sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            else sql.append(sqlType(f.getType()));
        }
        sql.append(')');
        execNonQuery(sql.toString());
    }

    private static ContentValues values(Object entity, boolean withId) throws DbException {
        ContentValues values = new ContentValues();
        try {
            Field id = idField(entity.getClass());
            for (Field f : columns(entity.getClass())) {
                // Leaving the id out lets SQLite assign a new one on insert; including it makes
                // the insert replace the row with that id.
                if (f.equals(id) && !withId) continue;
                String name = columnName(f);
                Object v = f.get(entity);
                // Strings reach the last branch and are stored as their text.
                if (v == null) values.putNull(name);
                else if (v instanceof Boolean) values.put(name, ((Boolean) v) ? 1 : 0);
                else if (v instanceof Integer) values.put(name, (Integer) v);
                else if (v instanceof Long) values.put(name, (Long) v);
                else if (v instanceof Short) values.put(name, (Short) v);
                else if (v instanceof Double) values.put(name, (Double) v);
                else if (v instanceof Float) values.put(name, (Float) v);
                else if (v instanceof byte[]) values.put(name, (byte[]) v);
                else values.put(name, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    private static <T> T read(Cursor cursor, Class<T> type) throws DbException {
        try {
            // Entity classes need a no-argument constructor; it may be private because of
            // setAccessible, and a missing one becomes a DbException.
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Field f : columns(type)) {
                int i = cursor.getColumnIndex(columnName(f));
                // Columns missing from the cursor, or NULL in the row, leave the field at the
                // value the constructor gave it.
                if (i < 0 || cursor.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == String.class) f.set(entity, cursor.getString(i));
                else if (t == int.class || t == Integer.class) f.set(entity, cursor.getInt(i));
                else if (t == long.class || t == Long.class) f.set(entity, cursor.getLong(i));
                else if (t == short.class || t == Short.class) f.set(entity, cursor.getShort(i));
                else if (t == boolean.class || t == Boolean.class) f.set(entity, cursor.getInt(i) != 0);
                else if (t == double.class || t == Double.class) f.set(entity, cursor.getDouble(i));
                else if (t == float.class || t == Float.class) f.set(entity, cursor.getFloat(i));
                else if (t == byte[].class) f.set(entity, cursor.getBlob(i));
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    // ---- API

    public boolean tableIsExist(Class<?> type) throws DbException {
        // The table name is bound as an argument and looked up among the tables listed in
        // sqlite_master.
        try (Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName(type)})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            db().execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            // The returned Cursor is left open, and the caller must close it.
            return db().rawQuery(sql, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Inserts the entity when its id is 0 (and sets the id it got), else replaces the row of that id. */
    public void saveOrUpdate(Object entity) throws DbException {
        if (entity == null) return;
        // The table is made on the first save of a class, so a class that was never saved has no
        // table.
        createTableIfNotExist(entity.getClass());
        try {
            Field id = idField(entity.getClass());
            Object idValue = id.get(entity);
            // An id of null or numeric 0 counts as unset. For example, a new entity with long id =
            // 0 is inserted and then gets the new rowid. An entity with id = 7 replaces row 7, or
            // inserts it if row 7 does not exist.
            boolean unset = idValue == null || (idValue instanceof Number && ((Number) idValue).longValue() == 0);
            long rowId = db().insertWithOnConflict(tableName(entity.getClass()), null, values(entity, !unset),
                    SQLiteDatabase.CONFLICT_REPLACE);
            // insertWithOnConflict returns -1 when the row could not be written.
            if (rowId < 0) throw new DbException("could not save " + entity);
            if (unset) {
                Class<?> t = id.getType();
                // The generated rowid is written back only to int/Integer or long/Long id fields.
                if (t == int.class || t == Integer.class) id.set(entity, (int) rowId);
                else if (t == long.class || t == Long.class) id.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null) return;
        // All saves run in one transaction. If any save throws, setTransactionSuccessful is
        // skipped and endTransaction rolls every save back.
        db().beginTransaction();
        try {
            for (Object entity : entities) saveOrUpdate(entity);
            db().setTransactionSuccessful();
        } finally {
            db().endTransaction();
        }
    }

    public <T> List<T> findAll(Class<T> type) throws DbException {
        return findAll(Selector.from(type));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        List<T> out = new ArrayList<>();
        // A class that was never saved has no table, so an empty list is returned instead of a
        // query error.
        if (!tableIsExist(type)) return out;
        WhereBuilder where = selector.getWhere();
        // The null projection selects all columns; order and limit come from the selector and are
        // null when unset.
        try (Cursor cursor = db().query(tableName(type), null,
                where == null || where.getWhereItemSize() == 0 ? null : where.getSql(),
                where == null ? null : where.getArgs(), null, null, selector.getOrderBy(), selector.getLimit())) {
            while (cursor.moveToNext()) out.add(read(cursor, type));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        return out;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        // limit(1) is set on the given selector itself, which keeps that limit afterwards; null is
        // returned when no row matches.
        List<T> all = findAll(selector.limit(1));
        return all.isEmpty() ? null : all.get(0);
    }

    public long count(Class<?> type) throws DbException {
        if (!tableIsExist(type)) return 0;
        // The table name is quoted the same way createTableIfNotExist named it.
        try (Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM \"" + tableName(type) + "\"", null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        if (entity == null) return;
        try {
            // Deletes by the entity's current id value, so a null id deletes nothing.
            deleteById(entity.getClass(), idField(entity.getClass()).get(entity));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        if (!tableIsExist(type)) return;
        try {
            // A null where deletes every row of the table; deleteAll(Class) empties a table this
            // way.
            db().delete(tableName(type), where == null ? null : where.getSql(), where == null ? null : where.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteById(Class<?> type, Object id) throws DbException {
        if (id == null) return;
        // Builds a single id term, e.g. "id" = ? bound to 7.
        delete(type, WhereBuilder.b(columnName(idField(type)), "=", id));
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null) return;
        // Like saveOrUpdateAll, all deletes share one transaction and are rolled back together if
        // any delete throws.
        db().beginTransaction();
        try {
            for (Object entity : entities) delete(entity);
            db().setTransactionSuccessful();
        } finally {
            db().endTransaction();
        }
    }

    public void deleteAll(Class<?> type) throws DbException {
        delete(type, null);
    }
}
