/*
 * Keeps a static reflective target and method, and wraps Method.invoke so that any exception from
 * the call comes back as null.
 */
package app.camera;

import java.lang.reflect.Method;

/**
 * Reflection target for the flashlight on devices that have one; nothing sets it by default.
 */
public final class CameraCompat {
    public static Object target;
    public static Method method;

    private CameraCompat() {
    }

    /** Calls method on target, or gives null when the call fails. */
    public static Object invoke(Method method, Object target, Object... args) {
        try {
            // A null result is ambiguous: the invoked method may have returned null, or the call
            // may have thrown.
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
