package format.epub.common.utils;

import file.Entry;

public final class FileUtils {
    /**
     * The directory prefix of an entry's path, up to and including the last '/' (or the ':' after
     * an archive), e.g. "/b/book.epub:OEBPS/" for "/b/book.epub:OEBPS/ch1.xhtml".
     */
    public static String parentOf(Entry entry) {
        String path = entry.getPath();
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf(':'));
        return path.substring(0, index + 1);
    }

    /**
     * The part of a directory prefix inside its archive, e.g. "OEBPS/" for "/b/book.epub:OEBPS/".
     */
    public static String pathOf(String directory) {
        int index = directory.lastIndexOf(':');
        return index < 0 ? directory : directory.substring(index + 1);
    }

    /**
     * Resolves href against a directory prefix: drops a #fragment, decodes %20-style escapes and
     * folds "./" and "dir/../" segments.
     */
    public static String resolve(String directory, String href) {
        int hash = href.indexOf('#');
        if (hash >= 0) {
            href = href.substring(0, hash);
        }
        try {
            href = java.net.URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            // keeps the href as written
        }
        String path = directory + href;
        int colon = path.lastIndexOf(':');
        String head = colon < 0 ? "" : path.substring(0, colon + 1);
        String inner = colon < 0 ? path : path.substring(colon + 1);
        java.util.ArrayList<String> parts = new java.util.ArrayList<>();
        for (String part : inner.split("/")) {
            if (part.isEmpty() || part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                if (!parts.isEmpty()) parts.remove(parts.size() - 1);
                continue;
            }
            parts.add(part);
        }
        StringBuilder sb = new StringBuilder(head);
        if (colon < 0 && inner.startsWith("/")) {
            sb.append('/');
        }
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) sb.append('/');
            sb.append(parts.get(i));
        }
        return sb.toString();
    }
}
