/*
 * Holds per-frame decoder state and a set of static intra-prediction routines that write predicted
 * samples in place into a char sample array. Each routine takes the block's top-left index, places
 * row i at that index plus offsets[i], reads the row above at minus offsets[1] and each row's left
 * neighbour at index -1, so offsets[1] must be the row stride and offsets[0] zero. predict4x4,
 * predict8x8 and predict16x16 pick a routine by mode number and ignore unknown modes.
 * initDequantTable must run before dequantTable is read, computeBlockOffsets before blockOffsets,
 * and allocateBuffers before the per-frame arrays.
 */
package decoder.h264;

/**
 * Intra prediction for 4x4, 8x8 and 16x16 blocks, together with the
 * per-frame buffers, the dequantization table and the block offset table
 * used while decoding macroblocks.
 */
public final class IntraPredictor {

  public PredBuffer predBuffer;
  public ResidualBuffer residualBuffer;

  SliceInfo sliceInfo = null;
  char mbType;
  int bitOffset;

  // Dequantization scale table: [qp(0-51)][position(0-15)]
  public static int[][] dequantTable = new int[52][16];

  public int mbX;
  public int mbY;
  public int mbWidth;
  public int mbHeight;
  public int mbCount;
  public int sliceId;
  public byte[][] motionBuffer;
  public byte[][] intra4x4Modes;

  public int blockIndex;
  public int predMode = 0;
  public int chromaMode = 0;
  public int dcValue;
  public int acFlag;
  public int cbpLuma;
  public int cbpChroma;

  public char[] pixelBuffer;
  public int rowStride;

  // Pre-computed block offsets (populated by computeBlockOffsets)
  public int[] blockOffsets = new int[48];
  /**
   * Stride pair from the last computeBlockOffsets call; because both start at zero, a first call
   * with (0, 0) returns at once and leaves blockOffsets all zero.
   */
  private int cachedWidth = 0;
  private int cachedHeight = 0;

  // Scratch array for the plane prediction gradient steps.
  static int[] gradientSteps = new int[8];

  /**
   * Initializes the dequantization table for all 52 QP values.
   */
  public static void initDequantTable() {
    // Fills every row of the static table; callers reading dequantTable before this runs see only
    // zeros.
    for (int qp = 0; qp < 52; qp++) {
      byte m = QpTables.qpMap[qp];
      int shift = QpTables.qpShift[qp] + 2;
      for (int k = 0; k < 16; k++) {
        // Folds the 16 positions into three classes from the low bit of the column and the low bit
        // of the row, e.g. k=0 gives 0, k=1 or k=4 gives 1, k=5 gives 2.
        int pos = (k & 1) + ((k >> 2) & 1);
        // Entry is 16 times the level scale for that class, shifted left by the per-QP shift plus
        // 2.
        dequantTable[qp][k] = ((16 * ScanTables.levelScale[m][pos]) << shift);
      }
    }
  }

  int coeffCount = 0;

  int levelShift = 0;

  public int width;
  public int height;
  public char[] neighborOffsets = new char[35];
  public int qpY;
  public int qpC;
  public int chromaQp;

  public char[][][] sampleBuffer;
  public byte[] refIdx = new byte[40];

  public short[] coeffBuffer = new short[384];
  public byte[] nonZeroFlags = new byte[48];

  public int pixelOffset;

  /** Constructor. */
  public IntraPredictor() {
    predBuffer = new PredBuffer();
    residualBuffer = new ResidualBuffer();
  }

  /**
   * Computes all block offsets from the two strides.
   * Does nothing if the strides are unchanged since the last call.
   */
  public final void computeBlockOffsets(int width, int height) {
    // Recomputing is skipped only when both strides match the cached pair; a change in either one
    // rebuilds the whole table.
    if (cachedWidth == width && cachedHeight == height) return;

    // Four-row and eight-row jumps for each stride; the 4x4 offsets use the first, the second
    // copies at indices 24 to 47 use the second.
    int mbStride4 = 4 * width;
    int mbStride8 = 8 * width;
    int rowShift4 = 4 * height;
    int rowShift8 = 8 * height;

    // Luma 4x4 blocks
    for (int k = 0; k < 16; k++) {
      // Position relative to the first scan entry; its high bits give the block row and its low
      // three bits the block column.
      int delta = ScanTables.scanPos[k] - ScanTables.scanPos[0];
      int row = delta >> 3;
      // Example: delta 9 gives row 1 and column 1, which becomes a sample column of 4 because each
      // block is four samples wide.
      int col = (delta & 7) << 2;
      int pos = row * mbStride4 + col;
      // Indices 0 to 15 hold luma offsets for the four-row stride, and 24 to 39 the same blocks
      // for the eight-row stride.
      blockOffsets[k] = pos;
      blockOffsets[24 + k] = row * mbStride8 + col;
    }

    // Chroma 4x4 blocks (16-19 and 20-23 share the same offsets)
    for (int k = 0; k < 4; k++) {
      // Only the first four scan positions are used, so the four chroma blocks share the layout of
      // the top-left 2x2 luma blocks.
      int delta = ScanTables.scanPos[k] - ScanTables.scanPos[0];
      int row = delta >> 3;
      int col = (delta & 7) << 2;
      // Chroma rows step by the height argument rather than width, so the two planes can use a
      // stride unlike luma.
      int r4 = row * rowShift4;
      int r8 = row * rowShift8;
      int v4 = col + r4;
      int v8 = col + r8;
      // Both chroma sets get identical offsets, at 16 to 19 and 20 to 23 for the four-row jump and
      // at 40 to 43 and 44 to 47 for the eight-row jump.
      blockOffsets[16 + k] = v4;
      blockOffsets[20 + k] = v4;
      blockOffsets[40 + k] = v8;
      blockOffsets[44 + k] = v8;
    }

    // Recorded only after the table is complete, so an exception part way through leaves the next
    // call to rebuild it.
    cachedWidth = width;
    cachedHeight = height;
  }

  /**
   * Number of macroblocks the per-frame arrays were last sized for; it only ever grows.
   */
  private int cachedCapacity = 0;

  /**
   * Allocates per-frame storage; the buffers are only reallocated when
   * the required number of macroblocks grows.
   */
  public final void allocateBuffers(SliceInfo sliceInfo) {
    // Example: 22 columns and a maxRow of 17 give 22 * 18 = 396 macroblocks.
    int totalMbs = sliceInfo.mbCols * (sliceInfo.maxRow + 1);

    // Buffers are replaced only when more macroblocks are needed; a smaller later slice keeps the
    // larger arrays, and rowStride and sampleBuffer also keep their earlier values.
    if (cachedCapacity < totalMbs) {
      // Fresh arrays, so any per-macroblock data from the previous allocation is dropped.
      motionBuffer = new byte[totalMbs][8];
      intra4x4Modes = new byte[totalMbs][16];

      // pixelBuffer: (totalMbs + mbCols) chars.
      pixelBuffer = new char[totalMbs + sliceInfo.mbCols];
      QpTables.initPixels(pixelBuffer);
      // With 22 columns the stride is 45.
      rowStride = sliceInfo.mbCols * 2 + 1;

      // Two planes of 32 entries per macroblock row, sized from mbRows rather than totalMbs.
      sampleBuffer = new char[2][sliceInfo.mbRows][32];

      cachedCapacity = totalMbs;
    }
  }

  // ==================== DISPATCH METHODS ====================

  /**
   * Dispatches 4x4 intra prediction based on prediction mode.
   * Modes 3 and 7 also read the top-right pixels from dstBuf at dstOffset.
   */
  public static void predict4x4(int mode, char[] pixelBuffer, int offset, char[] dstBuf, int dstOffset, int[] offsets) {
    // Modes outside 0 to 11 fall through the switch and leave the block untouched.
    switch (mode) {
      case 0: predVertical4x4(pixelBuffer, offset, offsets); break;
      case 1: predHorizontal4x4(pixelBuffer, offset, offsets); break;
      case 2: predDc4x4(pixelBuffer, offset, offsets); break;
      // Only modes 3 and 7 need samples beyond the block's top-right corner, so only they take
      // dstBuf; the caller supplies those samples there.
      case 3: predDiagDownLeft4x4(pixelBuffer, offset, dstBuf, dstOffset, offsets); break;
      case 4: predDiagDownRight4x4(pixelBuffer, offset, offsets); break;
      case 5: predVerticalRight4x4(pixelBuffer, offset, offsets); break;
      case 6: predHorizontalDown4x4(pixelBuffer, offset, offsets); break;
      case 7: predVerticalLeft4x4(pixelBuffer, offset, dstBuf, dstOffset, offsets); break;
      case 8: predHorizontalUp4x4(pixelBuffer, offset, offsets); break;
      case 9: predLeftDc4x4(pixelBuffer, offset, offsets); break;
      case 10: predTopDc4x4(pixelBuffer, offset, offsets); break;
      case 11: predFill128_4x4(pixelBuffer, offset, offsets); break;
    }
  }

  /**
   * Dispatches 8x8 intra prediction based on prediction mode.
   */
  public static void predict8x8(int mode, char[] pixelBuffer, int offset, int[] offsets) {
    // Numbering here differs from the 4x4 set: 0 is DC, 1 horizontal, 2 vertical; modes outside 0
    // to 6 do nothing.
    switch (mode) {
      case 0: predDc8x8(pixelBuffer, offset, offsets); break;
      case 1: predHorizontal8x8(pixelBuffer, offset, offsets); break;
      case 2: predVertical8x8(pixelBuffer, offset, offsets); break;
      case 3: predPlane8x8(pixelBuffer, offset, offsets); break;
      case 4: predLeftDc8x8(pixelBuffer, offset, offsets); break;
      case 5: predTopDc8x8(pixelBuffer, offset, offsets); break;
      case 6: predFill128_8x8(pixelBuffer, offset, offsets); break;
    }
  }

  /**
   * Dispatches Intra_16x16 prediction based on prediction mode.
   */
  public static void predict16x16(int mode, char[] pixelBuffer, int offset, int[] offsets) {
    switch (mode) {
      case 0: predDc16x16(pixelBuffer, offset, offsets); break;
      case 1: predHorizontal16x16(pixelBuffer, offset, offsets); break;
      case 2: predVertical16x16(pixelBuffer, offset, offsets); break;
      case 3: predPlane16x16(pixelBuffer, offset, offsets); break;
      case 4: predLeftDc16x16(pixelBuffer, offset, offsets); break;
      case 5: predTopDc16x16(pixelBuffer, offset, offsets); break;
      case 6: predFill128_16x16(pixelBuffer, offset, offsets); break;
    }
  }

  // ==================== 4x4 PREDICTION STATIC METHODS ====================

  /** Mode 0: Vertical prediction. Each row = reference row. */
  private static void predVertical4x4(char[] pb, int r, int[] offsets) {
    // Reads always come from the row above the block, so copying into row 0 first does not change
    // the source of the later copies.
    int ro = r - offsets[1], r1 = r + offsets[1], r2 = r + offsets[2], r3 = r + offsets[3];
    System.arraycopy(pb, ro, pb, r, 4);
    System.arraycopy(pb, ro, pb, r1, 4);
    System.arraycopy(pb, ro, pb, r2, 4);
    System.arraycopy(pb, ro, pb, r3, 4);
  }

  /** Mode 1: Horizontal prediction. Each row = left pixel replicated. */
  private static void predHorizontal4x4(char[] pb, int r, int[] offsets) {
    int r1 = r + offsets[1], r2 = r + offsets[2], r3 = r + offsets[3];
    // All four left samples sit outside the block, so the writes below never overwrite them.
    char l0 = pb[r - 1], l1 = pb[r1 - 1], l2 = pb[r2 - 1], l3 = pb[r3 - 1];
    for (int i = 0; i < 4; i++) {
      pb[r++]  = l0; pb[r1++] = l1; pb[r2++] = l2; pb[r3++] = l3;
    }
  }

  /** Mode 2: DC prediction. Average of the top and left neighbors. */
  private static void predDc4x4(char[] pb, int r, int[] offsets) {
    int ro = r - offsets[1], r1 = r + offsets[1], r2 = r + offsets[2], r3 = r + offsets[3];
    char
      t0 = pb[ro++], t1 = pb[ro++], t2 = pb[ro++], t3 = pb[ro],
      la = pb[r - 1], lb = pb[r1 - 1], lc = pb[r2 - 1], ld = pb[r3 - 1];
    // Rounded mean of eight samples, e.g. four top samples of 100 and four left of 104 give (816 +
    // 4) >> 3 = 102.
    int sum = (t0 + t1 + t2 + t3 + la + lb + lc + ld + 4) >> 3;
    int r0 = r;
    char dc = (char) sum;
    pb[r0++] = dc; pb[r0++] = dc; pb[r0++] = dc; pb[r0++] = dc;
    // Rows 1 to 3 copy row 0, so row 0 has to be written first.
    System.arraycopy(pb, r, pb, r1, 4);
    System.arraycopy(pb, r, pb, r2, 4);
    System.arraycopy(pb, r, pb, r3, 4);
  }

  /** Mode 3: Diagonal-Down-Left prediction. Top-right pixels come from dstBuf. */
  private static void predDiagDownLeft4x4(char[] pb, int r, char[] dstBuf, int dstOffset, int[] offsets) {
    int ro = r - offsets[1], r1 = r + offsets[1];
    int r2 = r + offsets[2], r3 = r + offsets[3];
    char a = pb[ro++], b = pb[ro++], c = pb[ro++], d = pb[ro];
    // e to h are the four samples past the top-right corner, taken from dstBuf rather than from
    // pb.
    char e = dstBuf[dstOffset++], f = dstBuf[dstOffset++], g = dstBuf[dstOffset++], h = dstBuf[dstOffset];

    // Pair sums with the rounding term folded in, so each output is the (1, 2, 1) filter, e.g. (s1
    // + s2) >> 2 equals (b + 2c + d + 2) >> 2.
    int s1 = b + c + 2, s2 = c + d, s3 = d + e + 2, s4 = e + f, s5 = f + g + 2, s6 = g + h;

    // Samples on the same anti-diagonal (equal column plus row) share one value, so each chained
    // assignment fills a whole diagonal.
    pb[r] = (char)((a + b + s1) >> 2);
    pb[r + 1] = pb[r1] = (char)((s1 + s2) >> 2);
    pb[r + 2] = pb[r1 + 1] = pb[r2] = (char)((s2 + s3) >> 2);
    pb[r + 3] = pb[r1 + 2] = pb[r2 + 1] = pb[r3] = (char)((s3 + s4) >> 2);
    pb[r1 + 3] = pb[r2 + 2] = pb[r3 + 1] = (char)((s4 + s5) >> 2);
    pb[r2 + 3] = pb[r3 + 2] = (char)((s5 + s6) >> 2);
    // The last sample repeats h in place of a missing ninth neighbour, giving (g + 3h + 2) >> 2.
    pb[r3 + 3] = (char)((s6 + h + h + 2) >> 2);
  }

  /** Mode 4: Diagonal-Down-Right prediction. */
  private static void predDiagDownRight4x4(char[] pb, int r, int[] offsets) {
    int ro = r - offsets[1], r1 = r + offsets[1];
    int r2 = r + offsets[2], r3 = r + offsets[3];
    // Corner sample above-left, read before ro is advanced.
    char m = pb[ro - 1];
    char i = pb[r - 1], j = pb[r1 - 1], k = pb[r2 - 1], l = pb[r3 - 1];
    char a = pb[ro++], b = pb[ro++], c = pb[ro++], d = pb[ro];

    int kj = k + j + 2, ji = j + i, im = i + m + 2, ma = m + a, ab = a + b + 2, bc = b + c;

    pb[r3] = (char)((l + k + kj) >> 2);
    pb[r2] = pb[r3 + 1] = (char)((kj + ji) >> 2);
    pb[r1] = pb[r2 + 1] = pb[r3 + 2] = (char)((ji + im) >> 2);
    // Main diagonal value (i + 2m + a + 2) >> 2; samples with equal column minus row share one
    // value.
    pb[r] = pb[r1 + 1] = pb[r2 + 2] = pb[r3 + 3] = (char)((im + ma) >> 2);
    pb[r + 1] = pb[r1 + 2] = pb[r2 + 3] = (char)((ma + ab) >> 2);
    pb[r + 2] = pb[r1 + 3] = (char)((ab + bc) >> 2);
    pb[r + 3] = (char)((bc + c + d + 2) >> 2);
  }

  /** Mode 5: Vertical-Right prediction. */
  private static void predVerticalRight4x4(char[] pb, int r, int[] offsets) {
    int ro = r - offsets[1], r1 = r + offsets[1];
    int r2 = r + offsets[2], r3 = r + offsets[3];
    // k is the above-left corner and i the left neighbour of row 0; only two more left samples, l1
    // and l2, are needed.
    char k  = pb[ro - 1], i  = pb[r - 1];
    char l1 = pb[r1 - 1], l2 = pb[r2 - 1];
    char a  = pb[ro++], b  = pb[ro++], c  = pb[ro++], d  = pb[ro];

    // Pairwise sums with rounding: p = left column, q = top row
    int p2 = k + i + 1, p3 = i + l1 + 1;
    int q2 = k + a + 1, q3 = a + b + 1, q4 = b + c + 1, q5 = c + d + 1;

    pb[r2] = (char)((p2 + p3) >> 2);
    // Equals (i + 2*l1 + l2 + 2) >> 2 because p3 already holds i + l1 + 1.
    pb[r3] = (char)((p3 + l1 + l2 + 1) >> 2);
    // Even rows use two-tap averages such as (k + a + 1) >> 1, odd rows three-tap ones; rows 2 and
    // 3 repeat rows 0 and 1 moved one column right.
    pb[r] = pb[r2 + 1] = (char)(q2 >> 1);
    pb[r + 1] = pb[r2 + 2] = (char)(q3 >> 1);
    pb[r + 2] = pb[r2 + 3] = (char)(q4 >> 1);
    pb[r + 3] = (char)(q5 >> 1);
    pb[r1] = pb[r3 + 1] = (char)((p2 + q2) >> 2);
    pb[r1 + 1] = pb[r3 + 2] = (char)((q2 + q3) >> 2);
    pb[r1 + 2] = pb[r3 + 3] = (char)((q3 + q4) >> 2);
    pb[r1 + 3] = (char)((q4 + q5) >> 2);
  }

  /** Mode 6: Horizontal-Down prediction. */
  private static void predHorizontalDown4x4(char[] pb, int r, int[] offsets) {
    int ro = r - offsets[1], r1 = r + offsets[1], r2 = r + offsets[2];
    int r3 = r + offsets[3];
    // Needs the corner k, four left samples and only three top samples a to c.
    char k  = pb[ro - 1], i  = pb[r - 1],     j = pb[r1 - 1];
    char l2 = pb[r2 - 1], l3 = pb[r3 - 1];
    char a  = pb[ro++], b  = pb[ro++], c  = pb[ro];

    int p1 = i + j + 1, p2 = j + l2 + 1, p3 = l2 + l3 + 1;
    int q1 = k + i + 1, q2 = k + a + 1, q3 = a + b + 1;

    // Each row repeats the one below it moved two columns right, so the chains fill the block from
    // the bottom-left upward.
    pb[r3] = (char)(p3 >> 1);
    pb[r3 + 1] = (char)((p2 + p3) >> 2);
    pb[r2] = pb[r3 + 2] = (char)(p2 >> 1);
    pb[r2 + 1] = pb[r3 + 3] = (char)((p1 + p2) >> 2);
    pb[r1] = pb[r2 + 2] = (char)(p1 >> 1);
    pb[r1 + 1] = pb[r2 + 3] = (char)((q1 + p1) >> 2);
    pb[r] = pb[r1 + 2] = (char)(q1 >> 1);
    pb[r + 1] = pb[r1 + 3] = (char)((q1 + q2) >> 2);
    pb[r + 2] = (char)((q2 + q3) >> 2);
    // Equals (a + 2b + c + 2) >> 2 because q3 already holds a + b + 1.
    pb[r + 3] = (char)((q3 + b + c + 1) >> 2);
  }

  /** Mode 7: Vertical-Left prediction. Top-right pixels come from dstBuf. */
  private static void predVerticalLeft4x4(char[] pb, int r, char[] dstBuf, int dstOffset, int[] offsets) {
    int ro = r - offsets[1], r1 = r + offsets[1];
    int r2 = r + offsets[2], r3 = r + offsets[3];
    char a = pb[ro++], b = pb[ro++], c = pb[ro++], d = pb[ro];
    // Only e to g are read past the corner; the last column never needs h.
    char e = dstBuf[dstOffset++], f = dstBuf[dstOffset++], g = dstBuf[dstOffset];

    int q1 = a + b + 1, q2 = b + c + 1, q3 = c + d + 1, q4 = d + e + 1, q5 = e + f + 1, q6 = f + g + 1;
    int o1 = q1 + q2, o2 = q2 + q3, o3 = q3 + q4, o4 = q4 + q5, o5 = q5 + q6;

    // Rows 0 and 2 use two-tap averages and rows 1 and 3 three-tap ones, each lower pair moved one
    // column left.
    pb[r] = (char)(q1 >> 1);    pb[r + 1] = pb[r2] = (char)(q2 >> 1);
    pb[r2 + 1] = pb[r + 2] = (char)(q3 >> 1);
    pb[r2 + 2] = pb[r + 3] = (char)(q4 >> 1);
    pb[r2 + 3] = (char)(q5 >> 1);
    pb[r1] = (char)(o1 >> 2);    pb[r1 + 1] = pb[r3] = (char)(o2 >> 2);
    pb[r3 + 1] = pb[r1 + 2] = (char)(o3 >> 2);
    pb[r3 + 2] = pb[r1 + 3] = (char)(o4 >> 2);
    pb[r3 + 3] = (char)(o5 >> 2);
  }

  /** Mode 8: Horizontal-Up prediction. */
  private static void predHorizontalUp4x4(char[] pb, int r, int[] offsets) {
    int r1 = r + offsets[1], r2 = r + offsets[2], r3 = r + offsets[3];
    // Uses only the left column; nothing above the block is read.
    char i = pb[r - 1], j = pb[r1 - 1], k = pb[r2 - 1], l = pb[r3 - 1];

    int t1 = i + j + 1, t2 = j + k + 1, t3 = k + l + 1;

    pb[r] = (char)(t1 >> 1);
    pb[r + 1] = (char)((t1 + t2) >> 2);
    pb[r + 2] = pb[r1] = (char)(t2 >> 1);
    pb[r + 3] = pb[r1 + 1] = (char)((t2 + t3) >> 2);
    pb[r1 + 2] = pb[r2] = (char)(t3 >> 1);
    // Equals (k + 3l + 2) >> 2, the bottom left sample standing in for the neighbour below it.
    pb[r1 + 3] = pb[r2 + 1] = (char)((t3 + l + l + 1) >> 2);
    // The six samples past the end of the left column all take the bottom left sample l.
    pb[r2 + 2] = pb[r2 + 3] = pb[r3] = pb[r3 + 1] = pb[r3 + 2] = pb[r3 + 3] = l;
  }

  /** Mode 9: Left-DC prediction. Average of the left pixels only. */
  private static void predLeftDc4x4(char[] pb, int r, int[] offsets) {
    int r1 = r + offsets[1], r2 = r + offsets[2], r3 = r + offsets[3];
    // Rounded mean of the four left samples, e.g. 100, 102, 104, 106 give (412 + 2) >> 2 = 103.
    int sum = (pb[r - 1] + pb[r1 - 1] + pb[r2 - 1] + pb[r3 - 1] + 2) >> 2;
    int r0 = r;
    char dc = (char) sum;
    pb[r0++] = dc; pb[r0++] = dc; pb[r0++] = dc; pb[r0++] = dc;
    System.arraycopy(pb, r, pb, r1, 4);
    System.arraycopy(pb, r, pb, r2, 4);
    System.arraycopy(pb, r, pb, r3, 4);
  }

  /** Mode 10: Top-DC prediction. Average of the top pixels only. */
  private static void predTopDc4x4(char[] pb, int r, int[] offsets) {
    int ro = r - offsets[1], r1 = r + offsets[1], r2 = r + offsets[2], r3 = r + offsets[3];
    // Same rounding as the left-only case, over the four samples above.
    int sum = (pb[ro++] + pb[ro++] + pb[ro++] + pb[ro] + 2) >> 2;
    int r0 = r;
    char dc = (char) sum;
    pb[r0++] = dc; pb[r0++] = dc; pb[r0++] = dc; pb[r0++] = dc;
    System.arraycopy(pb, r, pb, r1, 4);
    System.arraycopy(pb, r, pb, r2, 4);
    System.arraycopy(pb, r, pb, r3, 4);
  }

  /** Mode 11: Fill-128 prediction. */
  private static void predFill128_4x4(char[] pb, int r, int[] offsets) {
    int r0 = r;
    // Fills row 0 with the mid value 128 and copies it down, needing no neighbours.
    pb[r0++] = 128; pb[r0++] = 128; pb[r0++] = 128; pb[r0++] = 128;
    System.arraycopy(pb, r, pb, r + offsets[1], 4);
    System.arraycopy(pb, r, pb, r + offsets[2], 4);
    System.arraycopy(pb, r, pb, r + offsets[3], 4);
  }

  // ==================== 8x8 PREDICTION STATIC METHODS ====================

  /** Mode 0: DC prediction, computed separately for each 4x4 quadrant. */
  private static void predDc8x8(char[] pb, int r0, int[] offsets) {
    int sA = 0, sB = 0, sC = 0;
    int ro = r0 - offsets[1];
    int rn = r0 - 1;
    // sA sums the first four left and first four top samples; sB below takes top samples 4 to 7
    // and sC left samples 4 to 7.
    for (int i = 0; i < 4; i++) { sA += pb[rn + offsets[i]] + pb[ro++]; }
    for (int i = 0; i < 4; i++) { sB += pb[ro++]; }
    for (int i = 4; i < 8; i++) { sC += pb[rn + offsets[i]]; }
    int sum = sB + sC;

    // Top-left quadrant averages both edges and the bottom-right sB + sC, while the top-right uses
    // only top samples (dcC) and the bottom-left only left samples (dcD). Example: top
    // 80,80,80,80,120,120,120,120 and left 80,80,80,80,40,40,40,40 give 80, 80, 120 and 40.
    char dcA = (char) ((sA + 4) >> 3);
    char dcB = (char) ((sum + 4) >> 3);
    char dcC = (char) ((sB + 2) >> 2);
    char dcD = (char) ((sC + 2) >> 2);
    int dst = r0;
    for (int i = 0; i < 4; i++) { pb[dst++] = dcA; }
    for (int i = 0; i < 4; i++) { pb[dst++] = dcC; }
    // Rows 1 to 3 copy row 0, and rows 5 to 7 below copy row 4, so rows 0 and 4 are written first.
    for (int i = 1; i < 4; i++) { System.arraycopy(pb, r0, pb, r0 + offsets[i], 8); }
    rn = r0 + offsets[4];
    dst = rn;
    for (int i = 0; i < 4; i++) pb[dst++] = dcD;
    for (int i = 0; i < 4; i++) pb[dst++] = dcB;
    for (int i = 5; i < 8; i++) { System.arraycopy(pb, rn, pb, r0 + offsets[i], 8); }
  }

  /** Mode 2: Vertical prediction. */
  private static void predVertical8x8(char[] pb, int r, int[] offsets) {
    int ro = r - offsets[1];
    for (int i = 0; i < 8; i++) { System.arraycopy(pb, ro, pb, r + offsets[i], 8); }
  }

  /** Mode 1: Horizontal prediction. */
  private static void predHorizontal8x8(char[] pb, int r0, int[] offsets) {
    for (int i = 0; i < 8; i++) {
      int r = r0 + offsets[i];
      char val = pb[r - 1];
      for (int k = 0; k < 8; k++) { pb[r++] = val; }
    }
  }

  /** Mode 3: Plane prediction. */
  private static void predPlane8x8(char[] pb, int r0, int[] offsets) {
    // ro points above column 3 and rn left of row 4, so ro + i and ro - i walk out from the centre
    // of the top edge; ro - 4 reaches the above-left corner.
    int ro = r0 + 3 - offsets[1];
    int rn = r0 + 4 * offsets[1] - 1;
    int p = rn - 2 * offsets[1];
    int numerator = pb[ro + 1] - pb[ro - 1];
    int denominator = pb[rn] - pb[p];
    // numerator collects the horizontal gradient and denominator the vertical one, each a sum of i
    // times the difference of samples i places either side of the centre; after the loop p sits on
    // the row above.
    for (int i = 2; i <= 4; i++) {
      rn += offsets[1];
      p -= offsets[1];
      numerator += i * (pb[ro + i] - pb[ro - i]);
      denominator += i * (pb[rn] - pb[p]);
    }

    // Both gradients are scaled by 17/32 with rounding to give the per-column step and per-row
    // base.
    int step = (17 * numerator + 16) >> 5;
    int base = (17 * denominator + 16) >> 5;

    for (int i = 0; i < 8; ++i) {
      // Shared static scratch, so plane calls must not overlap each other.
      gradientSteps[i] = step * i;
    }

    // Start value from the bottom left sample plus the top right one (p + 8), moved back three
    // steps each way to the block's top-left corner. Flat neighbours of 100 give 16 * 201 = 3216,
    // and 3216 >> 5 = 100.
    int ofs = 16 * (pb[rn] + pb[p + 8] + 1) - 3 * (base + step);

    for (int j = 8; j > 0; j--) {
      // clipTable is indexed with a bias of 384 so that negative shifted values still land on a
      // valid index.
      pb[r0 + 0] = ClipTable.clipTable[384 + (ofs >> 5)];
      pb[r0 + 1] = ClipTable.clipTable[384 + ((gradientSteps[1] + ofs) >> 5)];
      pb[r0 + 2] = ClipTable.clipTable[384 + ((gradientSteps[2] + ofs) >> 5)];
      pb[r0 + 3] = ClipTable.clipTable[384 + ((gradientSteps[3] + ofs) >> 5)];
      pb[r0 + 4] = ClipTable.clipTable[384 + ((gradientSteps[4] + ofs) >> 5)];
      pb[r0 + 5] = ClipTable.clipTable[384 + ((gradientSteps[5] + ofs) >> 5)];
      pb[r0 + 6] = ClipTable.clipTable[384 + ((gradientSteps[6] + ofs) >> 5)];
      pb[r0 + 7] = ClipTable.clipTable[384 + ((gradientSteps[7] + ofs) >> 5)];
      r0 += offsets[1];
      // Each row adds the vertical step once; within a row the column step comes from
      // gradientSteps.
      ofs += base;
    }
  }

  /** Mode 4: LeftDC prediction. */
  private static void predLeftDc8x8(char[] pb, int r0, int[] offsets) {
    int sA = 0, sB = 0;
    int rn = r0 - 1;
    // Top half and bottom half of the left column are averaged separately, each filling four rows.
    for (int i = 0; i < 4; i++) { sA += pb[rn + offsets[i]]; }
    for (int i = 4; i < 8; i++) { sB += pb[rn + offsets[i]]; }

    char dcA = (char) ((sA + 2) >> 2);
    char dcB = (char) ((sB + 2) >> 2);
    int dst = r0;
    for (int i = 0; i < 8; i++) { pb[dst++] = dcA; }
    for (int i = 1; i < 4; i++) { System.arraycopy(pb, r0, pb, r0 + offsets[i], 8); }
    rn = r0 + offsets[4];
    dst = rn;
    for (int i = 0; i < 8; i++) { pb[dst++] = dcB; }
    for (int i = 5; i < 8; i++) { System.arraycopy(pb, rn, pb, r0 + offsets[i], 8); }
  }

  /** Mode 5: TopDC prediction. */
  private static void predTopDc8x8(char[] pb, int r0, int[] offsets) {
    int sA = 0, sB = 0;
    int ro = r0 - offsets[1];
    // Left and right halves of the top row give two DC values that fill all eight rows.
    for (int i = 0; i < 4; i++) { sA += pb[ro++]; }
    for (int i = 0; i < 4; i++) { sB += pb[ro++]; }

    char dcA = (char) ((sA + 2) >> 2);
    char dcB = (char) ((sB + 2) >> 2);
    int dst = r0;
    for (int i = 0; i < 4; i++) { pb[dst++] = dcA; }
    for (int i = 0; i < 4; i++) { pb[dst++] = dcB; }
    for (int i = 1; i < 8; i++) { System.arraycopy(pb, r0, pb, r0 + offsets[i], 8); }
  }

  /** Mode 6: Fill-128 prediction. */
  private static void predFill128_8x8(char[] pb, int r0, int[] offsets) {
    int dst = r0;
    for (int i = 0; i < 8; i++) pb[dst++] = 128;
    for (int i = 1; i < 8; i++) { System.arraycopy(pb, r0, pb, r0 + offsets[i], 8); }
  }

  // ==================== 16x16 LUMA PREDICTION STATIC METHODS ====================

  /** Mode 0: DC prediction. */
  private static void predDc16x16(char[] pb, int r0, int[] offsets) {
    int ro = r0 - offsets[1];
    int rn = r0 - 1;
    int sum = 0;
    // Rounded mean of 16 left and 16 top samples, hence the + 16 and shift of 5.
    for (int i = 0; i < 16; i++) { sum += pb[rn + offsets[i]]; }
    for (int i = 0; i < 16; i++) sum += pb[ro++];

    char dc = (char) ((sum + 16) >> 5);
    int dst = r0;
    for (int i = 0; i < 16; i++) pb[dst++] = dc;
    for (int i = 1; i < 16; i++) { System.arraycopy(pb, r0, pb, r0 + offsets[i], 16); }
  }

  /** Mode 2: Vertical prediction. */
  private static void predVertical16x16(char[] pb, int r, int[] offsets) {
    int ro = r - offsets[1];
    for (int i = 0; i < 16; i++) { System.arraycopy(pb, ro, pb, r + offsets[i], 16); }
  }

  /** Mode 1: Horizontal prediction. */
  private static void predHorizontal16x16(char[] pb, int r0, int[] offsets) {
    for (int i = 0; i < 16; i++) {
      int r = r0 + offsets[i];
      char val = pb[r - 1];
      for (int k = 0; k < 16; k++) { pb[r++] = val; }
    }
  }

  /** Mode 3: Plane prediction. */
  private static void predPlane16x16(char[] pb, int r0, int[] offsets) {
    // rStart is above column 7 and ro left of row 8; the loop walks i from 1 to 8, reaching the
    // above-left corner and the top right sample.
    int rStart = r0 + 7 - offsets[1];
    int ro = r0 + 8 * offsets[1] - 1;
    int p = ro - 2 * offsets[1];
    int numerator = pb[rStart + 1] - pb[rStart - 1];
    int denominator = pb[ro] - pb[p];

    for (int i = 2; i <= 8; i++) {
      ro += offsets[1];
      p -= offsets[1];
      numerator += i * (pb[rStart + i] - pb[rStart - i]);
      denominator += i * (pb[ro] - pb[p]);
    }

    // The 16x16 gradients are scaled by 5/64 with rounding, unlike the 17/32 of the 8x8 case.
    int step = (5 * numerator + 32) >> 6;
    int base = (5 * denominator + 32) >> 6;

    for (int i = 0; i < 5; ++i) {
      // Only five entries are filled because each row is written in groups of four, with the fifth
      // entry advancing tmp to the next group.
      gradientSteps[i] = step * i;
    }

    // Moved back seven steps each way from the block centre; flat neighbours of 100 again give
    // 3216 and a predicted value of 100.
    int ofs = 16 * (pb[ro] + pb[p + 16] + 1) - 7 * (base + step);

    for (int i = 16; i > 0; --i) {
      int tmp = ofs;
      // j runs -16, -12, -8, -4, so r0 + 16 + j covers columns 0 to 15 in four groups of four.
      for (int j = -16; j < 0; j += 4) {
        pb[r0 + 16 + j] = ClipTable.clipTable[384 + (tmp >> 5)];
        pb[r0 + 17 + j] = ClipTable.clipTable[384 + ((gradientSteps[1] + tmp) >> 5)];
        pb[r0 + 18 + j] = ClipTable.clipTable[384 + ((gradientSteps[2] + tmp) >> 5)];
        pb[r0 + 19 + j] = ClipTable.clipTable[384 + ((gradientSteps[3] + tmp) >> 5)];
        tmp += gradientSteps[4];
      }
      r0 += offsets[1];
      ofs += base;
    }
  }

  /** Mode 4: LeftDC prediction. */
  private static void predLeftDc16x16(char[] pb, int r0, int[] offsets) {
    int sum = 0;
    int rn = r0 - 1;
    for (int i = 0; i < 16; i++) { sum += pb[rn + offsets[i]]; }

    // Rounded mean of the 16 left samples.
    char dc = (char) ((sum + 8) >> 4);
    int dst = r0;
    for (int i = 0; i < 16; i++) { pb[dst++] = dc; }
    for (int i = 1; i < 16; i++) { System.arraycopy(pb, r0, pb, r0 + offsets[i], 16); }
  }

  /** Mode 5: TopDC prediction. */
  private static void predTopDc16x16(char[] pb, int r0, int[] offsets) {
    int ro = r0 - offsets[1];
    int sum = 0;
    for (int i = 0; i < 16; i++) { sum += pb[ro++]; }

    char dc = (char) ((sum + 8) >> 4);
    int dst = r0;
    for (int i = 0; i < 16; i++) { pb[dst++] = dc; }
    for (int i = 1; i < 16; i++) { System.arraycopy(pb, r0, pb, r0 + offsets[i], 16); }
  }

  /** Mode 6: Fill-128 prediction. 16 rows x 4 groups of stores. */
  private static void predFill128_16x16(char[] pb, int r0, int[] offsets) {
    for (int i = 0; i < 16; i++) {
      for (int j = 0; j < 4; j++) {
        // Each pass of j writes columns j, j + 4, j + 8 and j + 12, so four passes cover all 16
        // columns of the row.
        int d = r0 + i * offsets[1] + j;
        pb[d + 12] = 128;
        pb[d + 8] = 128;
        pb[d + 4] = 128;
        pb[d] = 128;
      }
    }
  }
}
