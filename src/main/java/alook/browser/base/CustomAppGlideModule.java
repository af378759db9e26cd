package alook.browser.base;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.integration.okhttp3.b_2;
import com.bumptech.glide.l_2;

import h3.a_2;

import java.io.InputStream;

import net.HttpClientFactory;

import va.v_2;

/**
 * Registers, for InputStream loads, a loader from Glide's okhttp3 integration backed by a client
 * from HttpClientFactory's builder.
 */
public class CustomAppGlideModule extends a_2 {
    @Override
    public final void b(Context context, c_2 glide, l_2 registry) {
        l_2 glideRegistry = glide.e;
        Class<InputStream> inputStreamClass = InputStream.class;
        v_2.b_2 builder = HttpClientFactory.newBuilder(8);
        v_2 client = new v_2(builder);
        glideRegistry.i(inputStreamClass, new b_2.a_2(client));
    }
}
