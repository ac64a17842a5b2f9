package jf;

import android.graphics.Canvas;

import css.Decorations;
import format.epub.common.text.model.TextModel;
import format.epub.common.utils.ColorValue;
import format.epub.view.style.BackgroundStyle;

/**
 * A text style in a chain of styles: each node answers from its own values or from its parent's.
 * The root's parent is the root itself. Metrics that depend on the screen take the TextModel.
 */
public abstract class StyleNode implements BackgroundStyle {
    public StyleNode parent;
    public final StyleConfig config;

    /**
     * Border widths of the top (indentRest), right (indentFirst), bottom (spaceAbove) and left
     * (indent) sides.
     */
    public int indent;
    public int indentFirst;
    public int indentRest;
    public int spaceAbove;

    public StyleNode(StyleNode parent, StyleConfig config) {
        this.parent = parent;
        this.config = config;
    }

    public abstract int getMarginTop();

    public abstract int getMarginBottom();

    public abstract int getPaddingLeft();

    public abstract int getPaddingTop();

    public abstract int getPaddingBottom();

    public abstract int getPaddingRight();

    public abstract int getBorderTop();

    public abstract int getBorderBottom();

    public abstract int getAlignment();

    public abstract Decorations.Decoration getDecoration();

    public abstract boolean isItalic();

    public abstract boolean isBold();

    public abstract boolean isStrikeThrough();

    public abstract boolean isUnderlined();

    public abstract String getLabel();

    public abstract float getLineHeight();

    /**
     * Font size in pixels.
     */
    public abstract int getLength(TextModel model);

    public abstract int getLeftInset(TextModel model);

    public abstract int getMaxWidth(TextModel model);

    public abstract int getTextWidth(TextModel model);

    public abstract int getWordWidth(TextModel model);

    public abstract int getMinWidth(TextModel model);

    public abstract int getContentHeight(TextModel model);

    public abstract int getContentWidth(TextModel model);

    public abstract int getWordSpacing(TextModel model);

    public abstract int getBaseline(TextModel model);

    /**
     * Right inset (padding, margin and border) in pixels.
     */
    public abstract int getWidth(TextModel model);

    public byte getFontStyle() {
        return parent == this ? 0 : parent.getFontStyle();
    }

    public ColorValue getBackground() {
        return parent == this ? null : parent.getBackground();
    }

    public int getIndent() {
        return indent;
    }

    public int getIndentFirst() {
        return indentFirst;
    }

    public int getTotalHeight() {
        return getPaddingTop() + indent + getMarginTop();
    }

    public int getTotalWidth() {
        return getPaddingBottom() + indentFirst + getMarginBottom();
    }

    /**
     * First-line indent in pixels; inherited from the parent.
     */
    public int getLineIndent(TextModel model) {
        return parent == this ? 0 : parent.getLineIndent(model);
    }

    /**
     * Line spacing in percent of the font size; inherited from the parent.
     */
    public float getSpacingPercent() {
        return parent.getSpacingPercent();
    }

    public int computeSpaceAbove(TextModel model, int unit) {
        return 0;
    }

    public int computeIndent(TextModel model, int unit) {
        return 0;
    }

    public int computeIndentFirst(TextModel model, int unit) {
        return 0;
    }

    public int computeIndentRest(TextModel model, int unit) {
        return 0;
    }

    public boolean hasFeature(int feature) {
        return false;
    }

    @Override
    public void drawBackground(Canvas canvas, int pageWidth, int pageHeight, int leftInset, int topInset,
                               int rightInset, int bottomInset, float vPosition) {
    }
}
