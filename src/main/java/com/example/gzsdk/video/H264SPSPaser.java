/*
 * Reads H.264 SPS bit fields and derives the picture size from a parsed SpsFrame. u() reads
 * fixed-width fields, ue() unsigned Exp-Golomb codes and se() signed ones, all
 * most-significant-bit first from a byte array at a given bit offset. After each read, startBit
 * holds the bit just past the field. getWidth and getHeight are static and scale SpsFrame values
 * by the 16-pixel macroblock size, then subtract cropping.
 */
package com.example.gzsdk.video;

public class H264SPSPaser {
    private int startBit = 0;  //传递进来的字节流的起始位("00000001"之后)

    public int getStartBit() {
        return startBit;
    }

    /**
     * Packs nLen bits into a short; e.g. bytes {0xA0}, nStart 0, nLen 3 read 1,0,1, return 5 and
     * set startBit to 3. Fields wider than 16 bits lose their high bits.
     */
    public short u(byte[] n,int nStart,int nLen)  //读取指定位
    {
        int nCurrent;
        int nPos = nStart;
        short nRet = 0;
        for (int i = 0; i < nLen; i++)
        {
            int idex=nPos/8;
            nCurrent = ((nPos) % 8);
            nRet = (short)(nRet << 1);
            if ((n[idex] & 0xFF & (0x80 >> nCurrent)) != 0) {
                nRet++;
                nRet = (short)nRet;
            }
            nPos++;
        }
        startBit = nStart + nLen;
        return (short)nRet;
    }
    /**
     * Counts zeros up to the first 1, then adds the next nZeroNum bits to 2^nZeroNum - 1; e.g.
     * bits 00101 give 2 zeros, 3 + 1 = 4, and startBit 5.
     */
    public short ue(byte[] n, int nStartBit)  //获取指数哥伦布码
    {
        int nZeroNum = -1;  //开始的0
        int nRet = 0;
        short tmp=0;
        while (tmp!=1)
        {
            tmp = u(n,nStartBit, 1);
            nZeroNum++;
            nStartBit++;
        }
        double pow = Math.pow(2, nZeroNum) - 1;
        double suffix = u(n,nStartBit, nZeroNum);
        nRet =(short) (pow + suffix);
        startBit = nStartBit + nZeroNum;
        return (short)nRet;
    }
    /**
     * Maps the ue() value k to (-1)^(k+1) * ceil(k/2): k 3 gives 2, k 4 gives -2.
     */
    public int se(byte[] n, int nStartBit)   //获取有符号指数哥伦布码
    {
        int nRet = 0;
        short UExpGolomb = ue(n,nStartBit);
        int exGIdex = UExpGolomb;
        double pow = Math.pow(-1, exGIdex + 1);
        int ceil = (int) Math.ceil(exGIdex / 2.0);
        nRet = (int) (pow * ceil);
        return (int)nRet;
    }
    //解析SPS
    public static int getWidth(SpsFrame frame){ //获取宽度
        int nWidth = 0;
        // e.g. 119 + 1 macroblocks give 1920 pixels; crop offsets count 2-pixel units for chroma
        // formats 1 and 2, single pixels otherwise.
        nWidth = (frame.getPic_width_in_mbs_minus_1() + 1) * 16;
        if (frame.getFrame_cropping_flag() == 1)
            nWidth -= (frame.getFrame_crop_left_offset() + frame.getFrame_crop_right_offset()) * ((frame.getChroma_format_idc() == 0) ? 1 : ((frame.getChroma_format_idc() == 1 || 2 == frame.getChroma_format_idc()) ? 2:1));
        return nWidth;
    }
    public static int getHeight(SpsFrame frame) { //获取高度
        int nHeight = 0;
        // frame_mbs_only 0 doubles the height; e.g. with flag 1, (67 + 1) * 16 = 1088, and chroma
        // format 1 with bottom crop 4 removes 2 * 4 rows, giving 1080.
        nHeight = (2 - frame.getFrame_mbs_only_flag()) *(frame.getPic_height_in_map_units_minus_1() + 1) * 16;
        if (frame.getFrame_cropping_flag() == 1) {
            int CropUnitY = (frame.getChroma_format_idc() ==0) ? (2 - frame.getFrame_mbs_only_flag()) :
                    ((1 == frame.getChroma_format_idc()) ? ((2 - frame.getFrame_mbs_only_flag()) * 2) :
                            ((2 == frame.getChroma_format_idc()) ? (2 - frame.getFrame_mbs_only_flag()) : (2 - frame.getFrame_mbs_only_flag())));
            nHeight -= CropUnitY *(frame.getFrame_crop_top_offset() + frame.getFrame_crop_bottom_offset());
        }
        return nHeight;
    }
}
