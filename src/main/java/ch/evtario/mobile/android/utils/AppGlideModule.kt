/*
 * Empty Glide module, registered with Glide through its annotation.
 */
package ch.evtario.mobile.android.utils

@com.bumptech.glide.annotation.GlideModule
class AppGlideModule : com.bumptech.glide.module.AppGlideModule() {
}
