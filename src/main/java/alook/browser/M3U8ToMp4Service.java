package alook.browser;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.aidl.M3u8AidlInterface;

import kotlin.jvm.internal.Intrinsics;

import tv.danmaku.ijk.media.cmd.Pragma;

public final class M3U8ToMp4Service extends Service {

    public final class ConverterBinder extends M3u8AidlInterface.M3u8AidlStub {
        @Override
        public void download(String inPath, String outPath) {
            // A null path throws NullPointerException here, before any ffmpeg work starts.
            Intrinsics.checkNotNullParameter(inPath, "inPath");
            Intrinsics.checkNotNullParameter(outPath, "outPath");
            Pragma.prepare();
            // Remuxes the HLS playlist into a single file without re-encoding
            Pragma.FFmpegExec(new String[]{"ffmpeg", "-allowed_extensions", "ALL", "-i", inPath, "-c", "copy", outPath});
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets its own new binder, which holds no state.
        return new ConverterBinder();
    }
}
