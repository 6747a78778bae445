/*
 * Names the fourteen SDK commands, ranging from INIT and the debit and payment variants to account
 * checks and logout.
 */
package app.payment;

public enum SdkCommand {
    INIT,
    DEBIT,
    DEBIT_OPEN_INTENT,
    DEBIT_OPEN_INTENT_WITH_APP,
    PG_PAY,
    PG_PAY_DIRECT,
    PG_PAY_V2,
    PG_PAY_V2_SIMPLE,
    IS_UPI_ACCOUNT_REGISTERED,
    IS_MANDATE_SUPPORTED,
    CHECK_AVAILABILITY,
    VALIDATE_USER,
    LOGOUT,
    GET_UPI_APPS,
}
