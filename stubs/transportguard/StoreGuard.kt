// Stand-in for the event transport runtime's store synchronization guard.
package transportguard

interface StoreGuard
