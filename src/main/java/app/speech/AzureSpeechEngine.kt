/*
 * Streams raw 16-bit PCM audio into Azure continuous speech recognition and forwards each
 * recognition event to a callback. prepare builds the speech config, push stream and recognizer
 * from the current language, sampleRate and channels, then starts recognition. writeAudio pushes
 * bytes into that stream, and the recognizing and recognized events reach the callback as partial
 * and final text. release detaches every resource under the instance lock and closes them on a
 * separate thread, and the instance stays inert afterwards.
 */
package app.speech

import android.util.Log
import app.function.Ternary
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs
import com.microsoft.cognitiveservices.speech.SpeechRecognizer
import com.microsoft.cognitiveservices.speech.audio.AudioConfig
import com.microsoft.cognitiveservices.speech.audio.AudioInputStream
import com.microsoft.cognitiveservices.speech.audio.AudioStreamFormat
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream

class AzureSpeechEngine(private val SpeechSubscriptionKey: String) : SpeechEngine {
	private val logTag = "AzureSpeech"
	private val region = "southeastasia"

	override var language = "en-US"
	var sampleRate = 16000
		private set
	var channels = 1
		private set
	var callback: Ternary? = null
		private set
	private var pushStream: PushAudioInputStream? = null
	private var recognizer: SpeechRecognizer? = null
	private var speechConfig: SpeechConfig? = null
	private var audioConfig: AudioConfig? = null
	private var audioFormat: AudioStreamFormat? = null
	/**
	 * Recognizer event threads read this without the lock; once it is set it is never cleared, so
	 * prepare and writeAudio on this instance do nothing from then on.
	 */
	@Volatile
	private var released = false

	private fun onRecognizing(o: Any?, args: SpeechRecognitionEventArgs) {
		Log.d(logTag, "xdf receive: $args")
		val text = args.result.text
		if (released) return
		// Partial hypothesis: the third argument false marks the text as not final.
		callback?.invoke(true, text, false)
	}

	private fun onRecognized(o: Any?, args: SpeechRecognitionEventArgs) {
		Log.d(logTag, "xdf receive: $args")
		val text = args.result.text
		if (released) return
		// Result of a completed phrase, so the third argument is true.
		callback?.invoke(true, text, true)
	}

	private fun closeResources(
		audioInputStream: PushAudioInputStream?,
		reco: SpeechRecognizer?,
		audioConfig: AudioConfig?,
		speechConfig: SpeechConfig?,
		audioFormat: AudioStreamFormat?
	) {
		// The push stream is closed before stopping so the recognizer reaches the end of its
		// input; the finally block closes everything else even if stopping throws.
		try {
			audioInputStream?.close()
			reco?.stopContinuousRecognitionAsync()?.get()
		} catch (e: Exception) {
			Log.w(logTag, "Failed to stop Azure speech cleanly", e)
		} finally {
			reco?.close()
			audioConfig?.close()
			speechConfig?.close()
			audioFormat?.close()
		}
	}

	override fun setCallback(callback: Ternary?) {
		this.callback = callback
	}

	override fun setChannels(channels: Int) {
		this.channels = channels
	}

	override fun setSampleRate(sampleRate: Int) {
		this.sampleRate = sampleRate
	}

	@Synchronized
	override fun writeAudio(byteArray: ByteArray, count: Int) {
		if (released || count <= 0) return
		// Only the first count bytes are pushed: count 3200 with a 4096-byte buffer copies 3200
		// bytes, while a full buffer is passed as is.
		pushStream?.write(if (count >= byteArray.size) byteArray else byteArray.copyOf(count))
	}

	@Synchronized
	override fun prepare() {
		// While a recognizer exists a second prepare does nothing, so changes to sampleRate,
		// channels or language count only before the first prepare.
		if (released || recognizer != null) return
		Log.d(logTag, "xdf prepare Azure speech for $language, $region")
		try {
			val config = SpeechConfig.fromSubscription(SpeechSubscriptionKey, region)
			speechConfig = config
			config.setSpeechRecognitionLanguage(language)
			// The format is fixed at 16 bits per sample, and sampleRate and channels must match
			// the bytes given to writeAudio.
			audioFormat = AudioStreamFormat.getWaveFormatPCM(
				sampleRate.toLong(),
				16,
				channels.toShort()
			)
			pushStream = AudioInputStream.createPushStream(audioFormat)
			audioConfig = AudioConfig.fromStreamInput(pushStream)
			val speechRecognizer = SpeechRecognizer(config, audioConfig)
			recognizer = speechRecognizer
			speechRecognizer.apply {
				this.recognizing.addEventListener { o, args -> onRecognizing(o, args) }
				this.recognized.addEventListener { o, args -> onRecognized(o, args) }
				this.startContinuousRecognitionAsync()
			}
		} catch (e: Exception) {
			Log.e(logTag, "Failed to prepare Azure speech", e)
			// A failed prepare releases whatever was built, which also marks the instance
			// released.
			release()
		}
	}

	override fun release() {
		val stream: PushAudioInputStream?
		val reco: SpeechRecognizer?
		val ac: AudioConfig?
		val sc: SpeechConfig?
		val af: AudioStreamFormat?
		synchronized(this) {
			// This uses the same monitor as the synchronized methods, so no write or prepare runs
			// while the fields are being detached.
			if (released) return
			released = true
			// Clearing the callback keeps events that arrive during shutdown from reaching it.
			setCallback(null)
			stream = pushStream
			reco = recognizer
			ac = audioConfig
			sc = speechConfig
			af = audioFormat
			pushStream = null
			recognizer = null
			audioConfig = null
			speechConfig = null
			audioFormat = null
		}
		// Stopping the recognizer blocks, so resources are closed off the caller's thread
		Thread(
			{ closeResources(stream, reco, ac, sc, af) },
			"azure-speech-release"
		).start()
	}
}
