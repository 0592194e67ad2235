/*
 * Decodes the first track of a media file to raw PCM and writes it to a fixed file on external
 * storage. startDecode opens the file with MediaExtractor, then creates and configures a
 * MediaCodec decoder for the track's MIME type, starts it and hands the loop to a new thread. That
 * thread feeds compressed samples in, copies each decoded buffer to the output stream, and
 * releases the codec, the extractor and the stream when it ends. stop() only sets the volatile
 * eosReceived flag, which the loop reads at the top of each pass.
 */
package com.pingan.aiinterview.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AACDecoder {

    private static final String TAG = AACDecoder.class.getSimpleName();
    private MediaCodec mDecoder;
    private MediaExtractor mExtractor;
    /**
     * Every decode writes to this one path, and opening the stream truncates it, so a new decode
     * replaces the previous output.
     */
    private String outputpath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/zzz.pcm";
    private int mSampleRate   = 0;
    int channel = 0;
    /**
     * Wait in microseconds for each dequeue call; a short wait keeps the loop checking eosReceived
     * often.
     */
    private static final int TIMEOUT_US = 1000;
    private FileOutputStream fos;
    /**
     * Written by stop() on the caller's thread and read by the decode thread, hence volatile.
     */
    private volatile boolean eosReceived;


    public void startDecode(final String path)    throws IOException {
        // Cleared first so that a flag left set by an earlier stop() does not end this decode.
        eosReceived = false;
        //1 创建  MediaExtractor
        mExtractor = new MediaExtractor();
        //2 给mExtractor 设置路径
        try {
            // On failure the extractor is released and the error is rethrown as an IOException
            // before the output file is opened.
            mExtractor.setDataSource(path);
        } catch (Exception e) {
            Log.e(TAG, "设置文件路径错误" + e.getMessage());
            mExtractor.release();
            mExtractor = null;
            throw new IOException(e);
        }
        fos=new FileOutputStream(new File(outputpath));
        // 3 配置   MediaFormat 相关信息
        MediaFormat mMediaFormat = mExtractor.getTrackFormat(0);
        if (mMediaFormat==null){
            Log.e(TAG, "format is null");
        }else{
            String mime = mMediaFormat.getString(MediaFormat.KEY_MIME);
            //获取音频信息   部分手机没有采样率信息
            if (mime.startsWith("audio/")) {
                Log.d(TAG, "format ："+mMediaFormat );
                //获取音轨
                mExtractor.selectTrack(0);

                //获取采样率
                mSampleRate = mMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channel = mMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                // The value read is the track duration in microseconds; the log divides it by
                // 1000000 to show seconds.
                long maxInputSize = mMediaFormat.getLong(MediaFormat.KEY_DURATION);

                Log.d(TAG, "length:" + maxInputSize / 1000000);
            }

            mDecoder = null;
            try {
                //4 创建 解码器
                mDecoder = MediaCodec.createDecoderByType(mime);
                //5 配置解码器
                mDecoder.configure(mMediaFormat, null, null, 0);
            } catch (IOException | RuntimeException e) {
                // If creating or configuring the decoder fails, the decoder, extractor and output
                // stream opened so far are closed before the exception is rethrown.
                if (mDecoder != null) {
                    mDecoder.release();
                    mDecoder = null;
                }
                mExtractor.release();
                mExtractor = null;
                fos.close();
                throw e;
            }


            if (mDecoder == null) {
                Log.e(TAG, "Can't find video info");
            } else {
                //6 开始解码
                mDecoder.start();

                //7 new 一个线程
                new Thread(AACDecoderAndPlayRunnable).start();
            }
        }
    }


    /**
     * Runs the decode loop on its own thread so startDecode returns right after starting the
     * codec.
     */
    Runnable AACDecoderAndPlayRunnable=new Runnable() {
        @Override
        public void run() {
            AACDecoderAndPlay();
        }
    };


    /**
     * Owns the codec, extractor and stream once started, and releases all three when the loop
     * exits by end of stream, by stop() or by a write failure.
     */
    private void AACDecoderAndPlay() {
        //8  获取输入流    添加数据操作
        ByteBuffer[] codecInputBuffers = mDecoder.getInputBuffers();
        //9  获取输出流    读出数据操作
        ByteBuffer[] codecOutputBuffers = mDecoder.getOutputBuffers();
        //MediaCodec.BufferInfo类用于描述解码得到的byte[]数据的相关信息
        MediaCodec.BufferInfo mCurrOutBufferInfo = new MediaCodec.BufferInfo();

        while (true) {
            if (eosReceived) {
                break;
            }
            //10 获取一个可用的输入缓冲区索引
            int inputIndex = mDecoder.dequeueInputBuffer(TIMEOUT_US);
            //没有可用的输入缓冲区时重新尝试
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer ;
                // A free input buffer is filled with the next sample; when none frees up within
                // the timeout, the pass goes straight to draining output.
                inputBuffer = codecInputBuffers[inputIndex];

                int sampleSize = mExtractor.readSampleData(inputBuffer, 0); //将一部分音频数据读取到inputBuffer中
                //如果当前的length大小小于0的数据已经读取完毕
                if (sampleSize < 0) {
                    // readSampleData returns a negative size past the last sample; an empty buffer
                    // flagged END_OF_STREAM tells the codec no more input is coming, and the codec
                    // later marks its last output with the same flag.
                    Log.d(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                    //填充结束标记
                    mDecoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    mDecoder.queueInputBuffer(inputIndex, 0, sampleSize, mExtractor.getSampleTime(), 0);
                    // advance is called only after a sample has been queued, so no sample is
                    // skipped.
                    mExtractor.advance();//移动到文件的下一个地址
                }
            }

            //只读帧索引  这句话是做解码
            int outputIndex = mDecoder.dequeueOutputBuffer(mCurrOutBufferInfo, TIMEOUT_US);

            // Negative INFO codes are status signals, not buffer indices; only the default branch
            // holds decoded data.
            switch (outputIndex) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    // The codec may replace its output buffer array; refreshing it keeps the index
                    // lookup below valid.
                    codecOutputBuffers = mDecoder.getOutputBuffers();
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    // Subsequent data will conform to new format.
                    // Can ignore if using getOutputFormat(outputBufferId)

                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    //No output available yet
                    break;
                default: //拿到了已解码过后的数据   解码成功
                    ByteBuffer outBuf = codecOutputBuffers[outputIndex];
                    // Exactly the decoded payload size from the BufferInfo is copied out.
                    final byte[] chunk = new byte[mCurrOutBufferInfo.size];

                    outBuf.get(chunk); // Read the buffer all at once
                    outBuf.clear(); // ** MUST DO!!! OTHERWISE THE NEXT TIME YOU GET THIS SAME BUFFER BAD THINGS WILL HAPPEN
                    try {
                        fos.write(chunk);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A write failure ends the loop at its next eosReceived check.
                        eosReceived = true;
                    }
                    // Each buffer must go back to the codec or it runs out of output buffers;
                    // false because nothing is rendered to a surface.
                    mDecoder.releaseOutputBuffer(outputIndex, false);
                    break;

            }// end switch

            // The flags stay in the BufferInfo from the last output dequeued, so the loop ends
            // once the end-of-stream buffer has been written.
            if ((mCurrOutBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                Log.i(TAG, "转码成功++++++++++++++");
                break;
            }
        }
        Log.i(TAG, "转码成功");


        //扫尾工作
        mDecoder.stop(); //停止解码
        // The codec is stopped and released, then the extractor, then the stream is closed, which
        // flushes the PCM written.
        mDecoder.release();
        mDecoder = null;

        mExtractor.release();
        mExtractor = null;
        try {
            fos.close();//内含flush
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        // Does not touch the codec; the decode thread sees the flag at its next pass and runs the
        // cleanup itself.
        eosReceived = true;
    }


}
