package com.pelveto.lib.base;

import android.content.Context;
import android.widget.Toast;

import com.pelveto.lib.loadhelper.LoadDataHelper;

import java.util.List;

import retrofit2.Resp;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the screen's subscriptions until it is destroyed.
 */
public class RxLifeActivity extends BaseActivity {
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public void subscribe(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        mSubscriptions.clear();
        super.onDestroy();
    }

    /**
     * Code 200 with data goes to onSuccess, without data to onDataNull; another code toasts its
     * message, an error toasts that the request failed.
     */
    public abstract static class RespSubscriber<T> extends Subscriber<Resp<T>> {
        private final Context mContext;

        public RespSubscriber(Context context) {
            mContext = context;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            toast("请求失败");
        }

        @Override
        public void onNext(Resp<T> resp) {
            if (resp.code != 200)
                toast(resp.message);
            else if (resp.data == null)
                onDataNull();
            else
                onSuccess(resp.data);
        }

        private void toast(String text) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        }

        protected abstract void onSuccess(T data);

        protected void onDataNull() {
        }
    }

    /**
     * Hands a page's list (null data: an empty page) to the helper; a failure stops its loading.
     * D is not used.
     */
    public static class RespSubscriber2<D, T> extends RespSubscriber<List<T>> {
        private final LoadDataHelper<T> mHelper;

        public RespSubscriber2(Context context, LoadDataHelper<T> helper) {
            super(context);
            mHelper = helper;
        }

        @Override
        public void onError(Throwable e) {
            mHelper.onLoadFailed();
            super.onError(e);
        }

        @Override
        public void onNext(Resp<List<T>> resp) {
            if (resp.code != 200)
                mHelper.onLoadFailed();
            super.onNext(resp);
        }

        @Override
        protected void onSuccess(List<T> data) {
            mHelper.onPageLoaded(data);
        }

        @Override
        protected void onDataNull() {
            mHelper.onPageLoaded(null);
        }
    }
}
