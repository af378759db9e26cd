/*
 * Runs one of two unrelated jobs, picked by the type field that each constructor sets, and reads
 * payload, code and target differently for each job. Type 0 validates a user script package,
 * rejects source whose UTF-8 size exceeds the limit in code, packs source, rules and unwrap flag
 * into JSON, and posts a UiThreadRunner to the callback through AsyncExecutor, or a
 * UiThreadFailureHandler on any exception. Any other type handles a Bluetooth GATT descriptor
 * write result: it resolves the Chrome descriptor for the wrapper, logs the status and hands it to
 * native code when the descriptor has a nonzero native handle.
 */
package app.userscript;

import J.N;

import android.util.Log;

import app.action.AsyncExecutor;

import alook.browser.AppUtils;

import logging.Logger2;

import java.util.Locale;

import jni.ResultFlags;

import org.chromium.device.bluetooth.ChromeBluetoothDevice;
import org.chromium.device.bluetooth.ChromeBluetoothRemoteGattDescriptor;
import org.chromium.device.bluetooth.Wrappers$BluetoothGattDescriptorWrapper;
import org.json.JSONObject;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class DispatchRunnable2 implements Runnable {
    /**
     * Meaning depends on type: for 0, payload is the script package, code the byte limit and
     * target the callback; otherwise payload is the GATT callback, code the write status and
     * target the descriptor wrapper.
     */
    public final int type;
    public final Object payload;
    public final int code;
    public final Object target;

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.type;
        // Flag for the size check: it stays 1 when the script fits and is set to 0 when it is too
        // large.
        int i = 1;
        switch (type) {
            case 0:
                UserScriptContentPackage content = (UserScriptContentPackage) this.payload;
                int maxScriptBytes = this.code;
                Function2 callback = (Function2) this.target;
                Intrinsics.checkNotNullParameter(content, "$content");
                Intrinsics.checkNotNullParameter(callback, "$callback");
                try {
                    ScriptMetadata metadata = content.validateDependencies();
                    byte[] bytes = content.source.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                    // Size is counted in UTF-8 bytes, not characters, so 100 CJK characters take
                    // 300 bytes and fail a 200-byte limit; a size equal to the limit passes.
                    if (bytes.length > maxScriptBytes) {
                        i = 0;
                    }
                    if (i != 0) {
                        String packageState = new JSONObject().put("source", content.toScriptText()).put("rules", metadata.rules()).put("unwrap", ScriptMetaValidator.hasUnwrapRule(metadata)).toString();
                        Intrinsics.checkNotNullExpressionValue(packageState, "JSONObject().put(\"source\u2026rap(metadata)).toString()");
                        AsyncExecutor.post(AppUtils.getAppContext(), new UiThreadRunner(metadata, packageState, callback));
                        return;
                    }
                    // Thrown inside the try so the catch below turns it into a failure callback
                    // instead of letting it leave run.
                    throw new IllegalArgumentException("脚本源码超过容量限制".toString());
                } catch (Exception error) {
                    AsyncExecutor.post(AppUtils.getAppContext(), new UiThreadFailureHandler(callback, error));
                    return;
                }
            default:
                ChromeBluetoothDevice.a_2 gattCallback = (ChromeBluetoothDevice.a_2) this.payload;
                Wrappers$BluetoothGattDescriptorWrapper descriptor = (Wrappers$BluetoothGattDescriptorWrapper) this.target;
                int status = this.code;
                ChromeBluetoothRemoteGattDescriptor chromeDescriptor = gattCallback.this$0.f.get(descriptor);
                if (chromeDescriptor == null) {
                    Logger2.d("Bluetooth", "onDescriptorWrite when chromeDescriptor == null.");
                    return;
                }
                Locale locale = Locale.US;
                Object[] objArr = new Object[2];
                objArr[0] = Integer.valueOf(status);
                // Status 0 is logged as OK and any other value as Error, so 133 gives
                // onDescriptorWrite status:133==Error.
                objArr[1] = status == 0 ? "OK" : "Error";
                Log.i("cr_Bluetooth", String.format(locale, "onDescriptorWrite status:%d==%s", objArr));
                long nativeBluetoothRemoteGattDescriptorAndroid = chromeDescriptor.a;
                // With a native handle of 0 the status is only logged, not forwarded.
                if (nativeBluetoothRemoteGattDescriptorAndroid != 0) {
                    new ResultFlags();
                    N._V_IJO(22, status, nativeBluetoothRemoteGattDescriptorAndroid, chromeDescriptor);
                    return;
                }
                return;
        }
    }

    public DispatchRunnable2(UserScriptContentPackage userScriptContentPackage, int i, Function2 callback) {
        this.type = 0;
        this.payload = userScriptContentPackage;
        this.code = i;
        this.target = callback;
    }

    public DispatchRunnable2(ChromeBluetoothDevice.a_2 gattCallback, Wrappers$BluetoothGattDescriptorWrapper wrappers$BluetoothGattDescriptorWrapper, int i) {
        this.type = 1;
        this.payload = gattCallback;
        this.target = wrappers$BluetoothGattDescriptorWrapper;
        this.code = i;
    }
}
