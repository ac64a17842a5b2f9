/*
 * Adapts the untyped Property setter to a typed int setter: set casts the target and unboxes the
 * Integer before calling the subclass's setValue.
 */
package animation;

import android.util.Property;

public abstract class IntProperty<T> extends Property
{
    public IntProperty(String name)
    {
        super(Integer.class, name);
    }

    @Override
    public void set(Object object, Object value)
    {
        setValue((T) object, (Integer) value);
    }

    public abstract void setValue(T object, int value);
}
