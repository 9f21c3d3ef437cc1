/*
 * Turns the billing library's purchase callback, received as a proxy call, into a typed
 * onPurchasesUpdated call with wrapped arguments; Object methods are answered locally and any
 * other method is ignored.
 */
package co.ab180.airbridge.billing;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import co.ab180.airbridge.reflect.ReflectiveInvocationHandler;

/**
 * Handler behind a proxy of the library's PurchasesUpdatedListener. For onPurchasesUpdated, args[0]
 * is the result and args[1] is the purchase list.
 */
public abstract class PurchasesUpdatedListener extends ReflectiveInvocationHandler {
    final static String purchasesUpdatedListenerClassName = "com.android.billingclient.api.PurchasesUpdatedListener";

    public abstract void onPurchasesUpdated(@NotNull BillingResult billingResult, @Nullable List<Purchase> purchases);

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Keeps hashCode, equals and toString on the proxy away from the callback logic.
        if (isObjectMethod(method)) {
            return invokeObjectMethod(proxy, method, args);
        }
        if (!"onPurchasesUpdated".equals(method.getName())) {
            return null;
        }
        try {
            BillingResult billingResult = null;

            if (args[0] != null) {
                billingResult = new BillingResult(args[0]);
            }

            List<Purchase> purchases = null;

            // A null or non-List second argument leaves purchases null; a List is copied with null
            // entries skipped, so [result, [p1, null, p2]] yields two Purchase wrappers.
            if (args.length > 1 && args[1] instanceof List) {
                List argsPurchases = (List) args[1];
                purchases = new ArrayList<>();

                for (Object purchase : argsPurchases) {
                    if (purchase != null) {
                        purchases.add(new Purchase(purchase));
                    }
                }
            }

            if (billingResult != null) {
                // With a null first argument nothing is reported.
                onPurchasesUpdated(billingResult, purchases);
            }
        } catch (Exception exception) {
            // Any failure, such as a list element that is not a library Purchase, is printed and
            // swallowed, so the callback is skipped and nothing is thrown back into the library.
            exception.printStackTrace();
        }

        // The listener method is void, so the proxy call returns null.
        return null;
    }
}
