/*
 * Resolves every href by prefixing basePath and gives basePath as the name for every index.
 * setBasePath must be called first.
 */
package epub.book;

import epub.EPubBook;

public class SinglePathResolver extends PathResolver {

    public String basePath;
    public SinglePathResolver(EPubBook book) {
        super(book);
    }

    @Override
    public void setBasePath(String base) {
        this.basePath = base;
    }

    @Override
    public String resolvePath(String href) {
        return new StringBuilder()
                .append(basePath)
                .append(href)
                .toString();
    }

    @Override
    public String nameAt(int index) {
        return basePath;
    }
}
