/*
 * Reads a named member of a zip archive stored in its parent entry. Streams and sizes go through
 * openZipFile, which parses the parent's bytes as a ZipFile and looks up the member by name.
 * Parents marked cached share one prepared ZipFile per parent in a static map.
 */
package file;

import format.epub.zip.ZipEntryHeader;
import format.epub.zip.ZipEntryInputStream;
import format.epub.zip.ZipFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class ZipChildEntry extends ChildEntry
{
	/**
	 * Guarded by synchronizing on itself in openZipFile; entries stay until removed elsewhere.
	 */
	public static HashMap<Entry, ZipFile> zipCache = new HashMap<>();

	public ZipChildEntry(Entry parent, String name)
	{
		super(parent, name);
	}

	@Override
	public InputStream openStream() throws IOException
	{
		ZipFile zipFile = openZipFile(parent);
		ZipEntryHeader zipEntry = zipFile.getEntry(name);
		return new ZipEntryInputStream(zipFile, zipEntry);
	}

	public static ZipFile openZipFile(Entry entry) throws IOException
	{
		synchronized (zipCache)
		{
			ZipFile result = null;

			if (entry.cached)
			{
				result = zipCache.get(entry);
			}

			// Uncached parents get a new, unprepared ZipFile on every call, so each open rereads
			// from the parent's stream.
			if (result == null)
			{
				ZipFile zf = new ZipFile(new ZipFile.StreamProvider()
				{
					@Override
					public InputStream openStream() throws IOException
					{
						return entry.openStream();
					}
				});

				if (entry.cached)
				{
					zf.prepare();
					zipCache.put(entry, zf);

					result = zf;
				}
				else
				{
					result = zf;
				}
			}

			return result;
		}
	}

	/**
	 * Scans the parent's children for an entry with the same "parent:name" path rather than asking
	 * the archive directly.
	 */
	@Override
	public boolean exists()
	{
		boolean exists = false;
		for (Entry child : parent.getChildren())
		{
			if (child.getPath().equals(this.getPath()))
			{
				exists = true;
				break;
			}
		}
		return exists;
	}

	@Override
	public long getSize()
	{
		try
		{
			ZipFile zipFile = openZipFile(parent);
			ZipEntryHeader zipEntry = zipFile.getEntry(name);
			return zipEntry.size;
		}
		catch (IOException ignored)
		{

		}

		return 0;
	}
}
