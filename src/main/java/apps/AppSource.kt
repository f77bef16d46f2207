package apps

/** Where a launcher app was installed from. */
enum class AppSource { Playstore, System, Unknown }
