/*
 * Ties RxJava subscriptions to the fragment's view and adds fragment-based constructors for
 * RxLifeActivity's response subscribers.
 */
package com.pelveto.lib.base;

import android.support.v4.app.Fragment;

import com.pelveto.lib.loadhelper.LoadDataHelper;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the fragment's subscriptions until its view is destroyed.
 */
public abstract class RxLifeFragment extends BaseFragment {
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public void subscribe(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    @Override
    public void onDestroyView() {
        // clear unsubscribes everything but leaves the composite usable, so requests made after
        // the view is recreated are still tracked.
        mSubscriptions.clear();
        super.onDestroyView();
    }

    public abstract static class RespSubscriber<T> extends RxLifeActivity.RespSubscriber<T> {
        public RespSubscriber(Fragment fragment) {
            // The host activity is taken when the subscriber is built, and its toasts use that
            // context, so build it while the fragment is attached.
            super(fragment.getActivity());
        }
    }

    public static class RespSubscriber2<D, T> extends RxLifeActivity.RespSubscriber2<D, T> {
        public RespSubscriber2(Fragment fragment, LoadDataHelper<T> helper) {
            super(fragment.getActivity(), helper);
        }
    }
}
