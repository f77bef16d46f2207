package bitmatrix

typealias BitGrid = com.google.zxing.common.BitMatrix
