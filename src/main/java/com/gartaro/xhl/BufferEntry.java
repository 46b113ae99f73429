/*
 * Holds a ByteBuffer, a byte array and a long timestamp that are set once by the package-private
 * constructor and then only read. The getters return the stored references, not copies, so changes
 * made through them show up in this entry.
 */
package com.gartaro.xhl;

import java.nio.ByteBuffer;

public class BufferEntry {
  private ByteBuffer buffer;
  private long timestamp;
  private byte[] bytes;

  BufferEntry(ByteBuffer buffer, byte[] bytes, long timestamp) {
    this.buffer = buffer;
    this.bytes = bytes;
    this.timestamp = timestamp;
  }

  public ByteBuffer getBuffer() {
    return buffer;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public byte[] getBytes() {
    return bytes;
  }
}
