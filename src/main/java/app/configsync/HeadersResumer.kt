/*
 * Bridges the RequestHeaders callback to a coroutine by resuming the waiting continuation with the
 * headers map once it is ready.
 */
package app.configsync

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import raldario.RequestHeaders

class HeadersResumer(private val continuation: Continuation<Map<String, String>>) :
    RequestHeaders.HeadersListener {
    override fun onHeadersReady(addedHeaders: Map<String, String>) {
        continuation.resume(addedHeaders)
    }
}
