// Stand-in for Play services' API options marker.
package T1

interface b_2
