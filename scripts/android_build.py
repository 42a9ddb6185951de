#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for (run by exec-maven-plugin in generate-sources).

1. Explodes the AARs that maven-dependency-plugin copied to target/dependency/<scope>/ and unzips their
   classes into target/classes (test scope: target/test-classes).
2. Merges the libraries' <application> children into the app manifest (aapt does not merge manifests).
3. Runs Debian's aapt: R for the app and each library package, and the resources apk with the assets
   (src/main/assets plus the form pages' formio/ files, taken from their npm packages, not committed).
4. Writes Robolectric's test_config.properties.
5. Makes the stand-in server's TLS key (SAN: every host the code names) and trust store, and a hosts file
   that points those hosts at this machine.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import tarfile
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
STOREPASS = sys.argv[1] if len(sys.argv) > 1 else "changeit"
# The loopback address that the stand-in server listens on (-Dstub.ip).
STUB_IP = sys.argv[2] if len(sys.argv) > 2 else "127.0.0.1"
# The six files that the form pages link under file:///android_asset/formio/ (FormActivity:441-446),
# as (npm package, file in it, place in the assets).
NPM_PACKAGES = ["formiojs@4.21.7", "bootstrap@4.6.2", "jquery@3.7.1"]
FORMIO_ASSETS = [
    ("bootstrap-4.6.2.tgz", "dist/css/bootstrap.min.css", "formio/app/bootstrap/css/bootstrap.min.css"),
    ("formiojs-4.21.7.tgz", "dist/formio.full.min.css", "formio/dist/formio.full.min.css"),
    ("jquery-3.7.1.tgz", "dist/jquery.min.js", "formio/app/jquery/jquery.min.js"),
    ("jquery-3.7.1.tgz", "dist/jquery.slim.min.js", "formio/app/jquery/jquery.slim.min.js"),
    ("bootstrap-4.6.2.tgz", "dist/js/bootstrap.bundle.min.js", "formio/app/bootstrap/js/bootstrap.bundle.min.js"),
    ("formiojs-4.21.7.tgz", "dist/formio.full.min.js", "formio/dist/formio.full.min.js"),
]
PLAIN_SHAPE = ('<?xml version="1.0" encoding="utf-8"?>\n'
               '<shape xmlns:android="http://schemas.android.com/apk/res/android">'
               '<solid android:color="#FF757575"/></shape>\n')


def explode_aars():
    libs = []
    for scope_dir in sorted(glob.glob(os.path.join(T, "dependency", "*"))):
        scope = os.path.basename(scope_dir)
        classes = os.path.join(T, "test-classes" if scope == "test" else "classes")
        os.makedirs(classes, exist_ok=True)
        for aar in sorted(glob.glob(os.path.join(scope_dir, "*.aar"))):
            out = os.path.join(T, "aar", os.path.basename(aar)[:-4])
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for name in z.namelist():
                            if not name.startswith("META-INF/") or name.startswith("META-INF/services/"):
                                z.extract(name, classes)
            # aapt v1 can't read aapt:attr inline resources: a plain shape takes their place.
            for name in ("avd_show_password.xml", "avd_hide_password.xml"):
                f = os.path.join(out, "res", "drawable", name)
                if os.path.exists(f):
                    with open(f, "w") as fh:
                        fh.write(PLAIN_SHAPE)
            if scope != "test":
                libs.append(out)
    return libs


def merge_manifest(libs):
    with open(os.path.join(BASE, "src", "main", "AndroidManifest.xml")) as fh:
        app = fh.read()
    extra = []
    for lib in libs:
        path = os.path.join(lib, "AndroidManifest.xml")
        if not os.path.exists(path):
            continue
        with open(path) as fh:
            text = fh.read()
        m = re.search(r"<application[^>]*?(?:/>|>(.*?)</application>)", text, re.S)
        if m and m.group(1) and m.group(1).strip():
            extra.append(m.group(1).replace("${applicationId}", "com.as.delta"))
    merged = app.replace("</application>", "\n".join(extra) + "\n    </application>")
    out = os.path.join(T, "AndroidManifest.xml")
    with open(out, "w") as fh:
        fh.write(merged)
    return out


def package_of(lib):
    with open(os.path.join(lib, "AndroidManifest.xml")) as fh:
        return re.search(r'package="([^"]+)"', fh.read()).group(1)


def formio_assets(assets):
    """npm pack the pinned packages once into target/npm and copy the six files into the assets."""
    npm = os.path.join(T, "npm")
    os.makedirs(npm, exist_ok=True)
    if not all(os.path.exists(os.path.join(npm, tgz)) for tgz, _, _ in FORMIO_ASSETS):
        subprocess.run(["npm", "pack", "--silent"] + NPM_PACKAGES, cwd=npm, check=True, stdout=subprocess.DEVNULL)
    for tgz, member, dest in FORMIO_ASSETS:
        with tarfile.open(os.path.join(npm, tgz)) as tar:
            data = tar.extractfile("package/" + member).read()
        out = os.path.join(assets, dest)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, "wb") as fh:
            fh.write(data)


def run_aapt(libs, manifest):
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    assets = os.path.join(T, "assets")
    os.makedirs(assets, exist_ok=True)
    src_assets = os.path.join(BASE, "src", "main", "assets")
    if os.path.isdir(src_assets):
        shutil.copytree(src_assets, assets, dirs_exist_ok=True)
    formio_assets(assets)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK,
           "-S", os.path.join(BASE, "src", "main", "res")]
    packages = []
    for lib in libs:
        res = os.path.join(lib, "res")
        if os.path.isdir(res):
            cmd += ["-S", res]
        rtxt = os.path.join(lib, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            packages.append(package_of(lib))
    cmd += ["-A", assets, "-J", gen, "-F", os.path.join(T, "resources.ap_")]
    if packages:
        cmd += ["--extra-packages", ":".join(sorted(set(packages)))]
    subprocess.run(cmd, check=True)


def write_test_config(manifest):
    d = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as fh:
        fh.write("android_merged_manifest=%s\n" % manifest)
        fh.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        fh.write("android_custom_package=com.as.delta\n")


def make_server_key():
    hosts = set()
    for root, _, files in os.walk(os.path.join(BASE, "src", "main", "java")):
        for f in files:
            with open(os.path.join(root, f), encoding="utf-8") as fh:
                hosts.update(re.findall(r"https://([a-z0-9.-]+\.example):2021", fh.read()))
    hosts = sorted(hosts)
    with open(os.path.join(T, "hosts"), "w") as fh:
        fh.write("".join("%s %s\n" % (STUB_IP, h) for h in hosts))
    keystore = os.path.join(T, "stub-keystore.p12")
    truststore = os.path.join(T, "stub-truststore.p12")
    cert = os.path.join(T, "stub.cer")
    if os.path.exists(truststore):
        return
    san = ",".join(["dns:" + h for h in hosts])
    subprocess.run(["keytool", "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=stub server", "-ext", "SAN=" + san,
                    "-keystore", keystore, "-storetype", "PKCS12", "-storepass", STOREPASS], check=True)
    subprocess.run(["keytool", "-exportcert", "-alias", "stub", "-keystore", keystore,
                    "-storepass", STOREPASS, "-file", cert], check=True)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stub", "-file", cert,
                    "-keystore", truststore, "-storetype", "PKCS12", "-storepass", STOREPASS], check=True)


if __name__ == "__main__":
    libs = explode_aars()
    manifest = merge_manifest(libs)
    run_aapt(libs, manifest)
    write_test_config(manifest)
    make_server_key()
