// Stand-in for the event transport runtime's scheduler, holding what it is built from.
package transportscheduling

import java.util.concurrent.Executor
import transportbackends.BackendLookup
import transportguard.StoreGuard
import transportstore.EventPersistence
import transportwork.UploadScheduler

class TransportScheduler(
    val executor: Executor,
    val backends: BackendLookup,
    val uploadScheduler: UploadScheduler,
    val persistence: EventPersistence,
    val guard: StoreGuard,
)
