/*
 * Draws one laid-out page (a PageInfo) onto the canvas and records where each drawn element
 * landed. setEPubPage stores the page and calls invalidate, which leads to onDraw. onDraw reuses
 * the static PageRenderer held in PageParser.renderer. It refills that renderer's lines from the
 * page and clears its output list, then draws the node backgrounds and walks each text line,
 * drawing words, images and fill characters. At the end it copies the collected elements back into
 * the page's elements list. setIsNightMode changes the view background and the styleOptions flag
 * that each draw hands to the renderer.
 */
package com.draletro.reader.books.lighthouse.read.epub.engine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import components.AppComponents;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.read.AppInit;

import format.epub.common.text.model.TextModel;
import format.epub.common.utils.ColorValue;
import format.epub.paint.BitmapLayout;
import format.epub.paint.PaintContext;
import format.epub.paint.ZLPaintContext;
import format.epub.view.style.BackgroundStyle;

import imagedata.ImageData;

import java.util.ArrayList;
import java.util.List;

import layout.ElementNode;
import layout.ElementTable;
import layout.ImageScaling;
import layout.TextElement;
import layout.TextLine;

import jf.StyleNode;
import layout.PageInfo;
import textelement.BookSelectListener;
import textelement.EPubImageListener;
import textelement.ErrorResult;

import parser.PageParser;

import render.PageRenderer;
import render.StyleOptions;

import util.Density;
import util.TextMeasurer;

public class EPubView extends View {

    /**
     * Page shown by this view; while it is null, onDraw returns right after super.onDraw and draws
     * nothing of its own.
     */
    public PageInfo ePubPage = null;

    /**
     * Assigned to the shared renderer at the start of every draw, so a later draw by another view
     * with other options replaces it there.
     */
    public StyleOptions styleOptions = new StyleOptions();

    public EPubView(Context context) {
        super(context);
    }

    public EPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EPubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The page is stored by reference, so the draw that invalidate triggers rewrites this same
     * object's elements list.
     */
    public void setEPubPage(PageInfo ePubPage){
        this.ePubPage = ePubPage;

        invalidate();
    }

    /**
     * 绘制背景、文本行与图片，并记录各元素的范围
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reading the field once keeps a single page in use for the whole pass.
        PageInfo reflowPage = ePubPage;

        if (reflowPage == null){
            return;
        }

        StyleOptions styleOptions = this.styleOptions;

        // The renderer is static and created lazily on first draw, so its lines, output and
        // cachedGap are shared by everything that uses PageParser.renderer.
        if (PageParser.renderer == null) {
            PageParser.renderer = new PageRenderer();
        }
        if (styleOptions == null) {
            new StyleOptions();
        }

        PageRenderer renderer = PageParser.renderer;
        renderer.styleOptions = styleOptions;

        //设置可绘制区域
        int screenWidth = AppComponents.getInstance().viewSizeInfo.getWidth();
        int screenHeight = AppComponents.getInstance().viewSizeInfo.getHeight();
        int firstInset = AppComponents.getInstance().viewSizeInfo.verticalInset;
        int secondInset = AppComponents.getInstance().viewSizeInfo.verticalInset;
        // Width is the screen width minus the vertical inset twice, and height is the screen
        // height minus the left and right insets; for example 1080 and 1920 with insets 48, 40 and
        // 40 give 984 by 1840.
        int contentHeight = screenHeight - AppComponents.getInstance().viewSizeInfo.leftInset - AppComponents.getInstance().viewSizeInfo.rightInset;
        renderer.paint.setLayout(screenWidth - firstInset - secondInset, contentHeight, 0, screenWidth, screenHeight, firstInset, secondInset);

        // Clearing before refilling makes the renderer's lines mirror only this page, and clearing
        // output makes it collect only the parts drawn in this pass.
        List<TextLine> lines = renderer.lines;
        lines.clear();

        lines.addAll(reflowPage.lines);
        renderer.output.clear();

        float coefficient = 0;
        // The horizontal offset starts at leftInset (coefficient is 0) and becomes 0 if any line's
        // table is full width; it is added to every part's baseLeft and baseRight below.
        float wholeCenterOffsetX = AppComponents.getInstance().viewSizeInfo.leftInset - coefficient;

        for (TextLine line : lines) {
            if (line.table.fullWidth) {
                wholeCenterOffsetX = 0;
                break;
            }
        }

        // Draw pre background
        ArrayList<ElementNode> elementNodes = reflowPage.nodes;
        int leftInset = AppComponents.getInstance().viewSizeInfo.leftInset;
        int verticalInset = AppComponents.getInstance().viewSizeInfo.verticalInset;
        int rightInset = AppComponents.getInstance().viewSizeInfo.rightInset;
        int secondVerticalInset = AppComponents.getInstance().viewSizeInfo.verticalInset;
        int pageWidth = AppComponents.getInstance().viewSizeInfo.getWidth();
        int pageHeight = AppComponents.getInstance().viewSizeInfo.getHeight();
        // Each entry is the head of a chain linked through next, and every node in every chain
        // draws its background before any text, so text ends up on top; style must be a
        // BackgroundStyle or the cast throws.
        for (int i = 0; i < elementNodes.size(); i++) {
            ElementNode node = elementNodes.get(i);
            do {
                ((BackgroundStyle) node.style).drawBackground(canvas, pageWidth, pageHeight, leftInset,
                        verticalInset, rightInset, secondVerticalInset, wholeCenterOffsetX);
                node = node.next;
            } while (node != null);
        }

        for (TextLine line : lines) {

            // Each line is drawn between save and restore, so the clip below affects only that
            // line; the empty-line path restores too, keeping the calls paired.
            canvas.save();

            //范围
            if (line.clip) {
                // The clip keeps the full page height and trims the width by verticalInset and the
                // width of the line's end style.
                canvas.clipRect(0, 0, pageWidth - verticalInset - line.endStyle.getWidth(renderer.getTextModel()), pageHeight);
                canvas.translate(0, 0.0F);
            }
            final List<TextElement> parts = line.items;
            int elementIndex = 0;
            final int from = line.startOffset;
            final int position = line.endOffset;
            final ElementTable table = line.table;

            final PaintContext context = renderer.paint;
            final int elementCount = parts.size();
            if (elementCount == 0) {
                canvas.restore();

                continue;
            }
            int partStartOffset = line.startCharOffset;

            // 只有第一个元素从行首的字符偏移开始，其余从 0 开始
            for (int i = from; i != position && elementIndex < elementCount; i++, partStartOffset = 0) {
                final BookSelectListener element = table.get(i);
                final TextElement part = parts.get(elementIndex);
                part.left = part.baseLeft + wholeCenterOffsetX;
                part.right = part.baseRight + wholeCenterOffsetX;
                if (element != part.element) {
                    continue;
                }
                // Only matched parts reach output, which becomes the page's element list at the
                // end.
                renderer.output.add(part);
                ++elementIndex;

                if (part.hasNote) {
                    renderer.drawNotes(part.notes);
                }

                float left = part.start;
                final boolean isWord = element instanceof ErrorResult;

                // Margins apply only to words, images and, for the horizontal margin, fill
                // elements; every other element uses 0.
                final float horizontalMargin = isWord || element instanceof EPubImageListener || element == BookSelectListener.FILL ? renderer.paint.getHorizontalMargin() : 0.0f;
                final float verticalMargin = isWord || element instanceof EPubImageListener ? renderer.paint.getVerticalMargin() : 0.0f;
                final float doubleMargin = 2.0F * verticalMargin;
                // This value is used only for images marked isAbsolute, which are placed at right
                // + doubleMargin.
                final float right = part.right - doubleMargin - renderer.nodeStyle.getLineIndent(renderer.getTextModel()) - line.rightMargin;
                if (isWord) {
                    float top;
                    float bottom;
                    // A word whose measured size reaches limit - margin gets top = part.left -
                    // horizontalMargin. Bottom adds three vertical margins at density 4.0 and two
                    // otherwise; with a margin of 6 that is 18 versus 12.
                    if (renderer.measureElement(element) >= line.limit - line.margin) {
                        top = part.left - horizontalMargin;
                        if (AppComponents.density == 4.0F) {
                            bottom = verticalMargin * 3.0F + top;
                        } else {
                            bottom = top + doubleMargin;
                        }
                    } else {
                        float end = part.right - line.indentWidth;
                        // A value of -1 marks the gap as not yet computed. It is then set once on
                        // the renderer and reused by later lines and draws: spacingPercent times
                        // fontSize / 100 plus the line indent, for example 50 × 32 / 100 + 8 = 24.
                        if (renderer.cachedGap == -1.0F) {
                            StyleNode nodeStyle = renderer.nodeStyle;
                            float fontSize = renderer.paint.getFontSize();
                            renderer.cachedGap = nodeStyle.getSpacingPercent() * fontSize / 100.0F
                                    + nodeStyle.getLineIndent(renderer.getTextModel());
                        }

                        part.left = end - renderer.cachedGap;
                        top = part.left - horizontalMargin;
                        bottom = top + doubleMargin;
                    }

                    // Overwriting part.right here makes the recorded boundBottom equal the
                    // computed bottom.
                    part.right = bottom;
                    renderer.drawElement(left, top, (ErrorResult) element, partStartOffset, -1, false, canvas);
                } else if (element instanceof EPubImageListener) {
                    EPubImageListener imageElement = (EPubImageListener) element;

                    float imageY;
                    // A full-width image takes part.right, and in mode 2 its left and right are
                    // first reset to the base values without the horizontal offset. A justified
                    // inline image starts from a base chosen by its measured size against limit,
                    // then subtracts spacing. An unjustified inline image uses part.right -
                    // rightMargin, and a floating one uses part.right.
                    if (imageElement.fullWidth) {
                        if (renderer.mode == 2) {
                            part.left = part.baseLeft - 0.0F;
                            part.right = part.baseRight - 0.0F;
                        }

                        imageY = part.right;
                    } else if (!imageElement.isFloating()) {
                        if (!imageElement.isAbsolute) {
                            float base;
                            float offset;
                            if (line.justify) {
                                if (renderer.measureElement(element) < line.limit) {
                                    base = part.left - horizontalMargin + verticalMargin;
                                } else {
                                    base = part.right - line.rightMargin;
                                }
                                offset = imageElement.spacing;
                            } else {
                                base = part.right;
                                offset = line.rightMargin;
                            }
                            imageY = base - offset;
                        } else {
                            imageY = right + doubleMargin;
                        }
                    } else {
                        imageY = part.right;
                    }

                    // Full-width image in mode 2: fill the background with black first.
                    if (imageElement.fullWidth && renderer.mode == 2) {
                        ColorValue color = new ColorValue(-16777216);
                        context.paint.setColor(color.value);
                        canvas.drawRect(0.0F, 0.0F, context.width, context.height, context.paint);
                    }

                    TextModel textModel = renderer.getTextModel();
                    ZLPaintContext.ScalingType scalingType = ImageScaling.getScalingType(imageElement);
                    int imageHeight;
                    int imageWidth;
                    // Stored width and height are reused only when sizeCache is non-null and both
                    // are nonzero. Short-circuiting means the measuring branch runs, and assigns
                    // both values, whenever either one was not read.
                    if (imageElement.sizeCache == null || (imageHeight = imageElement.height) == 0 || (imageWidth = imageElement.width) == 0) {
                        int[] size = context.measureImage(imageElement, textModel, scalingType, null);
                        imageWidth = size[0];
                        imageHeight = size[1];
                    }
                    Bitmap bitmap = ((ImageData) imageElement.imageData).getBitmap(imageWidth, imageHeight, scalingType);
                    // A null or recycled bitmap draws nothing, but the part's bounds are still
                    // recorded below.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // 带文字的图片按一个汉字的宽度缩小
                        if (imageElement.title.trim().length() > 0) {
                            TextPaint textPaint = new TextPaint();
                            textPaint.setTextSize(((AppInit.ReaderSettings) AppComponents.getInstance().settings).getTextSize());
                            // The bitmap is scaled to the width of one character at the reader
                            // text size, keeping its aspect ratio. For example, 200×100 with a
                            // 40-pixel character becomes 40×20, and left shifts by the integer
                            // (200 - 40) / 2 = 80.
                            int charWidth = (int) TextMeasurer.measureChar('\u4e2d', textPaint);
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            if (bitmapWidth > charWidth) {
                                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, charWidth,
                                        (int) (bitmapHeight * ((float) charWidth / bitmapWidth)), true);
                                if (scaled != null) {
                                    left = (bitmapWidth - charWidth) / 2 + left;
                                    bitmap = scaled;
                                }
                            }
                        }
                        Rect rect = BitmapLayout.getDrawRect(bitmap, imageWidth, imageHeight, (int) left, (int) imageY, scalingType);
                        if (imageElement.hasBorder) {
                            canvas.drawBitmap(bitmap, null, rect, context.paint);
                            // The border drawable is loaded on first use and then kept on the
                            // paint context for later draws.
                            if (context.borderDrawable == null) {
                                context.borderDrawable = context.viewContext.getResources().getDrawable(R.drawable.img_border);
                            }
                            Rect borderRect = new Rect(rect);
                            // The border extends past the image by 5dp on the left, 4dp on top,
                            // 5dp on the right and 7dp at the bottom.
                            borderRect.left -= Density.dp(context.viewContext, 5.0F);
                            borderRect.top -= Density.dp(context.viewContext, 4.0F);
                            int borderRight = borderRect.right;
                            borderRect.right = Density.dp(context.viewContext, 5.0F) + borderRight;
                            int borderBottom = borderRect.bottom;
                            borderRect.bottom = Density.dp(context.viewContext, 7.0F) + borderBottom;
                            context.borderDrawable.setBounds(borderRect);
                            context.borderDrawable.draw(canvas);
                        } else {
                            canvas.drawBitmap(bitmap, null, rect, context.paint);
                        }
                    }
                } else if (element == BookSelectListener.FILL) {
                    final float charHeight = context.getCharHeight();
                    float v = part.left - horizontalMargin;
                    // FILL_TEXT is drawn one character at a time, stepping by the character height
                    // across end - start; a span of 100 with a height of 30 draws at offsets 0,
                    // 30, 60 and 90.
                    for (int dlen = 0; dlen < part.end - part.start; dlen += charHeight) {
                        float charStart = left + dlen;
                        context.drawString(charStart, v,
                                PageRenderer.FILL_TEXT, 0, 1, canvas);
                    }
                }

                //外边框
                if (element instanceof EPubImageListener) {
                    // Images with padding get bounds 10dp larger on every side; in all cases
                    // left/right come from start/end and top/bottom from part.left/part.right.
                    if (((EPubImageListener) element).hasPadding) {
                        final int p = Density.dp(AppComponents.getContext(), 10.0F);

                        part.boundLeft = part.start - p;
                        part.boundRight = part.end + p;
                        part.boundTop = part.left - p;
                        part.boundBottom = part.right + p;
                    } else {
                        part.boundLeft = part.start;
                        part.boundRight = part.end;
                        part.boundTop = part.left;
                        part.boundBottom = part.right;
                    }
                } else {
                    part.boundLeft = part.start;
                    part.boundRight = part.end;
                    part.boundTop = part.left;
                    part.boundBottom = part.right;
                }
            }
            ZLPaintContext paintContext = context;
            // A part left over after the table walk is drawn as the element at endOffset, which
            // must be an ErrorResult, using wrapIndex and the part's wrapped flag. This part is
            // not added to output, so it gets no recorded bounds.
            if (elementIndex != elementCount) {
                TextElement part = parts.get(elementIndex);
                if (part.hasNote) {
                    renderer.drawNotes(part.notes);
                }

                int changedPos = line.wrapIndex;
                ErrorResult wordElement = (ErrorResult)table.get(line.endOffset);
                float end = part.right - line.rightMargin - paintContext.getVerticalMargin() - renderer.nodeStyle.getLineIndent(renderer.getTextModel());
                renderer.drawElement(part.start, end, wordElement, 0, changedPos, part.wrapped, canvas);
            }
            canvas.restore();
        }

        List<TextElement> newElements = renderer.output;

        // The renderer's list is reused on the next draw, so its contents are copied into the
        // page's own list rather than shared.
        reflowPage.elements.clear();
        reflowPage.elements.addAll(newElements);
    }

    /**
     * Only the value 1 selects night mode; any other value gives the light background and clears
     * the flag.
     */
    public void setIsNightMode(int isNightMode) {
        setBackgroundResource(isNightMode == 1 ? R.color.color_272729 : R.color.color_ffffff);
        styleOptions.nightMode = isNightMode == 1;
    }
}
