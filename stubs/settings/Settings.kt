// Stand-in for the sessions library's remote settings and the parts they are built from.
package settings

import installations.InstallationsClient
import sessions.ApplicationDetails
import sessions.SessionDispatchers

interface SettingsStore

interface SettingsFetcher

interface SettingsCache

class RemoteSettingsSource(
    val dispatchers: SessionDispatchers,
    val installations: InstallationsClient,
    val appDetails: ApplicationDetails,
    val fetcher: SettingsFetcher,
    val cache: SettingsCache,
)
