import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (maven-antrun-plugin) before compiling, with only the JDK.
 *
 * <ol>
 *   <li>Expands classes.jar and libs/*.jar of every AAR in target/aar into target/classes, so that
 *       the AAR libraries are on the compile and test class path (META-INF/*.kotlin_module kept).
 *   <li>Extracts the res/ folder of every AAR into target/aar-res and writes the aapt arguments
 *       (-S folders, and --extra-packages for the libraries whose classes use their R class) to
 *       target/aar-res/aapt-args.txt.
 *   <li>Copies the sources listed in build-tools/sources.txt (folders or files below
 *       src/main/java; a line starting with ! leaves that path out) to target/selected-sources.
 * </ol>
 *
 * Usage: java PrepareBuild.java PROJECT_DIR TARGET_DIR
 */
public class PrepareBuild {

    private static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

    public static void main(String[] args) throws IOException {
        Path project = Path.of(args[0]);
        Path target = Path.of(args[1]);
        expandAars(target.resolve("aar"), target.resolve("classes"), target.resolve("aar-res"));
        selectSources(project.resolve("build-tools/sources.txt"), project.resolve("src/main/java"),
                target.resolve("selected-sources"));
    }

    private static void expandAars(Path aarDir, Path classes, Path resOut) throws IOException {
        Path stamp = resOut.resolve("aapt-args.txt");
        if (!Files.isDirectory(aarDir)) {
            return;
        }
        List<Path> aars;
        try (Stream<Path> files = Files.list(aarDir)) {
            aars = files.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        long newest = 0;
        for (Path aar : aars) {
            newest = Math.max(newest, Files.getLastModifiedTime(aar).toMillis());
        }
        if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).toMillis() >= newest
                && Files.isDirectory(classes.resolve("androidx"))) {
            return;
        }
        deleteTree(resOut);
        Files.createDirectories(classes);
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        java.util.Set<String> usedR = new java.util.HashSet<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path res = resOut.resolve(name);
            boolean hasRes = false;
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    String path = entry.getName();
                    if (entry.isDirectory()) {
                        continue;
                    }
                    if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                        expandJar(zip, classes, usedR);
                    } else if (path.startsWith("res/") && !newerThanFramework(path)) {
                        copy(zip, res.resolve(path));
                        hasRes = true;
                    } else if (path.equals("AndroidManifest.xml")) {
                        String manifest = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                        Matcher matcher = PACKAGE.matcher(manifest);
                        if (matcher.find() && !packages.contains(matcher.group(1))) {
                            packages.add(matcher.group(1));
                        }
                    }
                }
            }
            if (hasRes) {
                resDirs.add(res.resolve("res").toString());
            }
        }
        normalizeResources(resOut);
        StringBuilder aaptArgs = new StringBuilder();
        for (String dir : resDirs) {
            aaptArgs.append("-S ").append(dir).append(' ');
        }
        packages.retainAll(usedR);
        aaptArgs.append("--extra-packages ").append(String.join(":", packages));
        Files.createDirectories(resOut);
        Files.writeString(stamp, aaptArgs.toString());
    }

    private static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    private static final Pattern MACRO_USE = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    private static final Pattern ANDROID_ATTR_FORMAT =
            Pattern.compile("<attr (?:format=\"[^\"]*\" )?name=\"(android:[^\"]+)\"(?: format=\"[^\"]*\")?");

    /**
     * Rewrites what Debian's aapt (aapt 1) can't read in the AARs' resources: the id tag becomes
     * item type="id", macros are replaced by their values, library styleables redeclaring an
     * android attribute's format only name it, and a percentage dimen becomes a fraction item.
     */
    private static void normalizeResources(Path resOut) throws IOException {
        List<Path> xmlFiles;
        try (Stream<Path> files = Files.walk(resOut)) {
            xmlFiles = files.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        java.util.Map<String, String> macros = new java.util.HashMap<>();
        for (Path file : xmlFiles) {
            Matcher matcher = MACRO.matcher(Files.readString(file));
            while (matcher.find()) {
                macros.put(matcher.group(1), matcher.group(2).strip());
            }
        }
        for (Path file : xmlFiles) {
            String text = Files.readString(file);
            String fixed = MACRO.matcher(text).replaceAll("");
            for (int i = 0; i < 5 && fixed.contains("@macro/"); i++) {
                fixed = MACRO_USE.matcher(fixed).replaceAll(m -> Matcher.quoteReplacement(macros.get(m.group(1))));
            }
            fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            if (file.getParent().getFileName().toString().startsWith("layout")) {
                fixed = fixed.replace("\"@id/", "\"@+id/");
            }
            fixed = fixed.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>",
                    "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            // android:lStar is newer than API 29; an own attribute keeps the R field's name.
            fixed = fixed.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
            fixed = ANDROID_ATTR_FORMAT.matcher(fixed).replaceAll("<attr name=\"$1\"");
            if (!fixed.equals(text)) {
                Files.writeString(file, fixed);
            }
        }
    }

    private static final Pattern API_LEVEL = Pattern.compile("-v(\\d+)(-|/)");

    /** Resource folders for platforms newer than the framework aapt compiles against (API 29). */
    private static boolean newerThanFramework(String path) {
        Matcher matcher = API_LEVEL.matcher(path);
        return matcher.find() && Integer.parseInt(matcher.group(1)) > 29;
    }

    private static final Pattern R_CLASS = Pattern.compile("([A-Za-z0-9_/]+)/R\\$");

    /**
     * Writes the entries of the jar being read from {@code outer} into {@code classes}, and adds the
     * packages whose R class the jar's classes use to {@code usedR}: aapt writes R only for those.
     */
    private static void expandJar(InputStream outer, Path classes, java.util.Set<String> usedR) throws IOException {
        ZipInputStream jar = new ZipInputStream(outer);
        for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
            String path = entry.getName();
            boolean signature = path.startsWith("META-INF/") && !path.endsWith(".kotlin_module");
            if (entry.isDirectory() || signature || path.endsWith("module-info.class")) {
                continue;
            }
            byte[] bytes = jar.readAllBytes();
            if (path.endsWith(".class")) {
                Matcher matcher = R_CLASS.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
                while (matcher.find()) {
                    usedR.add(matcher.group(1).replace('/', '.'));
                }
            }
            Path to = classes.resolve(path);
            Files.createDirectories(to.getParent());
            Files.write(to, bytes);
        }
    }

    private static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        try (OutputStream out = Files.newOutputStream(to)) {
            in.transferTo(out);
        }
    }

    private static void selectSources(Path list, Path sourceRoot, Path out) throws IOException {
        deleteTree(out);
        List<String> excluded = new ArrayList<>();
        List<String> included = new ArrayList<>();
        for (String line : Files.readAllLines(list)) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("!")) {
                excluded.add(line.substring(1).strip());
            } else {
                included.add(line);
            }
        }
        for (String entry : included) {
            Path from = sourceRoot.resolve(entry);
            if (!Files.exists(from)) {
                throw new IOException("build-tools/sources.txt names a missing path: " + entry);
            }
            try (Stream<Path> files = Files.walk(from)) {
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    String relative = sourceRoot.relativize(file).toString();
                    if (excluded.stream().noneMatch(e -> relative.equals(e) || relative.startsWith(e + "/"))) {
                        Path to = out.resolve(relative);
                        Files.createDirectories(to.getParent());
                        Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path file : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(file);
            }
        }
    }
}
