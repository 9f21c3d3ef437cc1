/*
 * Base for wrappers that hold a class found by name and one instance of it, forwarding calls to
 * that instance through public-method reflection. A subclass binds the pair either by constructing
 * the instance reflectively or by adopting an existing object, which must be of the named class;
 * invokeMethod and invokeMethodWithArgs then run against that pair. Static helpers reach class
 * methods without an instance. Each checked reflective failure, including an exception thrown by
 * the target itself, surfaces as ReflectionException with the original as cause.
 */
package co.ab180.airbridge.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ReflectiveWrapper {
    /**
     * Set once by a constructor and used for every method lookup.
     */
    private Class targetClass;
    private Object targetInstance;

    /**
     * Wrap class and construct using default no-arg constructor
     *
     * @param className target className
     * @throws ReflectionException - if target class not exist or not able to find constructor
     */
    public ReflectiveWrapper(String className) throws ReflectionException {
        try {
            targetClass = Class.forName(className);
            // Class.newInstance needs an accessible no-argument constructor.
            targetInstance = targetClass.newInstance();
        } catch (ClassNotFoundException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        } catch (InstantiationException e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * Wrap class with specific constructor arguments
     *
     * @param className     target className
     * @param argumentClasses parameterizedTypes for constructor
     * @param args          objects for constructor's arguments
     * @throws ReflectionException - if target class not exist or not able to find constructor
     */
    public ReflectiveWrapper(String className, Class<?>[] argumentClasses, Object[] args) throws ReflectionException {
        try {
            targetClass = Class.forName(className);
            // getConstructor needs a public constructor whose parameter types equal
            // argumentClasses exactly; an exception thrown by the constructor arrives as
            // InvocationTargetException.
            targetInstance = targetClass.getConstructor(argumentClasses).newInstance(args);
        } catch (ClassNotFoundException e) {
            throw new ReflectionException(e);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        } catch (InvocationTargetException e) {
            throw new ReflectionException(e);
        } catch (InstantiationException e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * Wrap class's instance. Class's instance should be created previously
     *
     * @param className target className
     * @param instance  target instance
     * @throws ReflectionException - if target class not exist or given instance is not instance of target class
     */
    public ReflectiveWrapper(String className, Object instance) throws ReflectionException {
        try {
            targetClass = Class.forName(className);
            // isInstance returns false for null too, so a null instance is rejected just like one
            // of another type.
            if(targetClass.isInstance(instance)) {
                targetInstance = instance;
            } else {
                throw new ReflectionException("Instance type is not same as class name that you provided");
            }
        } catch (ClassNotFoundException e) {
            throw new ReflectionException(e);
        }
    }

    protected static Object invokeStatic(String className, String methodName) throws ReflectionException {
        try {
            // getMethod finds only public methods, inherited ones included; invoke ignores the
            // receiver of a static method, so null is passed.
            Method m = Class.forName(className).getMethod(methodName);

            return m.invoke(null);
        } catch (ClassNotFoundException e) {
            throw new ReflectionException(e);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        } catch (InvocationTargetException e) {
            throw new ReflectionException(e);
        }
    }

    protected static Object invokeStaticWithArgs(String className, String methodName, Class[] parameterizedTypes, Object[] args) throws ReflectionException {
        try {
            // parameterizedTypes must equal the declared parameter types, as Context.class does
            // for newBuilder(Context), or NoSuchMethodException is raised.
            Method m = Class.forName(className).getMethod(methodName, parameterizedTypes);

            return m.invoke(null, args);
        } catch (ClassNotFoundException e) {
            throw new ReflectionException(e);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        } catch (InvocationTargetException e) {
            throw new ReflectionException(e);
        }
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public Object getTargetInstance() {
        return targetInstance;
    }

    protected Object invokeMethod(String methodName) throws ReflectionException {
        try {
            Method m = targetClass.getMethod(methodName);

            // Primitive results come back boxed and void methods give null, so callers cast to the
            // boxed type.
            return m.invoke(targetInstance);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        } catch (InvocationTargetException e) {
            throw new ReflectionException(e);
        }
    }

    protected Object invokeMethodWithArgs(String methodName, Class<?>[] argumentClasses, Object[] args) throws ReflectionException {
        try {
            Method m = targetClass.getMethod(methodName, argumentClasses);

            // A failure inside the target method arrives wrapped twice: InvocationTargetException
            // inside ReflectionException.
            return m.invoke(targetInstance, args);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        } catch (InvocationTargetException e) {
            throw new ReflectionException(e);
        }
    }
}
