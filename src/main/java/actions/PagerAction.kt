package actions

/** A pager command: go to [page]. */
class PagerAction(@JvmField val page: Int, @JvmField val animated: Boolean)
