/*
 * Runs a Retrofit call asynchronously after a connectivity check and reports the outcome to one
 * ServiceResponseListener. The caller's tag is handed back, so one listener can tell several
 * requests apart. Two overloads show a ProgressDialog kept in a shared field and dismiss it in
 * either callback. The third shows no dialog and inspects the body text for the word failure
 * before reporting. When the connectivity check returns false, no call is made and the listener is
 * never called.
 */
package com.zaltadex.app.vetspet.retrofit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.miderex.healthcheck.data.CommonMethod;
import com.zaltadex.app.vetspet.listener.ServiceResponseListener;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceHelper<T> {

    private Context context;
    private ServiceResponseListener serviceResponseLisener;
    /**
     * Shared by every call made through this helper: each progress overload overwrites it, so with
     * two calls in flight both callbacks dismiss the most recently shown dialog.
     */
    ProgressDialog progressDialog;

    /**
     * The listener is stored as a raw type, so it receives whatever object a callback passes, not
     * only a T.
     */
    public ServiceHelper(ServiceResponseListener responseListener, Context context, WebService webService) {
        this.serviceResponseLisener = responseListener;
        this.context = context;
    }

    /**
     * The context must be an Activity for this overload, because it is cast before the dialog is
     * built.
     */
    public void enqueueCall(Call<T> call, final String tag) {
        try {


            if (InternetHelper.CheckInternetConectivityandShowToast(context)) {


                progressDialog = new ProgressDialog((Activity) context);
                progressDialog.setMessage("Please wait..");
                progressDialog.show();

                call.enqueue(new Callback<T>() {
                    @Override
                    public void onResponse(Call<T> call, Response<T> response) {
                        dismissProgress();

                        // Retrofit gives a null body for non-2xx responses, so the listener can be
                        // handed null here as a success.
                        serviceResponseLisener.ResponseSuccess(response.body(), tag);
                    }

                    // Example: a Call<JsonArray> from getLostFound that receives a JSON object
                    // fails in Gson with exactly that message, and the listener gets an empty
                    // JsonObject plus the tag instead of a JsonArray. Any other failure passes the
                    // tag, not the error text, to ResponseFailure.
                    @Override
                    public void onFailure(Call<T> call, Throwable t) {
                        dismissProgress();

                        // An object where a list was expected is the server's "no records" reply.
                        if (t.getMessage().equals("Expected BEGIN_ARRAY but was BEGIN_OBJECT at line 1 column 2 path $"))
                            serviceResponseLisener.ResponseSuccess(new JsonObject(), tag);
                        else
                            serviceResponseLisener.ResponseFailure(tag);
                        t.printStackTrace();

                        // The log tag embeds the request tag, for example "ServiceHelper by tag:
                        // login".
                        Log.e(ServiceHelper.class.getSimpleName() + " by tag: " + tag, t.toString());
                    }
                });
            }
        } catch (Exception e) {
            // Reached if the connectivity check, dialog creation or enqueue throws; an already
            // shown dialog is closed, and the listener is not called.
            dismissProgress();
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    /**
     * The dialog is null until a progress overload has shown one, and any exception from dismiss
     * is ignored so the callback still reaches the listener.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as the first overload, except the dialog gets the context without an Activity
     * cast. Every transport failure goes to ResponseFailure with the tag, with no empty-object
     * fallback.
     */
    public void enqueueCall(Call<T> call, final String tag, String s) {
        try {
            if (InternetHelper.CheckInternetConectivityandShowToast(context)) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Please wait..");
                progressDialog.show();


                call.enqueue(new Callback<T>() {
                    @Override
                    public void onResponse(Call<T> call, Response<T> response) {
                        progressDialog.dismiss();

                        serviceResponseLisener.ResponseSuccess(response.body(), tag);

                    }

                    @Override
                    public void onFailure(Call<T> call, Throwable t) {
                        progressDialog.dismiss();
                        serviceResponseLisener.ResponseFailure(tag);
                        t.printStackTrace();

                        Log.e(ServiceHelper.class.getSimpleName() + " by tag: " + tag, t.toString());
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows no dialog and decides success from the body's string form rather than from the HTTP
     * status.
     */
    public void enqueueCall(Call<T> call, final String tag, boolean isSkipProgress) {

        if (InternetHelper.CheckInternetConectivityandShowToast(context)) {
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {

                    // A non-null body whose text lacks the substring "failure" counts as success.
                    // Example: {"status":"failure","msg":"block user"} skips this branch and the
                    // null branch and lands in the else block.
                    if (response.body() != null && !response.body().toString().contains("failure")) {

                        serviceResponseLisener.ResponseSuccess(response.body(), tag);
                    } else if (response.body() == null) {
                        serviceResponseLisener.ResponseFailure(tag);
                    } else {
                        try {
                            // If the body contains "failure" but no "msg", nothing is shown and
                            // the listener is never called. If toString is not JSON text, parsing
                            // throws, the catch swallows it, and again the listener is not told.
                            if (response.body().toString().contains("msg")) {
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                String message = jsonObject.getString("msg");

                                // Case is ignored, so "Block User" also matches; any other msg
                                // value gets the "Invalid User" text.
                                if (message.equalsIgnoreCase("block user")) {
                                    CommonMethod.showDialog(context, "User is blocked");
                                } else {
                                    CommonMethod.showDialog(context, "Invalid User");
                                }
                            }

                        } catch (Exception e) {
                        }
                    }

                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    // Transport and conversion failures report only the tag here.
                    serviceResponseLisener.ResponseFailure(tag);
                    t.printStackTrace();

                    Log.e(ServiceHelper.class.getSimpleName() + " by tag: " + tag, t.toString());

                }

            });

        }
    }


}
