package veltadex.testpluginapplication;

/**
 * A link to a web address.
 */
public class LinkInfoExternal extends LinkInfo {
	public final String url;

	public LinkInfoExternal(float l, float t, float r, float b, String url) {
		super(l, t, r, b);
		this.url = url;
	}

	public void acceptVisitor(LinkInfoVisitor visitor) {
		visitor.visitExternal(this);
	}
}
