package render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

import components.AppComponents;
import format.epub.common.text.model.TextModel;
import format.epub.paint.PaintContext;
import jf.StyleNode;
import layout.TextElement;
import layout.TextLine;
import parser.PageParser;
import textelement.BookSelectListener;
import textelement.EPubImageListener;
import textelement.ErrorResult;

/**
 * Draws the words of a laid-out page and collects where every element went. lines holds the lines
 * of the page being drawn, output the placed elements in drawing order.
 */
public final class PageRenderer {
    public static final String FILL_TEXT = ".";

    public final PaintContext paint = new PaintContext(AppComponents.getContext());
    public final List<TextLine> lines = new ArrayList<>();
    public final List<TextElement> output = new ArrayList<>();
    /**
     * The base style of the pages; its line indent and spacing place words.
     */
    public StyleNode nodeStyle = PageParser.rootStyle();
    /**
     * Gap between a word's line bottom and its baseline; -1 until computed.
     */
    public float cachedGap = -1;
    /**
     * 0 for text pages; 2 draws full-width images on black.
     */
    public int mode;
    public StyleOptions styleOptions = new StyleOptions();

    public TextModel getTextModel() {
        return PageParser.textModel();
    }

    /**
     * The placed part of element on this page (the last one placed), or null.
     */
    public TextElement findPart(BookSelectListener element) {
        for (int i = output.size() - 1; i >= 0; i--) {
            if (output.get(i).element == element) {
                return output.get(i);
            }
        }
        for (TextLine line : lines) {
            for (TextElement part : line.items) {
                if (part.element == element) {
                    return part;
                }
            }
        }
        return null;
    }

    /**
     * Width of the element as it is placed on this page.
     */
    public float measureElement(BookSelectListener element) {
        TextElement part = findPart(element);
        if (element instanceof ErrorResult) {
            ErrorResult word = (ErrorResult) element;
            Paint wordPaint = part != null && part.paint != null ? part.paint : paint.paint;
            return wordPaint.measureText(word.chars, word.offset, word.count);
        }
        if (element instanceof EPubImageListener && part != null) {
            return part.end - part.start;
        }
        return 0;
    }

    /**
     * Draws chars from to to (-1: the word's end) of word with its baseline at y, and a hyphen
     * after them when hyphen is set.
     */
    public void drawElement(float x, float y, ErrorResult word, int from, int to, boolean hyphen, Canvas canvas) {
        TextElement part = findPart(word);
        TextPaint textPaint = part != null && part.paint != null ? part.paint : new TextPaint(paint.paint);
        int end = to < 0 || to > word.count ? word.count : to;
        if (from >= end) {
            return;
        }
        textPaint.setColor(styleOptions.getTextColor());
        canvas.drawText(word.chars, word.offset + from, end - from, x, y, textPaint);
        if (hyphen) {
            float width = textPaint.measureText(word.chars, word.offset + from, end - from);
            canvas.drawText("-", x + width, y, textPaint);
        }
    }

    /**
     * Adds the note markers of a part to the placed elements.
     */
    public void drawNotes(List<TextElement> notes) {
        if (notes != null) {
            output.addAll(notes);
        }
    }
}
