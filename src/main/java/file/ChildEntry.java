/*
 * Models a named entry inside a parent Entry, addressed as "parentPath:name". Existence and root
 * lookup are delegated up the parent chain. The create factory normalizes the name and builds an
 * entry only for zip-flagged parents.
 */
package file;

public abstract class ChildEntry extends Entry
{
	public final Entry parent;
	public final String name;

	public ChildEntry(Entry parent, String name)
	{
		this.parent = parent;
		this.name = name;
		init();
	}

	public static ChildEntry create(Entry parent, String name)
	{
		if (parent == null) return null;
		String path = normalizePath(name);

		// Only zip containers have child entries
		if ((parent.flags & 0xff00) != 256) return null;

		return new ZipChildEntry(parent, path);
	}

	/**
	 * Resolves "./", "/./" and "dir/../" segments textually. For example "./a/./b/c/../d" becomes
	 * "a/./b/c/../d", then "a/b/c/../d", then "a/b/d".
	 */
	public static String normalizePath(String name)
	{
		while (name.startsWith("./"))
		{
			name = name.substring(2);
		}
		int p1;
		while ((p1 = name.lastIndexOf("/./")) != -1)
		{
			name = name.substring(0, p1) + name.substring(p1 + 2);
		}

		while ((p1 = name.indexOf("/../")) > 0)
		{
			int p0 = name.lastIndexOf('/', p1 - 1);
			// With no earlier slash, for example "a/../b", everything up to the "/../" is dropped
			// to give "b" and the loop ends.
			if (p0 == -1)
			{
				name = name.substring(p1 + 4);
				break;
			}
			else
			{
				name = name.substring(0, p0) + name.substring(p1 + 3);
			}
		}

		return name;
	}

	@Override
	public boolean exists()
	{
		return parent.exists();
	}

	@Override
	public String getPath()
	{
		return parent.getPath() + ":" + name;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public boolean isDirectory()
	{
		return false;
	}

	@Override
	public Entry getParent()
	{
		return parent;
	}

	/**
	 * Walks up parents until a FileEntry is found, returning null if the chain ends without one.
	 */
	@Override
	public FileEntry getRoot()
	{
		Entry e = parent;
		while (e != null && !(e instanceof FileEntry))
		{
			e = e.getParent();
		}
		return (FileEntry) e;
	}
}
