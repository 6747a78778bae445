package model

import base.JsonParser

/**
 * Answer of the SDK config API: "code" and "data".
 */
class ConfigResponse : JsonParser()
