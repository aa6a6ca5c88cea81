/*
 * Keeps one process-wide stack of activities. Screens push themselves when created and remove
 * themselves when they finish or are destroyed, and finishAll pops and finishes every one.
 */
package app.util2;

import android.app.Activity;

import java.util.Stack;

/**
 * The open activities; Global sets the stack when the app starts.
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    public Stack<Activity> activities = new Stack<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /** Finishes every activity on the stack and empties it. */
    public void finishAll() {
        // Each activity is popped before finish is called, so the loop ends once the stack is
        // empty, whatever finish triggers later.
        while (!activities.isEmpty()) {
            activities.pop().finish();
        }
    }
}
