package audio

typealias AudioFormatBuilder = media.AudioFormatBuilder
