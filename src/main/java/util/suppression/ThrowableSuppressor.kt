/*
 * Calls Throwable.addSuppressed through reflection, looking the method up once in a nested
 * object's initializer and caching it. If the runtime has no such method, addSuppressed does
 * nothing. createStrategy returns a fresh b_2 typed as c_2, and subclasses may override either
 * method.
 */
package util.suppression

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import app.random.b_2
import app.random.c_2

/**
 * 异常抑制器：用于处理抑制异常的工具类
 */
open class ThrowableSuppressor {
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // The safe call turns a missing method into a no-op, while errors from the reflective call
        // propagate as the declared exceptions.
        AddSuppressedCache.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createStrategy(): c_2 {
        return b_2()
    }

    object AddSuppressedCache {
        // Throwable.addSuppressed(Throwable), or null where it is missing
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods

            // 查找addSuppressed方法
            var tempAddSuppressedMethod: Method? = null
            for (m in throwableMethods) {
                if (m.name == "addSuppressed") {
                    val params = m.parameterTypes
                    // Requiring exactly one Throwable parameter pins the lookup to the
                    // addSuppressed(Throwable) signature.
                    if (params.size == 1 && params[0] == Throwable::class.java) {
                        tempAddSuppressedMethod = m
                        break
                    }
                }
            }
            addSuppressedMethod = tempAddSuppressedMethod

            // 查找getSuppressed方法
            var getSuppressedMethod: Method? = null
            for (m in throwableMethods) {
                if (m.name == "getSuppressed") {
                    getSuppressedMethod = m
                    break
                }
            }
        }
    }
}
