/*
 * Runnable carrying a kind, a target, a payload and an int value, with one action per kind. Kind 0
 * shows image-processing progress on a KProgressHUD, kind 2 hands a still-reachable
 * BlobResultRequest to a callback, and kind 3 applies a timeline payload to its target. Every
 * other kind reports a Bluetooth characteristic read. The four-argument constructor sets all
 * fields; the three-argument one chooses kind 2 or 3 and leaves value at 0.
 */
package alook.browser;

import J.N;

import android.util.Log;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.lang.ref.WeakReference;
import java.util.Locale;

import d5.c0_2;
import d5.d0_2;
import g4.w_2;

import org.chromium.device.bluetooth.ChromeBluetoothDevice;
import org.chromium.device.bluetooth.ChromeBluetoothRemoteGattCharacteristic;
import org.chromium.device.bluetooth.Wrappers$BluetoothGattCharacteristicWrapper;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final int value;

    /**
     * Argument order: the first int becomes value and the second becomes kind.
     */
    public DispatchRunnable(int i, int i2, Object obj, Object obj2) {
        this.kind = i2;
        this.target = obj;
        this.payload = obj2;
        this.value = i;
    }

    /**
     * Type 0 delivers a result to a request held only weakly (kind 2). Any other type applies a
     * timeline to a c0_2 (kind 3).
     */
    public DispatchRunnable(int type, Object reference, Object callback) {
        this(0, type == 0 ? 2 : 3, reference, callback);
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> {
                KProgressHUD progressHUD = (KProgressHUD) this.target;
                WebPageImageActivity this$0 = (WebPageImageActivity) this.payload;
                int i = this.value;
                Intrinsics.checkNotNullParameter(progressHUD, "$progressHUD");
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // processedCount is read at run time. For example, 3 of 12 gives "3 / 12" and
                // progress 25, with the float truncated toward zero.
                progressHUD.setDetailsLabel((this$0.processedCount + " / " + i));
                progressHUD.setProgress((int) (((float) this$0.processedCount) / ((float) i) * 100.0f));
            }
            case 2 -> {
                final WeakReference reference = (WeakReference) this.target;
                final Function2 callback = (Function2) this.payload;
                Intrinsics.checkNotNullParameter(reference, "$reference");
                Intrinsics.checkNotNullParameter(callback, "$callback");
                BlobResultRequest request = (BlobResultRequest) reference.get();
                // If the request has been garbage-collected, the callback is skipped; otherwise it
                // receives the request and null as its second argument.
                if (request != null) {
                    callback.invoke(request, null);
                }
            }
            case 3 -> {
                final c0_2 mediaPeriod = (c0_2) this.target;
                w_2 timeline = (w_2) this.payload;
                // Which timeline is stored depends on whether r is null, but z and the flags below
                // always come from the payload itself.
                mediaPeriod.y = mediaPeriod.r == null ? timeline : new w_2.b_2(-9223372036854775807L);
                mediaPeriod.z = timeline.h();
                // An unset duration is treated as unknown unless already flagged
                boolean unknownDuration = !mediaPeriod.F && timeline.h() == -9223372036854775807L;
                mediaPeriod.A = unknownDuration;
                mediaPeriod.B = unknownDuration ? 7 : 1;
                ((d0_2) mediaPeriod.g).u(mediaPeriod.z, timeline.b(), mediaPeriod.A);
                if (!mediaPeriod.v) {
                    mediaPeriod.z();
                }
            }
            default -> {
                ChromeBluetoothDevice.a_2 owner = (ChromeBluetoothDevice.a_2) this.target;
                Wrappers$BluetoothGattCharacteristicWrapper characteristic = (Wrappers$BluetoothGattCharacteristicWrapper) this.payload;
                int i2 = this.value;
                ChromeBluetoothRemoteGattCharacteristic chromeCharacteristic = owner.this$0.e.get(characteristic);
                // The characteristic is looked up in the owner's map; an unknown wrapper is only
                // logged, and nothing is forwarded.
                if (chromeCharacteristic == null) {
                    gb.k_2.d("Bluetooth", "onCharacteristicRead when chromeCharacteristic == null.");
                } else {
                    Integer obj = Integer.valueOf(i2);
                    // Status 0 is logged as OK and any other status as Error. For example, 5 gives
                    // "onCharacteristicRead status:5==Error".
                    String str = i2 == 0 ? "OK" : "Error";
                    Log.i("cr_Bluetooth", String.format(Locale.US, "onCharacteristicRead status:%d==%s", obj, str));
                    if (chromeCharacteristic.a != 0) {
                        new ad.h_2();
                        N._V_IJOO(10, i2, chromeCharacteristic.a, chromeCharacteristic, chromeCharacteristic.b.a.getValue());
                    }
                }
            }
        }
    }
}
