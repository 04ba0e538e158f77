/*
 * Runs an embedded AsyncHttpServer on port 9000 that answers GET /install with a fixed JSON body.
 * getInstance lazily builds one shared instance, using a double check under a class lock.
 * initServer must come before start, because start shows a toast with the stored context.
 * onRequest dispatches by HTTP method, and GET requests are routed by path.
 */
package com.lanvezo.xjcfileshare.HttpServer;

import android.content.Context;
import android.widget.Toast;

import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class TestHttpServer implements HttpServerRequestCallback {

    private static TestHttpServer testHttpServer;

    public static TestHttpServer getInstance() {
        if (testHttpServer == null) {
            synchronized (TestHttpServer.class) {
                if (testHttpServer == null) {
                    testHttpServer = new TestHttpServer();
                }
            }
        }
        return testHttpServer;
    }

    private Context context;

    /**
     * Created with the instance, so the single shared instance owns the only server.
     */
    AsyncHttpServer mServer = new AsyncHttpServer();


    public void initServer(Context context) {
        this.context = context;

    }

    public void start() {

        Toast.makeText(context, "启动服务成功", Toast.LENGTH_SHORT).show();
        mServer.listen(9000);

        // GET and POST on /install both come back to this object's onRequest.
        mServer.get( "/install", this);
        mServer.post( "/install", this);


    }


    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        String method = request.getMethod();
        // The method comparison ignores case; GET and POST are the only methods handled here.
        if ("GET".equalsIgnoreCase(method)) {
            doGetMethod(request, response);
        } else if ("POST".equalsIgnoreCase(method)) {
            doPostMethod(request, response);
        }

    }

    private void doGetMethod(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        String path = request.getPath();
        if ("/install".equalsIgnoreCase(path)) {
            handleDevicesRequest(response);
        } else {
            handleInvalidRequest(response);
        }
    }

    private void doPostMethod(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {

    }

    /**
     * Replies with {"error":"Invalid API"}. A JSONException from put is caught inside, and any
     * other failure while sending is caught by the outer block.
     */
    private void handleInvalidRequest(AsyncHttpServerResponse response) {
        try {
            JSONObject json = new JSONObject();
            try {
                json.put("error", "Invalid API");
                response.send(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleDevicesRequest(AsyncHttpServerResponse response) {
        try {
            JSONObject json = new JSONObject();
            // code and err are sent as the strings "200" and "null", not as a number or a JSON
            // null.
            json.put("code", "200");
            json.put("err", "null");
            json.put("msg", "8888888888");
            response.send(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
