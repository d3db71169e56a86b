package app.networking

/** Builds the web pages of redirect methods (3-D Secure, PayPal, ...); those flows come with a later part of the SDK. */
class WebRequestFactory
