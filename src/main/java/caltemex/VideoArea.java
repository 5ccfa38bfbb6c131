/*
 * Swing panel that lays out up to 16 video channels as a 1x1 to 4x4 grid, draws the latest frame
 * of each with overlay text, and lets the mouse select, zoom and pan panes. setChannels must run
 * first: it sizes every per-slot array to the square grid and fills the visible slots with the
 * logo. After that, showFrame stores incoming frames, marks their slots dirty and repaints, and
 * paintComponent draws the dirty slots in [firstChannel, lastChannel) plus the separator lines.
 * selectScale and setMode change which slots are visible, and relayout recomputes cell geometry
 * and the cropped display images; the mouse and wheel handlers edit zoomLevels and cropOffsets and
 * then call relayout. The grid size currentScale and the info flag are static, so every instance
 * shares them.
 */
package caltemex;

import GUI.BasePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.Date;

import javax.imageio.ImageIO;

import org.jdesktop.layout.GroupLayout;

import decoder.ImageScaler;
import parser.TimeFormatter;
import sys.BrandConfig;
import sys.DataSlots;
import utility.DateUtil;

public final class VideoArea extends BasePanel {
    
    /**
     * Receives onPlaybackPosition from showFrame and onChannelSelected from a left double click;
     * it stays null with the no-argument constructor, and both call sites check for that.
     */
    ChannelListener owner;
    /**
     * logoImage is the unscaled placeholder and scaledLogo its copy fitted to the current cell;
     * code compares slots against these two by reference (==) to tell a placeholder from a real
     * frame, so they must not be replaced by equal copies.
     */
    private BufferedImage logoImage = null, scaledLogo = null;
    /**
     * Text drawn at the top right of the panel by paintComponent; null draws nothing.
     */
    private String captionText = null;
    /**
     * Names per slot copied in setChannels; a null entry hides that pane's title line.
     */
    private String[] channelNames = null;
    /**
     * Last raw frame for each slot, kept so zoom, pan and relayout can crop again from full
     * resolution; holds logoImage for placeholder slots.
     */
    private BufferedImage[] channelImages;
    /**
     * What paintComponent actually draws per slot: scaledLogo, the raw frame (stretched at paint
     * time), or a crop already scaled to the cell.
     */
    private BufferedImage[] displayImages;
    /**
     * Per-slot time of the last frame; each Date is created in resetSlots and later changed in
     * place by showFrame.
     */
    private Date[] frameTimes;
    /**
     * paintComponent draws a slot only while its flag is true; resetSlots and showFrame set flags
     * to true.
     */
    private boolean[] dirtyFlags;
    private Dimension[] cellOrigins;// top-left corner of each cell
    /**
     * Single-character marker per slot, drawn in red when labels are disabled; a space means none.
     */
    private char[] markers;
    /**
     * Event label text per slot, rebuilt by updateLabels; an empty string draws nothing.
     */
    private String[] labels;
    /**
     * Stream status per slot: 0 adds "[S] " and 1 adds "[W] " to the status line, while -1 (set by
     * resetSlots) or any other value adds nothing.
     */
    private int[] statusCodes;
    /**
     * Per-slot zoom state: 0 means zoom is off and the wheel is ignored, 1 means zoom is armed but
     * the full frame is shown, and 2 to 7 crop the frame to 1/n of its width and height.
     */
    private int[] zoomLevels;
    /**
     * Top-left corner of each slot's crop window in raw-frame pixels, held by clampCrop within
     * 0..(frame size - frame size / zoom).
     */
    private Dimension[] cropOffsets;
    
    /**
     * After setChannels this is a perfect square (1, 4, 9 or 16) and the length of every per-slot
     * array, not the number of channels requested.
     */
    private int channelCount = 0; //将要显示的通道个数
    // flag showing we are or we are not playing label from camera
    private boolean labelsEnabled = true; // false is marker
    /**
     * Layout measurements refreshed by resetSlots and relayout; lastWidth and lastHeight record
     * the panel size at the last layout so refreshIfResized can detect a real change, and the
     * title font sizes position every overlay line.
     */
    private int lastWidth = 0, lastHeight = 0,
            usableWidth = 0, usableHeight = 0,
            cellWidth = 0, cellHeight = 0,
            borderWidth = 3, halfBorderWidth = borderWidth / 2,
            titleFontSize = 12, titleHalfFontSize = titleFontSize / 2, titleFontSizeDiv = 20;//每个cell标题所用的字体大小
    /**
     * Grid side length, 0 before setChannels and then 1 to 4; being static, it is shared by every
     * VideoArea and reset to 0 by each constructor.
     */
    private static int currentScale = 0; // the scale
    /**
     * Visible slot range, firstChannel inclusive and lastChannel exclusive; setChannels and
     * setMode both set lastChannel to firstChannel plus currentScale squared.
     */
    private int firstChannel = 0, lastChannel = 16;
    
    /**
     * Double-click state: clickCount counts left clicks on clickedChannel, and lastClickMillis is
     * the time of the first click of the current pair.
     */
    private int clickCount = 0;
    private long lastClickMillis = 0;
    // info overlay flag and debug output flag
    private static boolean infoVisible = false, debugOutput = false;
    /**
     * Shows the bottom time and status line; while it is false, showFrame reports frame times to
     * owner instead.
     */
    private boolean statusVisible = false;
    /**
     * Adds "[PB] " to status lines; resetSlots clears it.
     */
    private boolean inPlaybackMode = false;
    /**
     * Slot of the previous left click; -1 until the first click.
     */
    private int clickedChannel = -1;
    /**
     * Mouse position recorded by onPress (width = x, height = y) and advanced by onDrag as the
     * drag distance is used up.
     */
    Dimension pressedPoint = new Dimension(0, 0);
    
    /**
     * Builds a panel without an owner, so a double click falls back to setMode and no playback
     * position is reported.
     */
    public VideoArea() {
        super();
        registerListeners();
        try {
            // The logo is loaded as a classpath resource under BrandConfig.imagePath; any failure,
            // including a missing resource, is caught and only logged, leaving logoImage null.
            logoImage = ImageIO.read(Main.class.getClassLoader().getResource(BrandConfig.imagePath + "DVRLogo.jpg"));
        } catch (Exception ex) {
            System.out.println("open default logo failed: " + BrandConfig.imagePath + "DVRLogo.jpg");
        }
        // Resetting the static scale here blanks the grid of every instance; resetSlots and
        // relayout return early until setChannels sets a new scale.
        currentScale = 0;// 最初画面是空白的
        setVisible(true);
    }
    
    /**
     * Works like the default constructor but passes the title and bounds to BasePanel and keeps
     * listener as the owner for selection and playback callbacks.
     */
    public VideoArea(ChannelListener listener, String title, int left, int top, int width, int height) {
        super(title, left, top, width, height);
        this.owner = listener;
        registerListeners();
        try {
            logoImage = ImageIO.read(Main.class.getClassLoader().getResource(BrandConfig.imagePath + "DVRLogo.jpg"));
        } catch (Exception ex) {
            System.out.println("open default logo failed: " + BrandConfig.imagePath + "DVRLogo.jpg");
        }
        currentScale = 0;// 最初画面是空白的
        setVisible(true);
    }
    
    /**
     * Flips the static flag, so every instance switches between plain names and the info caption
     * at its next paint.
     */
    public static void toggleInfo() {
        infoVisible = !infoVisible;
    }
    
    /**
     * Besides drawing the status line, this flag decides whether showFrame calls
     * owner.onPlaybackPosition, which happens only while the status is hidden.
     */
    public final void setStatusVisible(boolean visible) {
        statusVisible = visible;
    }
    
    /**
     * Fits logoImage into one cell, keeping its aspect ratio and never enlarging it. A 400x200
     * logo in a 300x300 cell is too wide only, so it becomes 300x150; an 800x600 logo in a 400x200
     * cell has wRatio 2 and hRatio 3, so height wins and the result is 266x200. cellWidth and
     * cellHeight must be set first.
     */
    private void updateScaledLogo() {
        if (cellWidth > logoImage.getWidth() && cellHeight > logoImage.getHeight()) {
            scaledLogo = logoImage;
        } else if (cellWidth <= logoImage.getWidth() && cellHeight > logoImage.getHeight()) {
            scaledLogo = ImageScaler.scale(logoImage, cellWidth,
                    (int) (logoImage.getHeight() / ((double) logoImage.getWidth() / (double) cellWidth)));
        } else if (cellHeight <= logoImage.getHeight() && cellWidth > logoImage.getWidth()) {
            scaledLogo = ImageScaler.scale(logoImage,
                    (int) (logoImage.getWidth() / ((double) logoImage.getHeight() / (double) cellHeight)), cellHeight);
        } else {
            double wRatio = (double) logoImage.getWidth() / (double) cellWidth;
            double hRatio = (double) logoImage.getHeight() / (double) cellHeight;
            if (wRatio > hRatio) {
                scaledLogo = ImageScaler.scale(logoImage, cellWidth, (int) (logoImage.getHeight() / wRatio));
            } else {
                scaledLogo = ImageScaler.scale(logoImage, (int) (logoImage.getWidth() / hRatio), cellHeight);
            }
        }
    }
    
    /**
     * Puts every visible slot back to the logo and recomputes cell geometry from the panel size;
     * with currentScale 0 it does nothing. It indexes all arrays from firstChannel, so setChannels
     * must have allocated them first.
     */
    public final void resetSlots() {
        if (currentScale == 0) {
            return;
        }
        lastWidth = this.getWidth();
        lastHeight = this.getHeight();
        usableWidth = getUsableWidth();
        usableHeight = getUsableHeight();
        // Integer division drops the remainder: 1000 usable pixels at scale 3 give 333-pixel cells
        // with one pixel unused.
        cellWidth = usableWidth / currentScale;
        cellHeight = usableHeight / currentScale;
        // get cell start point
        int cellOriginX = getOrigin().width;
        int cellOriginY = getOrigin().height;
        
        //缩放背景图片
        updateScaledLogo();

        // resetting the images in the slots of the channels shown
        for (int y = 0; y < currentScale; y++) {
            for (int x = 0; x < currentScale; x++) {
                // Row-major slot index: at scale 3 with firstChannel 0, row 1 column 2 is slot 5.
                int slot = firstChannel + y * currentScale + x;
                // Setting both arrays to the logo objects themselves is what makes paintComponent
                // centre the logo and relayout recognise the slot as empty.
                channelImages[slot] = logoImage; //repace the logo firstly
                displayImages[slot] = scaledLogo;
                cellOrigins[slot] = new java.awt.Dimension(cellOriginX + x * cellWidth, cellOriginY + y * cellHeight);
                zoomLevels[slot] = 0;
                cropOffsets[slot] = new java.awt.Dimension(0, 0);
                // A fresh Date per slot is needed because showFrame only calls setTime on the
                // existing object.
                frameTimes[slot] = new java.util.Date();
                dirtyFlags[slot] = true;
                markers[slot] = ' ';
                labels[slot] = "";
                statusCodes[slot] = -1;
            }
        }
        // A reset removes "[PB] " until setPlaybackMarked(true) is called again.
        inPlaybackMode = false;
        repaint();
    }
    
    /**
     * Accepts 1 to 16 channels, rounds up to the smallest square grid, then reallocates every
     * per-slot array, so earlier frames, zoom states and labels are lost. Out-of-range counts are
     * only logged and leave the current state untouched.
     */
    public final void setChannels(int channels, String[] channelNames) {
        if (channels > 16 || channels < 1) {
            System.out.println("Incorrect channel number, reject");
            return;
        }
        if (debugOutput) {
            System.out.println("setup channel num = " + channels);
        }
        // Example: 5 to 9 channels give a 3x3 grid, so 6 requested channels still allocate 9
        // slots.
        if (channels > 9) {
            currentScale = 4;
        } else if (channels > 4) {
            currentScale = 3;
        } else if (channels > 1) {
            currentScale = 2;
        } else {
            currentScale = 1;
        }
        channelCount = currentScale * currentScale;
        firstChannel = 0;
        lastChannel = firstChannel + currentScale * currentScale;
        channelImages = new BufferedImage[channelCount];
        displayImages = new BufferedImage[channelCount];
        frameTimes = new Date[channelCount];
        cellOrigins = new Dimension[channelCount];
        zoomLevels = new int[channelCount];
        cropOffsets = new Dimension[channelCount];
        dirtyFlags = new boolean[channelCount];
        statusCodes = new int[channelCount];
        markers = new char[channelCount];
        labels = new String[channelCount];
        // resetSlots must follow the allocation and the scale choice because it writes into the
        // new arrays using the new cell size.
        resetSlots();
        // Names are copied into an array of channelCount entries; missing entries stay null, and
        // extra supplied names are ignored.
        this.channelNames = new String[channelCount];
        if (channelNames != null) {
            for (int index = 0; index < channelCount; index++) {
                if (index < channelNames.length) {
                    this.channelNames[index] = new String(channelNames[index]);
                } else {
                    this.channelNames[index] = null;
                }
            }
        } else {
            for (int index = 0; index < channelCount; index++) {
                this.channelNames[index] = null;
            }
        }
        // The title size is one twentieth of the cell width, e.g. 640-pixel cells get a 32-point
        // font; the half size positions the overlay lines.
        titleFontSize = cellWidth / titleFontSizeDiv;
        Font titleFont = new Font("titleFont", Font.BOLD, titleFontSize);
        setFont(titleFont);
        titleHalfFontSize = titleFontSize / 2;
        repaint();
    }
    
    /* paint method */
    @Override
    public final void paintComponent(Graphics g) {
        // Draws the visible dirty slots, their overlays, the grid lines and the caption; any
        // exception ends the rest of this paint and is only logged with the slot index reached.
        super.paintComponent(g);
        
        int i = 0;
        String caption = null;
        int captionWidth = 0;
        try {
            // Scale 0 (before setChannels) skips the slot loop; the line switch below then draws
            // nothing either, but the caption can still appear.
            switch (currentScale) {
                case 1:
                case 2:
                case 3:
                case 4:
                    for (i = firstChannel; i < lastChannel; i++) {
                        if (dirtyFlags[i]) {
                            int cx = cellOrigins[i].width, cy = cellOrigins[i].height;
                            // draw image
                            if (displayImages[i] == scaledLogo) {
                                g.setColor(BrandConfig.backgroundColor);  //清空背景
                                g.fillRect(cx, cy, cellWidth, cellHeight);
                                g.drawImage(displayImages[i],
                                        cx + (cellWidth - scaledLogo.getWidth()) / 2,
                                        cy + (cellHeight - scaledLogo.getHeight()) / 2,
                                        null);   //绘制背景图片logo
                            } else {
                                // Real frames, crops included, are stretched to the full cell
                                // whatever their own size.
                                g.drawImage(displayImages[i], cx, cy, cellWidth, cellHeight, null);
                            }
                            
                            // Drawing caption
                            if (channelNames != null && channelNames[i] != null) {
                                caption = null;
                                // The info caption appends the DataSlots rate value, the frame
                                // size in kilobytes, the codec name and the raw frame resolution;
                                // it reads channelImages[i], so a slot still holding logoImage
                                // shows the logo's size.
                                if (infoVisible) {
                                    caption = channelNames[i] + " ";
                                    // The info overlay adds the DataSlots statistics for this
                                    // channel; the first value is 100 divided by the interval,
                                    // rounded and then divided by 100 again.
                                    caption += Math.rint(100d / DataSlots.frameIntervals[i]) / 100d + " ";
                                    caption += DataSlots.frameKilobytes[i] + "KB ";
                                    caption += DataSlots.codecNames[i] + " " + channelImages[i].getWidth() + "x" + channelImages[i].getHeight();
                                } else {
                                    caption = channelNames[i];//通道名
                                }
                                
                                // Each overlay string is drawn twice, dark one pixel down and
                                // right and light at the target point, giving a drop shadow that
                                // stays readable over bright video.
                                int labelX = cellOrigins[i].width + titleHalfFontSize + 1, labelY = cellOrigins[i].height + titleFontSize + borderWidth + 1,
                                        backX = labelX - 1, backY = labelY - 1;
                                
                                g.setColor(Color.BLACK);   //绘制黑色caption
                                g.drawString(caption, labelX, labelY);
                                g.setColor(Color.WHITE); //绘制白色caption
                                g.drawString(caption, backX, backY);
                            }
                            
                            // Any non-zero zoom state shows "Zoom X" plus the level one title line
                            // below the name, so an armed pane at level 1 reads "Zoom X1".
                            if (zoomLevels != null) {
                                if (zoomLevels[i] != 0) {
                                    // Drawing zoom indicator (part 1: caption)
                                    caption = "Zoom X" + zoomLevels[i];
                                    int labelX = cellOrigins[i].width + titleHalfFontSize + 1, labelY = cellOrigins[i].height + titleFontSize * 2 + borderWidth + 1,
                                            backX = labelX - 1, backY = labelY - 1;
                                    
                                    g.setColor(Color.BLACK);
                                    g.drawString(caption, labelX, labelY);
                                    g.setColor(Color.WHITE);
                                    g.drawString(caption, backX, backY);
                                    
                                    // Drawing zoom indicator (part 2: indicating panes)
                                    int quarterW = cellWidth / 4, quarterH = cellHeight / 4,
                                            indicatorX = cellOrigins[i].width + quarterW * 3 - titleHalfFontSize * 2,
                                            indicatorY = cellOrigins[i].height + quarterH * 3 - (borderWidth * 2);
                                    
                                    // The outlined box is a quarter-size map of the frame near the
                                    // bottom-right of the cell, and the filled box inside it is
                                    // the crop window at the same scale.
                                    g.drawRect(indicatorX, indicatorY, quarterW, quarterH);
                                    // Example: a 704-pixel-wide frame at zoom 2 with offset 176
                                    // and an 80-pixel box puts the filled box 20 pixels in; for a
                                    // 320-pixel cell it is 40 pixels wide.
                                    g.fillRect(
                                            indicatorX + (quarterW * cropOffsets[i].width) / channelImages[i].getWidth(),
                                            indicatorY + (quarterH * cropOffsets[i].height) / channelImages[i].getHeight(),
                                            cellWidth / (4 * zoomLevels[i]),
                                            cellHeight / (4 * zoomLevels[i]));
                                }
                            }

                            // Drawing marker
                            if(labelsEnabled) {
                                // labelsEnabled chooses between the event labels from updateLabels
                                // (blue) and the single marker character (red); both sit above the
                                // status line.
                                if(labelsEnabled && !labels[i].equals("")) {
                                    caption = labels[i];
                                    final int labelX = cellOrigins[i].width + 1 + titleHalfFontSize,
                                              labelY = cellOrigins[i].height + cellHeight + 1 - titleFontSize - (titleHalfFontSize * 2),
                                              backX = labelX - 1, backY = labelY - 1;

                                    g.setColor(Color.BLACK);
                                    g.drawString(caption, labelX, labelY);
                                    g.setColor(Color.BLUE);
                                    g.drawString(caption, backX, backY);
                                }
                            }
                            else if(markers[i] != ' ') {
                                caption = "" + markers[i];
                                final int labelX = cellOrigins[i].width + 1 + titleHalfFontSize,
                                          labelY = cellOrigins[i].height + cellHeight + 1 - titleFontSize - (titleHalfFontSize * 2),
                                          backX = labelX - 1, backY = labelY - 1;

                                g.setColor(Color.BLACK);
                                g.drawString(caption, labelX, labelY);
                                g.setColor(Color.RED);
                                g.drawString(caption, backX, backY);
                            }

                            // Drawing the time status caption
                            if (statusVisible && displayImages[i] != scaledLogo) {
                                // The status line is built only for slots showing a real frame:
                                // "[PB] " in playback mode, then a status tag, then the frame time
                                // from TimeFormatter.
                                caption = "";
                                if (inPlaybackMode) {
                                    caption += "[PB] ";
                                }

                                switch (statusCodes[i]) {
                                    case 0:
                                        caption += "[S] ";
                                        break;
                                    case 1:
                                        caption += "[W] ";
                                        break;
                                }

                                caption += TimeFormatter.format(frameTimes[i]);
                                final int labelX = cellOrigins[i].width + 1 + titleHalfFontSize,
                                          labelY = cellOrigins[i].height + cellHeight + 1 - titleHalfFontSize,
                                          backX = labelX - 1, backY = labelY - 1;

                                g.setColor(Color.BLACK);
                                g.drawString(caption, labelX, labelY);
                                g.setColor(Color.WHITE);
                                g.drawString(caption, backX, backY);
                            }
                        }
                    }
                    break;
            }
            // 缩放9宫格分割线
            g.setColor(new Color(80, 80, 125));
            // The cases have no break, so a 4x4 grid draws the lines after column and row 2, then
            // 1, then 0, and finally the outer border; a 3x3 grid starts at 1. Each line is
            // centred on the cell edge by subtracting halfBorderWidth.
            switch (currentScale) {
                case 4:
                    g.fillRect(
                            cellOrigins[firstChannel + 2].width + cellWidth - halfBorderWidth, cellOrigins[firstChannel + 2].height,
                            borderWidth,
                            usableHeight);
                    g.fillRect(
                            cellOrigins[firstChannel + currentScale * 2].width, cellOrigins[firstChannel + currentScale * 2].height + cellHeight - halfBorderWidth,
                            usableWidth, borderWidth);
                case 3:
                    g.fillRect(
                            cellOrigins[firstChannel + 1].width + cellWidth - halfBorderWidth, cellOrigins[firstChannel + 1].height,
                            borderWidth, usableHeight);
                    g.fillRect(
                            cellOrigins[firstChannel + currentScale].width, cellOrigins[firstChannel + currentScale].height + cellHeight - halfBorderWidth,
                            usableWidth, borderWidth);
                case 2:
                    g.fillRect(
                            cellOrigins[firstChannel].width + cellWidth - halfBorderWidth, cellOrigins[firstChannel].height,
                            borderWidth,
                            (usableHeight));
                    g.fillRect(
                            cellOrigins[firstChannel].width, cellOrigins[firstChannel].height + cellHeight - halfBorderWidth,
                            (usableWidth), borderWidth);
                case 1:
                    // The border surrounds the usable area that starts at getOrigin(), with a
                    // borderWidth-thick frame starting halfBorderWidth outside it.
                    int x0 = getOrigin().width - halfBorderWidth,
                            y0 = getOrigin().height - halfBorderWidth;
                    //绘制外围边框
                    g.fillRect(x0, y0,
                            usableWidth + borderWidth,
                            borderWidth);
                    g.fillRect(x0, y0,
                            borderWidth,
                            usableHeight + borderWidth);
                    g.fillRect(x0 + usableWidth, y0,
                            borderWidth,
                            usableHeight + borderWidth);
                    g.fillRect(x0, y0 + usableHeight,
                            usableWidth + halfBorderWidth,
                            borderWidth);
                    break;
            }
            // draw caption
            if (captionText != null) {
                // The caption is right-aligned by measuring its width with the current font, then
                // drawn below the top border.
                caption = captionText;
                captionWidth = (int) (g.getFontMetrics().getStringBounds(caption, g).getWidth());
                int labelX = usableWidth - getOrigin().width - captionWidth - titleHalfFontSize - borderWidth, labelY = getOrigin().height + titleHalfFontSize + titleFontSize + borderWidth + 1,
                        backX = labelX - 1, backY = labelY - 1;
                
                g.setColor(Color.BLACK);
                g.drawString(caption, labelX, labelY);
                g.setColor(Color.WHITE);
                g.drawString(caption, backX, backY);
            }
        } catch (Exception ex) {
            // Only the scale, the visible range and the slot index i reached are printed; nothing
            // after the failing step is drawn in this paint.
            System.out.println("exception happens while drawing in VideoArea"
                    + ", scale=" + currentScale
                    + ", ch start=" + firstChannel
                    + ", ch end=" + lastChannel
                    + ", i=" + i);
        }
    }

    /**
     * Rebuilds the bottom label of every channel from eventMasks: index 0 non-zero adds "S ", and
     * bits in indices 1..3 add "L ", "A " or "M " for the channel of that bit number. eventMasks
     * needs at least 4 entries.
     */
    private synchronized void updateLabels(int[] eventMasks) {
        String currentLabel = null;
        int cameraBit = 0x00;
        // setup summary label
        currentLabel = "S ";
        if (eventMasks[0] == 0) {
            currentLabel = "";
        }
        
        // Every slot starts from the same summary text, so labels from earlier calls are discarded
        // and set again from the current masks.
        for (int j = 0; j < channelCount; j++) {
            labels[j] = currentLabel;
        }
        
        // Bit j marks channel j, e.g. eventMasks[2] = 0b101 gives channels 0 and 2 an "A ".
        for (int i = 1; i < 4; i++) {
            for (int j = 0; j < channelCount; j++) {
                // cameraBit ends up as 1 << j; j = 0 keeps the plain 1.
                cameraBit = 0x01;
                if (j > 0) {
                    cameraBit <<= j;
                }
                
                if ((eventMasks[i] & cameraBit) == cameraBit) {
                    switch (i) {
                        case 1:
                            labels[j] += "L ";
                            break;
                        case 2:
                            labels[j] += "A ";
                            break;
                        case 3:
                            labels[j] += "M ";
                            break;
                    }
                }
            }
        }
    }
    
    /**
     * Adds "[PB] " to every status line at the next paint; resetSlots clears it again.
     */
    public final void setPlaybackMarked(boolean val) {
        //置是够回放状态
        inPlaybackMode = val;
    }
    
    /**
     * A null caption is ignored, so this method cannot remove a caption once one is set.
     */
    public final void setCaption(String caption) {
        if (caption == null) {
            return;
        }
        captionText = caption;
    }
    
    // show frame in each channel (logo / real data + info)
    public final void showFrame(BufferedImage currentImage, boolean displayLabel, int cameraId, char marker,
            int[] eventMasks,
            int streamStatus,
            long timeStamp,
            boolean forceAll) {
        // A null image or a cameraId outside 0..channelCount-1 rejects the frame; then only
        // forceAll has an effect, marking the visible slots dirty and repainting.
        int updateNeeded = 1;
        
        // check the input parameter
        if (currentImage == null) {
            updateNeeded = 0;
        }
        
        if (cameraId < 0 || cameraId >= channelCount) {
            updateNeeded = 0;
        }
        
        if (updateNeeded == 0) {
            if (forceAll) {
                for (int i = firstChannel; i < lastChannel; i++) {
                    dirtyFlags[i] = true;
                }
                
                this.repaint();
            }
            
            return;
        }
        // DateUtil.toMillis turns the frame timestamp into milliseconds, used both for the slot
        // time and for the owner callback.
        long temp = DateUtil.toMillis(timeStamp);
        switch (currentScale) {
            //只有单路窗口
            case 1:
                /*
                 * when we playback video files or when we finish the life video and we are coming to asynchronizing state we
                 * can receive request for some slots which we are not rendering now; we do able to safely ignoring it
                 */
                if (cameraId != firstChannel) {
                    return;
                }
                
                channelImages[cameraId] = currentImage;
                
                // The crop is scaled to the whole usable area, which at scale 1 equals the cell.
                if (zoomLevels[cameraId] > 1) {
                    int zx = zoomLevels[cameraId];
                    int cropW = currentImage.getWidth() / zx;
                    int cropH = currentImage.getHeight() / zx;
                    int cropX = cropOffsets[cameraId].width;
                    int cropY = cropOffsets[cameraId].height;
                    
                    displayImages[cameraId] = ImageScaler.cropAndScale(currentImage,
                            cropX, cropY, cropW, cropH,
                            usableWidth, usableHeight);
                } else {
                    displayImages[cameraId] = currentImage;
                }
                
                // labelsEnabled and the labels of all slots are replaced by this frame's values,
                // not only this camera's.
                labelsEnabled = displayLabel;
                updateLabels(eventMasks);
                markers[cameraId] = marker;
                statusCodes[cameraId] = streamStatus;
                // Updates the Date object in place; resetSlots must have created it.
                frameTimes[cameraId].setTime(temp);
                
                if (!statusVisible && owner != null) {
                    // Playback position is reported to the owner while the status is hidden; the
                    // no-argument constructor leaves no owner to report to.
                    owner.onPlaybackPosition(streamStatus, temp);
                }
                
                dirtyFlags[cameraId] = true;
                
                break;//continue the painting process, we don't need to do anything right now we are only one channel show
            //多路窗口
            default:
                // The raw frame is stored even for a hidden slot, where relayout may pick it up
                // when that slot becomes visible; the rest of the update applies to visible slots
                // only.
                channelImages[cameraId] = currentImage;
                
                // Only the visible range [firstChannel, lastChannel) is drawn.
                if (cameraId < firstChannel || cameraId >= lastChannel) {
                    break;
                }
                
                // Example: zoom 2 on a 704x480 frame crops 352x240 starting at cropOffsets and
                // scales the crop to the cell size.
                if (zoomLevels[cameraId] > 1) {
                    // 1. get zoom value
                    int zx = zoomLevels[cameraId];
                    
                    // 2. get crop size
                    int cropW = currentImage.getWidth() / zx;
                    int cropH = currentImage.getHeight() / zx;
                    
                    // 3. get offset
                    int cropX = cropOffsets[cameraId].width;
                    int cropY = cropOffsets[cameraId].height;
                    
                    // 4. crop and scale
                    displayImages[cameraId] = ImageScaler.cropAndScale(currentImage,
                            cropX, cropY, cropW, cropH,
                            cellWidth, cellHeight);
                } else {
                    displayImages[cameraId] = currentImage;
                }
                
                labelsEnabled = displayLabel;
                
                updateLabels(eventMasks);
                
                markers[cameraId] = marker;
                statusCodes[cameraId] = streamStatus;
                frameTimes[cameraId].setTime(temp);
                
                if (!statusVisible && owner != null) {
                    owner.onPlaybackPosition(streamStatus, temp);//update the playback status
                }
                
                // forceAll marks the whole visible page dirty, so every visible pane redraws on
                // this repaint, not only this camera's.
                if (forceAll) {
                    for (int i = firstChannel; i < (firstChannel + (currentScale * currentScale)); i++) {
                        dirtyFlags[i] = true;
                    }
                } else {
                    dirtyFlags[cameraId] = true;
                }
                
                break;
        }
        
        this.repaint();
    }
    
    /**
     * Wires drag, click, press, wheel and ancestor-resize events to the handlers below and
     * installs a GroupLayout.
     */
    private void registerListeners() {
        addMouseMotionListener(new MouseMotionAdapter() {
            
            @Override
            public final void mouseDragged(MouseEvent e) {
                onDrag(e);
            }
        });
        addMouseListener(new MouseAdapter() {
            
            @Override
            public final void mouseClicked(MouseEvent e) {
                onMouseClick(e);
            }
            
            @Override
            public final void mousePressed(MouseEvent e) {
                onPress(e);
            }
        });
        addHierarchyBoundsListener(
                new HierarchyBoundsListener() {
                    
                    public final void ancestorMoved(HierarchyEvent e) {
                    }
                    
                    public final void ancestorResized(HierarchyEvent e) {
                        refreshIfResized();
                    }
                });
        addMouseWheelListener(new MouseWheelListener() {
            
            public final void mouseWheelMoved(MouseWheelEvent e) {
                onWheel(e);
            }
        });
        // enable the auto-scale
        GroupLayout layout = new GroupLayout(this);
        // The layout groups hold an empty gap preferring 400x300 that may stretch up to
        // Short.MAX_VALUE in each direction.
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(1).add(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(1).add(0, 300, Short.MAX_VALUE));
    }
    
    /**
     * Only a real size change since the last layout triggers updateBounds and relayout, so
     * ancestor resizes that leave this panel unchanged cost nothing.
     */
    private void refreshIfResized() {
        if (lastWidth != getWidth() || lastHeight != getHeight()) {
            updateBounds();
            relayout();
        }
    }
    
    /**
     * Choosing a different scale starts at slot 0; choosing the current one again moves to the
     * next page of that scale. setMode then validates and applies the result.
     */
    public final void selectScale(int scale) {
        int newFirst = 0;
        // The empty branch leaves newFirst at 0.
        if (currentScale != scale) {
        } else // option 1: get next group
        {
            switch (currentScale) {
                case 1: {
                    // A single pane steps one channel: with 16 slots, 15 wraps to 0; with 9 slots,
                    // index 8 is never reached and 7 wraps to 0.
                    newFirst = firstChannel + 1;
                    if ((newFirst >= channelCount) || (newFirst == 8 && channelCount == 9)) {
                        newFirst = 0;
                    }
                    break;
                }
                case 2: {
                    // A 2x2 grid steps by four: 16 slots page 0, 4, 8, 12, then 0; 9 slots page
                    // only 0 and 4 because 8 wraps to 0.
                    newFirst = firstChannel + 4;
                    if ((newFirst >= channelCount) || (newFirst == 8 && channelCount == 9)) {
                        newFirst = 0;
                    }
                    break;
                }
                case 3: {
                    // A 3x3 grid toggles between slots 0-8 and 7-15 when 16 slots exist; the two
                    // pages share slots 7 and 8.
                    if (firstChannel == 0 && channelCount > 9) {
                        newFirst = 7;
                    } else {
                        newFirst = 0;
                    }
                    break;
                }
                // At 4x4 newFirst stays 0, so repeating the scale is a no-op in setMode.
                default: {
                    if (debugOutput) {
                        System.out.println("scale == " + currentScale + ", no further action we can do now");
                    }
                    break;
                }
            }
        }
        setMode(scale, newFirst);
    }

    public final void setMode(int scale, int newFirst) {
        // The grid that setChannels allocated bounds the scale, e.g. four channels allow 2x2 at most.
        if (scale < 1 || scale > 4 || scale * scale > channelCount) {
            System.out.println("the indicated mode == " + scale + "is out of range");
            return;
        }
        // Re-applying the current page is skipped, so no relayout or repaint happens.
        if (currentScale == scale && newFirst == firstChannel) {
            if (debugOutput) {
                System.out.println("nothing to do since we are already playing the same setting");
            }
            return;
        }
        // lastChannel stays exclusive: scale 3 from slot 7 gives 16, the array end for 16 slots.
        currentScale = scale;
        firstChannel = newFirst;
        lastChannel = firstChannel + currentScale * currentScale;
        relayout();
        repaint();
    }
    
    /**
     * One-based number of the first visible slot, e.g. 1 when firstChannel is 0.
     */
    public final int getFirstChannel() {
        return (firstChannel + 1);
    }
    
    /**
     * lastChannel is exclusive, so adding one gives e.g. 5 for a 2x2 page starting at 0, two more
     * than the zero-based last slot 3.
     */
    public final int getLastChannel() {
        return (lastChannel + 1);
    }
    
    /**
     * Recomputes cell geometry and the title font from the current size, then rebuilds
     * displayImages for the visible page and resets hidden slots to the unscaled logo. Nothing
     * happens before setChannels sets a scale.
     */
    private void relayout() {
        if (currentScale == 0) {
            return;
        }
        int i;
        // skipUpdate delays rescaling the logo until the first placeholder slot is met, and
        // rescales it only once per call.
        boolean skipUpdate = true;
        BufferedImage currentImage = null;
        
        // update the measurements for the cells
        lastWidth = getWidth();
        lastHeight = getHeight();
        usableWidth = getUsableWidth();
        usableHeight = getUsableHeight();
        // get cell start point
        int cellOriginX = getOrigin().width;
        int cellOriginY = getOrigin().height;
        cellWidth = usableWidth / currentScale;
        cellHeight = usableHeight / currentScale;
        titleFontSize = cellWidth / titleFontSizeDiv;
        Font titleFont = new Font("titleFont", Font.BOLD, titleFontSize);
        setFont(titleFont);
        int y = 0, x = 0;
        // x and y advance only for visible slots, so the first visible slot lands in row 0, column
        // 0 whatever firstChannel is.
        for (i = 0; i < channelCount; i++) {
            if (i >= firstChannel && i < lastChannel) // we have to setup zoom
            {
                currentImage = channelImages[i];
                cellOrigins[i] = new java.awt.Dimension(cellOriginX + x * cellWidth, cellOriginY + y * cellHeight);
                // Reference comparison: a slot still holding logoImage gets the scaled logo
                // instead of a stretched frame.
                if (currentImage == logoImage)
                {
                    if (skipUpdate) {
                        updateScaledLogo();
                        skipUpdate = false;
                    }
                    displayImages[i] = scaledLogo;
                } else {
                    // Unzoomed frames show the whole frame; paintComponent stretches it to the
                    // cell.
                    if (zoomLevels[i] > 1) // scaling is needed
                    {
                        // get zoom value
                        int zx = zoomLevels[i];
                        
                        // get crop size
                        int cropW = currentImage.getWidth() / zx;
                        int cropH = currentImage.getHeight() / zx;
                        
                        // get offset
                        int cropX = cropOffsets[i].width;
                        int cropY = cropOffsets[i].height;
                        
                        displayImages[i] = ImageScaler.cropAndScale(currentImage,
                                cropX, cropY, cropW, cropH,
                                cellWidth, cellHeight);
                    } else {
                        displayImages[i] = currentImage;
                    }
                }
                x++;
                if (x == currentScale) {
                    x = 0;
                    y++;
                }
            } else {
                // Hidden slots drop their frame for the unscaled logo; they get the scaled logo
                // through the branch above once they are visible again.
                channelImages[i] = logoImage;
                displayImages[i] = logoImage;
            }
        }
    }
    
    /**
     * Maps a mouse point to a slot index, or to -1 when the point lies outside the usable area.
     */
    private int slotAt(MouseEvent e) {
        // cursor inside
        if (!(e.getPoint().y >= getOrigin().height && e.getPoint().y <= (usableHeight + getOrigin().height) && e.getPoint().x >= getOrigin().width && e.getPoint().x <=
                (usableWidth + getOrigin().width))) {
            return -1;
        }
        int i = 0, j = 0, slot = 0;
        while (i < currentScale) {
            // Rows are tested top to bottom and a later matching row overrides, so the last row
            // whose top edge is at or above the point wins; columns likewise use the last left
            // edge strictly left of the point. Example: 2x2 cells of 200x150 from (10, 10) and
            // point (250, 100) give row 0, column 1, so firstChannel + 1.
            if (e.getPoint().y >= cellOrigins[firstChannel + i * currentScale].height) {
                // line match
                j = 0;
                while (j < currentScale) {
                    if (e.getPoint().x > cellOrigins[firstChannel + i * currentScale + j].width) {
                        slot = i * currentScale + j;
                    }
                    j++;
                }
            }
            i++;
        }
        i = slot + firstChannel;
        if (channelCount == 9 && i == 8) {
            // slot 8 is not selectable with 9 channels
            return -1;
        }
        return i;
    }
    
    /**
     * Left clicks detect a double click on one slot; right clicks toggle that slot's zoom state.
     */
    private void onMouseClick(MouseEvent e) {
        int i = 0;
        if ((i = slotAt(e)) == -1) {
            return;
        }
        switch (e.getButton()) {
            case MouseEvent.BUTTON1: {
                // In single-pane mode the target becomes the channel after the shown one, wrapping
                // to 0 at the end (or at index 8 with 9 slots), so a double click there switches
                // to the next channel; e.g. showing channel 3 of 16 targets 4.
                if (currentScale == 1 && ((i = firstChannel + 1) == channelCount || (channelCount == 9 && i == 8)))
                {
                    i = 0;
                }
                // Clicking a different slot restarts the count at 1.
                clickCount++;
                if (i != clickedChannel) {
                    clickCount = 1;
                }
                if (clickCount == 1) {
                    // just click
                    lastClickMillis = System.currentTimeMillis();
                    clickedChannel = i;
                    break;
                } else if (clickCount == 2) {
                    // assume it's a double click
                    if ((System.currentTimeMillis() - lastClickMillis) < 300) {
                        // in 300 millisec, it's a double click
                        if (debugOutput) {
                            System.out.println("double click mouse button 1 (left botton)");
                        }
                        // Resetting the count makes a third click start a new pair.
                        clickCount = 0;
                        // display the channel in a single pane
                        if (owner != null) {
                            // The owner decides what selection means; without one, the panel
                            // switches itself to a single pane showing that channel.
                            owner.onChannelSelected(i);
                        } else {
                            setMode(1, i);
                        }
                        break;
                    } else {
                        // consider last click
                        clickCount = 1;
                        // A second click after 300 ms counts as the first click of a new pair.
                        lastClickMillis = System.currentTimeMillis();
                    }
                }

                break;
            }
            // Right click cycles 0 → 1 → 0: from 0 it arms zoom, and from 1 or any magnified level
            // it restores the full frame, turns zoom off and clears the crop offsets.
            case MouseEvent.BUTTON3: {
                // reset to full-pane 通道恢复
                if (zoomLevels[i] > 1) {
                    // The whole frame again; paintComponent stretches it to the cell
                    displayImages[i] = channelImages[i];
                } else if (zoomLevels[i] == 0) {
                    zoomLevels[i] = 1;
                    repaint();
                    break;
                }
                zoomLevels[i] = 0;
                cropOffsets[i].height = cropOffsets[i].width = 0;

                repaint();
                break;
            }
        }
    }
    
    /**
     * Each wheel event changes magnification by one level, only on panes whose zoom is armed; a
     * rotation below 0 zooms in.
     */
    private void onWheel(MouseWheelEvent e) {
        int i;
        if ((i = slotAt(e)) == -1) {
            return;
        }
        if (zoomLevels[i] == 0) {
            // zooming is off for this pane, doing nothing
            return;
        }

        if (e.getWheelRotation() < 0) {
            // wheel rotater upward
            zoomLevels[i]++;
            // Level 7 is the cap; an extra upward step is undone and no relayout follows.
            if (zoomLevels[i] > 7) {
                zoomLevels[i] = 7;
                return;
            }
            
            // how many zoom levels having?
            int prevZoom = zoomLevels[i];
            int origW = channelImages[i].getWidth();
            int origH = channelImages[i].getHeight();

            int prevW = origW / (prevZoom - 1);
            int prevH = origH / (prevZoom - 1);
            int currW = origW / prevZoom;
            int currH = origH / prevZoom;

            // Offsets move by the change in half-margin, so the view stays centred. Example: a
            // 704-pixel frame going from level 1 to 2 shrinks the window from 704 to 352, and the
            // offset grows by 176 - 0 = 176, the centred position.
            cropOffsets[i].width += (((origW - currW) / 2) - ((origW - prevW) / 2));
            cropOffsets[i].height += (((origH - currH) / 2) - ((origH - prevH) / 2));

            clampCrop(i);
            
            // relayout crops displayImages again from channelImages with the new level and offset.
            relayout();
            repaint();
            return;
        } else {
            // wheel rotater downward
            zoomLevels[i]--;
            // Going below 1 keeps the pane armed at level 1 and zeroes its offsets; no relayout
            // follows.
            if (zoomLevels[i] < 1) {
                zoomLevels[i] = 1;
                cropOffsets[i].width = cropOffsets[i].height = 0;
                return;
            }
            
            // how many zoom levels having?
            int nextZoom = zoomLevels[i];
            int origW = channelImages[i].getWidth();
            int origH = channelImages[i].getHeight();

            int nextW = origW / (nextZoom + 1);
            int nextH = origH / (nextZoom + 1);
            int currW = origW / nextZoom;
            int currH = origH / nextZoom;

            // Mirror of zooming in: a 704-pixel frame going from level 3 to 2 moves the offset
            // back by (704-234)/2 - (704-352)/2 = 235 - 176 = 59.
            cropOffsets[i].width -= (((origW - nextW) / 2) - ((origW - currW) / 2));
            cropOffsets[i].height -= (((origH - nextH) / 2) - ((origH - currH) / 2));

            clampCrop(i);
            relayout();
            repaint();
        }
    }
    
    /**
     * Keeps the crop window inside the frame: offsets stay between 0 and frame size minus frame
     * size / zoom, e.g. 0..352 for 704 pixels at level 2. Levels below 1 are left alone.
     */
    private void clampCrop(int i) {
        int zx;
        if ((zx = zoomLevels[i]) < 1) {
            return;
        }
        int origW = channelImages[i].getWidth();
        int origH = channelImages[i].getHeight();
        int currW = origW / zx;
        int currH = origH / zx;
        if (cropOffsets[i].width < 0) {
            cropOffsets[i].width = 0;
        }
        if (cropOffsets[i].height < 0) {
            cropOffsets[i].height = 0;
        }
        
        if (cropOffsets[i].width > (origW - currW)) {
            cropOffsets[i].width = (origW - currW);
        }
        
        if (cropOffsets[i].height > (origH - currH)) {
            cropOffsets[i].height = (origH - currH);
        }
        
    }
    
    /**
     * Pans a zoomed pane by dragging; the pointer must stay inside the usable area, and the slot
     * currently under it is the one panned.
     */
    private void onDrag(MouseEvent e) {
        int i;
        if ((i = slotAt(e)) == -1) {
            // the pointer is outside the pane area because the point is beyond the boundaries
            return;
        }
        int zx;
        // Armed and magnified panes both pass this check.
        if ((zx = zoomLevels[i]) < 1) {
            // not zooming
            return;
        }
        
        // move the crop window by the drag distance
        cropOffsets[i].width += (e.getX() - pressedPoint.width) / zx;
        // Each axis moves the crop by the drag distance divided by the zoom, and pressedPoint
        // advances only by the whole multiples used, so remainders carry forward. At zoom 3,
        // dragging 10 pixels right adds 3 to the offset and moves pressedPoint by 9, leaving 1
        // pixel for the next event. Dragging right raises the offset and shows a part of the frame
        // further right.
        cropOffsets[i].height += (e.getY() - pressedPoint.height) / zx;
        // the next drag event moves on from the part of the distance used here
        pressedPoint.width += (e.getX() - pressedPoint.width) / zx * zx;
        pressedPoint.height += (e.getY() - pressedPoint.height) / zx * zx;
        // clampCrop caps the result; at level 1 the allowed range is 0, so panning has no effect
        // without magnification.
        clampCrop(i);
        
        relayout();
        repaint();
    }

    /**
     * Records the drag start point only for presses inside the usable area, so a drag begun
     * outside keeps the old start point.
     */
    private void onPress(MouseEvent e) {
        if (slotAt(e) == -1) {
            // the pointer is outside the pane area because the point is beyond the boundaries
            return;
        }
        pressedPoint.width = e.getX();
        pressedPoint.height = e.getY();
    }
}
