/*
 * Retrofit call that returns the raw body for a device uid; encoded = true puts the uid into the
 * path without escaping.
 */
package ir.lorromex.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface Api {
    @GET("updateservice/GetApplicationURL/{uid}/1")
    Call<ResponseBody> getAppUrl(@Path(value="uid" , encoded = true) String uid);
}
