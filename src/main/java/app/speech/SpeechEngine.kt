package app.speech

import app.function.Ternary

/**
 * A speech-to-text engine fed with raw 16-bit PCM audio. The callback receives
 * (success, text, isFinal).
 */
interface SpeechEngine {
	var language: String

	fun setCallback(callback: Ternary?)

	fun setChannels(channels: Int)

	fun setSampleRate(sampleRate: Int)

	fun writeAudio(byteArray: ByteArray, count: Int)

	fun prepare()

	fun release()
}
