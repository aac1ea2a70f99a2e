// Stand-in for the heartbeat info source.
package heartbeat

interface HeartbeatSource
