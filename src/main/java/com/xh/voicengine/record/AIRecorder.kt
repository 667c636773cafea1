/*
 * Records 16 kHz mono 16-bit microphone audio on its own thread into a WAV file and passes each
 * chunk to the callback. start launches the thread, and stop only clears recordThread; the loop
 * ends at its next check once it no longer finds itself there. The file gets a placeholder header
 * first, then a header with the real size after the loop. playback replays the path of the latest
 * start.
 */
package com.xh.voicengine.record

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.MediaRecorder
import com.xh.voicengine.utils.LogUtil
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 麦克风录音(16kHz 单声道 16bit)，边录边回调PCM数据并保存为wav文件
 */
class AIRecorder {

    interface Callback {
        fun onStarted()
        fun onData(data: ByteArray, size: Int)
        fun onStopped()
        fun onError(code: Int, msg: String)
    }

    /**
     * Volatile because stop clears it from the caller's thread while the record loop reads it.
     */
    @Volatile
    private var recordThread: Thread? = null
    private var lastPath: String? = null
    private var player: MediaPlayer? = null
    /**
     * Unlike recordThread, this is kept after stop, so the next start can wait for that thread.
     */
    private var worker: Thread? = null

    val isRunning: Boolean
        get() = recordThread != null

    fun start(path: String, callback: Callback?) {
        stop()
        // Waits until the previous thread has finished its file and released the mic. The join is
        // skipped when start is called from inside that thread's callbacks, because a thread
        // joining itself never returns.
        worker?.let { if (it !== Thread.currentThread()) it.join() }
        lastPath = path
        val thread = Thread({ record(path, callback) }, "AIRecorder")
        recordThread = thread
        worker = thread
        thread.start()
    }

    /**
     * 停止录音，录音线程写完wav文件后回调onStopped
     */
    fun stop() {
        recordThread = null
    }

    /**
     * 播放最近一次的录音
     */
    fun playback() {
        val path = lastPath ?: return
        var mp: MediaPlayer? = null
        try {
            player?.release()
            player = null
            mp = MediaPlayer()
            player = mp.apply {
                setDataSource(path)
                // Releases itself on completion and clears the field only if no newer player has
                // replaced it.
                setOnCompletionListener { it.release(); if (player === it) player = null }
                prepare()
                start()
            }
        } catch (e: Exception) {
            mp?.release()
            LogUtil.e(TAG, "播放录音失败:${e.message}")
        }
    }

    private fun record(path: String, callback: Callback?) {
        val self = Thread.currentThread()
        var audioRecord: AudioRecord? = null
        var out: RandomAccessFile? = null
        try {
            val minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING)
            // One 3200-byte frame is 1600 two-byte samples, so the buffer is at least 12800 bytes,
            // or 400 ms of audio.
            audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, Math.max(minSize, FRAME_SIZE * 4))
            if (audioRecord.state != AudioRecord.STATE_INITIALIZED) {
                callback?.onError(-1, "录音设备初始化失败")
                return
            }
            val file = File(path)
            file.parentFile?.mkdirs()
            out = RandomAccessFile(file, "rw")
            out.setLength(0)
            // A 44-byte header with data size 0; it is rewritten after the loop, and an early
            // return leaves it at 0.
            out.write(wavHeader(0))
            audioRecord.startRecording()
            callback?.onStarted()
            val buffer = ByteArray(FRAME_SIZE)
            var total = 0
            while (recordThread === self) {
                val len = audioRecord.read(buffer, 0, buffer.size)
                // A negative count is an AudioRecord error code and is passed on as the callback's
                // error code.
                if (len < 0) {
                    callback?.onError(len, "录音数据读取失败")
                    return
                }
                if (len == 0) {
                    Thread.sleep(10)
                    continue
                }
                out.write(buffer, 0, len)
                total += len
                // Passes a copy because the next read reuses buffer.
                callback?.onData(buffer.copyOf(len), len)
            }
            out.seek(0)
            out.write(wavHeader(total))
            out.close()
            out = null
            if (recordThread === self) recordThread = null
            callback?.onStopped()
        } catch (e: Exception) {
            LogUtil.e(TAG, "录音失败:${e.message}")
            callback?.onError(-1, e.message ?: e.toString())
        } finally {
            // Runs on every exit, errors included, so the mic is stopped and released and
            // recordThread is cleared while this thread still owns it.
            if (recordThread === self) recordThread = null
            try {
                out?.close()
                audioRecord?.stop()
            } catch (e: Exception) {
            }
            audioRecord?.release()
        }
    }

    private fun wavHeader(dataSize: Int): ByteArray {
        // 16000 samples × 2 bytes = 32000 bytes per second, and block align 2 is one 16-bit mono
        // sample.
        val byteRate = SAMPLE_RATE * 2
        return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray())
            // Counts everything after this field: 4 bytes for "WAVE", 24 for the fmt chunk and 8
            // for the data chunk header, plus the samples.
            putInt(36 + dataSize)
            put("WAVE".toByteArray())
            put("fmt ".toByteArray())
            putInt(16)
            putShort(1)
            putShort(1)
            putInt(SAMPLE_RATE)
            putInt(byteRate)
            putShort(2)
            putShort(16)
            put("data".toByteArray())
            putInt(dataSize)
        }.array()
    }

    companion object {
        private const val TAG = "AIRecorder"
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
        // 100ms
        private const val FRAME_SIZE = 3200
    }
}
