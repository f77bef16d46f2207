// Stand-in for an obfuscated type used only as a constructor parameter.
package X2

interface e_2
