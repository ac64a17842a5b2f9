package app.reflect;

import java.lang.reflect.AccessibleObject;

/**
 * From Java 9 on, a member of a module that is not open stays closed: the failure is left to the
 * caller's next access.
 */
final class Java9AccessibilityHelper extends AccessibilityHelper {
    @Override
    public void makeAccessible(AccessibleObject accessibleObject) {
        try {
            accessibleObject.setAccessible(true);
        } catch (RuntimeException ignored) {
        }
    }
}
