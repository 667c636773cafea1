#!/usr/bin/env python3
"""Stand-in for the app's backend (micro-service SA105005 / SB103015 and the file server).

Data-driven: JSON files in --data (a folder of *.json, merged in name order, or one file) hold
  "routes": {"GET /api/v5/user/{id}/subjects/{subject}": <answer>, ...}
  "books":  {"<bookId>": {"version": 3, "catalogs": [...], "questions": [...], ...}}
  "media":  {"/media/a.mp3": {"ms": 1500}, "/media/b.wav": {"ms": 800, "hz": 440}}
An <answer> is the response body (HTTP 200, JSON), as the xhcore stand-in's proxies parse it
into the callback's type; or {"$error": {"code": 10500520005, "msg": "...", "description": "...",
"status": 400}}: HTTP status (default 400) with body {code, msg, description} (the app's ErrorInfo);
or {"$seq": [<answer>, ...]}: one per call, the last repeats.
Strings "${base}" (this server's URL), "${now}" / "${now+N}" / "${now-N}" (epoch ms, whole string)
and "${<path param>}" are filled in.
Writes (POST/PUT/PATCH/DELETE) are logged and their JSON bodies kept per path: a GET of that path
with no route answers the kept body; a write with no route answers 200 with an empty body. Uploads (multipart
or a non-JSON body) are saved and served at /files/...; they answer [{"md5": ..., "url": ...}].
Books: GET /api/v1/books/{id}/packageVersions/{v} lists the package when v < version, and
/books/{id}/package.zip serves download.db (SQLite, the per-book tables) plus generated media.
/media/*.wav|mp3|amr|png|jpg are generated (tone/silence, solid image). Unknown GET: 404 {code, msg, description}.
Test hooks: GET/DELETE /_stub/requests (the request log), POST /_stub/data (merge data;
?replace=1 replaces).
"""
import argparse
import email.parser
import email.policy
import hashlib
import io
import json
import math
import os
import re
import sqlite3
import struct
import sys
import tempfile
import threading
import time
import urllib.parse
import zipfile
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

LOCK = threading.Lock()
STATE = {"routes": {}, "books": {}, "media": {}, "log": [], "kept": {}, "seq": {}, "files": {}}
BASE = [""]
UPLOAD_DIR = [""]
ZIPS = {}

# download.db: per-book tables as the bookshelf DAOs read them (greenDAO names; Lecture is xh_lecture).
SCHEMA = {
    "CATALOG": ("catalogs", [("ID", "TEXT PRIMARY KEY"), ("PARENT_ID", "TEXT"), ("NAME", "TEXT"),
                             ("DELETE_TYPE", "INTEGER", 2), ("BOOK_ID", "TEXT"), ("INDEX", "INTEGER"),
                             ("COUNT", "INTEGER"), ("CODES", "TEXT"), ("TOTAL", "INTEGER")]),
    "QUESTION": ("questions", [("ID", "TEXT PRIMARY KEY"), ("AUDIO_FILE_LIST", "TEXT"), ("CHECK_TYPE", "INTEGER"),
                               ("DIFFICULTY", "INTEGER"), ("DRAWING_URL", "TEXT"), ("ERRO_RATE", "INTEGER"),
                               ("EXPLAIN_CONTENT", "TEXT"), ("EXPLAIN_CONTENT_TYPE", "INTEGER"),
                               ("LISTENING_URL", "TEXT"), ("LOCAL_DRAWING_URL", "TEXT"),
                               ("LOCAL_EXPLAIN_CONTENT", "TEXT"), ("LOCAL_LISTENING_URL", "TEXT"),
                               ("LOCAL_STEM_CONTENT", "TEXT"), ("LOCK_INPUT_TYPE", "INTEGER"),
                               ("PARENT_QUESTION_ID", "TEXT", "0"), ("QUESTION_SYSTEM_TYPE", "INTEGER"),
                               ("QUESTION_USER_TYPE", "INTEGER"), ("SON_QUESTION_IDS", "TEXT"),
                               ("STEM_CONTENT", "TEXT"), ("STEM_CONTENT_TYPE", "INTEGER"),
                               ("SYSTEM_CATALOG_ID", "TEXT"), ("TAG_CODES", "TEXT"), ("TOTAL_SCORES", "INTEGER"),
                               ("VERIFY_STATUS", "INTEGER"), ("QUESTION_INDEX", "INTEGER"), ("ROLE", "TEXT")]),
    "QUESTION_PROPERTY": ("properties", [("CATALOG_ID", "TEXT"), ("QUESTION_ID", "TEXT PRIMARY KEY"),
                                         ("DELETE_TYPE", "INTEGER", 2), ("DIFFICULTY", "INTEGER"),
                                         ("ERRO_RATE", "INTEGER"), ("QUESTION_INDEX", "INTEGER"),
                                         ("QUESTION_USER_TYPE", "INTEGER")]),
    "ANSWER": ("answers", [("ID", "TEXT"), ("CONTENT", "TEXT"), ("CONTENT_TYPE", "INTEGER"), ("INPUT_TYPE", "INTEGER"),
                           ("FILE_LIST", "TEXT"), ("LOCAL_CONTENT", "TEXT"), ("INDEX", "INTEGER")]),
    "SOUND": ("sounds", [("PATH", "TEXT PRIMARY KEY"), ("TIME", "INTEGER")]),
    "VERSION": (None, [("VERSION", "INTEGER")]),
    "xh_lecture": ("lectures", [("lecture_id", "TEXT"), ("create_time", "INTEGER"), ("create_user_id", "INTEGER"),
                                ("default_type", "INTEGER"), ("delete_type", "INTEGER", 2),
                                ("lecture_length", "INTEGER"), ("lecture_url", "TEXT"), ("public_type", "INTEGER"),
                                ("question_id", "TEXT")]),
}
LECTURE_KEYS = {"id": "lecture_id", "time": "create_time", "userId": "create_user_id", "length": "lecture_length",
                "url": "lecture_url", "qid": "question_id"}


def column_of(key):
    """camelCase property name -> greenDAO column (AUDIO_FILE_LIST); column names pass through."""
    return re.sub(r"(?<=[a-z0-9])([A-Z])", r"_\1", key).upper()


def merge(data, replace=False):
    with LOCK:
        for key in ("routes", "books", "media"):
            if replace:
                STATE[key] = {}
            STATE[key].update(data.get(key) or {})
        if replace:
            STATE["kept"].clear()
            STATE["seq"].clear()
        ZIPS.clear()


def load(path):
    files = [path] if os.path.isfile(path) else sorted(
        os.path.join(path, n) for n in os.listdir(path) if n.endswith(".json"))
    for f in files:
        with open(f, encoding="utf-8") as fh:
            merge(json.load(fh))


def fill(value, params):
    """Replaces ${base}, ${now} and ${<path param>} in the strings of an answer."""
    if isinstance(value, str):
        now = re.fullmatch(r"\$\{now([+-]\d+)?\}", value)
        if now:
            return int(time.time() * 1000) + int(now.group(1) or 0)
        if "${" in value:
            value = value.replace("${base}", BASE[0])
            for k, v in params.items():
                value = value.replace("${%s}" % k, v)
        return value
    if isinstance(value, list):
        return [fill(v, params) for v in value]
    if isinstance(value, dict):
        return {k: fill(v, params) for k, v in value.items()}
    return value


def match(method, path, query):
    """Best route for method + path: most literal segments, then most query conditions."""
    best = None
    segs = path.strip("/").split("/")
    for key in STATE["routes"]:
        m, _, pattern = key.partition(" ")
        if m.upper() != method:
            continue
        rpath, _, rquery = pattern.partition("?")
        rsegs = rpath.strip("/").split("/")
        if len(rsegs) != len(segs):
            continue
        params, literal = {}, 0
        for r, s in zip(rsegs, segs):
            if r.startswith("{") and r.endswith("}"):
                params[r[1:-1]] = urllib.parse.unquote(s)
            elif r == s:
                literal += 1
            else:
                break
        else:
            conds = urllib.parse.parse_qsl(rquery, keep_blank_values=True)
            if all(query.get(k) == v for k, v in conds):
                rank = (literal, len(conds))
                if best is None or rank > best[0]:
                    best = (rank, key, params)
    return (best[1], best[2]) if best else (None, {})


def not_found(method, path):
    return {"code": 404, "msg": "no stand-in data for %s %s" % (method, path), "description": "not found"}


def answer_of(key, params):
    """(status, body) for a route's answer."""
    spec = STATE["routes"][key]
    if isinstance(spec, dict) and "$seq" in spec:
        n = STATE["seq"].get(key, 0)
        STATE["seq"][key] = n + 1
        seq = spec["$seq"]
        spec = seq[min(n, len(seq) - 1)]
    spec = fill(spec, params)
    if isinstance(spec, dict) and "$error" in spec:
        err = dict(spec["$error"])
        status = err.pop("status", 400)
        err.setdefault("msg", "error")
        err.setdefault("description", err["msg"])
        return status, err
    return 200, spec


# ---- generated media ------------------------------------------------------------------------

def wav_bytes(ms=1000, hz=440, rate=16000):
    n = int(rate * ms / 1000)
    pcm = b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * hz * i / rate)) if hz else 0)
                   for i in range(n))
    return (b"RIFF" + struct.pack("<I", 36 + len(pcm)) + b"WAVEfmt " +
            struct.pack("<IHHIIHH", 16, 1, 1, rate, rate * 2, 2, 16) + b"data" + struct.pack("<I", len(pcm)) + pcm)


def mp3_bytes(ms=1000, **_):
    """Silent MPEG-1 layer III frames (32 kbit/s, 44.1 kHz, mono): header + zero side info and data."""
    frames = max(1, int(ms / 1000 * 44100 / 1152))
    return (b"\xff\xfb\x10\xc0" + bytes(100)) * frames


def amr_bytes(ms=1000, **_):
    """AMR-NB file of NO_DATA frames (20 ms each)."""
    return b"#!AMR\n" + b"\x7c" * max(1, ms // 20)


def png_bytes(color="#4A90D9", size=16, **_):
    rgb = bytes.fromhex(color.lstrip("#")[:6])
    raw = b"".join(b"\x00" + rgb * size for _ in range(size))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0)) +
            chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


MAKERS = {".wav": (wav_bytes, "audio/wav"), ".mp3": (mp3_bytes, "audio/mpeg"), ".amr": (amr_bytes, "audio/amr"),
          ".png": (png_bytes, "image/png"), ".jpg": (png_bytes, "image/png")}


def media(name, spec):
    maker = MAKERS.get(os.path.splitext(name)[1].lower())
    if not maker:
        return None
    spec = spec if isinstance(spec, dict) else {}
    return maker[0](**{k: v for k, v in spec.items() if k in ("ms", "hz", "rate", "color", "size")}), maker[1]


# ---- book packages ---------------------------------------------------------------------------

def book_zip(book_id):
    book = fill(STATE["books"][book_id], {"id": book_id})
    if book_id in ZIPS:
        return ZIPS[book_id]
    with tempfile.TemporaryDirectory() as tmp:
        db_path = os.path.join(tmp, "download.db")
        db = sqlite3.connect(db_path)
        rows_of = {}
        for table, (key, cols) in SCHEMA.items():
            db.execute('CREATE TABLE "%s" (%s)' % (table, ", ".join('"%s" %s' % (c[0], c[1]) for c in cols)))
            rows_of[table] = list(book.get(key) or []) if key else [{"version": book.get("version", 1)}]
        # a question's catalogId gives its QUESTION_PROPERTY row unless one is listed
        listed = {str(p.get("questionId")) for p in rows_of["QUESTION_PROPERTY"]}
        for i, q in enumerate(rows_of["QUESTION"]):
            if q.get("catalogId") is not None and str(q.get("id")) not in listed:
                rows_of["QUESTION_PROPERTY"].append({"questionId": q["id"], "catalogId": q["catalogId"],
                                                     "questionIndex": q.get("questionIndex", i)})
        for table, (key, cols) in SCHEMA.items():
            names = [c[0] for c in cols]
            for row in rows_of[table]:
                values = {}
                for k, v in row.items():
                    col = LECTURE_KEYS.get(k, column_of(k).lower()) if table == "xh_lecture" else column_of(k)
                    if isinstance(v, (dict, list)):
                        v = urllib.parse.quote(json.dumps(v, ensure_ascii=False))
                    values[col] = v
                db.execute('INSERT INTO "%s" (%s) VALUES (%s)' % (table, ", ".join('"%s"' % n for n in names),
                                                                  ", ".join("?" * len(names))),
                           [values.get(c[0], c[2] if len(c) > 2 else (0 if c[1].startswith("INTEGER") else None))
                            for c in cols])
        db.execute("PRAGMA user_version = %d" % int(book.get("dbVersion", 1)))
        db.commit()
        db.close()
        out = io.BytesIO()
        with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as z:
            z.write(db_path, "download.db")
            for name, spec in (book.get("media") or {}).items():
                made = media(name, spec)
                if made:
                    z.writestr(name, made[0])
        ZIPS[book_id] = out.getvalue()
    return ZIPS[book_id]


def package_versions(book_id, local):
    book = STATE["books"][book_id]
    version = int(book.get("version", 1))
    if int(local or 0) >= version:
        return []
    return [{"version": version, "packageType": 0, "size": len(book_zip(book_id)),
             "packageUrl": "%s/books/%s/package.zip" % (BASE[0], urllib.parse.quote(book_id))}]


# ---- HTTP -----------------------------------------------------------------------------------

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.command, self.path))

    def send(self, status, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def read_body(self):
        if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
            out = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    self.rfile.readline()
                    return out
                out += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def save_upload(self, name, content):
        digest = hashlib.md5(content).hexdigest()
        rel = "%s/%s" % (digest[:12], os.path.basename(name or "file.bin"))
        os.makedirs(os.path.join(UPLOAD_DIR[0], digest[:12]), exist_ok=True)
        path = os.path.join(UPLOAD_DIR[0], rel)
        with open(path, "wb") as fh:
            fh.write(content)
        STATE["files"]["/files/" + rel] = path
        return {"name": name, "size": len(content), "md5": digest, "url": BASE[0] + "/files/" + rel}

    def handle_any(self):
        url = urllib.parse.urlsplit(self.path)
        path = url.path
        query = dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True))
        method = self.command.upper()
        raw = self.read_body() if method not in ("GET", "HEAD") else b""
        ctype = (self.headers.get("Content-Type") or "").lower()
        if path == "/_stub/requests":
            with LOCK:
                if method == "DELETE":
                    STATE["log"].clear()
                return self.send(200, STATE["log"])
        if path == "/_stub/data" and method == "POST":
            merge(json.loads(raw or b"{}"), query.get("replace") == "1")
            return self.send(200, b"")
        with LOCK:
            entry = {"seq": len(STATE["log"]) + 1, "method": method, "path": path, "query": query,
                     "contentType": ctype, "body": None, "files": []}
            uploads = []
            if raw and "multipart/" in ctype:
                msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                    b"Content-Type: " + self.headers["Content-Type"].encode() + b"\r\n\r\n" + raw)
                fields = {}
                for part in msg.iter_parts():
                    content = part.get_payload(decode=True) or b""
                    if part.get_filename():
                        uploads.append(self.save_upload(part.get_filename(), content))
                    else:
                        fields[part.get_param("name", header="content-disposition")] = content.decode("utf-8", "replace")
                entry["body"] = fields
            elif raw and "json" not in ctype and not ctype.startswith("text/") and "form-urlencoded" not in ctype:
                uploads.append(self.save_upload(query.get("name") or os.path.basename(path) or "file.bin", raw))
            elif raw:
                text = raw.decode("utf-8", "replace")
                try:
                    entry["body"] = json.loads(text)
                except ValueError:
                    entry["body"] = dict(urllib.parse.parse_qsl(text)) if "form-urlencoded" in ctype else text
            entry["files"] = uploads
            STATE["log"].append(entry)
            if method in ("GET", "HEAD") and path in STATE["files"]:
                with open(STATE["files"][path], "rb") as fh:
                    return self.send(200, fh.read(), "application/octet-stream")
            key, params = match("GET" if method == "HEAD" else method, path, query)
            if key:
                status, body = answer_of(key, params)
                if method in ("POST", "PUT", "PATCH") and entry["body"] is not None:
                    STATE["kept"][path] = entry["body"]
                return self.send(status, body)
            if uploads:
                return self.send(200, [{"md5": u["md5"], "url": u["url"]} for u in uploads])
            m = re.fullmatch(r"/api/v1/books/([^/]+)/packageVersions/([^/]+)", path)
            if m and urllib.parse.unquote(m.group(1)) in STATE["books"]:
                return self.send(200, (package_versions(urllib.parse.unquote(m.group(1)), m.group(2))))
            m = re.fullmatch(r"/books/([^/]+)/package\.zip", path)
            if m and urllib.parse.unquote(m.group(1)) in STATE["books"]:
                return self.send(200, book_zip(urllib.parse.unquote(m.group(1))), "application/zip")
            if method in ("GET", "HEAD"):
                if path in STATE["kept"]:
                    return self.send(200, STATE["kept"][path])
                if path in STATE["media"] or path.startswith("/media/"):
                    made = media(path, STATE["media"].get(path))
                    if made:
                        return self.send(200, made[0], made[1])
                return self.send(404, not_found(method, path))
            if entry["body"] is not None:
                STATE["kept"][path] = entry["body"]
            return self.send(200, b"")

    do_GET = do_HEAD = do_POST = do_PUT = do_PATCH = do_DELETE = handle_any


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=0)
    parser.add_argument("--data", help="folder of *.json data files, or one file")
    parser.add_argument("--uploads", help="folder for uploaded files (default: a temporary folder)")
    args = parser.parse_args()
    if args.data:
        load(args.data)
    UPLOAD_DIR[0] = args.uploads or tempfile.mkdtemp(prefix="standin-uploads-")
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    BASE[0] = "http://127.0.0.1:%d" % server.server_address[1]
    print("PORT %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
