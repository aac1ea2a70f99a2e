// Stand-in for Play services' API descriptor, options and client settings.
package gmsapi

class Api(val name: String)

class ApiOptionsHolder private constructor() {
    companion object {
        val NONE = ApiOptionsHolder()
    }
}

class ClientSettings private constructor() {
    companion object {
        val DEFAULT = ClientSettings()
    }
}
