/*
 * Shows step zero, sets cycleCompleted, then posts a StepRunnable holding NextStepAction to run
 * after stepDelay.
 */
package app.payment.sheet

import app.payment.observers.StepRunnable
import ch.datatrans.payment.bottomsheet.LoadingView

// Restarts the loading animation cycle at the first step.
class LoadingStep0Action(
    private val loadingView: LoadingView
) : Function0<Unit> {
    override fun invoke() {
        // LoadingStep3Action schedules this action, so each pass through step three ends here with
        // the flag set.
        loadingView.cycleCompleted = true
        loadingView.setStep(LoadingView.Step.STEP0)
        val delay = loadingView.stepDelay
        loadingView.postOnAnimationDelayed(
            StepRunnable(loadingView, LoadingView.NextStepAction(loadingView)),
            delay
        )
    }
}
