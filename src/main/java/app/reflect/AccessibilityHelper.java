package app.reflect;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

/**
 * Makes reflected members accessible, with an implementation chosen by the Java version.
 */
public abstract class AccessibilityHelper {

    /**
     * This is fixed when the class initialises and never changes afterwards.
     */
    public static final AccessibilityHelper HELPER = JavaVersion.getMajorJavaVersion() < 9 ? new PreJava9AccessibilityHelper() : new Java9AccessibilityHelper();

    /**
     * Makes an {@link AccessibleObject} accessible.
     * @param accessibleObject the object to make accessible.
     */
    public abstract void makeAccessible(AccessibleObject accessibleObject);

}
