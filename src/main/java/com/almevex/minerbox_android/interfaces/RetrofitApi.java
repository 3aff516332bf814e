/*
 * Retrofit service definition for a news and ad-provider HTTP API: each method only builds a Call,
 * which the caller must execute or enqueue, and the response body is converted to the declared
 * model or left as a Gson JsonObject. Path, query and header values come straight from the
 * parameters, and per-user endpoints take the user id as a path segment and a token in the "auth"
 * header. Relative paths resolve against the Retrofit base URL, while the two ad-provider paths
 * start with a slash and so resolve against the host root, dropping any path in the base URL.
 */
package com.almevex.minerbox_android.interfaces;

import com.google.gson.JsonObject;
import com.almevex.minerbox_android.models.AdProvider;
import com.almevex.minerbox_android.models.MyFeed;
import com.almevex.minerbox_android.models.NewsData;
import com.almevex.minerbox_android.models.SelectedNews;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RetrofitApi {

    /**
     * Retrofit leaves out any query parameter whose value is null, so a null search, category or
     * sourceType is simply absent from the URL; skip and tab are ints and are always sent.
     */
    @GET("api/news/list")
    Call<NewsData> getNews(@Query("skip") int skip, @Query("limit") String limit, @Query("search") String search, @Query("category") String category, @Query("tab") int tab, @Query("sourceType") String sourceType);

    /**
     * Takes the same query set as getNews, with the user id in the path and the token in the auth
     * header.
     */
    @GET("api/news/{userId}/list")
    Call<NewsData> getNewsForUser(@Header("auth") String auth, @Path("userId") String userId, @Query("skip") int skip, @Query("limit") String limit, @Query("search") String search, @Query("category") String category, @Query("tab") int tab, @Query("sourceType") String sourceType);

    @GET("api/news/{newsId}")
    Call<SelectedNews> getSelectedNews(@Path("newsId") String newsId);

    @PUT("api/news/{userId}/addSource")
    Call<JsonObject> addSource(@Path("userId") String userId, @Header("auth") String auth, @Query("source") String sourceId);

    @PUT("api/news/{userId}/removeSource")
    Call<JsonObject> removeSource(@Path("userId") String userId, @Header("auth") String auth, @Query("source") String sourceId);

    @GET("api/news/{userId}/sources")
    Call<MyFeed> getNewsSources(@Path("userId") String userId, @Header("auth") String auth);

    /**
     * Each reaction has a set and an undo endpoint, all PUTs with the news id and then the user id
     * as path segments.
     */
    @PUT("api/news/{id}/{userId}/like")
    Call<JsonObject> putNewsLiked(@Path("id") String newsId, @Path("userId") String userId, @Header("auth") String auth);

    @PUT("api/news/{id}/{userId}/unlike")
    Call<JsonObject> putNewsUnliked(@Path("id") String newsId, @Path("userId") String userId, @Header("auth") String auth);

    @PUT("api/news/{id}/{userId}/dislike")
    Call<JsonObject> putNewsDisliked(@Path("id") String newsId, @Path("userId") String userId, @Header("auth") String auth);

    @PUT("api/news/{id}/{userId}/undislike")
    Call<JsonObject> putNewsUndisliked(@Path("id") String newsId, @Path("userId") String userId, @Header("auth") String auth);

    @PUT("api/news/{id}/{userId}/bookmark")
    Call<JsonObject> putNewsBookmarked(@Path("id") String newsId, @Path("userId") String userId, @Header("auth") String auth);

    @PUT("api/news/{id}/{userId}/unbookmark")
    Call<JsonObject> putNewsUnbookmarked(@Path("id") String newsId, @Path("userId") String userId, @Header("auth") String auth);

    /**
     * Unlike the per-user calls, this one sends no auth header.
     */
    @PATCH("api/news/{id}/watched")
    Call<JsonObject> patchNewsWatched(@Path("id") String id);

    /**
     * The subscribed flag is an int query value, not a boolean.
     */
    @GET("/api/ad-providers/zones")
    Call<AdProvider> getAdsProviderZones(@Query("subscribed") int subscribed);

    /**
     * Call with an unparsed ResponseBody, so the caller decides how to read the response.
     */
    @GET("/api/ad-providers/ad")
    Call<ResponseBody> getProviderAd();

}
