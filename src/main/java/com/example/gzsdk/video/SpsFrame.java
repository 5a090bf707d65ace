/*
 * Plain holder that Mp4Muxer.parseSps fills with the SPS values that decide the coded picture
 * size, read back when the video track is sized. Each field holds the raw value of the same-named
 * SPS syntax element, and every field except chroma_format_idc starts at 0.
 */
package com.example.gzsdk.video;

/**
 * The fields of a parsed H.264 sequence parameter set that H264SPSPaser.getWidth/getHeight need.
 * chroma_format_idc defaults to 1 (4:2:0), its value for profiles that do not code it.
 */
public class SpsFrame {
    private int chroma_format_idc = 1;
    /**
     * 1280 pixels is 80 macroblocks, stored as 79.
     */
    private int pic_width_in_mbs_minus_1;
    /**
     * Counted in map units. When frame_mbs_only_flag is 0, a map unit covers two macroblock rows.
     */
    private int pic_height_in_map_units_minus_1;
    /**
     * 1 means frames only. 0 means field coding, which doubles the height in map units.
     */
    private int frame_mbs_only_flag;
    /**
     * The four offsets below count only when this is 1. Otherwise they stay 0.
     */
    private int frame_cropping_flag;
    /**
     * Offsets are in crop units that depend on chroma_format_idc, not in pixels.
     */
    private int frame_crop_left_offset;
    private int frame_crop_right_offset;
    private int frame_crop_top_offset;
    private int frame_crop_bottom_offset;

    public int getChroma_format_idc() {
        return chroma_format_idc;
    }

    public void setChroma_format_idc(int chroma_format_idc) {
        this.chroma_format_idc = chroma_format_idc;
    }

    public int getPic_width_in_mbs_minus_1() {
        return pic_width_in_mbs_minus_1;
    }

    public void setPic_width_in_mbs_minus_1(int pic_width_in_mbs_minus_1) {
        this.pic_width_in_mbs_minus_1 = pic_width_in_mbs_minus_1;
    }

    public int getPic_height_in_map_units_minus_1() {
        return pic_height_in_map_units_minus_1;
    }

    public void setPic_height_in_map_units_minus_1(int pic_height_in_map_units_minus_1) {
        this.pic_height_in_map_units_minus_1 = pic_height_in_map_units_minus_1;
    }

    public int getFrame_mbs_only_flag() {
        return frame_mbs_only_flag;
    }

    public void setFrame_mbs_only_flag(int frame_mbs_only_flag) {
        this.frame_mbs_only_flag = frame_mbs_only_flag;
    }

    public int getFrame_cropping_flag() {
        return frame_cropping_flag;
    }

    public void setFrame_cropping_flag(int frame_cropping_flag) {
        this.frame_cropping_flag = frame_cropping_flag;
    }

    public int getFrame_crop_left_offset() {
        return frame_crop_left_offset;
    }

    public void setFrame_crop_left_offset(int frame_crop_left_offset) {
        this.frame_crop_left_offset = frame_crop_left_offset;
    }

    public int getFrame_crop_right_offset() {
        return frame_crop_right_offset;
    }

    public void setFrame_crop_right_offset(int frame_crop_right_offset) {
        this.frame_crop_right_offset = frame_crop_right_offset;
    }

    public int getFrame_crop_top_offset() {
        return frame_crop_top_offset;
    }

    public void setFrame_crop_top_offset(int frame_crop_top_offset) {
        this.frame_crop_top_offset = frame_crop_top_offset;
    }

    public int getFrame_crop_bottom_offset() {
        return frame_crop_bottom_offset;
    }

    public void setFrame_crop_bottom_offset(int frame_crop_bottom_offset) {
        this.frame_crop_bottom_offset = frame_crop_bottom_offset;
    }
}
