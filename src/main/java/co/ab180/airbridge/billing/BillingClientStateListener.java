/*
 * invoke routes Object methods such as equals, hashCode and toString to invokeObjectMethod. It
 * dispatches every other call by method name alone, so parameter types are not checked. An
 * exception thrown by a subclass handler is printed and goes no further.
 */
package co.ab180.airbridge.billing;

import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

import co.ab180.airbridge.reflect.ReflectiveInvocationHandler;

/**
 * Handler behind a proxy of the library's BillingClientStateListener: onBillingSetupFinished gets
 * the wrapped result, onBillingServiceDisconnected is passed on as is.
 */
public abstract class BillingClientStateListener extends ReflectiveInvocationHandler {

    public abstract void onBillingSetupFinished(@NotNull BillingResult billingResult);

    public abstract void onBillingServiceDisconnected();

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (isObjectMethod(method)) {
            return invokeObjectMethod(proxy, method, args);
        }
        try {
            switch (method.getName()) {
                case "onBillingSetupFinished":
                    // A call without a first argument is dropped, so a subclass never receives a
                    // wrapper around null.
                    if (args != null && args.length > 0 && args[0] != null) {
                        onBillingSetupFinished(new BillingResult(args[0]));
                    }
                    break;
                case "onBillingServiceDisconnected":
                    onBillingServiceDisconnected();
                    break;
                // Listener methods with other names are ignored.
                default:
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // null is returned for every dispatched call.
        return null;
    }
}
