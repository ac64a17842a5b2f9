/*
 * Wraps a java.io.File as an Entry on the local file system. Children are listed from the
 * directory and cached on first request. For a directory, getName returns the full path and
 * getParent returns null. For a file, getParent returns a fresh FileEntry of its containing
 * folder.
 */
package file;

import components.AppComponents;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class FileEntry extends Entry
{
	public final File file;
	public List<Entry> children;

	public FileEntry(String path)
	{
		this.file = new File(path);
		init();
	}

	public FileEntry(File file)
	{
		this.file = file;
		init();
	}

	/**
	 * Skips names starting with "." and returns an empty list when the path is not a listable
	 * directory or is empty.
	 */
	@Override
	public List<Entry> listChildren()
	{
		File[] files = file.listFiles();
		if (files == null || files.length == 0) return Collections.emptyList();
		List<Entry> list = new ArrayList<>(files.length);
		for (File f : files)
		{
			if (f.getName().startsWith("."))
			{
				continue;
			}
			list.add(new FileEntry(f));
		}
		return list;
	}

	/**
	 * The first result is kept in children, so later calls do not see files added or removed on
	 * disk.
	 */
	@Override
	public List<Entry> getChildren()
	{
		if (children == null)
			children = super.getChildren();

		return children;
	}

	@Override
	public boolean exists()
	{
		return this.file.exists();
	}

	@Override
	public String getPath()
	{
		return file.getPath();
	}

	@Override
	public String getName()
	{
		return isDirectory() ? getPath() : this.file.getName();
	}

	@Override
	public boolean isDirectory()
	{
		return this.file.isDirectory();
	}

	@Override
	public Entry getParent()
	{
		return isDirectory() ? null : new FileEntry(this.file.getParent());
	}

	@Override
	public FileEntry getRoot()
	{
		return this;
	}

	@Override
	public InputStream openStream() throws IOException
	{
		// Opening fails with NullPointerException unless the app components have a fileOpener set,
		// even though the stream itself reads the file directly.
		Objects.requireNonNull(AppComponents.getInstance().fileOpener);
		return new FileInputStream(this.file);
	}

	@Override
	public long getSize()
	{
		return file.length();
	}
}
