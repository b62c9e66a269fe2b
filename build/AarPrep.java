import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Run by Maven (exec-maven-plugin, java single-file source mode) in generate-sources. --aars is a file
 * listing the resolved .aar paths (dependency:build-classpath, includeTypes=aar). Each AAR is unpacked
 * under --out; the classes of its classes.jar and libs/*.jar go into --classes (target/classes, so they
 * are on the compile and test class paths). One aapt run then links the app's res with every library's
 * res as overlays (and the app's --assets) into --apk and writes R.java for the app and for each library package that has res.
 */
public class AarPrep {
    public static void main(String[] a) throws Exception {
        Map<String, String> o = new HashMap<>();
        for (int i = 0; i + 1 < a.length; i += 2) o.put(a[i], a[i + 1]);
        Path out = Paths.get(o.get("--out")), classes = Paths.get(o.get("--classes"));
        Path gen = Paths.get(o.get("--gen")), manifest = Paths.get(o.get("--manifest"));
        Files.createDirectories(classes);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of(o.getOrDefault("--aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "-M", manifest.toString(), "-I", o.get("--framework"),
                "-J", gen.toString(), "-F", o.get("--apk"), "-S", o.get("--res")));
        if (o.containsKey("--assets") && Files.isDirectory(Paths.get(o.get("--assets")))) Collections.addAll(cmd, "-A", o.get("--assets"));
        Set<String> pkgs = new TreeSet<>();
        Pattern pkgAttr = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
        int n = 0;
        for (String f : Files.readString(Paths.get(o.get("--aars"))).trim().split(File.pathSeparator)) {
            if (!f.endsWith(".aar")) continue;
            n++;
            Path aar = Paths.get(f);
            // file name plus a hash of its folder: android.arch.core:runtime and android.arch.lifecycle:runtime
            // are both runtime-1.1.1.aar
            Path dir = out.resolve(aar.getFileName().toString().replaceAll("\\.aar$", "")
                    + "-" + Integer.toHexString(aar.getParent().toString().hashCode()));
            unzip(aar, dir, e -> true);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
            for (Path j : jars) unzip(j, classes, e -> e.endsWith(".class") && !e.startsWith("META-INF/"));
            Path res = dir.resolve("res");
            boolean hasRes;
            try (Stream<Path> s = Files.exists(res) ? Files.walk(res) : Stream.empty()) {
                hasRes = s.anyMatch(Files::isRegularFile);
            }
            if (!hasRes) continue;
            Matcher m = pkgAttr.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (!m.find()) throw new IllegalStateException("no package in " + aar);
            pkgs.add(m.group(1));
            cmd.add("-S");
            cmd.add(res.toString()); // first -S (the app's) wins; then AARs in Maven's resolution order
        }
        Matcher m = pkgAttr.matcher(Files.readString(manifest));
        if (m.find()) pkgs.remove(m.group(1));
        if (!pkgs.isEmpty()) Collections.addAll(cmd, "--extra-packages", String.join(":", pkgs));
        System.out.println("[AarPrep] " + n + " AARs, " + pkgs.size() + " library R packages");
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));
    }

    interface Filter { boolean ok(String entry); }

    static void unzip(Path zip, Path dest, Filter f) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !f.ok(e.getName())) continue;
                Path t = dest.resolve(e.getName()).normalize();
                if (!t.startsWith(dest.normalize())) throw new IOException("bad entry " + e.getName());
                Files.createDirectories(t.getParent());
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
