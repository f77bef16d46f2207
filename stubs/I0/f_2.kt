// Stand-in for an obfuscated CharSequence subtype (type only).
package I0

interface f_2 : CharSequence
