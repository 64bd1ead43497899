#!/usr/bin/env python3
"""Stand-in for the ranking server, a server that can't be had here.

  python3 stubs/ranking_server.py [PORT]
serves on 127.0.0.1 (a free port unless PORT is given, printed on the first line) the two calls
the app makes, keeping the results in memory:
  POST /armMiner/postHashrate?algo=scrypt|sha256d&hashrate=F&resultId=N, form field deviceModel:
       stores the result (a known resultId updates it, any other makes a new one); answers its id
  POST /armMiner/getTop100Scrypt, /armMiner/getTop100SHA: that algorithm's best 100 results as
       a JSON array of {id, deviceModel, hashrate}, best rate first
"""
import json
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

TOP100_ALGOS = {"/armMiner/getTop100Scrypt": "scrypt", "/armMiner/getTop100SHA": "sha256d"}


class RankingServer(BaseHTTPRequestHandler):
    def do_POST(self):
        url = urlsplit(self.path)
        length = int(self.headers.get("Content-Length", 0))
        form = parse_qs(self.rfile.read(length).decode("utf-8"))
        if url.path == "/armMiner/postHashrate":
            query = parse_qs(url.query)
            try:
                result = {"algo": query["algo"][0], "hashrate": float(query["hashrate"][0]),
                          "deviceModel": form.get("deviceModel", [""])[0]}
                result_id = int(query.get("resultId", ["0"])[0])
            except (KeyError, ValueError):
                return self.answer(400, "text/plain", "bad request")
            with self.server.lock:
                if result_id not in self.server.results:
                    result_id = max(self.server.results, default=0) + 1
                self.server.results[result_id] = result
            self.answer(200, "text/plain", str(result_id))
        elif url.path in TOP100_ALGOS:
            with self.server.lock:
                rows = [{"id": result_id, "deviceModel": r["deviceModel"], "hashrate": r["hashrate"]}
                        for result_id, r in self.server.results.items()
                        if r["algo"] == TOP100_ALGOS[url.path]]
            rows.sort(key=lambda row: row["hashrate"], reverse=True)
            self.answer(200, "application/json", json.dumps(rows[:100]))
        else:
            self.answer(404, "text/plain", "not found")

    def answer(self, status, content_type, text):
        body = text.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        pass


def main():
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), RankingServer)
    server.results = {}
    server.lock = threading.Lock()
    print("ranking server listening on http://127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    sys.exit(main())
