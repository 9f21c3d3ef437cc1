/*
 * Base for InvocationHandler objects behind dynamic proxies of library interfaces, with helpers
 * that answer Object methods from the proxy's identity and list argument classes.
 */
package co.ab180.airbridge.reflect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class ReflectiveInvocationHandler implements InvocationHandler {
    /**
     * Uses each argument's runtime class, not a declared type, and every argument must be non-null
     * because getClass is called on it.
     */
    protected static Class[] argumentClasses(Object... args) {
        List<Class> argumentClassList = new ArrayList<>();
        for (Object arg : args) {
            argumentClassList.add(arg.getClass());
        }

        return argumentClassList.toArray(new Class[argumentClassList.size()]);
    }

    /**
     * True for hashCode, equals and toString, which a proxy also routes to its handler.
     */
    protected static boolean isObjectMethod(Method method) {
        return method.getDeclaringClass() == Object.class;
    }

    /**
     * Answers an Object method with the proxy's own identity.
     */
    protected static Object invokeObjectMethod(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                // Identity comparison, so a proxy equals only itself.
                return proxy == args[0];
            default:
                // Reached for toString, giving the class-name@hex-hash form that Object.toString
                // uses.
                return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
        }
    }
}
