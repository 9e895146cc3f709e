#!/usr/bin/env python3
"""Stand-in for the app's PHP backend, which can't be reached from here.

It answers POST /1512/babycomehome/handle/{recommend,notice,donate_index,helpInfo_comment}.php
from data.json, read anew for each request, in the shapes the screens parse, and serves the
placeholder pictures of pic/ under /pic/. Picture names in data.json become URLs on the address
the request came to. Answers start with a byte-order mark (two for helpInfo_comment), as the
real server's do.

Start: python3 stubs/server.py [port]    (on 127.0.0.1, port 8080 unless given)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
HANDLE = "/1512/babycomehome/handle/"


def link(value, pic):
    """Turns each picture name in value into a URL under pic."""
    if isinstance(value, dict):
        return {k: link(v, pic) for k, v in value.items()}
    if isinstance(value, list):
        return [link(v, pic) for v in value]
    return pic + value if isinstance(value, str) and value.endswith(".png") else value


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body, kind):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        name = self.path[len("/pic/"):]
        path = os.path.join(HERE, "pic", name)
        if self.path.startswith("/pic/") and "/" not in name and os.path.isfile(path):
            with open(path, "rb") as f:
                return self.answer(200, f.read(), "image/png")
        self.answer(404, b"", "text/plain")

    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8"))
        request = form.get("request", [""])[0]
        with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
            data = link(json.load(f), "http://%s/pic/" % self.headers["Host"])
        name, marks = self.path[len(HANDLE):] if self.path.startswith(HANDLE) else "", "\ufeff"
        if name == "recommend.php":
            result = {"result": data["recommend"]}
        elif name == "notice.php":
            result = {"result": data["notice"]}
        elif name == "donate_index.php":
            result = {"status": "1", "result": data["donate"]}
        elif name == "helpInfo_comment.php":
            try:
                wanted = str(json.loads(request)["request"]["helpInfo_id"])
            except (ValueError, KeyError, TypeError):
                return self.answer(400, b"", "text/plain")
            comments = [c for c in data["comments"] if c["helpInfo_id"] == wanted]
            result, marks = {"result": json.dumps(comments, ensure_ascii=False)}, "\ufeff\ufeff"
        else:
            return self.answer(404, b"", "text/plain")
        body = marks + json.dumps(result, ensure_ascii=False)
        self.answer(200, body.encode("utf-8"), "application/json; charset=utf-8")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
