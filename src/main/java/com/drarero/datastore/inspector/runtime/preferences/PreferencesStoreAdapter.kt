/*
 * Wraps a preferences DataStore as an inspector adapter. Each observe call starts its own
 * collection of the store's data on an IO scope and hands the collector a private lock and active
 * flag. Closing the returned handle clears the flag under that lock and cancels the job. Encode
 * flattens preferences into a map keyed by key name.
 */
package com.drarero.datastore.inspector.runtime.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

import com.drarero.datastore.inspector.runtime.core.AdapterObservation
import com.drarero.datastore.inspector.runtime.core.StoreAdapter
import com.drarero.datastore.inspector.runtime.core.StoreSnapshotObserver

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PreferencesStoreAdapter(
    private val dataStore: DataStore<Preferences>,
) : StoreAdapter {
    /**
     * SupervisorJob keeps one failed collection from cancelling the other observations on this
     * scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun observe(observer: StoreSnapshotObserver): AutoCloseable {
        // A fresh lock and flag per observation, so closing one leaves the others running.
        val observerLock = Any()
        val active = AtomicBoolean(true)
        val collector = PreferencesSnapshotCollector(this, observerLock, active, observer)
        val job = scope.launch { dataStore.data.collect(collector) }
        return AutoCloseable {
            // Clearing the flag under the lock waits for any publish already running. Once close
            // returns, no further callback is delivered through observePublish.
            synchronized(observerLock) { active.set(false) }
            job.cancel()
        }
    }

    fun encode(preferences: Preferences): Map<String, Any?> =
        preferences.asMap().mapKeys { it.key.name }

    companion object {
        fun observePublish(
            observerLock: Any,
            active: AtomicBoolean,
            observer: StoreSnapshotObserver,
            observation: AdapterObservation,
        ) {
            synchronized(observerLock) {
                // Rechecking the flag inside the lock drops observations that arrive after close.
                if (active.get()) observer.onObservation(observation)
            }
        }
    }
}
