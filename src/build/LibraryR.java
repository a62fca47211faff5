import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Build step: writes the R class of each unpacked AAR under args[1] from its R.txt into args[0],
 * as Android's build does for libraries (their classes.jar holds none, and AppCompat reads its
 * own). The libraries' resources are not packaged, so these ids only let their classes load.
 */
public class LibraryR {
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws IOException {
        List<Path> rFiles;
        try (Stream<Path> files = Files.walk(Path.of(args[1]))) {
            rFiles = files.filter(p -> p.endsWith("R.txt")).collect(Collectors.toList());
        }
        for (Path rFile : rFiles) {
            Matcher manifest = PACKAGE.matcher(Files.readString(rFile.resolveSibling("AndroidManifest.xml")));
            if (!manifest.find()) {
                continue;
            }
            String pkg = manifest.group(1);
            // Each line is "int type name value" or "int[] styleable name { values }".
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(rFile)) {
                String[] field = line.split(" ", 4);
                if (field.length == 4) {
                    types.computeIfAbsent(field[1], t -> new StringBuilder())
                            .append("        public static ").append(field[0]).append(' ').append(field[2])
                            .append(" = ").append(field[3]).append(";\n");
                }
            }
            StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            types.forEach((type, fields) -> java.append("    public static final class ").append(type)
                    .append(" {\n").append(fields).append("    }\n"));
            Path out = Path.of(args[0], pkg.replace('.', '/'), "R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java.append("}\n"));
        }
    }
}
