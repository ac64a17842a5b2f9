/*
 * Opens EPUB books, fetches parsed chapters from the chapter cache and lays a chapter out into
 * pages for the current view and text size. paginate builds a TextModel (density, rounded text
 * size, usable width and height) and a root style, and records both in lastModel and lastRoot so
 * later drawing can reuse them. It then runs a Layout over the chapter's paragraphs. Layout walks
 * each paragraph element by element, keeps a stack of styles, places words and images on lines and
 * moves a line to a new page when it no longer fits. Every page records its start and end as
 * chapter character offsets and Markers.
 */
package parser;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;

import com.draletro.reader.books.lighthouse.read.AppInit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import components.AppComponents;
import ebook.ActivityEvent;
import epub.EPubBook;
import epub.book.ChapterCache;
import epub.book.ChapterCacheManager;
import epub.book.ChapterParser;
import epub.book.SpineModel;
import font.FontLoader;
import font.FontRegistry;
import format.epub.common.text.model.EPubTextModel;
import format.epub.common.text.model.Paragraph;
import format.epub.common.text.model.StyleEntry;
import format.epub.common.text.model.TextModel;
import format.epub.paint.PaintContext;
import format.epub.paint.ZLPaintContext;
import format.epub.view.style.ElementStyle;
import format.epub.view.style.RootStyle;
import jf.StyleNode;
import layout.ElementTable;
import layout.PageInfo;
import layout.TextElement;
import layout.TextLine;
import render.PageRenderer;
import render.StyleOptions;
import style.Marker;
import textelement.BookSelectListener;
import textelement.ControlElement;
import textelement.EPubImageListener;
import textelement.ErrorResult;
import textelement.StyleCodeElement;
import textelement.StyleElement;
import viewsize.DefaultViewSize;
import viewsize.ViewSizeInfo;

/**
 * Opens books, parses their chapters and lays chapters out into pages.
 */
public final class PageParser {
    /**
     * Shared by the page views; created by the first one that draws.
     */
    public static PageRenderer renderer;
    /**
     * Line spacing, in percent of the font size.
     */
    public static final float LINE_SPACING = 150f;
    /**
     * Text kind of a line break (br).
     */
    public static final byte BREAK_KIND = 39;

    /**
     * Written by each paginate call; textModel() and rootStyle() create one from the current
     * settings only when no pagination has happened yet.
     */
    public static volatile TextModel lastModel;
    public static volatile RootStyle lastRoot;

    public static ActivityEvent openBook(String path, String cacheDirectory) throws Exception {
        return EPubBook.open(path, cacheDirectory);
    }

    /**
     * The parsed chapter at index of the book's spine, or null when it cannot be read.
     */
    public static ChapterParser parseChapter(SpineModel spineModel, int index) {
        // A null cache yields null rather than an exception, and so does a chapter the cache
        // cannot read.
        ChapterCache cache = ChapterCacheManager.getInstance().getOrCreate(spineModel, null);
        return cache == null ? null : cache.getChapter(index);
    }

    /**
     * The metrics pages were last laid out with.
     */
    public static TextModel textModel() {
        if (lastModel == null) {
            lastModel = currentModel();
        }
        return lastModel;
    }

    public static StyleNode rootStyle() {
        if (lastRoot == null) {
            lastRoot = new RootStyle(null, LINE_SPACING);
        }
        return lastRoot;
    }

    public static ViewSizeInfo viewSize() {
        AppComponents components = AppComponents.getInstance();
        if (components.viewSizeInfo == null) {
            components.viewSizeInfo = new DefaultViewSize();
        }
        return components.viewSizeInfo;
    }

    /**
     * The reader's text size in pixels: from the reader settings, else from the engine's font size
     * provider, else 16 sp.
     */
    public static float textSize() {
        AppComponents components = AppComponents.getInstance();
        // Precedence: the reader's own settings win, then the engine's font size provider, then 16
        // sp scaled by the display, e.g. 16 × 2.0 = 32 px. With no context the result is a plain
        // 16.
        if (components.settings instanceof AppInit.ReaderSettings) {
            return ((AppInit.ReaderSettings) components.settings).getTextSize();
        }
        if (components.fontSizeProvider != null) {
            return components.fontSizeProvider.getFontSize();
        }
        Context context = AppComponents.getContext();
        return 16 * (context == null ? 1f : context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static TextModel currentModel() {
        ViewSizeInfo size = viewSize();
        Context context = AppComponents.getContext();
        // Without a context the model falls back to 160 dpi.
        int dpi = context == null ? 160 : context.getResources().getDisplayMetrics().densityDpi;
        // The text size is rounded, e.g. 31.6 becomes 32. Width is the view width less twice
        // verticalInset, and height is the view height less leftInset and rightInset.
        return new TextModel(dpi, Math.round(textSize()), size.getWidth() - 2 * size.verticalInset,
                size.getHeight() - size.leftInset - size.rightInset);
    }

    /**
     * Lays the chapter out into pages for the current view size and text size.
     */
    public static List<PageInfo> paginate(ChapterParser chapter) {
        // A fresh model and root are made on every call and stored, so textModel() and rootStyle()
        // later return exactly the metrics these pages were laid out with.
        TextModel model = currentModel();
        RootStyle root = new RootStyle(null, LINE_SPACING);
        lastModel = model;
        lastRoot = root;
        return new Layout(model, root, viewSize()).run((EPubTextModel) chapter.textModel);
    }

    /**
     * Breaks paragraphs into lines and lines into pages. Styles are followed element by element:
     * controls and style entries push a style on the paragraph's chain, their ends pop it.
     */
    public static final class Layout {
        /**
         * These fields live for one run over one chapter. The paragraph fields below are reset by
         * layoutParagraph for each paragraph.
         */
        public final TextModel model;
        public final RootStyle root;
        /**
         * Horizontal bounds come from verticalInset. topInset comes from leftInset and is added to
         * every part's vertical position in finishLine.
         */
        public final float left;
        public final float right;
        public final float topInset;
        public final List<PageInfo> pages = new ArrayList<>();
        /**
         * Paints are cached by size, style flags and family, so equal styles share one TextPaint
         * within a layout.
         */
        public final Map<String, TextPaint> paints = new HashMap<>();
        public final FontLoader fontLoader;
        public final FontRegistry fontRegistry;
        public final PaintContext imageContext;

        /**
         * The page being filled. It stays null until the first line is placed or run makes the
         * fallback page.
         */
        public PageInfo page;
        public float y;
        /**
         * Bottom margin of the last paragraph, not yet added to y.
         */
        public float pendingMargin;
        /**
         * The chapter's character count as run computes it: each paragraph's element lengths plus
         * one per paragraph.
         */
        public int chapterEnd;

        // the paragraph being laid out
        public ElementTable table;
        /**
         * offsets[i] is the chapter character offset where element i of the paragraph starts;
         * offsets[n] is where the paragraph ends.
         */
        public int[] offsets;
        /**
         * styles and kinds are parallel stacks. kinds holds -1 for the paragraph root, -2 for
         * style entries and the control kind otherwise; pop matches on these values.
         */
        public final List<StyleNode> styles = new ArrayList<>();
        public final List<Integer> kinds = new ArrayList<>();
        public TextLine line;
        /**
         * For each item of the line: its element's index, and whether the line may break before it.
         */
        public final List<Integer> itemIndexes = new ArrayList<>();
        public final List<Boolean> breakable = new ArrayList<>();
        /**
         * x is the pen position on the current line; lineLeft and lineRight are its bounds after
         * the style insets.
         */
        public float x;
        public float lineLeft;
        public float lineRight;
        /**
         * firstLine makes startLine apply the top margin, alignment and first-line indent once per
         * paragraph. The alignment then holds for all the paragraph's lines.
         */
        public boolean firstLine;
        public boolean pendingSpace;
        public byte alignment;

        public Layout(TextModel model, RootStyle root, ViewSizeInfo size) {
            this.model = model;
            this.root = root;
            this.left = size.verticalInset;
            this.right = size.getWidth() - size.verticalInset;
            this.topInset = size.leftInset;
            AppComponents components = AppComponents.getInstance();
            this.fontLoader = components.fontLoader != null ? components.fontLoader : new FontLoader();
            this.fontRegistry = components.fontRegistry != null ? components.fontRegistry : new FontRegistry();
            this.imageContext = new PaintContext(AppComponents.getContext());
            // The image context gets the text area and the full view size, so placeImage can scale
            // images to fit the page.
            this.imageContext.setLayout(model.width, model.height, size.leftInset, size.getWidth(), size.getHeight(),
                    size.verticalInset, size.verticalInset);
        }

        public List<PageInfo> run(EPubTextModel text) {
            // Offsets count across the whole chapter. Example: paragraphs of 5 and 3 characters
            // start at 0 and 6, and the chapter ends at 10, because offset++ adds one after every
            // paragraph, including skipped ones.
            int offset = 0;
            for (int p = 0; p < text.paragraphs.size(); p++) {
                Paragraph paragraph = text.paragraphs.get(p);
                // End-of-section paragraphs (kind 4) hold nothing to show.
                if (paragraph.type != 4) {
                    offset = layoutParagraph(paragraph, p, offset);
                }
                offset++;
            }
            chapterEnd = offset;
            // A chapter with no visible lines still yields one page starting at 0.
            if (page == null) {
                newPage(0, new Marker(0, 0, 0, 0));
            }
            // Only the last page is closed here. Earlier pages are closed by newPage with the next
            // page's start, and Math.max keeps the end from falling before the start.
            page.endIndex = Math.max(page.startIndex, chapterEnd);
            page.end = new Marker(text.paragraphs.size(), 0, 0, page.endIndex);
            return pages;
        }

        public void newPage(int startIndex, Marker start) {
            // Closing the previous page at the new page's start makes consecutive pages cover the
            // text with no gap.
            if (page != null) {
                page.endIndex = startIndex;
                page.end = start;
            }
            page = new PageInfo();
            page.index = pages.size();
            // The first page starts the chapter, whatever comes before its first line.
            page.startIndex = pages.isEmpty() ? 0 : startIndex;
            page.start = start;
            pages.add(page);
            // Positions are relative to the page top, so y restarts at 0.
            y = 0;
        }

        /**
         * Character length of an element for offset counting. A word counts its characters, a
         * space or an image counts 1, and controls and style markers count 0. For example, "ab",
         * space, "c" gives offsets 0, 2, 3, 4.
         */
        public static int lengthOf(BookSelectListener element) {
            if (element instanceof ErrorResult) {
                return ((ErrorResult) element).count;
            }
            return element == BookSelectListener.SPACE || element instanceof EPubImageListener ? 1 : 0;
        }

        public int layoutParagraph(Paragraph paragraph, int index, int offset) {
            table = new ElementTable(paragraph, index);
            int n = table.size();
            // One extra slot holds the paragraph's end offset, which is also returned.
            offsets = new int[n + 1];
            offsets[0] = offset;
            for (int i = 0; i < n; i++) {
                offsets[i + 1] = offsets[i] + lengthOf(table.get(i));
            }
            styles.clear();
            kinds.clear();
            // The root sits at the bottom with kind -1. pop never removes index 0, so unbalanced
            // end tags cannot empty the stack.
            styles.add(root);
            kinds.add(-1);
            line = null;
            firstLine = true;
            pendingSpace = false;
            for (int i = 0; i < n; i++) {
                BookSelectListener element = table.get(i);
                if (element instanceof ControlElement) {
                    ControlElement control = (ControlElement) element;
                    // For a line break control only the start element counts; its end is ignored.
                    if (control.kind == BREAK_KIND) {
                        if (control.isStart) {
                            breakLine(i);
                        }
                    } else if (control.isStart) {
                        push(control.kind, StyleOptions.entryFor(control.kind));
                    } else {
                        pop(control.kind);
                    }
                } else if (element instanceof StyleElement) {
                    // Style entries push with kind -2, and a StyleCodeElement pops the latest -2
                    // entry.
                    push(-2, ((StyleElement) element).entry);
                } else if (element instanceof StyleCodeElement) {
                    pop(-2);
                } else if (element == BookSelectListener.SPACE) {
                    // A space only counts after something on the line, so spaces at the start of a
                    // line are dropped.
                    pendingSpace = line != null && !line.items.isEmpty();
                } else if (element == BookSelectListener.LINE_BREAK) {
                    breakLine(i);
                } else if (element == BookSelectListener.PAGE_BREAK) {
                    // The open line is finished first so that it stays on the old page. A new page
                    // is started only when the current one already has lines, which avoids empty
                    // pages for consecutive or leading breaks.
                    breakLine(i);
                    if (page != null && !page.lines.isEmpty()) {
                        newPage(offsets[i], new Marker(index, i, 0, offsets[i]));
                    }
                } else if (element instanceof ErrorResult) {
                    placeWord(i, (ErrorResult) element);
                } else if (element instanceof EPubImageListener) {
                    placeImage(i, (EPubImageListener) element);
                }
            }
            // The last line ends at n, i.e. at the paragraph's end offset.
            if (line != null) {
                finishLine(n, 0);
            }
            // The bottom margin is kept only when the paragraph placed a line. The next
            // paragraph's first line uses the larger of it and its own top margin, so the two
            // margins are not added.
            if (!firstLine) {
                pendingMargin = sum(true, false);
            }
            return offsets[n];
        }

        /**
         * A null entry pushes the current node again. This keeps push and pop paired, and sum
         * skips the repeat so the margins are not counted twice.
         */
        public void push(int kind, StyleEntry entry) {
            StyleNode current = styles.get(styles.size() - 1);
            styles.add(entry == null ? current : new ElementStyle(current, entry));
            kinds.add(kind);
        }

        /**
         * Removes the style last pushed for kind (and what was pushed after it); the paragraph's
         * root stays.
         */
        public void pop(int kind) {
            // Searches from the top, stopping above the root. For example, kinds [-1, 5, -2, 7]
            // with pop(5) removes 7, -2 and 5 and leaves [-1]. A kind not on the stack changes
            // nothing.
            for (int i = kinds.size() - 1; i > 0; i--) {
                if (kinds.get(i) == kind) {
                    while (kinds.size() > i) {
                        kinds.remove(kinds.size() - 1);
                        styles.remove(styles.size() - 1);
                    }
                    return;
                }
            }
        }

        public StyleNode current() {
            return styles.get(styles.size() - 1);
        }

        /**
         * Margins of the styles in force: bottom or top margins, or left or right insets.
         */
        public int sum(boolean bottom, boolean horizontal) {
            // The root at index 0 is skipped, and so is a node equal to the one below it (a repeat
            // pushed for a null entry). With horizontal set, startLine uses the false sum
            // (getLeftInset) as the left inset and the true sum (getWidth) as the amount taken off
            // the right.
            int total = 0;
            for (int i = 1; i < styles.size(); i++) {
                StyleNode style = styles.get(i);
                if (style == styles.get(i - 1)) {
                    continue;
                }
                if (horizontal) {
                    total += bottom ? style.getWidth(model) : style.getLeftInset(model);
                } else {
                    style.getLeftInset(model);
                    total += bottom ? style.getMarginBottom() : style.getMarginTop();
                }
            }
            return total;
        }

        /**
         * The innermost entry in force that sets feature, or that sets an alignment for -1.
         */
        public StyleEntry innermost(int feature) {
            // Looks from the top of the stack down and skips the root and repeated nodes, which
            // are not ElementStyle. startLine asks with -1 for the alignment and with 11 for the
            // first-line indent.
            for (int i = styles.size() - 1; i > 0; i--) {
                StyleNode style = styles.get(i);
                if (style instanceof ElementStyle) {
                    StyleEntry entry = ((ElementStyle) style).element;
                    if (feature < 0 ? entry.alignmentType != StyleEntry.ALIGN_UNDEFINED : entry.isSet(feature)) {
                        return entry;
                    }
                }
            }
            return null;
        }

        public TextPaint paint() {
            StyleNode style = current();
            // Size is at least 1 px. The key looks like "32/truefalsefalsefalse/" plus the family,
            // so any change of size, flag or family gets its own paint.
            int size = Math.max(1, style.getLength(model));
            boolean bold = style.isBold();
            boolean italic = style.isItalic();
            boolean underline = style.isUnderlined();
            boolean strike = style.isStrikeThrough();
            String family = style.getLabel();
            String key = size + "/" + bold + italic + underline + strike + "/" + family;
            TextPaint paint = paints.get(key);
            if (paint == null) {
                paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(size);
                paint.setTypeface(fontRegistry.get(fontLoader, family, bold, italic));
                paint.setUnderlineText(underline);
                paint.setStrikeThruText(strike);
                paints.put(key, paint);
            }
            return paint;
        }

        /**
         * Starts a line at element start (from char startChar). The paragraph's first line takes
         * its top margin and first-line indent.
         */
        public void startLine(int start, int startChar) {
            if (firstLine) {
                // The margin is added only when the page already has lines, so a paragraph at the
                // top of a page starts flush. pendingMargin is consumed here either way.
                float margin = Math.max(pendingMargin, sum(false, false));
                if (page != null && !page.lines.isEmpty()) {
                    y += margin;
                }
                pendingMargin = 0;
                StyleEntry alignmentEntry = innermost(-1);
                alignment = alignmentEntry == null ? StyleEntry.ALIGN_UNDEFINED : alignmentEntry.alignmentType;
            }
            line = new TextLine(table, start, startChar);
            line.endStyle = current();
            itemIndexes.clear();
            breakable.clear();
            lineLeft = left + sum(false, true);
            // lineRight is kept at least 1 px right of lineLeft, so insets wider than the view
            // still leave a line to place text on.
            lineRight = Math.max(lineLeft + 1, right - sum(true, true));
            x = lineLeft;
            if (firstLine) {
                StyleEntry indentEntry = innermost(11);
                if (indentEntry != null) {
                    // The indent is resolved with the current font length, so relative units
                    // follow the paragraph's text size.
                    x += indentEntry.getLengthValue(11, model, current().getLength(model));
                }
            }
            firstLine = false;
            // Cleared so that a space seen before the line started is not applied to the new
            // line's first item.
            pendingSpace = false;
        }

        public void breakLine(int index) {
            if (line == null) {
                // A break on an empty line still starts and finishes a line, which finishLine
                // gives the height of one text line. Consecutive breaks therefore leave blank
                // lines.
                startLine(index, 0);
            }
            finishLine(index, 0);
        }

        /**
         * Whether a line may break between two elements: at a space, around images, between
         * characters of CJK scripts, and after a hyphen or a slash, but never before closing
         * punctuation or after opening punctuation. Text is stored a character (or hyphen and
         * letter) a segment, so this is what keeps words of other scripts whole.
         */
        public static boolean breakBetween(BookSelectListener previous, BookSelectListener next, boolean spaced) {
            // Anything other than two words, such as an image or a missing previous item, allows a
            // break.
            if (!(previous instanceof ErrorResult) || !(next instanceof ErrorResult)) {
                return true;
            }
            ErrorResult a = (ErrorResult) previous;
            ErrorResult b = (ErrorResult) next;
            char before = a.chars[a.offset + a.count - 1];
            char after = b.chars[b.offset];
            // A space allows a break even before closing punctuation. The punctuation rules below
            // only apply to adjacent segments with no space between them.
            if (spaced) {
                return true;
            }
            // Examples: "a" then "b" gives false, so Latin letters stay together. "中" then "文"
            // gives true. "中" then "。" gives false, and "(" then "中" gives false.
            if (",.;:!?)]}%\u3001\u3002\uff0c\uff0e\uff1a\uff1b\uff01\uff1f\uff09\u300d\u300f\u3011\u201d\u2019".indexOf(after) >= 0) {
                return false;
            }
            if ("([{\uff08\u300c\u300e\u3010\u201c\u2018".indexOf(before) >= 0) {
                return false;
            }
            return isCjk(before) || isCjk(after) || before == '-' || before == '/' || before == '\u2014';
        }

        public static boolean isCjk(char c) {
            Character.UnicodeScript script = Character.UnicodeScript.of(c);
            // Besides the four scripts, the CJK symbols and punctuation block (U+3000 to U+303F)
            // and the halfwidth and fullwidth forms (U+FF00 to U+FFEF) count as CJK.
            return script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                    || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL
                    || (c >= 0x3000 && c <= 0x303f) || (c >= 0xff00 && c <= 0xffef);
        }

        public void placeWord(int index, ErrorResult word) {
            // The paint is taken before startLine, from the style in force at this word.
            TextPaint paint = paint();
            if (line == null) {
                startLine(index, 0);
            }
            boolean spaced = pendingSpace && !line.items.isEmpty();
            float space = spaced ? paint.measureText(" ") : 0;
            float width = paint.measureText(word.chars, word.offset, word.count);
            // The first item of a line may always break. Otherwise the flag records whether a
            // break is allowed between the previous item and this word.
            boolean canBreak = line.items.isEmpty()
                    || breakBetween(line.items.get(line.items.size() - 1).element, word, spaced);
            // Only a non-empty line can overflow here; a word too wide for an empty line goes to
            // the cutting loop below.
            if (!line.items.isEmpty() && x + space + width > lineRight) {
                // The line ends at the last place it may break; the items after it go on the next.
                int k = line.items.size();
                if (!canBreak) {
                    // The loop stops above item 0, so the first item is never moved on its own.
                    // Example: breakable [true, true, false] with a non-breaking word gives k = 1,
                    // so items 1 and 2 move to the next line together with the word. When no item
                    // qualifies, nothing moves and the line ends before the word.
                    for (int i = line.items.size() - 1; i > 0 && k == line.items.size(); i--) {
                        if (breakable.get(i)) {
                            k = i;
                        }
                    }
                }
                // The moved items are copied first because subList is a view, and clearing it
                // empties those entries from the line.
                List<TextElement> moved = new ArrayList<>(line.items.subList(k, line.items.size()));
                List<Integer> movedIndexes = new ArrayList<>(itemIndexes.subList(k, itemIndexes.size()));
                List<Boolean> movedBreaks = new ArrayList<>(breakable.subList(k, breakable.size()));
                // The next line starts at the first moved item's element, or at this word when
                // nothing moved.
                int start = k < line.items.size() ? itemIndexes.get(k) : index;
                line.items.subList(k, line.items.size()).clear();
                finishLine(start, 0);
                startLine(start, 0);
                for (int j = 0; j < moved.size(); j++) {
                    TextElement part = moved.get(j);
                    // Moved parts keep their widths and are placed one after another from the new
                    // line's start, with their element indexes and break flags kept.
                    float shift = x - part.start;
                    part.start += shift;
                    part.end += shift;
                    x = part.end;
                    line.items.add(part);
                    itemIndexes.add(movedIndexes.get(j));
                    breakable.add(movedBreaks.get(j));
                }
                space = 0;
                // With items moved, the word stays joined to them and may not break before itself;
                // with nothing moved, it starts the line and may.
                canBreak = line.items.isEmpty();
            }
            pendingSpace = false;
            x += space;
            // A word is cut only when it starts an empty line and is wider than the line. After a
            // wrap, a word that still overflows is placed anyway.
            if (x + width <= lineRight || !line.items.isEmpty()) {
                addPart(word, paint, x, x + width);
                itemIndexes.set(itemIndexes.size() - 1, index);
                breakable.set(breakable.size() - 1, canBreak);
                x += width;
                return;
            }
            // A word wider than the line is cut, with a hyphen, across as many lines as it needs.
            float hyphen = paint.measureText("-");
            int from = 0;
            while (true) {
                int fit = 0;
                // Each piece leaves room for a hyphen and takes at least one character, so the
                // loop always advances. Example: a 10-character word where 4 characters plus a
                // hyphen fit gives pieces of 4, 4 and 2.
                while (from + fit < word.count
                        && x + paint.measureText(word.chars, word.offset + from, fit + 1) + hyphen <= lineRight) {
                    fit++;
                }
                fit = Math.max(1, fit);
                float partWidth = paint.measureText(word.chars, word.offset + from, fit);
                if (from + fit >= word.count) {
                    addPart(word, paint, x, x + partWidth);
                    x += partWidth;
                    return;
                }
                // The piece is marked wrapped, and the line ends inside the element at from + fit.
                // The next line starts from that character of the same element.
                addPart(word, paint, x, x + partWidth).wrapped = true;
                finishLine(index, from + fit);
                from += fit;
                startLine(index, from);
            }
        }

        public TextElement addPart(BookSelectListener element, TextPaint paint, float start, float end) {
            TextElement part = new TextElement(element);
            part.paint = paint;
            part.start = start;
            part.end = end;
            line.items.add(part);
            // These defaults stay for images and cut pieces; placeWord overwrites them for whole
            // words.
            itemIndexes.add(-1);
            breakable.add(true);
            return part;
        }

        public void placeImage(int index, EPubImageListener image) {
            // An image always gets a line of its own: a non-empty line before it is finished
            // first.
            if (line != null && !line.items.isEmpty()) {
                finishLine(index, 0);
            }
            int[] size = imageContext.measureImage(image, model, ZLPaintContext.ScalingType.FitMaximum, null);
            // An image that measures zero in either direction is skipped without a line or a size.
            if (size[0] == 0 || size[1] == 0) {
                return;
            }
            image.width = size[0];
            image.height = size[1];
            image.sizeCache = size;
            if (line == null) {
                startLine(index, 0);
            }
            // Centered in the line. Example: lineLeft 40, lineRight 680 and width 400 give start
            // 160. An image wider than the line starts at lineLeft.
            float start = lineLeft + Math.max(0, (lineRight - lineLeft - size[0]) / 2);
            addPart(image, null, start, start + size[0]);
            // The line ends after the image, at index + 1, so text that follows starts a new line.
            finishLine(index + 1, 0);
        }

        /**
         * Ends the line before element end (or inside it, up to char wrapIndex), gives it its height
         * and puts it on the page, starting a new page when it does not fit.
         */
        public void finishLine(int end, int wrapIndex) {
            TextLine line = this.line;
            // Cleared before measuring so that any later element starts a new line.
            this.line = null;
            line.endOffset = end;
            line.wrapIndex = wrapIndex;
            float ascent = 0;
            float descent = 0;
            float height = 0;
            boolean imageLine = false;
            for (TextElement part : line.items) {
                if (part.element instanceof EPubImageListener) {
                    height = Math.max(height, ((EPubImageListener) part.element).height);
                    imageLine = true;
                } else if (part.paint != null) {
                    Paint.FontMetrics metrics = part.paint.getFontMetrics();
                    float size = part.paint.getTextSize();
                    // Font metrics that are not positive fall back to 0.8 and 0.2 of the text
                    // size.
                    float a = -metrics.ascent > 0 ? -metrics.ascent : size * 0.8f;
                    float d = metrics.descent > 0 ? metrics.descent : size * 0.2f;
                    ascent = Math.max(ascent, a);
                    descent = Math.max(descent, d);
                    // The height is the larger of ascent plus descent and the spaced size. With a
                    // spacing percent of 150, a 32 px paint gives a line at least 48 px high.
                    height = Math.max(height, Math.max(a + d, size * root.getSpacingPercent() / 100f));
                }
            }
            if (line.items.isEmpty()) {
                // A line with no items, such as one made by a break, takes one spaced line of the
                // current style's size.
                height = current().getLength(model) * root.getSpacingPercent() / 100f;
            }
            // The chapter offset of the line's first character: its first element's offset plus
            // the character it starts from inside that element.
            int startIndex = offsets[line.startOffset] + line.startCharOffset;
            // A line that does not fit moves to a new page. The first line of a page is placed
            // even when it is taller than the page, so an oversized line cannot cause endless
            // empty pages.
            if (page == null || (!page.lines.isEmpty() && y + height > model.height)) {
                newPage(startIndex, new Marker(table.paragraphIndex, line.startOffset, line.startCharOffset, startIndex));
            }
            line.top = y;
            line.height = height;
            // The ascent plus descent box is centered in the line height. Example: height 48,
            // ascent 30 and descent 8 put the baseline at y + 35.
            float baseline = y + (height - ascent - descent) / 2 + ascent;
            float shift = 0;
            // Image lines are already centered and are not shifted. Any alignment other than
            // center or right leaves text at the left.
            if (!line.items.isEmpty() && !imageLine) {
                float used = line.items.get(line.items.size() - 1).end - lineLeft;
                if (alignment == StyleEntry.ALIGN_CENTER) {
                    shift = (lineRight - lineLeft - used) / 2;
                } else if (alignment == StyleEntry.ALIGN_RIGHT) {
                    shift = lineRight - lineLeft - used;
                }
            }
            for (TextElement part : line.items) {
                part.start += shift;
                part.end += shift;
                if (part.element instanceof EPubImageListener) {
                    // For an image, baseLeft and baseRight are its top and bottom; for text, both
                    // are the baseline. left and right are the same values moved down by topInset.
                    part.baseLeft = y;
                    part.baseRight = y + ((EPubImageListener) part.element).height;
                } else {
                    part.baseLeft = baseline;
                    part.baseRight = baseline;
                }
                part.left = part.baseLeft + topInset;
                part.right = part.baseRight + topInset;
            }
            y += height;
            page.lines.add(line);
            // Updated after every line, so the page's end is always the end of its last placed
            // line until newPage or run closes it.
            page.endIndex = offsets[end] + wrapIndex;
        }
    }
}
