// Stand-in for the cloud messaging RPC client, holding what it is built from.
package messagingrpc

import android.content.Context
import gmsapi.Api
import gmsapi.ApiOptionsHolder
import gmsapi.ClientSettings

class RpcClient(val context: Context, val api: Api, val options: ApiOptionsHolder, val settings: ClientSettings) {
    companion object {
        val API = Api("Cloud Messaging.API")
    }
}
