/*
 * Accepts a file only when its whole name, not its path, fully matches the pattern, so "cpu12"
 * passes "cpu[0-9]+" but "cpufreq" does not.
 */
package app.cpu;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public final class CpuDirFilter implements FileFilter {

    public final Pattern pattern;

    public CpuDirFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public final boolean accept(File pathname) {
        return pattern.matcher(pathname.getName()).matches();
    }
}
