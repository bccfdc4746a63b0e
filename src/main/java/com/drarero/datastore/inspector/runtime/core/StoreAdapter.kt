/*
 * Defines the adapter contract. A factory turns a candidate into a resolution, and a resolved
 * adapter streams observations to an observer until the returned handle is closed.
 */
package com.drarero.datastore.inspector.runtime.core

interface StoreAdapter {
    fun observe(observer: StoreSnapshotObserver): AutoCloseable
}

fun interface StoreSnapshotObserver {
    fun onObservation(observation: AdapterObservation)
}

sealed interface AdapterObservation {
    data class Snapshot(val values: Map<String, Any?>) : AdapterObservation
}

data class StoreCandidate(val declaration: StoreDeclaration, val instance: Any)

sealed interface AdapterResolution {
    /**
     * NotApplicable means the factory does not handle this candidate. Error means it should, but
     * could not.
     */
    object NotApplicable : AdapterResolution

    data class Error(val message: String) : AdapterResolution

    data class Resolved(val adapter: StoreAdapter) : AdapterResolution
}

interface StoreAdapterFactory {
    val providerId: String

    fun create(candidate: StoreCandidate): AdapterResolution
}
