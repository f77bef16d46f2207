package file.walk

import java.io.File

/** One directory's walk: [next] gives the next file, or null at the end. */
abstract class WalkState(val root: File) {
    abstract fun next(): File?
}
