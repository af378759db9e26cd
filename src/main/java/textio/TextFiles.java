/*
 * Reads and writes whole text files up to 10 MiB while keeping their byte order mark and charset.
 * readText loads the bytes, picks the charset from a BOM or from FileUtils.detectCharset, and
 * decodes strictly. It returns a TextContent that writeText later uses to encode the new text the
 * same way. writeText replaces the file through a temporary file in the same directory. Both
 * methods stop with InterruptedException when the thread is interrupted, and they rethrow any
 * failure unchecked.
 */
package textio;

import J.N;

import android.view.Surface;
import android.window.InputTransferToken;

import app.midi.FileUtils;

import app.file.FileReadException;
import app.file.TextContent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public final class TextFiles {
    private static final int MAX_FILE_SIZE = 10 * 1024 * 1024;
    private static final int SNIFF_SIZE = 20_000;

    public static TextFiles create() {
        return new TextFiles();
    }

    public static TextContent readText(File file) {
        try {
            byte[] buffer;
            try (FileInputStream in = new FileInputStream(file)) {
                // The length is checked up front, and the running total is checked again while
                // reading, because the file can grow after it is opened.
                if (file.length() > MAX_FILE_SIZE) {
                    throw new FileReadException();
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[8 * 1024];
                while (true) {
                    checkInterrupted();
                    int length = in.read(chunk);
                    if (length == -1) {
                        break;
                    }
                    if (out.size() + length > MAX_FILE_SIZE) {
                        throw new FileReadException();
                    }
                    out.write(chunk, 0, length);
                }
                buffer = out.toByteArray();
            }

            String encoding;
            int byteOrderMarkSize;
            // UTF-32LE must be tested before UTF-16LE, because its mark FF FE 00 00 also starts
            // with FF FE.
            if (matchesPrefix(buffer, 0x00, 0x00, 0xFE, 0xFF)) {
                encoding = "UTF-32BE";
                byteOrderMarkSize = 4;
            } else if (matchesPrefix(buffer, 0xFF, 0xFE, 0x00, 0x00)) {
                encoding = "UTF-32LE";
                byteOrderMarkSize = 4;
            } else if (matchesPrefix(buffer, 0xEF, 0xBB, 0xBF)) {
                encoding = "UTF-8";
                byteOrderMarkSize = 3;
            } else if (matchesPrefix(buffer, 0xFE, 0xFF)) {
                encoding = "UTF-16BE";
                byteOrderMarkSize = 2;
            } else if (matchesPrefix(buffer, 0xFF, 0xFE)) {
                encoding = "UTF-16LE";
                byteOrderMarkSize = 2;
            } else if (buffer.length == 0) {
                encoding = "UTF-8";
                byteOrderMarkSize = 0;
            } else {
                int sniffEnd = Math.min(buffer.length, SNIFF_SIZE);
                // Past 20000 bytes, the sample handed to detection is cut at the first newline,
                // CR, '<' or space from byte 10000 on. For example, a space at 10003 gives a
                // window of 10003 bytes. Without such a byte the window stays at 20000.
                if (buffer.length > SNIFF_SIZE) {
                    for (int i = SNIFF_SIZE / 2; i < SNIFF_SIZE; i++) {
                        byte value = buffer[i];
                        if (value == '\n' || value == '\r' || value == '<' || value == ' ') {
                            sniffEnd = i;
                            break;
                        }
                    }
                }
                encoding = FileUtils.detectCharset(sniffEnd, buffer);
                byteOrderMarkSize = 0;
            }

            checkInterrupted();
            Charset charset = Charset.forName(encoding);
            // A fresh decoder reports malformed input by throwing instead of replacing it. The BOM
            // bytes are skipped and kept separately in the result.
            String text = charset.newDecoder()
                    .decode(ByteBuffer.wrap(buffer, byteOrderMarkSize, buffer.length - byteOrderMarkSize))
                    .toString();
            return new TextContent(text, charset, Arrays.copyOf(buffer, byteOrderMarkSize));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Bytes are masked with 0xFF so that they compare with prefix values above 0x7F. A buffer
     * shorter than the prefix never matches.
     */
    public static boolean matchesPrefix(byte[] buffer, int... prefix) {
        if (buffer.length < prefix.length) {
            return false;
        }
        for (int index = 0; index < prefix.length; index++) {
            if ((buffer[index] & 0xFF) != prefix[index]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the same instance when there is no uppercase ASCII. Otherwise it copies once and
     * changes letters from the first hit on, since 'A' | 0x20 gives 'a'. Non-ASCII letters are
     * left as they are.
     */
    public static String toLowerAscii(String value) {
        int length = value.length();
        for (int index = 0; index < length; index++) {
            char character = value.charAt(index);
            if (character >= 'A' && character <= 'Z') {
                char[] buffer = value.toCharArray();
                for (int changeIndex = index; changeIndex < length; changeIndex++) {
                    char changeCharacter = buffer[changeIndex];
                    if (changeCharacter >= 'A' && changeCharacter <= 'Z') {
                        buffer[changeIndex] = (char) (changeCharacter | 0x20);
                    }
                }
                return String.valueOf(buffer);
            }
        }
        return value;
    }

    public static String toUpperAscii(String value) {
        int length = value.length();
        for (int index = 0; index < length; index++) {
            char character = value.charAt(index);
            if (character >= 'a' && character <= 'z') {
                char[] buffer = value.toCharArray();
                for (int changeIndex = index; changeIndex < length; changeIndex++) {
                    char changeCharacter = buffer[changeIndex];
                    if (changeCharacter >= 'a' && changeCharacter <= 'z') {
                        // Lowercase ASCII letters always have bit 0x20 set, so the XOR clears it:
                        // 'a' (0x61) becomes 'A' (0x41).
                        buffer[changeIndex] = (char) (changeCharacter ^ 0x20);
                    }
                }
                return String.valueOf(buffer);
            }
        }
        return value;
    }

    public static void writeText(File file, TextContent content, String text) {
        try {
            // The text is encoded strictly and measured before any file is touched, so a failed
            // encoding or an oversize result leaves the original file unchanged.
            ByteBuffer output = content.charset.newEncoder().encode(CharBuffer.wrap(text));
            if (output.remaining() + content.byteOrderMark.length > MAX_FILE_SIZE) {
                throw new FileReadException();
            }

            // Resolving links first puts the temporary file beside the real target, so the move
            // replaces the target instead of the link. The target must already be a writable
            // regular file.
            File outputFile = file.getCanonicalFile();
            if (!outputFile.isFile() || !outputFile.canWrite()) {
                throw new AccessDeniedException(outputFile.getPath());
            }

            // Creating the file in the same directory keeps it on the same filesystem, which
            // ATOMIC_MOVE requires.
            File temporaryFile = File.createTempFile(".alook-edit-", ".tmp", outputFile.getParentFile());
            try {
                try (FileOutputStream out = new FileOutputStream(temporaryFile)) {
                    out.write(content.byteOrderMark);
                    while (output.hasRemaining()) {
                        checkInterrupted();
                        out.getChannel().write(output);
                    }
                    // Flushes to the device before the rename so that the replaced file cannot be
                    // left empty.
                    out.getFD().sync();
                }

                // The original's POSIX permissions are copied onto the new file before it takes
                // the original's place.
                Files.setPosixFilePermissions(temporaryFile.toPath(), Files.getPosixFilePermissions(outputFile.toPath()));
                checkInterrupted();
                Files.move(temporaryFile.toPath(), outputFile.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            } finally {
                // Leaves no temporary file behind when writing or moving fails
                temporaryFile.delete();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void surfaceChanged(long nativeHandle, Surface surface, int format, int width, int height, InputTransferToken inputTransferToken) {
        // Forwards the arguments with a leading 0 to N._V_IIIJOO and returns nothing of its own.
        N._V_IIIJOO(0, format, width, height, nativeHandle, surface, inputTransferToken);
    }

    /**
     * Reads the flag without clearing it, so later checks see it as well.
     */
    public static void checkInterrupted() throws InterruptedException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declaring a RuntimeException return lets callers write "throw sneakyThrow(t)", so the
        // compiler sees that the path ends.
        throw (T) thrown;
    }
}
