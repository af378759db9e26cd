/*
 * Makes Glide fetch URL-based images through an OkHttp client built from the app's shared builder
 * factory, in place of the default network loader for GlideUrl to InputStream.
 */
package alook.browser.base;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.Registry;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import app.glide.HttpClientFactory;

import okhttp3.OkHttpClient;

public class CustomAppGlideModule extends AppGlideModule {
    @Override
    public final void registerComponents(Context context, com.bumptech.glide.Glide glide, Registry registry) {
        Registry glideRegistry = glide.getRegistry();
        Class<InputStream> inputStreamClass = InputStream.class;
        OkHttpClient.Builder builder = HttpClientFactory.newBuilder(8);
        OkHttpClient client = new OkHttpClient(builder);
        // Registry.replace drops every loader registered earlier for this model and data pair, so
        // all GlideUrl loads use this client.
        glideRegistry.replace(GlideUrl.class, inputStreamClass, new OkHttpUrlLoader.Factory(client));
    }
}
