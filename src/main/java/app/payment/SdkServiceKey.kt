package app.payment

/**
 * Marker service the factory can build; having it is part of the signature check.
 */
class SdkServiceKey
