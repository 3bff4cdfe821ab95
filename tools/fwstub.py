#!/usr/bin/env python3
"""Writes the resources of a small second framework package: the public names of android-all's
android.R (API 35) that Debian's framework-res.apk (API 29) lacks, at their real ids, so that aapt2
can link library resources that use them (android:attr/lStar, the system_* colours).

usage: fwstub.py <android-all.jar> <framework-res.apk> <out res dir>"""
import os, re, subprocess, sys

jar, framework, out = sys.argv[1:4]
have = set(re.findall(r"spec resource 0x[0-9a-f]{8} android:(\w+/\w+): flags=0x40000000", subprocess.run(
    ["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout))
values = {"attr": None, "color": "#00000000", "dimen": "0dp", "string": "", "integer": "0",
          "bool": "false", "drawable": "#00000000", "id": None, "style": None}
public, defs = [], []
for kind, value in values.items():
    text = subprocess.run(["javap", "-constants", "-cp", jar, "android.R$" + kind],
                          capture_output=True, text=True, check=True).stdout
    for name, num in re.findall(r"public static final int (\w+) = (-?\d+);", text):
        rid = "0x%08x" % (int(num) & 0xffffffff)
        if kind + "/" + name in have:
            continue
        public.append('<public type="%s" name="%s" id="%s"/>' % (kind, name, rid))
        if kind == "attr":
            defs.append('<attr name="%s"/>' % name)
        elif kind == "id":
            defs.append('<item type="id" name="%s"/>' % name)
        elif kind == "style":
            defs.append('<style name="%s"/>' % name)
        else:
            defs.append('<%s name="%s">%s</%s>' % (kind, name, value, kind))
os.makedirs(os.path.join(out, "values"), exist_ok=True)
with open(os.path.join(out, "values", "public.xml"), "w") as f:
    f.write("<resources>\n" + "\n".join(defs + public) + "\n</resources>\n")
