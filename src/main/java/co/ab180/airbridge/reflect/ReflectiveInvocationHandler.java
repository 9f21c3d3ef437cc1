package co.ab180.airbridge.reflect;

import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.List;

public abstract class ReflectiveInvocationHandler implements InvocationHandler {
    /**
     * Returns the runtime classes of the arguments; for example ("a", 1) gives {String, Integer}.
     * A null argument throws NullPointerException, and primitive types never appear.
     */
    protected static Class[] argumentClasses(Object... args) {
        List<Class> argumentClassList = new ArrayList<>();
        for (Object arg : args) {
            argumentClassList.add(arg.getClass());
        }

        return argumentClassList.toArray(new Class[argumentClassList.size()]);
    }
}
