package reflection

import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object ReflectUtil {
    const val ZERO = 0

    @JvmStatic
    fun forName(className: String): Class<*>? {
        // Skipped while the crash guard has disabled this class.
        if (CrashShieldHandler.isObjectCrashing(ReflectUtil::class.java)) return null
        // Lookup misses return null silently; any other failure is reported to CrashShieldHandler and also
        // returns null.
        return try {
            try {
                Class.forName(className)
            } catch (e: ClassNotFoundException) {
                null
            }
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, ReflectUtil::class.java)
            null
        }
    }

    @JvmStatic
    fun findDeclaredMethod(clazz: Class<*>, methodName: String, vararg parameterTypes: Class<*>): Method? {
        if (CrashShieldHandler.isObjectCrashing(ReflectUtil::class.java)) return null
        return try {
            try {
                clazz.getDeclaredMethod(methodName, *parameterTypes)
            } catch (e: NoSuchMethodException) {
                null
            }
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, ReflectUtil::class.java)
            null
        }
    }

    @JvmStatic
    fun findMethod(clazz: Class<*>, methodName: String, vararg parameterTypes: Class<*>): Method? {
        if (CrashShieldHandler.isObjectCrashing(ReflectUtil::class.java)) return null
        return try {
            try {
                // Unlike getDeclaredMethod, this finds only public methods, including inherited
                // ones.
                clazz.getMethod(methodName, *parameterTypes)
            } catch (e: NoSuchMethodException) {
                null
            }
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, ReflectUtil::class.java)
            null
        }
    }

    @JvmStatic
    fun invokeMethod(method: Method, clazz: Class<*>, object_: Any?, vararg arguments: Any): Any? {
        if (CrashShieldHandler.isObjectCrashing(ReflectUtil::class.java)) return null
        return try {
            // A null target suits static methods; a non-null target of the wrong type throws
            // ClassCastException here, which is reported to CrashShieldHandler.
            val target = if (object_ != null) clazz.cast(object_) else object_
            try {
                // Access failures and exceptions thrown by the invoked method return null without
                // reaching CrashShieldHandler.
                method.invoke(target, *arguments)
            } catch (e: IllegalAccessException) {
                null
            } catch (e: InvocationTargetException) {
                null
            }
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, ReflectUtil::class.java)
            null
        }
    }
}
