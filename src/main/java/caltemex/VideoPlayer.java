/*
 * Builds and runs a Swing window that shows camera channels live or in playback, and sends dome
 * commands for the first on-screen channel. loadIcons fills per-slot icons and one label per slot,
 * and buildLayout then places those labels in nested panels and wires their mouse handlers. Each
 * button swaps pressed and normal art through setSlotIcon and acts on click through the stream
 * player, the VideoArea screen panel, a dialog or sendPtz. The overridden hooks keep shared state
 * in step: channel names trim the selector, channel states mark dome channels, positions feed the
 * status label, and playback start and end swap the play-mode buttons and the dome panel.
 */
package caltemex;

import GUI.OverlayPanel;
import GUI.BasePanel;

import http.CameraClient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;

import parser.TimeFormatter;
import parser.ValueListener;

import sys.DataSlots;
import sys.BrandConfig;

/**
 * Uses player, protocolHandler, parentFrame, the three dialog fields, sendPtz and goBack without
 * declaring them here, so they come from the superclass chain. Every cast of protocolHandler to
 * CameraClient, in showDome, promptDome and the dialog openers, requires that object to be a
 * CameraClient at run time, or a ClassCastException is thrown.
 */
public final class VideoPlayer extends BasePlayerFrame {
	/**
	 * One flag per zero-based channel index, true where that channel has a dome. It is the array
	 * object passed to onChannelStates, assigned by reference, and stays null until that call.
	 * onPlaybackEnd checks it for null, but onChannelSelected and the camera branches of
	 * setSlotIcon index it directly, so they require onChannelStates to have run first.
	 */
	private boolean[] domeAttached;
	/**
	 * Newest position shown for currentStatus; reset to 0 whenever the player is not live.
	 */
	long timestamp = 0;
	/**
	 * Starts at -2 so the first onPlaybackPosition call always sees a status change and takes the
	 * incoming timestamp.
	 */
	int currentStatus = -2;
	/**
	 * Dome ID sent as the fourth argument of every dome command. showDome loads it for the first
	 * on-screen channel each time the dome panel opens, and promptDome can overwrite it; it holds
	 * 0 until one of them runs.
	 */
	int domeId;
	/**
	 * Protocol number sent alongside domeId, loaded by showDome and overwritten by promptDome in
	 * the same way.
	 */
	int domeProtocol;
	/**
	 * Running counter behind the slot constants: each initializer below stores the current value
	 * and then increments it. cameraSlot1 to cameraSlot16 get 0 to 15, mode2x2Slot 16, playSlot
	 * 19, pauseSlot 25, rightSlot 39, and iconCount ends at 40. Static initializers run in text
	 * order, so inserting or moving a line shifts every later index; the instance arrays are sized
	 * from the final count when an object is built.
	 */
	protected static int iconCount = 0;
	/**
	 * cameraSlotN is N minus 1, so a zero-based channel index doubles as its camera slot.
	 * onChannelStates and setSlotIcon rely on this to index slotLabels, domeAttached and the
	 * 16-entry dome icon arrays with one number.
	 */
	protected static int cameraSlot1 = iconCount++;
	protected static int cameraSlot2 = iconCount++;
	protected static int cameraSlot3 = iconCount++;
	protected static int cameraSlot4 = iconCount++;
	protected static int cameraSlot5 = iconCount++;
	protected static int cameraSlot6 = iconCount++;
	protected static int cameraSlot7 = iconCount++;
	protected static int cameraSlot8 = iconCount++;
	protected static int cameraSlot9 = iconCount++;
	protected static int cameraSlot10 = iconCount++;
	protected static int cameraSlot11 = iconCount++;
	protected static int cameraSlot12 = iconCount++;
	protected static int cameraSlot13 = iconCount++;
	protected static int cameraSlot14 = iconCount++;
	protected static int cameraSlot15 = iconCount++;
	protected static int cameraSlot16 = iconCount++;
	/**
	 * The three grid-mode buttons take 16 to 18; onChannelNames removes the 3x3 and 4x4 labels
	 * when the channel count is small.
	 */
	protected static int mode2x2Slot = iconCount++;
	protected static int mode3x3Slot = iconCount++;
	protected static int mode4x4Slot = iconCount++;
	/**
	 * playSlot's artwork also serves the pause label while the player is paused: togglePause and
	 * setSlotIcon draw the playSlot icons on the label stored at pauseSlot.
	 */
	protected static int playSlot = iconCount++;
	protected static int liveSlot = iconCount++;
	protected static int menuSlot = iconCount++;
	protected static int searchSlot = iconCount++;
	protected static int backwardSlot = iconCount++;
	protected static int forwardSlot = iconCount++;
	protected static int pauseSlot = iconCount++;
	/**
	 * Slots 26 to 39 belong to the dome panel: focus, iris and zoom in this group, then auto
	 * focus, preset, record, ID and the four direction buttons.
	 */
	protected static int focusNearSlot = iconCount++;
	protected static int focusFarSlot = iconCount++;
	protected static int irisCloseSlot = iconCount++;
	protected static int irisOpenSlot = iconCount++;
	protected static int zoomOutSlot = iconCount++;
	protected static int zoomInSlot = iconCount++;
	protected static int autoFocusSlot = iconCount++;
	protected static int goPresetSlot = iconCount++;
	protected static int recordSlot = iconCount++;
	protected static int idSlot = iconCount++;
	protected static int upSlot = iconCount++;
	protected static int downSlot = iconCount++;
	protected static int leftSlot = iconCount++;
	protected static int rightSlot = iconCount++;
	/**
	 * One label per slot, created in loadIcons. buildLayout stores these same objects in the named
	 * label fields, so cameraLabel1 and slotLabels[cameraSlot1] are one component and an icon set
	 * through either is what the user sees.
	 */
	protected JLabel[] slotLabels = new JLabel[iconCount];
	/**
	 * Normal-state icon for every slot, not only the camera slots, indexed by the slot constants;
	 * cameraIconsDown holds the pressed-state icon at the same index.
	 */
	protected ImageIcon[] cameraIconsUp = new ImageIcon[iconCount];
	protected ImageIcon[] cameraIconsDown = new ImageIcon[iconCount];
	/**
	 * Dome artwork for the 16 camera slots, normal and pressed; setSlotIcon and onChannelStates
	 * use it instead of the camera artwork wherever domeAttached marks the channel.
	 */
	protected ImageIcon[] domeIconsUp = new ImageIcon[16];
	protected ImageIcon[] domeIconsDown = new ImageIcon[16];
	/**
	 * Speed passed as the third argument of the movement, focus, iris and zoom commands. It
	 * changes only in setSliderPosition, and its start value of 50 matches the middle of a default
	 * JSlider's 0 to 100 range.
	 */
	private int sliderValue = 50;
	/**
	 * Click counters for checkClickBurst: bottomClickCount collects clicks on the bottom panels,
	 * controlClickCount clicks on the control panel.
	 */
	int bottomClickCount = 0;
	int controlClickCount = 0;
	private BasePanel backgroundPanel;
	private OverlayPanel bottomPanel;
	private OverlayPanel bottomRightPanel;
	private JLabel cameraLabel1;
	private JLabel cameraLabel2;
	private JLabel cameraLabel3;
	private JLabel cameraLabel4;
	private JLabel cameraLabel5;
	private JLabel cameraLabel6;
	private JLabel cameraLabel7;
	private JLabel cameraLabel8;
	private JLabel cameraLabel9;
	private JLabel cameraLabel10;
	private JLabel cameraLabel11;
	private JLabel cameraLabel12;
	private JLabel cameraLabel13;
	private JLabel cameraLabel14;
	private JLabel cameraLabel15;
	private JLabel cameraLabel16;
	private BasePanel menuBar;
	private OverlayPanel mainPanel;
	/**
	 * Its visibility is changed by showDome and hideDome, and each of those checks it first so a
	 * second call does no work and no repaint.
	 */
	private BasePanel domePanel;
	private JLabel autoFocusLabel;
	private JLabel backwardLabel;
	private JLabel blankLabel;
	private OverlayPanel bottomButtonRow;
	private JLabel downLabel;
	private JLabel focusFarLabel;
	private JLabel focusNearLabel;
	private JLabel forwardLabel;
	private JLabel goPresetLabel;
	private OverlayPanel controlBarPanel;
	/**
	 * Created with the default JSlider constructor, so its range is 0 to 100; setSliderPosition
	 * reads its minimum and maximum rather than assuming them.
	 */
	private JSlider speedSlider;
	private JLabel idLabel;
	private JLabel irisCloseLabel;
	private JLabel irisOpenLabel;
	private JLabel leftLabel;
	private JLabel liveLabel;
	private JLabel menuLabel;
	private OverlayPanel middleButtonRow;
	private JLabel mode2x2Label;
	private JLabel mode3x3Label;
	private JLabel mode4x4Label;
	private JLabel pauseLabel;
	/**
	 * Its selected index, 0 for High through 2 for Low, goes straight to player.setPriority
	 * through applyQuality.
	 */
	private JComboBox qualityCombo;
	private JLabel playLabel;
	private JLabel recordLabel;
	private JLabel rightLabel;
	private JLabel searchLabel;
	private OverlayPanel settingsPanel;
	private OverlayPanel sidePanel;
	/**
	 * Written by onPlaybackPosition while live and emptied by onPlayingChanged(false); buildLayout
	 * picks its text color from the brand.
	 */
	private JLabel statusLabel;
	private OverlayPanel topButtonRow;
	private JLabel upLabel;
	private JLabel zoomInLabel;
	private JLabel zoomOutLabel;
	private OverlayPanel oddCameraPanel;
	private OverlayPanel evenCameraPanel;
	private OverlayPanel modePanel;
	private OverlayPanel modeButtons;
	private OverlayPanel domeBottomPanel;
	private OverlayPanel domeCenterPanel;
	private OverlayPanel domeTopPanel;
	private OverlayPanel menuButtons;
	private OverlayPanel lensPanel;
	private OverlayPanel playModeButtons;
	private BasePanel controlBackground;
	/**
	 * Its visibility is the flag that onPlaybackStart and onPlaybackEnd test before acting, which
	 * keeps both hooks idempotent.
	 */
	private BasePanel playModePanel;
	/**
	 * Created in buildLayout and handed to the StreamPlayer in the constructor; its first and last
	 * channel numbers decide the player's range, the dome command target and the channel span
	 * given to the dialogs.
	 */
	private VideoArea screenPanel;

	/**
	 * Order matters here: buildLayout fetches every button from slotLabels, which loadIcons fills,
	 * and the StreamPlayer needs screenPanel, which only buildLayout creates.
	 */
	public VideoPlayer() {
		super();
		this.loadIcons();
		this.buildLayout();
		player = new StreamPlayer(screenPanel, this);
		// The play-mode panel starts visible, so this hides it; domeAttached is still null here,
		// so the dome is not opened.
		onPlaybackEnd();
		// A newly built Swing panel starts visible, so the dome panel shows until this call hides
		// it and repaints.
		this.hideDome();
		// Centers a 660 by 460 window, replacing the 1032 by 802 bounds set at the end of
		// buildLayout. On a 1920 by 1080 screen this gives x = (1920 - 660) / 2 = 630 and y =
		// (1080 - 460) / 2 = 310.
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setBounds((screenSize.width - 660) / 2, (screenSize.height - 460) / 2, 660, 460);
		// The frame becomes visible here, at the end of the no-argument constructor, before the
		// other constructor's body runs.
		this.setVisible(true);
	}

	/**
	 * Runs this() first, so the window is already built and shown by the time parentFrame is
	 * assigned; nothing during construction can rely on parentFrame.
	 */
	public VideoPlayer(final JFrame parentFrame) {
		this();
		this.parentFrame = parentFrame;
	}

	/**
	 * Trims the camera selector to channelCount by removing labels. Under 9 it drops the 4x4 mode
	 * and cameras 9 to 16, and under 5 it also drops the 3x3 mode and cameras 5 to 8. With 4 both
	 * blocks run, leaving cameras 1 to 4 and the 2x2 button; with 8 only the first block runs.
	 * Removal is one-way: a later call with a larger count puts nothing back.
	 */
	@Override
	protected final void onChannelNames(final int channelCount, final String[] names) {
		if (channelCount < 9) {
			this.modeButtons.remove(this.slotLabels[VideoPlayer.mode4x4Slot]);
			this.oddCameraPanel.remove(this.slotLabels[VideoPlayer.cameraSlot15]);
			this.oddCameraPanel.remove(this.slotLabels[VideoPlayer.cameraSlot13]);
			this.oddCameraPanel.remove(this.slotLabels[VideoPlayer.cameraSlot11]);
			this.oddCameraPanel.remove(this.slotLabels[VideoPlayer.cameraSlot9]);
			this.evenCameraPanel.remove(this.slotLabels[VideoPlayer.cameraSlot16]);
			this.evenCameraPanel.remove(this.slotLabels[VideoPlayer.cameraSlot14]);
			this.evenCameraPanel.remove(this.slotLabels[VideoPlayer.cameraSlot12]);
			this.evenCameraPanel.remove(this.slotLabels[VideoPlayer.cameraSlot10]);
		}
		if (channelCount < 5) {
			this.modeButtons.remove(this.slotLabels[VideoPlayer.mode3x3Slot]);
			this.oddCameraPanel.remove(this.slotLabels[VideoPlayer.cameraSlot7]);
			this.oddCameraPanel.remove(this.slotLabels[VideoPlayer.cameraSlot5]);
			this.evenCameraPanel.remove(this.slotLabels[VideoPlayer.cameraSlot8]);
			this.evenCameraPanel.remove(this.slotLabels[VideoPlayer.cameraSlot6]);
		}
		// Repaints at once so the removed labels vanish before the screen panel receives the
		// channel count and names.
		this.update(this.getGraphics());
		this.screenPanel.setChannels(channelCount, names);
	}

	/**
	 * Records which channels have domes and redraws camera labels 0 to channelCount - 1 with dome
	 * or camera artwork. channelCount must not exceed 16, the size of the dome icon arrays, nor
	 * the length of domeAttached. Only normal artwork is set here; the pressed variants are chosen
	 * later by setSlotIcon.
	 */
	@Override
	protected final void onChannelStates(final int channelCount, final boolean[] domeAttached) {
		this.domeAttached = domeAttached;
		for (int i = 0; i < channelCount; ++i) {
			this.slotLabels[i].setIcon(this.domeAttached[i] ? this.domeIconsUp[i] : this.cameraIconsUp[i]);
		}
	}

	/**
	 * Keeps the newest timestamp per status and shows it with a prefix. Trace: status 0 at 1000
	 * shows 1000; status 0 at 900 keeps 1000; status 1 at 500 switches and shows 500 even though
	 * it is older, because a status change always takes the incoming value.
	 */
	@Override
	public final void onPlaybackPosition(final int currentStatus, long timestamp) {
		// Outside live mode nothing is shown and timestamp drops to 0, so the first positive
		// timestamp after returning to live under an unchanged status is taken as newer;
		// currentStatus itself is kept.
		if (!player.isLive()) {
			this.timestamp = 0L;
			return;
		}
		if (this.currentStatus == currentStatus) {
			if (timestamp > this.timestamp) {
				this.timestamp = timestamp;
			}
		}
		else {
			this.currentStatus = currentStatus;
			this.timestamp = timestamp;
		}
		String prefix;
		// Status 0 gets "[S] ", status 1 gets "[W] ", and any other status gets no prefix.
		switch (this.currentStatus) {
		case 0: {
			prefix = "[S] ";
			break;
		}
		case 1: {
			prefix = "[W] ";
			break;
		}
		default: {
			prefix = "";
			break;
		}
		}
		// Date reads its argument as milliseconds since the epoch, so timestamp is treated in that
		// unit before TimeFormatter turns it into the label text.
		statusLabel.setText(prefix + TimeFormatter.format(new Date(this.timestamp)));
	}

	/**
	 * false empties the status label. Either way the screen panel's two flags are set to the
	 * opposite of b, so b = true clears both and b = false sets both.
	 */
	@Override
	public final void onPlayingChanged(final boolean b) {
		if (!b) {
			this.statusLabel.setText("");
		}
		this.screenPanel.setPlaybackMarked(!b);
		this.screenPanel.setStatusVisible(!b);
	}

	/**
	 * Hides the play-mode buttons when playback ends and decides whether the dome panel returns.
	 * The visibility check makes repeated calls no-ops, which also lets the constructor call it
	 * safely while domeAttached is still null.
	 */
	@Override
	public final void onPlaybackEnd() {
		if (this.playModePanel.isVisible()) {
			this.playModePanel.setVisible(false);
			// The dome returns only when domeAttached is known, last minus first channel on screen
			// is at most 1, and the first channel has a dome. Example: first 3, last 4 gives 4 - 3
			// = 1 and reads domeAttached[2]; first 1, last 5 gives 4 and only repaints.
			if (this.domeAttached != null) {
				// Channels on the screen panel are one-based, hence first - 1 to index the
				// zero-based domeAttached.
				if (this.screenPanel.getLastChannel() - this.screenPanel.getFirstChannel() <= 1 && this.domeAttached[this.screenPanel
					.getFirstChannel() - 1]) {
					// showDome repaints by itself, so only the other two branches call update.
					this.showDome();
				}
				else {
					this.update(this.getGraphics());
				}
			}
			else {
				this.update(this.getGraphics());
			}
		}
	}

	/**
	 * Shows the play-mode buttons and hides the dome panel, the reverse of onPlaybackEnd. If the
	 * play-mode panel is already visible it does nothing, leaving the dome panel as it is.
	 */
	@Override
	public final void onPlaybackStart() {
		if (!this.playModePanel.isVisible()) {
			this.playModePanel.setVisible(true);
			this.hideDome();
			this.update(this.getGraphics());
		}
	}

	/**
	 * Shows the dome panel and reloads the dome ID and protocol for the first on-screen channel. It
	 * is a no-op when the panel is already visible, so the values set through promptDome
	 * persist until the dome is closed and reopened.
	 */
	private void showDome() {
		if (this.domePanel.isVisible()) {
			return;
		}
		this.domePanel.setVisible(true);
		this.update(this.getGraphics());
		// Both values come from the login session for the screen panel's first channel; the panel
		// is already visible and repainted before these lookups run.
		this.domeId = ((CameraClient)this.protocolHandler).getLoginSession().getDomeId(this.screenPanel.getFirstChannel());
		this.domeProtocol = ((CameraClient)this.protocolHandler).getLoginSession().getDomeProtocol(this.screenPanel.getFirstChannel());
	}

	/**
	 * Mirror of showDome without any reload: the guard skips the repaint when the panel is already
	 * hidden, so callers such as the switchLayout methods may call it freely.
	 */
	private void hideDome() {
		if (!this.domePanel.isVisible()) {
			return;
		}
		this.domePanel.setVisible(false);
		this.update(this.getGraphics());
	}

	/**
	 * channel is zero-based: selectCamera1 passes 0. It sets the screen panel to mode 1 on that
	 * channel and points the player at channel + 1 to channel + 2, so channel 0 gives 1 to 2. The
	 * dome panel opens only while live and when that channel has a dome; otherwise it is hidden.
	 */
	@Override
	public final void onChannelSelected(final int channel) {
		this.screenPanel.setMode(1, channel);
		this.player.setChannelRange(channel + 1, channel + 2);
		// domeAttached is read before the live check, so this requires onChannelStates to have run
		// even when the player is not live.
		if (!this.domeAttached[channel] || !this.player.isLive()) {
			this.hideDome();
		}
		else {
			this.showDome();
		}
		// Each change of channel range, here and in the switchLayout methods, is followed by
		// DataSlots.clearSlots.
		DataSlots.clearSlots();
	}

	/**
	 * pause and resume report success, and the pause label changes only then: to the play icon
	 * after pausing, back to the pause icon after resuming. A failed call leaves the label as it
	 * was.
	 */
	@Override
	public final void togglePause() {
		if (this.player.isPaused()) {
			if (this.player.resume()) {
				this.slotLabels[VideoPlayer.pauseSlot].setIcon(this.cameraIconsUp[VideoPlayer.pauseSlot]);
			}
		}
		else {
			if (this.player.pause()) {
				this.slotLabels[VideoPlayer.pauseSlot].setIcon(this.cameraIconsUp[VideoPlayer.playSlot]);
			}
		}
	}

	/**
	 * Loads normal and pressed artwork for every slot from the class path under
	 * BrandConfig.imagePath, found through Main's class loader, then wraps each normal icon in
	 * that slot's label.
	 */
	private void loadIcons() {
		final ClassLoader classLoader = Main.class.getClassLoader();
		final String imagePath = BrandConfig.imagePath;
		try {
			// Pass 0 fills the normal arrays with file names ending in u.jpg, pass 1 the pressed
			// arrays with d.jpg; camera and dome icons share the inner j loop.
			for (int i = 0; i < 2; ++i) {
				final ImageIcon[] icons = (i == 0) ? this.cameraIconsUp : this.cameraIconsDown;
				final String suffix = (i == 0) ? "u.jpg" : "d.jpg";
				for (int j = 0; j < 16; ++j) {
					// Camera numbers are padded to two digits: j = 8 builds camera-09-34x10-u.jpg
					// in pass 0 and j = 9 builds camera-10-34x10-u.jpg. Dome names follow the same
					// pattern with dome- and 37x14.
					icons[j] = new ImageIcon(classLoader.getResource(imagePath + ((j < 9) ? "camera-0" : "camera-") + (j + 1) + "-34x10-" + suffix));
					// The dome arrays are separate fields rather than the icons local, so this
					// branch picks the right one for the current pass.
					if (i == 0) {
						this.domeIconsUp[j] = new ImageIcon(classLoader.getResource(imagePath + ((j < 9) ? "dome-0" : "dome-") + (j + 1) + "-37x14-" + suffix));
					}
					else {
						this.domeIconsDown[j] = new ImageIcon(classLoader.getResource(imagePath + ((j < 9) ? "dome-0" : "dome-") + (j + 1) + "-37x14-" + suffix));
					}
				}
				// Each non-camera slot gets one file per pass, named after its button and size;
				// the names must match the packaged resources exactly.
				icons[VideoPlayer.mode2x2Slot] = new ImageIcon(classLoader.getResource(imagePath + "mode-2x2-47x32-" + suffix));
				icons[VideoPlayer.mode3x3Slot] = new ImageIcon(classLoader.getResource(imagePath + "mode-3x3-47x32-" + suffix));
				icons[VideoPlayer.mode4x4Slot] = new ImageIcon(classLoader.getResource(imagePath + "mode-4x4-47x32-" + suffix));
				icons[VideoPlayer.playSlot] = new ImageIcon(classLoader.getResource(imagePath + "play-47x32-" + suffix));
				icons[VideoPlayer.liveSlot] = new ImageIcon(classLoader.getResource(imagePath + "live-47x32-" + suffix));
				icons[VideoPlayer.menuSlot] = new ImageIcon(classLoader.getResource(imagePath + "menu-47x32-" + suffix));
				icons[VideoPlayer.searchSlot] = new ImageIcon(classLoader.getResource(imagePath + "search-47x32-" + suffix));
				icons[VideoPlayer.backwardSlot] = new ImageIcon(classLoader.getResource(imagePath + "backward-47x32-" + suffix));
				icons[VideoPlayer.forwardSlot] = new ImageIcon(classLoader.getResource(imagePath + "forward-47x32-" + suffix));
				icons[VideoPlayer.pauseSlot] = new ImageIcon(classLoader.getResource(imagePath + "pause-47x32-" + suffix));
				icons[VideoPlayer.focusNearSlot] = new ImageIcon(classLoader.getResource(imagePath + "focus-34x17-" + suffix));
				icons[VideoPlayer.focusFarSlot] = new ImageIcon(classLoader.getResource(imagePath + "focus+34x17-" + suffix));
				icons[VideoPlayer.irisCloseSlot] = new ImageIcon(classLoader.getResource(imagePath + "iris-34x17-" + suffix));
				icons[VideoPlayer.irisOpenSlot] = new ImageIcon(classLoader.getResource(imagePath + "iris+34x17-" + suffix));
				icons[VideoPlayer.zoomOutSlot] = new ImageIcon(classLoader.getResource(imagePath + "zoom-34x17-" + suffix));
				icons[VideoPlayer.zoomInSlot] = new ImageIcon(classLoader.getResource(imagePath + "zoom+34x17-" + suffix));
				icons[VideoPlayer.autoFocusSlot] = new ImageIcon(classLoader.getResource(imagePath + "af-27x24-" + suffix));
				icons[VideoPlayer.goPresetSlot] = new ImageIcon(classLoader.getResource(imagePath + "go-preset-27x24-" + suffix));
				icons[VideoPlayer.recordSlot] = new ImageIcon(classLoader.getResource(imagePath + "rec-27x24-" + suffix));
				icons[VideoPlayer.idSlot] = new ImageIcon(classLoader.getResource(imagePath + "id-27x24-" + suffix));
				icons[VideoPlayer.upSlot] = new ImageIcon(classLoader.getResource(imagePath + "b-up-18x18-" + suffix));
				icons[VideoPlayer.downSlot] = new ImageIcon(classLoader.getResource(imagePath + "b-down-18x17-" + suffix));
				icons[VideoPlayer.leftSlot] = new ImageIcon(classLoader.getResource(imagePath + "b-left-18x18-" + suffix));
				icons[VideoPlayer.rightSlot] = new ImageIcon(classLoader.getResource(imagePath + "b-right-18x18-" + suffix));
			}
		}
		catch (Exception ex) {
			// Any exception ends loading where it happened; icons not yet built stay null, and the
			// rest of the method still runs.
			System.out.println("open image used in video player failed");
		}
		// Every label starts with its "up" icon; one whose image failed to load starts without.
		for (int k = 0; k < VideoPlayer.iconCount; ++k) {
			// The labels must exist before buildLayout, which takes every button from this array
			// rather than creating its own.
			this.slotLabels[k] = new JLabel(this.cameraIconsUp[k]);
		}
	}

	// state 2 shows the pressed icon, 1 leaves the icon as it is, anything else the normal icon
	private void setSlotIcon(final int slot, final int state) {
		// slot keeps the label slot, while iconSlot chooses the icon, so the pause label can show
		// the play icon.
		int iconSlot = slot;
		// Example: pressing the pause label while paused gives slot 25 and iconSlot 19, so the
		// pressed play icon appears; when not paused iconSlot stays 25.
		if (slot == VideoPlayer.pauseSlot && this.player.isPaused()) {
			iconSlot = VideoPlayer.playSlot;
		}
		// default is written first, but Java still matches case 2 and case 1 by value, and every
		// branch ends in break, so none falls through.
		switch (state) {
		default: {
			// Camera slots follow domeAttached for dome or camera artwork, so these states require
			// onChannelStates to have run.
			if (slot >= VideoPlayer.cameraSlot1 && slot <= VideoPlayer.cameraSlot16) {
				// For camera slots iconSlot equals slot, since only the pause slot is remapped, so
				// the dome arrays are indexed within their 16 entries.
				this.slotLabels[slot].setIcon(this.domeAttached[slot] ? this.domeIconsUp[iconSlot] : this.cameraIconsUp[iconSlot]);
				break;
			}
			this.slotLabels[slot].setIcon(this.cameraIconsUp[iconSlot]);
			break;
		}
		// Pressed artwork, chosen the same way as in the normal branch: dome or camera art for
		// camera slots, cameraIconsDown for the rest.
		case 2: {
			if (slot >= VideoPlayer.cameraSlot1 && slot <= VideoPlayer.cameraSlot16) {
				this.slotLabels[slot].setIcon(this.domeAttached[slot] ? this.domeIconsDown[iconSlot] : this.cameraIconsDown[iconSlot]);
				break;
			}
			this.slotLabels[slot].setIcon(this.cameraIconsDown[iconSlot]);
			break;
		}
		case 1: {
			break;
		}
		}
	}

	/**
	 * Builds the whole component tree. backgroundPanel holds sidePanel on the left and, on the
	 * right, bottomPanel above mainPanel, which holds the screen. Each button reuses its
	 * slotLabels entry and gets a listener whose press and release swap artwork and whose click
	 * runs the action. It ends by setting 1032 by 802 bounds, which the constructor later
	 * replaces.
	 */
	private void buildLayout() {
		// Root panel with the brand's background image; the GroupLayout near the end places
		// sidePanel, bottomPanel and mainPanel inside it.
		this.backgroundPanel = new BasePanel(BrandConfig.imagePath + "bg-1024x768.jpg");
		this.mainPanel = new OverlayPanel(this.backgroundPanel);
		this.screenPanel = new VideoArea(this, BrandConfig.imagePath + "screen-1300x1900.jpg", 15, 14, 15, 15);
		this.bottomPanel = new OverlayPanel(this.backgroundPanel);
		this.bottomPanel.setPreferredSize(new Dimension(798, 82));
		this.controlBarPanel = new OverlayPanel(this.backgroundPanel);
		this.controlBarPanel.setPreferredSize(new Dimension(631, 77));
		// Clicks on the control bar count toward the info toggle in checkClickBurst, through
		// countClickC.
		this.controlBarPanel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.countClickC();
			}
		});
		// menuBar holds menuButtons, the row of live, play, menu and search buttons, which its
		// GroupLayout places 22 px from the top.
		this.menuBar = new BasePanel(BrandConfig.imagePath + "menu-423x77.jpg", false);
		this.menuBar.setPreferredSize(new Dimension(423, 77));
		(this.menuButtons = new OverlayPanel(this.menuBar)).setPreferredSize(new Dimension(302, 32));
		// FlowLayout(0, 4, 0) is left alignment with 4 px between buttons and no vertical gap.
		this.menuButtons.setLayout(new FlowLayout(0, 4, 0));
		(this.liveLabel = this.slotLabels[VideoPlayer.liveSlot]).setPreferredSize(new Dimension(47, 32));
		// Every button listener follows this pattern: mousePressed shows the pressed icon,
		// mouseReleased the normal one, and mouseClicked runs the action. Swing delivers clicked
		// after released, and only when press and release land on the same component without a
		// drag, so dragging off a button restores its icon without acting.
		this.liveLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				// goLive resumes if paused and asks the player for live play on the screen's
				// channel range.
				VideoPlayer.this.goLive();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressLive();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseLive();
			}

			// The empty enter and exit handlers change nothing; MouseAdapter already ignores those
			// events.
			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.menuButtons.add(this.liveLabel);
		(this.playLabel = this.slotLabels[VideoPlayer.playSlot]).setPreferredSize(new Dimension(47, 32));
		this.playLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.openPlaybackDialog();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressPlay();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releasePlay();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.menuButtons.add(this.playLabel);
		(this.menuLabel = this.slotLabels[VideoPlayer.menuSlot]).setPreferredSize(new Dimension(47, 32));
		this.menuLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.openMenuConfigDialog();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressMenu();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseMenu();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.menuButtons.add(this.menuLabel);
		(this.searchLabel = this.slotLabels[VideoPlayer.searchSlot]).setPreferredSize(new Dimension(47, 32));
		this.searchLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.openEventList();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressSearch();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseSearch();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.menuButtons.add(this.searchLabel);
		(this.playModePanel = new BasePanel(BrandConfig.imagePath + "play-mode-202x76.jpg", false)).setPreferredSize(new Dimension(202, 76));
		// playModePanel is shown by onPlaybackStart and hidden by onPlaybackEnd and the
		// constructor; clicks on its background count through countClickB.
		this.playModePanel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.countClickB();
			}
		});
		(this.playModeButtons = new OverlayPanel(this.playModePanel)).setPreferredSize(new Dimension(302, 32));
		// Same left-aligned flow with 4 px gaps as menuButtons, here for backward, pause and
		// forward.
		this.playModeButtons.setLayout(new FlowLayout(0, 4, 0));
		(this.backwardLabel = this.slotLabels[VideoPlayer.backwardSlot]).setPreferredSize(new Dimension(47, 32));
		this.backwardLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.clickBackward();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressBackward();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseBackward();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.playModeButtons.add(this.backwardLabel);
		(this.pauseLabel = this.slotLabels[VideoPlayer.pauseSlot]).setPreferredSize(new Dimension(47, 32));
		// The pause label's artwork also tracks the player state: setSlotIcon and togglePause draw
		// the play icon on it while paused.
		this.pauseLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.clickPause();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressPause();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releasePause();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.playModeButtons.add(this.pauseLabel);
		(this.forwardLabel = this.slotLabels[VideoPlayer.forwardSlot]).setPreferredSize(new Dimension(47, 32));
		this.forwardLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.clickForward();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressForward();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseForward();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.playModeButtons.add(this.forwardLabel);
		// The numbers are swing-layout constants: in createParallelGroup 1, 2 and 3 mean leading,
		// trailing and baseline alignment, -1 and -2 in size slots mean default and preferred
		// size, 32767 lets a part grow, and addPreferredGap(0) asks for a related-size gap. A
		// fresh GroupLayout is built for each container, reusing this one variable.
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this.menuBar);
		this.menuBar.setLayout(layout);
		// menuButtons fills the 423 px bar between container gaps at a preferred width of 403, and
		// the bar keeps a 77 px height.
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(0, 423, 32767).add(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(this.menuButtons, -1, 403, 32767).addContainerGap())));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(0, 77, 32767).add(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(22, 22, 22).add(this.menuButtons, -2, -1, -2).addContainerGap(23, 32767))));
		layout = new org.jdesktop.layout.GroupLayout(this.playModePanel);
		this.playModePanel.setLayout(layout);
		// playModeButtons sits 23 px in from each side of the 202 px panel, with 156 px preferred
		// for the three buttons, and is centered vertically by equal flexible gaps.
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(0, 202, 32767).add(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(23, 23, 23).add(this.playModeButtons, -1, 156, 32767).add(23, 23, 23))));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(0, 76, 32767).add(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(0, 22, 32767).add(this.playModeButtons, -2, -1, -2).add(0, 22, 32767))));
		layout = new org.jdesktop.layout.GroupLayout(this.controlBarPanel);
		this.controlBarPanel.setLayout(layout);
		// The control bar lays menuBar and playModePanel side by side at their preferred sizes,
		// aligned at their trailing edges vertically.
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(this.menuBar, -2, -1, -2).addPreferredGap(0).add(this.playModePanel, -2, -1, -2)));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createParallelGroup(2).add(this.playModePanel, -2, -1, -2).add(this.menuBar, -2, -1, -2)));
		// bottomRightPanel has no children, only a 155 by 77 preferred span from its layout;
		// clicks on it count through countClickA.
		this.bottomRightPanel = new OverlayPanel(this.backgroundPanel);
		this.bottomRightPanel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.countClickA();
			}
		});
		layout = new org.jdesktop.layout.GroupLayout(this.bottomRightPanel);
		this.bottomRightPanel.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(0, 155, 32767));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(0, 77, 32767));
		layout = new org.jdesktop.layout.GroupLayout(this.bottomPanel);
		this.bottomPanel.setLayout(layout);
		// bottomPanel places the control bar and bottomRightPanel side by side, both allowed to
		// grow.
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(this.controlBarPanel, -1, -1, 32767).addPreferredGap(0).add(this.bottomRightPanel, -1, -1, 32767)));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(layout.createParallelGroup(2).add(1, this.bottomRightPanel, -1, -1, 32767).add(1, this.controlBarPanel, -2, -1, -2)).addContainerGap()));
		(this.sidePanel = new OverlayPanel(this.backgroundPanel)).setPreferredSize(new Dimension(220, 656));
		(this.controlBackground = new BasePanel(BrandConfig.imagePath + "control-200x646.jpg", false)).setPreferredSize(new Dimension(200, 646));
		// Clicks on the control background count into controlClickCount through countDrag, the
		// other half of the checkClickBurst condition.
		this.controlBackground.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.countDrag();
			}
		});
		(this.domePanel = new BasePanel(BrandConfig.imagePath + "dome-control-tsb-141x233.jpg", false)).setPreferredSize(new Dimension(147, 234));
		(this.domeTopPanel = new OverlayPanel(this.domePanel)).setLayout(new GridLayout(3, 0, 0, 3));
		(this.focusNearLabel = this.slotLabels[VideoPlayer.focusNearSlot]).setHorizontalTextPosition(0);
		// Minimum, maximum and preferred size are all 34 by 17, the size in the icon file name, so
		// layouts cannot stretch this button; the other focus, iris and zoom labels do the same.
		this.focusNearLabel.setMaximumSize(new Dimension(34, 17));
		this.focusNearLabel.setMinimumSize(new Dimension(34, 17));
		this.focusNearLabel.setPreferredSize(new Dimension(34, 17));
		// Click sends the dome command; press and release only swap artwork.
		this.focusNearLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.sendFocusNear();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressFocusNear();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseFocusNear();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		// domeTopPanel stacks focus near, iris close and zoom out in a GridLayout(3, 0, 0, 3) of
		// three rows 3 px apart. domeBottomPanel, placed beside it at the same height, stacks
		// focus far, iris open and zoom in.
		this.domeTopPanel.add(this.focusNearLabel);
		(this.irisCloseLabel = this.slotLabels[VideoPlayer.irisCloseSlot]).setHorizontalTextPosition(0);
		this.irisCloseLabel.setMaximumSize(new Dimension(34, 17));
		this.irisCloseLabel.setMinimumSize(new Dimension(34, 17));
		this.irisCloseLabel.setPreferredSize(new Dimension(34, 17));
		this.irisCloseLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.sendIrisClose();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressIrisClose();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseIrisClose();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.domeTopPanel.add(this.irisCloseLabel);
		(this.zoomOutLabel = this.slotLabels[VideoPlayer.zoomOutSlot]).setHorizontalTextPosition(0);
		this.zoomOutLabel.setMaximumSize(new Dimension(34, 17));
		this.zoomOutLabel.setMinimumSize(new Dimension(34, 17));
		this.zoomOutLabel.setPreferredSize(new Dimension(34, 17));
		this.zoomOutLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.sendZoomOut();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressZoomOut();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseZoomOut();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.domeTopPanel.add(this.zoomOutLabel);
		(this.domeBottomPanel = new OverlayPanel(this.domePanel)).setLayout(new GridLayout(3, 0, 0, 3));
		(this.focusFarLabel = this.slotLabels[VideoPlayer.focusFarSlot]).setHorizontalTextPosition(0);
		this.focusFarLabel.setMaximumSize(new Dimension(34, 17));
		this.focusFarLabel.setMinimumSize(new Dimension(34, 17));
		this.focusFarLabel.setPreferredSize(new Dimension(34, 17));
		this.focusFarLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.sendFocusFar();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressFocusFar();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseFocusFar();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.domeBottomPanel.add(this.focusFarLabel);
		(this.irisOpenLabel = this.slotLabels[VideoPlayer.irisOpenSlot]).setHorizontalTextPosition(0);
		this.irisOpenLabel.setMaximumSize(new Dimension(34, 17));
		this.irisOpenLabel.setMinimumSize(new Dimension(34, 17));
		this.irisOpenLabel.setPreferredSize(new Dimension(34, 17));
		this.irisOpenLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.sendIrisOpen();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressIrisOpen();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseIrisOpen();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.domeBottomPanel.add(this.irisOpenLabel);
		(this.zoomInLabel = this.slotLabels[VideoPlayer.zoomInSlot]).setHorizontalTextPosition(0);
		this.zoomInLabel.setMaximumSize(new Dimension(34, 17));
		this.zoomInLabel.setMinimumSize(new Dimension(34, 17));
		this.zoomInLabel.setPreferredSize(new Dimension(34, 17));
		this.zoomInLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.sendZoomIn();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressZoomIn();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseZoomIn();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.domeBottomPanel.add(this.zoomInLabel);
		(this.domeCenterPanel = new OverlayPanel(this.domePanel)).setPreferredSize(new Dimension(116, 85));
		(this.lensPanel = new OverlayPanel(this.domePanel)).setMinimumSize(new Dimension(100, 81));
		this.lensPanel.setPreferredSize(new Dimension(109, 81));
		(this.topButtonRow = new OverlayPanel(this.domePanel)).setBackground(new Color(255, 255, 255));
		// topButtonRow holds auto focus, up and go preset, 8 px in from each end with
		// unrelated-size gaps between them.
		this.topButtonRow.setPreferredSize(new Dimension(116, 24));
		(this.autoFocusLabel = this.slotLabels[VideoPlayer.autoFocusSlot]).setHorizontalTextPosition(0);
		this.autoFocusLabel.setMaximumSize(new Dimension(27, 24));
		this.autoFocusLabel.setMinimumSize(new Dimension(27, 24));
		this.autoFocusLabel.setPreferredSize(new Dimension(27, 24));
		this.autoFocusLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.sendAutoFocus();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressAutoFocus();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseAutoFocus();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		(this.upLabel = this.slotLabels[VideoPlayer.upSlot]).setHorizontalTextPosition(0);
		this.upLabel.setMaximumSize(new Dimension(27, 24));
		this.upLabel.setMinimumSize(new Dimension(27, 24));
		this.upLabel.setPreferredSize(new Dimension(18, 18));
		this.upLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.sendUp();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressUp();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseUp();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		(this.goPresetLabel = this.slotLabels[VideoPlayer.goPresetSlot]).setHorizontalTextPosition(0);
		this.goPresetLabel.setMaximumSize(new Dimension(27, 24));
		this.goPresetLabel.setMinimumSize(new Dimension(27, 24));
		this.goPresetLabel.setPreferredSize(new Dimension(27, 24));
		this.goPresetLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				// Opens the preset number dialog; the number entered is sent with command code 13.
				VideoPlayer.this.promptGoPreset();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressGoPreset();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseGoPreset();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		layout = new org.jdesktop.layout.GroupLayout(this.topButtonRow);
		this.topButtonRow.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(8, 8, 8).add(this.autoFocusLabel, -2, -1, -2).addPreferredGap(1).add(this.upLabel, -2, -1, -2).addPreferredGap(1).add(this.goPresetLabel, -2, -1, -2).add(8, 8, 8)));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createParallelGroup(3).add(this.upLabel, -2, -1, -2).add(this.goPresetLabel, -2, -1, -2).add(this.autoFocusLabel, -2, -1, -2)));
		(this.middleButtonRow = new OverlayPanel(this.domePanel)).setBackground(new Color(255, 255, 255));
		this.middleButtonRow.setPreferredSize(new Dimension(109, 24));
		(this.leftLabel = this.slotLabels[VideoPlayer.leftSlot]).setHorizontalTextPosition(0);
		this.leftLabel.setMaximumSize(new Dimension(27, 24));
		this.leftLabel.setMinimumSize(new Dimension(27, 24));
		this.leftLabel.setPreferredSize(new Dimension(18, 18));
		this.leftLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.sendLeft();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressLeft();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseLeft();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		(this.blankLabel = new JLabel()).setHorizontalTextPosition(0);
		// blankLabel is a plain label outside slotLabels with no listener; it only holds the
		// middle place between the left and right buttons.
		this.blankLabel.setMaximumSize(new Dimension(27, 24));
		this.blankLabel.setMinimumSize(new Dimension(27, 24));
		this.blankLabel.setPreferredSize(new Dimension(18, 18));
		(this.rightLabel = this.slotLabels[VideoPlayer.rightSlot]).setHorizontalTextPosition(0);
		this.rightLabel.setMaximumSize(new Dimension(27, 24));
		this.rightLabel.setMinimumSize(new Dimension(27, 24));
		this.rightLabel.setPreferredSize(new Dimension(18, 18));
		this.rightLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.sendRight();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressRight();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseRight();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		layout = new org.jdesktop.layout.GroupLayout(this.middleButtonRow);
		this.middleButtonRow.setLayout(layout);
		// Left, blank and right sit in one row starting 21 px in, aligned on their baselines.
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(21, 21, 21).add(this.leftLabel, -2, -1, -2).addPreferredGap(0).add(this.blankLabel, -2, -1, -2).addPreferredGap(0).add(this.rightLabel, -2, -1, -2).addContainerGap(21, 32767)));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createParallelGroup(3).add(this.blankLabel, -2, -1, -2).add(this.rightLabel, -2, -1, -2).add(this.leftLabel, -2, -1, -2)));
		(this.bottomButtonRow = new OverlayPanel(this.domePanel)).setBackground(new Color(255, 255, 255));
		this.bottomButtonRow.setPreferredSize(new Dimension(116, 24));
		(this.recordLabel = this.slotLabels[VideoPlayer.recordSlot]).setHorizontalTextPosition(0);
		this.recordLabel.setMaximumSize(new Dimension(27, 24));
		this.recordLabel.setMinimumSize(new Dimension(27, 24));
		this.recordLabel.setPreferredSize(new Dimension(27, 24));
		// The record button opens the preset number dialog and sends the number entered with
		// command code 12.
		this.recordLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.promptSetPreset();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressRecord();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseRecord();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		(this.downLabel = this.slotLabels[VideoPlayer.downSlot]).setHorizontalTextPosition(0);
		this.downLabel.setMaximumSize(new Dimension(27, 24));
		this.downLabel.setMinimumSize(new Dimension(27, 24));
		this.downLabel.setPreferredSize(new Dimension(18, 18));
		this.downLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.sendDown();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressDown();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseDown();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		(this.idLabel = this.slotLabels[VideoPlayer.idSlot]).setHorizontalTextPosition(0);
		this.idLabel.setMaximumSize(new Dimension(27, 24));
		this.idLabel.setMinimumSize(new Dimension(27, 24));
		this.idLabel.setPreferredSize(new Dimension(27, 24));
		// The ID button opens the protocol dialog, whose result rewrites domeId and domeProtocol.
		this.idLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.promptDome();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressId();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseId();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		layout = new org.jdesktop.layout.GroupLayout(this.bottomButtonRow);
		this.bottomButtonRow.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(8, 8, 8).add(this.recordLabel, -2, -1, -2).addPreferredGap(1).add(this.downLabel, -2, -1, -2).addPreferredGap(1).add(this.idLabel, -2, -1, -2).add(8, 8, 8)));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(layout.createParallelGroup(3).add(this.downLabel, -2, -1, -2).add(this.recordLabel, -2, -1, -2).add(this.idLabel, -2, -1, -2)).addContainerGap(-1, 32767)));
		layout = new org.jdesktop.layout.GroupLayout(this.lensPanel);
		this.lensPanel.setLayout(layout);
		// lensPanel stacks topButtonRow, middleButtonRow and bottomButtonRow at about 108 px wide.
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(layout.createParallelGroup(1).add(this.topButtonRow, -2, 108, -2).add(this.middleButtonRow, -1, 108, 32767).add(this.bottomButtonRow, 0, 108, 32767)).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(this.topButtonRow, -2, -1, -2).addPreferredGap(0).add(this.middleButtonRow, -2, 18, -2).addPreferredGap(0).add(this.bottomButtonRow, -2, 24, -2)));
		layout = new org.jdesktop.layout.GroupLayout(this.domeCenterPanel);
		this.domeCenterPanel.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(0, 116, 32767).add(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(0, 3, 32767).add(this.lensPanel, -2, -1, -2).add(0, 4, 32767))));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(0, 85, 32767).add(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(0, 2, 32767).add(this.lensPanel, -2, -1, -2).add(0, 2, 32767))));
		(this.speedSlider = new JSlider()).setBackground(new Color(255, 255, 255));
		this.speedSlider.setForeground(new Color(255, 255, 255));
		this.speedSlider.setPreferredSize(new Dimension(116, 8));
		// Both slider handlers call setSliderPosition with x relative to the slider, since
		// MouseEvent.getX is in the source component's coordinates; the press handler covers
		// clicks that never drag.
		this.speedSlider.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public final void mouseDragged(final MouseEvent mouseEvent) {
				VideoPlayer.this.onSliderDrag(mouseEvent);
			}
		});
		this.speedSlider.addMouseListener(new MouseAdapter() {
			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.onSliderPress(mouseEvent);
			}
		});
		layout = new org.jdesktop.layout.GroupLayout(this.domePanel);
		this.domePanel.setLayout(layout);
		// domePanel: the two three-row button columns 45 px from the top, then domeCenterPanel,
		// then the speed slider at the bottom.
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(2).add(1, this.domeCenterPanel, -1, -1, 32767).add(1, this.speedSlider, -1, -1, 32767)).addContainerGap(15, 32767)).add(layout.createSequentialGroup().add(27, 27, 27).add(this.domeTopPanel, -2, -1, -2).add(18, 18, 18).add(this.domeBottomPanel, -2, -1, -2).addContainerGap(28, 32767)));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(45, 45, 45).add(layout.createParallelGroup(1).add(this.domeTopPanel, -2, -1, -2).add(this.domeBottomPanel, -2, -1, -2)).addPreferredGap(0).add(this.domeCenterPanel, -2, -1, -2).addPreferredGap(0).add(this.speedSlider, -2, -1, -2).addContainerGap(26, 32767)));
		(this.settingsPanel = new OverlayPanel(this.controlBackground)).setPreferredSize(new Dimension(200, 406));
		(this.oddCameraPanel = new OverlayPanel(this.controlBackground)).setPreferredSize(new Dimension(34, 164));
		// Odd cameras 1, 3, ..., 15 go top to bottom into this eight-row grid and even cameras
		// into evenCameraPanel beside it, so the selector reads as two columns; onChannelNames
		// removes entries from these two panels.
		this.oddCameraPanel.setLayout(new GridLayout(8, 1));
		(this.cameraLabel1 = this.slotLabels[VideoPlayer.cameraSlot1]).setPreferredSize(new Dimension(34, 10));
		// Camera N's click calls selectCameraN, which selects zero-based channel N - 1; press and
		// release swap dome or camera artwork through setSlotIcon.
		this.cameraLabel1.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.selectCamera1();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressCamera1();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseCamera1();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.oddCameraPanel.add(this.cameraLabel1);
		(this.cameraLabel3 = this.slotLabels[VideoPlayer.cameraSlot3]).setPreferredSize(new Dimension(34, 10));
		this.cameraLabel3.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.selectCamera3();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressCamera3();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseCamera3();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.oddCameraPanel.add(this.cameraLabel3);
		(this.cameraLabel5 = this.slotLabels[VideoPlayer.cameraSlot5]).setPreferredSize(new Dimension(34, 10));
		this.cameraLabel5.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.selectCamera5();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressCamera5();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseCamera5();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.oddCameraPanel.add(this.cameraLabel5);
		(this.cameraLabel7 = this.slotLabels[VideoPlayer.cameraSlot7]).setPreferredSize(new Dimension(34, 10));
		this.cameraLabel7.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.selectCamera7();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressCamera7();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseCamera7();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.oddCameraPanel.add(this.cameraLabel7);
		(this.cameraLabel9 = this.slotLabels[VideoPlayer.cameraSlot9]).setPreferredSize(new Dimension(34, 10));
		this.cameraLabel9.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.selectCamera9();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressCamera9();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseCamera9();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.oddCameraPanel.add(this.cameraLabel9);
		(this.cameraLabel11 = this.slotLabels[VideoPlayer.cameraSlot11]).setPreferredSize(new Dimension(34, 10));
		this.cameraLabel11.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.selectCamera11();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressCamera11();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseCamera11();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.oddCameraPanel.add(this.cameraLabel11);
		(this.cameraLabel13 = this.slotLabels[VideoPlayer.cameraSlot13]).setPreferredSize(new Dimension(34, 10));
		this.cameraLabel13.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.selectCamera13();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressCamera13();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseCamera13();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.oddCameraPanel.add(this.cameraLabel13);
		(this.cameraLabel15 = this.slotLabels[VideoPlayer.cameraSlot15]).setPreferredSize(new Dimension(34, 10));
		this.cameraLabel15.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.selectCamera15();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressCamera15();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseCamera15();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.oddCameraPanel.add(this.cameraLabel15);
		(this.evenCameraPanel = new OverlayPanel(this.controlBackground)).setPreferredSize(new Dimension(36, 164));
		// Even cameras 2, 4, ..., 16 fill the same eight-row grid, next to the odd column.
		this.evenCameraPanel.setLayout(new GridLayout(8, 1));
		(this.cameraLabel2 = this.slotLabels[VideoPlayer.cameraSlot2]).setPreferredSize(new Dimension(34, 10));
		this.cameraLabel2.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.selectCamera2();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressCamera2();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseCamera2();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.evenCameraPanel.add(this.cameraLabel2);
		(this.cameraLabel4 = this.slotLabels[VideoPlayer.cameraSlot4]).setPreferredSize(new Dimension(34, 10));
		this.cameraLabel4.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.selectCamera4();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressCamera4();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseCamera4();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.evenCameraPanel.add(this.cameraLabel4);
		(this.cameraLabel6 = this.slotLabels[VideoPlayer.cameraSlot6]).setPreferredSize(new Dimension(34, 10));
		this.cameraLabel6.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.selectCamera6();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressCamera6();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseCamera6();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.evenCameraPanel.add(this.cameraLabel6);
		(this.cameraLabel8 = this.slotLabels[VideoPlayer.cameraSlot8]).setPreferredSize(new Dimension(34, 10));
		this.cameraLabel8.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.selectCamera8();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressCamera8();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseCamera8();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.evenCameraPanel.add(this.cameraLabel8);
		(this.cameraLabel10 = this.slotLabels[VideoPlayer.cameraSlot10]).setPreferredSize(new Dimension(34, 10));
		this.cameraLabel10.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.selectCamera10();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressCamera10();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseCamera10();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.evenCameraPanel.add(this.cameraLabel10);
		(this.cameraLabel12 = this.slotLabels[VideoPlayer.cameraSlot12]).setPreferredSize(new Dimension(34, 10));
		this.cameraLabel12.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.selectCamera12();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressCamera12();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseCamera12();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.evenCameraPanel.add(this.cameraLabel12);
		(this.cameraLabel14 = this.slotLabels[VideoPlayer.cameraSlot14]).setPreferredSize(new Dimension(34, 10));
		this.cameraLabel14.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.selectCamera14();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressCamera14();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseCamera14();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.evenCameraPanel.add(this.cameraLabel14);
		(this.cameraLabel16 = this.slotLabels[VideoPlayer.cameraSlot16]).setPreferredSize(new Dimension(34, 10));
		this.cameraLabel16.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.selectCamera16();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressCamera16();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseCamera16();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.evenCameraPanel.add(this.cameraLabel16);
		(this.modePanel = new OverlayPanel(this.controlBackground)).setPreferredSize(new Dimension(57, 114));
		(this.modeButtons = new OverlayPanel()).setPreferredSize(new Dimension(47, 104));
		// Three rows 4 px apart for the 2x2, 3x3 and 4x4 buttons; onChannelNames can remove the
		// last two.
		this.modeButtons.setLayout(new GridLayout(3, 0, 0, 4));
		(this.mode2x2Label = this.slotLabels[VideoPlayer.mode2x2Slot]).setPreferredSize(new Dimension(47, 32));
		this.mode2x2Label.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				// Each mode button calls selectScale with its grid size and then follows the
				// screen panel's new channel range.
				VideoPlayer.this.switchLayout2();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressMode2x2();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseMode2x2();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.modeButtons.add(this.mode2x2Label);
		(this.mode3x3Label = this.slotLabels[VideoPlayer.mode3x3Slot]).setPreferredSize(new Dimension(47, 32));
		this.mode3x3Label.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.switchLayout3();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressMode3x3();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseMode3x3();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.modeButtons.add(this.mode3x3Label);
		(this.mode4x4Label = this.slotLabels[VideoPlayer.mode4x4Slot]).setPreferredSize(new Dimension(47, 32));
		this.mode4x4Label.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent mouseEvent) {
				VideoPlayer.this.switchLayout4();
			}

			@Override
			public final void mousePressed(final MouseEvent mouseEvent) {
				VideoPlayer.this.pressMode4x4();
			}

			@Override
			public final void mouseReleased(final MouseEvent mouseEvent) {
				VideoPlayer.this.releaseMode4x4();
			}

			@Override
			public final void mouseEntered(final MouseEvent mouseEvent) {
			}

			@Override
			public final void mouseExited(final MouseEvent mouseEvent) {
			}
		});
		this.modeButtons.add(this.mode4x4Label);
		layout = new org.jdesktop.layout.GroupLayout(this.modePanel);
		this.modePanel.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(0, 57, 32767).add(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(0, 5, 32767).add(this.modeButtons, -2, -1, -2).add(0, 5, 32767))));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(0, 114, 32767).add(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(0, 5, 32767).add(this.modeButtons, -2, -1, -2).add(0, 5, 32767))));
		(this.statusLabel = new JLabel()).setHorizontalAlignment(0);
		(this.qualityCombo = new JComboBox()).setModel(new DefaultComboBoxModel(new String[] { "High", "Medium", "Low" }));
		this.qualityCombo.setMinimumSize(new Dimension(119, 25));
		this.qualityCombo.setPreferredSize(new Dimension(119, 25));
		// Added after setModel, so filling the combo triggers no applyQuality; each later
		// selection sends the new index to the player.
		this.qualityCombo.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent actionEvent) {
				VideoPlayer.this.applyQuality();
			}
		});
		layout = new org.jdesktop.layout.GroupLayout(this.settingsPanel);
		this.settingsPanel.setLayout(layout);
		// settingsPanel: statusLabel 85 px from the top, then the mode buttons beside the two
		// camera columns, then qualityCombo 46 px lower.
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(this.statusLabel, -1, 180, 32767)).add(layout.createSequentialGroup().add(this.modePanel, -2, -1, -2).add(18, 18, 18).add(this.oddCameraPanel, -2, 50, -2).addPreferredGap(0).add(this.evenCameraPanel, -2, -1, -2).add(13, 13, 13)).add(layout.createSequentialGroup().add(64, 64, 64).add(this.qualityCombo, -2, -1, -2))).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(85, 85, 85).add(this.statusLabel, -2, 23, -2).add(18, 18, 18).add(layout.createParallelGroup(1).add(this.modePanel, -2, -1, -2).add(layout.createSequentialGroup().add(35, 35, 35).add(layout.createParallelGroup(1, false).add(this.oddCameraPanel, -1, -1, 32767).add(this.evenCameraPanel, -2, -1, -2)))).add(46, 46, 46).add(this.qualityCombo, -2, -1, -2).addContainerGap(-1, 32767)));
		// Status text color per brand: brands 0, 1 and 3 get black, 2 white, and any other value
		// red.
		switch (BrandConfig.brandId) {
		case 0: {
			this.statusLabel.setForeground(new Color(0, 0, 0));
			break;
		}
		case 1: {
			this.statusLabel.setForeground(new Color(0, 0, 0));
			break;
		}
		case 2: {
			this.statusLabel.setForeground(new Color(255, 255, 255));
			break;
		}
		case 3: {
			this.statusLabel.setForeground(new Color(0, 0, 0));
			break;
		}
		default: {
			this.statusLabel.setForeground(new Color(255, 0, 0));
			break;
		}
		}
		layout = new org.jdesktop.layout.GroupLayout(this.controlBackground);
		this.controlBackground.setLayout(layout);
		// controlBackground puts settingsPanel on top and domePanel below it at 141 by 233.
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(this.settingsPanel, -2, -1, -2).addContainerGap()).add(2, layout.createSequentialGroup().addContainerGap(51, 32767).add(this.domePanel, -2, 141, -2).add(18, 18, 18)));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(this.settingsPanel, -2, -1, -2).addPreferredGap(0).add(this.domePanel, -2, 233, -2).addContainerGap(103, 32767)));
		layout = new org.jdesktop.layout.GroupLayout(this.sidePanel);
		this.sidePanel.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap(-1, 32767).add(this.controlBackground, -2, 206, -2)));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(this.controlBackground, -1, 748, 32767).addContainerGap()));
		layout = new org.jdesktop.layout.GroupLayout(this.backgroundPanel);
		this.backgroundPanel.setLayout(layout);
		// backgroundPanel: sidePanel 216 px wide on the left; on the right, bottomPanel 79 px high
		// above mainPanel, which takes the remaining height.
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(this.sidePanel, -2, 216, -2).addPreferredGap(0).add(layout.createParallelGroup(2).add(layout.createSequentialGroup().add(this.bottomPanel, -1, 792, 32767).add(10, 10, 10)).add(this.mainPanel, -1, 802, 32767))));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(this.bottomPanel, -2, 79, -2).addPreferredGap(0).add(this.mainPanel, -1, 673, 32767)).add(this.sidePanel, -1, 768, 32767));
		layout = new org.jdesktop.layout.GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(0, 1024, 32767).add(layout.createParallelGroup(1).add(this.backgroundPanel, -1, -1, 32767)));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(0, 768, 32767).add(layout.createParallelGroup(1).add(this.backgroundPanel, -1, -1, 32767)));
		// 3 is JFrame.EXIT_ON_CLOSE. JFrame hands windowClosing to its listeners before applying
		// that operation, so closeWindow runs first.
		this.setDefaultCloseOperation(3);
		this.setTitle("VideoPlayer");
		this.addWindowListener(new WindowAdapter() {
			@Override
			public final void windowClosing(final WindowEvent windowEvent) {
				VideoPlayer.this.closeWindow();
			}
		});
		this.backgroundPanel.setPreferredSize(new Dimension(1024, 768));
		this.mainPanel.setPreferredSize(new Dimension(788, 665));
		this.screenPanel.setBackground(new Color(220, 220, 220));
		this.screenPanel.setPreferredSize(new Dimension(474, 356));
		layout = new org.jdesktop.layout.GroupLayout(this.screenPanel);
		this.screenPanel.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(0, 792, 32767));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(0, 663, 32767));
		layout = new org.jdesktop.layout.GroupLayout(this.mainPanel);
		this.mainPanel.setLayout(layout);
		// mainPanel holds only screenPanel, with a container gap on the right and at the bottom.
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(0, 802, 32767).add(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(this.screenPanel, -1, 792, 32767).addContainerGap())));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(0, 673, 32767).add(layout.createParallelGroup(1).add(2, layout.createSequentialGroup().add(this.screenPanel, -1, 663, 32767).addContainerGap())));
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// These bounds are overwritten later in the constructor by its 660 by 460 call.
		this.setBounds((screenSize.width - 1032) / 2, (screenSize.height - 802) / 2, 1032, 802);
	}

	/**
	 * Reached from windowClosing; goBack is inherited.
	 */
	private void closeWindow() {
		this.goBack();
	}

	/**
	 * Camera N maps to zero-based channel N - 1; the sixteen select methods below differ only in
	 * that index.
	 */
	private void selectCamera1() {
		this.onChannelSelected(0);
	}

	/**
	 * Press asks for state 2, the pressed artwork, and release for state 0, the normal artwork;
	 * for camera slots setSlotIcon picks dome or camera art from domeAttached.
	 */
	private void pressCamera1() {
		this.setSlotIcon(VideoPlayer.cameraSlot1, 2);
	}

	private void releaseCamera1() {
		this.setSlotIcon(VideoPlayer.cameraSlot1, 0);
	}

	private void selectCamera2() {
		this.onChannelSelected(1);
	}

	private void pressCamera2() {
		this.setSlotIcon(VideoPlayer.cameraSlot2, 2);
	}

	private void releaseCamera2() {
		this.setSlotIcon(VideoPlayer.cameraSlot2, 0);
	}

	private void selectCamera3() {
		this.onChannelSelected(2);
	}

	private void pressCamera3() {
		this.setSlotIcon(VideoPlayer.cameraSlot3, 2);
	}

	private void releaseCamera3() {
		this.setSlotIcon(VideoPlayer.cameraSlot3, 0);
	}

	private void selectCamera4() {
		this.onChannelSelected(3);
	}

	private void pressCamera4() {
		this.setSlotIcon(VideoPlayer.cameraSlot4, 2);
	}

	private void releaseCamera4() {
		this.setSlotIcon(VideoPlayer.cameraSlot4, 0);
	}

	private void selectCamera5() {
		this.onChannelSelected(4);
	}

	private void pressCamera5() {
		this.setSlotIcon(VideoPlayer.cameraSlot5, 2);
	}

	private void releaseCamera5() {
		this.setSlotIcon(VideoPlayer.cameraSlot5, 0);
	}

	private void selectCamera6() {
		this.onChannelSelected(5);
	}

	private void pressCamera6() {
		this.setSlotIcon(VideoPlayer.cameraSlot6, 2);
	}

	private void releaseCamera6() {
		this.setSlotIcon(VideoPlayer.cameraSlot6, 0);
	}

	private void selectCamera7() {
		this.onChannelSelected(6);
	}

	private void pressCamera7() {
		this.setSlotIcon(VideoPlayer.cameraSlot7, 2);
	}

	private void releaseCamera7() {
		this.setSlotIcon(VideoPlayer.cameraSlot7, 0);
	}

	private void selectCamera8() {
		this.onChannelSelected(7);
	}

	private void pressCamera8() {
		this.setSlotIcon(VideoPlayer.cameraSlot8, 2);
	}

	private void releaseCamera8() {
		this.setSlotIcon(VideoPlayer.cameraSlot8, 0);
	}

	private void selectCamera9() {
		this.onChannelSelected(8);
	}

	private void pressCamera9() {
		this.setSlotIcon(VideoPlayer.cameraSlot9, 2);
	}

	private void releaseCamera9() {
		this.setSlotIcon(VideoPlayer.cameraSlot9, 0);
	}

	private void selectCamera10() {
		this.onChannelSelected(9);
	}

	private void pressCamera10() {
		this.setSlotIcon(VideoPlayer.cameraSlot10, 2);
	}

	private void releaseCamera10() {
		this.setSlotIcon(VideoPlayer.cameraSlot10, 0);
	}

	private void selectCamera11() {
		this.onChannelSelected(10);
	}

	private void pressCamera11() {
		this.setSlotIcon(VideoPlayer.cameraSlot11, 2);
	}

	private void releaseCamera11() {
		this.setSlotIcon(VideoPlayer.cameraSlot11, 0);
	}

	private void selectCamera12() {
		this.onChannelSelected(11);
	}

	private void pressCamera12() {
		this.setSlotIcon(VideoPlayer.cameraSlot12, 2);
	}

	private void releaseCamera12() {
		this.setSlotIcon(VideoPlayer.cameraSlot12, 0);
	}

	private void selectCamera13() {
		this.onChannelSelected(12);
	}

	private void pressCamera13() {
		this.setSlotIcon(VideoPlayer.cameraSlot13, 2);
	}

	private void releaseCamera13() {
		this.setSlotIcon(VideoPlayer.cameraSlot13, 0);
	}

	private void selectCamera14() {
		this.onChannelSelected(13);
	}

	private void pressCamera14() {
		this.setSlotIcon(VideoPlayer.cameraSlot14, 2);
	}

	private void releaseCamera14() {
		this.setSlotIcon(VideoPlayer.cameraSlot14, 0);
	}

	private void selectCamera15() {
		this.onChannelSelected(14);
	}

	private void pressCamera15() {
		this.setSlotIcon(VideoPlayer.cameraSlot15, 2);
	}

	private void releaseCamera15() {
		this.setSlotIcon(VideoPlayer.cameraSlot15, 0);
	}

	/**
	 * Index 15, the highest one, needs a domeAttached with all 16 entries.
	 */
	private void selectCamera16() {
		this.onChannelSelected(15);
	}

	private void pressCamera16() {
		this.setSlotIcon(VideoPlayer.cameraSlot16, 2);
	}

	private void releaseCamera16() {
		this.setSlotIcon(VideoPlayer.cameraSlot16, 0);
	}

	/**
	 * Index 0, 1 or 2 for High, Medium or Low; choosing Low calls setPriority(2).
	 */
	private void applyQuality() {
		this.player.setPriority(this.qualityCombo.getSelectedIndex());
	}

	/**
	 * Hides the dome whatever the channel, then reads the screen panel's first and last channels
	 * after selectScale(2) and hands that range to the player, so the stream follows the new grid.
	 */
	private void switchLayout2() {
		this.hideDome();
		this.screenPanel.selectScale(2);
		this.player.setChannelRange(this.screenPanel.getFirstChannel(), this.screenPanel.getLastChannel());
		DataSlots.clearSlots();
	}

	private void pressMode2x2() {
		this.setSlotIcon(VideoPlayer.mode2x2Slot, 2);
	}

	private void releaseMode2x2() {
		this.setSlotIcon(VideoPlayer.mode2x2Slot, 0);
	}

	/**
	 * Same steps as switchLayout2 with scale 3.
	 */
	private void switchLayout3() {
		this.hideDome();
		this.screenPanel.selectScale(3);
		this.player.setChannelRange(this.screenPanel.getFirstChannel(), this.screenPanel.getLastChannel());
		DataSlots.clearSlots();
	}

	private void pressMode3x3() {
		this.setSlotIcon(VideoPlayer.mode3x3Slot, 2);
	}

	private void releaseMode3x3() {
		this.setSlotIcon(VideoPlayer.mode3x3Slot, 0);
	}

	/**
	 * Same steps as switchLayout2 with scale 4.
	 */
	private void switchLayout4() {
		this.hideDome();
		this.screenPanel.selectScale(4);
		this.player.setChannelRange(this.screenPanel.getFirstChannel(), this.screenPanel.getLastChannel());
		DataSlots.clearSlots();
	}

	private void pressMode4x4() {
		this.setSlotIcon(VideoPlayer.mode4x4Slot, 2);
	}

	private void releaseMode4x4() {
		this.setSlotIcon(VideoPlayer.mode4x4Slot, 0);
	}

	/**
	 * Code 1 belongs to this button; the speed is sliderValue as last set by setSliderPosition.
	 */
	private void sendFocusNear() {
		// Each dome button sends its own command code with the current slider speed and dome ID
		// and protocol for the first on-screen channel.
		this.sendPtz(this.screenPanel.getFirstChannel(), 1, this.sliderValue, this.domeId, this.domeProtocol);
	}

	private void pressFocusNear() {
		this.setSlotIcon(VideoPlayer.focusNearSlot, 2);
	}

	private void releaseFocusNear() {
		this.setSlotIcon(VideoPlayer.focusNearSlot, 0);
	}

	/**
	 * Code 4 for iris close, with the same other arguments.
	 */
	private void sendIrisClose() {
		this.sendPtz(this.screenPanel.getFirstChannel(), 4, this.sliderValue, this.domeId, this.domeProtocol);
	}

	private void pressIrisClose() {
		this.setSlotIcon(VideoPlayer.irisCloseSlot, 2);
	}

	private void releaseIrisClose() {
		this.setSlotIcon(VideoPlayer.irisCloseSlot, 0);
	}

	/**
	 * Code 6 for zoom out.
	 */
	private void sendZoomOut() {
		this.sendPtz(this.screenPanel.getFirstChannel(), 6, this.sliderValue, this.domeId, this.domeProtocol);
	}

	private void pressZoomOut() {
		this.setSlotIcon(VideoPlayer.zoomOutSlot, 2);
	}

	private void releaseZoomOut() {
		this.setSlotIcon(VideoPlayer.zoomOutSlot, 0);
	}

	/**
	 * Code 2 for focus far.
	 */
	private void sendFocusFar() {
		this.sendPtz(this.screenPanel.getFirstChannel(), 2, this.sliderValue, this.domeId, this.domeProtocol);
	}

	private void pressFocusFar() {
		this.setSlotIcon(VideoPlayer.focusFarSlot, 2);
	}

	private void releaseFocusFar() {
		this.setSlotIcon(VideoPlayer.focusFarSlot, 0);
	}

	/**
	 * Code 3 for iris open.
	 */
	private void sendIrisOpen() {
		this.sendPtz(this.screenPanel.getFirstChannel(), 3, this.sliderValue, this.domeId, this.domeProtocol);
	}

	private void pressIrisOpen() {
		this.setSlotIcon(VideoPlayer.irisOpenSlot, 2);
	}

	private void releaseIrisOpen() {
		this.setSlotIcon(VideoPlayer.irisOpenSlot, 0);
	}

	/**
	 * Code 5 for zoom in.
	 */
	private void sendZoomIn() {
		this.sendPtz(this.screenPanel.getFirstChannel(), 5, this.sliderValue, this.domeId, this.domeProtocol);
	}

	private void pressZoomIn() {
		this.setSlotIcon(VideoPlayer.zoomInSlot, 2);
	}

	private void releaseZoomIn() {
		this.setSlotIcon(VideoPlayer.zoomInSlot, 0);
	}

	/**
	 * Code 0 for auto focus, still with the slider speed as third argument.
	 */
	private void sendAutoFocus() {
		this.sendPtz(this.screenPanel.getFirstChannel(), 0, this.sliderValue, this.domeId, this.domeProtocol);
	}

	private void pressAutoFocus() {
		this.setSlotIcon(VideoPlayer.autoFocusSlot, 2);
	}

	private void releaseAutoFocus() {
		this.setSlotIcon(VideoPlayer.autoFocusSlot, 0);
	}

	/**
	 * Code 7 for up.
	 */
	private void sendUp() {
		this.sendPtz(this.screenPanel.getFirstChannel(), 7, this.sliderValue, this.domeId, this.domeProtocol);
	}

	private void pressUp() {
		this.setSlotIcon(VideoPlayer.upSlot, 2);
	}

	private void releaseUp() {
		this.setSlotIcon(VideoPlayer.upSlot, 0);
	}

	/**
	 * Opens a preset number dialog whose listener sends code 13 with the entered preset in the
	 * place where other buttons pass the slider speed.
	 */
	private void promptGoPreset() {
		final PresetNumberDialog dialog;
		(dialog = new PresetNumberDialog(this)).setListener(new ValueListener() {
			@Override
			public final void onChange(final Object value) {
				// parseInt needs plain integer text; anything else throws NumberFormatException
				// inside the listener and nothing is sent.
				final int preset = Integer.parseInt(value.toString());
				VideoPlayer.this.sendPtz(VideoPlayer.this.screenPanel.getFirstChannel(), 13, preset, VideoPlayer.this.domeId, VideoPlayer.this.domeProtocol);
			}
		});
		dialog.setVisible(true);
	}

	private void pressGoPreset() {
		this.setSlotIcon(VideoPlayer.goPresetSlot, 2);
	}

	private void releaseGoPreset() {
		this.setSlotIcon(VideoPlayer.goPresetSlot, 0);
	}

	/**
	 * Code 9 for left.
	 */
	private void sendLeft() {
		this.sendPtz(this.screenPanel.getFirstChannel(), 9, this.sliderValue, this.domeId, this.domeProtocol);
	}

	private void pressLeft() {
		this.setSlotIcon(VideoPlayer.leftSlot, 2);
	}

	private void releaseLeft() {
		this.setSlotIcon(VideoPlayer.leftSlot, 0);
	}

	/**
	 * Code 10 for right.
	 */
	private void sendRight() {
		this.sendPtz(this.screenPanel.getFirstChannel(), 10, this.sliderValue, this.domeId, this.domeProtocol);
	}

	private void pressRight() {
		this.setSlotIcon(VideoPlayer.rightSlot, 2);
	}

	private void releaseRight() {
		this.setSlotIcon(VideoPlayer.rightSlot, 0);
	}

	/**
	 * Same dialog as promptGoPreset, but the listener sends code 12 with the entered number.
	 */
	private void promptSetPreset() {
		final PresetNumberDialog dialog;
		(dialog = new PresetNumberDialog(this)).setListener(new ValueListener() {
			@Override
			public final void onChange(final Object value) {
				// As in promptGoPreset, non-integer text throws here and nothing is sent.
				final int preset = Integer.parseInt(value.toString());
				VideoPlayer.this.sendPtz(VideoPlayer.this.screenPanel.getFirstChannel(), 12, preset, VideoPlayer.this.domeId, VideoPlayer.this.domeProtocol);
			}
		});
		dialog.setVisible(true);
	}

	private void pressRecord() {
		this.setSlotIcon(VideoPlayer.recordSlot, 2);
	}

	private void releaseRecord() {
		this.setSlotIcon(VideoPlayer.recordSlot, 0);
	}

	/**
	 * Code 8 for down.
	 */
	private void sendDown() {
		this.sendPtz(this.screenPanel.getFirstChannel(), 8, this.sliderValue, this.domeId, this.domeProtocol);
	}

	private void pressDown() {
		this.setSlotIcon(VideoPlayer.downSlot, 2);
	}

	private void releaseDown() {
		this.setSlotIcon(VideoPlayer.downSlot, 0);
	}

	/**
	 * Opens the protocol dialog with the session's protocol list, domeId - 1 and the current
	 * protocol as starting values; for domeId 3 it receives 2.
	 */
	private void promptDome() {
		final ProtocolSelectDialog dialog;
		(dialog = new ProtocolSelectDialog(((CameraClient)this.protocolHandler).getLoginSession().getProtocols(), this.domeId - 1, this.domeProtocol, this))
			.setListener(new ValueListener() {
				@Override
				public final void onChange(final Object value) {
					final String text;
					// Expects "id,protocol"; e.g. "3,5" sets domeId 3 and domeProtocol 5. Input
					// without a comma gives index -1, and substring then throws.
					final int index = (text = value.toString()).indexOf(",");
					VideoPlayer.this.domeId = Integer.parseInt(text.substring(0, index));
					VideoPlayer.this.domeProtocol = Integer.parseInt(text.substring(index + 1, text.length()));
				}
			});
		dialog.setVisible(true);
	}

	private void pressId() {
		this.setSlotIcon(VideoPlayer.idSlot, 2);
	}

	private void releaseId() {
		this.setSlotIcon(VideoPlayer.idSlot, 0);
	}

	/**
	 * x is the mouse x on the slider. The 7..107 pixel span maps linearly onto the slider range,
	 * and anything outside clamps to min or max. With a 0..100 slider, x = 57 gives (int)(100 * 50
	 * / 101f) = 49.
	 */
	private void setSliderPosition(final int x) {
		if (x <= 7) {
			this.sliderValue = this.speedSlider.getMinimum();
		}
		else if (x >= 107) {
			this.sliderValue = this.speedSlider.getMaximum();
		}
		else {
			// Another trace on a 0 to 100 slider: x = 106 gives 100 * (99 / 101f) = 98.02, which
			// the int cast truncates to 98, so the top value 100 is reached only through the clamp
			// at 107.
			this.speedSlider.setValue(this.speedSlider.getMinimum() + (int)((this.speedSlider.getMaximum() - this.speedSlider.getMinimum()) * ((x - 7) / 101.0f)));
			this.sliderValue = this.speedSlider.getValue();
		}
	}

	/**
	 * Drag and press share setSliderPosition, so both the first press and each drag step update
	 * the speed.
	 */
	private void onSliderDrag(final MouseEvent mouseEvent) {
		this.setSliderPosition(mouseEvent.getX());
	}

	private void onSliderPress(final MouseEvent mouseEvent) {
		this.setSliderPosition(mouseEvent.getX());
	}

	/**
	 * Not paused rewinds; paused steps one back instead. clickForward mirrors this with
	 * fastForward and stepForward.
	 */
	private void clickBackward() {
		if (!this.player.isPaused()) {
			this.player.rewind();
		}
		else {
			this.player.stepBackward();
		}
	}

	private void pressBackward() {
		this.setSlotIcon(VideoPlayer.backwardSlot, 2);
	}

	private void releaseBackward() {
		this.setSlotIcon(VideoPlayer.backwardSlot, 0);
	}

	/**
	 * Delegates to togglePause, which also swaps the pause label's artwork on success.
	 */
	private void clickPause() {
		this.togglePause();
	}

	private void pressPause() {
		this.setSlotIcon(VideoPlayer.pauseSlot, 2);
	}

	private void releasePause() {
		this.setSlotIcon(VideoPlayer.pauseSlot, 0);
	}

	private void clickForward() {
		if (!this.player.isPaused()) {
			this.player.fastForward();
		}
		else {
			this.player.stepForward();
		}
	}

	private void pressForward() {
		this.setSlotIcon(VideoPlayer.forwardSlot, 2);
	}

	private void releaseForward() {
		this.setSlotIcon(VideoPlayer.forwardSlot, 0);
	}

	/**
	 * Resumes first if paused, ignoring whether that worked, and resets the pause label to its
	 * pause icon before asking for live play.
	 */
	private void goLive() {
		if (this.player.isPaused()) {
			this.player.resume();
		}
		this.slotLabels[VideoPlayer.pauseSlot].setIcon(this.cameraIconsUp[VideoPlayer.pauseSlot]);
		// playRange reports success; only then does onPlayingChanged(true) clear the screen
		// panel's two flags. On failure a message is printed and nothing else changes.
		if (this.player.playRange(this.screenPanel.getFirstChannel(), this.screenPanel.getLastChannel())) {
			this.onPlayingChanged(true);
		}
		else {
			System.out.println("set live failed");
		}
	}

	private void pressLive() {
		this.setSlotIcon(VideoPlayer.liveSlot, 2);
	}

	private void releaseLive() {
		this.setSlotIcon(VideoPlayer.liveSlot, 0);
	}

	private void openPlaybackDialog() {
		// The dialog is created on first use and reused afterwards; the same applies to the
		// menu and event dialogs below.
		if (this.playbackDialog == null) {
			this.playbackDialog = new PlaybackDialog((CameraClient)this.protocolHandler, this.player, this);
		}
		// Each opening passes the current screen range, so the reused dialog follows layout and
		// channel changes.
		this.playbackDialog.start(this.screenPanel.getFirstChannel(), this.screenPanel.getLastChannel());
	}

	private void pressPlay() {
		this.setSlotIcon(VideoPlayer.playSlot, 2);
	}

	private void releasePlay() {
		this.setSlotIcon(VideoPlayer.playSlot, 0);
	}

	/**
	 * The menu dialog gets no channel range, only start().
	 */
	private void openMenuConfigDialog() {
		if (this.menuConfigDialog == null) {
			this.menuConfigDialog = new MenuConfigDialog((CameraClient)this.protocolHandler, this.player, this);
		}
		this.menuConfigDialog.start();
	}

	private void pressMenu() {
		this.setSlotIcon(VideoPlayer.menuSlot, 2);
	}

	private void releaseMenu() {
		this.setSlotIcon(VideoPlayer.menuSlot, 0);
	}

	/**
	 * Like the playback dialog, it is started with the current screen range on every opening.
	 */
	private void openEventList() {
		if (this.eventListDialog == null) {
			this.eventListDialog = new EventListDialog((CameraClient)this.protocolHandler, this.player, this);
		}
		this.eventListDialog.start(this.screenPanel.getFirstChannel(), this.screenPanel.getLastChannel());
	}

	private void pressSearch() {
		this.setSlotIcon(VideoPlayer.searchSlot, 2);
	}

	private void releaseSearch() {
		this.setSlotIcon(VideoPlayer.searchSlot, 0);
	}

	// after more than five clicks on the bottom area and on the control panel, toggle the video area's info
	private void checkClickBurst() {
		// Both counters must exceed 5: six clicks on the bottom areas and five on the control
		// background do nothing until a sixth control click. Extra clicks on one side are kept
		// while the other catches up.
		if (this.bottomClickCount <= 5 || this.controlClickCount <= 5) {
			return;
		}
		// toggleInfo is a static method of VideoArea, called with no instance.
		VideoArea.toggleInfo();
		// Both counters reset, so the next toggle again needs six clicks on each side.
		this.controlClickCount = 0;
		this.bottomClickCount = 0;
	}

	/**
	 * Counts clicks on bottomRightPanel.
	 */
	private void countClickA() {
		++this.bottomClickCount;
		this.checkClickBurst();
	}

	/**
	 * Counts clicks on the playModePanel background.
	 */
	private void countClickB() {
		++this.bottomClickCount;
		this.checkClickBurst();
	}

	/**
	 * Counts clicks on controlBarPanel.
	 */
	private void countClickC() {
		++this.bottomClickCount;
		this.checkClickBurst();
	}

	/**
	 * Fed by mouseClicked on controlBackground, the only source for controlClickCount.
	 */
	private void countDrag() {
		++this.controlClickCount;
		this.checkClickBurst();
	}
}
