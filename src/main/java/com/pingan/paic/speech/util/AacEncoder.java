/*
 * Compresses 8 kHz mono PCM into AAC-LC frames, each wrapped in a 7-byte ADTS header, using a
 * platform MediaCodec encoder. The constructor configures and starts the codec and caches its
 * input and output buffer arrays. Each encode call feeds one chunk, drains whatever output is
 * ready and returns those frames. release stops and frees the codec, and encode must not be called
 * after it. frameCount and encodeDatas carry state from one encode call to the next.
 */
package com.pingan.paic.speech.util;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

// PCM 数据压缩为 AAC 数据。
class AacEncoder {

    private final String logTag = AacEncoder.class.getSimpleName();
    private MediaCodec codec;
    private MediaCodec.BufferInfo bufferInfo;
    private String encoderName = "OMX.google.aac.encoder";
    private ByteBuffer[] inputBuffers = null;
    private ByteBuffer[] outputBuffers = null;
    /**
     * Number of chunks queued so far; it sets each chunk's presentation timestamp.
     */
    private long frameCount = 0;

    /**
     * Collects the ADTS frames drained during one encode call and is emptied before encode
     * returns.
     */
    private ByteArrayOutputStream encodeDatas = new ByteArrayOutputStream();

    @SuppressLint("NewApi")
    public AacEncoder() {
        try {
            codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
        } catch (IOException e) {
            PAICLogUtil.e(logTag, android.util.Log.getStackTraceString(e));
        }
        int samplerate[] = {8000, 11025, 22050, 44100, 48000, 16000};
        // Index 0 picks 8000 Hz with one channel, matching the freqIdx and chanCfg that
        // addADTStoPacket writes; changing one without the other gives headers that disagree with
        // the stream.
        MediaFormat mediaFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", samplerate[0], 1);
        mediaFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        int bitrates[] = {16000, 64000, 96000, 128000};
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrates[0]);
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 1024);
        codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        // The arrays are fetched once after start and then indexed by the values the dequeue calls
        // return.
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();
        bufferInfo = new MediaCodec.BufferInfo();
    }

    @SuppressLint("NewApi")
    public final void release() {
        try {
            // stop comes before release, encodeDatas is closed last, and any exception is logged
            // rather than thrown.
            codec.stop();
            codec.release();

            encodeDatas.flush();
            encodeDatas.close();
        } catch (Exception e) {
            PAICLogUtil.e(logTag, android.util.Log.getStackTraceString(e));
        }
    }

    public final byte[] encode(byte[] src) {
        try {
            //处理音频数据输入
            int inputIndex = codec.dequeueInputBuffer(-1); //根据返回值，我们得到了一个有效 input buffer 的 index，
            // With a timeout of -1 the dequeue waits until an input buffer is free, so input is
            // not dropped while the codec is busy.
            if (inputIndex >= 0) {
                ByteBuffer buffer = inputBuffers[inputIndex]; //index 取得当前可入队列的 buffer
                buffer.clear(); //把 buffer 的可读、写属性复位并清空，另抹去所有 mark
                buffer.put(src);
                // The limit and the queued size are both fixed at 6400 bytes, whatever src.length
                // is.
                buffer.limit(6400); //重设 buffer 极限大小
                //入队列 - 用输入数据填充 buffer
                long presentationTimeUs = (frameCount * 90000L << 10) / 16000L; //编码时间单位为 us
                // Timestamps grow by a fixed step per chunk: frameCount 1 gives (90000 * 1024) /
                // 16000 = 5760 us, and frameCount 2 gives 11520 us.
                codec.queueInputBuffer(inputIndex, 0, 6400, presentationTimeUs, 0);//(int inputIndex,int offset,int size,long presentationTimeUs,int flags)
                frameCount += 1;
            }
            // A timeout of 0 makes draining non-blocking, and any negative result ends the loop,
            // including try-again, format-change and buffer-change codes. A call may therefore
            // return frames from earlier input, or none.
            int output_index;
            //处理音频数据输出
            while ((output_index = codec.dequeueOutputBuffer(bufferInfo, 0)) >= 0) {
                // Codec config data is released without being written, because each ADTS header
                // already carries profile, rate and channels.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    codec.releaseOutputBuffer(output_index, false);
                    continue;
                }
                int byteBufSize = bufferInfo.size;
                // Each frame grows by the 7 header bytes, so a 200-byte AAC frame becomes a
                // 207-byte packet.
                int byteAdtsPacketLen = byteBufSize + 7;
                ByteBuffer outBuf = outputBuffers[output_index]; //根据 output buffer 的 index 出队列拿得属性值
                // Position and limit bound the read to exactly this frame's bytes.
                outBuf.position(bufferInfo.offset);
                outBuf.limit(bufferInfo.offset + byteBufSize);
                //添加 adts 到 AAC 的头,
                byte[] outDataByte = new byte[byteAdtsPacketLen];
                //添加 ADTS header
                addADTStoPacket(outDataByte, byteAdtsPacketLen);
                outBuf.get(outDataByte, 7, byteBufSize); //offset=7 数据起始位置向后移动 7bytes
                outBuf.position(bufferInfo.offset); //position 恢复
                encodeDatas.write(outDataByte);
                codec.releaseOutputBuffer(output_index, false); //释放 output 资源
            }

            // Copying and then resetting hands back only this call's frames. An empty array means
            // the encoder had nothing ready yet.
            byte[] temp = encodeDatas.toByteArray();
            encodeDatas.flush();
            encodeDatas.reset();

            return temp;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 添加ADTS头
     */
    private void addADTStoPacket(byte[] packet, int packetLen) {
        // packetLen must include the header itself. The 13-bit length is split into its top 2 bits
        // in byte 3, its middle 8 bits in byte 4 and its low 3 bits in byte 5. For example, 207
        // gives 0 in byte 3's low bits, 25 in byte 4, and 7 << 5 = 224 plus 0x1F = 255 in byte 5.
        int profile = 2; // AAC LC
        int freqIdx = 11; // 8KHz
        int chanCfg = 1; // 单声道
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        // Packs profile - 1, the frequency index and the top bit of the channel count.
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        int fullLen = packetLen;
        packet[3] = (byte) (((chanCfg & 3) << 6) + (fullLen >> 11));
        packet[4] = (byte) ((fullLen & 0x7FF) >> 3);
        packet[5] = (byte) (((fullLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    // 不声明受检异常而直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so a checked throwable escapes without a throws
        // clause. The RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
