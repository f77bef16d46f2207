// Stand-in for SoLoader's UnpackingSoSource: libraries unpacked into soDirectory.
package com.facebook.soloader

import java.io.File

open class UnpackingSoSource(@JvmField val soDirectory: File) : SoSource()
