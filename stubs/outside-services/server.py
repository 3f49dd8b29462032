#!/usr/bin/env python3
"""Stand-in for the outside HTTP services the CMS calls: content review, the commodity centre (list and
detail, new and old), the commodity search engine and the metadata registry. Answers come from the data
files beside this script (skus.json, review-words.txt); registrations are kept in memory.

    python3 stubs/outside-services/server.py [port]      (default 9090)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "skus.json"), encoding="utf-8") as f:
    SKUS = json.load(f)
with open(os.path.join(HERE, "review-words.txt"), encoding="utf-8") as f:
    WORDS = [line.strip() for line in f if line.strip()]
REGISTRATIONS = []


def ok(data):
    return {"code": "0", "message": "ok", "data": data}


def review(req):
    items = (req.get("textDataList") or []) + (req.get("pictureDataList") or [])
    for item in items:
        for word in WORDS:
            if word in str(item.get("content", "")):
                return ok({"result": "REJECT", "resultStr": "contains " + word, "riskTypeStr": "listed word"})
    return ok({"result": "PASS", "resultStr": "", "riskTypeStr": ""})


def sku_list(req):
    ids = {int(s) for s in req.get("skuIds") or []}
    return ok({"rows": [s for s in SKUS if s["skuId"] in ids]})


def old_sku_list(req):
    pairs = {(int(p["skuId"]), int(p["supplierId"])) for p in req.get("skuIds") or []}
    return ok({"rows": [s for s in SKUS if (s["skuId"], s["supplierId"]) in pairs]})


def sku_detail(req, old=False):
    for s in SKUS:
        if str(s["skuId"]) == str(req.get("skuId")) and (not old or str(s["supplierId"]) == str(req.get("supplierId"))):
            return ok(s)
    return {"code": "1", "message": "sku not found"}


def search(req):
    query = req.get("queryStr") or ""
    page_no = int(req.get("pageNo") or 1)
    page_size = int(req.get("pageSize") or 10)
    found = [s for s in SKUS if query in s["skuName"]]
    rows = found[(page_no - 1) * page_size: page_no * page_size]
    return ok({"pageNo": page_no, "recordsTotal": len(found), "rows": rows})


def register(req):
    REGISTRATIONS.append(req)
    return ok(None)


ROUTES = {
    "/review": review,
    "/commodity/list": sku_list,
    "/commodity/detail": sku_detail,
    "/commodity/old/list": old_sku_list,
    "/commodity/old/detail": lambda req: sku_detail(req, old=True),
    "/search": search,
    "/registry": register,
}


class Handler(BaseHTTPRequestHandler):
    def answer(self, body, status=200):
        data = json.dumps(body, ensure_ascii=False, separators=(",", ":")).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length).decode("utf-8") if length else "{}"
        route = ROUTES.get(self.path)
        if route is None:
            self.answer({"code": "1", "message": "unknown path " + self.path}, 404)
            return
        self.answer(route(json.loads(raw or "{}")))

    def do_GET(self):
        if self.path == "/registry":
            self.answer(ok(REGISTRATIONS))
        else:
            self.answer({"code": "1", "message": "unknown path " + self.path}, 404)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 9090
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
