/*
 * Runs one deferred job picked by kind and unpacks the untyped target, payload and extra fields by
 * cast for that job. Kind 0 sets up an emoji loader on a supplied thread pool. Kind 2 refreshes a
 * product card's heart icon from stored favourites. Kinds 1 and 3 pass their arguments on to
 * static calls, and every other kind hands the payload to a delegating executor. If a kind gets
 * the wrong arguments, the cast fails at run time with a ClassCastException.
 */
package app.async

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.emoji2.text.EmojiCompatInitializer
import androidx.fragment.app.q0_2
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.ui.discovery.DiscoveryProductsAdapter
import com.appsflyer.internal.AFb1tSDK
import executors.DelegatingExecutor
import executors.ScheduledTask
import java.util.concurrent.ThreadPoolExecutor
import tasks.SwitchRunnable
import ahoy.ViewUtils

/**
 * Runs one of several small deferred tasks. [kind] selects the task, the other fields carry its arguments.
 */
class DispatchRunnable(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val payload: Any?, @JvmField val extra: Any?) : Runnable {
    override fun run() {
        when (kind) {

            0 -> {
                val config: EmojiCompatInitializer.b_2 = target as EmojiCompatInitializer.b_2
                val loadCallback: androidx.emoji2.text.d_2.i_2 = payload as androidx.emoji2.text.d_2.i_2
                val threadPoolExecutor: ThreadPoolExecutor = extra as ThreadPoolExecutor

                try {

                    // A null result is turned into an exception here, so the catch below handles
                    // it like any other failure.
                    val instance: androidx.emoji2.text.d_2.c_2 =
                        androidx.emoji2.text.a_2.a(config.a) ?: throw RuntimeException("EmojiCompat font provider not available on this device.")

                    val fontRequestEmojiCompatConfig = instance.a as androidx.emoji2.text.g_2.b_2
                    // The executor is stored while holding lock object d, and this happens before
                    // the call below receives it.
                    synchronized(fontRequestEmojiCompatConfig.d) { fontRequestEmojiCompatConfig.f = threadPoolExecutor }

                    instance.a.a(androidx.emoji2.text.e_2(loadCallback, threadPoolExecutor))
                } catch (throwable: Throwable) {
                    // On any failure the callback gets the error and the pool is shut down, so the
                    // pool is not left running.
                    loadCallback.a(throwable)
                    threadPoolExecutor.shutdown()
                }
            }

            1 -> q0_2.g(payload as View?, extra as Rect)

            2 -> {

                val context: DiscoveryProductsAdapter = target as DiscoveryProductsAdapter

                val product: Product = payload as Product
                val holder: DiscoveryProductsAdapter.ProductViewHolder = extra as DiscoveryProductsAdapter.ProductViewHolder

                // The stored list is read again on every run and replaces favouriteIds. An empty
                // preference splits into one empty string, which no id matches. For example,
                // "12,40" gives ["12","40"], so product id 40 shows heartOnIcon.
                context.favouriteIds = context.preferences.getString("user favorites", "").get().split(",").toMutableList()

                holder.favIcon.setImageDrawable(if (context.favouriteIds.contains(product.id.toString())) context.heartOnIcon else context.heartOffIcon)
                ViewUtils.show(holder.favIcon)
            }

            3 -> AFb1tSDK.d(target as AFb1tSDK?, payload as Context?, extra as Intent?)

            else -> (target as DelegatingExecutor).delegate.execute(SwitchRunnable(6, payload as Runnable?, extra as ScheduledTask.Completer?))
        }
    }
}
