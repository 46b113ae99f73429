/*
 * Reads a series of files as one continuous byte stream. Each file from the enumeration is opened
 * only after the previous one has been read to its end and closed. The current stream is the only
 * open file: openNext closes it and opens the next, and once the enumeration runs out it sets
 * current to null. Both read methods treat a null current as end of stream.
 */
package app.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public final class SequenceFileInputStream extends InputStream {

	private final Enumeration<File> files;

	private InputStream current;

	/**
	 * The first file is opened at once, so a missing first file fails here; an empty enumeration
	 * gives a stream whose reads return -1 immediately.
	 */
	public SequenceFileInputStream(Enumeration<File> files) throws IOException {
		this.files = files;
		openNext();
	}

	final void openNext() throws IOException {
		if (current != null)
			current.close();

		current = files.hasMoreElements() ? new FileInputStream(files.nextElement()) : null;
	}

	@Override
	public final void close() throws IOException {
		super.close();
		if (current != null) {
			current.close();
			current = null;
		}
	}

	@Override
	public final int read() throws IOException {
		// Each -1 from a file makes openNext move on, so files of 2, 0 and 1 bytes yield three
		// bytes and then -1.
		for (; current != null; openNext()) {
			int b = current.read();
			if (b != -1) {
				return b;
			}
		}
		return -1;
	}

	@Override
	public final int read(byte[] b, int off, int len) {
		try {
			// With no open file this returns -1 before the arguments are checked.
			if (current == null) {
				return -1;
			} else if (b == null) {
				throw new NullPointerException();
			} else if (off < 0 || len < 0 || len > b.length - off) {
				throw new IndexOutOfBoundsException();
			} else if (len == 0) {
				return 0;
			}

			// A count of 0 or -1 from the current file moves to the next file; only a positive
			// count or running out of files ends the loop.
			for (int count;;)
			{
				count = current.read(b, off, len);
				if (count > 0)
					return count;
				else
					openNext();
				if (current == null)
					return -1;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
