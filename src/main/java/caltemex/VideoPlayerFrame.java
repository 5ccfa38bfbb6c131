/*
 * Builds and drives a Swing window for a camera recorder with up to 16 channels. The window holds
 * a video area, a column of camera and grid-layout buttons, a dome control panel with direction,
 * zoom, focus, iris and preset buttons, and a bottom row of live, playback, menu and search
 * buttons. Each button is a JLabel whose image is swapped between normal and pressed versions by
 * setSlotIcon, through a slot index shared by channelLabels and the icon arrays. A click becomes a
 * call on the inherited player, on screenView, or on sendPtz with the current dome ID, protocol
 * and slider value. The channel and playback callbacks adjust which panels are visible, and
 * domeAttached, filled by onChannelStates, decides when the dome panel opens.
 */
package caltemex;

import GUI.BasePanel;
import GUI.OverlayPanel;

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
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;

import parser.ValueListener;
import parser.TimeFormatter;

import sys.BrandConfig;
import sys.DataSlots;

public final class VideoPlayerFrame extends BasePlayerFrame {

   /**
    * Holds the per-channel flags from the last onChannelStates call, indexed from 0 by channel. It
    * stays null until that callback runs, and onChannelSelected and setSlotIcon read it without
    * checking for null.
    */
   private boolean[] domeAttached;

   /**
    * Timestamp last shown by onPlaybackPosition, in milliseconds as passed to new Date. Within one
    * state it only moves forward. It resets to 0 whenever the player is not live.
    */
   long lastTimeMillis = 0;
   /**
    * State seen on the previous onPlaybackPosition call. It starts at -2, which the prefix switch
    * maps to no prefix. So the first live call takes the state-changed branch unless the state
    * passed in is also -2.
    */
   int lastState = -2;

   /**
    * The dome ID and protocol are reloaded from the login session when the dome panel opens, and
    * can be replaced through the id dialog. Every PTZ command sends both of them.
    */
   int domeId;
   int domeProtocol;

   // Indices into the label and icon arrays, assigned in declaration order
   protected static int slotCount = 0;
   /**
    * camera1Slot through camera16Slot get 0 to 15. A camera slot therefore equals its 0-based
    * channel number and can index domeAttached, domeIcons and domeIconsPressed directly.
    */
   protected static int camera1Slot = slotCount++;
   protected static int camera2Slot = slotCount++;
   protected static int camera3Slot = slotCount++;
   protected static int camera4Slot = slotCount++;
   protected static int camera5Slot = slotCount++;
   protected static int camera6Slot = slotCount++;
   protected static int camera7Slot = slotCount++;
   protected static int camera8Slot = slotCount++;
   protected static int camera9Slot = slotCount++;
   protected static int camera10Slot = slotCount++;
   protected static int camera11Slot = slotCount++;
   protected static int camera12Slot = slotCount++;
   protected static int camera13Slot = slotCount++;
   protected static int camera14Slot = slotCount++;
   protected static int camera15Slot = slotCount++;
   protected static int camera16Slot = slotCount++;
   /**
    * The non-camera slots continue from 16, and after rightSlot slotCount is 40. Static
    * initializers run in text order, so slotCount must stay declared above these fields. A new
    * slot also needs an image line in loadImages for both passes.
    */
   protected static int mode2x2Slot = slotCount++;
   protected static int mode3x3Slot = slotCount++;
   protected static int mode4x4Slot = slotCount++;
   protected static int playSlot = slotCount++;
   protected static int liveSlot = slotCount++;
   protected static int menuSlot = slotCount++;
   protected static int searchSlot = slotCount++;
   protected static int backwardSlot = slotCount++;
   protected static int forwardSlot = slotCount++;
   protected static int pauseSlot = slotCount++;
   protected static int focusNearSlot = slotCount++;
   protected static int focusFarSlot = slotCount++;
   protected static int irisOpenSlot = slotCount++;
   protected static int irisCloseSlot = slotCount++;
   protected static int zoomOutSlot = slotCount++;
   protected static int zoomInSlot = slotCount++;
   protected static int autoFocusSlot = slotCount++;
   protected static int goPresetSlot = slotCount++;
   protected static int recordSlot = slotCount++;
   protected static int idSlot = slotCount++;
   protected static int upSlot = slotCount++;
   protected static int downSlot = slotCount++;
   protected static int leftSlot = slotCount++;
   protected static int rightSlot = slotCount++;

   /**
    * One label per slot, created in loadImages. buildLayout places these same objects in the
    * window, so each named label field below refers to an entry of this array.
    */
   protected JLabel[] channelLabels = new JLabel[slotCount];

   /**
    * Normal and pressed images for every slot, indexed like channelLabels. An entry whose image
    * was never loaded stays null, and a label built from it shows no image.
    */
   protected ImageIcon[] cameraIcons = new ImageIcon[slotCount];
   protected ImageIcon[] cameraIconsPressed = new ImageIcon[slotCount];

   /**
    * Dome variants exist only for the 16 camera slots. onChannelStates and setSlotIcon choose them
    * for channels flagged in domeAttached.
    */
   protected ImageIcon[] domeIcons = new ImageIcon[16];
   protected ImageIcon[] domeIconsPressed = new ImageIcon[16];

   /**
    * Value sent with every direction, zoom, focus, iris and auto-focus command. The starting 50
    * matches the initial value of a no-argument JSlider, whose range is 0 to 100.
    */
   private int sliderValue = 50;
   /**
    * Flipped by toggleRecording, which the Test button's action listener calls.
    */
   private boolean recording = false;

   /**
    * Counters used by checkClickBurst. clickCountA rises on clicks on the bottom spacer, bottom
    * row and play-mode panels; clickCountB rises only on clicks on the control background.
    */
   int clickCountA = 0;
   int clickCountB = 0;

   private OverlayPanel settingsPanel;
   private BasePanel controlBackground;
   private OverlayPanel sidePanel;
   private BasePanel domePanel;
   private OverlayPanel focusPanel;
   private OverlayPanel irisPanel;
   private OverlayPanel lensPanel;
   private OverlayPanel lensInnerPanel;
   private OverlayPanel bottomSpacerPanel;
   private OverlayPanel bottomRowPanel;
   private OverlayPanel bottomContainer;
   private JButton testButton;
   private JComboBox resolutionCombo;
   private JLabel autoFocusLabel;
   private JLabel camera1Label;
   private JLabel camera2Label;
   private JLabel camera3Label;
   private JLabel camera4Label;
   private JLabel camera5Label;
   private JLabel camera6Label;
   private JLabel camera7Label;
   private JLabel camera8Label;
   private JLabel camera9Label;
   private JLabel camera10Label;
   private JLabel camera11Label;
   private JLabel camera12Label;
   private JLabel camera13Label;
   private JLabel camera14Label;
   private JLabel camera15Label;
   private JLabel camera16Label;
   private JLabel spacerLabel;
   private JLabel downLabel;
   private JLabel idLabel;
   private JLabel leftLabel;
   private JLabel rightLabel;
   private JLabel upLabel;
   private JLabel focusNearLabel;
   private JLabel focusFarLabel;
   private JLabel goPresetLabel;
   private JLabel irisOpenLabel;
   private JLabel irisCloseLabel;
   private JLabel recordLabel;
   private JLabel zoomOutLabel;
   private JLabel zoomInLabel;
   private JLabel backwardLabel;
   private JLabel timeLabel;
   private JLabel searchLabel;
   private JLabel forwardLabel;
   private JLabel liveLabel;
   private JLabel menuLabel;
   private JLabel mode2x2Label;
   private JLabel mode3x3Label;
   private JLabel mode4x4Label;
   private JLabel pauseLabel;
   private JLabel playLabel;
   private OverlayPanel modePanel;
   private OverlayPanel modeGridPanel;
   private OverlayPanel evenCameraPanel;
   private BasePanel menuBackground;
   private OverlayPanel menuButtonsPanel;
   private OverlayPanel oddCameraPanel;
   private OverlayPanel playModeButtonsPanel;
   private OverlayPanel autoFocusPanel;
   private OverlayPanel leftRightPanel;
   private OverlayPanel recordPanel;
   private JSlider zoomSlider;
   private BasePanel playModePanel;
   private VideoArea screenView;
   private OverlayPanel contentPanel;
   private BasePanel backgroundPanel;

   /**
    * Order matters in this constructor. The images must load first, because buildLayout reuses the
    * labels created there. The player needs screenView, which buildLayout creates. onPlaybackEnd
    * and hideDome then set the start state: the play-mode panel and the dome panel are both
    * hidden.
    */
   public VideoPlayerFrame() {
      this.loadImages();
      this.buildLayout();
      this.player = new StreamPlayer(this.screenView, this);
      this.onPlaybackEnd();
      this.hideDome();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // These bounds replace the 1032x802 bounds set at the end of buildLayout. On a 1920x1080
      // screen the window lands at x (1920 - 665) / 2 = 627 and y (1080 - 550) / 2 = 265.
      this.setBounds((screenSize.width - 665) / 2, (screenSize.height - 550) / 2, 665, 550);
      // The frame becomes visible before the one-argument constructor assigns parentFrame, so
      // parentFrame is still unset the first time the window shows.
      this.setVisible(true);
   }

   /**
    * Runs the no-argument constructor, which builds and shows the frame, and then records the
    * parent frame.
    */
   public VideoPlayerFrame(JFrame parent) {
      this();
      this.parentFrame = parent;
   }

   @Override
   protected final void onChannelNames(int channelCount, String[] names) {
      // Fewer than 9 channels removes cameras 9 to 16 and the 4x4 button. Fewer than 5 also
      // removes cameras 5 to 8 and the 3x3 button. With channelCount 4 both blocks run, leaving
      // cameras 1 to 4 and the 2x2 button. With 8 only this block runs, and with 16 neither does.
      if(channelCount < 9) {
         this.modeGridPanel.remove(this.channelLabels[mode4x4Slot]);
         this.oddCameraPanel.remove(this.channelLabels[camera15Slot]);
         this.oddCameraPanel.remove(this.channelLabels[camera13Slot]);
         this.oddCameraPanel.remove(this.channelLabels[camera11Slot]);
         this.oddCameraPanel.remove(this.channelLabels[camera9Slot]);
         this.evenCameraPanel.remove(this.channelLabels[camera16Slot]);
         this.evenCameraPanel.remove(this.channelLabels[camera14Slot]);
         this.evenCameraPanel.remove(this.channelLabels[camera12Slot]);
         this.evenCameraPanel.remove(this.channelLabels[camera10Slot]);
      }

      if(channelCount < 5) {
         this.modeGridPanel.remove(this.channelLabels[mode3x3Slot]);
         this.oddCameraPanel.remove(this.channelLabels[camera7Slot]);
         this.oddCameraPanel.remove(this.channelLabels[camera5Slot]);
         this.evenCameraPanel.remove(this.channelLabels[camera8Slot]);
         this.evenCameraPanel.remove(this.channelLabels[camera6Slot]);
      }

      // Calling update with the frame's own Graphics repaints at once instead of queueing a
      // repaint. Each panel change in this class is followed by the same call.
      this.update(this.getGraphics());
      this.screenView.setChannels(channelCount, names);
   }

   @Override
   protected final void onChannelStates(int channelCount, boolean[] flags) {
      // The array reference itself is kept, so setSlotIcon and onPlaybackEnd later read the same
      // flags object that was passed in.
      this.domeAttached = flags;

      // Gives each of the first channelCount camera labels its dome or camera image by flag.
      // channelCount must not exceed flags.length or 16, the size of domeIcons, or the loop throws
      // ArrayIndexOutOfBoundsException.
      for(int index = 0; index < channelCount; ++index) {
         this.channelLabels[index].setIcon(this.domeAttached[index]?this.domeIcons[index]:this.cameraIcons[index]);
      }

   }

   @Override
   public final void onPlaybackPosition(int state, long timeMillis) {
      if(!this.player.isLive()) {
         this.lastTimeMillis = 0L;
      } else {
         // A new state always takes its timestamp, even an earlier one; within the same state an
         // older or equal time is ignored. Example: state 0 at 5000 and then state 0 at 4000
         // leaves 5000; a following state 1 at 3000 sets 3000.
         if(this.lastState != state) {
            this.lastState = state;
            this.lastTimeMillis = timeMillis;
         } else if(timeMillis > this.lastTimeMillis) {
            this.lastTimeMillis = timeMillis;
         }

         String prefix;
         // State 0 gets the "[S] " prefix, state 1 gets "[W] ", and any other state gets none. The
         // label shows the prefix followed by lastTimeMillis as formatted by TimeFormatter.
         switch(this.lastState) {
         case 0:
            prefix = "[S] ";
            break;
         case 1:
            prefix = "[W] ";
            break;
         default:
            prefix = "";
         }

         String text = prefix + TimeFormatter.format(new Date(this.lastTimeMillis));
         this.timeLabel.setText(text);
      }
   }

   @Override
   public final void onPlayingChanged(boolean playing) {
      // The time text is cleared only when playing stops. screenView's playback mark and status
      // are shown exactly while not playing.
      if(!playing) {
         this.timeLabel.setText("");
      }

      this.screenView.setPlaybackMarked(!playing);
      this.screenView.setStatusVisible(!playing);
   }

   @Override
   public final void onPlaybackEnd() {
      if(this.playModePanel.isVisible()) {
         // Example: after camera 3 is selected the view range is 3 to 4. The difference is 1, so
         // domeAttached[2] decides whether showDome runs. A range wider than 1 only repaints.
         this.playModePanel.setVisible(false);
         // This null check covers calls made before the first onChannelStates.
         if(this.domeAttached != null) {
            // getFirstChannel is 1-based here, because onChannelSelected sets the range to
            // channel + 1, so 1 is subtracted to index the 0-based flags.
            if(this.screenView.getLastChannel() - this.screenView.getFirstChannel() <= 1 && this.domeAttached[this.screenView.getFirstChannel() - 1]) {
               this.showDome();
            } else {
               this.update(this.getGraphics());
            }
         } else {
            this.update(this.getGraphics());
         }

      }
   }

   @Override
   public final void onPlaybackStart() {
      if(!this.playModePanel.isVisible()) {
         this.playModePanel.setVisible(true);
         this.hideDome();
         this.update(this.getGraphics());
      }
   }

   /**
    * Opens the dome control panel and loads the stored dome ID and protocol for the first channel.
    * If the panel is already open it returns early, so values the user set through the id dialog
    * are not overwritten.
    */
   private void showDome() {
      if(this.domePanel.isVisible()) {
         return;
      }

      this.domePanel.setVisible(true);
      this.update(this.getGraphics());
      // The dome values are fetched after the panel is shown and repainted. The cast requires
      // protocolHandler to be a CameraClient, or a ClassCastException is thrown here.
      this.domeId = ((CameraClient)this.protocolHandler).getLoginSession().getDomeId(this.screenView.getFirstChannel());
      this.domeProtocol = ((CameraClient)this.protocolHandler).getLoginSession().getDomeProtocol(this.screenView.getFirstChannel());
   }

   /**
    * Counterpart of showDome: it hides and repaints only when the panel is visible, and leaves
    * domeId and domeProtocol unchanged for the next opening.
    */
   private void hideDome() {
      if(!this.domePanel.isVisible()) {
         return;
      }

      this.domePanel.setVisible(false);
      this.update(this.getGraphics());
   }

   @Override
   public final void onChannelSelected(int channel) {
      this.screenView.setMode(1, channel);
      this.player.setChannelRange(channel + 1, channel + 2);
      // The live check keeps the dome panel closed during playback; onPlaybackEnd can open it once
      // playback ends.
      if(this.domeAttached[channel] && this.player.isLive()) {
         this.showDome();
      } else {
         this.hideDome();
      }

      // DataSlots.clearSlots follows every channel or grid change in this class.
      DataSlots.clearSlots();
   }

   @Override
   public final void togglePause() {
      if(this.player.isPaused()) {
         if(this.player.resume()) {
            this.channelLabels[pauseSlot].setIcon(this.cameraIcons[pauseSlot]);
         }
      } else if(this.player.pause()) {
         this.channelLabels[pauseSlot].setIcon(this.cameraIcons[playSlot]);
      }

   }

   private void loadImages() {
      // Images are loaded as classpath resources through Main's class loader, under the folder
      // prefix in BrandConfig.imagePath.
      ClassLoader classLoader = Main.class.getClassLoader();
      String imagePath = BrandConfig.imagePath;

      try {
         // Pass 0 fills the normal arrays from files ending in "u.jpg", and pass 1 fills the
         // pressed arrays from files ending in "d.jpg".
         for(int pass = 0; pass < 2; ++pass) {
            ImageIcon[] icons = pass == 0?this.cameraIcons:this.cameraIconsPressed;
            String suffix = pass == 0?"u.jpg":"d.jpg";

            for(int index = 0; index < 16; ++index) {
               // Channel numbers are padded to two digits: index 0 gives "camera-01-34x10-u.jpg"
               // and index 9 gives "camera-10-34x10-u.jpg". Dome images follow the same pattern
               // with "dome-" and 37x14.
               icons[index] = new ImageIcon(classLoader.getResource(imagePath + (index < 9?"camera-0":"camera-") + (index + 1) + "-34x10-" + suffix));
               if(pass == 0) {
                  this.domeIcons[index] = new ImageIcon(classLoader.getResource(imagePath + (index < 9?"dome-0":"dome-") + (index + 1) + "-37x14-" + suffix));
               } else {
                  this.domeIconsPressed[index] = new ImageIcon(classLoader.getResource(imagePath + (index < 9?"dome-0":"dome-") + (index + 1) + "-37x14-" + suffix));
               }
            }

            // Each remaining slot has one named image per pass. Slots between 16 and slotCount
            // that get no line here keep null icons.
            icons[mode2x2Slot] = new ImageIcon(classLoader.getResource(imagePath + "mode-2x2-47x32-" + suffix));
            icons[mode3x3Slot] = new ImageIcon(classLoader.getResource(imagePath + "mode-3x3-47x32-" + suffix));
            icons[mode4x4Slot] = new ImageIcon(classLoader.getResource(imagePath + "mode-4x4-47x32-" + suffix));
            icons[playSlot] = new ImageIcon(classLoader.getResource(imagePath + "play-47x32-" + suffix));
            icons[liveSlot] = new ImageIcon(classLoader.getResource(imagePath + "live-47x32-" + suffix));
            icons[menuSlot] = new ImageIcon(classLoader.getResource(imagePath + "menu-47x32-" + suffix));
            icons[searchSlot] = new ImageIcon(classLoader.getResource(imagePath + "search-47x32-" + suffix));
            icons[backwardSlot] = new ImageIcon(classLoader.getResource(imagePath + "backward-47x32-" + suffix));
            icons[forwardSlot] = new ImageIcon(classLoader.getResource(imagePath + "forward-47x32-" + suffix));
            icons[pauseSlot] = new ImageIcon(classLoader.getResource(imagePath + "pause-47x32-" + suffix));
            icons[focusNearSlot] = new ImageIcon(classLoader.getResource(imagePath + "focus-34x17-" + suffix));
            icons[focusFarSlot] = new ImageIcon(classLoader.getResource(imagePath + "focus+34x17-" + suffix));
            icons[irisOpenSlot] = new ImageIcon(classLoader.getResource(imagePath + "iris-34x17-" + suffix));
            icons[irisCloseSlot] = new ImageIcon(classLoader.getResource(imagePath + "iris+34x17-" + suffix));
            icons[zoomOutSlot] = new ImageIcon(classLoader.getResource(imagePath + "zoom-34x17-" + suffix));
            icons[zoomInSlot] = new ImageIcon(classLoader.getResource(imagePath + "zoom+34x17-" + suffix));
            icons[autoFocusSlot] = new ImageIcon(classLoader.getResource(imagePath + "af-27x24-" + suffix));
            icons[goPresetSlot] = new ImageIcon(classLoader.getResource(imagePath + "go-preset-27x24-" + suffix));
            icons[recordSlot] = new ImageIcon(classLoader.getResource(imagePath + "rec-27x24-" + suffix));
            icons[idSlot] = new ImageIcon(classLoader.getResource(imagePath + "id-27x24-" + suffix));
            icons[upSlot] = new ImageIcon(classLoader.getResource(imagePath + "b-up-18x18-" + suffix));
            icons[downSlot] = new ImageIcon(classLoader.getResource(imagePath + "b-down-18x17-" + suffix));
            icons[leftSlot] = new ImageIcon(classLoader.getResource(imagePath + "b-left-18x18-" + suffix));
            icons[rightSlot] = new ImageIcon(classLoader.getResource(imagePath + "b-right-18x18-" + suffix));
         }

      } catch (Exception e) {
         // One try block wraps both passes, so the first failure stops every later load. Slots not
         // yet reached keep null icons, and the failure is only printed.
         System.out.println("open image used in video player failed");
      }

      // A label is created for every slot, including the non-camera ones, and each starts with
      // its normal icon, or none when its image failed to load. buildLayout depends on these
      // labels existing.
      for(int index = 0; index < slotCount; ++index) {
         this.channelLabels[index] = new JLabel(this.cameraIcons[index]);
      }
   }

   // state 2 shows the pressed icon, 1 leaves the icon unchanged, anything else the normal icon
   private void setSlotIcon(int slot, int state) {
      // labelSlot picks the label to change and iconSlot picks the image. This lets a paused
      // player's pause button keep the play image while it is pressed and released.
      int labelSlot = slot;
      int iconSlot = slot;
      if(labelSlot == pauseSlot && this.player.isPaused()) {
         iconSlot = playSlot;
      }

      switch(state) {
      case 0:
      default:
         // Camera slots choose between dome and camera images according to domeAttached. That
         // array has to be set by this point, or the press throws.
         if(labelSlot >= camera1Slot && labelSlot <= camera16Slot) {
            this.channelLabels[labelSlot].setIcon(this.domeAttached[labelSlot]?this.domeIcons[iconSlot]:this.cameraIcons[iconSlot]);
         } else {
            this.channelLabels[labelSlot].setIcon(this.cameraIcons[iconSlot]);
         }
         break;
      case 1:
         return;
      case 2:
         // Pressed images use the same dome-or-camera choice as the normal branch, taken from
         // domeIconsPressed and cameraIconsPressed.
         if(labelSlot >= camera1Slot && labelSlot <= camera16Slot) {
            this.channelLabels[labelSlot].setIcon(this.domeAttached[labelSlot]?this.domeIconsPressed[iconSlot]:this.cameraIconsPressed[iconSlot]);
         } else {
            this.channelLabels[labelSlot].setIcon(this.cameraIconsPressed[iconSlot]);
         }
      }

   }

   /**
    * Creates the panel tree. The background holds the video content area, the side control column
    * and the bottom row. The control column stacks the settings panel above the dome panel. The
    * bottom row holds the menu buttons and the play-mode buttons.
    */
   private void buildLayout() {
      this.testButton = new JButton();
      // Each BasePanel takes an image path under BrandConfig.imagePath. Each OverlayPanel takes
      // the BasePanel it sits on, except modeGridPanel, which takes none.
      this.backgroundPanel = new BasePanel(BrandConfig.imagePath + "bg-1024x768.jpg");
      this.sidePanel = new OverlayPanel(this.backgroundPanel);
      this.controlBackground = new BasePanel(BrandConfig.imagePath + "control-200x646.jpg", false);
      this.settingsPanel = new OverlayPanel(this.controlBackground);
      this.modePanel = new OverlayPanel(this.controlBackground);
      this.modeGridPanel = new OverlayPanel();
      // Taking labels from channelLabels makes each named field the same object as its slot entry.
      // setSlotIcon and onChannelNames therefore act on the components placed in the layout.
      this.mode2x2Label = this.channelLabels[mode2x2Slot];
      this.mode3x3Label = this.channelLabels[mode3x3Slot];
      this.mode4x4Label = this.channelLabels[mode4x4Slot];
      this.oddCameraPanel = new OverlayPanel(this.controlBackground);
      this.camera1Label = this.channelLabels[camera1Slot];
      this.camera3Label = this.channelLabels[camera3Slot];
      this.camera5Label = this.channelLabels[camera5Slot];
      this.camera7Label = this.channelLabels[camera7Slot];
      this.camera9Label = this.channelLabels[camera9Slot];
      this.camera11Label = this.channelLabels[camera11Slot];
      this.camera13Label = this.channelLabels[camera13Slot];
      this.camera15Label = this.channelLabels[camera15Slot];
      this.evenCameraPanel = new OverlayPanel(this.controlBackground);
      this.camera2Label = this.channelLabels[camera2Slot];
      this.camera4Label = this.channelLabels[camera4Slot];
      this.camera6Label = this.channelLabels[camera6Slot];
      this.camera8Label = this.channelLabels[camera8Slot];
      this.camera10Label = this.channelLabels[camera10Slot];
      this.camera12Label = this.channelLabels[camera12Slot];
      this.camera14Label = this.channelLabels[camera14Slot];
      this.camera16Label = this.channelLabels[camera16Slot];
      // timeLabel and spacerLabel are plain labels with no slot, so setSlotIcon never touches
      // them.
      this.timeLabel = new JLabel();
      this.resolutionCombo = new JComboBox();
      this.domePanel = new BasePanel(BrandConfig.imagePath + "dome-control-tsb-141x233.jpg", false);
      this.focusPanel = new OverlayPanel(this.domePanel);
      this.focusNearLabel = this.channelLabels[focusNearSlot];
      this.irisOpenLabel = this.channelLabels[irisOpenSlot];
      this.zoomOutLabel = this.channelLabels[zoomOutSlot];
      this.irisPanel = new OverlayPanel(this.domePanel);
      this.focusFarLabel = this.channelLabels[focusFarSlot];
      this.irisCloseLabel = this.channelLabels[irisCloseSlot];
      this.zoomInLabel = this.channelLabels[zoomInSlot];
      this.lensPanel = new OverlayPanel(this.domePanel);
      this.lensInnerPanel = new OverlayPanel(this.domePanel);
      this.autoFocusPanel = new OverlayPanel(this.domePanel);
      this.autoFocusLabel = this.channelLabels[autoFocusSlot];
      this.upLabel = this.channelLabels[upSlot];
      this.goPresetLabel = this.channelLabels[goPresetSlot];
      this.leftRightPanel = new OverlayPanel(this.domePanel);
      this.leftLabel = this.channelLabels[leftSlot];
      this.spacerLabel = new JLabel();
      this.rightLabel = this.channelLabels[rightSlot];
      this.recordPanel = new OverlayPanel(this.domePanel);
      this.recordLabel = this.channelLabels[recordSlot];
      this.downLabel = this.channelLabels[downSlot];
      this.idLabel = this.channelLabels[idSlot];
      this.zoomSlider = new JSlider();
      this.bottomContainer = new OverlayPanel(this.backgroundPanel);
      this.bottomRowPanel = new OverlayPanel(this.backgroundPanel);
      this.menuBackground = new BasePanel(BrandConfig.imagePath + "menu-423x77.jpg", false);
      this.menuButtonsPanel = new OverlayPanel(this.menuBackground);
      this.liveLabel = this.channelLabels[liveSlot];
      this.playLabel = this.channelLabels[playSlot];
      this.menuLabel = this.channelLabels[menuSlot];
      this.searchLabel = this.channelLabels[searchSlot];
      this.playModePanel = new BasePanel(BrandConfig.imagePath + "play-mode-202x76.jpg", false);
      this.playModeButtonsPanel = new OverlayPanel(this.playModePanel);
      this.backwardLabel = this.channelLabels[backwardSlot];
      this.pauseLabel = this.channelLabels[pauseSlot];
      this.forwardLabel = this.channelLabels[forwardSlot];
      this.bottomSpacerPanel = new OverlayPanel(this.backgroundPanel);
      this.contentPanel = new OverlayPanel(this.backgroundPanel);
      this.screenView = new VideoArea(this, BrandConfig.imagePath + "screen-1300x1900.jpg", 15, 14, 15, 15);
      this.testButton.setText("Test");
      // The Test button's action flips recording through toggleRecording.
      this.testButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            toggleRecording();
         }
      });
      // 3 is JFrame.EXIT_ON_CLOSE. The windowClosing listener below still runs first, because
      // JFrame applies its close operation after notifying listeners.
      this.setDefaultCloseOperation(3);
      this.setTitle("VideoPlayer");
      this.addWindowListener(new WindowAdapter() {
         @Override
         public final void windowClosing(WindowEvent event) {
            onWindowClosing();
         }
      });
      this.backgroundPanel.setPreferredSize(new Dimension(1024, 768));
      this.sidePanel.setPreferredSize(new Dimension(220, 656));
      this.controlBackground.setPreferredSize(new Dimension(200, 646));
      // Clicks on the control background feed clickCountB, and so the info toggle in
      // checkClickBurst.
      this.controlBackground.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            countClickD();
         }
      });
      this.settingsPanel.setPreferredSize(new Dimension(200, 406));
      this.modePanel.setPreferredSize(new Dimension(57, 114));
      this.modeGridPanel.setPreferredSize(new Dimension(47, 104));
      // GridLayout(3, 0, 0, 4) gives three rows, as many columns as needed and 4 pixels between
      // rows, so each mode button gets its own row.
      this.modeGridPanel.setLayout(new GridLayout(3, 0, 0, 4));
      this.mode2x2Label.setPreferredSize(new Dimension(47, 32));
      // Every button label gets a handler of this shape. Press shows the pressed image, release
      // restores the normal one, and the click, which Swing reports after the release, runs the
      // action. The empty enter and exit handlers do nothing.
      this.mode2x2Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            switchLayout2();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressMode2x2();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseMode2x2();
         }
      });
      this.modeGridPanel.add(this.mode2x2Label);
      this.mode3x3Label.setPreferredSize(new Dimension(47, 32));
      this.mode3x3Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            switchLayout3();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressMode3x3();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseMode3x3();
         }
      });
      this.modeGridPanel.add(this.mode3x3Label);
      this.mode4x4Label.setPreferredSize(new Dimension(47, 32));
      this.mode4x4Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            switchLayout4();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressMode4x4();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseMode4x4();
         }
      });
      this.modeGridPanel.add(this.mode4x4Label);
      // In these swing-layout GroupLayouts, createParallelGroup(1) is LEADING, 2 is TRAILING and 3
      // is BASELINE. A size of -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is
      // Short.MAX_VALUE. addPreferredGap(0) is RELATED and 1 is UNRELATED.
      org.jdesktop.layout.GroupLayout modePanelLayout = new org.jdesktop.layout.GroupLayout(this.modePanel);
      this.modePanel.setLayout(modePanelLayout);
      // The 0-to-57 gap sets the preferred width, and the flexible 5-pixel gaps on each side
      // center modeGridPanel. The vertical group does the same for a height of 114.
      modePanelLayout.setHorizontalGroup(modePanelLayout.createParallelGroup(1).add(0, 57, 32767).add(modePanelLayout.createParallelGroup(1).add(modePanelLayout.createSequentialGroup().add(0, 5, 32767).add(this.modeGridPanel, -2, -1, -2).add(0, 5, 32767))));
      modePanelLayout.setVerticalGroup(modePanelLayout.createParallelGroup(1).add(0, 114, 32767).add(modePanelLayout.createParallelGroup(1).add(modePanelLayout.createSequentialGroup().add(0, 5, 32767).add(this.modeGridPanel, -2, -1, -2).add(0, 5, 32767))));
      this.oddCameraPanel.setPreferredSize(new Dimension(34, 164));
      // Odd cameras 1, 3 and so on up to 15 stack in an 8-row, 1-column grid. evenCameraPanel does
      // the same for 2 to 16, so the two columns form the camera button block.
      this.oddCameraPanel.setLayout(new GridLayout(8, 1));
      this.camera1Label.setPreferredSize(new Dimension(34, 10));
      // Camera handlers: a click selects the camera's 0-based channel, and press and release swap
      // the camera's own image through setSlotIcon.
      this.camera1Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            selectCamera1();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressCamera1();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseCamera1();
         }
      });
      this.oddCameraPanel.add(this.camera1Label);
      this.camera3Label.setPreferredSize(new Dimension(34, 10));
      this.camera3Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            selectCamera3();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressCamera3();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseCamera3();
         }
      });
      this.oddCameraPanel.add(this.camera3Label);
      this.camera5Label.setPreferredSize(new Dimension(34, 10));
      this.camera5Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            selectCamera5();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressCamera5();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseCamera5();
         }
      });
      this.oddCameraPanel.add(this.camera5Label);
      this.camera7Label.setPreferredSize(new Dimension(34, 10));
      this.camera7Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            selectCamera7();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressCamera7();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseCamera7();
         }
      });
      this.oddCameraPanel.add(this.camera7Label);
      this.camera9Label.setPreferredSize(new Dimension(34, 10));
      this.camera9Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            selectCamera9();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressCamera9();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseCamera9();
         }
      });
      this.oddCameraPanel.add(this.camera9Label);
      this.camera11Label.setPreferredSize(new Dimension(34, 10));
      this.camera11Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            selectCamera11();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressCamera11();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseCamera11();
         }
      });
      this.oddCameraPanel.add(this.camera11Label);
      this.camera13Label.setPreferredSize(new Dimension(34, 10));
      this.camera13Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            selectCamera13();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressCamera13();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseCamera13();
         }
      });
      this.oddCameraPanel.add(this.camera13Label);
      this.camera15Label.setPreferredSize(new Dimension(34, 10));
      this.camera15Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            selectCamera15();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressCamera15();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseCamera15();
         }
      });
      this.oddCameraPanel.add(this.camera15Label);
      this.evenCameraPanel.setPreferredSize(new Dimension(36, 164));
      this.evenCameraPanel.setLayout(new GridLayout(8, 1));
      this.camera2Label.setPreferredSize(new Dimension(34, 10));
      this.camera2Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            selectCamera2();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressCamera2();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseCamera2();
         }
      });
      this.evenCameraPanel.add(this.camera2Label);
      this.camera4Label.setPreferredSize(new Dimension(34, 10));
      this.camera4Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            selectCamera4();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressCamera4();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseCamera4();
         }
      });
      this.evenCameraPanel.add(this.camera4Label);
      this.camera6Label.setPreferredSize(new Dimension(34, 10));
      this.camera6Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            selectCamera6();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressCamera6();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseCamera6();
         }
      });
      this.evenCameraPanel.add(this.camera6Label);
      this.camera8Label.setPreferredSize(new Dimension(34, 10));
      this.camera8Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            selectCamera8();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressCamera8();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseCamera8();
         }
      });
      this.evenCameraPanel.add(this.camera8Label);
      this.camera10Label.setPreferredSize(new Dimension(34, 10));
      this.camera10Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            selectCamera10();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressCamera10();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseCamera10();
         }
      });
      this.evenCameraPanel.add(this.camera10Label);
      this.camera12Label.setPreferredSize(new Dimension(34, 10));
      this.camera12Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            selectCamera12();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressCamera12();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseCamera12();
         }
      });
      this.evenCameraPanel.add(this.camera12Label);
      this.camera14Label.setPreferredSize(new Dimension(34, 10));
      this.camera14Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            selectCamera14();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressCamera14();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseCamera14();
         }
      });
      this.evenCameraPanel.add(this.camera14Label);
      this.camera16Label.setPreferredSize(new Dimension(34, 10));
      this.camera16Label.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            selectCamera16();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressCamera16();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseCamera16();
         }
      });
      this.evenCameraPanel.add(this.camera16Label);
      // 0 is SwingConstants.CENTER, so the time text is centered in its label.
      this.timeLabel.setHorizontalAlignment(0);
      // The selected index, 0 for High through 2 for Low, goes straight to player.setPriority in
      // applyQuality.
      this.resolutionCombo.setModel(new DefaultComboBoxModel(new String[]{"High", "Medium", "Low"}));
      this.resolutionCombo.setMinimumSize(new Dimension(119, 25));
      this.resolutionCombo.setPreferredSize(new Dimension(119, 25));
      // The model is set before this listener is added, so filling the combo cannot call
      // applyQuality, which would reach a player the constructor has not created yet.
      this.resolutionCombo.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            applyQuality();
         }
      });
      org.jdesktop.layout.GroupLayout controlPanel3Layout = new org.jdesktop.layout.GroupLayout(this.settingsPanel);
      this.settingsPanel.setLayout(controlPanel3Layout);
      // Settings panel layout: the time label spans the top, the mode buttons sit beside the two
      // camera columns, and the quality combo is indented 64 pixels below them. Vertically the
      // time label starts 85 pixels down and the combo sits 46 pixels under the buttons.
      controlPanel3Layout.setHorizontalGroup(controlPanel3Layout.createParallelGroup(1).add(controlPanel3Layout.createSequentialGroup().add(controlPanel3Layout.createParallelGroup(1).add(controlPanel3Layout.createSequentialGroup().addContainerGap().add(this.timeLabel, -1, 180, 32767)).add(controlPanel3Layout.createSequentialGroup().add(this.modePanel, -2, -1, -2).add(18, 18, 18).add(this.oddCameraPanel, -2, 50, -2).addPreferredGap(0).add(this.evenCameraPanel, -2, -1, -2)).add(controlPanel3Layout.createSequentialGroup().add(64, 64, 64).add(this.resolutionCombo, -2, -1, -2))).addContainerGap()));
      controlPanel3Layout.setVerticalGroup(controlPanel3Layout.createParallelGroup(1).add(controlPanel3Layout.createSequentialGroup().add(85, 85, 85).add(this.timeLabel, -2, 23, -2).add(18, 18, 18).add(controlPanel3Layout.createParallelGroup(1).add(this.modePanel, -2, -1, -2).add(controlPanel3Layout.createSequentialGroup().add(35, 35, 35).add(controlPanel3Layout.createParallelGroup(1).add(this.evenCameraPanel, -2, -1, -2).add(this.oddCameraPanel, -2, -1, -2)))).add(46, 46, 46).add(this.resolutionCombo, -2, -1, -2).addContainerGap(-1, 32767)));
      // brandId 0, 1 and 3 map to scheme 0 (black time text) and 2 maps to scheme 1 (white). Any
      // other brand keeps -1, which the default branch draws in red.
      byte colorScheme = -1;
      switch(BrandConfig.brandId) {
      case 0:
      case 1:
      case 3:
         colorScheme = 0;
         break;
      case 2:
         colorScheme = 1;
      }

      switch(colorScheme) {
      default:
         this.timeLabel.setForeground(new Color(255, 0, 0));
         break;
      case 0:
         this.timeLabel.setForeground(new Color(0, 0, 0));
         break;
      case 1:
         this.timeLabel.setForeground(new Color(255, 255, 255));
      }

      // The dome panel starts hidden, set by hideDome in the constructor, and opens only through
      // showDome.
      this.domePanel.setPreferredSize(new Dimension(147, 234));
      // focusPanel and irisPanel each stack three 34x17 buttons in a 3-row grid with 3-pixel gaps.
      // They form the two columns at the top of the dome panel.
      this.focusPanel.setLayout(new GridLayout(3, 0, 0, 3));
      // setHorizontalTextPosition(0) is SwingConstants.CENTER. Fixing minimum, maximum and
      // preferred size to 34x17 keeps the label at its image size in the grid.
      this.focusNearLabel.setHorizontalTextPosition(0);
      this.focusNearLabel.setMaximumSize(new Dimension(34, 17));
      this.focusNearLabel.setMinimumSize(new Dimension(34, 17));
      this.focusNearLabel.setPreferredSize(new Dimension(34, 17));
      // A click sends code 1 through sendFocusNear; press and release swap the image in
      // focusNearSlot.
      this.focusNearLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            sendFocusNear();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressFocusNear();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseFocusNear();
         }
      });
      this.focusPanel.add(this.focusNearLabel);
      this.irisOpenLabel.setHorizontalTextPosition(0);
      this.irisOpenLabel.setMaximumSize(new Dimension(34, 17));
      this.irisOpenLabel.setMinimumSize(new Dimension(34, 17));
      this.irisOpenLabel.setPreferredSize(new Dimension(34, 17));
      // The label kept in irisOpenSlot runs sendIrisClose on click, which sends command code 4.
      // The label in irisCloseSlot runs sendIrisOpen with code 3. The press and release images
      // follow the slot names.
      this.irisOpenLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            sendIrisClose();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressIrisOpen();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseIrisOpen();
         }
      });
      this.focusPanel.add(this.irisOpenLabel);
      this.zoomOutLabel.setHorizontalTextPosition(0);
      this.zoomOutLabel.setMaximumSize(new Dimension(34, 17));
      this.zoomOutLabel.setMinimumSize(new Dimension(34, 17));
      this.zoomOutLabel.setPreferredSize(new Dimension(34, 17));
      this.zoomOutLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            sendZoomOut();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressZoomOut();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseZoomOut();
         }
      });
      this.focusPanel.add(this.zoomOutLabel);
      this.irisPanel.setLayout(new GridLayout(3, 0, 0, 3));
      this.focusFarLabel.setHorizontalTextPosition(0);
      this.focusFarLabel.setMaximumSize(new Dimension(34, 17));
      this.focusFarLabel.setMinimumSize(new Dimension(34, 17));
      this.focusFarLabel.setPreferredSize(new Dimension(34, 17));
      this.focusFarLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            sendFocusFar();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressFocusFar();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseFocusFar();
         }
      });
      this.irisPanel.add(this.focusFarLabel);
      this.irisCloseLabel.setHorizontalTextPosition(0);
      this.irisCloseLabel.setMaximumSize(new Dimension(34, 17));
      this.irisCloseLabel.setMinimumSize(new Dimension(34, 17));
      this.irisCloseLabel.setPreferredSize(new Dimension(34, 17));
      this.irisCloseLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            sendIrisOpen();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressIrisClose();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseIrisClose();
         }
      });
      this.irisPanel.add(this.irisCloseLabel);
      this.zoomInLabel.setHorizontalTextPosition(0);
      this.zoomInLabel.setMaximumSize(new Dimension(34, 17));
      this.zoomInLabel.setMinimumSize(new Dimension(34, 17));
      this.zoomInLabel.setPreferredSize(new Dimension(34, 17));
      // A click sends code 5 through sendZoomIn; the zoom images use zoomInSlot.
      this.zoomInLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            sendZoomIn();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressZoomIn();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseZoomIn();
         }
      });
      this.irisPanel.add(this.zoomInLabel);
      this.lensPanel.setPreferredSize(new Dimension(116, 85));
      this.lensInnerPanel.setMinimumSize(new Dimension(100, 81));
      this.lensInnerPanel.setPreferredSize(new Dimension(109, 81));
      this.autoFocusPanel.setBackground(new Color(255, 255, 255));
      this.autoFocusPanel.setPreferredSize(new Dimension(116, 24));
      this.autoFocusLabel.setHorizontalTextPosition(0);
      this.autoFocusLabel.setMaximumSize(new Dimension(27, 24));
      this.autoFocusLabel.setMinimumSize(new Dimension(27, 24));
      this.autoFocusLabel.setPreferredSize(new Dimension(27, 24));
      // autoFocus, up and goPreset share autoFocusPanel. left, a blank spacer and right share
      // leftRightPanel. record, down and id share recordPanel. The three rows form a cross of
      // direction buttons with function buttons at the corners.
      this.autoFocusLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            sendAutoFocus();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressAutoFocus();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseAutoFocus();
         }
      });
      this.upLabel.setHorizontalTextPosition(0);
      this.upLabel.setMaximumSize(new Dimension(27, 24));
      this.upLabel.setMinimumSize(new Dimension(27, 24));
      this.upLabel.setPreferredSize(new Dimension(18, 18));
      this.upLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            sendUp();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressUp();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseUp();
         }
      });
      this.goPresetLabel.setHorizontalTextPosition(0);
      this.goPresetLabel.setMaximumSize(new Dimension(27, 24));
      this.goPresetLabel.setMinimumSize(new Dimension(27, 24));
      this.goPresetLabel.setPreferredSize(new Dimension(27, 24));
      // The go-preset click opens a number dialog instead of sending at once; the command goes out
      // from the dialog's listener.
      this.goPresetLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            promptGoPreset();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressGoPreset();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseGoPreset();
         }
      });
      org.jdesktop.layout.GroupLayout autoFocusLayout = new org.jdesktop.layout.GroupLayout(this.autoFocusPanel);
      this.autoFocusPanel.setLayout(autoFocusLayout);
      // 8-pixel margins on both ends with unrelated gaps between the three buttons; vertically all
      // three align on their baseline.
      autoFocusLayout.setHorizontalGroup(autoFocusLayout.createParallelGroup(1).add(autoFocusLayout.createSequentialGroup().add(8, 8, 8).add(this.autoFocusLabel, -2, -1, -2).addPreferredGap(1).add(this.upLabel, -2, -1, -2).addPreferredGap(1).add(this.goPresetLabel, -2, -1, -2).add(8, 8, 8)));
      autoFocusLayout.setVerticalGroup(autoFocusLayout.createParallelGroup(1).add(autoFocusLayout.createParallelGroup(3).add(this.upLabel, -2, -1, -2).add(this.goPresetLabel, -2, -1, -2).add(this.autoFocusLabel, -2, -1, -2)));
      this.leftRightPanel.setBackground(new Color(255, 255, 255));
      this.leftRightPanel.setPreferredSize(new Dimension(109, 24));
      this.leftLabel.setHorizontalTextPosition(0);
      this.leftLabel.setMaximumSize(new Dimension(27, 24));
      this.leftLabel.setMinimumSize(new Dimension(27, 24));
      this.leftLabel.setPreferredSize(new Dimension(18, 18));
      this.leftLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            sendLeft();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressLeft();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseLeft();
         }
      });
      this.spacerLabel.setHorizontalTextPosition(0);
      this.spacerLabel.setMaximumSize(new Dimension(27, 24));
      this.spacerLabel.setMinimumSize(new Dimension(27, 24));
      this.spacerLabel.setPreferredSize(new Dimension(18, 18));
      this.rightLabel.setHorizontalTextPosition(0);
      this.rightLabel.setMaximumSize(new Dimension(27, 24));
      this.rightLabel.setMinimumSize(new Dimension(27, 24));
      this.rightLabel.setPreferredSize(new Dimension(18, 18));
      this.rightLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            sendRight();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressRight();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseRight();
         }
      });
      org.jdesktop.layout.GroupLayout leftRightLayout = new org.jdesktop.layout.GroupLayout(this.leftRightPanel);
      this.leftRightPanel.setLayout(leftRightLayout);
      // The spacer label takes the middle of the cross so left and right sit apart, with 21-pixel
      // margins on each side.
      leftRightLayout.setHorizontalGroup(leftRightLayout.createParallelGroup(1).add(leftRightLayout.createSequentialGroup().add(21, 21, 21).add(this.leftLabel, -2, -1, -2).addPreferredGap(0).add(this.spacerLabel, -2, -1, -2).addPreferredGap(0).add(this.rightLabel, -2, -1, -2).addContainerGap(21, 32767)));
      leftRightLayout.setVerticalGroup(leftRightLayout.createParallelGroup(1).add(leftRightLayout.createParallelGroup(3).add(this.spacerLabel, -2, -1, -2).add(this.rightLabel, -2, -1, -2).add(this.leftLabel, -2, -1, -2)));
      this.recordPanel.setBackground(new Color(255, 255, 255));
      this.recordPanel.setPreferredSize(new Dimension(116, 24));
      this.recordLabel.setHorizontalTextPosition(0);
      this.recordLabel.setMaximumSize(new Dimension(27, 24));
      this.recordLabel.setMinimumSize(new Dimension(27, 24));
      this.recordLabel.setPreferredSize(new Dimension(27, 24));
      // This label's click opens the dialog that sends code 12 with a preset number, through
      // promptSetPreset.
      this.recordLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            promptSetPreset();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressRecord();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseRecord();
         }
      });
      this.downLabel.setHorizontalTextPosition(0);
      this.downLabel.setMaximumSize(new Dimension(27, 24));
      this.downLabel.setMinimumSize(new Dimension(27, 24));
      this.downLabel.setPreferredSize(new Dimension(18, 18));
      this.downLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            sendDown();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressDown();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseDown();
         }
      });
      this.idLabel.setHorizontalTextPosition(0);
      this.idLabel.setMaximumSize(new Dimension(27, 24));
      this.idLabel.setMinimumSize(new Dimension(27, 24));
      this.idLabel.setPreferredSize(new Dimension(27, 24));
      // The id button opens the dome ID and protocol dialog; its reply replaces domeId and
      // domeProtocol until showDome reloads them.
      this.idLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            promptDome();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressId();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseId();
         }
      });
      org.jdesktop.layout.GroupLayout recordLayout = new org.jdesktop.layout.GroupLayout(this.recordPanel);
      this.recordPanel.setLayout(recordLayout);
      recordLayout.setHorizontalGroup(recordLayout.createParallelGroup(1).add(recordLayout.createSequentialGroup().add(8, 8, 8).add(this.recordLabel, -2, -1, -2).addPreferredGap(1).add(this.downLabel, -2, -1, -2).addPreferredGap(1).add(this.idLabel, -2, -1, -2).add(8, 8, 8)));
      recordLayout.setVerticalGroup(recordLayout.createParallelGroup(1).add(recordLayout.createSequentialGroup().add(recordLayout.createParallelGroup(3).add(this.downLabel, -2, -1, -2).add(this.recordLabel, -2, -1, -2).add(this.idLabel, -2, -1, -2)).addContainerGap(-1, 32767)));
      org.jdesktop.layout.GroupLayout lensInnerLayout = new org.jdesktop.layout.GroupLayout(this.lensInnerPanel);
      this.lensInnerPanel.setLayout(lensInnerLayout);
      // The three button rows stack in lensInnerPanel at 108 pixels wide, with the middle row held
      // to 18 pixels high.
      lensInnerLayout.setHorizontalGroup(lensInnerLayout.createParallelGroup(1).add(lensInnerLayout.createSequentialGroup().add(lensInnerLayout.createParallelGroup(1).add(this.autoFocusPanel, -2, 108, -2).add(this.leftRightPanel, -1, 108, 32767).add(this.recordPanel, 0, 108, 32767)).addContainerGap()));
      lensInnerLayout.setVerticalGroup(lensInnerLayout.createParallelGroup(1).add(lensInnerLayout.createSequentialGroup().add(this.autoFocusPanel, -2, -1, -2).addPreferredGap(0).add(this.leftRightPanel, -2, 18, -2).addPreferredGap(0).add(this.recordPanel, -2, 24, -2)));
      org.jdesktop.layout.GroupLayout lensLayout = new org.jdesktop.layout.GroupLayout(this.lensPanel);
      this.lensPanel.setLayout(lensLayout);
      lensLayout.setHorizontalGroup(lensLayout.createParallelGroup(1).add(0, 116, 32767).add(lensLayout.createParallelGroup(1).add(lensLayout.createSequentialGroup().add(0, 3, 32767).add(this.lensInnerPanel, -2, -1, -2).add(0, 4, 32767))));
      lensLayout.setVerticalGroup(lensLayout.createParallelGroup(1).add(0, 85, 32767).add(lensLayout.createParallelGroup(1).add(lensLayout.createSequentialGroup().add(0, 2, 32767).add(this.lensInnerPanel, -2, -1, -2).add(0, 2, 32767))));
      this.zoomSlider.setBackground(new Color(255, 255, 255));
      this.zoomSlider.setForeground(new Color(255, 255, 255));
      this.zoomSlider.setPreferredSize(new Dimension(116, 8));
      // Dragging and pressing both map the mouse x position to a value through updateSliderValue.
      // The slider's own change events are not listened to.
      this.zoomSlider.addMouseMotionListener(new MouseMotionAdapter() {
         @Override
         public final void mouseDragged(MouseEvent event) {
            VideoPlayerFrame.this.onSliderDragged(event);
         }
      });
      this.zoomSlider.addMouseListener(new MouseAdapter() {
         @Override
         public final void mousePressed(MouseEvent event) {
            VideoPlayerFrame.this.onSliderPressed(event);
         }
      });
      org.jdesktop.layout.GroupLayout domeLayout = new org.jdesktop.layout.GroupLayout(this.domePanel);
      this.domePanel.setLayout(domeLayout);
      // The focus and iris columns are offset 27 pixels from the left. Vertically they start 45
      // pixels down, with the button cross below them and the slider at the bottom.
      domeLayout.setHorizontalGroup(domeLayout.createParallelGroup(1).add(domeLayout.createSequentialGroup().addContainerGap().add(domeLayout.createParallelGroup(2).add(1, this.lensPanel, -1, -1, 32767).add(1, this.zoomSlider, -1, -1, 32767)).addContainerGap(15, 32767)).add(domeLayout.createSequentialGroup().add(27, 27, 27).add(this.focusPanel, -2, -1, -2).add(18, 18, 18).add(this.irisPanel, -2, -1, -2).addContainerGap(28, 32767)));
      domeLayout.setVerticalGroup(domeLayout.createParallelGroup(1).add(domeLayout.createSequentialGroup().add(45, 45, 45).add(domeLayout.createParallelGroup(1).add(this.focusPanel, -2, -1, -2).add(this.irisPanel, -2, -1, -2)).addPreferredGap(0).add(this.lensPanel, -2, -1, -2).addPreferredGap(0).add(this.zoomSlider, -2, -1, -2).addContainerGap(31, 32767)));
      org.jdesktop.layout.GroupLayout controlBackgroundLayout = new org.jdesktop.layout.GroupLayout(this.controlBackground);
      this.controlBackground.setLayout(controlBackgroundLayout);
      // The dome panel sits 53 pixels in, under the settings panel, and takes the remaining
      // height, preferring 238.
      controlBackgroundLayout.setHorizontalGroup(controlBackgroundLayout.createParallelGroup(1).add(this.settingsPanel, -2, -1, -2).add(controlBackgroundLayout.createSequentialGroup().add(53, 53, 53).add(this.domePanel, -2, 141, -2)));
      controlBackgroundLayout.setVerticalGroup(controlBackgroundLayout.createParallelGroup(1).add(controlBackgroundLayout.createSequentialGroup().add(this.settingsPanel, -2, -1, -2).addPreferredGap(0).add(this.domePanel, -1, 238, 32767).addContainerGap()));
      org.jdesktop.layout.GroupLayout sidePanelLayout = new org.jdesktop.layout.GroupLayout(this.sidePanel);
      this.sidePanel.setLayout(sidePanelLayout);
      sidePanelLayout.setHorizontalGroup(sidePanelLayout.createParallelGroup(1).add(sidePanelLayout.createSequentialGroup().add(this.controlBackground, -2, -1, -2).addContainerGap(20, 32767)));
      sidePanelLayout.setVerticalGroup(sidePanelLayout.createParallelGroup(1).add(sidePanelLayout.createSequentialGroup().addContainerGap().add(this.controlBackground, -1, 660, 32767)));
      this.bottomContainer.setPreferredSize(new Dimension(798, 82));
      this.bottomRowPanel.setPreferredSize(new Dimension(631, 77));
      // Bottom-row clicks feed clickCountA through countClickC.
      this.bottomRowPanel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            countClickC();
         }
      });
      this.menuBackground.setPreferredSize(new Dimension(423, 77));
      this.menuButtonsPanel.setPreferredSize(new Dimension(302, 32));
      // FlowLayout(0, 4, 0) is left-aligned, with 4-pixel horizontal gaps and no vertical gap, so
      // the four 47-pixel menu buttons sit in one row.
      this.menuButtonsPanel.setLayout(new FlowLayout(0, 4, 0));
      this.liveLabel.setPreferredSize(new Dimension(47, 32));
      // Live restarts real-time viewing of the visible channels through startLive.
      this.liveLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            startLive();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressLive();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseLive();
         }
      });
      this.menuButtonsPanel.add(this.liveLabel);
      this.playLabel.setPreferredSize(new Dimension(47, 32));
      this.playLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            // Play opens the playback dialog rather than starting playback directly.
            openPlaybackDialog();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressPlay();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releasePlay();
         }
      });
      this.menuButtonsPanel.add(this.playLabel);
      this.menuLabel.setPreferredSize(new Dimension(47, 32));
      // Menu opens the configuration dialog, which is created once and reused.
      this.menuLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            openMenuConfigDialog();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressMenu();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseMenu();
         }
      });
      this.menuButtonsPanel.add(this.menuLabel);
      this.searchLabel.setPreferredSize(new Dimension(47, 32));
      // Search opens the event list for the visible channel range.
      this.searchLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            openEventList();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressSearch();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseSearch();
         }
      });
      this.menuButtonsPanel.add(this.searchLabel);
      org.jdesktop.layout.GroupLayout menuBackgroundLayout = new org.jdesktop.layout.GroupLayout(this.menuBackground);
      this.menuBackground.setLayout(menuBackgroundLayout);
      menuBackgroundLayout.setHorizontalGroup(menuBackgroundLayout.createParallelGroup(1).add(0, 423, 32767).add(menuBackgroundLayout.createParallelGroup(1).add(menuBackgroundLayout.createSequentialGroup().addContainerGap().add(this.menuButtonsPanel, -1, 403, 32767).addContainerGap())));
      menuBackgroundLayout.setVerticalGroup(menuBackgroundLayout.createParallelGroup(1).add(0, 77, 32767).add(menuBackgroundLayout.createParallelGroup(1).add(menuBackgroundLayout.createSequentialGroup().add(22, 22, 22).add(this.menuButtonsPanel, -2, -1, -2).addContainerGap(23, 32767))));
      this.playModePanel.setPreferredSize(new Dimension(202, 76));
      // Clicks on the play-mode background feed clickCountA through countClickB.
      this.playModePanel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            countClickB();
         }
      });
      this.playModeButtonsPanel.setPreferredSize(new Dimension(302, 32));
      this.playModeButtonsPanel.setLayout(new FlowLayout(0, 4, 0));
      this.backwardLabel.setPreferredSize(new Dimension(47, 32));
      // Backward's click behaves differently while paused; see clickBackward.
      this.backwardLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            clickBackward();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressBackward();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseBackward();
         }
      });
      this.playModeButtonsPanel.add(this.backwardLabel);
      this.pauseLabel.setPreferredSize(new Dimension(47, 32));
      // The pause label's image also changes in togglePause and startLive, not only on press and
      // release.
      this.pauseLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            clickPause();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressPause();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releasePause();
         }
      });
      this.playModeButtonsPanel.add(this.pauseLabel);
      this.forwardLabel.setPreferredSize(new Dimension(47, 32));
      this.forwardLabel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            clickForward();
         }

         @Override
         public final void mouseEntered(MouseEvent event) {}

         @Override
         public final void mouseExited(MouseEvent event) {}

         @Override
         public final void mousePressed(MouseEvent event) {
            pressForward();
         }

         @Override
         public final void mouseReleased(MouseEvent event) {
            releaseForward();
         }
      });
      this.playModeButtonsPanel.add(this.forwardLabel);
      org.jdesktop.layout.GroupLayout playModeLayout = new org.jdesktop.layout.GroupLayout(this.playModePanel);
      this.playModePanel.setLayout(playModeLayout);
      playModeLayout.setHorizontalGroup(playModeLayout.createParallelGroup(1).add(0, 202, 32767).add(playModeLayout.createParallelGroup(1).add(playModeLayout.createSequentialGroup().add(23, 23, 23).add(this.playModeButtonsPanel, -1, 156, 32767).add(23, 23, 23))));
      playModeLayout.setVerticalGroup(playModeLayout.createParallelGroup(1).add(0, 76, 32767).add(playModeLayout.createParallelGroup(1).add(playModeLayout.createSequentialGroup().add(0, 22, 32767).add(this.playModeButtonsPanel, -2, -1, -2).add(0, 22, 32767))));
      org.jdesktop.layout.GroupLayout bottomRowLayout = new org.jdesktop.layout.GroupLayout(this.bottomRowPanel);
      this.bottomRowPanel.setLayout(bottomRowLayout);
      bottomRowLayout.setHorizontalGroup(bottomRowLayout.createParallelGroup(1).add(bottomRowLayout.createSequentialGroup().add(this.menuBackground, -2, -1, -2).addPreferredGap(0).add(this.playModePanel, -2, -1, -2)));
      bottomRowLayout.setVerticalGroup(bottomRowLayout.createParallelGroup(1).add(bottomRowLayout.createParallelGroup(2).add(this.playModePanel, -2, -1, -2).add(this.menuBackground, -2, -1, -2)));
      // Clicks on the empty area left of the bottom row feed clickCountA.
      this.bottomSpacerPanel.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            countClickA();
         }
      });
      org.jdesktop.layout.GroupLayout bottomSpacerLayout = new org.jdesktop.layout.GroupLayout(this.bottomSpacerPanel);
      this.bottomSpacerPanel.setLayout(bottomSpacerLayout);
      bottomSpacerLayout.setHorizontalGroup(bottomSpacerLayout.createParallelGroup(1).add(0, 367, 32767));
      bottomSpacerLayout.setVerticalGroup(bottomSpacerLayout.createParallelGroup(1).add(0, 77, 32767));
      org.jdesktop.layout.GroupLayout bottomContainerLayout = new org.jdesktop.layout.GroupLayout(this.bottomContainer);
      this.bottomContainer.setLayout(bottomContainerLayout);
      // The flexible spacer on the left pushes the menu and play-mode row to the right, leaving a
      // 10-pixel right margin.
      bottomContainerLayout.setHorizontalGroup(bottomContainerLayout.createParallelGroup(1).add(2, bottomContainerLayout.createSequentialGroup().add(this.bottomSpacerPanel, -1, -1, 32767).addPreferredGap(0).add(this.bottomRowPanel, -2, -1, -2).add(10, 10, 10)));
      bottomContainerLayout.setVerticalGroup(bottomContainerLayout.createParallelGroup(1).add(bottomContainerLayout.createSequentialGroup().add(bottomContainerLayout.createParallelGroup(2).add(1, this.bottomSpacerPanel, -1, -1, 32767).add(1, this.bottomRowPanel, -2, -1, -2)).addContainerGap()));
      this.contentPanel.setPreferredSize(new Dimension(788, 665));
      this.screenView.setBackground(new Color(220, 220, 220));
      // screenView prefers 474x356, but its own layout and contentPanel's layout both ask for
      // 788x660, so it fills the content area.
      this.screenView.setPreferredSize(new Dimension(474, 356));
      org.jdesktop.layout.GroupLayout screenViewLayout = new org.jdesktop.layout.GroupLayout(this.screenView);
      this.screenView.setLayout(screenViewLayout);
      screenViewLayout.setHorizontalGroup(screenViewLayout.createParallelGroup(1).add(0, 788, 32767));
      screenViewLayout.setVerticalGroup(screenViewLayout.createParallelGroup(1).add(0, 660, 32767));
      org.jdesktop.layout.GroupLayout contentLayout = new org.jdesktop.layout.GroupLayout(this.contentPanel);
      this.contentPanel.setLayout(contentLayout);
      contentLayout.setHorizontalGroup(contentLayout.createParallelGroup(1).add(0, 788, 32767).add(contentLayout.createParallelGroup(1).add(this.screenView, -1, 788, 32767)));
      contentLayout.setVerticalGroup(contentLayout.createParallelGroup(1).add(0, 660, 32767).add(contentLayout.createParallelGroup(1).add(this.screenView, -1, 660, 32767)));
      org.jdesktop.layout.GroupLayout backgroundLayout = new org.jdesktop.layout.GroupLayout(this.backgroundPanel);
      this.backgroundPanel.setLayout(backgroundLayout);
      // Background layout: the content area and side panel sit side by side, and the bottom
      // container sits under both, spanning the width minus 10 pixels.
      backgroundLayout.setHorizontalGroup(backgroundLayout.createParallelGroup(1).add(backgroundLayout.createSequentialGroup().addContainerGap().add(this.contentPanel, -1, -1, 32767).addPreferredGap(0).add(this.sidePanel, -2, -1, -2)).add(backgroundLayout.createSequentialGroup().add(this.bottomContainer, -1, 1014, 32767).add(10, 10, 10)));
      backgroundLayout.setVerticalGroup(backgroundLayout.createParallelGroup(1).add(backgroundLayout.createSequentialGroup().add(backgroundLayout.createParallelGroup(1).add(this.sidePanel, -1, 670, 32767).add(backgroundLayout.createSequentialGroup().add(10, 10, 10).add(this.contentPanel, -1, 660, 32767))).addPreferredGap(0).add(this.bottomContainer, -2, 82, -2).addContainerGap()));
      org.jdesktop.layout.GroupLayout frameLayout = new org.jdesktop.layout.GroupLayout(this.getContentPane());
      this.getContentPane().setLayout(frameLayout);
      frameLayout.setHorizontalGroup(frameLayout.createParallelGroup(1).add(0, 1024, 32767).add(frameLayout.createParallelGroup(1).add(this.backgroundPanel, -1, -1, 32767)));
      frameLayout.setVerticalGroup(frameLayout.createParallelGroup(1).add(0, 768, 32767).add(frameLayout.createParallelGroup(1).add(this.backgroundPanel, -1, -1, 32767)));
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Centers a 1032x802 window, which is (444, 139) on a 1920x1080 screen. The constructor
      // later replaces these bounds.
      this.setBounds((screenSize.width - 1032) / 2, (screenSize.height - 802) / 2, 1032, 802);
   }

   private void onWindowClosing() {
      // Hands window closing to the inherited goBack before the frame's exit-on-close behavior
      // applies.
      this.goBack();
   }

   /**
    * Each camera button sends its 0-based channel number to onChannelSelected. Camera 1, for
    * example, sends 0.
    */
   private void selectCamera1() {
      this.onChannelSelected(0);
   }

   /**
    * Each camera press handler passes its own slot with state 2, the pressed image; the release
    * handlers pass state 0, the normal image.
    */
   private void pressCamera1() {
      this.setSlotIcon(camera1Slot, 2);
   }

   private void releaseCamera1() {
      this.setSlotIcon(camera1Slot, 0);
   }

   private void selectCamera2() {
      this.onChannelSelected(1);
   }

   private void pressCamera2() {
      this.setSlotIcon(camera2Slot, 2);
   }

   private void releaseCamera2() {
      this.setSlotIcon(camera2Slot, 0);
   }

   private void selectCamera3() {
      this.onChannelSelected(2);
   }

   private void pressCamera3() {
      this.setSlotIcon(camera3Slot, 2);
   }

   private void releaseCamera3() {
      this.setSlotIcon(camera3Slot, 0);
   }

   private void selectCamera4() {
      this.onChannelSelected(3);
   }

   private void pressCamera4() {
      this.setSlotIcon(camera4Slot, 2);
   }

   private void releaseCamera4() {
      this.setSlotIcon(camera4Slot, 0);
   }

   private void selectCamera5() {
      this.onChannelSelected(4);
   }

   private void pressCamera5() {
      this.setSlotIcon(camera5Slot, 2);
   }

   private void releaseCamera5() {
      this.setSlotIcon(camera5Slot, 0);
   }

   private void selectCamera6() {
      this.onChannelSelected(5);
   }

   private void pressCamera6() {
      this.setSlotIcon(camera6Slot, 2);
   }

   private void releaseCamera6() {
      this.setSlotIcon(camera6Slot, 0);
   }

   private void selectCamera7() {
      this.onChannelSelected(6);
   }

   private void pressCamera7() {
      this.setSlotIcon(camera7Slot, 2);
   }

   private void releaseCamera7() {
      this.setSlotIcon(camera7Slot, 0);
   }

   private void selectCamera8() {
      this.onChannelSelected(7);
   }

   private void pressCamera8() {
      this.setSlotIcon(camera8Slot, 2);
   }

   private void releaseCamera8() {
      this.setSlotIcon(camera8Slot, 0);
   }

   private void selectCamera9() {
      this.onChannelSelected(8);
   }

   private void pressCamera9() {
      this.setSlotIcon(camera9Slot, 2);
   }

   private void releaseCamera9() {
      this.setSlotIcon(camera9Slot, 0);
   }

   private void selectCamera10() {
      this.onChannelSelected(9);
   }

   private void pressCamera10() {
      this.setSlotIcon(camera10Slot, 2);
   }

   private void releaseCamera10() {
      this.setSlotIcon(camera10Slot, 0);
   }

   private void selectCamera11() {
      this.onChannelSelected(10);
   }

   private void pressCamera11() {
      this.setSlotIcon(camera11Slot, 2);
   }

   private void releaseCamera11() {
      this.setSlotIcon(camera11Slot, 0);
   }

   private void selectCamera12() {
      this.onChannelSelected(11);
   }

   private void pressCamera12() {
      this.setSlotIcon(camera12Slot, 2);
   }

   private void releaseCamera12() {
      this.setSlotIcon(camera12Slot, 0);
   }

   private void selectCamera13() {
      this.onChannelSelected(12);
   }

   private void pressCamera13() {
      this.setSlotIcon(camera13Slot, 2);
   }

   private void releaseCamera13() {
      this.setSlotIcon(camera13Slot, 0);
   }

   private void selectCamera14() {
      this.onChannelSelected(13);
   }

   private void pressCamera14() {
      this.setSlotIcon(camera14Slot, 2);
   }

   private void releaseCamera14() {
      this.setSlotIcon(camera14Slot, 0);
   }

   private void selectCamera15() {
      this.onChannelSelected(14);
   }

   private void pressCamera15() {
      this.setSlotIcon(camera15Slot, 2);
   }

   private void releaseCamera15() {
      this.setSlotIcon(camera15Slot, 0);
   }

   private void selectCamera16() {
      this.onChannelSelected(15);
   }

   private void pressCamera16() {
      this.setSlotIcon(camera16Slot, 2);
   }

   private void releaseCamera16() {
      this.setSlotIcon(camera16Slot, 0);
   }

   private void applyQuality() {
      // Index 0, 1 or 2 from the quality combo goes to the player unchanged.
      this.player.setPriority(this.resolutionCombo.getSelectedIndex());
   }

   /**
    * Hides the dome panel, applies the grid scale, then passes the range screenView now reports to
    * the player. The range is read after selectScale, so the player gets the new range rather than
    * the old one.
    */
   private void switchLayout2() {
      this.hideDome();
      this.screenView.selectScale(2);
      this.player.setChannelRange(this.screenView.getFirstChannel(), this.screenView.getLastChannel());
      DataSlots.clearSlots();
   }

   private void pressMode2x2() {
      this.setSlotIcon(mode2x2Slot, 2);
   }

   private void releaseMode2x2() {
      this.setSlotIcon(mode2x2Slot, 0);
   }

   private void switchLayout3() {
      this.hideDome();
      this.screenView.selectScale(3);
      this.player.setChannelRange(this.screenView.getFirstChannel(), this.screenView.getLastChannel());
      DataSlots.clearSlots();
   }

   private void pressMode3x3() {
      this.setSlotIcon(mode3x3Slot, 2);
   }

   private void releaseMode3x3() {
      this.setSlotIcon(mode3x3Slot, 0);
   }

   private void switchLayout4() {
      this.hideDome();
      this.screenView.selectScale(4);
      this.player.setChannelRange(this.screenView.getFirstChannel(), this.screenView.getLastChannel());
      DataSlots.clearSlots();
   }

   private void pressMode4x4() {
      this.setSlotIcon(mode4x4Slot, 2);
   }

   private void releaseMode4x4() {
      this.setSlotIcon(mode4x4Slot, 0);
   }

   private void sendFocusNear() {
      // Every dome command targets screenView's first channel. It sends the command code,
      // sliderValue, domeId and domeProtocol. The codes used in this class run from 0 for auto
      // focus to 13 for go-to-preset.
      this.sendPtz(this.screenView.getFirstChannel(), 1, this.sliderValue, this.domeId, this.domeProtocol);
   }

   private void pressFocusNear() {
      this.setSlotIcon(focusNearSlot, 2);
   }

   private void releaseFocusNear() {
      this.setSlotIcon(focusNearSlot, 0);
   }

   private void sendIrisClose() {
      // Code 4, sent from the label in irisOpenSlot.
      this.sendPtz(this.screenView.getFirstChannel(), 4, this.sliderValue, this.domeId, this.domeProtocol);
   }

   private void pressIrisOpen() {
      this.setSlotIcon(irisOpenSlot, 2);
   }

   private void releaseIrisOpen() {
      this.setSlotIcon(irisOpenSlot, 0);
   }

   private void sendZoomOut() {
      this.sendPtz(this.screenView.getFirstChannel(), 6, this.sliderValue, this.domeId, this.domeProtocol);
   }

   private void pressZoomOut() {
      this.setSlotIcon(zoomOutSlot, 2);
   }

   private void releaseZoomOut() {
      this.setSlotIcon(zoomOutSlot, 0);
   }

   private void sendFocusFar() {
      // Code 2, the counterpart of sendFocusNear's code 1.
      this.sendPtz(this.screenView.getFirstChannel(), 2, this.sliderValue, this.domeId, this.domeProtocol);
   }

   private void pressFocusFar() {
      this.setSlotIcon(focusFarSlot, 2);
   }

   private void releaseFocusFar() {
      this.setSlotIcon(focusFarSlot, 0);
   }

   private void sendIrisOpen() {
      // Code 3, sent from the label in irisCloseSlot.
      this.sendPtz(this.screenView.getFirstChannel(), 3, this.sliderValue, this.domeId, this.domeProtocol);
   }

   private void pressIrisClose() {
      this.setSlotIcon(irisCloseSlot, 2);
   }

   private void releaseIrisClose() {
      this.setSlotIcon(irisCloseSlot, 0);
   }

   private void sendZoomIn() {
      this.sendPtz(this.screenView.getFirstChannel(), 5, this.sliderValue, this.domeId, this.domeProtocol);
   }

   private void pressZoomIn() {
      this.setSlotIcon(zoomInSlot, 2);
   }

   private void releaseZoomIn() {
      this.setSlotIcon(zoomInSlot, 0);
   }

   private void sendAutoFocus() {
      // Code 0; sliderValue is sent with it as with the other button commands.
      this.sendPtz(this.screenView.getFirstChannel(), 0, this.sliderValue, this.domeId, this.domeProtocol);
   }

   private void pressAutoFocus() {
      this.setSlotIcon(autoFocusSlot, 2);
   }

   private void releaseAutoFocus() {
      this.setSlotIcon(autoFocusSlot, 0);
   }

   private void sendUp() {
      // Direction codes: 7 up, 8 down, 9 left, 10 right, each with the current sliderValue.
      this.sendPtz(this.screenView.getFirstChannel(), 7, this.sliderValue, this.domeId, this.domeProtocol);
   }

   private void pressUp() {
      this.setSlotIcon(upSlot, 2);
   }

   private void releaseUp() {
      this.setSlotIcon(upSlot, 0);
   }

   private void promptGoPreset() {
      PresetNumberDialog dialog;
      (dialog = new PresetNumberDialog(this)).setListener(new ValueListener() {
         public final void onChange(Object value) {
            // The reply is parsed as an integer and sent with code 13 in place of sliderValue. A
            // non-numeric reply makes Integer.parseInt throw NumberFormatException out of
            // onChange, and nothing is sent.
            int number = Integer.parseInt(value.toString());
            VideoPlayerFrame.this.sendPtz(VideoPlayerFrame.this.screenView.getFirstChannel(), 13, number, VideoPlayerFrame.this.domeId, VideoPlayerFrame.this.domeProtocol);
         }
      });
      // The listener is set before the dialog is shown, so a reply made while it is open reaches
      // it.
      dialog.setVisible(true);
   }

   private void pressGoPreset() {
      this.setSlotIcon(goPresetSlot, 2);
   }

   private void releaseGoPreset() {
      this.setSlotIcon(goPresetSlot, 0);
   }

   private void sendLeft() {
      this.sendPtz(this.screenView.getFirstChannel(), 9, this.sliderValue, this.domeId, this.domeProtocol);
   }

   private void pressLeft() {
      this.setSlotIcon(leftSlot, 2);
   }

   private void releaseLeft() {
      this.setSlotIcon(leftSlot, 0);
   }

   private void sendRight() {
      this.sendPtz(this.screenView.getFirstChannel(), 10, this.sliderValue, this.domeId, this.domeProtocol);
   }

   private void pressRight() {
      this.setSlotIcon(rightSlot, 2);
   }

   private void releaseRight() {
      this.setSlotIcon(rightSlot, 0);
   }

   private void promptSetPreset() {
      PresetNumberDialog dialog;
      (dialog = new PresetNumberDialog(this)).setListener(new ValueListener() {
         public final void onChange(Object value) {
            // Same flow as promptGoPreset but with code 12; a non-numeric reply likewise throws
            // before anything is sent.
            int number = Integer.parseInt(value.toString());
            VideoPlayerFrame.this.sendPtz(VideoPlayerFrame.this.screenView.getFirstChannel(), 12, number, VideoPlayerFrame.this.domeId, VideoPlayerFrame.this.domeProtocol);
         }
      });
      dialog.setVisible(true);
   }

   private void pressRecord() {
      this.setSlotIcon(recordSlot, 2);
   }

   private void releaseRecord() {
      this.setSlotIcon(recordSlot, 0);
   }

   private void sendDown() {
      this.sendPtz(this.screenView.getFirstChannel(), 8, this.sliderValue, this.domeId, this.domeProtocol);
   }

   private void pressDown() {
      this.setSlotIcon(downSlot, 2);
   }

   private void releaseDown() {
      this.setSlotIcon(downSlot, 0);
   }

   /**
    * The current dome ID is passed to the dialog as zero-based, domeId - 1, while the reply is stored
    * exactly as returned.
    */
   private void promptDome() {
      ProtocolSelectDialog dialog;
      (dialog = new ProtocolSelectDialog(((CameraClient)this.protocolHandler).getLoginSession().getProtocols(), this.domeId - 1, this.domeProtocol, this)).setListener(new ValueListener() {
         public final void onChange(Object value) {
            String text;
            // the dialog answers with "id,protocol"
            int separator = (text = value.toString()).indexOf(",");
            VideoPlayerFrame.this.domeId = Integer.parseInt(text.substring(0, separator));
            VideoPlayerFrame.this.domeProtocol = Integer.parseInt(text.substring(separator + 1, text.length()));
         }
      });
      dialog.setVisible(true);
   }

   private void pressId() {
      this.setSlotIcon(idSlot, 2);
   }

   private void releaseId() {
      this.setSlotIcon(idSlot, 0);
   }

   // Maps a mouse x position on the slider track to the slider range
   private void updateSliderValue(int x) {
      // Positions up to 7 pixels give the slider minimum, and positions from 107 give the maximum;
      // both return at once.
      if(x <= 7) {
         this.sliderValue = this.zoomSlider.getMinimum();
         return;
      }

      if(x >= 107) {
         this.sliderValue = this.zoomSlider.getMaximum();
         return;
      }

      // Between those limits the offset is (x - 7) / 101 of the range, truncated. With the default
      // 0 to 100 range, x = 57 gives 50 / 101 * 100 = 49.5, so 49.
      int offset = (int)((x - 7) / 101.0F * (this.zoomSlider.getMaximum() - this.zoomSlider.getMinimum()));
      this.zoomSlider.setValue(this.zoomSlider.getMinimum() + offset);
      // Reading the value back through getValue keeps sliderValue within the limits
      // JSlider.setValue enforces.
      this.sliderValue = this.zoomSlider.getValue();
   }

   private void onSliderDragged(MouseEvent event) {
      this.updateSliderValue(event.getX());
   }

   private void onSliderPressed(MouseEvent event) {
      this.updateSliderValue(event.getX());
   }

   private void clickBackward() {
      // While playing, backward rewinds; while paused it steps backward instead. clickForward
      // mirrors this with fastForward and stepForward.
      if(!this.player.isPaused()) {
         this.player.rewind();
      } else {
         this.player.stepBackward();
      }

   }

   private void pressBackward() {
      this.setSlotIcon(backwardSlot, 2);
   }

   private void releaseBackward() {
      this.setSlotIcon(backwardSlot, 0);
   }

   private void clickPause() {
      this.togglePause();
   }

   private void pressPause() {
      this.setSlotIcon(pauseSlot, 2);
   }

   private void releasePause() {
      this.setSlotIcon(pauseSlot, 0);
   }

   private void clickForward() {
      if(!this.player.isPaused()) {
         this.player.fastForward();
      } else {
         this.player.stepForward();
      }

   }

   private void pressForward() {
      this.setSlotIcon(forwardSlot, 2);
   }

   private void releaseForward() {
      this.setSlotIcon(forwardSlot, 0);
   }

   private void startLive() {
      // A paused player is resumed first, and the pause button is reset to its pause image
      // whatever resume returned.
      if(this.player.isPaused()) {
         this.player.resume();
      }

      this.channelLabels[pauseSlot].setIcon(this.cameraIcons[pauseSlot]);
      // playRange gets the visible channel range. On success, onPlayingChanged(true) hides
      // screenView's playback mark and status; on failure only a message is printed.
      if(this.player.playRange(this.screenView.getFirstChannel(), this.screenView.getLastChannel())) {
         this.onPlayingChanged(true);
      } else {
         System.out.println("set live failed");
      }

   }

   private void pressLive() {
      this.setSlotIcon(liveSlot, 2);
   }

   private void releaseLive() {
      this.setSlotIcon(liveSlot, 0);
   }

   private void openPlaybackDialog() {
      // Each dialog is created on first use and then reused, so its state lasts between openings.
      // start receives the current visible range every time.
      if(this.playbackDialog == null) {
         this.playbackDialog = new PlaybackDialog((CameraClient)this.protocolHandler, this.player, this);
      }

      this.playbackDialog.start(this.screenView.getFirstChannel(), this.screenView.getLastChannel());
   }

   private void pressPlay() {
      this.setSlotIcon(playSlot, 2);
   }

   private void releasePlay() {
      this.setSlotIcon(playSlot, 0);
   }

   private void openMenuConfigDialog() {
      if(this.menuConfigDialog == null) {
         this.menuConfigDialog = new MenuConfigDialog((CameraClient)this.protocolHandler, this.player, this);
      }

      this.menuConfigDialog.start();
   }

   private void pressMenu() {
      this.setSlotIcon(menuSlot, 2);
   }

   private void releaseMenu() {
      this.setSlotIcon(menuSlot, 0);
   }

   private void openEventList() {
      if(this.eventListDialog == null) {
         this.eventListDialog = new EventListDialog((CameraClient)this.protocolHandler, this.player, this);
      }

      this.eventListDialog.start(this.screenView.getFirstChannel(), this.screenView.getLastChannel());
   }

   private void pressSearch() {
      this.setSlotIcon(searchSlot, 2);
   }

   private void releaseSearch() {
      this.setSlotIcon(searchSlot, 0);
   }

   private void toggleRecording() {
      // Turning recording on enables the player's channels, mutes it and shows a save chooser.
      // Turning it off flushes the stream, unmutes and disables the channels, in reverse order.
      this.recording = !this.recording;
      if(this.recording) {
         this.player.setChannelsEnabled(true);
         this.player.setMuted(true);
         JFileChooser chooser;
         (chooser = new JFileChooser()).showSaveDialog(chooser);
         chooser.getSelectedFile();
      } else {
         this.player.flushStream();
         this.player.setMuted(false);
         this.player.setChannelsEnabled(false);
      }

   }

   private void checkClickBurst() {
      // Both counters must exceed 5, so six clicks on the bottom areas and six on the control
      // background, in any order, toggle VideoArea's info display and reset both counts. Nothing
      // else resets them, so clicks may be spread over any length of time.
      if(this.clickCountA > 5 && this.clickCountB > 5) {
         VideoArea.toggleInfo();
         this.clickCountB = 0;
         this.clickCountA = 0;
      }

   }

   private void countClickA() {
      // Clicks on the bottom spacer.
      ++this.clickCountA;
      this.checkClickBurst();
   }

   private void countClickB() {
      // Clicks on the play-mode panel also raise clickCountA.
      ++this.clickCountA;
      this.checkClickBurst();
   }

   private void countClickC() {
      // Clicks on the bottom row also raise clickCountA.
      ++this.clickCountA;
      this.checkClickBurst();
   }

   private void countClickD() {
      // Only clicks on the control background raise clickCountB.
      ++this.clickCountB;
      this.checkClickBurst();
   }
}
