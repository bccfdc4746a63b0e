/*
 * Checks the preferences path end to end under Robolectric. Stores are built through the delegate
 * bridge, and the tests confirm declaration, lazy resolution, factory outcomes by kind hint, and
 * that snapshots stop after the handle closes.
 */
package com.drarero.datastore.inspector.runtime.preferences

import android.content.Context

import androidx.datastore.preferences.core.*

import com.drarero.datastore.inspector.protocol.StoreKind
import com.drarero.datastore.inspector.runtime.core.*

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

import kotlinx.coroutines.runBlocking

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferencesDataStoreInspectionTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val Context.settings by store("settings")
    private val Context.observed by store("observed")

    /**
     * The name doubles as declaration id and property, so the runtime is queried by "settings" or
     * "observed".
     */
    private fun store(name: String) = PreferencesDataStoreDelegateBridge.preferencesDataStore(
        name = name,
        declarationId = name,
        declarationOwner = "App",
        declarationProperty = name,
    )

    @Test
    fun declaredStoreIsListedAndResolvedOnFirstUse() {
        // Checked before any access, so the declaration must be recorded when the delegate is
        // created.
        assertTrue(DataStoreInspectorRuntime.declaredStores.any { it.declarationId == "settings" })
        // First access supplies the instance that the runtime resolves.
        context.settings
        assertTrue(DataStoreInspectorRuntime.resolution("settings") is AdapterResolution.Resolved)
    }

    @Test
    fun factorySkipsOtherKindsAndRejectsNonDataStores() {
        // A plain Any instance stands in for a non-DataStore value, with the given kind hint.
        fun resolve(kindHint: StoreKind?) = PreferencesStoreAdapterFactory().create(
            StoreCandidate(StoreDeclaration("id", "n", "n", kindHint, "App", "n", null, null), Any()),
        )
        // Without a hint, the preferences factory declines the candidate.
        assertEquals(AdapterResolution.NotApplicable, resolve(null))
        // With a preferences hint but no DataStore, the factory reports an error instead.
        assertTrue(resolve(StoreKind.PREFERENCES) is AdapterResolution.Error)
    }

    @Test
    fun observationPublishesSnapshotsUntilClosed() = runBlocking {
        val count = intPreferencesKey("count")
        context.observed.edit {
            it[count] = 3
            it[stringPreferencesKey("name")] = "Ann"
        }
        val observations = LinkedBlockingQueue<AdapterObservation>()
        val resolution = DataStoreInspectorRuntime.resolution("observed") as AdapterResolution.Resolved
        // The queue's put serves as the observer, collecting every published observation.
        val handle = resolution.adapter.observe(observations::put)

        val snapshot = observations.poll(5, SECONDS) as AdapterObservation.Snapshot
        // Stored keys come back by name with their raw values.
        assertEquals(mapOf("count" to 3, "name" to "Ann"), snapshot.values)
        handle.close()
        context.observed.edit { it[count] = 4 }
        // The edit after close must yield nothing within a second.
        assertNull(observations.poll(1, SECONDS))
    }
}
