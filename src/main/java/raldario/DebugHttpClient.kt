package raldario

/**
 * Client for every build type other than release; it uses the same transport as [HttpClientImpl].
 */
class DebugHttpClient : HttpClientImpl()
