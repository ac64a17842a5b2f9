package epub.parse;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import css.CssStyleEntry;
import css.Style;
import css.StyleParser;
import css.StyleSheet;
import epub.book.HtmlTextWriter;
import epub.tag.Tracker;
import file.Entry;
import format.epub.common.text.model.EPubTextModel;
import parse.XHTMLTagInfo;

/**
 * Reads one XHTML document of a book into the writer's text model. Each element goes to the
 * handler registered for its tag: onOpen and onTag when it starts, onClose when it ends. The CSS
 * rules of the document (style elements and linked sheets) are matched against each element in
 * the body; the matching entries are written into every paragraph that starts inside it.
 */
public class ReaderState {
    public static final Map<String, ElementHandler> tagHandlers = new HashMap<>();

    public static void registerHandler(String tag, ElementHandler handler) {
        tagHandlers.put(tag, handler);
    }

    public final HtmlTextWriter writer;
    /**
     * Spine file names to their index, for links between the book's documents.
     */
    public final HashMap<String, Integer> fileNumbers;

    public String referencePrefix;
    public String directory;
    public String directoryId;
    public String directoryPath;
    public boolean preformatted;
    public boolean insideBody;
    public boolean paragraphStarted;
    public int elementDepth;
    /**
     * While above 0 the content of the elements being read is skipped.
     */
    public int ignoredDepth;
    public boolean firstParagraph;
    public boolean blockOpened;
    public int nestCount;
    public int phase;
    /**
     * Set while a style element is read; its text goes to styleParser.
     */
    public boolean insideStyle;

    public final StyleSheet styleSheet = new StyleSheet();
    public final StyleParser styleParser = new StyleParser(styleSheet);
    public final List<Style> styleStack = new ArrayList<>();
    public Style currentStyle;
    public final ParseState parseState = new ParseState();
    /**
     * Open lists: for each, the number of the next item, or 0 for a list without numbers.
     */
    public final List<Integer> listStack = new ArrayList<>();

    public ReaderState(HtmlTextWriter writer, HashMap<String, Integer> fileNumbers) {
        this.writer = writer;
        this.fileNumbers = fileNumbers;
    }

    /**
     * Pushes a text kind for the element being opened: every paragraph started until it closes
     * begins with this kind's control.
     */
    public void applyStyle(byte kind) {
        writer.appendByte(kind);
        if (currentStyle != null) {
            currentStyle.kind = kind;
            currentStyle.kindPushed = true;
        }
    }

    /**
     * Starts a new paragraph and writes the CSS entries of all open elements into it. With
     * keepOpen, an already open paragraph is kept instead.
     */
    public void openBlock(boolean keepOpen) {
        if (keepOpen && writer.collecting) {
            return;
        }
        writer.beginBlock((byte) 0);
        paragraphStarted = true;
        firstParagraph = false;
        int paragraph = writer.textModel.getParagraphCount() - 1;
        for (Style style : styleStack) {
            for (CssStyleEntry entry : style.entries) {
                writer.textModel.addStyledElement(entry, paragraph);
            }
            style.written = style.entries.size();
        }
    }

    /**
     * Registers the image at href (relative to the document) with the model and returns its id,
     * the full path of the image entry.
     */
    public String addImagePath(String href) {
        String path = format.epub.common.utils.FileUtils.resolve(directory, href);
        if (writer.textModel instanceof EPubTextModel) {
            ((EPubTextModel) writer.textModel).imagePaths.put(path, path);
        }
        return path;
    }

    public boolean readFile(Entry file) {
        try (InputStream in = file.openStream()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            try {
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
            } catch (Exception e) {
                // not every parser has a relaxed mode
            }
            parser.setInput(in, null);
            read(parser);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void read(XmlPullParser parser) throws Exception {
        Tracker attributes = new Tracker();
        List<ElementHandler> handlers = new ArrayList<>();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String prefix = parser.getPrefix();
                String tag = (prefix == null ? "" : prefix + ":") + parser.getName().toLowerCase();
                attributes.clear();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    attributes.add(parser.getAttributeNamespace(i), parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                handlers.add(startElement(tag, attributes));
            } else if (event == XmlPullParser.END_TAG) {
                endElement(handlers.remove(handlers.size() - 1));
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.ENTITY_REF || event == XmlPullParser.CDSECT) {
                String text = parser.getText();
                if (text != null) {
                    characters(text.toCharArray());
                }
            }
            event = parser.nextToken();
        }
    }

    public ElementHandler startElement(String tag, Tracker attributes) {
        elementDepth++;
        Style style = new Style();
        currentStyle = style;
        String classAttribute = attributes.getValue("class");
        List<String> classNames = classAttribute == null || classAttribute.trim().isEmpty()
                ? Collections.<String>emptyList() : Arrays.asList(classAttribute.trim().split("\\s+"));
        parseState.tagInfos.add(new XHTMLTagInfo(tag, classNames));
        String id = attributes.getValue("id");
        if (insideBody && id != null) {
            writer.recordAnchor(referencePrefix + id);
        }
        ElementHandler handler = ignoredDepth > 0 ? null : tagHandlers.get(tag);
        if (ignoredDepth > 0 || "script".equals(tag)) {
            ignoredDepth++;
        } else if (insideBody) {
            style.entries.addAll(styleSheet.match(tag, classNames, id, parseState.tagInfos));
        }
        styleStack.add(style);
        if (handler != null && handler.isEnabled() && handler.accepts(elementDepth)) {
            int paragraphs = writer.textModel.getParagraphCount();
            handler.onOpen(this, attributes);
            handler.onTag(this, attributes);
            // An element that did not start a paragraph of its own writes its entries into the
            // open one.
            if (writer.collecting && paragraphs == writer.textModel.getParagraphCount()) {
                writeEntries(style);
            }
        } else {
            handler = null;
            if (writer.collecting) {
                writeEntries(style);
            }
        }
        return handler;
    }

    public void writeEntries(Style style) {
        int paragraph = writer.textModel.getParagraphCount() - 1;
        for (int i = style.written; i < style.entries.size(); i++) {
            writer.flushText();
            writer.textModel.addStyledElement(style.entries.get(i), paragraph);
        }
        style.written = style.entries.size();
    }

    public void endElement(ElementHandler handler) {
        Style style = styleStack.remove(styleStack.size() - 1);
        if (writer.collecting) {
            writer.flushText();
            for (int i = 0; i < style.written; i++) {
                writer.writeBreak((short) i);
            }
        }
        if (handler != null) {
            handler.onClose(this);
        }
        if (style.kindPushed && writer.byteCount > 0) {
            writer.byteCount--;
        }
        if (ignoredDepth > 0) {
            ignoredDepth--;
        }
        blockOpened = false;
        parseState.tagInfos.remove(parseState.tagInfos.size() - 1);
        currentStyle = styleStack.isEmpty() ? null : styleStack.get(styleStack.size() - 1);
        elementDepth--;
    }

    public void characters(char[] text) {
        if (insideStyle) {
            styleParser.append(text, 0, text.length);
            return;
        }
        if (!insideBody || ignoredDepth > 0 || text.length == 0) {
            return;
        }
        if (preformatted) {
            // Each line of preformatted text is a paragraph; spaces are kept as no-break spaces.
            int start = 0;
            for (int i = 0; i <= text.length; i++) {
                if (i == text.length || text[i] == '\n') {
                    if (!writer.collecting) {
                        openBlock(false);
                    }
                    char[] line = new String(text, start, i - start).replace(' ', '\u00a0').replace('\t', '\u00a0').toCharArray();
                    writer.writeText(line, 0, line.length, true);
                    if (i < text.length) {
                        writer.endBlock();
                    }
                    start = i + 1;
                }
            }
            return;
        }
        if (!writer.collecting) {
            // Text outside any paragraph gets one, unless it is only white space.
            boolean blank = true;
            for (char c : text) {
                if (!Character.isWhitespace(c)) {
                    blank = false;
                    break;
                }
            }
            if (blank) {
                return;
            }
            openBlock(false);
        }
        writer.writeText(text, 0, text.length, false);
    }
}
