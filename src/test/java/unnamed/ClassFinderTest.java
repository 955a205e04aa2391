/*
 * Checks that a ClassFinder finds a viewer class packed in a jar on its class path. The test
 * compiles a one-class source into package p.q with the platform Java compiler and copies the
 * class file into a jar in a separate folder. It then gives that folder to the finder as its only
 * ValueList item. Looking up java.lang.String must find exactly the class
 * p.q.java__lang__String_V.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Test;

/** Viewer classes found on the viewer class path (ClassFinder). */
public class ClassFinderTest {

    @Test
    public void viewerInAPackageOfAJarLoads() throws Exception {
        // The class is compiled into src and only the jar is placed in cp, so the finder can reach
        // the class only through the jar.
        File src = Files.createTempDirectory("src").toFile(), cp = Files.createTempDirectory("cp").toFile();
        File java = new File(src, "java__lang__String_V.java");
        Files.writeString(java.toPath(), "package p.q; public class java__lang__String_V {}");
        // A zero result means compilation succeeded; "-d src" writes the class under src/p/q to
        // match its package, which is the path read back below.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", src.getPath(), java.getPath()));
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(cp, "v.jar")))) {
            jar.putNextEntry(new JarEntry("p/q/java__lang__String_V.class"));
            jar.write(Files.readAllBytes(new File(src, "p/q/java__lang__String_V.class").toPath()));
        }
        ClassFinder finder = new ClassFinder(new ValueList() {
            public List getItems() { return Collections.singletonList(cp.getPath()); }
            // Throwing here fails the test if the finder tries to write the class path back
            // instead of only reading it.
            public void setItems(String[] items) { throw new AssertionError(Arrays.toString(items)); }
        });
        List found = finder.loadClasses(Collections.singletonList("java.lang.String"));
        assertEquals(1, found.size());
        assertEquals("p.q.java__lang__String_V", ((Class) found.get(0)).getName());
    }
}
