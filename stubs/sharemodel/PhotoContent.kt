// Stand-in for the Facebook SDK's SharePhotoContent and SharePhoto: photos to share, each a bitmap or a URI.
package sharemodel

import android.graphics.Bitmap
import android.net.Uri

class PhotoContent(val photos: List<PhotoItem?>?)

class PhotoItem(val bitmap: Bitmap?, val imageUri: Uri?)
