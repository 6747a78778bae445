package util

import flow.B2bPgFlowType

object FlowTypeMapper {
    /**
     * Maps the flow number from B2bPgFlowParser (1 for V1, 2 for V2) to its flow type.
     *
     * @throws IllegalArgumentException for any other number.
     */
    fun mapFlowType(flow: Int): B2bPgFlowType {
        // No fallback: each new flow number needs its own branch here.
        return when (flow) {
            1 -> B2bPgFlowType.PAY
            2 -> B2bPgFlowType.INTENT
            else -> throw IllegalArgumentException("Unknown B2B PG flow: $flow")
        }
    }
}
