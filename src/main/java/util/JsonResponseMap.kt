package util

import base.JsonParser

/**
 * The result JSON a payment hands back, read key by key.
 */
class JsonResponseMap : JsonParser()
