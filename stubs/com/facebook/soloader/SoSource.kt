// Stand-in for SoLoader's SoSource: a place native libraries load from.
package com.facebook.soloader

abstract class SoSource
