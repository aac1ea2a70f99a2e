// Stand-in for the event transport runtime's backend registry.
package transportbackends

interface BackendLookup
