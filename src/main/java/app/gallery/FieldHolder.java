/*
 * Holds one shared static reflected Field; nothing here assigns it.
 */
package app.gallery;

import java.lang.reflect.Field;

public final class FieldHolder {
    public static Field reflectField;
}
