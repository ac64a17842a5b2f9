/*
 * Adapts the untyped Property setter to a typed float setter: set casts the target and unboxes the
 * Float before calling the subclass's setValue.
 */
package animation;

import android.util.Property;

public abstract class FloatProperty<T> extends Property
{
    public FloatProperty(String name)
    {
        super(Float.class, name);
    }

    @Override
    public void set(Object object, Object value)
    {
        setValue((T) object, (Float) value);
    }

    public abstract void setValue(T object, float value);
}
