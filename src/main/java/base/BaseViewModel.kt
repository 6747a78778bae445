package base

/**
 * Base of the SDK's JSON view models and request bodies.
 */
open class BaseViewModel : JsonParser()
