/*
 * Collects keyframe tracks for properties of an Animator2 target and turns them into one endlessly
 * repeating ObjectAnimator. Callers add float or int tracks, each keyed by its property's name,
 * and may set startIndex, duration and a stepped interpolator before calling build. Each build
 * reads the current tracks and settings, so later changes only affect animators built afterwards.
 */
package animation;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import app.anim.MultiStepInterpolator;
import spinkitdrawable.Animator2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AnimatorBuilder
{
	/**
	 * Holds one property's parallel arrays, where fractions[k] is the animation fraction at which
	 * values[k] applies.
	 */
	public class PropertyKeyframes<T>
	{
		public float[] fractions;
		public Property property;
		public T[] values;

		public PropertyKeyframes(float[] fractions, Property property, T[] values)
		{
			this.fractions = fractions;
			this.property = property;
			this.values = values;
		}
	}
	
	public class IntKeyframes extends PropertyKeyframes<Integer>
	{
		public IntKeyframes(float[] fractions, Property property, Integer[] values)
		{
			super(fractions, property, values);
		}
	}
	
	public class FloatKeyframes extends PropertyKeyframes<Float>
	{
		public FloatKeyframes(float[] fractions, Property property, Float[] values)
		{
			super(fractions, property, values);
		}
	}

	public long duration = 2000;
	public int startIndex = 0;
	public Animator2 target;
	public Interpolator interpolator;
	/**
	 * Keyed by Property.getName(), so adding a second track for the same name replaces the first.
	 */
	public Map<String, PropertyKeyframes> properties = new HashMap<>();

	public AnimatorBuilder(Animator2 target)
	{
		this.target = target;
	}

	/**
	 * Rejects tracks whose fractions and values differ in length before storing them.
	 */
	public final void addFloatProperty(float[] fractions, Property property, Float[] values)
	{
		checkLengths(fractions.length, values.length);
		properties.put(property.getName(), new FloatKeyframes(
				fractions, property, values));
	}

	public final void addIntProperty(float[] fractions, Property property, Integer[] values)
	{
		checkLengths(fractions.length, values.length);
		properties.put(property.getName(), new IntKeyframes(fractions, property, values));
	}

	/**
	 * Throws IllegalStateException on a mismatch, for example 3 fractions against 4 values.
	 */
	public final void checkLengths(int fractionsLength, int valuesLength)
	{
		if (fractionsLength != valuesLength)
		{
			throw new IllegalStateException(String.format(Locale.getDefault(),
					"The fractions.length must equal values.length, fraction.length[%d], values.length[%d]",
					fractionsLength, valuesLength));
		}
	}

	/**
	 * Wraps a symmetric ease-in-out path curve in a MultiStepInterpolator and hands it the given
	 * stops array.
	 */
	public AnimatorBuilder setInterpolator(float... stops)
	{
		MultiStepInterpolator multiStepInterpolator = new MultiStepInterpolator(new PathInterpolator(.42f, 0, .58f, 1f));
		multiStepInterpolator.stops = stops;
		interpolator = multiStepInterpolator;
		return this;
	}

	/**
	 * startIndex must be a valid index into every track's fractions, otherwise the array read for
	 * the offset fails.
	 */
	public ObjectAnimator build()
	{
		PropertyValuesHolder[] propertyValuesHolders = new PropertyValuesHolder[properties.size()];
		int i = 0;
		for (Map.Entry<String, PropertyKeyframes> entry : properties.entrySet())
		{
			PropertyKeyframes propertyKeyframes = entry.getValue();
			Keyframe[] keyframes = new Keyframe[propertyKeyframes.fractions.length];
			// Keyframes are rotated so that the one at startIndex begins at fraction 0
			float offset = propertyKeyframes.fractions[startIndex];
			for (int j = startIndex; j < startIndex + propertyKeyframes.values.length; ++j)
			{
				int toIndex = j - startIndex;
				// Wraps around the track, so with 4 values and startIndex 1 the reads go 1, 2, 3,
				// 0.
				int fromIndex = j % propertyKeyframes.values.length;
				float fraction = propertyKeyframes.fractions[fromIndex] - offset;
				// Keyframes before startIndex come out negative and are shifted by the last
				// fraction. With fractions {0, 0.5, 1} and startIndex 1 the offset is 0.5, giving
				// 0 at index 1, 0.5 at index 2, and -0.5 + 1 = 0.5 at index 0.
				if (fraction < 0)
				{
					fraction += propertyKeyframes.fractions[propertyKeyframes.fractions.length - 1];
				}
				if (propertyKeyframes instanceof IntKeyframes)
				{
					keyframes[toIndex] = Keyframe.ofInt(fraction, (int) propertyKeyframes.values[fromIndex]);
				}
				else if (propertyKeyframes instanceof FloatKeyframes)
				{
					keyframes[toIndex] = Keyframe.ofFloat(fraction, (float) propertyKeyframes.values[fromIndex]);
				}
				else
				{
					keyframes[toIndex] = Keyframe.ofObject(fraction, propertyKeyframes.values[fromIndex]);
				}
			}
			propertyValuesHolders[i++] = PropertyValuesHolder.ofKeyframe(propertyKeyframes.property, keyframes);
		}
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, propertyValuesHolders);
		objectAnimator.setDuration(duration);
		// -1 is ObjectAnimator.INFINITE, so the animation restarts without end.
		objectAnimator.setRepeatCount(-1);
		objectAnimator.setInterpolator(interpolator);
		return objectAnimator;
	}
}
