/*
 * Declares a generic lookup by toggle and key, typed by the def argument.
 */
package com.didi.dimina.container.service

interface ApolloService {
    fun <T> getApolloValue(toggle: String, key: String, def: T): T
}
