/*
 * Value object for one showcase tip: text, alignment, gravity, background flag and padding. All
 * fields are final, and equality, hashing and the string form all use every field.
 */
package app.showcase.tips;

import android.graphics.Paint;

import kotlin.jvm.internal.Intrinsics;


public final class ShowcaseTip {

    public final String text;
    public final Paint.Align align;
    public final int gravity;
    public final boolean withBg;
    public final float padding;

    public ShowcaseTip(String text, Paint.Align align, int gravity, boolean withBg, float padding) {
        this.text = text;
        this.align = align;
        this.gravity = gravity;
        this.withBg = withBg;
        this.padding = padding;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ShowcaseTip)) {
            return false;
        } else {
            ShowcaseTip tip = (ShowcaseTip) other;
            if (!Intrinsics.areEqual(this.text, tip.text)) {
                return false;
            } else if (this.align != tip.align) {
                return false;
            } else if (this.gravity != tip.gravity) {
                return false;
            } else if (this.withBg != tip.withBg) {
                return false;
            } else if (!Intrinsics.areEqual((Float) this.padding, (Float) tip.padding)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with multiplier 31, counting withBg as 1 or 0.
        // Text and align must not be null here, or this throws NullPointerException.
        int hashCode = (this.text.hashCode() * 31 + this.align.hashCode()) * 31 + this.gravity;
        int result = this.withBg ? 1 : 0;
        return ((hashCode * 31 + result) * 31) + Float.floatToIntBits(this.padding);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ShowcaseTip(text=");
        // Produces, for example, ShowcaseTip(text=Hi, align=LEFT, gravity=17, withBg=true,
        // padding=8.0).
        builder.append(this.text).append(", align=").append(this.align).append(", gravity=").append(this.gravity).append(", withBg=").append(this.withBg).append(", padding=").append(this.padding).append(')');
        return builder.toString();
    }
}
