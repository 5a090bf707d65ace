/*
 * Instances live in a static map for the whole process, one per device id. startMuxer arms
 * recording. The first putVideo that carries an IDR slice plus SPS and PPS calls open, which sizes
 * the video track from the SPS, adds an AAC track if audio was seen, starts the MediaMuxer and
 * starts the sample clock. After that, putVideo writes each access unit as given, while putAudio
 * feeds PCM to the encoder and drainEncoder writes its output. stopMuxer finalizes the file and
 * resets the tracks, so the next startMuxer leads to a new file. Every public method is
 * synchronized on the instance, which guards all fields.
 */
package com.example.gzsdk.utils;

import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.example.gzsdk.video.H264SPSPaser;
import com.example.gzsdk.video.SpsFrame;
import com.sytalia.gzcamera.Utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Local recording of one device: H.264 access units (Annex-B) and 8 kHz mono 16-bit PCM go into
 * Manager.Path_Record/y_M_d_H_m_s_&lt;did&gt;.mp4 (the name MainFragment3 groups by).
 * One instance per device id, so the video and the audio feeders reach the same file.
 * The file opens at the first key frame that carries SPS and PPS; the audio track (PCM encoded to
 * AAC) is added only if audio has arrived by then, since MediaMuxer fixes its tracks at start.
 */
public class Mp4Muxer {
    private static final String TAG = "Mp4Muxer";
    private static final int SAMPLE_RATE = 8000;
    /**
     * Entries are never removed, so each instance is kept for the life of the process.
     */
    private static final HashMap<String, Mp4Muxer> muxers = new HashMap<>();

    public static synchronized Mp4Muxer getInstance(String did) {
        Mp4Muxer muxer = muxers.get(did);
        if (muxer == null) {
            muxer = new Mp4Muxer(did);
            muxers.put(did, muxer);
        }
        return muxer;
    }

    private final String did;
    private boolean recording = false;   // between startMuxer and stopMuxer
    /**
     * Set by putAudio while no file is open, and read by open to decide whether to add an audio
     * track.
     */
    private boolean audioSeen = false;
    private MediaMuxer muxer;
    private MediaCodec aacEncoder;
    /**
     * -1 means no track. audioTrack stays -1 when no audio had arrived or the encoder failed.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;
    /**
     * System.nanoTime() taken right after muxer.start. Every sample time is measured from it.
     */
    private long startNs;
    /**
     * The last video time written. It keeps video times strictly rising within one file.
     */
    private long lastVideoUs = -1;
    /**
     * Audio time is audioBaseUs + audioSamples / 8000 s. After 1600 samples it is audioBaseUs +
     * 200000 µs.
     */
    private long audioBaseUs = -1;
    private long audioSamples = 0;
    /**
     * Reused by drainEncoder across calls. It is touched only under the instance lock.
     */
    private final MediaCodec.BufferInfo outInfo = new MediaCodec.BufferInfo();

    private Mp4Muxer(String did) {
        this.did = did;
    }

    public synchronized void startMuxer() {
        // A second start while recording keeps the current file and its state.
        if (recording) return;
        recording = true;
        // Cleared so that only audio arriving during this recording decides whether the next file
        // gets an audio track.
        audioSeen = false;
        Log.i(TAG, "startMuxer " + did);
    }

    public synchronized void stopMuxer() {
        recording = false;
        if (muxer != null) {
            try {
                // stop finalizes the file. It sits in its own try, so release and the field resets
                // still run when it throws.
                muxer.stop();
            } catch (Exception e) {
                Log.e(TAG, "stop: " + e);
            }
            try {
                muxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            muxer = null;
        }
        // The encoder belongs to the file just closed. The next open builds a new one if needed.
        releaseEncoder();
        videoTrack = -1;
        audioTrack = -1;
        Log.i(TAG, "stopMuxer " + did);
    }

    /**
     * Sample times come from this muxer's own clock (time since the file opened): the callers'
     * stamps use different bases (device time, wall-clock micros) and the audio has none.
     * Key frames are found from the NAL types, so frameType is not needed.
     */
    public synchronized void putVideo(byte[] frame, int frameType, long pts) {
        // frameType and pts are not used; see the method comment.
        if (!recording || frame == null || frame.length == 0) return;
        // NAL type 5 is an IDR slice.
        boolean key = findNal(frame, 5) != null;
        if (muxer == null) {
            // Frames before the first IDR are dropped, so the file begins at a picture that
            // decodes on its own.
            if (!key) return;
            byte[] sps = findNal(frame, 7);
            byte[] pps = findNal(frame, 8);
            // When open fails it clears recording, so later calls return at the first check until
            // startMuxer runs again.
            if (sps == null || pps == null || !open(sps, pps)) return;
        }
        // A frame arriving 40 ms after the file opened gets 40000 µs.
        long us = (System.nanoTime() - startNs) / 1000;
        // If the last time was 40000 and the clock gives 40000 again, this frame gets 40001.
        if (us <= lastVideoUs) us = lastVideoUs + 1;
        lastVideoUs = us;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // The whole Annex-B buffer is written, start codes and any SPS/PPS included.
        info.set(0, frame.length, us, key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        try {
            // A failed write drops only this frame, and recording continues.
            muxer.writeSampleData(videoTrack, ByteBuffer.wrap(frame), info);
        } catch (Exception e) {
            Log.e(TAG, "video: " + e);
        }
    }

    public synchronized void putAudio(byte[] pcm) {
        if (!recording || pcm == null || pcm.length == 0) return;
        if (muxer == null) {
            audioSeen = true;
            // PCM arriving before the file opens is not buffered. It only marks that audio exists
            // and is otherwise lost.
            return;
        }
        // A file opened without an audio track drops all PCM until it is closed.
        if (aacEncoder == null || audioTrack < 0) return;
        try {
            // The first audio after open sets the base, so audio starts at its arrival time rather
            // than at zero.
            if (audioBaseUs < 0) audioBaseUs = (System.nanoTime() - startNs) / 1000;
            int offset = 0;
            while (offset < pcm.length) {
                // Waits up to 10 ms for an input buffer. If none is free, the rest of this PCM is
                // dropped.
                int index = aacEncoder.dequeueInputBuffer(10000);
                if (index < 0) break;
                ByteBuffer in = aacEncoder.getInputBuffer(index);
                in.clear();
                // One call's PCM is spread over as many input buffers as it needs.
                int n = Math.min(in.remaining(), pcm.length - offset);
                in.put(pcm, offset, n);
                // With a base of 500000 and 800 samples already queued, this buffer gets 500000 +
                // 100000 = 600000 µs.
                long us = audioBaseUs + audioSamples * 1000000L / SAMPLE_RATE;
                aacEncoder.queueInputBuffer(index, 0, n, us, 0);
                // Two bytes per 16-bit mono sample.
                audioSamples += n / 2;
                offset += n;
            }
            // Drains without blocking after every call, so encoded output does not pile up in the
            // codec.
            drainEncoder();
        } catch (Exception e) {
            Log.e(TAG, "audio: " + e);
        }
    }

    private boolean open(byte[] sps, byte[] pps) {
        File dir = new File(Manager.Path_Record);
        if (!dir.exists()) dir.mkdirs();
        // The name is the value of Utils.getCurrentTime(0), an underscore and the device id.
        String path = Manager.Path_Record + File.separator + Utils.getCurrentTime(0) + "_" + did + ".mp4";
        try {
            int width, height;
            try {
                // If the SPS cannot be parsed, the size that Commond.GET_PIC_RECT gives for
                // VIDEO_ND is used instead.
                SpsFrame spsFrame = parseSps(sps);
                width = H264SPSPaser.getWidth(spsFrame);
                height = H264SPSPaser.getHeight(spsFrame);
            } catch (Exception e) {
                Rect rect = Commond.GET_PIC_RECT(Commond.VIDEO_ND);
                width = rect.right;
                height = rect.bottom;
            }
            MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            // The AVC config goes in as csd-0 (SPS) and csd-1 (PPS), each with a 4-byte start
            // code.
            video.setByteBuffer("csd-0", ByteBuffer.wrap(withStartCode(sps)));
            video.setByteBuffer("csd-1", ByteBuffer.wrap(withStartCode(pps)));
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            videoTrack = muxer.addTrack(video);
            // Tracks can only be added before muxer.start, so the audio track is decided here once
            // for the whole file.
            if (audioSeen && startEncoder()) {
                MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
                // AudioSpecificConfig: AAC LC, 8000 Hz (index 11), 1 channel
                audio.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0x15, (byte) 0x88}));
                audioTrack = muxer.addTrack(audio);
            }
            muxer.start();
            // The clock starts after muxer.start, so the frame written right after open gets a
            // time near 0.
            startNs = System.nanoTime();
            // Reset for each new file, so times from a previous file do not leak into this one.
            lastVideoUs = -1;
            audioBaseUs = -1;
            audioSamples = 0;
            Log.i(TAG, "recording " + width + "x" + height + (audioTrack >= 0 ? " +aac" : "") + " to " + path);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "open " + path + ": " + e);
            // On any failure the partial muxer and the encoder are released, the file is deleted
            // and recording is cleared.
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
                muxer = null;
            }
            releaseEncoder();
            new File(path).delete();
            recording = false;
            return false;
        }
    }

    private boolean startEncoder() {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
            // AAC LC at 16 kbit/s, mono, 8 kHz, matching the fixed csd-0 given to the audio track.
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 16000);
            aacEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            aacEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            aacEncoder.start();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "no AAC encoder, video only: " + e);
            // A partly set-up encoder is released, and open then adds no audio track.
            releaseEncoder();
            return false;
        }
    }

    private void drainEncoder() {
        while (true) {
            // A timeout of 0 returns at once when no output is ready.
            int index = aacEncoder.dequeueOutputBuffer(outInfo, 0);
            if (index < 0) {
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) break;
                continue;   // format / buffers changed: the track format is fixed already
            }
            ByteBuffer out = aacEncoder.getOutputBuffer(index);
            // Codec-config buffers are skipped because the track already has its csd-0. Empty
            // buffers are skipped too.
            if ((outInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && outInfo.size > 0 && out != null) {
                out.position(outInfo.offset);
                out.limit(outInfo.offset + outInfo.size);
                muxer.writeSampleData(audioTrack, out, outInfo);
            }
            // Every dequeued buffer is given back, written or not, or the encoder would run out of
            // output buffers.
            aacEncoder.releaseOutputBuffer(index, false);
        }
    }

    private void releaseEncoder() {
        if (aacEncoder != null) {
            try {
                aacEncoder.stop();
            } catch (Exception ignored) {
            }
            try {
                aacEncoder.release();
            } catch (Exception ignored) {
            }
            aacEncoder = null;
        }
    }

    /** Returns the first NAL unit of the given type (without its start code), or null. */
    private static byte[] findNal(byte[] buf, int type) {
        // Scans for 3-byte start codes. A 4-byte code 00 00 00 01 is matched at its last three
        // bytes.
        int i = 0;
        while (i + 3 < buf.length) {
            if (buf[i] == 0 && buf[i + 1] == 0 && buf[i + 2] == 1) {
                int start = i + 3;
                int end = start;
                // The unit ends at the next 00 00 01 or 00 00 00. For 00 00 01 67 AA 00 00 01 68
                // BB, the first unit is 67 AA (from 3 to 5), and 0x67 & 0x1F = 7 makes it an SPS.
                while (end + 2 < buf.length && !(buf[end] == 0 && buf[end + 1] == 0 && (buf[end + 2] == 1 || buf[end + 2] == 0))) {
                    end++;
                }
                // When no following start code is found, the unit runs to the end of the buffer.
                if (end + 2 >= buf.length) end = buf.length;
                // The low five bits of the NAL header byte are nal_unit_type.
                if (start < buf.length && (buf[start] & 0x1F) == type) {
                    byte[] nal = new byte[end - start];
                    System.arraycopy(buf, start, nal, 0, nal.length);
                    return nal;
                }
                // Continues from the end of this unit, so its payload is not scanned for start
                // codes again.
                i = end;
            } else {
                i++;
            }
        }
        return null;
    }

    private static byte[] withStartCode(byte[] nal) {
        // The new array is zero-filled, so the result is 00 00 00 01 followed by the NAL.
        byte[] out = new byte[nal.length + 4];
        out[3] = 1;
        System.arraycopy(nal, 0, out, 4, nal.length);
        return out;
    }

    /** Reads the SPS fields that give the picture size (H.264 7.3.2.1.1). */
    private static SpsFrame parseSps(byte[] nal) {
        // remove emulation prevention bytes (00 00 03 -> 00 00)
        ByteArrayOutputStream rbsp = new ByteArrayOutputStream();
        for (int i = 0; i < nal.length; i++) {
            // Only the 03 is dropped, so 00 00 03 01 becomes 00 00 01.
            if (i >= 2 && nal[i] == 3 && nal[i - 1] == 0 && nal[i - 2] == 0) continue;
            rbsp.write(nal[i]);
        }
        byte[] b = rbsp.toByteArray();
        H264SPSPaser p = new H264SPSPaser();
        SpsFrame f = new SpsFrame();
        // Byte 0 is the NAL header, so profile_idc starts at bit 8. The constraint flags and
        // level_idc fill bits 16 to 31.
        int profile = p.u(b, 8, 8);
        // Every later read starts at p.getStartBit().
        p.ue(b, 32);                                    // seq_parameter_set_id
        // Only these profiles code chroma format and bit depth. Other profiles leave SpsFrame's
        // default chroma of 1.
        if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44
                || profile == 83 || profile == 86 || profile == 118 || profile == 128 || profile == 138
                || profile == 139 || profile == 134 || profile == 135) {
            int chroma = p.ue(b, p.getStartBit());
            f.setChroma_format_idc(chroma);
            if (chroma == 3) p.u(b, p.getStartBit(), 1);   // separate_colour_plane_flag
            p.ue(b, p.getStartBit());                   // bit_depth_luma_minus8
            p.ue(b, p.getStartBit());                   // bit_depth_chroma_minus8
            p.u(b, p.getStartBit(), 1);                 // qpprime_y_zero_transform_bypass_flag
            if (p.u(b, p.getStartBit(), 1) == 1) {      // seq_scaling_matrix_present_flag
                // There are 8 lists, or 12 for 4:4:4. 4x4 lists have 16 entries and 8x8 lists have
                // 64.
                for (int i = 0; i < (chroma != 3 ? 8 : 12); i++) {
                    if (p.u(b, p.getStartBit(), 1) == 1) {
                        int last = 8, next = 8;
                        for (int j = 0; j < (i < 6 ? 16 : 64); j++) {
                            if (next != 0) {
                                // The scaling values are read only to move past them. Once next is
                                // 0, no more deltas are coded.
                                next = (last + p.se(b, p.getStartBit()) + 256) % 256;
                            }
                            last = (next == 0) ? last : next;
                        }
                    }
                }
            }
        }
        p.ue(b, p.getStartBit());                       // log2_max_frame_num_minus4
        int pocType = p.ue(b, p.getStartBit());
        // POC type 0 adds one field. Type 1 adds a flag, two offsets and a counted list of
        // offsets. Type 2 adds nothing.
        if (pocType == 0) {
            p.ue(b, p.getStartBit());                   // log2_max_pic_order_cnt_lsb_minus4
        } else if (pocType == 1) {
            p.u(b, p.getStartBit(), 1);
            p.se(b, p.getStartBit());
            p.se(b, p.getStartBit());
            int n = p.ue(b, p.getStartBit());
            for (int i = 0; i < n; i++) p.se(b, p.getStartBit());
        }
        p.ue(b, p.getStartBit());                       // max_num_ref_frames
        p.u(b, p.getStartBit(), 1);                     // gaps_in_frame_num_value_allowed_flag
        // Sizes are in macroblocks minus one. A 1280-pixel-wide picture codes 79 (80 macroblocks
        // of 16).
        f.setPic_width_in_mbs_minus_1(p.ue(b, p.getStartBit()));
        f.setPic_height_in_map_units_minus_1(p.ue(b, p.getStartBit()));
        f.setFrame_mbs_only_flag(p.u(b, p.getStartBit(), 1));
        if (f.getFrame_mbs_only_flag() == 0) p.u(b, p.getStartBit(), 1);   // mb_adaptive_frame_field_flag
        p.u(b, p.getStartBit(), 1);                     // direct_8x8_inference_flag
        f.setFrame_cropping_flag(p.u(b, p.getStartBit(), 1));
        // Crop offsets are read only when the flag is 1. Otherwise they stay 0.
        if (f.getFrame_cropping_flag() == 1) {
            f.setFrame_crop_left_offset(p.ue(b, p.getStartBit()));
            f.setFrame_crop_right_offset(p.ue(b, p.getStartBit()));
            f.setFrame_crop_top_offset(p.ue(b, p.getStartBit()));
            f.setFrame_crop_bottom_offset(p.ue(b, p.getStartBit()));
        }
        // Parsing stops here because the fields after cropping (VUI) do not affect the size.
        return f;
    }
}
