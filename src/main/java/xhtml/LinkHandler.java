/*
 * Resolves the href against the current document's directory, reads the whole file as UTF-8 and
 * passes it to the style parser in one piece. A missing attribute, a rel without "stylesheet", an
 * absent file or a read error leaves the styles unchanged.
 */
package xhtml;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import epub.parse.DefaultTagHandler;
import epub.parse.ReaderState;
import epub.tag.Tracker;
import file.Entry;
import format.epub.common.utils.FileUtils;

/**
 * link rel="stylesheet": reads the linked CSS file into the document's style sheet.
 */
public class LinkHandler extends DefaultTagHandler {
    @Override
    public void onTag(ReaderState state, Tracker h) {
        String rel = h.getValue("rel");
        String href = h.getValue("href");
        // rel is matched as a substring with case ignored, so "Alternate Stylesheet" is loaded
        // too.
        if (rel == null || href == null || !rel.toLowerCase().contains("stylesheet")) {
            return;
        }
        Entry css = Entry.create(FileUtils.resolve(state.directory, href));
        if (css == null || !css.exists()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        try (InputStream in = css.openStream(); Reader reader = new InputStreamReader(in, "UTF-8")) {
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) > 0) {
                text.append(buffer, 0, n);
            }
        } catch (Exception e) {
            // Text read before the error is discarded, not parsed.
            return;
        }
        state.styleParser.parse(text.toString());
    }

    @Override
    public void onClose(ReaderState state) {
    }
}
