/*
 * Shows step two, then posts a StepRunnable that moves to step three once stepDelay has passed on
 * the view's animation timeline.
 */
package app.payment.sheet

import app.payment.observers.StepRunnable
import ch.datatrans.payment.bottomsheet.LoadingView

class LoadingStep2Action(
    private val loadingView: LoadingView
) : Function0<Unit> {
    override fun invoke() {
        loadingView.setStep(LoadingView.Step.STEP2)
        val delay = loadingView.stepDelay
        loadingView.postOnAnimationDelayed(StepRunnable(loadingView, LoadingStep3Action(loadingView)), delay)
    }
}
