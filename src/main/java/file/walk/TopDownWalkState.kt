/*
 * Returns the root on the first call to next, then its direct children one per call. Once they run
 * out, or when the listing is null or empty, it returns null.
 */
package file.walk

import java.io.File

class TopDownWalkState(root: File) : WalkState(root) {
    var rootVisited = false
    var children: Array<File>? = null
    var index = 0

    override fun next(): File? {
        if (!rootVisited) {
            rootVisited = true
            return root
        }

        // Once the children are used up, this returns null without listing the directory again.
        if (children != null && index >= (children?.size ?: 0)) return null

        if (children == null) {
            children = root.listFiles()
            // 목록을 읽을 수 없거나 비어 있으면 종료
            if (children.isNullOrEmpty()) return null
        }

        val arr = children ?: return null
        return arr[index++]
    }
}
