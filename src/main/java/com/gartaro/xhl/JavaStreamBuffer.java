/*
 * Writes a string to standard output with no trailing newline.
 */
package com.gartaro.xhl;

public class JavaStreamBuffer {
    public static void writeString(String string) {
        System.out.print(string);
    }
}
