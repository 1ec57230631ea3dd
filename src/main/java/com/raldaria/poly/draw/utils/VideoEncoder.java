package com.raldaria.poly.draw.utils;

import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes frames drawn on a canvas to an H.264 mp4: MediaCodec with an input surface, MediaMuxer.
 */
public class VideoEncoder {

    private static final int FRAME_RATE = 25;

    private final MediaCodec codec;
    private final Surface surface;
    private final MediaMuxer muxer;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private int track = -1;
    private long frameIndex;

    private VideoEncoder(String path, int width, int height) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Bit rate scales with frame area: 720 x 1280 x 4 is about 3.7 Mbit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // The interval is in seconds, so a key frame comes every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType("video/avc");
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // createInputSurface must come after configure and before start.
        surface = codec.createInputSurface();
        codec.start();
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public static VideoEncoder create(String path, int width, int height) throws IOException {
        return new VideoEncoder(path, width, height);
    }

    /**
     * Each lock must be released with releaseCanvas before the next getCanvas.
     */
    public Canvas getCanvas() {
        return surface.lockCanvas(null);
    }

    /**
     * Posts the frame and writes what the codec has encoded so far.
     */
    public void releaseCanvas(Canvas canvas) {
        surface.unlockCanvasAndPost(canvas);
        drain(false);
    }

    /**
     * End of input goes through the surface, so the drain below waits for the end-of-stream flag.
     */
    public void finish() {
        codec.signalEndOfInputStream();
        drain(true);
        codec.stop();
        codec.release();
        surface.release();
        // MediaMuxer.stop throws if the muxer never started, which happens when no format change
        // was seen.
        if (track >= 0) {
            muxer.stop();
        }
        muxer.release();
    }

    /**
     * Frames get evenly spaced timestamps, as they are drawn faster than they play.
     */
    private void drain(boolean toEnd) {
        while (true) {
            // The timeout is in microseconds: each try waits up to 10 ms.
            int index = codec.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // While finishing, polling goes on until the end-of-stream buffer arrives.
                if (!toEnd) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track has to exist before any writeSampleData, so the muxer starts here and
                // not in the constructor.
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffers()[index];
                // Codec config bytes already travel in the output format; samples that arrive
                // before the track exists are dropped.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                    // At 25 fps, frame 50 gets 50 * 1,000,000 / 25 = 2,000,000 us, which is 2 s.
                    info.presentationTimeUs = frameIndex++ * 1000000L / FRAME_RATE;
                    muxer.writeSampleData(track, data, info);
                }
                // Every dequeued buffer must be returned, written or not, or the codec runs out of
                // output buffers.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }
}
