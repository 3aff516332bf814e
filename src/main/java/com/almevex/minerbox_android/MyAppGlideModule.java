/*
 * Registers a Glide loader for string image addresses that ServerAddress.rewrite changes, and
 * fetches the rewritten address through Glide's own GlideUrl-to-stream loader. The loader is
 * prepended, so Glide asks it before its built-in string loaders. Strings that the rewrite leaves
 * unchanged are declined and go on to those later loaders.
 */
package com.almevex.minerbox_android;

import android.content.Context;

import androidx.annotation.NonNull;

import com.almevex.minerbox_android.api.ServerAddress;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    /** Image addresses go through the server setting, as the app's requests do. */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Prepending rather than appending is what lets this loader claim a string before Glide's
        // default string handling does.
        registry.prepend(String.class, InputStream.class, new ModelLoaderFactory<String, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
                // The actual fetch is delegated to whatever GlideUrl loader the registry already
                // holds, so caching and networking stay Glide's own.
                ModelLoader<GlideUrl, InputStream> urls = factory.build(GlideUrl.class, InputStream.class);
                return new ModelLoader<String, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
                        // Rewrite runs again here because handles and buildLoadData are separate
                        // calls with no shared state.
                        return urls.buildLoadData(new GlideUrl(ServerAddress.rewrite(model)), width, height, options);
                    }

                    @Override
                    public boolean handles(@NonNull String model) {
                        // A string is claimed only when the rewrite changes it.
                        return !ServerAddress.rewrite(model).equals(model);
                    }
                };
            }

            // Nothing is held by the factory, so there is nothing to release.
            @Override
            public void teardown() {
            }
        });
    }
}
