/*
 * Wraps a billing library Purchase and exposes its original JSON and signature through reflective
 * calls on the wrapped object.
 */
package co.ab180.airbridge.billing;

import co.ab180.airbridge.reflect.ReflectionException;
import co.ab180.airbridge.reflect.ReflectiveWrapper;

public class Purchase extends ReflectiveWrapper {
    private static final String purchaseClassName = "com.android.billingclient.api.Purchase";
    private static final String getOriginalJsonMethod = "getOriginalJson";
    private static final String getSignatureMethod = "getSignature";

    /**
     * Package-private; built by PurchasesUpdatedListener for each non-null list element, and any
     * object that is not a library Purchase is rejected.
     */
    Purchase(Object instance) throws ReflectionException {
        super(purchaseClassName, instance);
    }

    public String getOriginalJson() throws ReflectionException {
        return (String) invokeMethod(getOriginalJsonMethod);
    }

    public String getSignature() throws ReflectionException {
        return (String) invokeMethod(getSignatureMethod);
    }
}
