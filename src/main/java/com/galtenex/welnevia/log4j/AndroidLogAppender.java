/*
 * Forwards log4j events to the Android system log, choosing the android.util.Log method from the
 * event's level. The tag is the event formatted by tagLayout and the text is the event formatted
 * by the appender's layout. When the event carries throwable information, the throwable is passed
 * as a third argument. Events whose level matches none of the six cases produce no output.
 */
package com.galtenex.welnevia.log4j;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

import strings.StringLookup;

/**
 * The tag of the android log is formatted by {@link #getTagLayout()}, the message by {@link #getLayout()}.
 * See more details from the implementation of {@link #append(LoggingEvent)}
 */
public class AndroidLogAppender extends AppenderSkeleton {

    /**
     * Read through getTagLayout on every append, so assigning a new layout changes the tag of
     * later events.
     */
    public Layout tagLayout;

    public AndroidLogAppender(Layout layout) {
        // Builds the tag layout from a looked-up pattern string; only the message layout comes
        // from the caller.
        this(layout, new PatternLayout(StringLookup.lookup(108)));
    }

    public AndroidLogAppender(Layout messageLayout, Layout tagLayout) {
        this.tagLayout = tagLayout;
        // Stores the message layout in AppenderSkeleton, where getLayout reads it back during
        // append.
        setLayout(messageLayout);
    }

    public Layout getTagLayout() {
        return tagLayout;
    }

    /**
     * Events go straight to the Android log, so there is nothing to release.
     */
    public void close() {
        // nothing
    }

    /**
     * Tells log4j configuration that this appender formats its output through a layout.
     */
    public boolean requiresLayout() {
        return true;
    }

    @Override
    public void append(LoggingEvent event) {
        // Dispatches on the integer level. For example, a WARN event with a throwable becomes
        // Log.w(tag, text, throwable), while a level such as ALL or OFF reaches no case and logs
        // nothing.
        switch (event.getLevel().toInt()) {
            // FATAL has no direct Android level and goes to Log.wtf.
            case Priority.FATAL_INT:
                if (event.getThrowableInformation() != null)
                    android.util.Log.wtf(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                else
                    android.util.Log.wtf(getTagLayout().format(event), getLayout().format(event));

                break;
            case Priority.ERROR_INT:
                if (event.getThrowableInformation() != null)
                    android.util.Log.e(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                else
                    android.util.Log.e(getTagLayout().format(event), getLayout().format(event));

                break;
            case Priority.WARN_INT:
                if (event.getThrowableInformation() != null)
                    android.util.Log.w(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                else
                    android.util.Log.w(getTagLayout().format(event), getLayout().format(event));

                break;
            case Priority.INFO_INT:
                if (event.getThrowableInformation() != null)
                    android.util.Log.i(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                else
                    android.util.Log.i(getTagLayout().format(event), getLayout().format(event));

                break;
            case Priority.DEBUG_INT:
                if (event.getThrowableInformation() != null)
                    android.util.Log.d(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                else
                    android.util.Log.d(getTagLayout().format(event), getLayout().format(event));

                break;
            // TRACE_INT comes from Level because Priority has no trace constant; trace maps to
            // verbose.
            case Level.TRACE_INT:
                if (event.getThrowableInformation() != null)
                    android.util.Log.v(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                else
                    android.util.Log.v(getTagLayout().format(event), getLayout().format(event));

                break;
        }
    }
}
