package layout;

import android.text.TextPaint;

import java.util.List;

import textelement.BookSelectListener;

/**
 * Where one element (or the part of a word) of a line is drawn. start and end are its horizontal
 * extent. baseLeft is the baseline of a word or the top of an image, baseRight the bottom of an
 * image, both from the top of the text area; left and right are the same after the page's top
 * inset is added. The bound values are filled when the page is drawn.
 */
public final class TextElement {
    public final BookSelectListener element;
    public float start;
    public float end;
    public float left;
    public float right;
    public float baseLeft;
    public float baseRight;
    public float boundLeft;
    public float boundRight;
    public float boundTop;
    public float boundBottom;
    /**
     * A word part that is cut at the line's end and drawn with a hyphen.
     */
    public boolean wrapped;
    public boolean hasNote;
    public List<TextElement> notes;
    /**
     * The font of a word.
     */
    public TextPaint paint;

    public TextElement(BookSelectListener element) {
        this.element = element;
    }
}
