/*
 * Returns the root's direct children in listFiles order, one per call to next, then the root
 * itself, then null from every later call.
 */
package file.walk

import java.io.File

class BottomUpWalkState(root: File) : WalkState(root) {
    var rootVisited = false
    var children: Array<File>? = null
    var index = 0
    var listFailed = false

    override fun next(): File? {
        // The listing is read once, on the first call; listFailed stops a null result from being
        // retried on later calls.
        if (!listFailed && children == null) {
            children = root.listFiles()
            if (children == null) {
                // 목록을 읽을 수 없으면 자식 없이 루트만 반환
                listFailed = true
            }
        }

        children?.let { list ->
            if (index < list.size) return list[index++]
        }

        if (!rootVisited) {
            rootVisited = true
            return root
        }

        return null
    }
}
