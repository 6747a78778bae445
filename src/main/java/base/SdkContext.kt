package base

/**
 * Context of the SDK sent with a request body under "sdkContext".
 */
open class SdkContext : BaseViewModel() {
    /**
     * One shared instance; anything put into it is seen wherever DEFAULT is used.
     */
    companion object {
        /** The default context, an empty JSON object. */
        @JvmField
        val DEFAULT = SdkContext()
    }
}
