package accessibility

/** The accessibility provider of a pager view: its actions act on [pager]. */
class AudioFormatBuilder(@JvmField val pager: Any?)
