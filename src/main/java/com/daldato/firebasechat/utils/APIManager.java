/*
 * Keeps one OkHttpClient for the whole app through the lazily built singleton, and rebuilds the
 * Retrofit RestClient only when the resolved base URL differs from the one used last. Every call
 * thus goes through the same timeouts and the same Authorization header, while send picks up a
 * changed server address on its next call.
 */
package com.daldato.firebasechat.utils;

import com.daldato.firebasechat.model.ServerRequest;
import com.daldato.firebasechat.rest.RestClient;
import com.daldato.firebasechat.rest.ServerResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends FCM messages over HTTP. The base URL is AppConstants.FIRE_BASE_CLOUD_MESSANGING_SERVER_URL
 * unless the system property "fcm.server.url" names another one; it is read at each send, so a
 * server started later is used from then on.
 */
public class APIManager {

    private static final String PROPERTY_SERVER_URL = "fcm.server.url";
    /**
     * Built on first use under the class lock in getInstance.
     */
    private static APIManager sInstance;
    private OkHttpClient mClient;
    private String mBaseUrl;
    private RestClient mRestClient;

    private APIManager() {
        // The same timeout value, in milliseconds, is applied to connect, read and write.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(AppConstants.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(AppConstants.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(AppConstants.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // The key already carries its "key=" prefix.
                        Request request = chain.request().newBuilder()
                                .header("Authorization", AppConstants.FIREBASE_AUTH_KEY)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    public static synchronized APIManager getInstance() {
        if (sInstance == null) {
            sInstance = new APIManager();
        }
        return sInstance;
    }

    /**
     * Sends the request in the background; the callback gets the answer on the main thread.
     *
     * @param callback receives the server response or the failure
     * @param request  message to send
     */
    public void send(Callback<ServerResponse> callback, ServerRequest request) {
        String baseUrl = System.getProperty(PROPERTY_SERVER_URL, AppConstants.FIRE_BASE_CLOUD_MESSANGING_SERVER_URL);
        // mBaseUrl starts null, so the first send always builds the client; after that an
        // unchanged URL reuses it. A property set to another server between two sends causes one
        // rebuild, and clearing it causes one more, back to the default.
        if (!baseUrl.equals(mBaseUrl)) {
            // Retrofit rejects a base URL whose path does not end in a slash, so the property
            // value must keep that form.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(mClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            mRestClient = retrofit.create(RestClient.class);
            mBaseUrl = baseUrl;
        }
        mRestClient.send(request).enqueue(callback);
    }
}
