package guard;

/**
 * Stand-in for the string-obfuscation runtime's native loader: there is no native library to
 * load, so this does nothing.
 */
public final class NativeLoader {

    private NativeLoader() {
    }

    public static void load() {
    }
}
