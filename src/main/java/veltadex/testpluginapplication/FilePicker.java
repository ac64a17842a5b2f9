package veltadex.testpluginapplication;

/**
 * A request to pick a file for a page; the screen showing the document performs it.
 */
public abstract class FilePicker {
	public interface FilePickerSupport {
		void performPickFor(FilePicker picker);
	}
}
