// Stand-in for the event transport runtime's upload work scheduler.
package transportwork

interface UploadScheduler
