/*
 * Streams PCM audio to a speech-to-text WebSocket endpoint and relays transcript messages to a
 * callback. prepare opens a socket whose URL is built from the current language, sampleRate and
 * channels. writeAudio buffers chunks until the server sends transcript.created; that message
 * flushes the buffer, and later chunks go straight out. Partial and done transcripts become
 * callback text, and error messages become failure reports. State shared with OkHttp listener
 * threads is guarded by lock, and release closes the socket and swaps in a fresh client so the
 * engine can be prepared again.
 */
package app.speech

import android.util.Log
import app.function.Ternary
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.json.JSONObject
import java.net.Proxy
import java.util.ArrayDeque
import java.util.Locale
import java.util.concurrent.TimeUnit

class GrokSpeechEngine(
	private val apiKey: String,
	private val proxy: Proxy?
) : SpeechEngine {
	private companion object {
		private val LANGUAGE_MAP = mapOf(
			"fil" to "tl",
			"in" to "id",
			"yue" to "zh"
		)

		// Reduces a locale tag such as "en-US" to its lowercase base language
		private fun normalize(value: String): String {
			// For example, "fil-PH" becomes "fil", which the map turns into "tl", and "en-US"
			// becomes "en".
			val base = value.trim()
				.substringBefore('-')
				.lowercase(Locale.ROOT)
			return LANGUAGE_MAP[base] ?: base
		}
	}

	override var language = "en-US"
	var sampleRate = 16000
		private set
	var channels = 1
		private set
	private val lock = Any()
	/**
	 * Holds audio while the session is not ready; writeAudio caps it at 20 entries, and it is
	 * emptied whenever the socket is cleared or released.
	 */
	private val pendingChunks = ArrayDeque<ByteArray>()
	private var client = buildClient()

	private fun buildClient(): OkHttpClient = OkHttpClient.Builder().run {
		proxy?.let(::proxy)
		// A read timeout of zero disables it, so an idle socket between transcripts is not dropped
		// for lack of reads.
		connectTimeout(20, TimeUnit.SECONDS)
			.readTimeout(0, TimeUnit.MILLISECONDS)
			.build()
	}

	@Volatile
	private var webSocket: WebSocket? = null

	@Volatile
	private var ready = false

	/**
	 * Starts true so writeAudio ignores audio until prepare runs.
	 */
	@Volatile
	private var closed = true
	var callback: Ternary? = null
		private set

	/**
	 * Callers hold lock, so only one socket is created at a time; a socket cleared after closing
	 * or failure is rebuilt on the next write.
	 */
	private fun ensureSocket(): WebSocket {
		val current = webSocket
		if (current != null) return current
		val request = Request.Builder()
			.url(buildUrl())
			.header("Authorization", "Bearer $apiKey")
			.build()
		val socket = client.newWebSocket(
			request,
			object : WebSocketListener() {
				override fun onOpen(webSocket: WebSocket, response: Response) {
					Log.d(
						"GrokSpeech",
						"websocket open: ${response.code} ${response.message}"
					)
				}

				override fun onMessage(webSocket: WebSocket, text: String) {
					handleMessage(webSocket, text)
				}

				override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
					Log.d("GrokSpeech", "ignored binary message: ${bytes.size} bytes")
				}

				override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
					Log.d("GrokSpeech", "websocket closing: $code $reason")
				}

				override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
					Log.d("GrokSpeech", "websocket closed: $code $reason")
					clearSocket(webSocket)
				}

				override fun onFailure(
					webSocket: WebSocket,
					t: Throwable,
					response: Response?
				) {
					// After release a failure is expected, so only failures of a live session
					// reach the callback.
					if (clearSocket(webSocket)) return
					val message =
						"websocket failure: ${describeThrowable(t)}${formatResponse(response)}"
					Log.e("GrokSpeech", message, t)
					callback?.invoke(false, message, true)
				}
			}
		)
		webSocket = socket
		return socket
	}

	private fun handleMessage(
		ws: WebSocket,
		text: String
	) {
		try {
			val json = JSONObject(text)
			val type = json.optString("type")
			Log.d("GrokSpeech", "websocket message: $type")
			when (type) {
				"transcript.created" -> {
					// The server is ready: flush the audio buffered until now
					val pending = synchronized(lock) {
						// The message is ignored if the engine was released or it comes from a
						// socket that has since been replaced.
						if (closed || webSocket != ws) return
						ready = true
						ArrayList(pendingChunks).apply {
							pendingChunks.clear()
						}
					}
					// Buffered chunks are sent in arrival order, outside lock.
					pending.forEach { ws.send(it.toByteString()) }
				}

				"transcript.partial" -> {
					emitText(json, forceFinal = false)
				}

				"transcript.done" -> {
					emitText(json, forceFinal = true)
				}

				"error" -> {
					val message = json.optString("message", text)
					reportError(message)
				}

				else -> {
					// Messages of other types are reported only when they carry an error field.
					if (json.has("error")) {
						val message = json.optString("error", text)
						reportError(message)
					}
				}
			}
		} catch (e: Exception) {
			// Malformed messages are only logged; the callback is not told.
			Log.e("GrokSpeech", "parse result failed: ${e.message}")
		}
	}

	private fun emitText(
		json: JSONObject,
		forceFinal: Boolean
	) {
		val text = json.optString("text")
		if (text.isBlank()) return
		// Blank text is dropped; a result is final when it came from transcript.done or the server
		// set speech_final.
		callback?.invoke(
			true,
			text,
			forceFinal || json.optBoolean("speech_final", false)
		)
	}

	/**
	 * Returns whether the engine was already released. State is reset only if ws is still the
	 * current socket, so a late event from an old socket does not disturb a newer one.
	 */
	private fun clearSocket(ws: WebSocket): Boolean = synchronized(lock) {
		val wasClosed = closed
		if (webSocket == ws) {
			webSocket = null
			ready = false
			pendingChunks.clear()
		}
		wasClosed
	}

	private fun buildUrl(): String {
		val builder = "https://api.x.ai/v1/stt".toHttpUrl().newBuilder()
			.addQueryParameter("encoding", "pcm")
			.addQueryParameter("sample_rate", sampleRate.toString())
			.addQueryParameter("channels", channels.toString())
			.addQueryParameter("interim_results", "true")
		val languageCode = normalize(language)
		if (languageCode.isNotBlank()) {
			builder.addQueryParameter("language", languageCode)
		}
		// OkHttp's URL builder accepts only http and https, so the scheme is swapped to wss after
		// building.
		return builder.build().toString().replace("https://", "wss://")
	}

	private fun reportError(message: String) {
		Log.e("GrokSpeech", message)
		callback?.invoke(false, message, true)
	}

	private fun formatResponse(response: Response?): String {
		if (response == null) {
			return ""
		}
		return " (${response.code} ${response.message})"
	}

	private fun describeThrowable(t: Throwable): String = t.message ?: t.javaClass.simpleName

	override fun setCallback(callback: Ternary?) {
		this.callback = callback
	}

	override fun setChannels(channels: Int) {
		this.channels = channels
	}

	override fun setSampleRate(sampleRate: Int) {
		this.sampleRate = sampleRate
	}

	override fun writeAudio(byteArray: ByteArray, count: Int) {
		if (count <= 0) return
		val data = if (count == byteArray.size) byteArray else byteArray.copyOf(count)
		val ws: WebSocket
		synchronized(lock) {
			if (closed) return
			// If a failure has cleared webSocket, this reconnects with ready still false, so audio
			// is buffered again.
			ws = webSocket ?: ensureSocket()
			// Until the server confirms the session, keep only the latest 20 chunks
			if (!ready) {
				// With 20 chunks held, the oldest is dropped: after the 21st write, chunks 2 to 21
				// remain.
				if (pendingChunks.size == 20) {
					pendingChunks.removeFirst()
				}
				pendingChunks.addLast(data)
				return
			}
		}
		ws.send(data.toByteString())
	}

	override fun prepare() {
		// A blank key is reported through the callback, and no socket is opened.
		if (apiKey.isBlank()) {
			reportError("empty api key")
			return
		}
		synchronized(lock) {
			closed = false
			ready = false
			pendingChunks.clear()
			ensureSocket()
		}
	}

	override fun release() {
		val ws: WebSocket?
		val oldClient: OkHttpClient
		synchronized(lock) {
			if (closed) return
			closed = true
			oldClient = client
			// A new client replaces the old one, so a later prepare can connect while the old
			// client's dispatcher is shut down.
			client = buildClient()
			ready = false
			pendingChunks.clear()
			ws = webSocket
			webSocket = null
		}
		// An audio.done message is sent before the socket closes with the normal code 1000.
		ws?.send("{\"type\":\"audio.done\"}")
		ws?.close(1000, "release")
		// Shutting down the old executor lets its threads end once their pending work finishes.
		oldClient.dispatcher.executorService.shutdown()
	}
}
