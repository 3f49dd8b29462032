/*
 * Static helpers that each open a fresh default HTTP client and send one request: a GET with query
 * parameters, a form-encoded POST or a JSON POST. Each one hands the status code and UTF-8 body
 * text to a caller's BiFunction, and that function's return value becomes the method's result. The
 * shorter overloads only fill in null parameter and header maps and DEFAULT_REQUEST_CONFIG before
 * delegating to the full form. Each full form checks the url, sets a default Content-Type, lets
 * caller headers replace same-named ones, applies the request config, and closes both response and
 * client before returning. The private converters turn map entries into query pairs and header
 * objects.
 */
package com.quanovio.cms.utils.http;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.springframework.util.CollectionUtils;

/**
 * <p>描    述：</p>
 * <p>工具类，不能被实例化</p>
 */
public abstract class AbstractHttpUtils {
    private static final String CONTENT_TYPE = "Content-Type";
    // 声明类型为 [类型/子类型]; charset 使用 Consts.UTF_8
    private static final ContentType APPLICATION_TEXT_PLAIN = ContentType.create("text/plain", Consts.UTF_8);
    /**
     * ContentType.toString gives the full header value, e.g. the JSON one becomes
     * application/json; charset=UTF-8.
     */
    private static final ContentType APPLICATION_FORM_URLENCODED = ContentType.create("application/x-www-form-urlencoded", Consts.UTF_8);
    private static final ContentType APPLICATION_JSON = ContentType.create("application/json", Consts.UTF_8);

    private static final Header DEFAULT_TEXT_PLAIN_HEADER = new BasicHeader(CONTENT_TYPE, APPLICATION_TEXT_PLAIN.toString());
    private static final Header DEFAULT_FORM_URLENCODED_HEADER = new BasicHeader(CONTENT_TYPE, APPLICATION_FORM_URLENCODED.toString());
    private static final Header DEFAULT_JSON_HEADER = new BasicHeader(CONTENT_TYPE, APPLICATION_JSON.toString());
    private static final Header ACCESS_TOKEN_HEADER = new BasicHeader("auth-token", "123");

    /**
     * Timeouts are in milliseconds: 35000 is 35 seconds and 600000 is 10 minutes.
     * DEFAULT_REQUEST_CONFIG copies them when the class loads, so reassigning these fields later
     * does not change it.
     */
    private  static int CONNECT_TIMEOUT = 35000;
    private static int CONNECTION_REQUEST_TIMEOUT = 35000;
    private static int SOCKET_TIMEOUT = 600000;

    /**
     * Shared by every overload that takes no RequestConfig; a built RequestConfig is immutable.
     */
    private static final RequestConfig DEFAULT_REQUEST_CONFIG = RequestConfig.custom()
            .setConnectTimeout(CONNECT_TIMEOUT)
            .setConnectionRequestTimeout(CONNECTION_REQUEST_TIMEOUT)
            .setSocketTimeout(SOCKET_TIMEOUT)
            .build();

    /**
     * Throws even when reached by reflection, so no instance can be made.
     */
    private AbstractHttpUtils() throws IllegalAccessException {
        throw new IllegalAccessException("工具类不能被实例化");
    }


    /**
     * Shortcut overloads pass null for the maps they omit; the full form treats null like an empty
     * map.
     */
    public static <R> R doGet(final String url, final BiFunction<Integer, String, R> httpResponseFunc) throws IOException, URISyntaxException {
        return doGet(url, httpResponseFunc, null, null, DEFAULT_REQUEST_CONFIG);
    }

    public static <R> R doGet(final String url, final BiFunction<Integer, String, R> httpResponseFunc,
                              final Map<String, String> paramsMap) throws IOException, URISyntaxException {
        return doGet(url, httpResponseFunc, paramsMap, null, DEFAULT_REQUEST_CONFIG);
    }

    public static <R> R doGet(final String url, final BiFunction<Integer, String, R> httpResponseFunc,
                              final Map<String, String> paramsMap, final RequestConfig requestConfig) throws IOException, URISyntaxException {
        return doGet(url, httpResponseFunc, paramsMap, null, requestConfig);
    }

    public static <R> R doGet(final String url, final BiFunction<Integer, String, R> httpResponseFunc,
                              final Map<String, String> paramsMap, final Map<String, String> headerMap) throws IOException, URISyntaxException {
        return doGet(url, httpResponseFunc, paramsMap, headerMap, DEFAULT_REQUEST_CONFIG);
    }

    public static <R> R doGet(final String url, final BiFunction<Integer, String, R> httpResponseFunc,
                              final Map<String, String> paramsMap, final Map<String, String> headerMap,
                              final RequestConfig requestConfig) throws IOException, URISyntaxException {
        // A null, empty or whitespace-only url fails with IllegalArgumentException before any
        // client is created.
        Preconditions.checkArgument(StringUtils.isNotBlank(url));

        // A new client is made for each call and is closed when this block exits, including when
        // the request or the callback throws.
        try (final CloseableHttpClient httpClient = HttpClients.createDefault()) {
            // 1、url拼接参数
            List<NameValuePair> nameValuePairList = convertMapToBasicNameValuePairs(paramsMap);
            // Parameters are encoded onto the url, e.g. a url of /p with {userId=116} becomes
            // /p?userId=116. Pair order follows the map's iteration order.
            final String appendParamUrl = new URIBuilder(url.trim()).setParameters(nameValuePairList).toString();

            // 2、GET URL参数在URL地址上, Body中不能带参数
            final HttpGet httpReq = new HttpGet(appendParamUrl);
            // The default header goes in first because setHeader below replaces every header of
            // the same name, so a Content-Type in headerMap overrides it.
            httpReq.addHeader(DEFAULT_TEXT_PLAIN_HEADER);
            // 3、自定义 Header 参数
            if(!CollectionUtils.isEmpty(headerMap)) {
                headerMap.entrySet().stream().map(AbstractHttpUtils::convertEntryToBasicHeader).forEach(httpReq::setHeader);
            }
            // 4、请求配置
            httpReq.setConfig(requestConfig);
            // 5、发送请求
            try (final CloseableHttpResponse httpResponse = httpClient.execute(httpReq);) {
                // 6、处理响应
                int resStatusCode = httpResponse.getStatusLine().getStatusCode();
                // UTF-8 applies only when the response names no charset of its own.
                String resString = EntityUtils.toString(httpResponse.getEntity(), Consts.UTF_8);

                // The callback runs while the response is still open. Whatever it returns or
                // throws leaves this method only after both resources close.
                return httpResponseFunc.apply(resStatusCode, resString);
            }
        }
    }


    // post 的参数在 Body 中
    public static <R> R doPost(final String url, final BiFunction<Integer, String, R> httpResponseFunc) throws IOException {
        // Same defaults as the doGet shortcuts: null maps and DEFAULT_REQUEST_CONFIG.
        return doPost(url, httpResponseFunc, null, null, DEFAULT_REQUEST_CONFIG);
    }

    public static <R> R doPost(final String url, final BiFunction<Integer, String, R> httpResponseFunc,
                               final Map<String, String> paramsMap) throws IOException {
        return doPost(url, httpResponseFunc, paramsMap, null, DEFAULT_REQUEST_CONFIG);
    }

    public static <R> R doPost(final String url, final BiFunction<Integer, String, R> httpResponseFunc,
                               final Map<String, String> paramsMap, final Map<String, String> headerMap) throws IOException {
        return doPost(url, httpResponseFunc, paramsMap, headerMap, DEFAULT_REQUEST_CONFIG);
    }


    public static <R> R doPost(final String url, final BiFunction<Integer, String, R> httpResponseFunc,
                               final Map<String, String> paramsMap, final RequestConfig requestConfig) throws IOException {
        return doPost(url, httpResponseFunc, paramsMap, null, requestConfig);
    }

    public static <R> R doPost(final String url, final BiFunction<Integer, String, R> httpResponseFunc,
                               final Map<String, String> paramsMap, final Map<String, String> headerMap,
                               final RequestConfig requestConfig) throws IOException {
        Preconditions.checkArgument(StringUtils.isNotBlank(url));
        // 这里可以添加自定义的拦截器：httpClientBuilder.addInterceptorXXX，如  addInterceptorFirst addInterceptorLast 等等
        try (final CloseableHttpClient httpClient = HttpClients.createDefault();) {
            // 1、参数转换
            final List<NameValuePair> nameValuePairList = convertMapToBasicNameValuePairs(paramsMap);

            // 2、POST 参数以表单形式放在 Body 中
            final HttpPost httpReq = new HttpPost(url.trim());
            // Pairs are form-encoded into the body in the map's order, e.g. {a=1, b=x y} gives
            // a=1&b=x+y; an empty or null map gives an empty body.
            httpReq.setEntity(new UrlEncodedFormEntity(nameValuePairList, Consts.UTF_8));
            // HttpClient adds the entity's own content type only if the request has none, so this
            // header, or a caller's replacement, is the one sent.
            httpReq.addHeader(DEFAULT_FORM_URLENCODED_HEADER);
            // 3、自定义 Header 参数
            if(!CollectionUtils.isEmpty(headerMap)) {
                headerMap.entrySet().stream().map(AbstractHttpUtils::convertEntryToBasicHeader).forEach(httpReq::setHeader);
            }
            // 4、请求配置
            httpReq.setConfig(requestConfig);
            // 5、发送请求
            try (final CloseableHttpResponse httpResponse = httpClient.execute(httpReq)) {
                // 6、处理响应
                int resStatusCode = httpResponse.getStatusLine().getStatusCode();
                String resString = EntityUtils.toString(httpResponse.getEntity(), Consts.UTF_8);

                return httpResponseFunc.apply(resStatusCode, resString);
            }
        }
    }

    // Post JSON 参数在 Body中
    public static <R> R doPostJson(final String url, final String jsonStr,
                                   final BiFunction<Integer, String, R> httpResponseFunc) throws IOException {
        return doPostJson(url, jsonStr, httpResponseFunc, null, DEFAULT_REQUEST_CONFIG);
    }

    public static <R> R doPostJson(final String url, final String jsonStr,
                                   final BiFunction<Integer, String, R> httpResponseFunc, final Map<String, String> headerMap)
                                                                                                        throws IOException {
        return doPostJson(url, jsonStr, httpResponseFunc, headerMap, DEFAULT_REQUEST_CONFIG);
    }

    public static <R> R doPostJson(final String url, final String jsonStr, final BiFunction<Integer, String, R> httpResponseFunc,
                                   final RequestConfig requestConfig) throws IOException {
        return doPostJson(url, jsonStr, httpResponseFunc, null, requestConfig);
    }

    public static <R> R doPostJson(final String url, final String jsonStr,
                                   final BiFunction<Integer, String, R> httpResponseFunc, final Map<String, String> headerMap,
                                   final RequestConfig requestConfig) throws IOException {
        // Unlike the other two full forms, no parameter map is taken here; jsonStr is the whole
        // body as given.
        Preconditions.checkArgument(StringUtils.isNotBlank(url));

        // 这里可以添加自定义的拦截器：httpClientBuilder.addInterceptorXXX，如  addInterceptorFirst addInterceptorLast 等等
        try (final CloseableHttpClient httpClient = HttpClients.createDefault();) {
            // 2、不使用 formUrlencoded形式，使用 json 形式
            final HttpPost httpReq = new HttpPost(url.trim());
            // On its own, StringEntity would be typed text/plain; the JSON header added next is
            // kept over it, for the same reason as in doPost.
            httpReq.setEntity(new StringEntity(jsonStr, Consts.UTF_8));
            httpReq.addHeader(DEFAULT_JSON_HEADER);

            // 3、自定义 Header 参数
            if(!CollectionUtils.isEmpty(headerMap)) {
                // A Content-Type in headerMap replaces the JSON default.
                headerMap.entrySet().stream().map(AbstractHttpUtils::convertEntryToBasicHeader).forEach(httpReq::setHeader);
            }
            // 4、请求配置
            httpReq.setConfig(requestConfig);
            // 5、发送请求
            try (final CloseableHttpResponse httpResponse = httpClient.execute(httpReq);) {
                // 6、处理响应
                int resStatusCode = httpResponse.getStatusLine().getStatusCode();
                String resString = EntityUtils.toString(httpResponse.getEntity(), Consts.UTF_8);

                return httpResponseFunc.apply(resStatusCode, resString);
            }
        }
    }

    /**
     * Used by all three full forms to turn headerMap entries into headers for setHeader.
     */
    private static BasicHeader convertEntryToBasicHeader(final Map.Entry<String, String> entry) {
        return new BasicHeader(entry.getKey(), entry.getValue());
    }

    /**
     * Null and empty maps both give a new empty list, so URIBuilder and UrlEncodedFormEntity never
     * receive null.
     */
    private static List<NameValuePair> convertMapToBasicNameValuePairs(final Map<String, String> paramsMap) {
        if(CollectionUtils.isEmpty(paramsMap))
            return Lists.newArrayList();
        return paramsMap.entrySet().stream().map(AbstractHttpUtils::convertEntryToBasicNameValuePair).collect(Collectors.toList());
    }

    private static BasicNameValuePair convertEntryToBasicNameValuePair(final Map.Entry<String, String> entry) {
        return new BasicNameValuePair(entry.getKey(), entry.getValue());
    }


    /**
     * Sends a sample GET with one query parameter and an auth-token header under the default
     * config. The callback prints the status and body, and the body it returns is then printed
     * again.
     */
    public static void main(String[] args) throws IOException, URISyntaxException {
        String baidu = "http://portal.example/rest/portal/authForApp/query/userInfo";
        Map<String, String> params = new HashMap();
        params.put("userId", "116");
        Map<String, String> header = new HashMap();
        header.put("auth-token", "123");
        String result = AbstractHttpUtils.doGet(baidu, (status, res) -> {
            System.out.println(status);
            System.out.println(res);
            return res;
        }, params, header);
        System.out.println(result);


        RequestConfig.custom().setSocketTimeout(10000).build();
    }

}
