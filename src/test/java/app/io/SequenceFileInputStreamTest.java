/*
 * Tests that SequenceFileInputStream reads an enumeration of files back to back as one stream. It
 * also checks that an empty file in the middle neither ends the stream early nor adds anything to
 * it.
 */
package app.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SequenceFileInputStreamTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes each string to its own temporary file in ASCII and opens a stream over the files in
     * argument order; TemporaryFolder deletes them after the test.
     */
    private SequenceFileInputStream open(String... contents) throws Exception {
        File[] files = new File[contents.length];
        for (int i = 0; i < contents.length; i++) {
            files[i] = folder.newFile();
            Files.write(files[i].toPath(), contents[i].getBytes(StandardCharsets.US_ASCII));
        }
        return new SequenceFileInputStream(Collections.enumeration(Arrays.asList(files)));
    }

    @Test
    public void readsFilesBackToBackAcrossAnEmptyOne() throws Exception {
        try (SequenceFileInputStream in = open("ab", "", "c")) {
            StringBuilder text = new StringBuilder();
            for (int b; (b = in.read()) != -1; ) text.append((char) b);
            assertEquals("abc", text.toString());
        }
        try (SequenceFileInputStream in = open("ab", "", "cd")) {
            byte[] buffer = new byte[8];
            // A bulk read stops at the end of the current file: the first call returns the 2 bytes
            // of "ab" even though 8 were asked for.
            assertEquals(2, in.read(buffer, 0, 8));
            // The next call passes over the empty file and returns "cd" at offset 2.
            assertEquals(2, in.read(buffer, 2, 6));
            assertEquals("abcd", new String(buffer, 0, 4, StandardCharsets.US_ASCII));
            // After the last file, every read returns -1.
            assertEquals(-1, in.read(buffer, 0, 8));
        }
    }
}
