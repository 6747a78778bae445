package payment

/**
 * Null-safe unwrapping of Boolean values.
 */
object BooleanHelper {
    /**
     * A null value counts as false.
     */
    @JvmStatic
    fun toPrimitive(value: Boolean?): Boolean = value ?: false
}
