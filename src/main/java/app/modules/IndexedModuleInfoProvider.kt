package app.modules

import app.solsara.GeneratedModuleInfoProvider

/** Module infos of the packages found by index: 1 Skia, 2 async storage. */
class IndexedModuleInfoProvider(index: Int) : GeneratedModuleInfoProvider(index + 2)
