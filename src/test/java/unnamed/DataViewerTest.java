/*
 * Checks that MethodWrapper.getArgumentTypes falls back to type names when a method's argument
 * classes are not loaded. Dynamic proxies play the JDI method, the viewer's Type and the
 * DebugContext. The method throws ClassNotLoadedException from argumentTypes and reports "Node"
 * from argumentTypeNames. The context's getType returns the one Type instance.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.jdi.ClassNotLoadedException;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Type;

/** What the data viewers ask of the debugger's wrappers. */
public class DataViewerTest {
    @Test
    public void argumentTypesOfAMethodWhoseTypesAreNotLoadedComeByName() {
        // Every call on this proxy returns null, since the test only needs the instance's
        // identity.
        Type type = (Type) Proxy.newProxyInstance(Type.class.getClassLoader(), new Class[] {Type.class}, (p, m, a) -> null);
        com.sun.jdi.Method method = (com.sun.jdi.Method) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {com.sun.jdi.Method.class}, (p, m, a) -> {
                    if (m.getName().equals("argumentTypes"))
                        throw new ClassNotLoadedException("Node");
                    return m.getName().equals("argumentTypeNames") ? Arrays.asList("Node") : null;
                });
        DebugContext context = (DebugContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {DebugContext.class}, (p, m, a) -> m.getName().equals("getType") ? type : null);
        // The result must contain exactly the instance that getType returned, not a copy.
        List types = new MethodWrapper(method).getArgumentTypes(context);
        assertEquals(1, types.size());
        assertSame(type, types.get(0));
    }
}
