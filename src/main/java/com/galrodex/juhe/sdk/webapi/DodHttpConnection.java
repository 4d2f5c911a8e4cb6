/*
 * Builds GET URLs from key/value pairs, performs simple HTTP GETs, and builds the signed query URL
 * that the POST calls in JuHeWebApiImpl target. connect uses getHttpUrl to encode the pairs, then
 * reads the whole body of a 200 response. getPostUrlString appends common SDK parameters and an
 * md5 signature, then encodes the pairs the same way. Every method is static and holds no state.
 */
package com.galrodex.juhe.sdk.webapi;

import android.util.Pair;

import com.galrodex.juhe.sdk.JuHeSDK;
import com.galrodex.juhe.sdk.utils.EncryptUtils;
import com.galrodex.juhe.sdk.utils.JuHeCoreConfig;
import com.galrodex.juhe.sdk.utils.SdkLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 说明：HTTP 连接类
 */
public class DodHttpConnection {

    /**
     * 请求URL
     *
     * @param hostUrl 不含参数的URL地址
     * @param params  请求参数
     * @return 请求的返回
     */
    public static String connect(String hostUrl, List<Pair<String, String>> params) throws MalformedURLException, IOException {
        // Lines are joined with no separator, so line breaks in the body are dropped; a JSON body
        // still parses.
        StringBuilder result = new StringBuilder();
        URL requestUrl = getHttpUrl(hostUrl, params);
        HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
        // An expired 9000 ms timeout surfaces as SocketTimeoutException, which JuHeWebApiImpl maps
        // to ret -404.
        connection.setConnectTimeout(9000);
        connection.setReadTimeout(9000);
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            }
        } else {
            SdkLogger.e("JuHeSDK", "request url " + requestUrl.getPath() + " response code " + connection.getResponseCode());
            // A non-200 status yields the text {ret:-1} instead of throwing, so callers must check
            // ret.
            result.append(String.format("{ret:%d}", -1));
        }

        return result.toString();
    }


    /***
     * 到达URL请求链接
     *
     * @param url    不含参数的URL
     * @param params 参数列表
     * @return URL请求地址
     */
    public static URL getHttpUrl(String url, List<Pair<String, String>> params) throws MalformedURLException {
        StringBuilder paramBuilder = new StringBuilder(url);
        // Each value is URL-encoded as UTF-8 and every pair is followed by '&', so url "h" with
        // pair (a, "x y") gives "h?a=x+y&". An empty list leaves the URL unchanged, and a pair
        // whose encoding fails is left out.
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
        SdkLogger.i("JuHeSDK", "request url " + paramBuilder.toString());
        return new URL(paramBuilder.toString());
    }

    /**
     * POST 请求 URL
     * @param hostUrl 不含参数的URL地址
     * @param params 请求参数
     * @param value 请求参数值
     * @return 请求的URL
     * @throws MalformedURLException
     */
    public static String getPostUrlString(String hostUrl, List<Pair<String, String>> params, String value) throws MalformedURLException {
        Long timeStamp = System.currentTimeMillis();

        // These pairs are added to the caller's list, so reusing a list across calls would give it
        // duplicate entries.
        params.add(new Pair<>("appid", JuHeSDK.getInstance().getAppID()));
        params.add(new Pair<>("channel", String.valueOf(JuHeSDK.getInstance().getCurrChannel())));
        params.add(new Pair<>("version", JuHeCoreConfig.Version));
        params.add(new Pair<>("os", JuHeCoreConfig.Os));
        params.add(new Pair<>("channel_sdk_version", "" + JuHeSDK.getInstance().getSDKVersionCode()));
        params.add(new Pair<>("timestamp", String.valueOf(timeStamp / 1000)));

        // The md5 input is the given value, then the timestamp in whole seconds, then the app key.
        // At 12345678 ms with value "{}", the input is "{}12345" followed by the key, and the same
        // 12345 is sent as the timestamp, so both come from one clock reading.
        value += (timeStamp / 1000) + JuHeSDK.getInstance().getAppKey();
        String signature = EncryptUtils.md5(value).toLowerCase();
        params.add(new Pair<>("signature", signature));

        // Encoded as in getHttpUrl but returned as a string, because the POST code opens the
        // connection itself.
        StringBuilder paramBuilder = new StringBuilder(hostUrl);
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
        SdkLogger.i("JuHeSDK", "request url " + paramBuilder.toString());
        return paramBuilder.toString();
    }
}
