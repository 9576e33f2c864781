/*
 * Sends a multipart form POST built from a key/value map with OkHttp and reports the outcome to an
 * ApiResult on the main thread. The constructor checks its input and connectivity and starts the
 * request right away, so creating an instance is what sends it. The OkHttp callbacks reduce every
 * outcome to one string, either the response body or a sentinel code, and post it through this
 * Handler. handleMessage then maps that string to onError, onFail or onSuccess, and always follows
 * it with onFinish. For https URLs, an SSLContext built from the default trust managers is set on
 * the client first.
 */
package com.pritania.app.LivingData.result.network;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pritania.app.http.ApiResult;
import com.pritania.app.utils.NetworkUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.tls.OkHostnameVerifier;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class LFFaceCompirePost extends Handler {
    /**
     * Message code that tags result messages; handleMessage ignores any message with another what
     * value.
     */
    private final int postWhat = 10086;

    /**
     * These sentinel strings stand in for a body and are checked in handleMessage before a body
     * counts as success, so a body equal to one of them takes that branch.
     */
    private final String postTimeout = "-1";
    private final String postError = "-2";
    private final String postFail = "-3";
    private final boolean bShowError = true;
    /**
     * Timeouts are in milliseconds (120 s each) and are applied to the client in getPostData.
     */
    private int nReadTimeout = 120 * 1000;
    private int nConnectTimeOut =  120 * 1000;
    private int nWriteTimeout = 120 * 1000;
    private Map<String, Object> map = null;

    private ApiResult mApiResult;
    private String url;

    public LFFaceCompirePost(Map<String, Object> map, String url, ApiResult result) {
        // Binding to the main looper makes handleMessage, and so every ApiResult callback, run on
        // the UI thread, even though the reply arrives on an OkHttp thread.
        super(Looper.getMainLooper());
        this.mApiResult = result;
        this.map = map;
        this.url = url;
        // With no listener or an empty map, nothing is sent and no callback fires, not even
        // onFinish.
        if (mApiResult == null || map.size() <= 0) {
            return;
        }
        // When offline, the error and onFinish are delivered synchronously on the constructor's
        // thread and no request starts.
        if (!NetworkUtils.isNetworkAvailable()) {

            mApiResult.onError("请先联网！");
            onFinish();
            return;
        }
        getPostData();
    }

    private void onFinish() {
        mApiResult.onFinish();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        try {
            if (what == postWhat) {
                // obj is always a String from dealResult or onResponse, so toString() returns it
                // as is.
                String sPost = msg.obj.toString();
                Log.i("url====", "url----" + sPost);
                if (sPost == null || sPost.isEmpty() || sPost.equals(postError)) {
                    mApiResult.onError("无法连接到服务器！");
                    onFinish();

                    return;
                }
                if (sPost.equals(postFail)) {
                    mApiResult.onFail("服务器错误：" + msg.arg1, sPost);
                    onFinish();

                    return;
                }
                if (sPost.equals(postTimeout)) {
                    mApiResult.onError("连接服务器超时！");
                    onFinish();

                    return;
                }

                try {
                    // If the listener's onSuccess throws, control falls through to onError with an
                    // empty message, so the listener can get both calls before onFinish.
                    mApiResult.onSuccess("aa", sPost);
                    onFinish();
                    return;
                } catch (Exception e) {
                    Log.i("yyy", "cityerror");
                }

                mApiResult.onError("");
                onFinish();
                return;
            }
        } catch (Exception e) {
            // An exception from onError or onFail during dispatch also ends in an empty onError
            // plus onFinish.
            mApiResult.onError("");
            onFinish();
            return;
        }
    }

    /**
     * Posts a result string to the main looper under the result message code; it is called from
     * OkHttp's callback thread.
     */
    private void dealResult(final String sData) {

        Message msg = new Message();
        msg.what = postWhat;
        msg.obj = sData;
        sendMessage(msg);
    }

    HostnameVerifier hostnameVerifier;
    SSLContext sslContext = null;

    /**
     * Lazily builds an SSLContext from the platform's default trust managers (null KeyStore) and
     * takes OkHttp's standard hostname verifier. Once the verifier is set, later calls do nothing.
     */
    private void getHostnameVerifier() {
        try {
            if (hostnameVerifier == null) {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                try {
                    sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(null, factory.getTrustManagers(), new SecureRandom());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }

                hostnameVerifier = OkHostnameVerifier.INSTANCE;
            }
        } catch (Exception e) {
        }
    }


    /**
     * Builds and enqueues the request on a new thread; the call itself runs on OkHttp's
     * dispatcher, so this thread ends right after enqueue.
     */
    public void getPostData() {
        new Thread() {
            public void run() {
                MultipartBuilder mMultipartBuilder = new MultipartBuilder();
                mMultipartBuilder.type(MultipartBuilder.FORM);
                if (map != null) {
                    Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, Object> entry = iter.next();
                        String key = entry.getKey();

                        Object val = map.get(key);
                        // byte[] and File values become octet-stream file parts named after their
                        // key. Any other value is sent as a text field from its string form, so a
                        // null value becomes the text "null".
                        if (val instanceof byte[]) {
                            RequestBody imgBody = RequestBody.create(MediaType.parse("application/octet-stream"), (byte[]) val);
                            mMultipartBuilder.addFormDataPart(key, key, imgBody);
                        } else if (val instanceof File) {
                            RequestBody imgBody = RequestBody.create(MediaType.parse("application/octet-stream"), (File) val);
                            mMultipartBuilder.addFormDataPart(key, key, imgBody);

                        } else {

                            mMultipartBuilder.addFormDataPart(key,
                                    "" + map.get(key));
                        }
                    }
                }
                OkHttpClient mOkHttpClient = new OkHttpClient();
                RequestBody requestBody = mMultipartBuilder.build();


                // Only URLs starting with https get the custom socket factory and verifier; plain
                // http keeps the client defaults.
                if (url.startsWith("https")) {
                    getHostnameVerifier();
                    mOkHttpClient.setSslSocketFactory(sslContext.getSocketFactory());
                    mOkHttpClient.setHostnameVerifier(hostnameVerifier);
                }

                Request request = new Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .build();

                mOkHttpClient.setConnectTimeout(nConnectTimeOut, TimeUnit.MILLISECONDS);
                mOkHttpClient.setReadTimeout(nReadTimeout, TimeUnit.MILLISECONDS);
                mOkHttpClient.setWriteTimeout(nWriteTimeout,TimeUnit.MILLISECONDS);
                Call call = mOkHttpClient.newCall(request);
                call.enqueue(new com.squareup.okhttp.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        String strResult = postError;
                        try {
                            // A timeout can surface directly or wrapped as the cause, so both are
                            // checked. For example, a read that runs past 120 s yields "-1" and
                            // the timeout message.
                            boolean bTimeout = e instanceof SocketTimeoutException
                                    || e.getCause() instanceof SocketTimeoutException;

                            if (bTimeout) {
                                strResult = postTimeout;
                            }
                        } catch (Exception e1) {

                        }

                        dealResult(strResult);
                    }

                    @Override
                    public void onResponse(Response response) {
                        try {
                            // A non-2xx reply closes the body to release the connection and sends
                            // postFail, with the status code in arg1 in place of the body.
                            if (!response.isSuccessful()) {
                                response.body().close();
                                sendMessage(obtainMessage(postWhat, response.code(), 0, postFail));
                                return;
                            }
                            String strResult = response.body().string();
                            // The body is trimmed and stripped of CR and LF so one line reaches
                            // onSuccess; for example, " {"a":1}\r\n" becomes {"a":1}. An empty
                            // body ends up as a connection error in handleMessage.
                            strResult = strResult.trim();
                            Log.i("uuu", "result111" + strResult);
                            strResult = strResult.replace("\r", "");
                            strResult = strResult.replace("\n", "");
                            dealResult(strResult);
                        }catch (Exception e){
                            // A failure while reading the body is reported as a connection error,
                            // not a server failure.
                            dealResult(postError);
                        }

                    }
                });
            }
        }.start();
    }
}
