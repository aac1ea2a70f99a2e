// Stand-in for the installations service client.
package installations

interface InstallationsClient
