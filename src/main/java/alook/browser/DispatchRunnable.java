package alook.browser;

import J.N;

import android.util.Log;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Locale;

import org.chromium.device.bluetooth.ChromeBluetoothDevice;
import org.chromium.device.bluetooth.ChromeBluetoothRemoteGattCharacteristic;
import org.chromium.device.bluetooth.Wrappers$BluetoothGattCharacteristicWrapper;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shared runnable. The constructor order is (value, kind, target, payload), so the kind is the
 * second argument, not the first.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final int value;

    public DispatchRunnable(int i, int i2, Object obj, Object obj2) {
        this.kind = i2;
        this.target = obj;
        this.payload = obj2;
        this.value = i;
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
                progressHUD.setDetailsLabel((this$0.processedCount + " / " + i));
                // Same as ProgressUpdateRunnable: 5 of 20 shows "5 / 20" and 25.
                progressHUD.setProgress((int) (((float) this$0.processedCount) / ((float) i) * 100.0f));
            }
            default -> {
                ChromeBluetoothDevice.a_2 owner = (ChromeBluetoothDevice.a_2) this.target;
                Wrappers$BluetoothGattCharacteristicWrapper characteristic = (Wrappers$BluetoothGattCharacteristicWrapper) this.payload;
                int i2 = this.value;
                ChromeBluetoothRemoteGattCharacteristic chromeCharacteristic = owner.this$0.e.get(characteristic);
                // The characteristic may no longer be registered. That is only logged, and nothing
                // is forwarded.
                if (chromeCharacteristic == null) {
                    gb.k_2.d("Bluetooth", "onCharacteristicRead when chromeCharacteristic == null.");
                } else {
                    Integer obj = Integer.valueOf(i2);
                    // Status 0 is reported as OK and any other value as Error. Locale.US keeps the
                    // number formatting fixed, for example "status:0==OK".
                    String str = i2 == 0 ? "OK" : "Error";
                    Log.i("cr_Bluetooth", String.format(Locale.US, "onCharacteristicRead status:%d==%s", obj, str));
                    // The native call is made only while the handle a is non-zero.
                    if (chromeCharacteristic.a != 0) {
                        new ad.h_2();
                        N._V_IJOO(10, i2, chromeCharacteristic.a, chromeCharacteristic, chromeCharacteristic.b.a.getValue());
                    }
                }
            }
        }
    }
}
