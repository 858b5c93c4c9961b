/*
 * Reads text lines from an okio Buffer and matches a buffer's leading bytes against an Options
 * trie by walking its segments directly. readUtf8Line consumes one line, given the index of its
 * '\n', and also drops a '\r' just before it. selectPrefix only reads. It follows the circular
 * list of segments starting at head, together with the trie's scan and select nodes. It returns an
 * option index, -1 when nothing matched, or -2 when data ran out and selectTruncated is set.
 */
package buffer;

import kotlin.text.Charsets;

import okio.Buffer;
import okio.Options;
import okio.Segment;

import java.io.EOFException;

public abstract class BufferUtils {

  /**
   * Index n holds the ASCII byte of lowercase hex digit n, so index 10 gives 'a'.
   */
  public static final byte[] HEX_DIGIT_BYTES = "0123456789abcdef".getBytes(Charsets.UTF_8);


  /**
   * newline must be the index of the '\n' in the buffer. At index 0 there is no room for a '\r',
   * so the check is skipped. Example: "ab\r\n" with newline 3 has a '\r' at 2, so it reads "ab"
   * and skips two bytes.
   */
  public static final String readUtf8Line(Buffer buffer, long newline) throws EOFException {
      String line;
      if (newline > 0) {
          long crIndex = newline - 1;
          // A '\r' before the '\n' belongs to the line terminator.
          if (buffer.getByte(crIndex) == 13) {
              line = buffer.readString(crIndex, Charsets.UTF_8);
              buffer.skip(2L);
              return line;
          }
      }
      line = buffer.readString(newline, Charsets.UTF_8);
      buffer.skip(1L);
      return line;
  }

  public static final int selectPrefix(Buffer buffer, Options options, boolean selectTruncated) {
      Segment head = buffer.head;
      if (head == null) {
          // An empty buffer can still be a prefix of an option, so truncated selection reports -2.
          return selectTruncated ? -2 : -1;
      }
      int pos = head.pos;
      int limit = head.limit;
      byte[] data = head.data;
      Segment segment = head;
      // The trie is made of nodes that begin with a pair: a scan or select count, then the option
      // index that ends at this node, or -1.
      int[] trie = options.trie;
      int triePos = 0;
      int prefixIndex = -1;
      navigateTrie:
      while (true) {
          int scanOrSelect = trie[triePos];
          int possiblePrefixIndex = trie[triePos + 1];
          triePos += 2;
          if (possiblePrefixIndex != -1) {
              prefixIndex = possiblePrefixIndex;
          }
          // A null segment means every byte has been consumed. The prefix recorded just above is
          // the longest match found.
          if (segment == null) {
              break;
          }
          int nextStep;
          int nextPos;
          if (scanOrSelect < 0) {
              // Scan: every byte of the run must match in order.
              int scanEnd = (scanOrSelect * -1) + triePos;
              while (true) {
                  nextPos = pos + 1;
                  int currentByte = data[pos] & 255;
                  int nextTriePos = triePos + 1;
                  if (currentByte != trie[triePos]) {
                      return prefixIndex;
                  }
                  boolean scanComplete = nextTriePos == scanEnd;
                  // At the end of a segment, move to the next one. Wrapping back to head means the
                  // buffer is exhausted.
                  if (nextPos == limit) {
                      segment = segment.next;
                      nextPos = segment.pos;
                      limit = segment.limit;
                      data = segment.data;
                      if (segment == head) {
                          if (!scanComplete) {
                              // Data ended partway through a run, so the loop exits to the
                              // truncated handling at the bottom.
                              break navigateTrie;
                          }
                          segment = null;
                      }
                  }
                  if (scanComplete) {
                      nextStep = trie[nextTriePos];
                      break;
                  }
                  pos = nextPos;
                  triePos = nextTriePos;
              }
          } else {
              // Select: the current byte picks one of the listed branches.
              nextPos = pos + 1;
              int currentByte = data[pos] & 255;
              // A select node lists scanOrSelect bytes, followed by the same number of next steps.
              // The step for byte i is at i + scanOrSelect.
              int selectEnd = triePos + scanOrSelect;
              while (true) {
                  if (triePos == selectEnd) {
                      return prefixIndex;
                  }
                  if (currentByte == trie[triePos]) {
                      nextStep = trie[triePos + scanOrSelect];
                      if (nextPos == limit) {
                          segment = segment.next;
                          nextPos = segment.pos;
                          limit = segment.limit;
                          data = segment.data;
                          if (segment == head) {
                              segment = null;
                          }
                      }
                      break;
                  }
                  triePos++;
              }
          }
          // A non-negative step is a final option index. A negative one is the negated trie
          // position of the next node.
          if (nextStep >= 0) {
              return nextStep;
          }
          triePos = -nextStep;
          pos = nextPos;
      }
      if (selectTruncated) {
          return -2;
      }
      return prefixIndex;
  }

}
