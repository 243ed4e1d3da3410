/*
 * Builds one shared Retrofit client and exposes the backend requests as the Api interface. Gson
 * turns each JSON body into the Resp envelope typed by the method. Every method returns an RxJava
 * Observable produced through MainThreadFactory, which wraps the stock RxJava adapter. Callers get
 * the client from service(), call a request method and subscribe; nothing is sent before the
 * subscription.
 */
package com.melnovex.doctor.lib.base.server;

import com.melnovex.doctor.lib.base.Constants;
import com.melnovex.doctor.lib.base.bean.entity.AllResident;
import com.melnovex.doctor.lib.base.bean.entity.Appointment;
import com.melnovex.doctor.lib.base.bean.entity.DoctorInIM;
import com.melnovex.doctor.lib.base.bean.entity.Patient;
import com.melnovex.doctor.lib.base.bean.entity.PatientInPersonalCenter;
import com.melnovex.doctor.lib.base.bean.entity.Sign;
import com.melnovex.doctor.lib.base.bean.resp.MyPatientResp;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Resp;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The doctors' backend. Requests run on the io scheduler; results arrive on the main thread.
 */
public class Server {

    /**
     * Created on the first service() call and reused by every later call.
     */
    private static Api api;

    /**
     * Synchronized so that two threads making the first call cannot each build a client; later
     * calls just return the cached one.
     */
    public static synchronized Api service() {
        if (api == null) {
            // The base URL comes from the app's configuration, and the request paths below are
            // relative to it.
            api = new Retrofit.Builder()
                    .baseUrl(Constants.ConfigValue.SERVER_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(new MainThreadFactory())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    public interface Api {
        @GET("resident/list")
        Observable<Resp<List<AllResident>>> getAllResidentList(@Query("doctorId") String doctorId);

        @GET("doctor/query")
        Observable<Resp<List<DoctorInIM>>> queryDoctor(@Query("role") String role, @Query("type") String type,
                                                       @Query("page") int page, @Query("pageSize") int pageSize,
                                                       @Query("userId") String userId);

        @GET("patient/profile")
        Observable<Resp<PatientInPersonalCenter>> queryPatient(@Query("id") String id);

        /**
         * The two getPatient overloads differ only in parameter count. Three arguments call
         * patient/list and return plain Patient rows; five call patient/circle and return a
         * MyPatientResp page.
         */
        @GET("patient/list")
        Observable<Resp<List<Patient>>> getPatient(@Query("page") int page, @Query("pageSize") int pageSize,
                                                   @Query("doctorId") String doctorId);

        @GET("patient/circle")
        Observable<Resp<MyPatientResp>> getPatient(@Query("page") int page, @Query("pageSize") int pageSize,
                                                   @Query("doctorId") String doctorId,
                                                   @Query("patientType") String patientType, @Query("word") String word);

        @FormUrlEncoded
        @POST("order/handle")
        Observable<Resp<Object>> handleOrder(@Field("id") String id, @Field("patientId") String patientId,
                                             @Field("doctorId") String doctorId, @Field("code") int code);

        @GET("order/list")
        Observable<Resp<List<Appointment>>> orderApply(@Query("doctorId") String doctorId,
                                                       @Query("page") int page, @Query("pageSize") int pageSize);

        @FormUrlEncoded
        @POST("sign/handle")
        Observable<Resp<Object>> handleSignApply(@Field("familys") String familys, @Field("code") int code,
                                                 @Field("userId") String userId, @Field("accountId") String accountId,
                                                 @Field("doctorId") String doctorId);

        @GET("sign/list")
        Observable<Resp<List<Sign>>> signManage(@Query("doctorId") String doctorId,
                                                @Query("page") int page, @Query("pageSize") int pageSize);
    }

    /** The RxJava adapter on the io scheduler, with every Observable observed on the main thread. */
    private static class MainThreadFactory extends CallAdapter.Factory {
        /**
         * The delegate subscribes each call on the io scheduler, so the network work leaves the
         * calling thread.
         */
        private final CallAdapter.Factory rx = RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // The cast holds for Api because every method there returns an Observable, which is
            // the return type the delegate builds its adapter for.
            @SuppressWarnings("unchecked")
            final CallAdapter<Object, Observable<?>> adapter =
                    (CallAdapter<Object, Observable<?>>) rx.get(returnType, annotations, retrofit);
            return new CallAdapter<Object, Observable<?>>() {
                @Override
                public Type responseType() {
                    // Delegated unchanged so that Gson still parses the body as the inner type,
                    // such as Resp<List<Sign>> for signManage.
                    return adapter.responseType();
                }

                @Override
                public Observable<?> adapt(Call<Object> call) {
                    // observeOn is applied on top of the io subscription. The request runs off the
                    // main thread, while onNext, onError and onCompleted run on it, where views
                    // may be touched.
                    return adapter.adapt(call).observeOn(AndroidSchedulers.mainThread());
                }
            };
        }
    }
}
