/*
 * Produces display names for AirbridgeInterface types, either from a given class or from the first
 * matching class found on the current call stack.
 */
@file:JvmName("ClassNameHelper")

package co.ab180.airbridge.internal.runtime.util

import co.ab180.airbridge.AirbridgeInterface

fun <T : AirbridgeInterface> nameFor(clazz: Class<T>): String {
    // For example, the base interface gives "Airbridge", and a subtype with simple name Foo gives
    // "Airbridge.Foo".
    return if (clazz.name == AirbridgeInterface::class.java.name) {
        "Airbridge"
    } else {
        "Airbridge.${clazz.simpleName}"
    }
}

// Returns the name of the first AirbridgeInterface type found on the current call stack.
fun currentName(): String? {
    // Frames are checked from the innermost call outward, so the nearest matching type wins.
    Throwable().stackTrace.forEach { stackTraceElement ->
        kotlin.runCatching {
            // runCatching skips frames whose class cannot be loaded by name, and scanning moves on
            // to the next frame.
            val klass = Class.forName(stackTraceElement.className) as Class<AirbridgeInterface>?
            if (AirbridgeInterface::class.java.isAssignableFrom(klass)) {
                return klass?.let(::nameFor)
            }
        }
    }

    return null
}
