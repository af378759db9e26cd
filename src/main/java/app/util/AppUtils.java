/*
 * Static helpers whose only shared state is a cached device-feature flag. One group computes
 * binomial coefficients and a width-sequence value built on them. mapSamsungKeyCode detects a
 * system feature once, caches the answer and remaps key codes. formatMessage is a lenient %s
 * formatter. readBytes and writeBytes close the stream they open on both normal and failing exits,
 * and pass every failure, checked or not, through rethrow. writeText encodes to UTF-8 and hands
 * the bytes to writeBytes, and splitPath separates a path's root from its segments.
 */
package app.util;

import alook.browser.R;

import android.content.pm.FeatureInfo;
import android.os.Build;


import kotlin.text.StringsKt;

import kotlin.io.CloseableKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;

import java.io.ByteArrayOutputStream;
import kotlin.io.FilePathComponents;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public class AppUtils {
    /**
     * Null until mapSamsungKeyCode first runs, then holds the detection result; nothing here
     * resets it.
     */
    public static Boolean hasSpenFeature;
    public static final String[] xwalkLibraries = new String[]{"xwalkcore"};
    public static final int[] artvRatioAttrs = {R.attr.ucrop_artv_ratio_title, R.attr.ucrop_artv_ratio_x, R.attr.ucrop_artv_ratio_y};
    public static final int[] ucropAttrs = {R.attr.ucrop_aspect_ratio_x, R.attr.ucrop_aspect_ratio_y, R.attr.ucrop_circle_dimmed_layer, R.attr.ucrop_dimmed_color, R.attr.ucrop_frame_color, R.attr.ucrop_frame_stroke_size, R.attr.ucrop_grid_color, R.attr.ucrop_grid_column_count, R.attr.ucrop_grid_row_count, R.attr.ucrop_grid_stroke_size, R.attr.ucrop_show_frame, R.attr.ucrop_show_grid, R.attr.ucrop_show_oval_crop_frame};

    /**
     * Unboxing throws NullPointerException when the argument is null; the value itself is
     * discarded.
     */
    public AppUtils(Boolean flag) {
        flag.booleanValue();
    }

    public AppUtils() {
    }

    /**
     * Returns n choose r. The larger of r and n - r becomes the stop point, so only the smaller
     * count of factors is multiplied in. For example, n=5, r=2 swaps to r=3 and smaller=2, then
     * result goes 5/1=5 and 20/2=10.
     */
    public static int combinations(int n, int r) {
        int smaller = n - r;
        if (smaller > r) {
            int temp = r;
            r = smaller;
            smaller = temp;
        }
        int result = 1;
        int divisor = 1;
        while (n > r) {
            result *= n;
            // Dividing while multiplying keeps the running value small, and it stays exact: after
            // k steps it holds a product of k consecutive integers, which k! divides.
            if (divisor <= smaller) {
                result /= divisor;
                divisor++;
            }
            n--;
        }
        while (divisor <= smaller) {
            result /= divisor;
            divisor++;
        }
        return result;
    }

    // On Samsung devices with S Pen support, key codes 211-214 are mapped to 0-3.
    public static int mapSamsungKeyCode(int keyCode) {
        // Detection runs once per process and stays in the static field. It needs
        // the app context to be set.
        Boolean bool = hasSpenFeature;
        // The system feature list is read only when the manufacturer string matches, and the scan
        // stops at the first feature whose name matches. Any other manufacturer is cached as false
        // without calling the package manager.
        if (bool == null && bool == null) {
            detect:
            {
                if ("SAMSUNG".equalsIgnoreCase(Build.MANUFACTURER)) {
                    for (FeatureInfo featureInfo : alook.browser.AppUtils.getAppContext().getPackageManager().getSystemAvailableFeatures()) {
                        if ("com.sec.feature.spen_usp".equalsIgnoreCase(featureInfo.name)) {
                            hasSpenFeature = Boolean.TRUE;
                            break detect;
                        }
                    }
                    hasSpenFeature = Boolean.FALSE;
                } else {
                    hasSpenFeature = Boolean.FALSE;
                }
            }
        }
        if (!hasSpenFeature.booleanValue()) {
            return keyCode;
        }
        if (keyCode == 211) {
            return 0;
        }
        if (keyCode != 212) {
            if (keyCode != 213) {
                return keyCode != 214 ? keyCode : 3;
            }
            return 2;
        }
        return 1;
    }

    // Combinatorial value of a sequence of element widths.
    public static int countPartitions(int[] widths, int maxWidth, boolean noNarrow) {
        // Walks each bar except the last. Every width below the bar's actual width adds the number
        // of ways to split what is left of the total over the later bars, C(remaining - 1,
        // barsLeft - 2), less the excluded splits. For example, {2,1} with maxWidth 9 gives 1,
        // because bar 0 at width 1 leaves 2 for one bar and C(1,0) is 1. {1,2} gives 0.
        int total = 0;
        for (int width : widths) {
            total += width;
        }
        int length = widths.length;
        int bar = 0;
        int value = 0;
        int narrowMask = 0;
        while (true) {
            int lastBar = length - 1;
            if (bar < lastBar) {
                int barBit = 1 << bar;
                narrowMask |= barBit;
                int width = 1;
                while (width < widths[bar]) {
                    int remaining = total - width;
                    int barsLeft = length - bar;
                    int subCount = barsLeft - 2;
                    int combinations = combinations(remaining - 1, subCount);
                    // The correction applies only when no bar so far is at width 1. A bar's bit is
                    // cleared after its width-1 pass, but a bar whose actual width is 1 never
                    // enters the loop and keeps its bit set for the rest of the walk. It subtracts
                    // the splits in which every later bar is at least 2 wide, and only when such
                    // splits exist.
                    if (noNarrow && narrowMask == 0) {
                        int rest = barsLeft - 1;
                        if (remaining - rest >= rest) {
                            combinations -= combinations(remaining - barsLeft, subCount);
                        }
                    }
                    // With two or more bars still to place, lessValue counts the splits with one
                    // bar fixed at each width above maxWidth. It is then scaled by lastBar - bar,
                    // the number of later bars that could be the oversized one. With a single bar
                    // left, that bar's width is forced to remaining, so one split is dropped when
                    // remaining exceeds maxWidth.
                    if (barsLeft - 1 > 1) {
                        int lessValue = 0;
                        for (int maxElement = remaining - subCount; maxElement > maxWidth; maxElement--) {
                            lessValue += combinations((remaining - maxElement) - 1, barsLeft - 3);
                        }
                        combinations -= (lastBar - bar) * lessValue;
                    } else if (remaining > maxWidth) {
                        combinations--;
                    }
                    value += combinations;
                    width++;
                    narrowMask &= ~barBit;
                }
                // After the loop, width equals the bar's actual width, so total shrinks to what
                // the later bars share.
                total -= width;
                bar++;
            } else {
                return value;
            }
        }
    }

    /**
     * Replaces each %s, left to right, with the next argument's string form. Extra arguments are
     * appended in brackets, and extra markers stay as text. The args array is overwritten in place
     * with these strings. For example, ("x %s", 1, 2) gives "x 1 [2]" and ("%s and %s", 1) gives
     * "1 and %s".
     */
    public static String formatMessage(String template, Object... args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            String text;
            if (arg == null) {
                text = "null";
            } else {
                try {
                    text = arg.toString();
                } catch (Exception e) {
                    String name = arg.getClass().getName();
                    String hexString = Integer.toHexString(System.identityHashCode(arg));
                    StringBuilder sb = new StringBuilder(name.length() + 1 + String.valueOf(hexString).length());
                    sb.append(name);
                    sb.append('@');
                    sb.append(hexString);
                    String objectName = sb.toString();
                    Logger logger = Logger.getLogger("com.google.common.base.Strings");
                    Level level = Level.WARNING;
                    String valueOf = String.valueOf(objectName);
                    logger.log(level, valueOf.length() != 0 ? "Exception during lenientFormat for ".concat(valueOf) : new String("Exception during lenientFormat for "), e);
                    String exceptionName = e.getClass().getName();
                    StringBuilder failure = new StringBuilder(exceptionName.length() + 9 + String.valueOf(objectName).length());
                    failure.append("<");
                    failure.append(objectName);
                    failure.append(" threw ");
                    failure.append(exceptionName);
                    failure.append(">");
                    text = failure.toString();
                }
            }
            args[i] = text;
        }
        StringBuilder builder = new StringBuilder((args.length * 16) + template.length());
        int argIndex = 0;
        int start = 0;
        int index;
        // Only the template is searched, so text taken from an argument is never scanned for
        // markers. The loop stops when either the arguments or the markers run out.
        while (argIndex < args.length && (index = template.indexOf("%s", start)) != -1) {
            builder.append(template, start, index);
            builder.append(args[argIndex]);
            argIndex++;
            start = index + 2;
        }
        builder.append(template, start, template.length());
        if (argIndex < args.length) {
            builder.append(" [");
            builder.append(args[argIndex]);
            for (int i = argIndex + 1; i < args.length; i++) {
                builder.append(", ");
                builder.append(args[i]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * Sizes the array from file.length() but trusts the stream: a file that shrank is cut to the
     * bytes read, and one that grew is extended, so the result holds exactly what was read.
     */
    public static final byte[] readBytes(File file) {
        try {
            Intrinsics.checkNotNullParameter(file, "<this>");
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes;
            try {
                long length = file.length();
                // A length above Integer.MAX_VALUE cannot size an array, so it fails at once with
                // OutOfMemoryError.
                if (length > 2147483647L) {
                    throw new OutOfMemoryError("File " + file + " is too big (" + length + " bytes) to fit in memory.");
                }
                int size = (int) length;
                bytes = new byte[size];
                int remaining = size;
                int offset = 0;
                while (true) {
                    if (remaining <= 0) {
                        break;
                    }
                    int read = fileInputStream.read(bytes, offset, remaining);
                    if (read < 0) {
                        break;
                    }
                    remaining -= read;
                    offset += read;
                }
                if (remaining > 0) {
                    byte[] copyOf = Arrays.copyOf(bytes, offset);
                    Intrinsics.checkNotNullExpressionValue(copyOf, "copyOf(this, newSize)");
                    bytes = copyOf;
                } else {
                    // With the array full, one extra read checks whether the file grew. Any
                    // further bytes are gathered in memory and appended after the first size
                    // bytes.
                    int extraByte = fileInputStream.read();
                    if (extraByte != -1) {
                        ByteArrayOutputStream extraBuffer = new ByteArrayOutputStream();
                        extraBuffer.write(extraByte);
                        ByteStreamsKt.copyTo(fileInputStream, extraBuffer, 8192);
                        int totalSize = extraBuffer.size() + size;
                        // A negative sum means the int addition overflowed, so the combined
                        // content cannot fit in one array.
                        if (totalSize < 0) {
                            throw new OutOfMemoryError("File " + file + " is too big to fit in memory.");
                        }
                        byte[] extraBytes = extraBuffer.toByteArray();
                        byte[] copyOf2 = Arrays.copyOf(bytes, totalSize);
                        Intrinsics.checkNotNullExpressionValue(copyOf2, "copyOf(this, newSize)");
                        System.arraycopy(extraBytes, 0, copyOf2, size, extraBuffer.size() - 0);
                        bytes = copyOf2;
                    }
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    // Closing with the caught throwable lets closeFinally attach a close failure
                    // to it instead of replacing it.
                    CloseableKt.closeFinally(fileInputStream, e);
                }
            }
            CloseableKt.closeFinally(fileInputStream, null);
            return bytes;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns a root File plus the segments after index i, where the root ends. For example,
     * "/a/b" gives root "/" with segments [a, b], "//srv/share/x" gives root "//srv/share/" with
     * [x], and "a/b" gives an empty root.
     */
    public static final FilePathComponents splitPath(File file) {
        List segments;
        Intrinsics.checkNotNullParameter(file, "<this>");
        String path = file.getPath();
        Intrinsics.checkNotNullExpressionValue(path, "path");
        int indexOfChar = StringsKt.indexOf(path, File.separatorChar, 0, false);
        int i = 1;
        // With a double leading separator, "//srv/share" takes the whole path as root. "//srv"
        // keeps only the first separator, just as any path with a single leading separator does.
        if (indexOfChar == 0) {
            if (path.length() > 1 && path.charAt(1) == File.separatorChar) {
                int indexOfChar2 = StringsKt.indexOf(path, File.separatorChar, 2, false);
                if (indexOfChar2 >= 0) {
                    int indexOfChar3 = StringsKt.indexOf(path, File.separatorChar, indexOfChar2 + 1, false);
                    if (indexOfChar3 >= 0) {
                        i = indexOfChar3 + 1;
                    } else {
                        i = path.length();
                    }
                }
            }
        } else {
            // A colon just before the first separator puts the root through that separator. A
            // colon with no separator at all makes the whole path the root, and any other relative
            // path has an empty root.
            if (indexOfChar > 0 && path.charAt(indexOfChar - 1) == ':') {
                i = indexOfChar + 1;
            } else if (indexOfChar == -1 && StringsKt.contains(path, ':', false)) {
                i = path.length();
            } else {
                i = 0;
            }
        }
        String substring = path.substring(0, i);
        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        String substring2 = path.substring(i);
        Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String).substring(startIndex)");
        // An empty remainder gives no segments; splitting an empty string would give one empty
        // segment instead.
        if (substring2.length() == 0) {
            segments = CollectionsKt.emptyList();
        } else {
            Iterable split = StringsKt.split(substring2, new char[]{File.separatorChar}, false, 0);
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(split, 10));
            for (String str : (Iterable<String>) split) {
                arrayList.add(new File(str));
            }
            segments = arrayList;
        }
        return new FilePathComponents(new File(substring), segments);
    }

    /**
     * Opening the stream creates the file or truncates what it holds. Any failure leaves through
     * rethrow.
     */
    public static final void writeBytes(File file, byte[] bytes) {
        try {
            Intrinsics.checkNotNullParameter(bytes, "array");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(bytes);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(fileOutputStream, e);
                }
            }
            CloseableKt.closeFinally(fileOutputStream, null);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static void writeText(File file, String str) {
        // Always encodes as UTF-8 whatever the platform default is, then replaces the file's
        // contents through writeBytes.
        Charset charset = Charsets.UTF_8;
        Intrinsics.checkNotNullParameter(str, "text");
        Intrinsics.checkNotNullParameter(charset, "charset");
        byte[] bytes = str.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        writeBytes(file, bytes);
    }

    // Rethrows any throwable, including checked exceptions, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to a type parameter is erased, so the throwable is thrown unchanged and the
        // method never returns. The return type only lets callers write throw rethrow(...), so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}
