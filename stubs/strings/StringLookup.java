package strings;

/**
 * Stand-in for the string-obfuscation runtime, which cannot be had here: the app's own strings are
 * hidden behind these ids and the table is not part of the project, so every id gives "".
 */
public final class StringLookup {

    private StringLookup() {
    }

    public static String get(int id) {
        return "";
    }

    public static String lookup(int id) {
        return "";
    }
}
