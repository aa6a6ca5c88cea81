/*
 * Finds where a zip file's central directory lies by scanning back from the end of the file for
 * the End Of Central Directory record and reading the size and offset stored in it.
 * findCentralDirectory moves the file pointer of the RandomAccessFile it is given. On success the
 * pointer is left just after the offset field, so a caller must seek before reading anything else.
 * Both the outer class and CentralDirectory run NativeLoader.load() when they are first
 * initialized.
 */
package androidx.multidex;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;

import guard.NativeLoader;
import text.LogMessageBuilder;

/** A locator of End Of Central Directory (EOCD). */
public final class EocdLocator {

  static {
    // Runs once, when the class is first initialized, so it always comes before any call to
    // findCentralDirectory.
    NativeLoader.load();
  }

  /**
   * Scans backwards from the last place an EOCD record could start, looking for its signature, and
   * returns the central directory size and offset. Throws ZipException when the file is under 22
   * bytes or no signature is found.
   */
  public static CentralDirectory findCentralDirectory(RandomAccessFile raf)
      throws IOException, ZipException {
    long maxZipFileCommentLength = 65536L;
    long eocdMinimalSize = 22;
    // This is the last offset at which the 22-byte fixed part still fits: a length of 22 gives 0,
    // and a length of 21 gives -1, which throws.
    long eocdMinimalOffset = raf.length() - eocdMinimalSize;
    if (eocdMinimalOffset < 0) {
      throw new ZipException(
          LogMessageBuilder.create("File too short to be a zip file: ").append(raf.length()).toString());
    }

    // A comment of up to 65536 bytes may follow the record, so the scan stops that far back,
    // clamped to 0. E.g. length 100 gives start 78 and floor 0.
    long eocdMaximalOffset = eocdMinimalOffset - maxZipFileCommentLength;
    long endOfCentralDirectoryOffset = 0;
    if (eocdMaximalOffset >= 0) {
      endOfCentralDirectoryOffset = eocdMaximalOffset;
    }

    // End Of Central Directory signature in little endian order
    int reverseEndSignature = Integer.reverseBytes(0x0605_4b50);

    // Each pass reads four bytes at one offset and then steps back a single byte, so the signature
    // is found at any alignment, and the match nearest the end wins.
    long candidateEocdOffset = eocdMinimalOffset;
    do {
      raf.seek(candidateEocdOffset);
      // readInt reads big endian, so it is compared with the byte-reversed constant to match the
      // bytes as they are stored in the file.
      if (raf.readInt() == reverseEndSignature) {
        // Skip number of this disk and disk number where EOCD is located
        raf.skipBytes(2);
        raf.skipBytes(2);

        // Skip total number of directory entries
        // Skip actual number of directory entries
        raf.skipBytes(2);
        raf.skipBytes(2);

        CentralDirectory eocd = new CentralDirectory();
        // Size precedes offset in the record; both are unsigned little endian 32-bit, so the mask
        // keeps values above 2^31 positive.
        eocd.size = Integer.reverseBytes(raf.readInt()) & 0xffff_ffffL;
        eocd.offset = Integer.reverseBytes(raf.readInt()) & 0xffff_ffffL;
        return eocd;
      }
      --candidateEocdOffset;
    } while (candidateEocdOffset >= endOfCentralDirectoryOffset);

    // Reached only after every offset down to the floor failed to match, the floor itself
    // included.
    throw new ZipException("End Of Central Directory signature not found");
  }

  /** The location of central directory in a zip file. */
  public static class CentralDirectory {
    /** Size of the central directory. */
    public long size;
    /** Offset of the central directory. */
    public long offset;

    static {
      // A nested static class is initialized on its own, so this load runs the first time
      // CentralDirectory is used.
      NativeLoader.load();
    }
  }
}
