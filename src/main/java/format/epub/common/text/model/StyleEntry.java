package format.epub.common.text.model;

import android.content.Context;

import components.AppComponents;
import css.Decorations;
import format.epub.options.ZLBoolean3;
import imagedata.ImageData;
import units.DisplayUnits;

/**
 * A set of style features (CSS properties) for one element. featureMask has bit i set for each
 * feature i present. Features 0-11 are lengths: 0 margin-top, 1 margin-bottom, 2 padding-top,
 * 3 padding-bottom, 4 width, 5 padding-left, 6 padding-right, 7 margin-left, 8 margin-right,
 * 9 font-size, 10 max-width, 11 text-indent. The rest: 12 vertical-align, 13 font-family,
 * 14 font-weight and font-style, 15 background-color, 16 display, 18-21 border top, right, bottom
 * and left, 22 font size action, 23 line-height, 24 background-image, 25 text-decoration,
 * 26 indent.
 */
public class StyleEntry {
    /**
     * Length units: 0 px (density independent), 1 pt, 2 hundredths of em (of the unit passed in),
     * 3 hundredths of the base font size, 4 hundredths of ex, 5 percent.
     */
    public static final byte UNIT_PX = 0;
    public static final byte UNIT_PT = 1;
    public static final byte UNIT_EM_100 = 2;
    public static final byte UNIT_REM_100 = 3;
    public static final byte UNIT_EX_100 = 4;
    public static final byte UNIT_PERCENT = 5;

    /**
     * Alignment: 1 undefined, 2 left, 3 right, 4 center, 5 justify.
     */
    public static final byte ALIGN_UNDEFINED = 1;
    public static final byte ALIGN_LEFT = 2;
    public static final byte ALIGN_RIGHT = 3;
    public static final byte ALIGN_CENTER = 4;
    public static final byte ALIGN_JUSTIFY = 5;

    /**
     * Modifier values kept in fontWeight and fontStyle: 0 not set, 1 off, 2 on.
     */
    public static final byte MODIFIER_OFF = 1;
    public static final byte MODIFIER_ON = 2;

    public static final class Length {
        public short size;
        public byte unit;

        public Length(short size, byte unit) {
            this.size = size;
            this.unit = unit;
        }
    }

    public byte kind;
    public String name;
    public byte styleType;
    public byte type;
    public byte alignmentType = ALIGN_UNDEFINED;
    public int featureMask;
    public final Length[] lengths = new Length[12];

    public byte verticalAlign;
    public int displayCode;
    public byte displayType;
    public byte positioning;
    public String fontFamily;
    public byte fontWeight;
    public byte fontStyle;
    public String fontName;
    public byte fontAction;
    public String backgroundColor;
    public String backgroundImagePath;
    public ImageData backgroundImage;
    public byte backgroundAlign;
    public int lineHeight;
    public int indent;
    public Decorations.Border[] borders = {new Decorations.Border(), new Decorations.Border(),
            new Decorations.Border(), new Decorations.Border()};
    public Decorations.Decoration decoration;

    public final boolean isSet(int feature) {
        return (featureMask & (1 << feature)) != 0;
    }

    public final boolean isFeatureSupported(int feature) {
        return isSet(feature);
    }

    public final void setLength(int feature, short size, byte unit) {
        featureMask |= 1 << feature;
        lengths[feature] = new Length(size, unit);
    }

    public final void setVerticalAlign(byte verticalAlign) {
        featureMask |= 1 << 12;
        this.verticalAlign = verticalAlign;
    }

    public final void setFontAction(byte fontAction) {
        featureMask |= 1 << 22;
        this.fontAction = fontAction;
    }

    public final void setLineHeight(int lineHeight) {
        featureMask |= 1 << 23;
        this.lineHeight = lineHeight;
    }

    public final void setIndent(int indent) {
        featureMask |= 1 << 26;
        this.indent = indent;
    }

    public final void setBorders(Decorations.Border[] borders) {
        featureMask |= 0xF << 18;
        this.borders = borders;
    }

    public final void setFontFamily(String fontFamily) {
        featureMask |= 1 << 13;
        this.fontFamily = fontFamily;
    }

    public final void setFontModifiers(byte fontWeight, byte fontStyle) {
        featureMask |= 1 << 14;
        if (fontWeight != 0) this.fontWeight = fontWeight;
        if (fontStyle != 0) this.fontStyle = fontStyle;
    }

    public final void setDecoration(Decorations.Decoration decoration) {
        featureMask |= 1 << 25;
        this.decoration = decoration;
    }

    /**
     * A length feature in pixels. unit is the value that em lengths are relative to (the font
     * size in pixels).
     */
    public final int getLengthValue(int feature, TextModel model, int unit) {
        Length length = lengths[feature];
        if (length == null) {
            return 0;
        }
        if (feature == 9 && length.unit == UNIT_PERCENT) {
            return (length.size * unit + 50) / 100;
        }
        return resolve(length.size, length.unit, model, unit);
    }

    public static int resolve(int size, byte unitType, TextModel model, int unit) {
        switch (unitType) {
            case UNIT_PX: {
                Context context = AppComponents.getContext();
                return context == null ? size : DisplayUnits.toPixels(context, size);
            }
            case UNIT_PT:
                return size * model.dpi / 72;
            case UNIT_EM_100:
                return (size * unit + 50) / 100;
            case UNIT_REM_100:
                return (size * model.fontSize + 50) / 100;
            case UNIT_EX_100:
                return (size * unit / 2 + 50) / 100;
            case UNIT_PERCENT:
                return (size * model.width + 50) / 100;
            default:
                return size;
        }
    }

    /**
     * Border width of feature 18 (top), 19 (right), 20 (bottom) or 21 (left); 0 when not set.
     */
    public final int getBorderWidth(int feature, TextModel model, int unit) {
        if (!isSet(feature) || model == null) {
            return 0;
        }
        Decorations.Border border = borders[feature - 18];
        return resolve(border.width, border.widthUnit, model, unit);
    }

    public final int getCornerRadius(int feature, TextModel model, int unit) {
        if (!isSet(feature) || model == null) {
            return 0;
        }
        Decorations.Border border = borders[feature - 18];
        return resolve(border.radius, border.radiusUnit, model, unit);
    }

    public final byte getBorderStyle(int feature) {
        return isSet(feature) ? borders[feature - 18].style : 0;
    }

    /**
     * mask 1 italic, 2 bold (both from feature 14), 4 underline, 8 line-through (from the
     * decoration), 32 same size, 64 smaller, -128 larger (from the font size action).
     */
    public final ZLBoolean3 getFontModifier(byte mask) {
        switch (mask) {
            case 1:
                return isSet(14) ? ZLBoolean3.of(fontStyle) : ZLBoolean3.B3_UNDEFINED;
            case 2:
                return isSet(14) ? ZLBoolean3.of(fontWeight) : ZLBoolean3.B3_UNDEFINED;
            case 4:
            case 8:
                if (!isSet(25) || decoration == null) {
                    return ZLBoolean3.B3_UNDEFINED;
                }
                return (decoration.type & mask) != 0 ? ZLBoolean3.B3_TRUE : ZLBoolean3.B3_FALSE;
            default:
                if (!isSet(22)) {
                    return ZLBoolean3.B3_UNDEFINED;
                }
                return fontAction == mask ? ZLBoolean3.B3_TRUE : ZLBoolean3.B3_FALSE;
        }
    }
}
