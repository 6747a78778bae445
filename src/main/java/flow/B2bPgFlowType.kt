package flow

/**
 * Kind of B2B PG flow: PAY is the V1 pay API, INTENT the V2 SDK pay API.
 */
enum class B2bPgFlowType {
    /**
     * FlowTypeMapper maps flow 1 here and flow 2 to INTENT.
     */
    PAY,
    INTENT
}
