/*
 * Retrofit service: POSTs a ServerRequest to the relative path send, yielding ServerResponse.
 */
package com.daldato.firebasechat.rest;

import com.daldato.firebasechat.model.ServerRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RestClient {

    @POST("send")
    Call<ServerResponse> send(@Body ServerRequest body);
}
