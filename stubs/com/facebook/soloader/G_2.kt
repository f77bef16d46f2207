// Stand-in for SoLoader's UnpackingSoSource (obfuscated): libraries unpacked into directory a.
package com.facebook.soloader

import java.io.File

open class G_2(@JvmField val a: File) : z_2()
