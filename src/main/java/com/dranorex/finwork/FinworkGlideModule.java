/*
 * Configures Glide for the whole app through the annotated AppGlideModule; the only setting
 * changed is turning off the parsing of manifest modules.
 */
package com.dranorex.finwork;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide's annotation processor generates GlideApp from it, the entry
 * point the screens load images with.
 */
@GlideModule
public final class FinworkGlideModule extends AppGlideModule {

    /** The app declares no modules in its manifest, so Glide need not parse it. */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
