/*
 * Builds the SDK's error dialog models, each pairing a title and message string resource with the
 * callbacks the user can trigger. Three model shapes are used: dismiss-only, retry with cancel,
 * and retry-only. Several factories share the connection-retry message and differ only in which
 * actions they offer.
 */
package payment.support

import app.payment.observers.DismissableErrorModel
import app.payment.observers.RetryState
import app.payment.observers.RetryableErrorModel
import resources.StringResourceIds

object ErrorDialogs {
  @JvmStatic
  fun registrationFailedDialog(dismissAction: () -> Unit): DismissableErrorModel {
    return DismissableErrorModel(
      title = StringResourceIds.datatrans_sdk_error_title_registration_failed,
      message = StringResourceIds.datatrans_sdk_error_message_authentication_failed_short,
      dismissAction = dismissAction
    )
  }

  @JvmStatic
  fun connectionRetryDialog(
    retryAction: () -> Unit,
    cancelAction: () -> Unit
  ): RetryableErrorModel {
    return RetryableErrorModel(
      title = StringResourceIds.datatrans_sdk_error_title_generic,
      message = StringResourceIds.datatrans_sdk_error_message_connection_retry,
      retryAction = retryAction,
      cancelAction = cancelAction
    )
  }

  @JvmStatic
  fun authenticationFailedDialog(dismissAction: () -> Unit): DismissableErrorModel {
    return DismissableErrorModel(
      title = StringResourceIds.datatrans_sdk_error_title_generic,
      message = StringResourceIds.datatrans_sdk_error_message_authentication_failed,
      dismissAction = dismissAction
    )
  }

  @JvmStatic
  fun noSecureConnectionDialog(
    retryAction: () -> Unit,
    cancelAction: () -> Unit
  ): RetryableErrorModel {
    return RetryableErrorModel(
      title = StringResourceIds.datatrans_sdk_error_title_generic,
      message = StringResourceIds.datatrans_sdk_error_message_no_secure_connection,
      retryAction = retryAction,
      cancelAction = cancelAction
    )
  }

  @JvmStatic
  fun connectionRetryOnlyDialog(retryAction: () -> Unit): RetryState {
    return RetryState(
      title = StringResourceIds.datatrans_sdk_error_title_generic,
      message = StringResourceIds.datatrans_sdk_error_message_connection_retry,
      retryAction = retryAction
    )
  }

  @JvmStatic
  fun genericErrorDialog(dismissAction: () -> Unit): DismissableErrorModel {
    return DismissableErrorModel(
      title = StringResourceIds.datatrans_sdk_error_title_generic,
      message = StringResourceIds.datatrans_sdk_error_message_generic,
      dismissAction = dismissAction
    )
  }

  @JvmStatic
  fun connectionDismissDialog(dismissAction: () -> Unit): DismissableErrorModel {
    return DismissableErrorModel(
      title = StringResourceIds.datatrans_sdk_error_title_generic,
      message = StringResourceIds.datatrans_sdk_error_message_connection_retry,
      dismissAction = dismissAction
    )
  }
}
