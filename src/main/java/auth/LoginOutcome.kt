package auth

class LoginOutcome(@JvmField val grantedPermissions: Set<String>, @JvmField val declinedPermissions: Set<String>)
