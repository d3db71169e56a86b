package app.authorization

import app.payment.model2.AuthorizationType

/** The second step of a split authorisation: the transaction is already reserved, only its id and references go. */
class SplitAuthorizationRequest(
    transactionId: String,
    merchantId: String,
    refno: String,
    refno2: String?,
    refno3: String?,
    authorizationType: AuthorizationType,
    customParams: Map<String, String>,
    comment: String?
) : AuthorizationRequest(transactionId, merchantId, refno, refno2, refno3, authorizationType, customParams, null)
