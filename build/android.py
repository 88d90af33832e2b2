#!/usr/bin/env python3
"""The Android part of the Maven build (generate-sources): what Android's own build would do.

- unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}: classes into
  target/classes (test-only AARs into target/test-classes), resources kept for aapt;
- rewrites the few AAR resource forms that Debian's aapt (v1) can't read;
- declares every @+id of the app's layouts (aapt v1 has no forward @id);
- copies a res file whose name has capitals (names the code uses) under a valid file name, and points the name at it;
- runs aapt: R for the app package and the other R packages the code imports, and the resource APK;
- generates a view-binding class for each layout whose root names one with tools:binding;
- writes Robolectric's test_config.properties.
Usage: android.py <target dir> [excluded list]
"""
import os, re, shutil, subprocess, sys, zipfile, zlib
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1])
RES = os.path.join(ROOT, "src/main/res")
ASSETS = os.path.join(ROOT, "src/main/assets")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_PACKAGE = "neo.android.ctscroge.tjb"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
GEN = os.path.join(TARGET, "generated-sources/android")
ANDROID_NS = "http://schemas.android.com/apk/res/android"
TOOLS_NS = "http://schemas.android.com/tools"


def read_lines(name):
    path = os.path.join(ROOT, "build", name)
    with open(path) as f:
        return [l.strip() for l in f if l.strip() and not l.startswith("#")]


def unpack_aars():
    main_dir, test_dir = os.path.join(TARGET, "aar/main"), os.path.join(TARGET, "aar/test")
    main = set(os.listdir(main_dir)) if os.path.isdir(main_dir) else set()
    test = (set(os.listdir(test_dir)) if os.path.isdir(test_dir) else set()) - main
    unpacked = []
    for names, src, classes in ((main, main_dir, "classes"), (test, test_dir, "test-classes")):
        for name in sorted(names):
            out = os.path.join(TARGET, "aar/unpacked", name[:-4])
            if not os.path.isdir(out):
                with zipfile.ZipFile(os.path.join(src, name)) as z:
                    z.extractall(out)
            jars = [os.path.join(out, "classes.jar")]
            libs = os.path.join(out, "libs")
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
            for jar in jars:
                if os.path.isfile(jar):
                    with zipfile.ZipFile(jar) as z:
                        for member in z.namelist():
                            # classes, and the Kotlin module files that make top-level functions visible
                            if member.endswith(".class") or member.endswith(".kotlin_module"):
                                z.extract(member, os.path.join(TARGET, classes))
            if classes == "classes":
                unpacked.append(out)
    return unpacked


def aar_xml_files(aar):
    res = os.path.join(aar, "res")
    if not os.path.isdir(res):
        return
    for folder in os.listdir(res):
        for f in os.listdir(os.path.join(res, folder)):
            if f.endswith(".xml"):
                yield os.path.join(res, folder, f)


MACRO = re.compile(r"\s*<macro name=\"([^\"]+)\">([^<]*)</macro>")


def fix_aar_res(aars):
    """aapt v1 can't read some forms that newer AARs use: rewrite them in place
    (macros are put in where they are used, as aapt2 does)."""
    macros = {}
    for aar in aars:
        res = os.path.join(aar, "res")
        for folder in os.listdir(res) if os.path.isdir(res) else []:
            # the framework here is API 29: folders for newer APIs name attributes it lacks
            v = re.search(r"-v(\d+)", folder)
            if v and int(v.group(1)) > 29:
                shutil.rmtree(os.path.join(res, folder))
        for path in aar_xml_files(aar):
            with open(path, encoding="utf-8") as fh:
                macros.update(MACRO.findall(fh.read()))

    def expand(m):
        value = macros[m.group(1)]
        return MACRO_REF.sub(expand, value)
    MACRO_REF = re.compile(r"@macro/([A-Za-z0-9_.]+)")
    for aar in aars:
        for path in aar_xml_files(aar):
            with open(path, encoding="utf-8") as fh:
                text = fh.read()
            new = MACRO.sub("", text)
            new = MACRO_REF.sub(expand, new)
            new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
            new = re.sub(r"<id name=(\"[^\"]+\")\s*/>", r'<item type="id" name=\1/>', new)
            new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", new)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
            new = new.replace('<attr name="android:lStar"/>', '<attr name="lStar"/>')
            new = new.replace("android:lStar=", "app:lStar=")
            if "app:lStar=" in new and "xmlns:app=" not in new:
                new = new.replace("xmlns:android=", 'xmlns:app="http://schemas.android.com/apk/res-auto" xmlns:android=', 1)
            if new != text:
                with open(path, "w", encoding="utf-8") as fh:
                    fh.write(new)


def aar_package(aar):
    path = os.path.join(aar, "AndroidManifest.xml")
    if not os.path.isfile(path):
        return None
    return ET.parse(path).getroot().get("package")


def layouts():
    for folder in sorted(os.listdir(RES)) if os.path.isdir(RES) else []:
        if folder.startswith("layout"):
            for f in sorted(os.listdir(os.path.join(RES, folder))):
                if f.endswith(".xml"):
                    yield os.path.join(RES, folder, f)


def write_ids(out_res, aars):
    ids = set()
    paths = list(layouts())
    for aar in aars:
        paths += [p for p in aar_xml_files(aar) if "/layout" in p]
    for path in paths:
        with open(path, encoding="utf-8") as fh:
            ids.update(re.findall(r"@\+?id/([A-Za-z0-9_]+)", fh.read()))
    os.makedirs(os.path.join(out_res, "values"), exist_ok=True)
    with open(os.path.join(out_res, "values/ids.xml"), "w") as fh:
        fh.write("<resources>\n")
        for i in sorted(ids):
            fh.write('  <item type="id" name="%s"/>\n' % i)
        fh.write("</resources>\n")


def copy_app_res():
    """The app's res, where a file whose resource name is no valid file name (the code's names have capitals)
    is copied under a lower-case name and the name the code uses points at it, as aapt needs."""
    out = os.path.join(TARGET, "res-app")
    if os.path.isdir(out):
        shutil.rmtree(out)
    aliases = []
    for folder in sorted(os.listdir(RES)) if os.path.isdir(RES) else []:
        os.makedirs(os.path.join(out, folder))
        for f in sorted(os.listdir(os.path.join(RES, folder))):
            name, ext = f.split(".", 1) if "." in f else (f, "")
            dest = f
            if not re.fullmatch(r"[a-z0-9_]+", name) and not folder.startswith("values"):
                rtype = folder.split("-", 1)[0]
                dest = "res_%s_%s.%s" % (name.lower(), format(zlib.crc32(name.encode()), "x"), ext)
                aliases.append((rtype, name, dest.split(".", 1)[0]))
            shutil.copy(os.path.join(RES, folder, f), os.path.join(out, folder, dest))
    os.makedirs(os.path.join(out, "values"), exist_ok=True)
    with open(os.path.join(out, "values", "generated_aliases.xml"), "w") as fh:
        fh.write("<resources>\n")
        for rtype, name, dest in sorted(set(aliases)):
            fh.write('  <item type="%s" name="%s">@%s/%s</item>\n' % (rtype, name, rtype, dest))
        fh.write("</resources>\n")
    return out


def run_aapt(aars, aar_res, packages):
    r_dir = os.path.join(GEN)
    os.makedirs(r_dir, exist_ok=True)
    gen_res = os.path.join(TARGET, "res-gen")
    write_ids(gen_res, aars)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-S", copy_app_res(), "-S", gen_res]
    for r in aar_res:
        cmd += ["-S", r]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    cmd += ["-I", FRAMEWORK, "-J", r_dir, "--custom-package", APP_PACKAGE,
            "--extra-packages", ":".join(packages), "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(cmd, check=True)
    # androidx.core reads the lStar attribute under the framework's name, which the API 29 framework here lacks
    for root, _, files in os.walk(r_dir):
        if "R.java" in files:
            path = os.path.join(root, "R.java")
            with open(path) as fh:
                text = fh.read()
            text = re.sub(r"(public static (?:final )?int ColorStateListItem_)lStar(\s*=\s*\d+;)",
                          r"\1lStar\2\n        \1android_lStar\2", text)
            with open(path, "w") as fh:
                fh.write(text)


# ---- view bindings -------------------------------------------------------------------------
WIDGETS = {"View": "android.view", "ViewStub": "android.view", "SurfaceView": "android.view",
           "TextureView": "android.view", "WebView": "android.webkit"}


def view_class(tag):
    if "." in tag:
        return tag
    return "%s.%s" % (WIDGETS.get(tag, "android.widget"), tag)


def camel(name):
    parts = [p for p in re.split(r"_+", name) if p]
    s = parts[0] + "".join(p[:1].upper() + p[1:] for p in parts[1:])
    return s[:1].lower() + s[1:]


def binding_of(path):
    root = ET.parse(path).getroot()
    cls = root.get("{%s}binding" % TOOLS_NS)
    if not cls:
        return None
    views = []
    for el in root.iter():
        vid = el.get("{%s}id" % ANDROID_NS)
        if el is root or not vid or not vid.startswith("@+id/"):
            continue
        tag = el.tag
        if tag == "include":
            continue
        views.append((camel(vid[5:]), view_class(tag), vid[5:]))
    layout = os.path.splitext(os.path.basename(path))[0]
    return cls, view_class(root.tag), views, layout


def binding_body(simple, root_type, views, layout, nested):
    static = "static " if nested else ""
    ind = "  " if nested else ""
    # the root's field is rootView, unless a child view has that name
    root_field = "rootLayout" if any(f == "rootView" for f, _, _ in views) else "rootView"
    out = []
    w = out.append
    w("%spublic %sfinal class %s implements ViewBinding {" % (ind, static, simple))
    w("%s  @NonNull public final %s %s;" % (ind, root_type, root_field))
    for field, vtype, _ in views:
        w("%s  @NonNull public final %s %s;" % (ind, vtype, field))
    params = ", ".join(["%s _root" % root_type] + ["%s %s" % (t, f) for f, t, _ in views])
    w("%s  private %s(%s) {" % (ind, simple, params))
    w("%s    this.%s = _root;" % (ind, root_field))
    for field, _, _ in views:
        w("%s    this.%s = %s;" % (ind, field, field))
    w("%s  }" % ind)
    w("%s  @Override @NonNull public %s getRoot() { return %s; }" % (ind, root_type, root_field))
    w("%s  @NonNull public static %s inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }" % (ind, simple))
    w("%s  @NonNull public static %s inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {" % (ind, simple))
    w("%s    View root = inflater.inflate(R.layout.%s, parent, false);" % (ind, layout))
    w("%s    if (attachToParent) parent.addView(root);" % ind)
    w("%s    return bind(root);" % ind)
    w("%s  }" % ind)
    w("%s  @NonNull public static %s bind(@NonNull View _view) {" % (ind, simple))
    args = ["(%s) _view" % root_type]
    for field, vtype, vid in views:
        w("%s    %s %s = ViewBindings.findChildViewById(_view, R.id.%s);" % (ind, vtype, field, vid))
        w('%s    if (%s == null) throw new NullPointerException("Missing required view with ID: " + _view.getResources().getResourceName(R.id.%s));' % (ind, field, vid))
        args.append(field)
    w("%s    return new %s(%s);" % (ind, simple, ", ".join(args)))
    w("%s  }" % ind)
    w("%s}" % ind)
    return "\n".join(out)


def available_classes(excluded_list):
    """the project's own classes that this build compiles (src/main/java less the excluded files, and stubs/)"""
    excluded = set()
    if excluded_list and os.path.isfile(excluded_list):
        with open(excluded_list) as fh:
            excluded = {l.strip() for l in fh if l.strip() and not l.startswith("#")}
    names = set()
    for base in (os.path.join(ROOT, "src/main/java"), os.path.join(ROOT, "stubs")):
        for root, _, files in os.walk(base):
            for f in files:
                rel = os.path.relpath(os.path.join(root, f), base)
                if not f.endswith((".kt", ".java")) or (base.endswith("java") and rel in excluded):
                    continue
                with open(os.path.join(root, f), encoding="utf-8", errors="replace") as fh:
                    text = fh.read()
                pkg = re.search(r"^package\s+([\w.]+)", text, re.M)
                for c in re.findall(r"\b(?:class|object|interface)\s+([A-Z]\w*)", text):
                    names.add((pkg.group(1) + "." if pkg else "") + c)
    return names


def view_available(cls, own):
    if "." not in cls or cls.startswith(("android.", "androidx.", "com.google.android.material.")):
        return True
    if cls in own:
        return True
    return os.path.isfile(os.path.join(TARGET, "classes", cls.replace(".", "/") + ".class"))


def write_bindings(excluded_list):
    groups = {}
    own = available_classes(excluded_list)
    for path in layouts():
        b = binding_of(path)
        if not b:
            continue
        cls, root_type, views, layout = b
        if not all(view_available(t, own) for t in [root_type] + [v[1] for v in views]):
            continue  # a view class it names is left out of this build
        # a binding either stands alone (pkg.Name) or nests in an outer class (pkg.Outer$Name)
        outer, _, simple = cls.rpartition("$") if "$" in cls else ("", "", cls)
        top = outer or cls
        pkg, _, top_simple = top.rpartition(".")
        groups.setdefault((pkg, top_simple), []).append((simple.rpartition(".")[2], root_type, views, layout, bool(outer)))
    header = ("import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n"
              "import androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n"
              "import androidx.viewbinding.ViewBinding;\nimport androidx.viewbinding.ViewBindings;\n"
              "import %s.R;\n\n" % APP_PACKAGE)
    for (pkg, top), items in groups.items():
        folder = os.path.join(GEN, pkg.replace(".", "/"))
        os.makedirs(folder, exist_ok=True)
        text = ("package %s;\n\n" % pkg if pkg else "") + "// Generated by build/android.py from the layouts.\n" + header
        if items[0][4]:
            text += "public final class %s {\n  private %s() {}\n" % (top, top)
            text += "\n".join(binding_body(*i[:4], nested=True) for i in items) + "\n}\n"
        else:
            text += binding_body(*items[0][:4], nested=False) + "\n"
        with open(os.path.join(folder, top + ".java"), "w") as fh:
            fh.write(text)


def write_test_config():
    folder = os.path.join(TARGET, "test-classes/com/android/tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as fh:
        fh.write("android_merged_manifest=%s\n" % MANIFEST)
        fh.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        fh.write("android_custom_package=%s\n" % APP_PACKAGE)


def main():
    aars = unpack_aars()
    aar_res, packages = [], set(read_lines("r-packages.txt"))
    fix_aar_res(aars)
    for aar in aars:
        if os.path.isdir(os.path.join(aar, "res")):
            aar_res.append(os.path.join(aar, "res"))
        pkg = aar_package(aar)
        if pkg:
            packages.add(pkg)
    packages.discard(APP_PACKAGE)
    if os.path.isdir(GEN):
        shutil.rmtree(GEN)
    run_aapt(aars, aar_res, sorted(packages))
    write_bindings(sys.argv[2] if len(sys.argv) > 2 else None)
    write_test_config()


if __name__ == "__main__":
    main()
