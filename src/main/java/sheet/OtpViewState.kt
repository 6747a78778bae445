package sheet

/**
 * Visibility of the OTP sheet; the sheet is shown only while it is [STATE_EXPANDED].
 */
enum class OtpViewState {
    /**
     * Declared first, so its ordinal is 0 and STATE_HIDDEN's is 1.
     */
    STATE_EXPANDED,
    STATE_HIDDEN
}
