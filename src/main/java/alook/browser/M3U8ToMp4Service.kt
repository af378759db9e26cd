/*
 * A bound service that remuxes a local HLS index into an MP4 by running FFmpeg in-process. Each
 * conversion first checks every key URI in the index. It then writes to a temporary file, checks
 * that the result has tracks, and renames it into place. The companion's lock allows only one
 * conversion at a time.
 */
package alook.browser

import android.app.Service
import android.content.Intent
import android.media.MediaExtractor
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import androidx.core.net.toUri
import aidl.IM3U8AidlInterface
import java.io.File
import java.io.IOException
import tv.danmaku.ijk.media.cmd.Pragma

class M3U8ToMp4Service : Service() {

    override fun onBind(intent: Intent): IBinder {
        return ConverterBinder()
    }

    inner class ConverterBinder : IM3U8AidlInterface.Stub() {
        /**
         * Returns 0 on success, FFmpeg's own code when that is non-zero, and 1 on any other
         * failure. An output that already exists is never overwritten.
         */
        override fun convert(inPath: String, outPath: String): Int = synchronized(conversionLock) {
            val input = File(inPath)
            val output = File(outPath)
            // The temporary file sits next to the output, so the final rename stays in the same
            // directory.
            val temporaryOutput = File("$outPath.converting.mp4")
            try {
                scanKeyUris(this@M3U8ToMp4Service, input)
                if (output.exists()) return@synchronized 1
                temporaryOutput.delete()
                Pragma.a()
                val startedAt = SystemClock.elapsedRealtime()
                Log.i("AlookM3U8", "Conversion started: $inPath -> $outPath")
                // The whitelist lets the input reach only file, crypto and data protocols. -xerror
                // stops on the first error. -c copy remuxes without re-encoding.
                val code = Pragma.FFmpegExec(
                    arrayOf(
                        "ffmpeg",
                        "-nostdin",
                        "-y",
                        "-xerror",
                        "-v",
                        "warning",
                        "-protocol_whitelist",
                        "file,crypto,data",
                        "-allowed_extensions",
                        "ALL",
                        "-i",
                        inPath,
                        "-c",
                        "copy",
                        "-f",
                        "mp4",
                        temporaryOutput.absolutePath
                    )
                )
                Log.i(
                    "AlookM3U8",
                    "FFmpeg exited: code=$code elapsedMs=${
                        SystemClock.elapsedRealtime() - startedAt
                    } bytes=${temporaryOutput.length()}"
                )
                if (code != 0) return@synchronized code
                // A zero exit code alone is not trusted: the file must open in MediaExtractor with
                // at least one track.
                val validator = MediaExtractor()
                try {
                    validator.setDataSource(temporaryOutput.absolutePath)
                    if (validator.trackCount == 0) return@synchronized 1
                } finally {
                    validator.release()
                }
                // This is checked again because the output may have appeared during the run. A
                // failed rename also counts as failure.
                if (output.exists() || !temporaryOutput.renameTo(output)) return@synchronized 1
                Log.i("AlookM3U8", "Conversion completed: $outPath bytes=${output.length()}")
                0
            } catch (e: IOException) {
                Log.e("AlookM3U8", "Conversion input/output failed: $inPath", e)
                1
            } catch (e: IllegalArgumentException) {
                Log.e("AlookM3U8", "Invalid conversion input: $inPath", e)
                1
            } finally {
                // This runs on every path. After a successful rename, the temporary name no longer
                // exists and the delete does nothing.
                temporaryOutput.delete()
            }
        }
    }

    private companion object {
        // Conversions share one lock across all service instances.
        private val conversionLock = Any()

        // 只校验 URI 类属性。
        fun scanKeyUris(service: M3U8ToMp4Service, file: File) {
            // Throws IOException, which convert turns into 1, for an empty or missing index or any
            // disallowed key URI. A file: key must be a readable file of exactly 16 bytes. An
            // http(s) key needs a host, a "token" of 16 to 256 hex digits, and a "position" whose
            // part before ':' is a non-negative long. For example, "12:5" passes, while "-3" and
            // "abc" fail.
            if (!file.isFile || file.length() == 0L) {
                throw IOException("Missing HLS index: $file")
            }
            val keyUri = """URI="([^"]+)"""".toRegex()
            file.forEachLine { line ->
                keyUri.findAll(line).forEach { key ->
                    val text = key.groupValues[1]
                    val uri = text.toUri()
                    val host = uri.host
                    if (uri.scheme == "file") {
                        // The URI's path is parsed a second time as a URI, and that result's path
                        // names the key file.
                        val keyFile = uri.path?.toUri()?.path?.let(::File)
                        if (keyFile != null && keyFile.isFile && keyFile.canRead() && keyFile.length() == 16L) return@forEach
                    }
                    if (uri.scheme in setOf("http", "https") && !host.isNullOrBlank() &&
                        uri.getQueryParameter("token")
                            ?.matches(Regex("""[0-9a-fA-F]{16,256}""")) == true &&
                        uri.getQueryParameter("position")
                            ?.substringBefore(':')
                            ?.toLongOrNull()
                            ?.let { it >= 0L } == true
                    ) return@forEach
                    throw IOException("Unsupported HLS key URI: $text")
                }
            }
        }
    }
}
