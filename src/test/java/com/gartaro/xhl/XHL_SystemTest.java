/*
 * Checks that getShaFromManifest returns the digest recorded for an entry in the test manifest
 * resource, and an empty string for an entry without one.
 */
package com.gartaro.xhl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XHL_SystemTest {

    @Test
    public void digestOfAManifestEntryOrEmpty() {
        // src/test/resources/META-INF/MANIFEST.MF
        assertEquals("c2hhMjU2LWRpZ2VzdA==", XHL_System.getShaFromManifest("lib/xhl-test-entry.so"));
        assertEquals("c2hhMS1kaWdlc3Q=", XHL_System.getShaFromManifest("lib/xhl-sha1-entry.so"));
        assertEquals("", XHL_System.getShaFromManifest("lib/xhl-no-digest.so"));
    }
}
