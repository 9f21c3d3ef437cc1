/*
 * Wraps the billing library's BillingClient, its Builder and PendingPurchasesParams through
 * reflection, so the library is reached only by class name at run time, and a missing class or a
 * changed signature surfaces as ReflectionException. A client is made in a fixed order:
 * newBuilder(context), then setListener and enablePendingPurchases on the builder, then build,
 * then startConnection; isReady and endConnection act on the built client. Callbacks come back
 * through dynamic proxies whose handlers are the listener objects passed in. Each wrapper holds
 * the one library object it forwards calls to.
 */
package co.ab180.airbridge.billing;

import android.content.Context;

import java.lang.reflect.Proxy;

import co.ab180.airbridge.reflect.ReflectionException;
import co.ab180.airbridge.reflect.ReflectiveWrapper;

public class BillingClient extends ReflectiveWrapper {
    private static final String billingClientClassName = "com.android.billingclient.api.BillingClient";
    private static final String newBuilderMethod = "newBuilder";
    private static final String startConnectionMethod = "startConnection";
    private static final String isReadyMethod = "isReady";
    private static final String endConnectionMethod = "endConnection";

    /**
     * Calls the static BillingClient.newBuilder(Context) and wraps its result; the wrapper
     * constructor rejects anything that is not a library Builder.
     */
    public static BillingClientBuilder newBuilder(Context context) throws ReflectionException {
        return new BillingClientBuilder(invokeStaticWithArgs(billingClientClassName, newBuilderMethod, new Class[]{Context.class}, new Object[]{context}));
    }

    /**
     * Private, so a client exists only as the product of BillingClientBuilder.build.
     */
    private BillingClient(Object instance) throws ReflectionException {
        super(billingClientClassName, instance);
    }

    public void startConnection(BillingClientStateListener stateListener) throws ReflectionException {
        try {
            // The listener interface is loaded by name so that a proxy implementing it can be
            // passed where the library expects its own type; stateListener must be an
            // InvocationHandler for newProxyInstance to accept it.
            Class clz = Class.forName("com.android.billingclient.api.BillingClientStateListener");
            Object listener = Proxy.newProxyInstance(clz.getClassLoader(), new Class[]{clz}, stateListener);
            // The lookup type must be exactly the listener interface, since getMethod matches
            // declared parameter types.
            invokeMethodWithArgs(startConnectionMethod, new Class[]{clz}, new Object[]{listener});
        } catch (ClassNotFoundException e) {
            throw new ReflectionException(e);
        }
    }

    public boolean isReady() throws ReflectionException {
        // Reflection returns a boxed Boolean, which the cast unboxes.
        return (boolean) invokeMethod(isReadyMethod);
    }

    public void endConnection() throws ReflectionException {
        invokeMethod(endConnectionMethod);
    }

    public static class BillingClientBuilder extends ReflectiveWrapper {
        private static final String builderClassName = "com.android.billingclient.api.BillingClient$Builder";
        private static final String setListenerMethod = "setListener";
        private static final String enablePendingPurchasesMethod = "enablePendingPurchases";
        private static final String buildMethod = "build";

        private BillingClientBuilder(Object instance) throws ReflectionException {
            super(builderClassName, instance);
        }

        /**
         * Same proxy scheme as startConnection. Purchase updates arrive through
         * purchasesUpdatedListener.invoke.
         */
        public BillingClientBuilder setListener(PurchasesUpdatedListener purchasesUpdatedListener) throws ReflectionException {
            try {
                Class clz = Class.forName("com.android.billingclient.api.PurchasesUpdatedListener");
                Object listener = Proxy.newProxyInstance(clz.getClassLoader(), new Class[]{clz}, purchasesUpdatedListener);
                invokeMethodWithArgs(setListenerMethod, new Class[]{clz}, new Object[]{listener});
                // Returns the same wrapper, so calls chain as on the library builder.
                return this;
            } catch (ClassNotFoundException e) {
                throw new ReflectionException(e);
            }

        }

        public BillingClientBuilder enablePendingPurchases() throws ReflectionException {
            try {
                // Any ReflectionException from this no-argument call, whether the method is absent
                // or it threw, sends control to the catch below.
                invokeMethod(enablePendingPurchasesMethod);
            } catch (ReflectionException e) {
                // Fall back to the overload that takes PendingPurchasesParams
                try {
                    // The params enable both prepaid plans and one-time products; a failure here
                    // or in the call below propagates as ReflectionException, and the first
                    // failure is dropped.
                    Object pendingPurchasesParams = PendingPurchasesParams.newBuilder().enablePrepaidPlans().enableOneTimeProducts().build();
                    Class pendingPurchasesParamsCls = Class.forName("com.android.billingclient.api.PendingPurchasesParams");
                    invokeMethodWithArgs(enablePendingPurchasesMethod, new Class[]{pendingPurchasesParamsCls}, new Object[]{pendingPurchasesParams});
                } catch (ClassNotFoundException ex) {
                    throw new ReflectionException(ex);
                }
            }
            return this;
        }

        public BillingClient build() throws ReflectionException {
            // The library client returned by build is checked against the BillingClient class by
            // the private constructor.
            return new BillingClient(invokeMethod(buildMethod));
        }
    }

    /**
     * newBuilder returns a Builder, and Builder.build returns the raw library object rather than a
     * wrapper, ready to pass as a reflective argument.
     */
    public static class PendingPurchasesParams extends ReflectiveWrapper {
        private static final String pendingPurchasesClassName = "com.android.billingclient.api.PendingPurchasesParams";
        private static final String newBuilderMethod = "newBuilder";

        public static Builder newBuilder() throws ReflectionException {
            return new Builder(invokeStatic(pendingPurchasesClassName, newBuilderMethod));
        }

        private PendingPurchasesParams(Object instance) throws ReflectionException {
            super(pendingPurchasesClassName, instance);
        }

        public static class Builder extends ReflectiveWrapper {
            private static final String builderClassName = "com.android.billingclient.api.PendingPurchasesParams$Builder";
            private static final String enablePrepaidPlansMethod = "enablePrepaidPlans";
            private static final String enableOneTimeProductsMethod = "enableOneTimeProducts";
            private static final String buildMethod = "build";

            private Builder(Object instance) throws ReflectionException {
                super(builderClassName, instance);
            }

            public Builder enablePrepaidPlans() throws ReflectionException {
                invokeMethod(enablePrepaidPlansMethod);
                return this;
            }

            public Builder enableOneTimeProducts() throws ReflectionException {
                invokeMethod(enableOneTimeProductsMethod);
                return this;
            }

            /**
             * Returns the unwrapped object because enablePendingPurchases passes it straight to
             * invokeMethodWithArgs.
             */
            public Object build() throws ReflectionException {
                return invokeMethod(buildMethod);
            }
        }
    }

    /**
     * Plain int constants, so a value from BillingResult.getResponseCode can be compared with ==
     * or switched on without reflection.
     */
    public interface BillingResponseCode {
        int responseServiceTimeout = -3;
        int responseFeatureNotSupported = -2;
        int responseServiceDisconnected = -1;
        int responseOk = 0;
        int responseUserCanceled = 1;
        int responseServiceUnavailable = 2;
        int responseBillingUnavailable = 3;
        int responseItemUnavailable = 4;
        int responseDeveloperError = 5;
        int responseError = 6;
        int responseItemAlreadyOwned = 7;
        int responseItemNotOwned = 8;
        int responseNetworkError = 12;
    }
}
