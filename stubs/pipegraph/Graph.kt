// Stand-in for the camera pipe's graph listener and graph events.
package pipegraph

interface GraphListener

class GraphEvent(val name: String)
