package com.calvimex.takeout.http.NewHttp;

import com.calvimex.takeout.model.newmodel.UserStepModel;

import java.util.HashMap;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The sign-up steps of a new user; the step bodies are sent as JSON.
 */
public interface UserApi {

    @GET("api/user/steps")
    Observable<UserStepModel> getStepData();

    @POST("api/user/step_one")
    Observable<UserStepModel> postOneStep(@Body HashMap<String, Object> map);

    @POST("api/user/step_two")
    Observable<UserStepModel> postTwoStep(@Body HashMap<String, Object> map);
}
