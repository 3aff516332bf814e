/*
 * Retrofit callback that shows dialogs for timeout and connection failures and routes each
 * response by the status field of its body. It calls one of two onSuccessfulResponse hooks for
 * subclasses to override.
 */
package com.almevex.minerbox_android.newsFragments;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.CallSuper;

import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitCallBack<T> implements Callback<T> {

    private Context ctx;

    public RetrofitCallBack(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Subclasses that override this must call super so the timeout and connection dialogs still
     * appear; any other Throwable shows nothing.
     */
    @CallSuper
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof SocketTimeoutException) {
            Global.showTimedOutDialog(ctx);
        }

        if (t instanceof ConnectException) {
            Global.showCheckInetDialog(ctx);
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {

            Gson gson = new Gson();
            String temp = gson.toJson(response.body());




            JSONObject obj = new JSONObject(temp);


            // A status of 401 logs the user out, 0 means success, and 500 shows a server-error
            // toast; any other status does nothing.
            if (((int) obj.get("status")) == 401) {
                Global.logout(ctx);
                Toast.makeText(ctx, R.string.failed_auth, Toast.LENGTH_SHORT).show();
            } else if (((int) obj.get("status"))==0) {
                // A null or absent data field picks the no-argument hook, so subclasses that need
                // the body must override the Response overload.
                if (obj.isNull("data")){
                    onSuccessfulResponse();
                }else {
                    onSuccessfulResponse(response);
                }
            } else if (((int) obj.get("status"))==500) {
                Toast.makeText(ctx, ctx.getString(R.string.sorry_internel_server_error), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void onSuccessfulResponse(){}
    public void onSuccessfulResponse(Response<T> response){}
}
