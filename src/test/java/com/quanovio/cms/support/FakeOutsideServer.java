package com.quanovio.cms.support;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The tests' own outside services on a free local port: content review (rejects texts or picture URLs
 * containing "forbidden"), the commodity centre (new and old), the search engine and the registry.
 */
public final class FakeOutsideServer {

    /**
     * Server threads add to this list while tests read it, hence the copy-on-write list.
     */
    public static final List<JSONObject> REGISTRATIONS = new CopyOnWriteArrayList<>();

    /**
     * Three products: 1001 and 1002 from supplier 5 with skuSource 1, and 2001 from supplier 6
     * with skuSource 999.
     */
    private static final JSONArray SKUS = JSON.parseArray("[{\"skuId\":1001,\"skuName\":\"Steel kettle\",\"supplierId\":5,\"vendorId\":5,"
            + "\"vendorName\":\"Acme\",\"skuSource\":1,\"salePrice\":9.5},{\"skuId\":1002,\"skuName\":\"Glass kettle\",\"supplierId\":5,"
            + "\"vendorId\":5,\"vendorName\":\"Acme\",\"skuSource\":1,\"salePrice\":7},{\"skuId\":2001,\"skuName\":\"Old lamp\",\"supplierId\":6,"
            + "\"vendorId\":6,\"vendorName\":\"Old\",\"skuSource\":999,\"salePrice\":3}]");

    private static HttpServer server;

    private FakeOutsideServer() {
    }

    /**
     * Synchronized so tests calling at the same time still create only one server.
     */
    public static synchronized String url() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            route("/review", FakeOutsideServer::review);
            // Matches when skuIds contains the product's id as an Integer, e.g.
            // {"skuIds":[1001,2001]} returns the steel kettle and the old lamp.
            route("/list", req -> ok(rows(sku -> req.getJSONArray("skuIds").contains(sku.getInteger("skuId")))));
            // Here skuIds holds objects, and both ids must match, e.g.
            // {"skuId":2001,"supplierId":6} finds the old lamp but supplierId 5 finds nothing.
            route("/old/list", req -> ok(rows(sku -> req.getJSONArray("skuIds").stream().map(JSONObject.class::cast)
                    .anyMatch(p -> sku.getLong("skuId").equals(p.getLong("skuId")) && sku.getLong("supplierId").equals(p.getLong("supplierId"))))));
            // Ids are compared as strings, so a numeric or a quoted skuId matches alike; data is
            // the first matching product itself, not a rows list.
            route("/detail", req -> ok(rows(sku -> sku.getString("skuId").equals(req.getString("skuId"))).getJSONArray("rows").get(0)));
            route("/old/detail", req -> ok(rows(sku -> sku.getString("skuId").equals(req.getString("skuId"))
                    && sku.getString("supplierId").equals(req.getString("supplierId"))).getJSONArray("rows").get(0)));
            route("/search", FakeOutsideServer::search);
            route("/registry", req -> {
                REGISTRATIONS.add(req);
                return ok(null);
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void route(String path, Function<JSONObject, JSONObject> handler) {
        server.createContext(path, exchange -> {
            JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = handler.apply(request).toJSONString().getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent with the headers before the body is written.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
    }

    private static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", "0");
        answer.put("data", data);
        return answer;
    }

    /**
     * Returns {"rows":[...]} holding the products the filter accepts, in list order.
     */
    private static JSONObject rows(java.util.function.Predicate<JSONObject> filter) {
        JSONObject data = new JSONObject();
        data.put("rows", SKUS.stream().map(JSONObject.class::cast).filter(filter).collect(Collectors.toList()));
        return data;
    }

    private static JSONObject review(JSONObject request) {
        // The whole request's JSON text is searched, so "forbidden" anywhere, in any field or in a
        // picture URL, gives REJECT.
        boolean listed = request.toJSONString().contains("forbidden");
        JSONObject data = new JSONObject();
        data.put("result", listed ? "REJECT" : "PASS");
        data.put("resultStr", listed ? "listed word" : "");
        data.put("riskTypeStr", listed ? "forbidden" : "");
        return ok(data);
    }

    private static JSONObject search(JSONObject request) {
        // Name match is a plain case-sensitive substring test.
        List<Object> found = rows(sku -> sku.getString("skuName").contains(request.getString("queryStr"))).getJSONArray("rows");
        int pageNo = request.getIntValue("pageNo");
        int pageSize = request.getIntValue("pageSize");
        JSONObject data = new JSONObject();
        data.put("pageNo", pageNo);
        data.put("recordsTotal", found.size());
        // Pages start at 1; e.g. "kettle" with pageNo 2 and pageSize 1 finds 2 products and
        // returns subList(1,2), the glass kettle, and a page past the end clamps to an empty list.
        data.put("rows", found.subList(Math.min((pageNo - 1) * pageSize, found.size()), Math.min(pageNo * pageSize, found.size())));
        return ok(data);
    }
}
