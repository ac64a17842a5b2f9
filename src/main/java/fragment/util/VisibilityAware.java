package fragment.util;

/**
 * Implemented by fragments that can handle a back press themselves.
 */
public interface VisibilityAware {
    /**
     * @return true if the back press was handled and no further handling should happen.
     */
    boolean isContentVisible();
}
