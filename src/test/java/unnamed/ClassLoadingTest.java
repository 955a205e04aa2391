/*
 * Walks the compiled classes under target/classes, turns each file path into a class name and
 * loads it with initialisation, collecting every failure so that one assertion lists them all.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Every compiled class loads and runs its static initialiser (string tables included). */
public class ClassLoadingTest {

    @BeforeClass
    public static void dataFolder() {
        // Sets the data root only if no earlier test in the run has set one.
        if (PathSetup.getRoot() == null) {
            PathSetup.initialize(new java.io.File("data").getAbsoluteFile());
        }
    }

    @Test
    public void everyClassInitialises() throws IOException {
        Path root = Paths.get("target", "classes");
        List<String> failures = new ArrayList<>();
        int loaded = 0;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
                try {
                    Class.forName(name, true, getClass().getClassLoader());
                    loaded++;
                } catch (Throwable t) {
                    failures.add(name + ": " + t);
                }
            }
        }
        assertTrue("classes failed to initialise: " + failures, failures.isEmpty());
        // Keeps an empty class folder from passing with no failures.
        assertTrue(loaded > 0);
    }
}
