// PLACEHOLDER for device.DeviceEntry (issue 4's missing class): replaced when issue 4 joins it
package device

class DeviceEntry(val name: String, val vendor: String)
