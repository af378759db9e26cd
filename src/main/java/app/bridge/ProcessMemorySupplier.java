/*
 * Reports private memory in bytes: resident pages minus shared pages from /proc/self/statm,
 * multiplied by the page size, plus VmSwap from /proc/self/status. It returns -1 when a file
 * cannot be read or parsed, or when either line is missing.
 */
package app.bridge;

import android.system.Os;
import android.system.OsConstants;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.function.LongSupplier;

public final class ProcessMemorySupplier implements LongSupplier {
    @Override
    public final long getAsLong() {
        try (BufferedReader statm = new BufferedReader(new FileReader("/proc/self/statm"));
             BufferedReader status = new BufferedReader(new FileReader("/proc/self/status"))) {
            String statmLine = statm.readLine();
            if (statmLine == null) {
                return -1;
            }
            // statm fields are in pages, with resident at index 1 and shared at index 2, so at
            // least three fields are required.
            String[] statmParts = statmLine.trim().split("\\s+");
            if (statmParts.length < 3) {
                return -1;
            }
            long resident = Long.parseLong(statmParts[1]);
            long shared = Long.parseLong(statmParts[2]);
            String statusLine;
            while (true) {
                statusLine = status.readLine();
                if (statusLine == null) {
                    // No VmSwap entry: the value is reported as unavailable
                    return -1;
                }
                if (statusLine.startsWith("VmSwap:")) {
                    break;
                }
            }
            String[] swapParts = statusLine.trim().split("\\s+");
            // VmSwap is given in kB. For example, "VmSwap: 12 kB" becomes 12288 bytes.
            long swapBytes = Long.parseLong(swapParts[1]) * 1024;
            long privatePages = resident - shared;
            long pageBytes = Os.sysconf(OsConstants._SC_PAGESIZE);
            return privatePages * pageBytes + swapBytes;
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }
}
