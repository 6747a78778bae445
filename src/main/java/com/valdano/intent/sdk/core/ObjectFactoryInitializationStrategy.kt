/*
 * Strategy that initializes an ObjectFactory with given parameters and reports whether caching is
 * allowed.
 */
package com.valdano.intent.sdk.core

import sdk.core.ObjectFactory

interface ObjectFactoryInitializationStrategy {
    fun init(objectFactory: ObjectFactory, params: ObjectFactory.InitParams)
    fun isCachingAllowed(): Boolean
}
