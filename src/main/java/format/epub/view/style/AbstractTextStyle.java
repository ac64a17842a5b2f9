/*
 * Caches the layout style of one text element in two layers that subclasses fill in through
 * compute hooks. Appearance values (label, bold, italic, underline, strike-through, line height)
 * are rebuilt by updateCache while dirty is true. Size and box values are rebuilt by updateMetrics
 * whenever a metric getter receives a TextModel that does not equal the stored model. The plain
 * box getters such as getPaddingLeft never refresh: they return values for whichever model last
 * went through updateMetrics, and zero before the first one.
 */
package format.epub.view.style;

import android.graphics.Canvas;
import android.graphics.RectF;

import css.Decorations;

import format.epub.common.text.model.TextModel;

import java.util.ArrayList;
import java.util.List;

import jf.StyleConfig;
import jf.StyleNode;

/**
 * Subclasses must supply the abstract compute hooks; border, padding and margin hooks default to
 * zero, so an element that overrides none of them gets zero left and right insets.
 */
public abstract class AbstractTextStyle extends StyleNode {
    /**
     * Shared by a whole style tree: each node copies its parent's root, so every descendant of one
     * RootStyle points at that same instance.
     */
    public final RootStyle rootStyle;
    /**
     * Starts true so that the first call to any appearance getter fills the cache; updateCache is
     * the only code here that clears it.
     */
    public boolean dirty = true;
    /**
     * Null until the first metric getter runs, so the first call with a non-null model always
     * triggers updateMetrics under the equals contract.
     */
    public TextModel model;

    /**
     * Config is chosen in order: customShared if given, otherwise the parent's config, otherwise
     * StyleConfig.DEFAULT.
     */
    public AbstractTextStyle(StyleNode parentNode, StyleConfig customShared) {
        super(parentNode, customShared != null ? customShared :
                (parentNode != null ? parentNode.config : StyleConfig.DEFAULT));

        // The parent must be a RootStyle or another AbstractTextStyle; any other StyleNode type
        // fails the cast with a ClassCastException.
        rootStyle = (parentNode instanceof RootStyle) ? (RootStyle) parentNode
                : ((AbstractTextStyle) parentNode).rootStyle;
    }

    @Override
    public int getMarginBottom() {
        return marginBottom;
    }

    @Override
    public int getAlignment() { return alignment; }

    @Override
    public final int getLeftInset(TextModel model) {
        // The argument must be non-null because equals is called on it; an equal model reuses the
        // cached value, a different one recomputes every metric before returning.
        if (!model.equals(this.model))
            updateMetrics(model);

        return leftInset;
    }

    @Override
    public Decorations.Decoration getDecoration() {
        return decoration;
    }

    @Override
    public final int getMaxWidth(TextModel model) {
        if (!model.equals(this.model))
            updateMetrics(model);

        return this.maxWidth;
    }

    @Override
    public final boolean isItalic() {
        if (this.dirty) { updateCache(); }
        return italic;
    }

    @Override
    public final boolean isBold() {
        if (this.dirty) { updateCache(); }
        return bold;
    }

    @Override
    public final boolean isStrikeThrough() {
        if (this.dirty) { updateCache(); }
        return this.strikeThrough;
    }

    @Override
    public final boolean isUnderlined() {
        if (this.dirty) { updateCache(); }
        return underlined;
    }

    public void addRect(RectF rect) {
        // Null rectangles and zero-width ones (left equal to right) are skipped; a copy is stored,
        // so the caller may reuse or change its RectF afterwards.
        if (rect != null && rect.left != rect.right) {
            this.rects.add(new RectF(rect));
        }
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public abstract int measureTextWidth(TextModel model, int length);

    public abstract String buildLabel();

    public abstract int computeLength(TextModel model);

    public abstract int computeWordWidth(TextModel model, int length);

    public abstract int computeMinWidth(TextModel model, int length);

    public abstract int computeContentHeight(TextModel model, int length);

    public abstract float computeLineHeight();

    public abstract int computeWordSpacing(TextModel model, int length);

    public abstract int computeContentWidth(TextModel model, int length);

    public abstract int computeBaseline(TextModel model, int length);

    /**
     * Returns zero by default; these values are summed into leftInset and rightInset at the end of
     * updateMetrics.
     */
    public int computeBorderLeft(TextModel model, int length) {
        return 0;
    }

    public int computeBorderTop(TextModel model, int length) {
        return 0;
    }

    public int computeBorderBottom(TextModel model, int length) {
        return 0;
    }

    @Override
    public final int getTextWidth(TextModel model) {
        if (!model.equals(this.model))
            updateMetrics(model);

        return this.textWidth;
    }

    @Override
    public final int getWidth(TextModel model) {
        if (!model.equals(this.model))
            updateMetrics(model);

        return this.rightInset;
    }

    public int computeBorderRight(TextModel model, int length) {
        return 0;
    }

    public int computePaddingLeft(TextModel model, int length) {
        return 0;
    }

    public int computePaddingTop(TextModel model, int length) {
        return 0;
    }

    public int computePaddingBottom(TextModel model, int length) {
        return 0;
    }

    @Override
    public final String getLabel() {
        if (this.dirty) { updateCache(); }
        return this.label;
    }

    public int computePaddingRight(TextModel model, int length) {
        return 0;
    }

    @Override
    public final int getLength(TextModel model) {
        if (!model.equals(this.model))
            updateMetrics(model);

        return this.length;
    }

    public int computeMarginLeft(TextModel model, int length) {
        return 0;
    }

    @Override
    public int getWordWidth(TextModel model) {
        if (!model.equals(this.model))
            updateMetrics(model);

        return this.wordWidth;
    }

    public int computeMarginTop(TextModel model, int length) {
        return 0;
    }

    public int computeMarginBottom(TextModel model, int length) {
        return 0;
    }

    @Override
    public final int getMinWidth(TextModel model) {
        if (!model.equals(this.model))
            updateMetrics(model);

        return this.minWidth;
    }

    public int computeMarginRight(TextModel model, int length) {
        return 0;
    }

    public abstract int computeAlignment(TextModel model, int length);

    @Override
    public final int getContentHeight(TextModel model) {
        if (!model.equals(this.model))
            updateMetrics(model);

        return this.contentHeight;
    }

    public abstract Decorations.Decoration computeDecoration(TextModel model, int length);

    @Override
    public final float getLineHeight() {
        if (this.dirty) { updateCache(); }
        return this.lineHeight;
    }

    public abstract int computeMaxWidth(TextModel model, int length);

    @Override
    public int getWordSpacing(TextModel model) {
        if (!model.equals(this.model))
            updateMetrics(model);

        return this.wordSpacing;
    }

    /**
     * The label is built first and dirty is cleared last, after all six values are assigned;
     * nothing in this class sets dirty back to true, so the values stay cached once built.
     */
    public final void updateCache() {
        this.label = buildLabel();
        bold = computeBold();
        italic = computeItalic();
        underlined = computeUnderlined();
        strikeThrough = computeStrikeThrough();
        lineHeight = computeLineHeight();

        dirty = false;
    }

    /**
     * Public and non-final, so a caller can force a recompute even for the same model; every
     * metric getter routes through here on a model change.
     */
    public void updateMetrics(TextModel model) {
        // Stored before any hook runs, so a hook that calls a metric getter with this same model
        // reads the field as it stands instead of starting updateMetrics again.
        this.model = model;
        // Length is computed once and passed to every later hook, so each hook sees the same value
        // for this model.
        this.length = computeLength(model);
        this.maxWidth = computeMaxWidth(model, length);
        this.minWidth = computeMinWidth(model, length);
        this.contentWidth = computeContentWidth(model, length);
        this.contentHeight = computeContentHeight(model, length);
        this.baseline = computeBaseline(model, length);
        this.wordWidth = computeWordWidth(model, length);
        this.wordSpacing = computeWordSpacing(model, length);
        this.textWidth = measureTextWidth(model, length);
        this.marginTop = computeMarginTop(model, length);
        this.marginBottom = computeMarginBottom(model, length);
        this.marginRight = computeMarginRight(model, length);
        this.marginLeft = computeMarginLeft(model, length);
        this.paddingTop = computePaddingTop(model, length);
        this.paddingBottom = computePaddingBottom(model, length);
        this.paddingRight = computePaddingRight(model, length);
        this.paddingLeft = computePaddingLeft(model, length);
        this.borderTop = computeBorderTop(model, length);
        this.borderBottom = computeBorderBottom(model, length);
        this.borderRight = computeBorderRight(model, length);
        this.borderLeft = computeBorderLeft(model, length);
        this.indentRest = computeIndentRest(model, length);
        this.indentFirst = computeIndentFirst(model, length);
        this.spaceAbove = computeSpaceAbove(model, length);
        this.indent = computeIndent(model, length);
        this.alignment = computeAlignment(model, length);
        this.decoration = computeDecoration(model, length);
        // Computed last because they sum fields assigned above; for example padding 4, margin 10
        // and border 1 on the left give leftInset 15.
        this.leftInset = paddingLeft + marginLeft + borderLeft;
        this.rightInset = paddingRight + marginRight + borderRight;
    }

    @Override
    public final int getContentWidth(TextModel model) {
        if (!model.equals(this.model))
            updateMetrics(model);

        return this.contentWidth;
    }

    public abstract boolean computeItalic();

    public abstract boolean computeBold();

    @Override
    public final int getBaseline(TextModel model) {
        if (!model.equals(this.model))
            updateMetrics(model);

        return this.baseline;
    }

    public abstract boolean computeStrikeThrough();

    @Override
    public int getBorderBottom() {
        return borderBottom;
    }

    public abstract boolean computeUnderlined();

    @Override
    public int getBorderTop() {
        return borderTop;
    }

    /**
     * Default draws nothing; subclasses that paint a background override it.
     */
    public void drawBackground(Canvas canvas, int x, int y, int start, int end, int maxWidth, float scale) {
        // do nothing
    }

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    @Override
    public int getMarginTop() {
        return marginTop;
    }

    /**
     * These box fields are written by updateMetrics and read by the plain getters, which never
     * refresh them.
     */
    public int marginRight;
    public int marginLeft;
    public int borderRight;
    public int borderBottom;
    public int borderLeft;
    public int borderTop;
    public int wordSpacing;
    public int wordWidth;
    public int alignment;
    public Decorations.Decoration decoration;
    /**
     * Not assigned anywhere in this class, so getScaleX and getScaleY return 0f unless a subclass
     * or caller sets them.
     */
    public float scaleY;
    public float scaleX;
    public byte flags;
    public RectF bounds;
    public String label;
    public boolean bold;
    public boolean italic;
    public boolean underlined;
    public boolean strikeThrough;
    public float lineHeight;
    public int length;
    // sum of right padding, margin and border
    public int rightInset;
    // sum of left padding, margin and border
    public int leftInset;
    public int maxWidth;
    public int minWidth;
    public int contentWidth;
    public int contentHeight;
    public int baseline;
    public int textWidth;
    public int paddingTop;
    public int paddingBottom;
    public int paddingRight;
    public int paddingLeft;
    public int marginTop;
    public int marginBottom;

    /**
     * Grows with each accepted addRect call; this class never clears or reads it.
     */
    public List<RectF> rects = new ArrayList<>();
}
