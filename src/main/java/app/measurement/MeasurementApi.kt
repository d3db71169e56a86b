package app.measurement

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import androidx.core.os.asOutcomeReceiver
import executor.DirectExecutor
import kotlinx.coroutines.suspendCancellableCoroutine

public abstract class MeasurementApi {
    /**
     * Register an {@link InputEvent} to be used as a source signal for measurement of conversions.
     *
     * @param registrationUri the {@link Uri} for the source to be registered
     * @param inputEvent the details of the {@link InputEvent} to be registered
     */
    public abstract suspend fun registerSource(
        registrationUri: Uri,
        inputEvent: InputEvent?
    )

    /**
     * Register a {@link WebSourceRequest} to be used as source signal for measurement of
     * conversions.
     *
     * @param request the details of the source to be registered
     */
    public abstract suspend fun registerWebSource(
        request: WebSourceRequest,
    )

    /**
     * Register an app {@link Uri} to be used as the source signal for measurement of conversions.
     *
     * @param request the details of the App source to be registered
     */
    public abstract suspend fun registerAppSources(
        request: AppSourcesRequest
    )

    /**
     * Register a {@link Uri} to be used as a trigger signal for measurement of conversions.
     *
     * @param registrationUri the {@link Uri} for the trigger to be registered
     */
    public abstract suspend fun registerTrigger(
        registrationUri: Uri
    )

    /**
     * Register a {@link WebTriggerRequest} to be used as trigger signal for measurement of
     * conversions.
     *
     * @param request the details of the trigger to be registered
     */
    public abstract suspend fun registerWebTrigger(
        request: WebTriggerRequest
    )

    /**
     * Retrieve Measurement API's current status.
     */
    public abstract suspend fun getMeasurementApiStatus(): Int

    class AndroidMeasurementApi(context: Context) : MeasurementApi() {
        /**
         * The declared non-null type makes construction throw if getSystemService returns null.
         */
        @JvmField
        val manager: MeasurementManager =
            context.getSystemService(MeasurementManager::class.java)

        override suspend fun registerSource(registrationUri: Uri, inputEvent: InputEvent?) {
            // asOutcomeReceiver resumes the coroutine with the outcome's result, or resumes it
            // with the exception on error.
            suspendCancellableCoroutine<Any> { continuation ->
                manager.registerSource(
                    registrationUri, inputEvent,
                    DirectExecutor(1), continuation.asOutcomeReceiver()
                )
            }
        }

        override suspend fun registerWebSource(request: WebSourceRequest) {
            // Anything thrown inside the block reaches the caller of this suspend function.
            suspendCancellableCoroutine<Any> { WebSourceUnsupported.throwUnsupported() }
        }

        override suspend fun registerAppSources(request: AppSourcesRequest) {
            suspendCancellableCoroutine<Any> { AppSourceUnsupported.throwUnsupported() }
        }

        override suspend fun registerTrigger(registrationUri: Uri) {
            suspendCancellableCoroutine<Any> { continuation ->
                manager.registerTrigger(registrationUri, MeasurementExecutor(0), continuation.asOutcomeReceiver())
            }
        }

        override suspend fun registerWebTrigger(request: WebTriggerRequest) {
            suspendCancellableCoroutine<Any> { WebTriggerUnsupported.throwUnsupported() }
        }

        /**
         * The status value arrives through the outcome receiver and becomes this function's return
         * value.
         */
        override suspend fun getMeasurementApiStatus(): Int = suspendCancellableCoroutine { continuation ->
            manager.getMeasurementApiStatus(
                MeasurementExecutor(0),
                continuation.asOutcomeReceiver())
        }
    }
}
