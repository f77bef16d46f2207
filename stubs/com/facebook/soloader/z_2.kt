// Stand-in for SoLoader's SoSource (obfuscated): a place native libraries load from.
package com.facebook.soloader

abstract class z_2
