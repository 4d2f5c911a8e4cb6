/*
 * Sends SDK requests as JSON POSTs to paths under JuHeCoreConfig.HostUrl and hands the parsed
 * replies to a JuHeRequestCallback. Each call first passes its body through
 * DodHttpConnection.getPostUrlString to get a URL carrying the common parameters and signature.
 * sendJsonPost then posts the same body and returns the first response line, or an empty string on
 * any failure. The three-argument request turns that result into onSuccess or onFail, while the
 * two-argument request performs a GET through DodHttpConnection.connect and maps failures to JSON
 * objects with negative ret codes. Network calls block the calling thread until a reply arrives or
 * a 3000 ms timeout expires.
 */
package com.galrodex.juhe.sdk.webapi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.galrodex.juhe.sdk.JuHeSDK;
import com.galrodex.juhe.sdk.callback.JuHeRequestCallback;
import com.galrodex.juhe.sdk.utils.JuHeCoreConfig;
import com.galrodex.juhe.sdk.utils.JuHeSdkErrorDefine;
import com.galrodex.juhe.sdk.utils.JuHeSdkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeWebApiImpl implements JuHeWebApi {
    // 读超时
    private static final int READ_TIME_OUT = 3000;
    // 连接超时
    private static final int CONNECTION_TIME_OUT = 3000;

    // 返回信息编码
    private static final String JSON_CHARSET = "UTF-8";
    // 返回格式
    private static final String RESPONSE_TYPE = "accept";
    // 返回格式 JSON
    private static final String JSON_FORMAT = "application/json";
    // 请求格式
    private static final String REQUEST_TYPE = "Content-Type";
    // 长连接
    private static final String KEEP_ALIVE = "Keep-Alive";
    // 字符编码
    private static final String CHARSET = "Charset";
    // Content-Length
    private static final String CONTENT_LEN = "Content-Length";

    /**
     * Adds device_id, Imei and AndroidID to the given list, using an empty string for any that is
     * absent so each pair is always present. It then performs a GET and returns the body as JSON.
     * Failures come back as objects rather than exceptions: ret -2 for a bad URL, -404 for a
     * timeout, -9999 with the message for other I/O errors, and -3 for a non-JSON body.
     */
    private JSONObject request(String hostUrl, List<Pair<String, String>> pairs) {
        String strResult = "";
        try {
            String deviceID = JuHeSdkUtils.getDeviceID();
            if (TextUtils.isEmpty(deviceID)) {
                deviceID = "";
            }
            pairs.add(new Pair<>("device_id", deviceID));
            String Imei = JuHeSdkUtils.getImei();
            if (TextUtils.isEmpty(Imei)) {
                Imei = "";
            }
            pairs.add(new Pair<>("Imei", Imei));
            String AndroidID = JuHeSdkUtils.getAndroidID();
            if (TextUtils.isEmpty(AndroidID)) {
                AndroidID = "";
            }
            pairs.add(new Pair<>("AndroidID", AndroidID));
            strResult = DodHttpConnection.connect(hostUrl, pairs);
        } catch (MalformedURLException e) {
            strResult = String.format("{ret:%d}", -2);
        } catch (SocketTimeoutException e) {
            // This catch must stay before the IOException catch, because SocketTimeoutException
            // extends IOException and timeouts would otherwise be reported as -9999.
            strResult = String.format("{ret:%d}", -404);
        } catch (IOException e) {
            // The failure message is shown only when the SDK holds an Activity; the error object
            // is returned either way.
            Activity activity = JuHeSDK.getInstance().getContext();
            if (activity != null) {
                JuHeSdkErrorDefine.notifyFailedMsg(activity, e.getMessage());
            }
            JSONObject errObj = new JSONObject();
            try {
                errObj.put("ret", -9999);
                errObj.put("info", e.getMessage());
                return errObj;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        JSONObject retResult;
        try {
            retResult = new JSONObject(strResult);
        } catch (JSONException e) {
            // 返回非JSON数据
            Activity activity = JuHeSDK.getInstance().getContext();
            if (activity != null) {
                JuHeSdkErrorDefine.notifyFailedMsg(activity, "login_server_response_data_error");
            }
            JSONObject errObj = new JSONObject();
            try {
                errObj.put("ret", -3);
                errObj.put("info", "dod_login_server_response_data_error");
                return errObj;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Reached only if building the error object itself fails, so callers may get null.
            return null;
        }


        return retResult;
    }

    /**
     * A null URL returns without invoking the callback. An empty reply, which sendJsonPost returns
     * for non-200 statuses and exceptions, is reported as onFail(-3). A reply that is not a JSON
     * object is reported with the parser's message.
     */
    private void request(String requestUrl, String reqString, JuHeRequestCallback callback) {
        if (requestUrl == null) {
            return;
        }
        String result = sendJsonPost(reqString, requestUrl);
        if (TextUtils.isEmpty(result)) {
            callback.onFail(-3);
        } else {
            JSONObject resultObj;
            try {
                resultObj = new JSONObject(result);
                callback.onSuccess(resultObj);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFail(e.getMessage());
            }
        }
    }

    /**
     * Returns "" rather than throwing, so callers treat an empty result as a failure.
     */
    public static String sendJsonPost(String reqString, String urlPath) {
        Log.e("JuHeSDK", "reqString :" + reqString + " urlPath :" + urlPath);
        String result = "";
        BufferedReader reader = null;
        try {
            URL url = new URL(urlPath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(CONNECTION_TIME_OUT);
            connection.setReadTimeout(READ_TIME_OUT);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", KEEP_ALIVE);
            connection.setRequestProperty(CHARSET, JSON_CHARSET);
            connection.setRequestProperty(REQUEST_TYPE, JSON_FORMAT);
            connection.setRequestProperty(RESPONSE_TYPE, JSON_FORMAT);

            // With no body, nothing is written and Content-Length is not set; the request is still
            // sent when getResponseCode is called.
            if (reqString != null && !TextUtils.isEmpty(reqString)) {
                byte[] writeBytes = reqString.getBytes();
                connection.setRequestProperty(CONTENT_LEN, String.valueOf(writeBytes.length));
                OutputStream outwritestream = connection.getOutputStream();
                outwritestream.write(reqString.getBytes(JSON_CHARSET));
                outwritestream.flush();
                outwritestream.close();
            }

            // 结果
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // Only the first line of the body is kept, so a multi-line reply is cut to its
                // first line, which may then fail to parse.
                result = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the reader even when reading throws.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Encodes the same way as DodHttpConnection.getHttpUrl, leaving a trailing '&' and skipping
     * pairs whose value fails to encode, but logs through android.util.Log.
     */
    public static URL getHttpUrl(String url, List<Pair<String, String>> params) throws MalformedURLException {
        StringBuilder paramBuilder = new StringBuilder(url);
        if (params.size() > 0) {
            paramBuilder.append('?');
            for (Pair<String, String> pair : params) {
                try {
                    paramBuilder.append(String.format("%s=%s&", pair.first, URLEncoder.encode(pair.second, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i("JuHeSDK", "request url " + paramBuilder.toString());
        return new URL(paramBuilder.toString());
    }


    @Override
    public void initJeHeConfig(String reqString, JuHeRequestCallback callback) {
        String requestUrl = JuHeCoreConfig.HostUrl + "api/sdk/init";
        try {
            List<Pair<String, String>> params = new ArrayList<>();
            // The signed value and the posted body are the same JSON holding only device_id;
            // reqString is not read here.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", JuHeSdkUtils.getDeviceID());
            String postUrl = DodHttpConnection.getPostUrlString(requestUrl, params, jsonObject.toString());
            String result = sendJsonPost(jsonObject.toString(), postUrl);
            Log.e("JuHeSDK", "result :" + result);
            // The callback may be null here. An empty reply gives onFail(-3), and a reply that is
            // not a JSON object gives onFail with the parser's message.
            if (callback != null) {
                if (TextUtils.isEmpty(result)) callback.onFail(-3); else callback.onSuccess(new JSONObject(result));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (callback != null) callback.onFail(e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) callback.onFail(e.getMessage());
        }
    }

    @Override
    public void loginAuth(String reqString, JuHeRequestCallback callback) {
        String requestUrl = JuHeCoreConfig.HostUrl + "api/sdk/login";
        try {
            // The signature is computed over reqString and the same string is posted as the body,
            // so the two must match. If the URL cannot be built, the callback is never called.
            request(DodHttpConnection.getPostUrlString(requestUrl, new ArrayList<>(), reqString), reqString, callback);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitRoleInfo(String reqString) {
        String requestUrl = JuHeCoreConfig.HostUrl + "api/sdk/role-info";
        try {
            // There is no callback: the reply is only logged, and a failure shows up as an empty
            // result.
            String result = sendJsonPost(reqString, DodHttpConnection.getPostUrlString(requestUrl, new ArrayList<>(), reqString));
            Log.e("JuHeSDK", "result :" + result);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createOrder(String reqString, JuHeRequestCallback callback) {
        String requestUrl = JuHeCoreConfig.HostUrl + "api/sdk/create-order";
        try {
            // Follows the same flow as loginAuth on the create-order path; a malformed URL
            // likewise leaves the callback uncalled.
            request(DodHttpConnection.getPostUrlString(requestUrl, new ArrayList<>(), reqString), reqString, callback);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
