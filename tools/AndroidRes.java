import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Android resource + AAR step of the Maven build, run as a single-file Java program
 * ({@code java tools/AndroidRes.java ...}, JDK 11+, no dependencies) by exec-maven-plugin.
 *
 * <ol>
 *   <li>unpacks every AAR listed (in Maven's resolution order) by dependency:build-classpath:
 *       res/, R.txt, AndroidManifest.xml, assets/ into --work/aar/NAME/;</li>
 *   <li>extracts the classes of each AAR (classes.jar and libs/*.jar) into --classes
 *       (main-scope AARs) or --test-classes (test-only AARs): Maven puts no AAR on a class path,
 *       but target/classes and target/test-classes are on every class path (kotlinc, javac,
 *       surefire);</li>
 *   <li>runs aapt (v1, Debian) once: R.java for the app package, --extra-packages and every AAR
 *       package with resources (AARs ship no R classes), plus the binary resource APK that
 *       Robolectric loads (android_resource_apk);</li>
 *   <li>copies the app's sources (--sources) into --sources-out, leaving out the files that
 *       --not-built names (paths relative to --sources, whitespace-separated): the build's one
 *       list of the first commit's files that do not compile yet.</li>
 * </ol>
 */
public class AndroidRes {

    public static void main(String[] argv) throws Exception {
        Map<String, String> a = parseArgs(argv);
        String aapt = a.getOrDefault("aapt", "aapt");
        Path frameworkRes = Paths.get(a.getOrDefault("framework-res",
                "/usr/share/android-framework-res/framework-res.apk"));
        Path work = Paths.get(req(a, "work"));
        Path classes = Paths.get(req(a, "classes"));
        Path testClasses = Paths.get(req(a, "test-classes"));
        Path manifest = Paths.get(req(a, "manifest"));
        Path res = Paths.get(req(a, "res"));
        Path rDir = Paths.get(req(a, "r-dir"));
        Path apk = Paths.get(req(a, "apk"));
        String assets = a.get("assets");
        String extraPackages = a.getOrDefault("extra-packages", "");

        if (a.containsKey("sources")) {
            copySources(Paths.get(a.get("sources")), Paths.get(req(a, "sources-out")),
                    a.getOrDefault("not-built", ""));
        }
        if (!Files.isRegularFile(frameworkRes)) {
            fail(frameworkRes + " is missing: apt-get install -y aapt android-framework-res");
        }
        checkAapt(aapt);

        List<Path> mainAars = readList(Paths.get(req(a, "main-aars")));
        List<Path> testAars = readList(Paths.get(req(a, "test-aars")));
        testAars.removeAll(mainAars);

        Path aarRoot = work.resolve("aar");
        deleteTree(aarRoot);
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        List<String> resArgs = new ArrayList<>();
        List<String> assetArgs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        for (String p : extraPackages.split("[:,]")) {
            if (!p.trim().isEmpty()) packages.add(p.trim());
        }
        String appPackage = manifestPackage(manifest);
        if (appPackage == null) fail("no package attribute in " + manifest);

        Set<String> usedNames = new LinkedHashSet<>();
        for (Path aar : mainAars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            if (!usedNames.add(name)) name = name + "-" + usedNames.size();
            Path dir = aarRoot.resolve(name);
            unpackAar(aar, dir, classes);
            Path aarRes = dir.resolve("res");
            if (Files.isDirectory(aarRes) && !isEmptyDir(aarRes)) {
                resArgs.add("-S");
                resArgs.add(aarRes.toString());
            }
            Path aarAssets = dir.resolve("assets");
            if (Files.isDirectory(aarAssets) && !isEmptyDir(aarAssets)) {
                assetArgs.add("-A");
                assetArgs.add(aarAssets.toString());
            }
            Path rTxt = dir.resolve("R.txt");
            Path aarManifest = dir.resolve("AndroidManifest.xml");
            if (Files.isRegularFile(rTxt) && Files.size(rTxt) > 0 && Files.isRegularFile(aarManifest)) {
                String pkg = manifestPackage(aarManifest);
                if (pkg != null) packages.add(pkg);
            }
        }
        for (Path aar : testAars) {
            extractClasses(aar, testClasses);
        }
        packages.remove(appPackage);

        deleteTree(rDir);
        Files.createDirectories(rDir);
        Files.createDirectories(apk.toAbsolutePath().getParent());
        Files.deleteIfExists(apk);

        List<String> cmd = new ArrayList<>();
        cmd.add(aapt);
        cmd.add("package");
        cmd.add("-f");
        cmd.add("-m");                       // make package directories under -J
        cmd.add("--auto-add-overlay");       // library res only in later -S dirs are added too
        cmd.add("--no-version-vectors");     // keep <vector> drawables as the AARs ship them
        cmd.add("-M");
        cmd.add(manifest.toString());
        cmd.add("-I");
        cmd.add(frameworkRes.toString());
        cmd.add("-S");
        cmd.add(res.toString());             // first -S wins: app res override library res
        cmd.addAll(resArgs);                 // then the AARs in Maven's resolution order
        if (assets != null && Files.isDirectory(Paths.get(assets))) {
            cmd.add("-A");
            cmd.add(assets);
        }
        cmd.addAll(assetArgs);
        cmd.add("-J");
        cmd.add(rDir.toString());
        cmd.add("-F");
        cmd.add(apk.toString());
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        System.out.println("[android-res] " + mainAars.size() + " main AARs, " + testAars.size()
                + " test-only AARs; R classes for " + appPackage + " + " + packages.size() + " packages");
        if (Boolean.parseBoolean(a.getOrDefault("verbose", "false"))) {
            System.out.println("[android-res] " + String.join(" ", cmd));
        }
        Process proc = new ProcessBuilder(cmd).inheritIO().start();
        int rc = proc.waitFor();
        if (rc != 0) fail("aapt failed with exit code " + rc + ": " + String.join(" ", cmd));
    }

    private static void copySources(Path from, Path to, String notBuilt) throws IOException {
        Set<String> skip = new LinkedHashSet<>();
        for (String f : notBuilt.split("\\s+")) {
            if (!f.isEmpty()) skip.add(f);
        }
        deleteTree(to);
        List<Path> files;
        try (Stream<Path> s = Files.walk(from)) {
            files = s.filter(Files::isRegularFile).collect(java.util.stream.Collectors.toList());
        }
        int copied = 0;
        for (Path f : files) {
            String rel = from.relativize(f).toString().replace(File.separatorChar, '/');
            if (skip.remove(rel)) continue;
            Path target = to.resolve(rel);
            Files.createDirectories(target.getParent());
            Files.copy(f, target);
            copied++;
        }
        System.out.println("[android-res] " + copied + " source files built, " + (files.size() - copied)
                + " not built yet");
        if (!skip.isEmpty()) fail("not-built names files that do not exist: " + skip);
    }

    private static void checkAapt(String aapt) throws InterruptedException {
        try {
            Process p = new ProcessBuilder(aapt, "version").redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            p.waitFor();
        } catch (IOException e) {
            fail("'" + aapt + "' not found: apt-get install -y aapt android-framework-res");
        }
    }

    /** Unpacks manifest, R.txt, res/ and assets/ of one AAR into dir, and its classes into classesDir. */
    private static void unpackAar(Path aar, Path dir, Path classesDir) throws IOException {
        Files.createDirectories(dir);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (VALUES_XML.matcher(n).matches()) {
                    try (InputStream in = zip.getInputStream(e)) {
                        writeValuesForAapt1(in, safeResolve(dir, n));
                    }
                } else if (n.equals("AndroidManifest.xml") || n.equals("R.txt")
                        || n.startsWith("res/") || n.startsWith("assets/")) {
                    try (InputStream in = zip.getInputStream(e)) {
                        copy(in, safeResolve(dir, n));
                    }
                } else if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) {
                        unzipStream(in, classesDir);
                    }
                }
            }
        }
    }

    private static final Pattern VALUES_XML = Pattern.compile("res/values[^/]*/[^/]+\\.xml");
    private static final Pattern SHORT_ID = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");

    /**
     * Newer AARs (lifecycle 2.3+, savedstate 1.1+, ...) write ids as {@code <id name="x"/>}, an
     * aapt2 shorthand that aapt v1 rejects ("Found tag id where item is expected"). Rewrite it to
     * the long form {@code <item type="id" name="x"/>}, which both understand.
     */
    private static void writeValuesForAapt1(InputStream in, Path target) throws IOException {
        String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        xml = SHORT_ID.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
        Files.createDirectories(target.getParent());
        Files.write(target, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void extractClasses(Path aar, Path classesDir) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) {
                        unzipStream(in, classesDir);
                    }
                }
            }
        }
    }

    /** Extracts a jar given as a stream; keeps META-INF/*.kotlin_module (kotlinc needs them). */
    private static void unzipStream(InputStream in, Path dest) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        ZipEntry e;
        while ((e = zin.getNextEntry()) != null) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF")) continue;
            copy(zin, safeResolve(dest, n));
        }
    }

    private static Path safeResolve(Path dir, String entry) throws IOException {
        Path p = dir.resolve(entry).normalize();
        if (!p.startsWith(dir.normalize())) throw new IOException("bad zip entry " + entry);
        return p;
    }

    private static void copy(InputStream in, Path target) throws IOException {
        Files.createDirectories(target.getParent());
        try (OutputStream out = Files.newOutputStream(target)) {
            in.transferTo(out);
        }
    }

    private static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

    private static String manifestPackage(Path manifest) throws IOException {
        Matcher m = PACKAGE.matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    private static List<Path> readList(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.isRegularFile(file)) return out;
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
        for (String s : text.split(File.pathSeparator)) {
            if (!s.trim().isEmpty()) out.add(Paths.get(s.trim()));
        }
        return out;
    }

    private static boolean isEmptyDir(Path d) throws IOException {
        try (Stream<Path> s = Files.list(d)) {
            return !s.findAny().isPresent();
        }
    }

    private static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
        }
    }

    private static Map<String, String> parseArgs(String[] argv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < argv.length; i++) {
            if (!argv[i].startsWith("--")) fail("unexpected argument " + argv[i]);
            String key = argv[i].substring(2);
            if (i + 1 >= argv.length) fail("missing value for --" + key);
            m.put(key, argv[++i]);
        }
        return m;
    }

    private static String req(Map<String, String> a, String key) {
        String v = a.get(key);
        if (v == null) fail("missing --" + key);
        return v;
    }

    private static void fail(String msg) {
        System.err.println("[android-res] ERROR: " + msg);
        System.exit(1);
    }
}
