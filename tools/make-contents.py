#!/usr/bin/env python3
"""Builds the default contents zips that ContentsManager installs on first start, one per service
nation, as raw resources: OUT_DIR/<zip base name>.zip (e.g. qshop4pad_and_sg.zip).

Sources (SOURCE_DIR, src/main/contents):
  common/                 files every nation ships
  <zip base name>/        one nation; its files replace the common file of the same path
  */nation.json           the ${NAME} values put into that nation's text (common's are defaults)
Each first-level folder of a set is one content: its files go, as they are named, into
<folder>.zip. The outer zip holds contents_version.json and those content zips. A local icon that a
content names ("IconImage": "top_1.png") gets a placeholder image stored as "top_1.png.dat", the
name the app's image loaders read.

The version file of the app's own nation (BuildConfig.FLAVOR, sg) also goes to ASSETS_DIR: ContentsManager
reads the bundled contents list from the assets until the default zip is installed.

Usage: tools/make-contents.py [SOURCE_DIR [OUT_DIR [ASSETS_DIR]]]
  defaults: src/main/contents, target/generated-res/raw and target/generated-assets (relative to the
  repository root)
The zips are reproducible: fixed timestamps and modes, sorted entries, compact ASCII JSON.
"""
import io
import json
import os
import re
import struct
import sys
import zipfile
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
VERSION_FILE = "contents_version.json"
VARS_FILE = "nation.json"
APP_NATION = "qshop4pad_and_sg"
ICON = re.compile(r"^[\w.-]+\.(png|jpg|gif)$")


def read_tree(folder):
    """Relative path -> bytes of every file under folder."""
    files = {}
    for base, _, names in os.walk(folder):
        for name in names:
            path = os.path.join(base, name)
            with open(path, "rb") as f:
                files[os.path.relpath(path, folder).replace(os.sep, "/")] = f.read()
    return files


def render(path, text, values):
    """The JSON text with its ${NAME}s filled in, re-written compact and ASCII-only."""
    def value(match):
        if match.group(1) not in values:
            sys.exit("%s: no value for ${%s}" % (path, match.group(1)))
        return values[match.group(1)]
    try:
        data = json.loads(re.sub(r"\$\{(\w+)\}", value, text.decode("utf-8")))
    except ValueError as e:
        sys.exit("%s: %s" % (path, e))
    return data, json.dumps(data, ensure_ascii=True, separators=(",", ":")).encode("ascii")


def icon_names(data):
    if isinstance(data, dict):
        data = list(data.values())
    if isinstance(data, list):
        return {name for item in data for name in icon_names(item)}
    return {data} if isinstance(data, str) and ICON.match(data) else set()


def placeholder_png(name, size=48):
    """A square of one colour, picked from the name so that different icons look different."""
    crc = zlib.crc32(name.encode("utf-8"))
    rgb = bytes(64 + (crc >> shift & 0x7f) for shift in (16, 8, 0))
    rows = (b"\x00" + rgb * size) * size

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def zip_bytes(entries):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        for name in sorted(entries):
            info = zipfile.ZipInfo(name, (1980, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            info.create_system = 3
            info.external_attr = 0o644 << 16
            z.writestr(info, entries[name])
    return buf.getvalue()


def build(source, nation):
    common, own = read_tree(os.path.join(source, "common")), read_tree(os.path.join(source, nation))
    values = {"ZIP": nation}
    values.update(json.loads(common.pop(VARS_FILE, b"{}")))
    values.update(json.loads(own.pop(VARS_FILE, b"{}")))
    files = dict(common, **own)

    contents = {}
    for path in sorted(files):
        if "/" not in path:
            continue
        folder, name = path.split("/", 1)
        data, text = render(nation + ":" + path, files[path], values)
        entries = contents.setdefault(folder, {})
        entries[name] = text
        for icon in icon_names(data):
            entries.setdefault(icon + ".dat", placeholder_png(icon))

    versions, version_text = render(nation + ":" + VERSION_FILE, files[VERSION_FILE], values)
    listed = {v["contents_name"]: v["contents_file_name"] for v in versions}
    if set(listed) != set(contents) or any(listed[c] != c + ".zip" for c in contents):
        sys.exit("%s: %s does not list exactly the contents %s" % (nation, VERSION_FILE, sorted(contents)))

    outer = {VERSION_FILE: version_text}
    for folder, entries in contents.items():
        outer[folder + ".zip"] = zip_bytes(entries)
    return zip_bytes(outer), version_text


def main():
    source = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "src", "main", "contents")
    out = sys.argv[2] if len(sys.argv) > 2 else os.path.join(ROOT, "target", "generated-res", "raw")
    assets = sys.argv[3] if len(sys.argv) > 3 else os.path.join(ROOT, "target", "generated-assets")
    os.makedirs(out, exist_ok=True)
    os.makedirs(assets, exist_ok=True)
    for nation in sorted(os.listdir(source)):
        if nation == "common" or not os.path.isdir(os.path.join(source, nation)):
            continue
        data, version_text = build(source, nation)
        with open(os.path.join(out, nation + ".zip"), "wb") as f:
            f.write(data)
        if nation == APP_NATION:
            with open(os.path.join(assets, VERSION_FILE), "wb") as f:
                f.write(version_text)
        print("%s.zip %d bytes" % (os.path.join(out, nation), len(data)))


if __name__ == "__main__":
    main()
