package accessibility;

import android.view.View;

/** Stand-in for the outside accessibility view command. */
public interface ViewCommand {
    boolean perform(View view, Arguments arguments);

    /** Arguments of a command. */
    class Arguments {
    }
}
