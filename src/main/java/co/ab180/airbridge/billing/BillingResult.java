/*
 * Wraps a billing library BillingResult and reads its response code and debug message, each read
 * being a fresh reflective call on the wrapped object.
 */
package co.ab180.airbridge.billing;

import co.ab180.airbridge.reflect.ReflectionException;
import co.ab180.airbridge.reflect.ReflectiveWrapper;

public class BillingResult extends ReflectiveWrapper {
    private static final String billingResultClassName = "com.android.billingclient.api.BillingResult";
    private static final String getResponseCodeMethod = "getResponseCode";
    private static final String getDebugMessageMethod = "getDebugMessage";

    /**
     * Package-private; PurchasesUpdatedListener builds it from the first callback argument, and
     * any object that is not a library BillingResult is rejected.
     */
    BillingResult(Object instance) throws ReflectionException {
        super(billingResultClassName, instance);
    }

    public int getResponseCode() throws ReflectionException {
        return (int) invokeMethod(getResponseCodeMethod);
    }

    public String getDebugMessage() throws ReflectionException {
        return (String) invokeMethod(getDebugMessageMethod);
    }
}
