/*
 * Checked exception carrying a failed reflective lookup, instantiation or call, either as a cause
 * or as a message.
 */
package co.ab180.airbridge.reflect;

public class ReflectionException extends Exception {
    public ReflectionException(Throwable cause) {
        super(cause);
    }

    public ReflectionException(String message) {
        super(message);
    }
}
