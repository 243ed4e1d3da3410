/*
 * Stand-in for the outside ORM library LiteOrm (no registry here serves it), written from this
 * project's callers, over Android's SQLite. Each entity class gets a table named after it, made on
 * first use: a column per simple field (strings, numbers, booleans) named after the field, the
 * @PrimaryKey field as key, and column _json holding the whole object as Gson JSON, from which rows
 * are read back. A List field of entities also stores each element as a row of its own table.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private final SQLiteDatabase db;
    private final Gson gson = new Gson();
    private final Set<Class<?>> tables = new HashSet<>();

    private LiteOrm(Context context, String name) {
        db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    public static LiteOrm newSingleInstance(Context context, String name) {
        return new LiteOrm(context, name);
    }

    /** Inserts or replaces the row with the same key. */
    public long save(Object entity) {
        ContentValues values = new ContentValues();
        values.put("_json", gson.toJson(entity));
        try {
            for (Field f : entity.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object v = f.get(entity);
                if (sqlType(f) != null) {
                    values.put('"' + f.getName() + '"', v instanceof Boolean ? ((Boolean) v ? "1" : "0")
                            : v == null ? null : v.toString());
                } else if (v != null && element(f) != null) {
                    save((Collection<?>) v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return db.insertWithOnConflict(table(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public <T> int save(Collection<T> entities) {
        db.beginTransaction();
        try {
            for (T t : entities) {
                save(t);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return entities.size();
    }

    /** Empties the class's table and the tables of its list elements. */
    public int deleteAll(Class<?> clazz) {
        for (Field f : clazz.getDeclaredFields()) {
            if (element(f) != null) {
                deleteAll(element(f));
            }
        }
        return db.delete(table(clazz), null, null);
    }

    public <T> T queryById(String id, Class<T> clazz) {
        String key = null;
        for (Field f : clazz.getDeclaredFields()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                key = '"' + f.getName() + '"';
            }
        }
        ArrayList<T> list = read(clazz, key + " = ?", new String[]{id});
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> ArrayList<T> query(Class<T> clazz) {
        return read(clazz, null, null);
    }

    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        return read(builder.getQueryClass(), builder.getWhere(), builder.getArgs());
    }

    private <T> ArrayList<T> read(Class<T> clazz, String where, String[] args) {
        ArrayList<T> list = new ArrayList<>();
        Cursor c = db.query(table(clazz), new String[]{"_json"}, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                list.add(gson.fromJson(c.getString(0), clazz));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The quoted table name, creating the table on first use. */
    private synchronized String table(Class<?> clazz) {
        String name = '"' + clazz.getSimpleName() + '"';
        if (tables.add(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (_json TEXT");
            for (Field f : clazz.getDeclaredFields()) {
                if (sqlType(f) != null) {
                    sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f))
                            .append(f.isAnnotationPresent(PrimaryKey.class) ? " PRIMARY KEY" : "");
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return name;
    }

    /** The column type of a simple field, null for any other field. */
    private static String sqlType(Field f) {
        Class<?> t = f.getType();
        if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) {
            return null;
        } else if (t == String.class) {
            return "TEXT";
        } else if (t == double.class || t == float.class || t == Double.class || t == Float.class) {
            return "REAL";
        } else if (t.isPrimitive() || t == Boolean.class || Number.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        return null;
    }

    /** The entity class of a List field's elements, null for any other field. */
    private static Class<?> element(Field f) {
        Type g = f.getGenericType();
        if (List.class.isAssignableFrom(f.getType()) && g instanceof ParameterizedType) {
            Type e = ((ParameterizedType) g).getActualTypeArguments()[0];
            if (e instanceof Class && !((Class<?>) e).getName().startsWith("java.")) {
                return (Class<?>) e;
            }
        }
        return null;
    }
}
