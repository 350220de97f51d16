/*
 * Builds a new Retrofit client with Gson decoding on every call, reading Constant.serverUrl at
 * that moment; Retrofit requires the base URL to end in a slash.
 */
package com.dorsavio.videotalk.api;

import com.dorsavio.videotalk.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(Constant.serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
