/*
 * Retrofit interface to the matching server: one GET that sends the app id and device id as query
 * parameters and decodes the JSON answer into VideoCallUserModel.
 */
package com.dorsavio.videotalk.api;

import com.dorsavio.videotalk.retromodel.VideoCallUserModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Matches this device with a partner: the answer names the room both join and the STUN
     * servers to use.
     */
    @GET("api/videocall/user")
    Call<VideoCallUserModel> getVideoCallUser(@Query("app_id") String appId, @Query("device_id") String deviceId);
}
