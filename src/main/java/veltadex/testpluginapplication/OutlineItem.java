package veltadex.testpluginapplication;

/**
 * One outline entry: its depth in the outline, its title and its zero-based page.
 */
public class OutlineItem {
	public final int level;
	public final String title;
	public final int page;

	public OutlineItem(int level, String title, int page) {
		this.level = level;
		this.title = title;
		this.page = page;
	}
}
