package app.reflect;

import java.lang.reflect.AccessibleObject;

/**
 * Before Java 9 every reflected member can be opened with setAccessible.
 */
final class PreJava9AccessibilityHelper extends AccessibilityHelper {
    @Override
    public void makeAccessible(AccessibleObject accessibleObject) {
        accessibleObject.setAccessible(true);
    }
}
