package annotations;

/**
 * The screen around a page view: a tap in the middle of the page shows or hides its bars.
 */
public interface AnnotationStore {
    void toggleBars();
}
