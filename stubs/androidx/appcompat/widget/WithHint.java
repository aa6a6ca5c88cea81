package androidx.appcompat.widget;

/** Stand-in for appcompat's view that supplies a hint to the text fields inside it. */
public interface WithHint {
    CharSequence getHint();
}
