#!/usr/bin/env python3
"""Build step for Android resources without the Android Gradle plugin (run by pom.xml).

1. Unpacks every AAR that maven-dependency-plugin copied to target/aars: its classes.jar and
   libs/*.jar into target/classes (so kotlinc, javac and surefire see them), its res/ and manifest
   into target/aar/<name>/.
2. Edits the unpacked library res/ (written for aapt2) so that Debian's aapt v1 reads it.
3. Runs aapt over src/main/res and the libraries' res, writing target/app.ap_ (Robolectric's
   binary resources) and the libraries' R classes into target/gen.
4. Checks aapt's ids against the committed brimerex/salaat/R.java, which stays the app's R class.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
TARGET = "target"
APP_PACKAGE = "brimerex.salaat"
SKIP_PACKAGES = {"com.google.android.gms.maps"}  # committed R; nothing reads MapView attributes
MAX_API = 29


def unpack(aar, out):
    classes = os.path.join(TARGET, "classes")
    if os.path.exists(os.path.join(out, ".done")):
        return
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name in ("AndroidManifest.xml", "R.txt") or name.startswith("res/"):
                z.extract(name, out)
            elif name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                jar = z.extract(name, out)
                with zipfile.ZipFile(jar) as j:
                    for entry in j.namelist():
                        if not re.match(r"META-INF/.*\.(SF|RSA|DSA)$", entry):
                            j.extract(entry, classes)
    open(os.path.join(out, ".done"), "w").close()


def framework_attrs():
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+):", dump))


def edit_res(res, known_attrs):
    """The edits aapt v1 needs on library res/ written for aapt2."""
    for folder in list(os.listdir(res)):
        m = re.search(r"-v(\d+)(-|$)", folder)
        if m and int(m.group(1)) > MAX_API:
            shutil.rmtree(os.path.join(res, folder))
    files = glob.glob(os.path.join(res, "*", "*.xml"))
    macros = {}
    for f in files:
        if os.path.basename(os.path.dirname(f)).startswith("values"):
            for name, body in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
                macros[name] = body.strip()
    extra_attrs = {}
    for f in files:
        text = open(f, encoding="utf-8").read()
        new = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
        if os.path.basename(os.path.dirname(f)).startswith("values"):
            new = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", new)
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', new)

            def styleable(m):
                seen, out = set(), []
                for attr in re.finditer(r'<attr\b[^>]*?(/>|>.*?</attr>)', m.group(2), re.S):
                    whole = attr.group(0)
                    name = re.search(r'name="([^"]+)"', whole).group(1)
                    if name in seen:
                        continue
                    seen.add(name)
                    if name.startswith("android:"):
                        whole = re.sub(r'\s+format="[^"]*"', "", whole)
                        if name[8:] not in known_attrs:
                            extra_attrs["android_" + name[8:]] = True
                            whole = whole.replace(name, "android_" + name[8:])
                    out.append(whole)
                return m.group(1) + "\n".join(out) + "</declare-styleable>"
            new = re.sub(r'(<declare-styleable\b[^>]*?(?<!/)>)(.*?)</declare-styleable>', styleable, new, flags=re.S)
        else:
            new = re.sub(r'"@id/', '"@+id/', new)
        if new != text:
            open(f, "w", encoding="utf-8").write(new)
    if extra_attrs:
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        with open(os.path.join(res, "values", "android_attrs_aapt1.xml"), "w") as out:
            out.write("<resources>\n" + "".join(f'  <attr name="{a}" format="float"/>\n' for a in extra_attrs) + "</resources>\n")


def r_constants(path):
    out, cls = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+)", line)
        if m:
            cls = m.group(1)
        m = re.search(r"\bint (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m and cls:
            out[(cls, m.group(1))] = int(m.group(2), 0)
    return out


def main():
    known = None
    libraries = []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar"))):
        out = os.path.join(TARGET, "aar", os.path.basename(aar)[:-4])
        fresh = not os.path.exists(os.path.join(out, ".done"))
        unpack(aar, out)
        res = os.path.join(out, "res")
        if fresh and os.path.isdir(res):
            known = known or framework_attrs()
            edit_res(res, known)
        package = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1)
        r_txt = os.path.join(out, "R.txt")
        # an R class for every library that has resources or refers to some (R.txt)
        has_res = os.path.isdir(res) or (os.path.exists(r_txt) and os.path.getsize(r_txt) > 0)
        libraries.append((package, res if os.path.isdir(res) else None, has_res))
    gen = os.path.join(TARGET, "gen")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages = sorted({p for p, _, has in libraries if has and p not in SKIP_PACKAGES and p != APP_PACKAGE})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-S", "src/main/res"]
    for _, res, _ in libraries:
        if res:
            cmd += ["-S", res]
    if os.path.isdir("src/main/assets"):
        cmd += ["-A", "src/main/assets"]
    cmd += ["-J", gen, "-F", os.path.join(TARGET, "app.ap_"), "--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)
    app_r = os.path.join(gen, *APP_PACKAGE.split("."), "R.java")
    ours = r_constants(app_r)
    wrong = [f"R.{c}.{n}: committed {hex(v)}, aapt {hex(ours[(c, n)])}"
             for (c, n), v in r_constants(os.path.join("src/main/java", *APP_PACKAGE.split("."), "R.java")).items()
             if c != "anim" and (c, n) in ours and ours[(c, n)] != v]
    os.remove(app_r)
    if wrong:
        sys.exit("resource ids differ from the committed R.java (pin them in res/values/public.xml):\n" + "\n".join(wrong))


if __name__ == "__main__":
    main()
