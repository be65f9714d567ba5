/*
 * Builds Retrofit services for OrderApi and UserApi, all on one OkHttp client. Each getter builds
 * a new Retrofit instance, so a changed server address applies to services created after the
 * change, while services created earlier keep their old base url.
 */
package com.calvimex.takeout.http.NewHttp;

import com.calvimex.takeout.http.HttpClient;
import com.calvimex.takeout.manager.PreferenceManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services on HttpClient.getServer(), read at every call. Every request carries the
 * stored login token as a Bearer Authorization header, when there is one.
 */
public class RetrofitManaer {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Read for each request, so a token saved after login applies to the next
                    // call, even on services created before it.
                    String token = PreferenceManager.getSharedPreferences("login_token", "");
                    if (!token.isEmpty()) {
                        // header() replaces any Authorization header the request already carries
                        // instead of adding a second one.
                        request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                    }
                    return chain.proceed(request);
                }
            })
            .build();

    private static Retrofit retrofit() {
        return new Retrofit.Builder()
                .baseUrl(HttpClient.getServer() + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static OrderApi getOrderApiClass() {
        return retrofit().create(OrderApi.class);
    }

    public static UserApi getUserApiClass() {
        return retrofit().create(UserApi.class);
    }
}
