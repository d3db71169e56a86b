/*
 * Shows step three, then posts a StepRunnable running LoadingStep0Action after stepDelay, which
 * takes the animation back to step zero.
 */
package app.payment.sheet

import app.payment.observers.StepRunnable
import ch.datatrans.payment.bottomsheet.LoadingView

class LoadingStep3Action(
    private val loadingView: LoadingView
) : Function0<Unit> {
    override fun invoke() {
        loadingView.setStep(LoadingView.Step.STEP3)
        val delay = loadingView.stepDelay
        loadingView.postOnAnimationDelayed(StepRunnable(loadingView, LoadingStep0Action(loadingView)), delay)
    }
}
