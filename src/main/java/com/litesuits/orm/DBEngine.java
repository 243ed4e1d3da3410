/*
 * Holds the app's single LiteOrm, which init must create before db, queryAll or query is used. The
 * query methods wrap the lookup in Observable.fromCallable, so it runs once per subscription on
 * whatever scheduler subscribes.
 */
package com.litesuits.orm;

import android.content.Context;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The app's local database: one LiteOrm on "im.db", and its queries as Observables that run when
 * subscribed.
 */
public class DBEngine {

    /**
     * Null until init runs; db() returns it as is.
     */
    private static LiteOrm orm;

    public static void init(Context context) {
        orm = LiteOrm.newSingleInstance(context, "im.db");
    }

    public static LiteOrm db() {
        return orm;
    }

    public static <T> Observable<ArrayList<T>> queryAll(final Class<T> clazz) {
        return Observable.fromCallable(new Callable<ArrayList<T>>() {
            @Override
            public ArrayList<T> call() {
                return orm.query(clazz);
            }
        });
    }

    public static <T> Observable<ArrayList<T>> query(final QueryBuilder<T> builder) {
        return Observable.fromCallable(new Callable<ArrayList<T>>() {
            @Override
            public ArrayList<T> call() {
                return orm.query(builder);
            }
        });
    }
}
