/*
 * Immutable value describing one highlight: the outline Shape plus six float sizes, with equality,
 * hashing and a string form all built from those seven fields. ShowcaseView reads only shape,
 * through each target's bounds, to choose whether the cleared hole is an oval, a rectangle or a
 * rounded rectangle; the float fields are used here only by equals, hashCode and toString.
 */
package com.garlavex.learn.showcase;


import kotlin.jvm.internal.Intrinsics;

/**
 * 高亮区域的配置
 */
public final class Highlight {

    /**
     * Compared by reference in equals, which is enough for enum constants; hashCode calls
     * shape.hashCode() directly, so hashing needs a non-null shape.
     */
    public final Shape shape;
    public final float maxWidth;
    public final float maxHeight;
    public final float leftMargin;
    public final float rightMargin;
    public final float topMargin;
    public final float bottomMargin;

    public Highlight(Shape shape, float maxWidth, float maxHeight, float leftMargin, float rightMargin, float topMargin, float bottomMargin) {
        this.shape = shape;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Highlight)) {
            return false;
        }
        Highlight highlight = (Highlight) o;
        if (shape != highlight.shape) {
            return false;
        }
        // Each float is boxed and compared with Intrinsics.areEqual, which delegates to
        // Float.equals, so two NaN values count as equal here, unlike with ==.
        if (!Intrinsics.areEqual((Float) maxWidth, (Float) highlight.maxWidth)) {
            return false;
        }
        if (!Intrinsics.areEqual((Float) maxHeight, (Float) highlight.maxHeight)) {
            return false;
        }
        if (!Intrinsics.areEqual((Float) leftMargin, (Float) highlight.leftMargin)) {
            return false;
        }
        if (!Intrinsics.areEqual((Float) rightMargin, (Float) highlight.rightMargin)) {
            return false;
        }
        if (!Intrinsics.areEqual((Float) topMargin, (Float) highlight.topMargin)) {
            return false;
        }
        if (!Intrinsics.areEqual((Float) bottomMargin, (Float) highlight.bottomMargin)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31: each step adds the next
        // field's bits to the running result and then multiplies, and the last field is added with
        // no final multiply.
        int result = shape.hashCode() * 31;
        // 0.0F and -0.0F are equal in equals, so both hash as 0.0F.
        result = (floatBits(maxWidth) + result) * 31;
        result = (floatBits(maxHeight) + result) * 31;
        result = (floatBits(leftMargin) + result) * 31;
        result = (floatBits(rightMargin) + result) * 31;
        result = (floatBits(topMargin) + result) * 31;
        return floatBits(bottomMargin) + result;
    }

    /**
     * The test value == 0.0F is true for -0.0F as well, so both zeros give the same bits; every
     * other value, NaN included, goes to Float.floatToIntBits unchanged.
     */
    private static int floatBits(float value) {
        return Float.floatToIntBits(value == 0.0F ? 0.0F : value);
    }

    @Override
    public String toString() {
        // For example, shape RECT with every size 0 gives Highlight(shape=RECT, maxWidth=0.0,
        // maxHeight=0.0, leftMargin=0.0, rightMargin=0.0, topMargin=0.0, bottomMargin=0.0).
        return new StringBuilder("Highlight(shape=").append(shape).append(", maxWidth=").append(maxWidth)
                .append(", maxHeight=").append(maxHeight).append(", leftMargin=").append(leftMargin)
                .append(", rightMargin=").append(rightMargin).append(", topMargin=").append(topMargin)
                .append(", bottomMargin=").append(bottomMargin).append(')').toString();
    }

    /**
     * Chooses the outline ShowcaseView.onDraw clears for a target; ROUND_RECT there uses a fixed
     * corner radius of 10 canvas pixels.
     */
    public static enum Shape {
        OVAL, RECT, ROUND_RECT
    }
}
