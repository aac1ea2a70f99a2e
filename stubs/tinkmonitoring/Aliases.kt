// Name for Tink's monitoring annotations, served by com.google.crypto.tink:tink.
package tinkmonitoring

typealias MonitoringAnnotations = com.google.crypto.tink.internal.MonitoringAnnotations
