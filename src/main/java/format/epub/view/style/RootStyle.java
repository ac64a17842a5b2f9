/*
 * Ends every climb up the style chain: StyleNode's inherited getters such as getFontStyle,
 * getBackground and getLineIndent check parent == this and stop here with 0 or null, and
 * getSpacingPercent is overridden because StyleNode's version would otherwise call itself forever
 * on this node. Box metrics return 0, while the font size and widths are read from the TextModel
 * on each call.
 */
package format.epub.view.style;

import css.Decorations;
import format.epub.common.text.model.TextModel;
import jf.StyleConfig;
import jf.StyleNode;

/**
 * The base of every style chain: the reader's font size (the model's), font family and line
 * spacing, and no margins, paddings, borders or decorations. Its parent is itself.
 */
public final class RootStyle extends StyleNode {
    public final String fontFamily;
    /**
     * Line spacing in percent of the font size.
     */
    public final float spacingPercent;

    public RootStyle(String fontFamily, float spacingPercent) {
        super(null, StyleConfig.DEFAULT);
        // The parent cannot be passed to super because this may not be used in that call, so it is
        // set right after; if it were left null, the inherited getters would call through a null
        // parent.
        this.parent = this;
        this.fontFamily = fontFamily;
        this.spacingPercent = spacingPercent;
    }

    @Override
    public int getMarginTop() { return 0; }

    @Override
    public int getMarginBottom() { return 0; }

    @Override
    public int getPaddingLeft() { return 0; }

    @Override
    public int getPaddingTop() { return 0; }

    @Override
    public int getPaddingBottom() { return 0; }

    @Override
    public int getPaddingRight() { return 0; }

    @Override
    public int getBorderTop() { return 0; }

    @Override
    public int getBorderBottom() { return 0; }

    /**
     * 0: the content is as wide as the model.
     */
    @Override
    public int getAlignment() { return 0; }

    @Override
    public Decorations.Decoration getDecoration() { return null; }

    @Override
    public boolean isItalic() { return false; }

    @Override
    public boolean isBold() { return false; }

    @Override
    public boolean isStrikeThrough() { return false; }

    @Override
    public boolean isUnderlined() { return false; }

    @Override
    public String getLabel() { return fontFamily; }

    /**
     * A multiplier: a spacingPercent of 120 gives a line height of 1.2.
     */
    @Override
    public float getLineHeight() { return spacingPercent / 100f; }

    @Override
    public float getSpacingPercent() { return spacingPercent; }

    /**
     * Read from the model on each call, so a new reader font size needs no new root.
     */
    @Override
    public int getLength(TextModel model) { return model.fontSize; }

    @Override
    public int getLeftInset(TextModel model) { return 0; }

    @Override
    public int getMaxWidth(TextModel model) { return model.width; }

    @Override
    public int getTextWidth(TextModel model) { return model.width; }

    @Override
    public int getWordWidth(TextModel model) { return 0; }

    @Override
    public int getMinWidth(TextModel model) { return 0; }

    @Override
    public int getContentHeight(TextModel model) { return 0; }

    @Override
    public int getContentWidth(TextModel model) { return 0; }

    @Override
    public int getWordSpacing(TextModel model) { return 0; }

    @Override
    public int getBaseline(TextModel model) { return 0; }

    @Override
    public int getWidth(TextModel model) { return 0; }
}
