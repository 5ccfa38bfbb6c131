package decoder.mp4;

/**
 * the intra DC VLC threshold by the VOP header's 3-bit intra_dc_vlc_thr code
 * (ISO/IEC 14496-2): the intra DC VLC is used up to this quantiser; code 0
 * always (a bound above any quantiser), code 7 never.
 */
public final class IntraDcThreshold {

    public static final int[] table = {32, 13, 15, 17, 19, 21, 23, 0};
}
