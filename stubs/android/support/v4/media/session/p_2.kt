// Stand-in for the transport runtime's provider of its upload scheduler.
package android.support.v4.media.session

import inject.ValueProvider
import transportwork.UploadScheduler

class p_2(private val scheduler: UploadScheduler) : ValueProvider<UploadScheduler> {
    override fun get() = scheduler
}
