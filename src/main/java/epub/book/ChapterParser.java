package epub.book;

import java.util.HashMap;

import css.Style;
import css.StyleParser;
import css.StyleSheet;
import epub.EPubBook;
import epub.EPubDocument;
import file.Entry;
import format.epub.common.text.model.EPubTextModel;
import format.epub.common.text.model.Paragraph;
import format.epub.common.text.model.ParagraphElement;
import format.epub.common.text.model.TextModel2;
import format.epub.common.utils.FileUtils;
import xhtml.BodyHandler;
import xhtml.EPubLayoutListener;
import xhtml.EPubReaderController;
import xhtml.HyperlinkHandler;
import xhtml.ImageHandler;
import xhtml.LinkHandler;
import xhtml.ListItemHandler;
import xhtml.NetworkBoundResource;
import xhtml.PageConfig;
import epub.parse.ByteActionHandler;
import epub.parse.ReaderState;
import xhtml.StyleTagHandler;
import xhtml.VideoHandler;

public final class ChapterParser extends BookContentModel {


    public String directory;
    public String fileName;
    public int index;

    public ChapterParser(EPubBook book, String directory, String fileName, int index) {
        super(book);
        this.directory = directory;
        this.fileName = fileName;
        textModel = new EPubTextModel(null, ((EPubDocument) book).cacheDirectory, imageMap);
        this.index = index;
    }

    @Override
    public void addAnchor(String name, TextModel2 textModel, int paragraphNumber,
                          int elementNumber) {
        int elementIndex = 0;
        final TextModel2 imodel = this.textModel;
        if ((paragraphNumber > 0) && (imodel != null) &&
                (paragraphNumber < imodel.getParagraphCount())) {
            ParagraphElement p = imodel.getParagraph(paragraphNumber);
            if (p instanceof Paragraph) {
                elementIndex = ((Paragraph) p).elements.size() + elementNumber;
                if (elementIndex > 0) {
                    --elementIndex;
                }
            }
        }
        anchors.put(name, new AnchorEntry(
                        textModel.getId(), paragraphNumber,elementIndex
                )
        );
    }

    public boolean parse() {
        final HtmlTextWriter writer = new HtmlTextWriter(this);
        writer.restoreModel();
        writer.appendByte((byte) '\u0000');
        ReaderState state = new ReaderState(writer, new HashMap<>());
        // 开始解析
        Entry f = Entry.create(directory + fileName);
        if (f.exists()) {
            // 首次解析时注册标签处理器
            if (ReaderState.tagHandlers.isEmpty()) {
                ReaderState.registerHandler("body", new BodyHandler());
                ReaderState.registerHandler("aside", new EPubReaderController());
                ReaderState.registerHandler("style", new StyleTagHandler());
                ReaderState.registerHandler("p", new PageConfig(51, 1));
                ReaderState.registerHandler("h1", new ByteActionHandler((byte) 31, 1));
                ReaderState.registerHandler("h2", new ByteActionHandler((byte) 32, 1));
                ReaderState.registerHandler("h3", new ByteActionHandler((byte) 33, 1));
                ReaderState.registerHandler("h4", new ByteActionHandler((byte) 34, 1));
                ReaderState.registerHandler("h5", new ByteActionHandler((byte) 35, 1));
                ReaderState.registerHandler("h6", new ByteActionHandler((byte) 36, 1));
                ReaderState.registerHandler("ol", new PageConfig(1, 0));
                ReaderState.registerHandler("ul", new PageConfig(0, 0));
                ReaderState.registerHandler("li", new ListItemHandler());
                ReaderState.registerHandler("strong", new ByteActionHandler((byte) 18, 0));
                ReaderState.registerHandler("b", new ByteActionHandler((byte) 28, 0));
                ReaderState.registerHandler("em", new ByteActionHandler((byte) 17, 0));
                ReaderState.registerHandler("i", new ByteActionHandler((byte) 27, 0));
                ByteActionHandler codeHandler = new ByteActionHandler((byte) 21, 0);
                ReaderState.registerHandler("code", codeHandler);
                ReaderState.registerHandler("tt", codeHandler);
                ReaderState.registerHandler("kbd", codeHandler);
                ReaderState.registerHandler("var", codeHandler);
                ReaderState.registerHandler("samp", codeHandler);
                ReaderState.registerHandler("cite", new ByteActionHandler((byte) 12, 0));
                ReaderState.registerHandler("sub", new ByteActionHandler((byte) 19, 0));
                ReaderState.registerHandler("sup", new ByteActionHandler((byte) 20, 0));
                ReaderState.registerHandler("dd", new ByteActionHandler((byte) 30, 0));
                ReaderState.registerHandler("dfn", new ByteActionHandler((byte) 29, 0));
                ReaderState.registerHandler("strike", new ByteActionHandler((byte) 22, 0));
                ReaderState.registerHandler("a", new HyperlinkHandler());
                ReaderState.registerHandler("img", new ImageHandler(null, "src"));
                ReaderState.registerHandler("image", new ImageHandler("http://www.w3.org/1999/xlink", "href"));
                ReaderState.registerHandler("object", new ImageHandler(null, "data"));
                ReaderState.registerHandler("svg:image", new ImageHandler("http://www.w3.org/1999/xlink", "href"));
                ReaderState.registerHandler("div", new PageConfig(52, 1));
                ReaderState.registerHandler("dt", new PageConfig(-1, 1));
                ReaderState.registerHandler("link", new LinkHandler());
                ReaderState.registerHandler("pre", new EPubLayoutListener());
                ReaderState.registerHandler("td", new PageConfig(-1, 1));
                ReaderState.registerHandler("th", new PageConfig(-1, 1));
                ReaderState.registerHandler("video", new VideoHandler(null, "poster"));
                ReaderState.registerHandler("source", new NetworkBoundResource());
                ReaderState.registerHandler("br", new ByteActionHandler((byte) 39, 0));
            }
            state.referencePrefix = "0#";
            state.directory = FileUtils.parentOf(f);
            state.directoryId = ((EPubDocument) state.writer.bookModel.book).archive.getPath()
                    + ":" + FileUtils.pathOf(state.directory);
            String directoryPath = FileUtils.pathOf(state.directory);
            if (!directoryPath.equals(state.directoryPath)) {
                state.directoryPath = directoryPath;
            }
            state.preformatted = false;
            state.insideBody = false;
            state.paragraphStarted = false;
            state.elementDepth = 0;
            state.ignoredDepth = 0;
            state.firstParagraph = true;
            StyleSheet styleSheet = state.styleSheet;
            styleSheet.tagRules.clear();
            styleSheet.classRules.clear();
            styleSheet.idRules.clear();
            state.styleStack.clear();
            state.currentStyle = new Style();
            StyleParser styleParser = state.styleParser;
            if (styleParser != null) {
                styleParser.reset();
            }
            StyleSheet.baseDirectory = state.directory;
            StyleSheet.baseId = state.directoryId;
            boolean result = state.readFile(f);
            writer.closeElement((byte) 4);
            return result;
        }
        return false;
    }
}
