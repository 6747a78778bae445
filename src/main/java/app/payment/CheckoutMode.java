/*
 * Lists the five checkout modes, from plain web to custom open intent.
 */
package app.payment;

public enum CheckoutMode {
    WEB,
    INTENT,
    OPEN_INTENT,
    OPEN_INTENT_WEB,
    OPEN_INTENT_CUSTOM,
}
