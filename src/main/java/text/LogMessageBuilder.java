/*
 * Static factory that returns a fresh StringBuilder with the parts joined in order and no
 * separator. A null part appends as "null".
 */
package text;

/**
 * Starts a StringBuilder with the given parts, in order, for callers that go on appending.
 */
public final class LogMessageBuilder {

    private LogMessageBuilder() {
    }

    public static StringBuilder create(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
