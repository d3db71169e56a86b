/*
 * Builds an EvtarioPassSubscriptionBinding by inflating fragment_evtario_pass_subscription,
 * optionally attaching it to the parent, and then resolving its required child views in a fixed
 * order. Lookups are grouped under five containers found beneath the root: active_block,
 * active_header_block, subscription_header, subscriptions_block and thank_you_block. Each group's
 * views are searched only beneath their own container and then wrapped into a smaller binding for
 * that container. The root must be a NestedScrollView and several containers must be LinearLayout
 * or FrameLayout, so a wrong type fails with ClassCastException rather than the missing-view
 * message. The object holds no state, and each call inflates a new view tree.
 */
package ch.evtario.mobile.android.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.ActionListBinding
import app.binding.DeliveryBenefitBinding
import app.binding.EvtarioPassSubscriptionBinding
import app.binding.ImageTextBinding
import app.binding.InfoBinding
import app.binding.LinearFormBinding
import app.binding.SummaryBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.LoadingButton

// Inflates fragment_evtario_pass_subscription and binds every required child view,
// failing with the resource name of the first view that is missing.
internal object EvtarioPassSubscriptionBindingInflater :
  Function3<LayoutInflater, ViewGroup?, Boolean, EvtarioPassSubscriptionBinding> {
  /**
   * This runs as a three-argument function (inflater, parent, attach), so it can be passed
   * wherever an inflate reference of that shape is expected. It either returns a fully bound
   * EvtarioPassSubscriptionBinding or throws.
   */
  override fun invoke(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    attachToParent: Boolean,
  ): EvtarioPassSubscriptionBinding {
    // Inflating against parent gives the root layout params from parent. Attaching is never left to the
    // inflater: it is done by hand just below, so the view exists before any child lookup runs.
    val view = inflater.inflate(R.layout.fragment_evtario_pass_subscription, parent, false)
    // When attachToParent is true, parent must not be null or `!!` throws. The view joins parent before the required
    // children are checked, so a later missing-view failure leaves it attached to parent.
    if (attachToParent) {
      parent!!.addView(view)
    }
    // The five container lookups search from the root view, but every lookup after them is scoped
    // to its container. This is why an id that appears in more than one block, such as
    // benefits_block or subscription_start, resolves to the copy inside the block being bound.
    val layoutActive: View =
      ViewBindings.findChildViewById(
        view,
        R.id.active_block,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        view.getResources().getResourceName(R.id.active_block))
    // This is the active block's copy of benefits_block. The same id is looked up again under
    // subscriptions_block further down, and the two results are separate views because each search
    // starts from a different container.
    val subscriptionBenefit: View =
      ViewBindings.findChildViewById(
        layoutActive,
        R.id.benefits_block,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutActive.getResources().getResourceName(R.id.benefits_block))
    // This binding is not placed in SummaryBinding; it is passed as the last argument of the
    // top-level binding at the return. Any failure inside bind propagates out of invoke unchanged.
    val androidXSubscriptionBenefit: DeliveryBenefitBinding =
      DeliveryBenefitBinding.bind(subscriptionBenefit)
    // Each lookup in this run throws a NullPointerException naming the missing id's resource.
    // Because the checks run top to bottom, only the first absent view is reported, even if
    // several are missing.
    val cancelSubscription: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutActive,
        R.id.cancel_subscription,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutActive.getResources().getResourceName(R.id.cancel_subscription))
    val cancelSubscriptionConditions: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutActive,
        R.id.cancel_subscription_conditions,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutActive.getResources().getResourceName(R.id.cancel_subscription_conditions))
    val editDetails: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutActive,
        R.id.edit_details,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutActive.getResources().getResourceName(R.id.edit_details))
    val nextDirectDebit: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutActive,
        R.id.next_direct_debit,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutActive.getResources().getResourceName(R.id.next_direct_debit))
    val paymentPlan: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutActive,
        R.id.payment_plan,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutActive.getResources().getResourceName(R.id.payment_plan))
    val paymentPlanHeader: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutActive,
        R.id.payment_plan_header,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutActive.getResources().getResourceName(R.id.payment_plan_header))
    // The declared type drives a cast on the found view. If reactivate_pass_button exists but is
    // not a LoadingButton, this line fails with ClassCastException instead of the missing-view
    // message.
    val reactivatePassButton: LoadingButton =
      ViewBindings.findChildViewById(
        layoutActive,
        R.id.reactivate_pass_button,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutActive.getResources().getResourceName(R.id.reactivate_pass_button))
    val reactivateSubscription: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutActive,
        R.id.reactivate_subscription,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutActive.getResources().getResourceName(R.id.reactivate_subscription))
    val subscriptionModel: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutActive,
        R.id.subscription_model,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutActive.getResources().getResourceName(R.id.subscription_model))
    val subscriptionModelCancelled: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutActive,
        R.id.subscription_model_cancelled,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutActive.getResources().getResourceName(R.id.subscription_model_cancelled))
    val subscriptionModelHeader: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutActive,
        R.id.subscription_model_header,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutActive.getResources().getResourceName(R.id.subscription_model_header))
    val subscriptionStart: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutActive,
        R.id.subscription_start,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutActive.getResources().getResourceName(R.id.subscription_start))
    // The arguments are positional and must follow SummaryBinding's constructor order. The cast of
    // layoutActive to LinearLayout runs only after all of its children have been found, so a
    // missing child is reported before a wrong container type.
    val androidXSummaryBinding: SummaryBinding = SummaryBinding(
      layoutActive as LinearLayout,
      cancelSubscription,
      cancelSubscriptionConditions,
      editDetails,
      nextDirectDebit,
      paymentPlan,
      reactivatePassButton,
      subscriptionModel,
      subscriptionModelCancelled,
      subscriptionStart,
    )
    // This is the second top-level container. Its children below are searched only beneath it, not
    // across the whole tree.
    val activeHeaderBlock: View =
      ViewBindings.findChildViewById(
        view,
        R.id.active_header_block,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        view.getResources().getResourceName(R.id.active_header_block))
    val banner: AppCompatImageView =
      ViewBindings.findChildViewById(
        activeHeaderBlock,
        R.id.banner,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        activeHeaderBlock.getResources().getResourceName(R.id.banner))
    val description: AppCompatTextView =
      ViewBindings.findChildViewById(
        activeHeaderBlock,
        R.id.description,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        activeHeaderBlock.getResources().getResourceName(R.id.description))
    // bannerLayout is the same object as activeHeaderBlock, only typed as FrameLayout. Here the
    // cast comes after the banner and description lookups, so those missing-view errors take
    // precedence over a type mismatch.
    val bannerLayout: FrameLayout = activeHeaderBlock as FrameLayout
    // Unlike the text views, pass_data is expected to be a LinearLayout. A view of another type
    // with this id fails on assignment with ClassCastException.
    val passData: LinearLayout =
      ViewBindings.findChildViewById(
        activeHeaderBlock,
        R.id.pass_data,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        activeHeaderBlock.getResources().getResourceName(R.id.pass_data))
    val planName: AppCompatTextView =
      ViewBindings.findChildViewById(
        activeHeaderBlock,
        R.id.plan_name,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        activeHeaderBlock.getResources().getResourceName(R.id.plan_name))
    val price: AppCompatTextView =
      ViewBindings.findChildViewById(
        activeHeaderBlock,
        R.id.price,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        activeHeaderBlock.getResources().getResourceName(R.id.price))
    val reactivateText: AppCompatTextView =
      ViewBindings.findChildViewById(
        activeHeaderBlock,
        R.id.reactivate_text,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        activeHeaderBlock.getResources().getResourceName(R.id.reactivate_text))
    // The arguments are positional for InfoBinding, and bannerLayout goes first as that binding's
    // root.
    val androidXActiveHeaderBinding: InfoBinding = InfoBinding(
      bannerLayout,
      description,
      passData,
      planName,
      price,
      reactivateText,
    )
    // The root is cast only now, after the active blocks have been bound. A missing child in those
    // blocks is therefore reported before a root that is not a NestedScrollView.
    val androidXScrollable: NestedScrollView = view as NestedScrollView
    // subscription_header is resolved from the root like the other containers. Its banner and text
    // are then searched beneath it.
    val subscriptionHeader: View =
      ViewBindings.findChildViewById(
        view,
        R.id.subscription_header,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        view.getResources().getResourceName(R.id.subscription_header))
    // This cast comes before the header's child lookups, the reverse of the active header block.
    // Here a non-FrameLayout header fails before its children are checked.
    val headerLayout: FrameLayout = subscriptionHeader as FrameLayout
    val headerBanner: AppCompatImageView =
      ViewBindings.findChildViewById(
        subscriptionHeader,
        R.id.subscription_header_banner,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        subscriptionHeader.getResources().getResourceName(R.id.subscription_header_banner))
    val headerText: AppCompatTextView =
      ViewBindings.findChildViewById(
        subscriptionHeader,
        R.id.subscription_header_text,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        subscriptionHeader.getResources().getResourceName(R.id.subscription_header_text))
    // The order is root, image and then text, as ImageTextBinding's constructor expects.
    val androidXSubscriptionHeaderBinding: ImageTextBinding = ImageTextBinding(
      headerLayout,
      headerBanner,
      headerText,
    )
    // This container holds the plan list and the get-pass button, and all of its lookups are
    // scoped to it.
    val layoutSubscription: View =
      ViewBindings.findChildViewById(
        view,
        R.id.subscriptions_block,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        view.getResources().getResourceName(R.id.subscriptions_block))
    // The suffix 1 separates this copy of benefits_block, found under subscriptions_block, from
    // the active block's copy found earlier.
    val subscriptionBenefit1: View =
      ViewBindings.findChildViewById(
        layoutSubscription,
        R.id.benefits_block,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutSubscription.getResources().getResourceName(R.id.benefits_block))
    // This benefits binding goes into ActionListBinding. The earlier one goes directly into the
    // top-level binding.
    val androidXSubscriptionBenefit1: DeliveryBenefitBinding =
      DeliveryBenefitBinding.bind(subscriptionBenefit1)
    val getPassButton: LoadingButton =
      ViewBindings.findChildViewById(
        layoutSubscription,
        R.id.get_pass_button,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutSubscription.getResources().getResourceName(R.id.get_pass_button))
    val plansHeader: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutSubscription,
        R.id.plans_header,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutSubscription.getResources().getResourceName(R.id.plans_header))
    // plans_recycler must be a RecyclerView, otherwise the assignment throws ClassCastException.
    val plansRecycler: RecyclerView =
      ViewBindings.findChildViewById(
        layoutSubscription,
        R.id.plans_recycler,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutSubscription.getResources().getResourceName(R.id.plans_recycler))
    // layoutSubscription is cast to LinearLayout only after its children are found. The remaining
    // arguments follow ActionListBinding's constructor order.
    val androidXSubscriptionBinding: ActionListBinding = ActionListBinding(
      layoutSubscription as LinearLayout,
      androidXSubscriptionBenefit1,
      getPassButton,
      plansRecycler,
    )
    // thank_you_block is the last container, so a problem anywhere earlier in the tree is reported
    // before any problem here.
    val layoutThankYou: View =
      ViewBindings.findChildViewById(
        view,
        R.id.thank_you_block,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        view.getResources().getResourceName(R.id.thank_you_block))
    val currentPlan: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutThankYou,
        R.id.current_plan,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutThankYou.getResources().getResourceName(R.id.current_plan))
    val currentPlanPrice: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutThankYou,
        R.id.current_plan_price,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutThankYou.getResources().getResourceName(R.id.current_plan_price))
    val paymentStart: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutThankYou,
        R.id.payment_start,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutThankYou.getResources().getResourceName(R.id.payment_start))
    // As with the other LoadingButton fields, the found view must be a LoadingButton or the
    // assignment throws.
    val shoppingButton: LoadingButton =
      ViewBindings.findChildViewById(
        layoutThankYou,
        R.id.shopping_button,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutThankYou.getResources().getResourceName(R.id.shopping_button))
    // The id subscription_start is also looked up under active_block. Searching from
    // layoutThankYou yields this block's own view, held apart as subscriptionStart1.
    val subscriptionStart1: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutThankYou,
        R.id.subscription_start,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutThankYou.getResources().getResourceName(R.id.subscription_start))
    val thankYouDetails: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutThankYou,
        R.id.thank_you_details,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutThankYou.getResources().getResourceName(R.id.thank_you_details))
    val thankYouHeader: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutThankYou,
        R.id.thank_you_header,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutThankYou.getResources().getResourceName(R.id.thank_you_header))
    val thankYouText: AppCompatTextView =
      ViewBindings.findChildViewById(
        layoutThankYou,
        R.id.thank_you_text,
      ) ?: throw NullPointerException("Missing required view with ID: " +
        layoutThankYou.getResources().getResourceName(R.id.thank_you_text))
    // The cast to LinearLayout and the positional order must match LinearFormBinding's
    // constructor. subscriptionStart1 here is the thank-you block's view, not the active block's.
    val androidXThankYouBinding: LinearFormBinding = LinearFormBinding(
      layoutThankYou as LinearLayout,
      currentPlan,
      currentPlanPrice,
      paymentStart,
      shoppingButton,
      subscriptionStart1,
    )
    // Arguments are positional and must follow EvtarioPassSubscriptionBinding's constructor order.
    // The same NestedScrollView instance is passed in both the first and fourth positions.
    return EvtarioPassSubscriptionBinding(
      androidXScrollable,
      androidXSummaryBinding,
      androidXActiveHeaderBinding,
      androidXScrollable,
      androidXSubscriptionHeaderBinding,
      androidXSubscriptionBinding,
      androidXThankYouBinding,
      androidXSubscriptionBenefit,
    )
  }
}
