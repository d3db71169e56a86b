/*
 * Builds a dynamic proxy of one interface that routes every call to the given InvocationHandler.
 */
package util.proxy;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class ProxyFactory {

    public static <T> T createProxy(
        @NonNull Class<T> cls, InvocationHandler handler
    ) {
        // A null handler yields null instead of a proxy.
        if (handler == null) {
            return null;
        }
        // Proxy.newProxyInstance throws IllegalArgumentException when cls is not an interface
        // visible to ProxyFactory's class loader. When it succeeds, the proxy implements cls, so
        // the cast succeeds.
        return cls.cast(
            Proxy.newProxyInstance(
                ProxyFactory.class.getClassLoader(),
                new Class<?>[]{cls},
                handler
            )
        );
    }
}
