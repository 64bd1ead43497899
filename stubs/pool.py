#!/usr/bin/env python3
"""Stand-in for a mining pool, a server that can't be had here.

  python3 stubs/pool.py USER PASSWORD [scrypt|sha256d] [PORT]
serves JSON-RPC getwork over HTTP on 127.0.0.1 (a free port unless PORT is given, printed on the
first line). It accepts only USER and PASSWORD by basic authentication (others get HTTP 401),
hands out work with a target, and checks the work submitted: it must be work it handed out,
not submitted before, whose hash (scrypt, or double SHA-256 for sha256d) meets the target.
"""
import base64
import hashlib
import json
import os
import struct
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

# one share in 2^14 scrypt hashes, one in 2^20 double SHA-256 hashes
TARGETS = {"scrypt": (1 << 242) - 1, "sha256d": (1 << 236) - 1}
HASHES = {
    "scrypt": lambda header: hashlib.scrypt(header, salt=header, n=1024, r=1, p=1, dklen=32),
    "sha256d": lambda header: hashlib.sha256(hashlib.sha256(header).digest()).digest(),
}
# getwork pads the 80-byte header to 128 bytes as SHA-256 does
PADDING = b"\x80" + b"\x00" * 45 + struct.pack(">H", 640)


class Pool(BaseHTTPRequestHandler):
    def do_POST(self):
        expected = "Basic " + base64.b64encode(self.server.credentials.encode()).decode()
        if self.headers.get("Authorization") != expected:
            self.send_response(401, "Unauthorized")
            self.send_header("WWW-Authenticate", 'Basic realm="pool"')
            self.send_header("Content-Length", "0")
            self.end_headers()
            return
        request = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
        if request.get("method") != "getwork":
            reply = {"result": None, "error": {"code": -32601, "message": "Method not found"}}
        elif request.get("params"):
            reply = {"result": self.check(request["params"][0]), "error": None}
        else:
            reply = {"result": self.new_work(), "error": None}
        reply["id"] = request.get("id")
        body = json.dumps(reply).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def new_work(self):
        header = os.urandom(76)
        self.server.issued.add(header)
        target = TARGETS[self.server.algo].to_bytes(32, "little")
        return {"data": (header + b"\x00" * 4 + PADDING).hex(), "target": target.hex()}

    def check(self, data):
        header = bytes.fromhex(data)[:80]
        share = HASHES[self.server.algo](header)
        valid = (header[:76] in self.server.issued and header not in self.server.shares
                 and int.from_bytes(share, "little") <= TARGETS[self.server.algo])
        if valid:
            self.server.shares.add(header)
        print("share %s" % ("accepted" if valid else "rejected"), flush=True)
        return valid

    def log_message(self, format, *args):
        pass


def main():
    if len(sys.argv) < 3:
        print(__doc__)
        return 2
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[4]) if len(sys.argv) > 4 else 0), Pool)
    server.credentials = sys.argv[1] + ":" + sys.argv[2]
    server.algo = sys.argv[3] if len(sys.argv) > 3 else "scrypt"
    server.issued = set()
    server.shares = set()
    print("pool listening on http://127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    sys.exit(main())
