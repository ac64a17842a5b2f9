/*
 * Opens an EPUB archive and builds its reading order and table of contents. open checks the
 * archive, readContainer finds the package document, and readPackage parses its manifest, spine
 * and metadata, then fills spineModel, chapterList and chapters. Entries come from readNav first,
 * from readNcx only when the nav gave none, and otherwise one per spine file. addEntry keeps an
 * entry only when its target resolves to a spine file, and addChapter numbers entries from 1 in
 * the order found. Files inside the archive are addressed as the archive path, a colon, then the
 * inner path.
 */
package epub;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import epub.book.PathResolver;
import epub.book.SinglePathResolver;
import epub.book.SpineModel;
import file.Entry;
import format.epub.common.chapter.EPubChapter;
import format.epub.common.utils.FileUtils;

/**
 * An opened EPUB: META-INF/container.xml names the package document (OPF), whose manifest and
 * spine give the chapter files in reading order. The table of contents comes from the EPUB 3
 * navigation document, or else from the NCX. chapterList is the table of contents (htmlIndex is
 * the spine index of each entry's file); chapters holds for each spine index the entry that names
 * it.
 */
public final class EPubBook extends EPubDocument {
    /**
     * With namespace processing on, the epub:type attribute in readNav must be looked up by this
     * URI, not by its prefix.
     */
    public static final String OPS_NAMESPACE = "http://www.idpf.org/2007/ops";

    public String title;
    public String uniqueId;
    public String language;
    public SpineModel spineModel;
    public final List<EPubChapter> chapterList = new ArrayList<>();
    /**
     * Holds only the first entry found for each spine index; later entries naming the same file do
     * not replace it.
     */
    public final Map<Integer, EPubChapter> chapters = new HashMap<>();

    public EPubBook(String path, Entry archive, String cacheDirectory) {
        super(path, archive, cacheDirectory);
    }

    /**
     * Reads the book at path; null when it is not a readable EPUB.
     */
    public static EPubBook open(String path, String cacheDirectory) throws Exception {
        Entry archive = Entry.create(path);
        // A missing archive yields null rather than an exception, as does every other failed step
        // below.
        if (archive == null || !archive.exists()) {
            return null;
        }
        EPubBook book = new EPubBook(path, archive, cacheDirectory);
        String opfPath = book.readContainer();
        if (opfPath == null) {
            return null;
        }
        book.readPackage(opfPath);
        // A book whose spine model reports no pages is treated as unreadable.
        return book.spineModel == null || book.spineModel.pageCount() == 0 ? null : book;
    }

    public XmlPullParser parser(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // Namespace processing makes getName return local names, so "dc:title" in the package
        // document compares equal to "title"; the null encoding lets the parser detect it.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        return parser;
    }

    public Entry entry(String inner) {
        // For example, path "/books/a.epub" and inner "OEBPS/content.opf" give
        // "/books/a.epub:OEBPS/content.opf".
        return Entry.create(path + ":" + inner);
    }

    /**
     * The archive path of the package document.
     */
    public String readContainer() throws Exception {
        Entry container = entry("META-INF/container.xml");
        if (container == null || !container.exists()) {
            return null;
        }
        try (InputStream in = container.openStream()) {
            XmlPullParser parser = parser(in);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "rootfile".equals(parser.getName())) {
                    String mediaType = parser.getAttributeValue(null, "media-type");
                    // The first rootfile with no media type or the package type wins; a missing
                    // full-path attribute returns null, and open then gives up.
                    if (mediaType == null || mediaType.equals("application/oebps-package+xml")) {
                        return parser.getAttributeValue(null, "full-path");
                    }
                }
            }
        }
        return null;
    }

    public void readPackage(String opfPath) throws Exception {
        // Keeps the trailing slash: "OEBPS/content.opf" gives "OEBPS/", and "content.opf" gives ""
        // since lastIndexOf returns -1.
        String opfDirectory = opfPath.substring(0, opfPath.lastIndexOf('/') + 1);
        Map<String, String> hrefs = new HashMap<>();
        Map<String, String> mediaTypes = new HashMap<>();
        List<String> spine = new ArrayList<>();
        String navHref = null;
        String ncxId = null;
        try (InputStream in = entry(opfPath).openStream()) {
            XmlPullParser parser = parser(in);
            String text = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    // Text is reset at each start tag and after each end tag, so only the last
                    // text chunk directly before an end tag is considered.
                    text = null;
                    switch (parser.getName()) {
                        case "item": {
                            String id = parser.getAttributeValue(null, "id");
                            String href = parser.getAttributeValue(null, "href");
                            // A duplicate item id overwrites the earlier href and media type.
                            hrefs.put(id, href);
                            mediaTypes.put(id, parser.getAttributeValue(null, "media-type"));
                            String properties = parser.getAttributeValue(null, "properties");
                            // Matches "nav" only as a whole space-separated token: "nav" and
                            // "scripted nav" match, "navigation" does not; the last such item
                            // wins.
                            if (properties != null && properties.matches("(.*\\s)?nav(\\s.*)?")) {
                                navHref = href;
                            }
                            break;
                        }
                        case "spine":
                            ncxId = parser.getAttributeValue(null, "toc");
                            break;
                        case "itemref": {
                            // The idref is resolved against the items read so far, so an idref not
                            // yet in the manifest is dropped from the spine.
                            String href = hrefs.get(parser.getAttributeValue(null, "idref"));
                            if (href != null) {
                                spine.add(href);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    text = parser.getText();
                } else if (event == XmlPullParser.END_TAG && text != null) {
                    // Only the first title, identifier and language are kept; later ones are
                    // ignored.
                    if ("title".equals(parser.getName()) && title == null) {
                        title = text.trim();
                    } else if ("identifier".equals(parser.getName()) && uniqueId == null) {
                        uniqueId = text.trim();
                    } else if ("language".equals(parser.getName()) && language == null) {
                        language = text.trim();
                    }
                    text = null;
                }
            }
        }
        if (ncxId == null) {
            // Without a toc attribute on the spine, any manifest item of the NCX media type is
            // used.
            for (Map.Entry<String, String> type : mediaTypes.entrySet()) {
                if ("application/x-dtbncx+xml".equals(type.getValue())) {
                    ncxId = type.getKey();
                }
            }
        }
        // For example "/books/a.epub:OEBPS/"; spine hrefs and TOC hrefs resolve against it.
        String base = path + ":" + opfDirectory;
        PathResolver resolver = new SinglePathResolver(this);
        resolver.setBasePath(base);
        for (String href : spine) {
            resolver.names.add(href);
        }
        spineModel = new SpineModel(this, resolver);

        // Spine files by their path in the archive, to find which spine item a TOC entry names.
        Map<String, Integer> spineIndex = new HashMap<>();
        for (int i = 0; i < spine.size(); i++) {
            // A spine file listed twice maps to its later index.
            spineIndex.put(FileUtils.resolve(base, spine.get(i)), i);
        }
        if (navHref != null) {
            readNav(FileUtils.resolve(base, navHref), spineIndex);
        }
        // The NCX is read only when the nav gave no entries and the NCX id names a manifest item.
        if (chapterList.isEmpty() && ncxId != null && hrefs.get(ncxId) != null) {
            readNcx(FileUtils.resolve(base, hrefs.get(ncxId)), spineIndex);
        }
        if (chapterList.isEmpty()) {
            // No table of contents: one entry per spine file.
            for (int i = 0; i < spine.size(); i++) {
                // With title "Book", spine index 0 is named "Book 1"; with no title it is "1".
                addChapter(spine.get(i), i, 0, title == null ? String.valueOf(i + 1) : title + " " + (i + 1));
            }
        }
        for (EPubChapter chapter : chapterList) {
            if (!chapters.containsKey(chapter.getHtmlIndex())) {
                chapters.put(chapter.getHtmlIndex(), chapter);
            }
        }
        if (uniqueId == null) {
            // Falls back to the archive path so every book has an id.
            uniqueId = path;
        }
    }

    public void addChapter(String href, int htmlIndex, int level, String name) {
        EPubChapter chapter = new EPubChapter();
        chapter.setChapterName(name);
        chapter.setContentRef(href);
        chapter.setHtmlIndex(htmlIndex);
        chapter.setChapterLevel(level);
        // Ids run 1, 2, 3 in the order entries are added, across nav, NCX or spine fallback alike.
        chapter.setChapterId(chapterList.size() + 1);
        chapterList.add(chapter);
    }

    /**
     * Adds a TOC entry whose target is path#fragment, when path is a spine file.
     */
    public void addEntry(String tocPath, String src, int level, String name, Map<String, Integer> spineIndex) {
        if (src == null || name == null) {
            return;
        }
        // The later of the last slash and the colon marks the TOC file's directory:
        // "/books/a.epub:OEBPS/nav.xhtml" gives "/books/a.epub:OEBPS/", while
        // "/books/a.epub:toc.ncx" gives "/books/a.epub:" rather than "/books/".
        String directory = tocPath.substring(0, Math.max(tocPath.lastIndexOf('/'), tocPath.lastIndexOf(':')) + 1);
        Integer index = spineIndex.get(FileUtils.resolve(directory, src));
        if (index != null) {
            // The stored href is the src as written; the label's white space is collapsed, so "
            // Part\n  One " becomes "Part One".
            addChapter(src, index, level, name.trim().replaceAll("\\s+", " "));
        }
    }

    /**
     * EPUB 3 navigation document: the links of its toc nav, nested lists giving the levels.
     */
    public void readNav(String navPath, Map<String, Integer> spineIndex) throws Exception {
        Entry nav = Entry.create(navPath);
        if (nav == null || !nav.exists()) {
            return;
        }
        try (InputStream in = nav.openStream()) {
            XmlPullParser parser = parser(in);
            // Stays -1 until the first nav whose epub:type contains "toc"; before then, lists and
            // links are ignored.
            int tocDepth = -1;
            int listDepth = 0;
            String href = null;
            StringBuilder label = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = event == XmlPullParser.START_TAG || event == XmlPullParser.END_TAG ? parser.getName() : null;
                if (event == XmlPullParser.START_TAG) {
                    if ("nav".equals(name) && tocDepth < 0) {
                        String type = parser.getAttributeValue(OPS_NAMESPACE, "type");
                        if (type != null && type.contains("toc")) {
                            tocDepth = parser.getDepth();
                        }
                    } else if (tocDepth >= 0 && "ol".equals(name)) {
                        // Each open ol inside the toc nav adds a level: links in the outer list
                        // get level 0, those in a nested list level 1.
                        listDepth++;
                    } else if (tocDepth >= 0 && "a".equals(name)) {
                        href = parser.getAttributeValue(null, "href");
                        // Each link starts a fresh label, which gathers all text inside it,
                        // including text of child elements.
                        label = new StringBuilder();
                    }
                } else if (event == XmlPullParser.TEXT && label != null) {
                    label.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG && tocDepth >= 0) {
                    if ("a".equals(name) && label != null) {
                        // A link without href is dropped by addEntry.
                        addEntry(navPath, href, Math.max(0, listDepth - 1), label.toString(), spineIndex);
                        label = null;
                    } else if ("ol".equals(name)) {
                        listDepth--;
                    } else if ("nav".equals(name) && parser.getDepth() == tocDepth) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * NCX: the navPoints of its navMap, nesting giving the levels.
     */
    public void readNcx(String ncxPath, Map<String, Integer> spineIndex) throws Exception {
        Entry ncx = Entry.create(ncxPath);
        if (ncx == null || !ncx.exists()) {
            return;
        }
        try (InputStream in = ncx.openStream()) {
            XmlPullParser parser = parser(in);
            // Starts at -1 so the outermost navPoints get level 0.
            int level = -1;
            boolean inText = false;
            // The label and target of each open navPoint; an entry is added when both are known.
            List<String[]> open = new ArrayList<>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("navPoint".equals(name)) {
                        level++;
                        open.add(new String[2]);
                    } else if ("text".equals(name) && !open.isEmpty()) {
                        // Text chunks inside a text element are concatenated into the innermost
                        // open navPoint's label.
                        inText = true;
                    } else if ("content".equals(name) && !open.isEmpty()) {
                        String[] point = open.get(open.size() - 1);
                        point[1] = parser.getAttributeValue(null, "src");
                        // The entry is added as soon as content is seen, so a navPoint whose label
                        // comes after its content has a null label and is dropped.
                        addEntry(ncxPath, point[1], level, point[0], spineIndex);
                    }
                } else if (event == XmlPullParser.TEXT && inText) {
                    String[] point = open.get(open.size() - 1);
                    point[0] = point[0] == null ? parser.getText() : point[0] + parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("text".equals(parser.getName())) {
                        inText = false;
                    } else if ("navPoint".equals(parser.getName())) {
                        level--;
                        // Closing a navPoint pops its slot, so following text goes to its parent.
                        open.remove(open.size() - 1);
                    }
                }
            }
        }
    }
}
