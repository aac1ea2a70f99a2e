// Stand-in for the Cast framework's image size hints.
package castimages

class ImageSizeHints(val type: Int, val width: Int, val height: Int)
