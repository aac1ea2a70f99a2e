// Stand-in for the camera pipe's threads.
package pipecore

class PipeThreads
