package document;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

/**
 * What a PDF file says about itself on opening: password is null for a file that opens without one,
 * and "" (the password tried) for a file that is locked.
 */
public class BookFileInfo {
    public String password;

    public BookFileInfo(File file) throws IOException {
        try (PDDocument document = Loader.loadPDF(file)) {
            if (document.isEncrypted() && !document.getCurrentAccessPermission().isOwnerPermission()
                    && !document.getCurrentAccessPermission().canExtractContent()) {
                password = "";
            }
        } catch (InvalidPasswordException e) {
            password = "";
        }
    }
}
