// Stand-in for the event transport runtime's event store.
package transportstore

interface EventPersistence
