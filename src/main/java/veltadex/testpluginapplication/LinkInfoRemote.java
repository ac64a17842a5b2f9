package veltadex.testpluginapplication;

/**
 * A link into another document.
 */
public class LinkInfoRemote extends LinkInfo {

	public LinkInfoRemote(float l, float t, float r, float b) {
		super(l, t, r, b);
	}

	public void acceptVisitor(LinkInfoVisitor visitor) {
		visitor.visitRemote(this);
	}
}
