package com.draletro.reader.books;

import static com.draletro.reader.books.ShelfTest.click;
import static com.draletro.reader.books.StartTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;

import com.draletro.reader.books.home.HomeActivity;
import com.draletro.reader.books.lighthouse.local.BaseLocalView;
import com.draletro.reader.books.lighthouse.local.LocalBooksActivity;
import com.draletro.reader.books.shelf.ShelfFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import app.local.LocalBookItem;
import app.readhistory.ShelfItem;
import app.repository.ShelfManager;

/** Files in the device's storage found by the folder browser and by the scan, imported and shown on the shelf. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class LocalTest {

    @ClassRule
    public static final TestRule BACKEND = StartTest.BACKEND;

    @Test
    public void filesInStorageAreFoundByBrowseAndScanAndImportedToTheShelf() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        File tale = epub(new File(root, "Download/Tale.epub"));
        File zenith = epub(new File(root, "Books/Zenith.epub"));
        LocalBooksActivity local = Robolectric.buildActivity(LocalBooksActivity.class).setup().get();

        // Browse: the Download shortcut lists its book, which is checked and imported.
        waitFor(() -> local.browseView.findViewById(R.id.ll_file_01).getVisibility() == View.VISIBLE);
        click(local.browseView.findViewById(R.id.ll_file_01));
        waitFor(() -> names(local.browseView).equals(List.of("Tale")));
        importRow(local.browseView, local.browseView.importText, tale);

        // Scan: the whole storage gives both books; the one not on the shelf yet is imported.
        waitFor(() -> names(local.searchView).size() == 2);
        importRow(local.searchView, local.searchView.importButton, zenith);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.contentView.tabShelfView);
        ShelfFragment shelf = home.getShelfFragment();
        waitFor(() -> shelfTitles(shelf).containsAll(List.of("Tale", "Zenith")));
    }

    /**
     * Checks the book's row on a local books page and imports it: the row shows as added at once
     * and the book reaches the shelf.
     */
    private static void importRow(BaseLocalView page, View importButton, File book) throws Exception {
        LocalBookItem row = null;
        for (int i = 0; i < page.adapter.getCount(); i++) {
            if (((LocalBookItem) page.adapter.getItem(i)).path.equals(book.getPath())) {
                row = (LocalBookItem) page.adapter.getItem(i);
                page.adapter.getView(i, null, null).performClick();
            }
        }
        click(importButton);
        LocalBookItem imported = row;
        waitFor(() -> imported.type == 3); // shown as added, no longer selectable, without a page switch
        waitFor(() -> ShelfManager.INSTANCE.isBookPathAdded(book.getPath()));
    }

    private static List<String> names(BaseLocalView page) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < page.adapter.getCount(); i++) names.add(((LocalBookItem) page.adapter.getItem(i)).displayName);
        return names;
    }

    private static List<String> shelfTitles(ShelfFragment shelf) {
        List<String> titles = new ArrayList<>();
        for (ShelfItem item : shelf.adapter.getCurrentList()) titles.add(item.getBookName());
        return titles;
    }

    /** A small EPUB container (over the 1 KB the import asks for). */
    static File epub(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("mimetype"));
            zip.write("application/epub+zip".getBytes());
            zip.putNextEntry(new ZipEntry("filler.bin"));
            zip.setLevel(0);
            zip.write(new byte[2048]);
            zip.closeEntry();
        }
        return file;
    }
}
