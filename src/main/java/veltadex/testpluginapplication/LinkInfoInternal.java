package veltadex.testpluginapplication;

/**
 * A link to a page of the same document.
 */
public class LinkInfoInternal extends LinkInfo {
	public final int pageNumber;

	public LinkInfoInternal(float l, float t, float r, float b, int pageNumber) {
		super(l, t, r, b);
		this.pageNumber = pageNumber;
	}

	public void acceptVisitor(LinkInfoVisitor visitor) {
		visitor.visitInternal(this);
	}
}
