// Stand-in for an R8-outlined StringBuilder helper (obfuscated com.horcrux.svg.F0).
package com.horcrux.svg;

public final class F0 {
  public static StringBuilder i(String s) {
    return new StringBuilder().append(s);
  }
}
