// Stand-in for Play services' sign-in scope.
package com.google.android.gms.common.api

class Scope(val version: Int, val uri: String)
