package device

/** One input device or sensor as the device-info lists report it. */
class DeviceEntry(val name: String, val vendor: String)
