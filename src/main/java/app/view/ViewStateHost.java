package app.view;

/**
 * A view whose state a ViewState keeps; implemented by View subclasses.
 */
public interface ViewStateHost {
}
