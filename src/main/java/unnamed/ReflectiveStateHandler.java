/*
 * Dynamic-proxy handler that reacts to two method names. One opens a help page and the other shuts
 * down the main frame. After either one it reports handled or not handled by calling the stored
 * method on the call's first argument. Calls to other method names do nothing.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ReflectiveStateHandler implements InvocationHandler {

    /**
     * Called reflectively on the first argument of a proxied call with a Boolean handled flag.
     */
    final Method setHandled;

    private static String[] strings = new String[] {
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
    };

    ReflectiveStateHandler(Method sh)
        throws    InvocationTargetException
                , IllegalAccessException
    {
        setHandled = sh;
    }

    /**
     * Returns null for every call. For the two handled names, args must hold a first element that
     * setHandled can be invoked on.
     */
    public Object invoke(Object proxy, Method method, Object[] args)
        throws Throwable
    {
        String name = method.getName();
        if (name.equals(strings[0])) {

            MainFrame.showHelpPage(strings[2], null);
            setHandled.invoke(args[0], Boolean.TRUE);

        } else if (name.equals(strings[1])) {

            // There may be no frame yet, so shutdown runs only when one exists; the flag is set to
            // FALSE either way.
            MainFrame x = MainFrame.getInstance();
            if (x != null) x.shutdown();
            setHandled.invoke(args[0], Boolean.FALSE);
        }

        return null;
    }
    
    /**
     * A one-character input is XORed with 0x1A before xorDecode.
     */
    private static char[] toXorArray(String s) {
        char[] array = s.toCharArray();
        if (array.length == 1) {
            array[0] ^= 0x1A;
        }
        return array;
    }
    
    /**
     * XORs each char in place with one of five keys by index mod 5 and interns the result.
     */
    private static String xorDecode(final char[] encodedChars) {
        char[] decoded = encodedChars;
        for (int i = 0, n = decoded.length; i < n; ++i) {
            int key;
            switch (i % 5) {
            case 0:
                key = 'J';
                break;
            case 1:
                key = 'F';
                break;
            case 2:
                key = '5';
                break;
            case 3:
                key = ')';
                break;
            default:
                key = 0x1A;
                break;
            }
            decoded[i] ^= key;
        }
        return new String(decoded).intern();
    }
}
