// Build step (JDK only, run by exec-maven-plugin in generate-sources):
// unpacks the AAR dependencies that Maven copied, puts their classes on the class paths
// (jetifying the pre-AndroidX ones, and the pre-AndroidX jars copied to jars/), makes their
// resources readable by Debian's aapt v1, runs aapt for the app (R sources and the resource apk
// Robolectric reads) and writes, for each AAR package, an R holding that AAR's symbols with the
// app's ids.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Prepares Android library dependencies for compiling and testing. main unpacks each AAR from the
 * main and test folders into a work folder and copies its jar classes into the main or test class
 * folder. For main AARs it also rewrites the res folder through fixResources and gathers the R.txt
 * lines under each manifest package. Class bytes are jetified only when needsJetify finds
 * support-library names and no AndroidX ones, through jetifyClass and the JETIFY table. aapt then
 * runs once over the app's and the AARs' resources, and the R.txt it writes feeds writeLibraryR,
 * so the resource fixes must finish first.
 */
public class PrepareAndroid {
    /**
     * Namespace of inline aapt:attr elements, which extractInlineAttrs looks up.
     */
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Pairs of old and new name prefixes, applied in order with replace. Specific entries must
     * stay ahead of general ones: android/support/v7/widget/RecyclerView becomes
     * androidx/recyclerview/widget/RecyclerView before the generic v7 widget prefix can send it to
     * appcompat. android/support/v4/app/FragmentActivity matches the Fragment entry and becomes
     * androidx/fragment/app/FragmentActivity.
     */
    static final String[][] JETIFY = {
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
        {"android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"},
        {"android/support/v7/widget/", "androidx/appcompat/widget/"},
        {"android/support/v4/util/", "androidx/collection/"},
        {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
        {"android/support/v4/", "androidx/core/"},
        {"android/support/annotation/", "androidx/annotation/"},
    };

    public static void main(String[] a) throws Exception {
        // Arguments: folder of copied AARs (with main, test and optional jars subfolders), main
        // class folder, test class folder, folder for generated R sources, aapt's -I include, then
        // colon-separated packages for --extra-packages.
        Path aars = Paths.get(a[0]), classes = Paths.get(a[1]), testClasses = Paths.get(a[2]), rDir = Paths.get(a[3]);
        String framework = a[4], extraPackages = a[5];
        Path target = aars.getParent(), work = target.resolve("aar-work");
        // Earlier unpacked AARs and R sources are removed so nothing stale reaches aapt or the
        // compiler.
        deleteTree(work);
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Set<String> mainNames = names(aars.resolve("main"));
        List<String> all = new ArrayList<>(mainNames);
        // A test AAR with the same file name as a main one is handled only once, as main.
        for (String n : names(aars.resolve("test"))) if (!mainNames.contains(n)) all.add(n);
        List<String> resDirs = new ArrayList<>();
        Map<String, Set<String>> symbolsByPackage = new TreeMap<>();
        for (String name : all) {
            boolean main = mainNames.contains(name);
            Path dir = work.resolve(name.replace(".aar", ""));
            unzip(aars.resolve(main ? "main" : "test").resolve(name), dir);
            Path out = main ? classes : testClasses;
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
            boolean jetify = needsJetify(jars);
            for (Path jar : jars) extractClasses(jar, out, jetify);
            // Test AARs only contribute classes; their resources and symbols are not passed to
            // aapt.
            if (!main) continue;
            Path res = dir.resolve("res");
            // Empty res folders are not passed to aapt as -S folders.
            if (Files.isDirectory(res) && hasEntries(res)) {
                fixResources(res, jetify);
                resDirs.add(res.toString());
            }
            Path rTxt = dir.resolve("R.txt");
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // Symbols are kept per manifest package in a sorted set, so AARs sharing a package are
            // merged and identical lines appear once.
            if (pkg != null && Files.exists(rTxt) && Files.size(rTxt) > 0)
                symbolsByPackage.computeIfAbsent(pkg, k -> new TreeSet<>()).addAll(Files.readAllLines(rTxt));
        }
        // Pre-AndroidX jars (Glide): jetified copies in the classes folder, ahead of the jars.
        if (Files.isDirectory(aars.resolve("jars")))
            try (Stream<Path> s = Files.list(aars.resolve("jars"))) { for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) extractClasses(jar, classes, true); }
        // The project folder is the working directory, so the step must run from the project root
        // for the manifest, res and assets paths to resolve.
        Path project = Paths.get("").toAbsolutePath();
        // -m writes R sources into package folders under -J, --auto-add-overlay accepts resources
        // found only in the extra -S folders, and --output-text-symbols writes R.txt into the work
        // folder for writeLibraryR.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-J", rDir.toString(), "--output-text-symbols", work.toString(),
                "-F", target.resolve("resources.ap_").toString(), "--extra-packages", extraPackages,
                "-S", project.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        if (Files.isDirectory(project.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(project.resolve("src/main/assets").toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt's output is shown through inheritIO; a nonzero exit stops the build before any
        // library R is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Packages named in --extra-packages already get an R from aapt, so they are skipped here.
        writeLibraryR(work.resolve("R.txt"), symbolsByPackage, rDir, Set.of(extraPackages.split(":")));
    }

    /**
     * Returns the sorted .aar file names in dir, or an empty set when the folder is missing.
     */
    static Set<String> names(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new TreeSet<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".aar")).collect(Collectors.toCollection(TreeSet::new));
        }
    }

    private static boolean hasEntries(Path d) throws IOException {
        try (Stream<Path> s = Files.list(d)) { return s.findAny().isPresent(); }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // An entry name resolves inside dir, the folder named after the AAR without its
                // extension.
                Path p = dir.resolve(e.getName()).normalize();
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                // Parent folders are created here because a zip may list a file without a separate
                // directory entry.
                Files.createDirectories(p.getParent());
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Scans the raw bytes of every class as ISO-8859-1 text. The first class naming androidx/
     * makes the result false at once; otherwise the result is true when any class names
     * android/support/, and false for no jars or no classes.
     */
    static boolean needsJetify(List<Path> jars) throws IOException {
        boolean support = false;
        for (Path jar : jars) {
            try (ZipFile z = new ZipFile(jar.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    if (!e.getName().endsWith(".class")) continue;
                    String c = new String(z.getInputStream(e).readAllBytes(), StandardCharsets.ISO_8859_1);
                    if (c.contains("androidx/")) return false;
                    if (c.contains("android/support/")) support = true;
                }
            }
        }
        return support;
    }

    static void extractClasses(Path jar, Path out, boolean jetify) throws IOException {
        try (ZipFile z = new ZipFile(jar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                // META-INF entries are not copied, so the jars' manifests and signature files stay
                // out of the class folders; a later jar overwrites a same-named file.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                byte[] b = z.getInputStream(e).readAllBytes();
                if (jetify && e.getName().endsWith(".class")) b = jetifyClass(b);
                Path p = out.resolve(e.getName());
                Files.createDirectories(p.getParent());
                Files.write(p, b);
            }
        }
    }

    /**
     * Replaces both slash and dotted forms, so class file names and class names in layout XML are
     * mapped alike; for example android.support.v4.util.ArrayMap becomes
     * androidx.collection.ArrayMap.
     */
    static String jetifyName(String s) {
        for (String[] m : JETIFY) {
            s = s.replace(m[0], m[1]);
            s = s.replace(m[0].replace('/', '.'), m[1].replace('/', '.'));
        }
        return s;
    }

    /** Rewrites the UTF-8 constants of a class file, mapping support-library names to AndroidX. */
    static byte[] jetifyClass(byte[] b) throws IOException {
        // The header (magic, minor and major version) and the constant pool count are copied as
        // they are.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indices start at 1 and count is one more than the number of slots, hence the loop
        // bounds.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {
                    byte[] s = new byte[in.readUnsignedShort()];
                    in.readFully(s);
                    // ISO-8859-1 maps every byte to one char and back, so modified UTF-8 bytes
                    // pass through unchanged while ASCII names are rewritten; the new length is
                    // written ahead of the bytes.
                    byte[] t = jetifyName(new String(s, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
                    out.writeShort(t.length);
                    out.write(t);
                    break;
                }
                // Long and double constants fill two pool slots, so the index advances once more.
                case 5: case 6: out.write(in.readNBytes(8)); i++; break;
                // Class, String, MethodType, Module and Package entries hold one 2-byte index, a
                // MethodHandle a kind byte and an index, and the remaining tags 4 bytes.
                case 7: case 8: case 16: case 19: case 20: out.write(in.readNBytes(2)); break;
                case 15: out.write(in.readNBytes(3)); break;
                default: out.write(in.readNBytes(4)); break;
            }
        }
        // Everything after the pool refers to constants by index, so it is copied unchanged.
        out.write(in.readAllBytes());
        return bytes.toByteArray();
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package attribute in the manifest text; null when there is none.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static final Pattern VERSION = Pattern.compile("-v(\\d+)$");
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*name=\"android:[^>]*>");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    // A percentage dimen or a macro is inlined where it is used.
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\">([^<]*%)</dimen>");
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\">([^<]*)</macro>");

    /** Edits an AAR's resources into the form that aapt v1 accepts. */
    static void fixResources(Path res, boolean jetify) throws Exception {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        Map<String, String> macros = new HashMap<>();
        for (Path d : dirs) {
            Matcher v = VERSION.matcher(d.getFileName().toString());
            // Folders with a version qualifier of 30 or more, such as values-v31, are deleted,
            // while values-v21 stays.
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) { deleteTree(d); continue; }
            if (!d.getFileName().toString().startsWith("values")) continue;
            for (Path f : xmlFiles(d)) {
                // Macros and percentage dimens are recorded in a map shared by all values files
                // and removed; id tags become item type id entries, and format is stripped from
                // attr tags naming android: attributes.
                String s = Files.readString(f), t = s;
                Matcher m = MACRO.matcher(t);
                while (m.find()) macros.put("@macro/" + m.group(1), m.group(2).trim());
                t = MACRO.matcher(t).replaceAll("");
                t = ID_TAG.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
                m = PERCENT_DIMEN.matcher(t);
                while (m.find()) macros.put("@dimen/" + m.group(1), m.group(2).trim());
                t = PERCENT_DIMEN.matcher(t).replaceAll("");
                m = ATTR_TAG.matcher(t);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(FORMAT.matcher(m.group()).replaceAll("")));
                m.appendTail(sb);
                t = sb.toString();
                if (!t.equals(s)) Files.writeString(f, t);
            }
        }
        // The folders are listed again because versioned ones were deleted above. References are
        // inlined in a second pass, since a file may use a macro defined in a file read later.
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        for (Path d : dirs) {
            for (Path f : xmlFiles(d)) {
                String s = Files.readString(f), t = s;
                for (Map.Entry<String, String> e : macros.entrySet())
                    t = t.replace(e.getKey() + "\"", e.getValue() + "\"").replace(e.getKey() + "<", e.getValue() + "<");
                // In non-values files each @id reference becomes @+id, which declares the id where
                // it is used.
                if (!d.getFileName().toString().startsWith("values")) t = t.replace("\"@id/", "\"@+id/");
                if (jetify) t = jetifyName(t);
                if (!t.equals(s)) Files.writeString(f, t);
                // Runs after the text edits are written, since it parses the file from disk.
                if (t.contains("aapt:attr")) extractInlineAttrs(f, d, res);
            }
        }
    }

    static List<Path> xmlFiles(Path d) throws IOException {
        if (!Files.isDirectory(d)) return List.of();
        try (Stream<Path> s = Files.list(d)) { return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
    }

    /** Moves each inline {@code <aapt:attr>} resource into a file of its own and refers to it. */
    static void extractInlineAttrs(Path f, Path dir, Path res) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(f.toFile());
        String base = f.getFileName().toString().replace(".xml", "");
        // Qualifiers start at the folder name's first dash: drawable-anydpi-v24 gives -anydpi-v24,
        // drawable gives an empty string.
        String qualifiers = dir.getFileName().toString().contains("-") ? dir.getFileName().toString().substring(dir.getFileName().toString().indexOf('-')) : "";
        int[] n = {0};
        while (true) {
            NodeList list = doc.getElementsByTagNameNS(AAPT_NS, "attr");
            if (list.getLength() == 0) break;
            // The last match in document order is taken first, so an inline attr nested inside
            // another is extracted before its enclosing one is copied.
            Element inline = (Element) list.item(list.getLength() - 1);
            Element parent = (Element) inline.getParentNode();
            String attr = inline.getAttribute("name");
            Element child = null;
            for (Node c = inline.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) child = (Element) c;
            // For example the third inline drawable in drawable-v21/ic_x.xml is written to
            // drawable-v21/_ic_x__2.xml and referenced as @drawable/_ic_x__2.
            String type = attr.endsWith("animation") ? "animator" : attr.endsWith("interpolator") ? "interpolator" : "drawable";
            String name = "_" + base + "__" + (n[0]++);
            Document sub = dbf.newDocumentBuilder().newDocument();
            Element root = (Element) sub.importNode(child, true);
            // The android prefix is declared on the new root, which the copied element may have
            // taken from an ancestor in the original file.
            root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", ANDROID_NS);
            sub.appendChild(root);
            Path out = res.resolve(type + qualifiers).resolve(name + ".xml");
            Files.createDirectories(out.getParent());
            write(sub, out);
            String local = attr.contains(":") ? attr.substring(attr.indexOf(':') + 1) : attr;
            if (attr.startsWith("android:")) parent.setAttributeNS(ANDROID_NS, "android:" + local, "@" + type + "/" + name);
            else parent.setAttribute(attr, "@" + type + "/" + name);
            parent.removeChild(inline);
        }
        write(doc, f);
    }

    /**
     * Serializes the document unchanged as UTF-8, overwriting out.
     */
    static void write(Document doc, Path out) throws Exception {
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
    }

    /** Writes an R per AAR package with that AAR's symbols and the app's ids. */
    static void writeLibraryR(Path appR, Map<String, Set<String>> symbolsByPackage, Path rDir, Set<String> skip) throws IOException {
        // R.txt lines read as type, kind, name, value; for example int string app_name 0x7f0b001b
        // maps string app_name to 0x7f0b001b. int[] values keep their braces, which are a valid
        // Java array initializer.
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(appR)) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) ids.put(p[1] + " " + p[2], p[3]);
        }
        for (Map.Entry<String, Set<String>> e : symbolsByPackage.entrySet()) {
            String pkg = e.getKey();
            // A fixed package and any package in skip get no R from here.
            if (pkg.equals("com.obbemex.videolocker") || skip.contains(pkg)) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : e.getValue()) {
                String[] p = line.split(" ", 4);
                if (p.length < 3) continue;
                String value = ids.get(p[1] + " " + p[2]);
                // Library symbols that the app's R.txt lacks are left out of the generated R.
                if (value == null) continue;
                String decl = p[0].equals("int[]") ? "public static int[] " + p[2] + " = " + value + ";\n"
                        : "public static int " + p[2] + " = " + value + ";\n";
                types.computeIfAbsent(p[1], k -> new StringBuilder()).append("        ").append(decl);
            }
            StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet())
                src.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
            src.append("}\n");
            Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src);
        }
    }

    /**
     * Reverse order puts children before their parents, so each folder is empty when it is
     * deleted.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
