/*
 * Bridges a Flow of Preferences to the inspector observer. Each emitted value is encoded by the
 * adapter, wrapped as a Snapshot observation and handed to PreferencesStoreAdapter.observePublish
 * with the shared lock and active flag, which the caller supplies and owns.
 */
package com.drarero.datastore.inspector.runtime.preferences

import androidx.datastore.preferences.core.Preferences

import com.drarero.datastore.inspector.runtime.core.AdapterObservation
import com.drarero.datastore.inspector.runtime.core.StoreSnapshotObserver

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.flow.FlowCollector

// Publishes every emitted Preferences value to the observer as an encoded snapshot.
internal class PreferencesSnapshotCollector(
    private val adapter: PreferencesStoreAdapter,
    private val observerLock: Any,
    private val active: AtomicBoolean,
    private val observer: StoreSnapshotObserver,
) : FlowCollector<Preferences> {
    /**
     * The value is encoded while the arguments are built, so encoding happens before
     * observePublish can look at the active flag.
     */
    override suspend fun emit(value: Preferences) {
        PreferencesStoreAdapter.observePublish(
            observerLock = observerLock,
            active = active,
            observer = observer,
            observation = AdapterObservation.Snapshot(adapter.encode(value)),
        )
    }
}
