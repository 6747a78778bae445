package b2bpg

import base.JsonParser

/**
 * Body of the SDK pay request: "paymentMode" and "sdkContext".
 */
class B2bPgV2PayRequest : JsonParser()
