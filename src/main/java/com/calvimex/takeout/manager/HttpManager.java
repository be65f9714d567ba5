/*
 * Sends each HttpRequest through OkHttp without blocking and turns its outcome into an HttpEvent.
 * sendHttpRequest builds the url, adding an optional rest segment. It adds a bearer token, taken
 * from the request or from the stored login_token, and encodes the params as a query for GET or as
 * a JSON, multipart or form body for other methods. The OkHttp callbacks classify the reply and
 * hand it to deliver, which switches to the main thread, closes any progress dialog and posts the
 * event. Once a request is sent, its result reaches callers only through EventBus, matched by the
 * tag they gave.
 */
package com.calvimex.takeout.manager;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calvimex.takeout.MainApplication;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpClient;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.view.CustomeProgressDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Runs HttpRequests asynchronously and posts each reply on EventBus as an HttpEvent, on the main
 * thread. The body is read as the envelope {code, msg, data}; success is code 200 on /api/ paths
 * and 1 elsewhere.
 */
public class HttpManager {

    /**
     * Used only for the empty body of a non-DELETE request that has no params; a filled form gets
     * its content type from FormEncodingBuilder.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * Created lazily; getInstance is synchronized so two threads cannot each create one.
     */
    private static HttpManager instance;

    /**
     * OkHttp callbacks run on worker threads, so deliver posts through this main-looper handler
     * before it touches the dialog or the subscribers.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Gson instance, reused to parse every reply envelope.
     */
    private final Gson gson = new Gson();

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * Returns false, and no event follows, when nothing is sent: the device is offline (callers then
     * show their network error), the caller is gone or the url is not valid. A non-silent request from an Activity shows a progress dialog until the reply.
     */
    public boolean sendHttpRequest(final HttpRequest request) {
        Object reference = request.getReference();
        HttpUrl url = HttpUrl.parse(url(request));
        // HttpUrl.parse returns null for a string it cannot read, such as one without a scheme.
        // All three checks run before any dialog is made, so a false return leaves nothing on
        // screen.
        if (reference == null || url == null || !online()) {
            return false;
        }
        Request.Builder builder = new Request.Builder();
        // The request's own token wins when it is non-empty; otherwise the stored login_token is
        // used, with "" as the default. If both are empty, no Authorization header is added.
        String token = TextUtils.isEmpty(request.token) ? PreferenceManager.getSharedPreferences("login_token", "") : request.token;
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", "Bearer " + token);
        }
        // For GET, params go into the query string and HttpUrl.Builder encodes them; a null
        // paramList adds no query.
        if (request.getHttpType() == HttpRequest.HTTP_GET) {
            HttpUrl.Builder query = url.newBuilder();
            if (request.paramList != null) {
                for (BaseListParam param : request.paramList) {
                    query.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            builder.url(query.build());
        } else {
            // Any type other than GET, PUT and DELETE is sent as POST.
            String method = request.getHttpType() == HttpRequest.HTTP_PUT ? "PUT"
                    : request.getHttpType() == HttpRequest.HTTP_DELETE ? "DELETE" : "POST";
            // body returns null only for a DELETE without params, and OkHttp accepts that for
            // DELETE.
            builder.url(url).method(method, body(request, method));
        }

        final CustomeProgressDialog dialog;
        // Fragments and other non-Activity references never get a dialog, and neither does a
        // silent request.
        if (!request.getTag().getSilentMode() && reference instanceof Activity && !((Activity) reference).isFinishing()) {
            dialog = new CustomeProgressDialog((Activity) reference, request.getTag());
            dialog.show();
        } else {
            dialog = null;
        }
        // The success code is chosen from the tag's httpType string, not from the url. For
        // example, "/api/devices" expects code 200, while "/user/uploadFiles" expects 1.
        final int successCode = request.getTag().getHttpType().startsWith("/api/") ? 200 : 1;
        HttpClient.getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request okRequest, IOException e) {
                // A transport error such as a timeout or a refused connection becomes
                // TRANSPORT_FAILED, with no envelope and no body.
                deliver(request, dialog, null, HttpEvent.FailType.TRANSPORT_FAILED, null);
            }

            @Override
            public void onResponse(Response response) {
                String body;
                try {
                    // Reading the body can fail partway through, and that case is treated like a
                    // network failure.
                    body = response.body().string();
                } catch (IOException e) {
                    deliver(request, dialog, null, HttpEvent.FailType.TRANSPORT_FAILED, null);
                    return;
                }
                BaseHttpResp resp = parse(body);
                HttpEvent.FailType type;
                // A raw-string request is judged by its HTTP status alone, so any 2xx gives
                // SUCCESS. The envelope is still passed on if the body happened to parse.
                if (request.getTag().getRawString()) {
                    type = response.isSuccessful() ? HttpEvent.FailType.SUCCESS : HttpEvent.FailType.SERVER_FAILED;
                } else if (resp == null) {
                    type = HttpEvent.FailType.TRANSPORT_FAILED;
                } else {
                    // For a non-raw request the HTTP status is ignored. For example, a reply of
                    // 500 whose envelope has code 200 on an /api/ path counts as SUCCESS.
                    type = resp.getCode() == successCode ? HttpEvent.FailType.SUCCESS : HttpEvent.FailType.SERVER_FAILED;
                }
                // The body text is passed as rawString for every request type, not only for
                // raw-string ones.
                deliver(request, dialog, resp, type, body);
            }
        });
        // Every branch of both callbacks ends in one deliver call, so a true return is followed by
        // one event.
        return true;
    }

    private static boolean online() {
        ConnectivityManager manager = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the system service is missing or there is no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A restful request joins rest to the url with exactly one slash.
     */
    private String url(HttpRequest request) {
        // For example, url "/api/orders//" with rest "/12" becomes "/api/orders/12". A null
        // restfule counts as false, and a null rest leaves a trailing slash, as in "/api/orders/".
        String url = request.getUrl();
        if (request.restfule != null && request.restfule) {
            String rest = request.rest == null ? "" : request.rest;
            while (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            while (rest.startsWith("/")) {
                rest = rest.substring(1);
            }
            url = url + "/" + rest;
        }
        return url;
    }

    /**
     * JSON when json is set; multipart (each file as a part named "file", plus the params) when
     * isMutiple; else a form. A DELETE without params has no body.
     */
    private RequestBody body(HttpRequest request, String method) {
        // When json is set it takes precedence, and paramList, fileName and isMutiple are all
        // ignored.
        if (request.json != null) {
            return RequestBody.create(HttpRequest.JSON, request.json);
        }
        ArrayList<BaseListParam> params = request.paramList == null ? new ArrayList<BaseListParam>() : request.paramList;
        if (request.isMutiple) {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (request.fileName != null) {
                for (String path : request.fileName) {
                    File file = new File(path);
                    // The content type is guessed from the file name: "a.jpg" gives image/jpeg. A
                    // name with no known extension falls back to MEDIA_TYPE_PNG.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    multipart.addFormDataPart("file", file.getName(),
                            RequestBody.create(type == null ? HttpRequest.MEDIA_TYPE_PNG : MediaType.parse(type), file));
                }
            }
            for (BaseListParam param : params) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            return multipart.build();
        }
        // OkHttp requires a body for POST and PUT, so those methods get an empty form body instead
        // of null.
        if (params.isEmpty()) {
            return "DELETE".equals(method) ? null : RequestBody.create(FORM, "");
        }
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (BaseListParam param : params) {
            form.add(param.getKey(), param.getValue());
        }
        return form.build();
    }

    /**
     * The envelope, or null when the body is not one.
     */
    private BaseHttpResp parse(String body) {
        try {
            // Gson returns null for an empty body rather than throwing, so callers must handle
            // null in both cases.
            return gson.fromJson(body, BaseHttpResp.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private void deliver(final HttpRequest request, final CustomeProgressDialog dialog, final BaseHttpResp resp,
                         final HttpEvent.FailType type, final String rawString) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog may already be closed, so only a showing one is dismissed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The event is posted after the dismiss, so a subscriber that opens a new screen
                // or dialog does so with the progress dialog gone.
                EventBus.getDefault().post(new HttpEvent(request.getTag(), resp, type, rawString));
            }
        });
    }
}
