/*
 * A final class with no state whose toString() returns null instead of text.
 */
package misc;

public final class Placeholder {
    @Override
    public String toString() {
        return null;
    }
}
