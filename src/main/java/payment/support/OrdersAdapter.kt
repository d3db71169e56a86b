package payment.support

/** The callbacks of the web flows (redirect methods); those flows come with a later part of the SDK. */
class OrdersAdapter
