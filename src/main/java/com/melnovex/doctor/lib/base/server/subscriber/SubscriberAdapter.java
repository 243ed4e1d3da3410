package com.melnovex.doctor.lib.base.server.subscriber;

import rx.Subscriber;

/**
 * A Subscriber whose methods do nothing, so callers override only what they need.
 */
public class SubscriberAdapter<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
