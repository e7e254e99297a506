/*
 * Prepares the Android resources and library classes that a plain Maven build needs to compile the
 * app and run it under Robolectric. main reads the AAR lists Maven wrote and unpacks each AAR
 * once, guarded by a stamp file, into the class folders and target/aars. It then runs aapt over
 * the app's and the compile AARs' resources, writes the R classes, and writes the properties file
 * Robolectric reads. Unpacking rewrites AAR resource XML into a form aapt v1 takes, and for uCrop
 * it renames support-library names to androidx in both XML and class files. The static base and
 * target paths are set first in main, and the unpack, aapt and R steps depend on them.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step run by Maven in generate-sources (see pom.xml): puts the classes of the AAR libraries on
 * the class paths, compiles the app's and the AARs' resources with Debian's aapt (v1), writes the R
 * classes, and writes Robolectric's test_config.properties.
 * Usage: java tools/AndroidBuild.java <basedir>
 */
public class AndroidBuild {
    /**
     * aapt links against this package through -I, and frameworkPublicAttrs reads its public
     * attributes from it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.galrotor.video2audio";
    /** Packages the app's own code reads its R from; each gets the full symbol set. */
    static final String[] APP_R_PACKAGES = {APP_PACKAGE, "com.dalravik.audioconverter", "com.github.garsario",
            "com.github.daldeno", "com.github.lorlezo"};
    /** uCrop 2.2.0 is built on the pre-androidx support library. */
    static final String[][] UCROP_TABLE = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
            {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
            {"android/support/v7/app/ActionBar", "androidx/appcompat/app/ActionBar"},
            {"android/support/v7/app/AppCompatActivity", "androidx/appcompat/app/AppCompatActivity"},
            {"android/support/v7/widget/Toolbar", "androidx/appcompat/widget/Toolbar"}};

    /**
     * Both are set at the start of main; unpack, runAapt and writeRClasses resolve every path they
     * use against them.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        List<Path> aars = readList(target.resolve("aar-compile.txt"));
        List<Path> testAars = readList(target.resolve("aar-test.txt"));
        // An AAR that is on both lists is dropped from the test list, so it is unpacked once, into
        // classes.
        testAars.removeAll(aars);
        Path stamp = target.resolve("aars/.stamp");
        // The stamp is written only after every AAR has been unpacked, so a run that stops midway
        // unpacks them all again next time; deleting target/aars/.stamp forces a fresh unpack.
        if (!Files.exists(stamp)) {
            // Read once and shared by the resource rewrite of every AAR.
            Set<String> publicAttrs = frameworkPublicAttrs();
            for (Path aar : aars) unpack(aar, target.resolve("classes"), publicAttrs);
            for (Path aar : testAars) unpack(aar, target.resolve("test-classes"), publicAttrs);
            Files.writeString(stamp, "");
        }
        // Only the compile AARs' resources reach aapt, so test AARs add classes only.
        // writeRClasses reads the R.txt and R.java that runAapt writes, so this order is needed.
        runAapt(aars);
        writeRClasses(aars);
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The merged manifest, the resource package aapt wrote, and the package whose R class
        // Robolectric uses.
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=" + APP_PACKAGE + "\n");
    }

    static List<Path> readList(Path file) throws IOException {
        List<Path> result = new ArrayList<>();
        if (!Files.exists(file)) return result;
        // Maven writes the class path as one line. Entries ending in .aar are kept in their order
        // and jars are skipped; a missing file gives an empty list.
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
            if (s.endsWith(".aar")) result.add(Paths.get(s));
        }
        return result;
    }

    static String name(Path aar) {
        // For example, ucrop-2.2.0.aar gives ucrop-2.2.0, which is also the AAR's folder under
        // target/aars.
        return aar.getFileName().toString().replaceAll("\\.aar$", "");
    }

    static Set<String> frameworkPublicAttrs() throws IOException, InterruptedException {
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        Pattern spec = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+): flags=0x(\\w+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                // Keeps an attribute only when its spec flags have bit 0x40000000 set, the public
                // flag of the resource table format. For example, flags=0x40000000 is kept and
                // flags=0x00000000 is not.
                if (m.find() && (Long.parseLong(m.group(2), 16) & 0x40000000L) != 0) attrs.add(m.group(1));
            }
        }
        p.waitFor();
        return attrs;
    }

    /** Extracts classes.jar and libs/*.jar of one AAR into classes, and its res, manifest and R.txt. */
    static void unpack(Path aar, Path classes, Set<String> publicAttrs) throws Exception {
        Path dir = target.resolve("aars").resolve(name(aar));
        // uCrop is recognised by file name alone, and only its AARs get the support-to-androidx
        // rewrite.
        boolean ucrop = name(aar).startsWith("ucrop-");
        Files.createDirectories(classes);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                byte[] data = zip.getInputStream(e).readAllBytes();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    extractJar(data, classes, ucrop);
                } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                    if (n.startsWith("res/")) {
                        String folder = n.split("/")[1];
                        Matcher v = Pattern.compile("-v(\\d+)").matcher(folder);
                        // Folders qualified for an API level above 29 are left out entirely. For
                        // example, values-v31 is skipped and drawable-v29 is kept.
                        if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                        // Resource XML names classes with dots, so the table's slashes become dots
                        // here: android.support.v7.widget.Toolbar becomes
                        // androidx.appcompat.widget.Toolbar.
                        if (ucrop && n.endsWith(".xml")) data = ucropRewrite(new String(data, StandardCharsets.UTF_8), '.')
                                .getBytes(StandardCharsets.UTF_8);
                    }
                    Path out = dir.resolve(n);
                    Files.createDirectories(out.getParent());
                    Files.write(out, data);
                }
            }
        }
        // This runs after every entry is written, because macros are gathered across all of the
        // AAR's XML files before any file is rewritten.
        if (Files.isDirectory(dir.resolve("res"))) rewriteRes(dir.resolve("res"), publicAttrs);
    }

    static String ucropRewrite(String s, char separator) {
        // This is plain substring replacement in table order. The annotation row is a prefix, so
        // every class under android/support/annotation/ is renamed.
        for (String[] r : UCROP_TABLE) s = s.replace(r[0].replace('/', separator), r[1].replace('/', separator));
        return s;
    }

    static void extractJar(byte[] jar, Path classes, boolean ucrop) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Only class and resource entries are copied; the jar manifest, module
                // descriptors, version-specific copies and signature files are skipped.
                // Files.write replaces an existing file, so a later jar's entry with the same path
                // wins.
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                        || n.startsWith("META-INF/versions/") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                byte[] data = in.readAllBytes();
                if (ucrop && n.endsWith(".class")) data = rewriteClass(data);
                Path out = classes.resolve(n);
                Files.createDirectories(out.getParent());
                Files.write(out, data);
            }
        }
    }

    /** Rewrites the CONSTANT_Utf8 entries of a class file with the uCrop table. */
    static byte[] rewriteClass(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Copies the magic number and then the minor and major version, unchanged.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // The pool count is one more than the number of entries, and index 0 is unused, so the
        // loop starts at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            int size;
            switch (tag) {
                case 1:
                    byte[] s = new byte[in.readUnsignedShort()];
                    in.readFully(s);
                    // Latin-1 maps each byte to one char and back, so the modified-UTF-8 bytes
                    // round-trip unchanged except for replaced names. The length is written anew
                    // because androidx names differ in length; a descriptor such as
                    // Landroid/support/v7/widget/Toolbar; is rewritten too.
                    byte[] r = ucropRewrite(new String(s, StandardCharsets.ISO_8859_1), '/').getBytes(StandardCharsets.ISO_8859_1);
                    out.writeShort(r.length);
                    out.write(r);
                    continue;
                // Long and Double entries take 8 bytes and two pool slots, so i skips the next
                // index.
                case 5: case 6: size = 8; i++; break;
                // Class, String, MethodType, Module and Package hold a 2-byte index, and
                // MethodHandle holds a 1-byte kind plus a 2-byte index. Integer, Float, the three
                // ref kinds, NameAndType, Dynamic and InvokeDynamic take 4 bytes each.
                case 7: case 8: case 16: case 19: case 20: size = 2; break;
                case 15: size = 3; break;
                default: size = 4;
            }
            byte[] b = new byte[size];
            in.readFully(b);
            out.write(b);
        }
        // After the pool, the class refers to names only by pool index, so the rest is copied as
        // is.
        in.transferTo(out);
        return bytes.toByteArray();
    }

    // ---- aapt v1 rewrites of AAR resources ----

    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    static final Pattern ATTR = Pattern.compile("<attr\\b[^>]*?name=\"([\\w:]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);

    static void rewriteRes(Path res, Set<String> publicAttrs) throws Exception {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            // Files are sorted, so when a macro is defined in two files the value from the later
            // path wins in the map.
            files = s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
        Map<String, String> macros = new HashMap<>();
        for (Path f : files) {
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        Set<String> unknown = new TreeSet<>();
        for (Path f : files) {
            String s = Files.readString(f);
            // A folder such as values or values-v21 takes this branch; layout, drawable and other
            // folders take the other.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                // Macro definitions were gathered above, so they are removed here and their uses
                // are inlined below.
                s = MACRO.matcher(s).replaceAll("");
                // For example, <id name="x"/> becomes <item type="id" name="x"/>.
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>");
                // Only a dimen whose value ends in %, such as 50%, becomes a generic item.
                s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
                s = replace(STYLEABLE, s, m -> m.group(1) + styleable(m.group(2)) + m.group(3));
            } else {
                // A reference such as "@id/title" becomes "@+id/title", which declares the id if
                // no other file does.
                s = s.replace("\"@id/", "\"@+id/");
            }
            s = inlineMacros(s, macros);
            // The lookbehind leaves @android: and ?android: references alone, and names starting
            // in uppercase are kept. A lowercase attribute that is not public in the framework is
            // renamed: android:foo becomes app:android_foo in layouts and android_foo in values
            // files.
            s = replace(Pattern.compile("(?<![@?\\w])android:(\\w+)"), s, m -> {
                if (publicAttrs.contains(m.group(1)) || !Character.isLowerCase(m.group(1).charAt(0))) return m.group();
                unknown.add(m.group(1));
                return (values ? "" : "app:") + "android_" + m.group(1);
            });
            // The app namespace is inserted before the first xmlns:android declaration; a file
            // without one gets no app declaration.
            if (!values && s.contains("app:android_") && !s.contains("xmlns:app=")) {
                s = s.replaceFirst("xmlns:android=", "xmlns:app=\"http://schemas.android.com/apk/res-auto\" xmlns:android=");
            }
            Files.writeString(f, s);
            // The rewritten text is saved first, because splitAaptAttrs parses the file from disk.
            if (s.contains("<aapt:attr")) splitAaptAttrs(f);
        }
        // Non-public framework attributes become app attributes of the same name, declared once here.
        if (!unknown.isEmpty()) {
            Files.createDirectories(res.resolve("values"));
            // Each renamed attribute is declared once, with every listed format, so any kind of
            // value given to it is accepted.
            Files.writeString(res.resolve("values/android_attrs.xml"), "<resources>\n" + unknown.stream()
                    .map(a -> "<attr name=\"android_" + a + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>")
                    .collect(Collectors.joining("\n")) + "\n</resources>\n");
        }
    }

    /**
     * Within one declare-styleable, a repeated attr name keeps only its first occurrence. An
     * android: attr is cut down to a bare reference, so <attr name="android:text"
     * format="string"/> becomes <attr name="android:text"/>. A non-public one is later renamed to
     * android_foo, which android_attrs.xml declares.
     */
    static String styleable(String body) {
        Set<String> seen = new HashSet<>();
        return replace(ATTR, body, m -> {
            if (!seen.add(m.group(1))) return "";
            return m.group(1).startsWith("android:") ? "<attr name=\"" + m.group(1) + "\"/>" : m.group();
        });
    }

    static String inlineMacros(String s, Map<String, String> macros) {
        // Ten passes resolve macros that refer to other macros. An unknown macro stays as written,
        // so without the bound the loop would never end.
        for (int i = 0; i < 10 && s.contains("@macro/"); i++) {
            s = replace(Pattern.compile("@macro/(\\w+)"), s, m -> macros.getOrDefault(m.group(1), m.group()));
        }
        return s;
    }

    interface Rep { String apply(Matcher m); }

    /**
     * quoteReplacement keeps $ and \ in the produced text literal instead of reading them as group
     * references.
     */
    static String replace(Pattern p, String s, Rep rep) {
        Matcher m = p.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(rep.apply(m)));
        m.appendTail(sb);
        return sb.toString();
    }

    /** Moves each inline {@code <aapt:attr>} child into its own file beside it and references it. */
    static void splitAaptAttrs(Path file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(file.toFile());
        String aapt = "http://schemas.android.com/aapt";
        // The type comes from the folder name: drawable-v24 gives drawable, so the reference
        // becomes @drawable/<name>.
        String type = file.getParent().getFileName().toString().split("-")[0];
        String baseName = file.getFileName().toString().replace(".xml", "");
        int n = 0;
        NodeList list;
        // Each pass moves the last aapt:attr in document order, which never contains another one,
        // so nested ones move out first; the loop ends when none are left.
        while ((list = doc.getElementsByTagNameNS(aapt, "attr")).getLength() > 0) {
            Element attr = (Element) list.item(list.getLength() - 1);
            Element child = null;
            for (Node c = attr.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (c instanceof Element) { child = (Element) c; break; }
            }
            // For example, ic_star.xml gives ic_star__aapt_0.xml, then ic_star__aapt_1.xml.
            String name = baseName + "__aapt_" + (n++);
            Document part = f.newDocumentBuilder().newDocument();
            Element root = (Element) part.importNode(child, true);
            part.appendChild(root);
            // The new file gets the root's namespace declarations, except aapt's, so its prefixes
            // still resolve.
            NamedNodeMap rootAttrs = doc.getDocumentElement().getAttributes();
            for (int i = 0; i < rootAttrs.getLength(); i++) {
                Attr a = (Attr) rootAttrs.item(i);
                if (a.getName().startsWith("xmlns:") && !a.getName().equals("xmlns:aapt")) {
                    root.setAttributeNS("http://www.w3.org/2000/xmlns/", a.getName(), a.getValue());
                }
            }
            write(part, file.resolveSibling(name + ".xml"));
            String attrName = attr.getAttribute("name");
            ((Element) attr.getParentNode()).setAttributeNS(attrName.startsWith("android:")
                    ? "http://schemas.android.com/apk/res/android" : "http://schemas.android.com/apk/res-auto",
                    attrName, "@" + type + "/" + name);
            attr.getParentNode().removeChild(attr);
        }
        write(doc, file);
    }

    static void write(Document doc, Path file) throws Exception {
        // An identity transform writes the DOM back as XML.
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.transform(new DOMSource(doc), new StreamResult(file.toFile()));
    }

    // ---- aapt and R ----

    static void runAapt(List<Path> aars) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m with -J writes R.java under gen, and --output-text-symbols writes target/R.txt for
        // writeRClasses. aapt takes the first match left to right among -S folders, so the app's
        // res wins over AARs, and earlier AARs win over later ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", target.toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path aar : aars) {
            Path res = target.resolve("aars").resolve(name(aar)).resolve("res");
            if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(res.toString()); }
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failing aapt stops the build here, before writeRClasses reads its output.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static void writeRClasses(List<Path> aars) throws IOException {
        Path gen = target.resolve("generated-sources/r");
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            // A line such as "int string ok 0x7f0e0001" splits into type, class, name and value.
            // The limit of 4 keeps a styleable value such as "{ 0x7f04001a, 0x7f04001b }" in one
            // piece; the key is "string ok".
            String[] p = line.split(" ", 4);
            values.put(p[1] + " " + p[2], p[3]);
        }
        String appR = Files.readString(gen.resolve(APP_PACKAGE.replace('.', '/') + "/R.java"));
        // Each listed package gets a copy of the app's R.java with only its package line changed.
        for (String pkg : APP_R_PACKAGES) writeFile(gen, pkg, appR.replace("package " + APP_PACKAGE + ";", "package " + pkg + ";"));
        Map<String, Set<String>> symbols = new TreeMap<>();
        for (Path aar : aars) {
            Path dir = target.resolve("aars").resolve(name(aar));
            if (!Files.exists(dir.resolve("R.txt")) || !Files.exists(dir.resolve("AndroidManifest.xml"))) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            // AARs lacking R.txt or a manifest are skipped, and so are those whose package already
            // gets the app's full R above.
            if (!m.find() || Arrays.asList(APP_R_PACKAGES).contains(m.group(1))) continue;
            // Symbols are merged per package, since several AARs may share one package.
            Set<String> set = symbols.computeIfAbsent(m.group(1), k -> new TreeSet<>());
            for (String line : Files.readAllLines(dir.resolve("R.txt"))) {
                String[] p = line.split(" ", 4);
                if (p.length == 4) set.add(p[0] + " " + p[1] + " " + p[2]);
            }
        }
        for (Map.Entry<String, Set<String>> e : symbols.entrySet()) {
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (String sym : e.getValue()) {
                String[] p = sym.split(" ");
                // Values come from the app's R.txt, so a library's R.string.ok equals the app's. A
                // symbol aapt did not keep gets 0, or { } for an int[].
                String value = values.getOrDefault(p[1] + " " + p[2], p[0].equals("int[]") ? "{ }" : "0");
                // Symbols are grouped into one nested class per resource type, such as string or
                // styleable.
                classes.computeIfAbsent(p[1], k -> new StringBuilder()).append("    public static final ").append(p[0])
                        .append(' ').append(p[2]).append(" = ").append(value).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> c : classes.entrySet()) {
                src.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
            }
            writeFile(gen, e.getKey(), src.append("}\n").toString());
        }
    }

    static void writeFile(Path gen, String pkg, String src) throws IOException {
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, src);
    }
}
