package app.local;

/**
 * The screen that hosts the local books pages; a page marks on it that books were imported.
 */
public interface BookImportListener {
}
