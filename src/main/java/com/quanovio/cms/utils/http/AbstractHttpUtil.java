/*
 * Sends one JSON POST or one GET through a caller-supplied client and copies the status code,
 * UTF-8 body and response headers into an HttpResult. Connect and pool-lease timeouts are fixed at
 * one second, and the caller chooses the read timeout. Both methods close the client and the
 * response in their finally blocks, so each client passed in serves a single call.
 */
package com.quanovio.cms.utils.http;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class AbstractHttpUtil {

    /**
     * overtime becomes the socket read timeout in milliseconds; it is unboxed, so a null value
     * fails with NullPointerException before the request is sent.
     */
    public static HttpResult doPostJson(CloseableHttpClient httpClient, String url, final Map<String, String> myHeader, String jsonStr, Integer overtime) throws IOException {
        CloseableHttpResponse response = null;
        try {
            // The url is trimmed, so surrounding spaces don't end up in the request line; doGet
            // hands url to URIBuilder untrimmed.
            HttpPost httpPost = new HttpPost(url.trim());
            // 配置请求的超时设置
            RequestConfig requestConfig = RequestConfig.custom()
                    .setConnectTimeout(1000)   // 连接超时时间
                    .setConnectionRequestTimeout(1000)  /// 从连接池获取连接超时时间
                    .setSocketTimeout(overtime)   // 读取超时时间（等待服务器返回数据）
                    .setRedirectsEnabled(true) //设置重定向
                    .build();
            httpPost.setConfig(requestConfig);
            StringEntity entity = new StringEntity(jsonStr, "UTF-8");
            httpPost.setEntity(entity);
            if(myHeader != null) {
                myHeader.forEach((k,v) -> {
                    // A caller's Content-Type, matched without regard to case, is dropped so the
                    // JSON type set below is the only one sent.
                    if(!"Content-Type".equalsIgnoreCase(k)) {
                        httpPost.setHeader(k, v);
                    }
                });
            }
            httpPost.setHeader("Content-Type", "application/json;charset=utf8");

            response = httpClient.execute(httpPost);

            HttpResult myHttpResult = new HttpResult();
            myHttpResult.setStatusCode(response.getStatusLine().getStatusCode());
            // UTF-8 is only the fallback: a charset named in the response's Content-Type is used
            // first.
            myHttpResult.setResString(EntityUtils.toString(response.getEntity(), Consts.UTF_8));

            Map headersMap = new HashMap();
            // A repeated header name keeps only its last value, e.g. two Set-Cookie headers leave
            // just the second in the map.
            Arrays.asList(response.getAllHeaders()).stream().forEach(h -> headersMap.put(h.getName(), h.getValue()));

            myHttpResult.setHeaderMap(headersMap);
            return myHttpResult;
        } finally {
            if (httpClient != null) {
                httpClient.close();
            }
            if (response != null) {
                response.close();
            }

        }
    }

    public static HttpResult doGet(CloseableHttpClient httpClient, String url, final Map<String, String> myHeader, Map<String, String> params, Integer overtime) throws URISyntaxException, IOException, IllegalAccessException {
        CloseableHttpResponse response = null;
        try {
            URIBuilder uriBuilder = new URIBuilder(url);
            if (params != null) {
                params.forEach((k,v) -> {
                    // Each parameter is printed to standard output; setParameter replaces any
                    // same-named parameter already in url.
                    System.out.println("key:value = " + k + ":" + v);
                    uriBuilder.setParameter(k, v);
                });
            }
            URI uri = uriBuilder.build();
            HttpGet httpGet = new HttpGet(uri);
            // 配置请求的超时设置
            RequestConfig requestConfig = RequestConfig.custom()
                    .setConnectTimeout(1000)   // 连接超时时间
                    .setConnectionRequestTimeout(1000)  /// 从连接池获取连接超时时间
                    .setSocketTimeout(overtime)   // 读取超时时间（等待服务器返回数据）
                    .setRedirectsEnabled(true) //设置重定向
                    .build();
            httpGet.setConfig(requestConfig);
            if(myHeader != null){
                // Unlike doPostJson, every header is copied as given, Content-Type included.
                myHeader.forEach((k, v) -> httpGet.setHeader(k, v));
            }
            response = httpClient.execute(httpGet);

            HttpResult myHttpResult = new HttpResult();
            myHttpResult.setStatusCode(response.getStatusLine().getStatusCode());
            myHttpResult.setResString(EntityUtils.toString(response.getEntity(), Consts.UTF_8));
            Map headersMap = new HashMap();
            // Repeated header names follow the same last-value-wins rule as in doPostJson.
            Arrays.asList(response.getAllHeaders()).stream().forEach(h -> headersMap.put(h.getName(), h.getValue()));
            myHttpResult.setHeaderMap(headersMap);

            return myHttpResult;
        } finally {
            if (httpClient != null) {
                httpClient.close();
            }
            if (response != null) {
                response.close();     // TODO 这样的话 httpClient 不能复用
            }

        }
    }
}
