// Stand-in for the sessions library's coordinator and the parts it is built from.
package sessions

import background.BackgroundContext
import firebase.FirebaseContext
import installations.InstallationsClient
import settings.SettingsStore

interface ApplicationDetails

interface SessionDispatchers

interface SessionEventSender

class SessionCoordinator(
    val firebase: FirebaseContext,
    val installations: InstallationsClient,
    val settingsStore: SettingsStore,
    val eventSender: SessionEventSender,
    val background: BackgroundContext,
)
