/*
 * Drives a modal dialog for choosing and starting playback from a camera device: remote playback
 * from a start time, archiving a recorded interval to a local file, or playing a local file. A
 * caller builds it with a CameraClient and a StreamPlayer, then calls start, which runs run on a
 * new thread. run fetches the recorded interval from the client, seeds the date pickers, time
 * panels and slider from it, and shows the dialog, which blocks that thread until the dialog
 * closes. The pickers, time panels and slider stay in step through timeListener and
 * applySliderTime, both keyed by mode, which says whether the start or the end controls are being
 * edited. OK calls startPlayback, which picks a branch from the selected tab and from whether the
 * archive panel is showing, then runs the player calls on a further thread.
 */
package caltemex;

import GUI.ArchiveFileFilter;
import GUI.DatePicker;
import GUI.TimePanel;

import http.CameraClient;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;

import parser.ValueListener;
import parser.TimeFormatter;

import sys.BrandConfig;
import sys.ErrorMessages;

import utility.DateUtil;

/**
 * Runnable so that start can hand the instance to a new Thread; the interval request and the
 * blocking modal setVisible in run then happen off the caller's thread.
 */
public final class PlaybackDialog
  extends JDialog
	implements Runnable
{
	/**
	 * Sixteen checkboxes, one per channel, created in the private constructor before
	 * initComponents, which aliases them as channel1Check through channel16Check. Only the first
	 * channelCount stay in the grid, and only those are read, enabled or toggled by the channel
	 * loops.
	 */
	private JCheckBox[] channelChecks = new JCheckBox[16];
	/**
	 * Index of the selected tab, kept current by the tabbedPane change listener. Tabs are added as
	 * Remote Playback, Local Playback, About, so the values are 0, 1 and 2; startPlayback branches
	 * on it and the channel buttons act only when it is 0.
	 */
	private int tabIndex = 0;
	/**
	 * Which pair of controls is being edited: 0 means the start date picker and time panel, any
	 * other value the end pair. timeListener and applySliderTime read it, toggleTarget flips it
	 * between 0 and 1, and setMode and run reset it to 0.
	 */
	private int mode = 0;
  /**
   * One listener shared by all four date and time controls once run attaches it; it clamps the
   * edited value into the slider range and copies it to the slider.
   */
  private ValueListener timeListener;
  CameraClient connection;
  StreamPlayer player = null;
  BasePlayerFrame owner = null;
	/**
	 * Channel bounds given to start. They are static, so every instance shares them; startPlayback
	 * passes them to playRange and seekToTime.
	 */
	private static int startChannel = 0;
	private static int endChannel = 0;
  /**
   * Static, so one flag covers all instances: start does nothing while it is true, and dispose
   * clears it.
   */
  private static boolean running = false;
  /**
   * Recorded interval reported by the device, in seconds: run multiplies both by 1000 to build
   * dates and uses them directly as the slider minimum and maximum.
   */
  private long dvrStartTime = 0L;
  private long dvrEndTime = 0L;
  /**
   * Current position in seconds, set equal to the slider value by timeListener and
   * applySliderTime.
   */
  private long playbackTime = 0L;
  /**
   * startDate and endDate are built in run from the interval bounds; timeListener resets a picker
   * to one of them when the typed value falls outside the range.
   */
  private Date startDate = null;
  private Date endDate = null;
  /**
   * Changed in place with setTime, so it must be non-null before timeListener or applySliderTime
   * runs; run creates it before anything that triggers them.
   */
  private Date playbackDate = null;
  /**
   * Stays -1 until the public constructor reads the count from the login session; the channel
   * loops run from 0 up to this count.
   */
  private int channelCount = -1;
  /**
   * The only filter offered in chooseFile's file chooser, since the accept-all filter is turned
   * off there.
   */
  ArchiveFileFilter fileFilter = new ArchiveFileFilter();
  /**
   * Target of archiving, set by chooseFile(true); startPlayback refuses to archive while it is
   * null.
   */
  File archiveFile = null;
  /**
   * Local file to play, set by chooseFile(false) and put back to null when the chosen file does
   * not exist.
   */
  File playbackFile = null;

  /**
   * Reads the start controls when bound is 0 and the end controls for any other bound, and returns
   * their combined time in seconds, clamped to the slider range. Unlike timeListener it leaves the
   * controls as they are. Example: a picker time that converts to 1,700,000,000,000 ms gives
   * 1,700,000,000 s; adding 3,600 s from the panel gives 1,700,003,600, and with a slider maximum
   * of 1,700,002,000 the result is 1,700,002,000.
   */
  private int getClampedTime(int bound)
  {
    DatePicker datePicker = null;
    TimePanel timePanel = null;
    int i;
    int limit;
    if (bound == 0)
    {
      datePicker = this.startDatePicker;
      timePanel = this.startTimeField;
    }
    else
    {
      datePicker = this.endDatePicker;
      timePanel = this.endTimeField;
    }
    long millis = DateUtil.convertTime(datePicker.getSelectedTime());

    // Milliseconds to whole seconds, truncating, then cast to int because the slider holds int
    // positions.
    i = (int)(millis / 1000L);
    i += timePanel.getSeconds();
    limit = this.timeSlider.getMinimum();
    if (i < limit)
      i = limit;
    limit = this.timeSlider.getMaximum();
    if (i > limit)
      i = limit;
    return i;
  }

	/**
	 * Builds the widgets with no connection yet; the public constructor must follow to set
	 * connection, player and channelCount. The checkboxes are created first because initComponents
	 * aliases and adds them.
	 */
	private PlaybackDialog(BasePlayerFrame owner)
	{
		super(owner, true);
		for (int i = 0; i < 16; i++)
			this.channelChecks[i] = new JCheckBox();
    initComponents();
		// The dialog opens in playback mode, so the archive-only panels start hidden; setMode(1)
		// hides them again each time run shows the dialog.
		if (this.availSizePanel.isVisible() == true)
      this.availSizePanel.setVisible(false);
		if (this.endPanel.isVisible() == true)
      this.endPanel.setVisible(false);
		if (this.archivePanel.isVisible() == true)
      this.archivePanel.setVisible(false);
    // The About tab's value labels are filled here rather than in initComponents, which leaves
    // them as a single space.
    this.softwareNameValue.setText(BrandConfig.appName);
    this.versionValueLabel.setText(BrandConfig.version);
    this.releasedValueLabel.setText(BrandConfig.releaseDate);
    this.vendorValueLabel.setText(BrandConfig.vendorName);
		this.tabbedPane.addChangeListener(new ChangeListener()
    {
      public final void stateChanged(ChangeEvent event)
      {
        PlaybackDialog.this.tabIndex = PlaybackDialog.this.tabbedPane.getSelectedIndex();
      }
    });
    // timeListener receives a value it ignores; each call rereads the controls that mode selects,
    // so setMode and toggleTarget call it with null to resync.
    this.timeListener = new ValueListener()
    {
      public final void onChange(Object value)
      {
        DatePicker datePicker = null;
        TimePanel timePanel = null;
        if (PlaybackDialog.this.mode == 0)
      	{
          datePicker = PlaybackDialog.this.startDatePicker;
          timePanel = PlaybackDialog.this.startTimeField;
        }
      	else
      	{
          datePicker = PlaybackDialog.this.endDatePicker;
          timePanel = PlaybackDialog.this.endTimeField;
        }
      	// Same conversion as getClampedTime: picker time to milliseconds, to seconds, plus the
      	// time panel's seconds.
      	long millis = DateUtil.convertTime(datePicker.getSelectedTime());

        int i = (int)(millis / 1000L);
        i += timePanel.getSeconds();
        // Besides clamping i, an out-of-range value resets the picker and time panel to the
        // interval's start date, so the controls show the corrected time. Example: with a slider
        // minimum of 1,000,000 a typed 999,000 becomes 1,000,000 and the controls show startDate.
        if (i < PlaybackDialog.this.timeSlider.getMinimum())
        {
          i = PlaybackDialog.this.timeSlider.getMinimum();
          datePicker.setSelectedDate(PlaybackDialog.this.startDate);
          timePanel.setTime(PlaybackDialog.this.startDate);
        }
        // Same for the upper end: a value past the maximum is clamped and the controls are set to
        // endDate.
        if (i > PlaybackDialog.this.timeSlider.getMaximum())
        {
          i = PlaybackDialog.this.timeSlider.getMaximum();
          datePicker.setSelectedDate(PlaybackDialog.this.endDate);
          timePanel.setTime(PlaybackDialog.this.endDate);
        }
        // The clamped seconds go into playbackTime, playbackDate and the slider;
        // update(getGraphics()) repaints at once instead of waiting for a queued repaint.
        PlaybackDialog.this.playbackTime = i;
        PlaybackDialog.this.playbackDate.setTime(DateUtil.convertTime(PlaybackDialog.this.playbackTime * 1000L));
        PlaybackDialog.this.timeSlider.setValue((int)PlaybackDialog.this.playbackTime);
        PlaybackDialog.this.update(PlaybackDialog.this.getGraphics());
      }
    };
	}

	/**
	 * Public entry point: chains to the private constructor to build the widgets, then stores the
	 * connection, player and owner and fits the channel grid to the device.
	 */
	public PlaybackDialog(CameraClient client, StreamPlayer player,
                        BasePlayerFrame owner)
	{
		this(owner);
    this.owner = owner;
    this.connection = client;
    this.player = player;
    this.channelCount = client.getLoginSession().getChannelCount();
		// Removes the surplus checkboxes from the grid, last first. With channelCount 4, indices
		// 15 down to 4 are removed, leaving Ch01 to Ch04. The remaining boxes start disabled, as
		// in playback mode.
		for (int i = 15; i >= this.channelCount; i--)
    {
      this.channelGridPanel.remove(this.channelChecks[i]);
    }
    setChannelsEnabled(false);
	}

  /**
   * Opens the dialog for a channel range unless one is already running, in which case the call is
   * ignored silently. start must be at least 1, end at most 17 and end greater than start: (1, 17)
   * is accepted, while (5, 5) and (0, 4) are printed and rejected.
   */
  public final void start(int start, int end)
  {
    if (!running)
    {
      if ((start < 1) || (end > 17) || (end <= start))
      {
        System.out.println("wrong start/end channel indication(" + start + ", " + end + ")");
        return;
      }
    	startChannel = start;
    	endChannel = end;
			// running is set before the thread starts, so a second call in the meantime sees it
			// and returns.
			running = true;
			new Thread(this).start();
    }
  }

	/**
	 * Clears running first so a later start can open the dialog again. Closing the window also
	 * comes here, because initComponents sets DISPOSE_ON_CLOSE, and each failure path in run calls
	 * it.
	 */
	@Override
	public final void dispose()
	{
    running = false;
		setVisible(false);
		super.dispose();
	}

	/**
	 * This runs on its own thread, started by start. It asks the device for the recorded
	 * interval, then builds the time pickers and the slider from it and shows the modal dialog. On
	 * any failure it reports the error and disposes, which also clears the running flag.
	 */
	public final void run()
	{
    try
    {
      int i;
      // getPbTime returns 0 on success and an error code otherwise; a nonzero code is passed to
      // ErrorMessages to build the text shown, the dialog is disposed, and the stored error is
      // cleared.
      if ((i = this.connection.getPbTime()) != 0)
      {
        System.out.println("failed to retrive playback start/end time");
        ErrorMessages.reportDeviceError(i);
        new MessageDialog("Failed", ErrorMessages.getErrorMessage(), this.owner, false);
        dispose();
        ErrorMessages.clearError();
        return;
      }
      // The bounds are read only after getPbTime succeeds.
      this.dvrStartTime = this.connection.getDvrStart();
      this.dvrEndTime = this.connection.getDvrEnd();
      // Rejects a reversed or empty interval and a zero start; both cases dispose, which also
      // clears running.
      if ((this.dvrStartTime >= this.dvrEndTime) || (this.dvrStartTime == 0L))
      {
        System.out.println("DVR End Time <= DVR Start Time!!!");
        new MessageDialog("Error", "Wrong Playback Time records", this.owner, false);
        dispose();
        return;
      }
    	
    	// The dates must exist before setMode(1) further down, because setMode calls
    	// timeListener.onChange, which writes into playbackDate in place.
    	this.startDate = DateUtil.toDate(this.dvrStartTime * 1000L);
      this.endDate = DateUtil.toDate(this.dvrEndTime * 1000L);
      this.playbackTime = this.dvrStartTime;
      this.playbackDate = DateUtil.toDate(this.playbackTime * 1000L);
      // Listeners are attached after the dates exist, so no control event can reach timeListener
      // while playbackDate is still null.
      this.startDatePicker.setListener(this.timeListener);
      this.startTimeField.setListener(this.timeListener);
      this.endDatePicker.setListener(this.timeListener);
      this.endTimeField.setListener(this.timeListener);
    	
    	this.fromValueLabel.setText(TimeFormatter.format(this.startDate));
    	this.toValueLabel.setText(TimeFormatter.format(this.endDate));
    	
    	// Both pickers get the full recorded interval; the start pair is seeded with the start
    	// date and the end pair with the end date.
    	this.startDatePicker.setRange(this.startDate, this.endDate, this.startDate);
    	this.startTimeField.setTime(this.startDate);
    	this.endDatePicker.setRange(this.startDate, this.endDate, this.endDate);
    	this.endTimeField.setTime(this.endDate);
    	// Slider positions are the interval bounds in seconds, cast to int, and the slider starts
    	// at the beginning of the interval.
    	this.timeSlider.setMinimum((int)this.dvrStartTime);
      this.timeSlider.setMaximum((int)this.dvrEndTime);
      this.timeSlider.setValue((int)this.dvrStartTime);
      // Each time the dialog is shown it is reset to the Remote Playback tab in playback mode with
      // no archive file; setMode(1) also runs timeListener, which syncs the slider with the start
      // controls.
      this.modeGroup.setSelected(this.playbackRadio.getModel(), true);
      setMode(1);
      this.tabbedPane.setSelectedIndex(0);
      this.tabIndex = 0;
      this.mode = 0;
      this.archiveFile = null;
      this.archiveFileField.setText("");
      // The dialog is modal, so this call blocks the run thread until the dialog is hidden or
      // disposed.
      setVisible(true);
    }
    catch (Exception ex)
    {
      // Any exception while fetching the interval or setting up the controls ends in dispose,
      // which clears running.
      System.out.println(ex + " exception happens while getting playback interval " +
                         "and setup UI of PlaybackJFrame");
      dispose();
    }
	}

	/**
	 * Creates every widget, lays each panel out with GroupLayout and wires the buttons, radios and
	 * slider to the private handlers. In the layout calls -1 means default size, -2 preferred size
	 * and 32767 an unbounded maximum; alignment 1 is leading and 2 trailing.
	 */
	private final void initComponents()
	{
    this.modeGroup = new ButtonGroup();
    this.tabbedPane = new JTabbedPane();
    this.remoteTab = new JPanel();
    this.topPanel = new JPanel();
    this.functionPanel = new JPanel();
    this.playbackRadio = new JRadioButton();
    this.archiveRadio = new JRadioButton();
    this.availSizePanel = new JPanel();
    this.availTotalLabel = new JLabel();
    this.availFreeLabel = new JLabel();
    this.channelPanel = new JPanel();
    this.channelGridPanel = new JPanel();
    // channel1Check through channel16Check name the same objects as channelChecks, so changes
    // through either are the same checkbox.
    this.channel1Check = this.channelChecks[0];
    this.channel2Check = this.channelChecks[1];
    this.channel3Check = this.channelChecks[2];
    this.channel4Check = this.channelChecks[3];
    this.channel5Check = this.channelChecks[4];
    this.channel6Check = this.channelChecks[5];
    this.channel7Check = this.channelChecks[6];
    this.channel8Check = this.channelChecks[7];
    this.channel9Check = this.channelChecks[8];
    this.channel10Check = this.channelChecks[9];
    this.channel11Check = this.channelChecks[10];
    this.channel12Check = this.channelChecks[11];
    this.channel13Check = this.channelChecks[12];
    this.channel14Check = this.channelChecks[13];
    this.channel15Check = this.channelChecks[14];
    this.channel16Check = this.channelChecks[15];
    this.clearAllButton = new JButton();
    this.selectAllButton = new JButton();
    this.sliderContainerPanel = new JPanel();
    this.intervalPanel = new JPanel();
    this.fromLabel = new JLabel();
    this.fromValueLabel = new JLabel();
    this.toLabel = new JLabel();
    this.toValueLabel = new JLabel();
    this.timeRangePanel = new JPanel();
    this.startPanel = new JPanel();
    this.startByLabel = new JLabel();
    this.startDatePicker = new DatePicker();
    this.startTimeField = new TimePanel();
    this.endPanel = new JPanel();
    this.endTillLabel = new JLabel();
    this.endDatePicker = new DatePicker();
    this.endTimeField = new TimePanel();
    this.timeSlider = new JSlider();
    this.sliderButtonPanel = new JPanel();
    this.switchStateLabel = new JLabel();
    this.switchButton = new JButton();
    this.archivePanel = new JPanel();
    this.storeAsLabel = new JLabel();
    this.archiveFileField = new JTextField();
    this.storeSpacerLabel = new JLabel();
    this.archiveBrowseButton = new JButton();
    this.localTab = new JPanel();
    this.localFilePanel = new JPanel();
    this.openFileLabel = new JLabel();
    this.localFileField = new JTextField();
    this.localSpacerLabel = new JLabel();
    this.localBrowseButton = new JButton();
    this.aboutTab = new JPanel();
    this.aboutPanel = new JPanel();
    this.softwareNameLabel = new JLabel();
    this.versionLabel = new JLabel();
    this.softwareNameValue = new JLabel();
    this.vendorLabel = new JLabel();
    this.vendorValueLabel = new JLabel();
    this.releasedDateLabel = new JLabel();
    this.releasedValueLabel = new JLabel();
    this.versionValueLabel = new JLabel();
    this.okButton = new JButton();
    this.exitButton = new JButton();

    // 2 is DISPOSE_ON_CLOSE, so closing the window goes through the overridden dispose and clears
    // running.
    setDefaultCloseOperation(2);
    setTitle("Playback");
    setResizable(false);
    this.tabbedPane.setPreferredSize(new Dimension(560, 425));

    this.remoteTab.setPreferredSize(new Dimension(560, 425));

    // Both radios sit in one ButtonGroup, so exactly one of Playback and Archive is selected; run
    // reselects Playback each time.
    this.modeGroup.add(this.archiveRadio);
    this.modeGroup.add(this.playbackRadio);

    this.functionPanel.setBorder(BorderFactory.createTitledBorder("Function Selecting"));
    this.playbackRadio.setSelected(true);
    this.playbackRadio.setText("Playback");
    // Playback radio calls setMode(1); the Archive radio below calls setMode(2) and may open the
    // save chooser.
    this.playbackRadio.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        PlaybackDialog.this.selectPlaybackMode();
      }
    });
    
    this.archiveRadio.setText("Archive");
    this.archiveRadio.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        PlaybackDialog.this.selectArchiveMode();
      }
    });
    
    GroupLayout functionLayout = new GroupLayout(this.functionPanel);
    this.functionPanel.setLayout(functionLayout);
    functionLayout.setHorizontalGroup(functionLayout.createParallelGroup(1)
    		.add(functionLayout.createSequentialGroup()
    				.add(functionLayout.createParallelGroup(1)
    						.add(this.playbackRadio)
    						.add(this.archiveRadio))
    				.addContainerGap(32, 32767)));
    functionLayout.setVerticalGroup(functionLayout.createParallelGroup(1)
    		.add(functionLayout.createSequentialGroup()
    				.add(this.playbackRadio)
    				.addPreferredGap(0, -1, 32767)
    				.add(this.archiveRadio)));

    this.availSizePanel.setBorder(BorderFactory.createTitledBorder("Available Size"));
    GroupLayout availSizeLayout = new GroupLayout(this.availSizePanel);
    this.availSizePanel.setLayout(availSizeLayout);
    availSizeLayout.setHorizontalGroup(availSizeLayout.createParallelGroup(1)
    		.add(availSizeLayout.createSequentialGroup()
    				.addContainerGap()
    				.add(availSizeLayout.createParallelGroup(1)
    						.add(this.availFreeLabel, -1, 79, 32767)
    						.add(this.availTotalLabel, -1, 79, 32767))
    				.addContainerGap()));
    availSizeLayout.setVerticalGroup(availSizeLayout.createParallelGroup(1)
    		.add(availSizeLayout.createSequentialGroup()
    				.add(this.availTotalLabel, -2, 15, -2)
    				.addPreferredGap(0)
    				.add(this.availFreeLabel, -2, 15, -2)
    				.addContainerGap(10, 32767)));

    GroupLayout topLayout = new GroupLayout(this.topPanel);
    this.topPanel.setLayout(topLayout);
    topLayout.setHorizontalGroup(topLayout.createParallelGroup(1)
    		.add(this.functionPanel, -1, -1, 32767)
    		.add(this.availSizePanel, -1, -1, 32767));
    topLayout.setVerticalGroup(topLayout.createParallelGroup(1)
    		.add(topLayout.createSequentialGroup()
    				.add(this.functionPanel, -2, -1, -2)
    				.add(2, 2, 2)
    				.add(this.availSizePanel, -1, -1, 32767)));

    this.channelPanel.setBorder(BorderFactory.createTitledBorder("Channel Selecting"));
    // Zero rows means rows as needed with four columns, so sixteen boxes give four rows and four
    // boxes give one.
    this.channelGridPanel.setLayout(new GridLayout(0, 4));

    // Every channel starts selected; setMode(1) selects them all again in playback mode.
    this.channel1Check.setSelected(true);
    this.channel1Check.setText("Ch01");
    this.channelGridPanel.add(this.channel1Check);

    this.channel2Check.setSelected(true);
    this.channel2Check.setText("Ch02");
    this.channelGridPanel.add(this.channel2Check);

    this.channel3Check.setSelected(true);
    this.channel3Check.setText("Ch03");
    this.channelGridPanel.add(this.channel3Check);

    this.channel4Check.setSelected(true);
    this.channel4Check.setText("Ch04");
    this.channel4Check.setActionCommand("Ch03");
    this.channelGridPanel.add(this.channel4Check);

    this.channel5Check.setSelected(true);
    this.channel5Check.setText("Ch05");
    this.channelGridPanel.add(this.channel5Check);

    this.channel6Check.setSelected(true);
    this.channel6Check.setText("Ch06");
    this.channelGridPanel.add(this.channel6Check);

    this.channel7Check.setSelected(true);
    this.channel7Check.setText("Ch07");
    this.channelGridPanel.add(this.channel7Check);

    this.channel8Check.setSelected(true);
    this.channel8Check.setText("Ch08");
    this.channelGridPanel.add(this.channel8Check);

    this.channel9Check.setSelected(true);
    this.channel9Check.setText("Ch09");
    this.channelGridPanel.add(this.channel9Check);

    this.channel10Check.setSelected(true);
    this.channel10Check.setText("Ch10");
    this.channelGridPanel.add(this.channel10Check);

    this.channel11Check.setSelected(true);
    this.channel11Check.setText("Ch11");
    this.channelGridPanel.add(this.channel11Check);

    this.channel12Check.setSelected(true);
    this.channel12Check.setText("Ch12");
    this.channelGridPanel.add(this.channel12Check);

    this.channel13Check.setSelected(true);
    this.channel13Check.setText("Ch13");
    this.channelGridPanel.add(this.channel13Check);

    this.channel14Check.setSelected(true);
    this.channel14Check.setText("Ch14");
    this.channelGridPanel.add(this.channel14Check);

    this.channel15Check.setSelected(true);
    this.channel15Check.setText("Ch15");
    this.channelGridPanel.add(this.channel15Check);
    
    this.channel16Check.setSelected(true);
    this.channel16Check.setText("Ch16");
    this.channelGridPanel.add(this.channel16Check);
    
    // Clear All and Select All call handlers that act only on the remote tab in archive mode.
    this.clearAllButton.setText("Clear All");
    this.clearAllButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        PlaybackDialog.this.clearAllChannels();
      }
    });
    
    this.selectAllButton.setText("Select All");
    this.selectAllButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        PlaybackDialog.this.selectAllChannels();
      }
    });
    
    GroupLayout channelLayout = new GroupLayout(this.channelPanel);
    this.channelPanel.setLayout(channelLayout);
    channelLayout.setHorizontalGroup(channelLayout.createParallelGroup(1)
    		.add(channelLayout.createSequentialGroup()
    				.addContainerGap()
    				.add(channelLayout.createParallelGroup(1)
    						.add(this.channelGridPanel, -1, 283, 32767)
    						.add(channelLayout.createSequentialGroup()
    								.add(this.selectAllButton)
    								.addPreferredGap(0)
    								.add(this.clearAllButton)))
    				.addContainerGap()));
    channelLayout.setVerticalGroup(channelLayout.createParallelGroup(1)
    		.add(2, channelLayout.createSequentialGroup()
    				.add(this.channelGridPanel, -2, 80, -2)
    				.addPreferredGap(0)
    				.add(channelLayout.createParallelGroup(1)
    						.add(this.clearAllButton)
    						.add(this.selectAllButton))
    				.addContainerGap(14, 32767)));

    this.intervalPanel.setBorder(BorderFactory
    		.createTitledBorder("Playback Interval"));

    // 4 is SwingConstants.RIGHT, so the caption sits against its value.
    this.fromLabel.setHorizontalAlignment(4);
    this.fromLabel.setText("FROM :");
    this.fromLabel.setPreferredSize(new Dimension(46, 15));
    this.fromValueLabel.setPreferredSize(new Dimension(138, 19));
    this.toLabel.setHorizontalAlignment(4);
    this.toLabel.setText("TO :");
    this.toLabel.setPreferredSize(new Dimension(46, 15));
    this.toValueLabel.setPreferredSize(new Dimension(139, 19));
    GroupLayout intervalLayout = new GroupLayout(this.intervalPanel);
    this.intervalPanel.setLayout(intervalLayout);
    intervalLayout.setHorizontalGroup(intervalLayout.createParallelGroup(1)
    		.add(intervalLayout.createSequentialGroup()
    				.add(this.fromLabel, -2, -1, -2)
    				.addPreferredGap(0)
    				.add(this.fromValueLabel, -2, 160, -2)
    				.addPreferredGap(0)
    				.add(this.toLabel, -2, -1, -2)
    				.addPreferredGap(0)
    				.add(this.toValueLabel, -1, 154, 32767)));
    intervalLayout.setVerticalGroup(intervalLayout.createParallelGroup(1)
    		.add(intervalLayout.createSequentialGroup()
    				.add(intervalLayout.createParallelGroup(3)
    						.add(this.fromLabel, -2, -1, -2)
    						.add(this.fromValueLabel, -2, -1, -2)
    						.add(this.toLabel, -2, -1, -2)
    						.add(this.toValueLabel, -2, -1, -2))
    				.addContainerGap(-1, 32767)));

    // One row with as many equal cells as needed: the start and end panels sit side by side.
    this.timeRangePanel.setLayout(new GridLayout(1, 0));

    this.startPanel.setMinimumSize(new Dimension(220, 64));
    this.startPanel.setPreferredSize(new Dimension(220, 64));
    this.startByLabel.setHorizontalAlignment(4);
    this.startByLabel.setText("Start by : ");
    this.startByLabel.setMaximumSize(new Dimension(70, 15));
    this.startByLabel.setMinimumSize(new Dimension(70, 15));
    this.startByLabel.setPreferredSize(new Dimension(70, 15));

    this.startDatePicker.setMinimumSize(new Dimension(120, 19));
    this.startDatePicker.setPreferredSize(new Dimension(120, 19));
    this.startTimeField.setMinimumSize(new Dimension(120, 19));
    this.startTimeField.setPreferredSize(new Dimension(120, 19));
    GroupLayout startLayout = new GroupLayout(this.startPanel);
    this.startPanel.setLayout(startLayout);
    startLayout.setHorizontalGroup(startLayout.createParallelGroup(1)
    		.add(startLayout.createSequentialGroup()
    				.add(this.startByLabel, -2, 70, -2)
    				.addPreferredGap(0)
    				.add(startLayout.createParallelGroup(1)
    						.add(this.startTimeField, -2, -1, -2)
    						.add(this.startDatePicker, -2, -1, -2))
    				.addContainerGap(26, 32767)));
    startLayout.setVerticalGroup(startLayout.createParallelGroup(1)
    		.add(startLayout.createSequentialGroup()
    				.addContainerGap()
    				.add(startLayout.createParallelGroup(1)
    						.add(this.startByLabel, -2, -1, -2)
    						.add(startLayout.createSequentialGroup()
    								.add(this.startDatePicker, -2, -1, -2)
    								.addPreferredGap(0)
    								.add(this.startTimeField, -2, -1, -2)))
    				.addContainerGap(-1, 32767)));

    this.timeRangePanel.add(this.startPanel);

    this.endPanel.setMinimumSize(new Dimension(220, 64));
    this.endPanel.setPreferredSize(new Dimension(220, 64));
    this.endTillLabel.setHorizontalAlignment(4);
    this.endTillLabel.setText("End till : ");
    this.endTillLabel.setMaximumSize(new Dimension(70, 15));
    this.endTillLabel.setMinimumSize(new Dimension(70, 15));
    this.endTillLabel.setPreferredSize(new Dimension(70, 15));

    this.endDatePicker.setMinimumSize(new Dimension(120, 19));
    this.endDatePicker.setPreferredSize(new Dimension(120, 19));
    this.endTimeField.setMinimumSize(new Dimension(120, 19));
    this.endTimeField.setPreferredSize(new Dimension(120, 19));
    GroupLayout endLayout = new GroupLayout(this.endPanel);
    this.endPanel.setLayout(endLayout);
    endLayout.setHorizontalGroup(endLayout.createParallelGroup(1)
    		.add(endLayout.createSequentialGroup()
    				.add(this.endTillLabel, -2, -1, -2)
    				.addPreferredGap(0)
    				.add(endLayout.createParallelGroup(1)
    						.add(this.endTimeField, -2, -1, -2)
    						.add(this.endDatePicker, -2, -1, -2))
    				.addContainerGap(26, 32767)));
    endLayout.setVerticalGroup(endLayout.createParallelGroup(1)
    		.add(endLayout.createSequentialGroup()
    				.addContainerGap()
    				.add(endLayout.createParallelGroup(3)
    						.add(this.endTillLabel, -2, -1, -2)
    						.add(this.endDatePicker, -2, -1, -2))
    				.addPreferredGap(0)
    				.add(this.endTimeField, -2, -1, -2)
    				.addContainerGap(-1, 32767)));

    this.timeRangePanel.add(this.endPanel);

    this.timeSlider.setPaintTicks(true);
    this.timeSlider.setSnapToTicks(true);
    this.timeSlider.setValue(0);
    this.timeSlider.setPreferredSize(new Dimension(365, 23));
    this.timeSlider.setValueIsAdjusting(true);
    // Both a drag and a press move the slider to the mouse position through dragSeek and
    // pressSeek, which then push the value into the pickers that mode selects.
    this.timeSlider.addMouseMotionListener(new MouseMotionAdapter()
    {
      public final void mouseDragged(MouseEvent event)
      {
        PlaybackDialog.this.dragSeek(event);
      }
    });
    this.timeSlider.addMouseListener(new MouseAdapter()
    {
      public final void mousePressed(MouseEvent event)
      {
        PlaybackDialog.this.pressSeek(event);
      }
    });
    this.sliderButtonPanel.setMinimumSize(new Dimension(120, 25));
    this.sliderButtonPanel.setPreferredSize(new Dimension(120, 25));
    // BoxLayout axis 2 is LINE_AXIS, so the label and the Switch button sit in one row.
    this.sliderButtonPanel.setLayout(new BoxLayout(this.sliderButtonPanel, 2));
    this.switchStateLabel.setMaximumSize(new Dimension(300, 25));
    this.switchStateLabel.setMinimumSize(new Dimension(0, 25));
    this.sliderButtonPanel.add(this.switchStateLabel);
    this.switchButton.setText("Switch");
    this.switchButton.setMaximumSize(new Dimension(85, 23));
    this.switchButton.setMinimumSize(new Dimension(85, 23));
    this.switchButton.setPreferredSize(new Dimension(85, 23));
    // Switch flips which pair, start or end, the slider and timeListener edit; setMode shows it
    // only in archive mode.
    this.switchButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        PlaybackDialog.this.toggleTarget();
      }
    });
    this.sliderButtonPanel.add(this.switchButton);

    GroupLayout sliderLayout = new GroupLayout(this.sliderContainerPanel);
    this.sliderContainerPanel.setLayout(sliderLayout);
    sliderLayout.setHorizontalGroup(sliderLayout.createParallelGroup(1)
    		.add(2, sliderLayout.createSequentialGroup()
    				.addContainerGap()
    				.add(this.timeSlider, -1, 325, 32767)
    				.addPreferredGap(0)
    				.add(this.sliderButtonPanel, -2, 89, -2)
    				.addContainerGap())
    		.add(sliderLayout.createParallelGroup(2, false)
      				.add(1, this.intervalPanel, 0, -1, 32767)
    				.add(1, this.timeRangePanel, -1, -1, 32767)));
    sliderLayout.setVerticalGroup(sliderLayout.createParallelGroup(1)
    		.add(sliderLayout.createSequentialGroup()
    				.add(this.intervalPanel, -2, 54, -2)
    				.addPreferredGap(0)
    				.add(this.timeRangePanel, -2, 60, -2)
    				.addPreferredGap(1)
    				.add(sliderLayout.createParallelGroup(1)
    						.add(this.sliderButtonPanel, -2, -1, -2)
    						.add(this.timeSlider, -2, -1, -2))
    				.addContainerGap(-1, 32767)));

    this.archivePanel.setLayout(new BoxLayout(this.archivePanel, 2));
    this.storeAsLabel.setHorizontalAlignment(4);
    this.storeAsLabel.setText("Store As :  ");
    this.storeAsLabel.setMaximumSize(new Dimension(72, 15));
    this.storeAsLabel.setMinimumSize(new Dimension(72, 15));
    this.storeAsLabel.setPreferredSize(new Dimension(72, 15));
    this.archivePanel.add(this.storeAsLabel);
    // Read-only field; only chooseFile writes the path, so archiveFile and the text shown stay in
    // step.
    this.archiveFileField.setEditable(false);
    this.archivePanel.add(this.archiveFileField);
    this.storeSpacerLabel.setText("  ");
    this.archivePanel.add(this.storeSpacerLabel);
    this.archiveBrowseButton.setText("Browse");
    // Browse opens the save chooser for the archive target, which also appends the archive
    // extension if missing.
    this.archiveBrowseButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        PlaybackDialog.this.browseArchiveFile();
      }
    });
    
    this.archivePanel.add(this.archiveBrowseButton);

    GroupLayout remoteLayout = new GroupLayout(this.remoteTab);
    this.remoteTab.setLayout(remoteLayout);
    remoteLayout.setHorizontalGroup(remoteLayout.createParallelGroup(1)
    		.add(remoteLayout.createSequentialGroup()
    				.addContainerGap()
    				.add(remoteLayout.createParallelGroup(1, false)
    						.add(remoteLayout.createSequentialGroup()
    								.add(this.topPanel, -2, -1, -2)
    								.addPreferredGap(0)
    								.add(this.channelPanel, -1, -1, 32767))
    						.add(this.archivePanel, -1, -1, 32767)
    						.add(this.sliderContainerPanel, -1, -1, 32767))
    				.addContainerGap(47, 32767)));
    remoteLayout.setVerticalGroup(remoteLayout.createParallelGroup(1)
    		.add(remoteLayout.createSequentialGroup()
    				.addContainerGap()
    				.add(remoteLayout.createParallelGroup(1)
    						.add(this.channelPanel, -1, -1, 32767)
    						.add(this.topPanel, -2, -1, -2))
    				.addPreferredGap(0)
    				.add(this.sliderContainerPanel, -2, -1, -2)
    				.addPreferredGap(0)
    				.add(this.archivePanel, -2, -1, -2)
    				.add(322, 322, 322)));

    // Tabs are added in this order, giving the tabIndex values 0 for Remote Playback, 1 for Local
    // Playback and 2 for About.
    this.tabbedPane.addTab("Remote Playback", this.remoteTab);

    this.localTab.setMinimumSize(new Dimension(560, 420));
    this.localTab.setPreferredSize(new Dimension(560, 420));
    this.localFilePanel.setLayout(new BoxLayout(this.localFilePanel, 2));
    this.openFileLabel.setHorizontalAlignment(4);
    this.openFileLabel.setText("Open File : ");
    this.openFileLabel.setMaximumSize(new Dimension(72, 15));
    this.openFileLabel.setMinimumSize(new Dimension(72, 15));
    this.openFileLabel.setPreferredSize(new Dimension(72, 15));
    this.localFilePanel.add(this.openFileLabel);
    this.localFileField.setEditable(false);
    this.localFilePanel.add(this.localFileField);
    this.localSpacerLabel.setText("  ");
    this.localFilePanel.add(this.localSpacerLabel);
    this.localBrowseButton.setText("Browse");
    // Browse on the local tab opens an open chooser and accepts only an existing file.
    this.localBrowseButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        PlaybackDialog.this.browsePlaybackFile();
      }
    });
    
    this.localFilePanel.add(this.localBrowseButton);
    GroupLayout layout = new GroupLayout(this.localTab);
    this.localTab.setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(1)
    		.add(layout.createSequentialGroup()
    				.addContainerGap()
    				.add(this.localFilePanel, -2, 459, -2)
    				.addContainerGap(28, 32767)));
    layout.setVerticalGroup(layout.createParallelGroup(1)
    		.add(layout.createSequentialGroup()
    				.add(18, 18, 18)
    				.add(this.localFilePanel, -2, -1, -2)
    				.addContainerGap(355, 32767)));

    this.tabbedPane.addTab("Local Playback", this.localTab);

    this.aboutTab.setPreferredSize(new Dimension(560, 425));

    this.softwareNameLabel.setHorizontalAlignment(4);
    this.softwareNameLabel.setText("Software Name :");
    this.versionLabel.setHorizontalAlignment(4);
    this.versionLabel.setText("Version :");
    this.softwareNameValue.setText(" ");
    this.vendorLabel.setHorizontalAlignment(4);
    this.vendorLabel.setText("Vendor :");
    this.vendorValueLabel.setText(" ");
    this.releasedDateLabel.setHorizontalAlignment(4);
    this.releasedDateLabel.setText("Released Date :");
    this.versionValueLabel.setText(" ");
    
    GroupLayout aboutInfoLayout = new GroupLayout(this.aboutPanel);
    this.aboutPanel.setLayout(aboutInfoLayout);
    aboutInfoLayout.setHorizontalGroup(aboutInfoLayout.createParallelGroup(1)
    		.add(aboutInfoLayout.createSequentialGroup()
    				.addContainerGap()
    				.add(aboutInfoLayout.createParallelGroup(2)
    						.add(this.softwareNameLabel)
    						.add(this.versionLabel)
    						.add(this.releasedDateLabel)
    						.add(this.vendorLabel))
    				.add(18, 18, 18)
    				.add(aboutInfoLayout.createParallelGroup(1,false)
    						.add(this.vendorValueLabel, -1, -1, 32767)
    						.add(this.releasedValueLabel, -1, -1, 32767)
    						.add(this.versionValueLabel, -1, -1, 32767)
    						.add(this.softwareNameValue, -1, 328, 32767))
    				.addContainerGap()));
    aboutInfoLayout.setVerticalGroup(aboutInfoLayout.createParallelGroup(1)
    		.add(aboutInfoLayout.createSequentialGroup()
    				.addContainerGap()
    				.add(aboutInfoLayout.createParallelGroup(3)
    						.add(this.softwareNameLabel)
    						.add(this.softwareNameValue))
    				.addPreferredGap(1)
    				.add(aboutInfoLayout.createParallelGroup(3)
    						.add(this.versionLabel)
    						.add(this.versionValueLabel, -2, 15, -2))
    				.addPreferredGap(1)
    				.add(aboutInfoLayout.createParallelGroup(3)
    						.add(this.releasedDateLabel)
    						.add(this.releasedValueLabel, -2, 15, -2))
    				.addPreferredGap(1)
    				.add(aboutInfoLayout.createParallelGroup(3)
    						.add(this.vendorLabel)
    						.add(this.vendorValueLabel))
    				.addContainerGap(-1, 32767)));

    GroupLayout aboutLayout = new GroupLayout(this.aboutTab);
    this.aboutTab.setLayout(aboutLayout);
    aboutLayout.setHorizontalGroup(aboutLayout.createParallelGroup(1)
    		.add(aboutLayout.createSequentialGroup()
    				.addContainerGap()
    				.add(this.aboutPanel, -1, 477, 32767)
    				.addContainerGap()));
    aboutLayout.setVerticalGroup(aboutLayout.createParallelGroup(1)
    		.add(aboutLayout.createSequentialGroup()
    				.addContainerGap()
    				.add(this.aboutPanel, -2, -1, -2)
    				.addContainerGap(276, 32767)));

    this.tabbedPane.addTab("About", this.aboutTab);

    this.okButton.setText("OK");
    // OK hands off to startPlayback; Exit only disposes.
    this.okButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        PlaybackDialog.this.startPlayback();
      }
    });
    
    this.exitButton.setText("Exit");
    this.exitButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        PlaybackDialog.this.closeWindow();
      }
    });
    
    GroupLayout contentLayout = new GroupLayout(getContentPane());
    getContentPane().setLayout(contentLayout);
    contentLayout.setHorizontalGroup(contentLayout.createParallelGroup(1)
    		.add(contentLayout.createSequentialGroup()
    				.add(this.tabbedPane, -2, 502, -2)
    				.addPreferredGap(1)
    				.add(contentLayout.createParallelGroup(1,false)
    						.add(this.okButton, -1, -1, 32767)
    						.add(this.exitButton))
    				.addContainerGap(18, 32767)));
    contentLayout.setVerticalGroup(contentLayout.createParallelGroup(1)
    		.add(contentLayout.createSequentialGroup()
    				.add(contentLayout.createParallelGroup(1)
    						.add(this.tabbedPane, -2, -1, -2)
    						.add(contentLayout.createSequentialGroup()
    								.addContainerGap()
    								.add(this.okButton)
    								.add(10, 10, 10)
    								.add(this.exitButton)))
    				.addContainerGap(-1, 32767)));

    // Centres the fixed 589 by 459 dialog: on a 1920 by 1080 screen, x = (1920 - 589) / 2 = 665
    // and y = (1080 - 459) / 2 = 310 after integer division.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setBounds((screenSize.width - 589) / 2, (screenSize.height - 459) / 2, 589, 459);
	}

	/**
	 * Chooses one of three actions by tabIndex and, on the remote tab, by whether the archive
	 * panel is showing, which is true only in archive mode. Each action runs on a new thread, so
	 * this method returns right after starting it while the player calls and sleeps run there. Any
	 * other tab, such as About, falls through the switch and just disposes.
	 */
	private final void startPlayback()
	{
    switch (this.tabIndex)
    {
      case 0:
      	// The archive panel is visible only after setMode with a value other than 1, so this
      	// branch is archive mode.
      	if (this.archivePanel.isVisible()) 
        {
    			Thread t = new Thread(new Runnable()
    	    {
    	      public final void run()
    	      {
    	        int ticked = 0;
    	        // A per-channel mask from the checkboxes, one entry per device channel, passed to
    	        // seekToTimeWithChannels below.
    	        boolean[] channels = new boolean[PlaybackDialog.this.channelCount];
    	      	for (int i = 0; i < PlaybackDialog.this.channelCount; i++) 
    	        {
    	          channels[i] = PlaybackDialog.this.channelChecks[i].isSelected();
    	        }
    	      	// ticked stops at the first selected channel; if it reaches channels.length none
    	      	// is selected. Example: four channels all cleared give ticked 4, and archiving
    	      	// stops with a message while the dialog stays open.
    	      	for (ticked = 0; ticked < channels.length; ticked++)
    	        {
    	          if (channels[ticked])
    	            break;
    	        }
    	      	if (ticked == channels.length)
    	      	{
    	          new MessageDialog("Failed", "No target channel is " +
    	                "selected", PlaybackDialog.this, true);
    	          return;
    	        }
    	      	if (PlaybackDialog.this.archiveFile == null)
    	      	{
    	          new MessageDialog("Failed", "No target archive file " +
    	                "name is given", PlaybackDialog.this, true);
    	          return;
    	        }
    	      	// An existing file is deleted and recreated empty so the archive starts from zero
    	      	// bytes; a failed recreate is only printed and the stream below still tries to
    	      	// open the file.
    	      	if (PlaybackDialog.this.archiveFile.exists() == true)
    	      	{
    		      	PlaybackDialog.this.archiveFile.delete();
    		      	try
    		      	{
    		      	  PlaybackDialog.this.archiveFile.createNewFile();
    		      	}
    		      	catch (IOException ex)
                {
                  System.out.println("Overwrite the file failed!!");
                }
    	      	}

    	      	FileOutputStream out = null;
    	        try
    	        {
    	          // The stream is opened before dispose, so if it cannot be opened the method
    	          // returns and the dialog stays open.
    	          out = new FileOutputStream(PlaybackDialog.this.archiveFile);
    	        }
    	        catch (FileNotFoundException ex)
              {
    	          System.out.println("file stream open failed");
    	          return;
    	        }
    	        PlaybackDialog.this.dispose();
    	        // If the player is not live it is first started on the start..end channel range,
    	        // and the thread waits 2 seconds before seeking; a failed playRange is only
    	        // printed.
    	        PlaybackDialog.this.player.setChannelsEnabled(true);
    	      	if (!PlaybackDialog.this.player.isLive())
              {
    	      	  if (!PlaybackDialog.this.player.playRange(PlaybackDialog.startChannel,
      	                                                            PlaybackDialog.endChannel))
                  System.out.println("set live failed");
    	      	  try
    	          {
    	            Thread.sleep(2000L);
    	          }
    	      	  catch (Exception ex)
                {
                  System.out.println("exception happens while sleeping: " + ex);
                }
              }
    	      	PlaybackDialog.this.player.setMuted(true);
    	        PlaybackDialog.this.player.setAudioMode(2);
    	        PlaybackDialog.this.player.setPriority(0);
            // Both bounds are clamped into the recorded interval and put in order: a start of
            // 2,000 and an end of 1,000 become 1,000 and 2,000.
            int startTime = PlaybackDialog.this.getClampedTime(0);
            int endTime = PlaybackDialog.this.getClampedTime(1);
            if (startTime > endTime)
            {
              int i = startTime;
              startTime = endTime;
              endTime = i;
            }
    	      	// Seeks only the channels selected in the mask to the start second; the owner is
    	      	// told through onPlayingChanged(false) only on success, and a failure is printed
    	      	// but archiving still goes ahead.
    	      	if (PlaybackDialog.this.player.seekToTimeWithChannels(channels, 
                                                                               startTime))
    	      	{
    	          PlaybackDialog.this.owner.onPlayingChanged(false);
    	        }
    	      	else
    	          System.out.println("set playback start time = '" + startTime + "' failed");
    	      	// A 100 ms pause between the seek and saveStream; an interrupted sleep is only
    	      	// printed.
    	      	try
    	        {
    	          Thread.sleep(100L);
    	        }
    	      	catch (Exception ex)
              {
                System.out.println("exception happens while sleeping: " + ex);
              }
    	      	// The end bound is passed in milliseconds; endTime is in seconds. For example,
    	      	// 1,000,000,000 s becomes 1,000,000,000,000 ms. The long factor makes the
    	      	// multiplication long, so it does not overflow int.
    	      	PlaybackDialog.this.player.saveStream(out, endTime * 1000L);
    	      	// The progress dialog gets the ordered bounds in seconds; this dialog, already
    	      	// disposed, is then hidden as well.
    	      	new ArchiveStatusDialog(startTime, endTime, PlaybackDialog.this.player,
    	                                PlaybackDialog.this.owner).setVisible(true);
    	      	PlaybackDialog.this.setVisible(false);
    	      }
    	    });
    			t.start();
          return;
        }
        // Playback mode: enable channels, make sure the player is live, seek the whole start..end
        // range to the clamped start time, then disable channels and dispose. The dialog stays up
        // until the seek returns, since dispose is the last step.
        Thread t = new Thread(new Runnable()
        {
          public final void run()
          {
            PlaybackDialog.this.player.setChannelsEnabled(true);
            if (!PlaybackDialog.this.player.isLive())
            {
              if (!PlaybackDialog.this.player.playRange(PlaybackDialog.startChannel,
      	                                                         PlaybackDialog.endChannel))
                System.out.println("set live failed");
              try
		      	  {
			          Thread.sleep(2000L);
		      	  }
		      	  catch (Exception ex)
        		  {
				        System.out.println("exception happens while sleeping: " + ex);
        		  }
            }
            // Only the start bound matters here; the end controls are hidden in playback mode.
            if (PlaybackDialog.this.player.seekToTime(PlaybackDialog.startChannel,
                                                               PlaybackDialog.endChannel, 
                                                               getClampedTime(0)))
            {
        			PlaybackDialog.this.owner.onPlayingChanged(false);
            }
            else System.out.println("set playback start time = '" + getClampedTime(0) +
      	                              "' failed");
            PlaybackDialog.this.player.setChannelsEnabled(false);
            PlaybackDialog.this.dispose();
	      	}
        });
        t.start();
        return;
	    case 1:
	      // t is the variable declared for the playback branch; switch cases share one scope, so
	      // this assigns to it rather than declaring a new one.
	      t = new Thread(new Runnable()
        {
          public final void run()
          {
            // A missing or deleted file shows a warning and returns, leaving the dialog open so
            // another file can be picked.
            if (PlaybackDialog.this.playbackFile == null) 
            {
			        new MessageDialog("Warning", "Please indicated the playback file first",
                                PlaybackDialog.this, false);
		        	return;
     			}
            if (PlaybackDialog.this.playbackFile.exists() == false)
            {
				      new MessageDialog("Warning", "Please indicated the playback file first",
                                PlaybackDialog.this, false);
		        	return;
		       	}
					  RandomAccessFile file = null;
            try
            {
              // Opened read-only before dispose, so an open failure also leaves the dialog open.
              file = new RandomAccessFile(PlaybackDialog.this.playbackFile, "r");
            }
			      catch (FileNotFoundException ex)
            {
			        System.out.println("file stream open failed");
			        return;
            }
            if (!PlaybackDialog.this.player.isLive())
            {
              if (!PlaybackDialog.this.player.playRange(PlaybackDialog.startChannel,
          	                                                    PlaybackDialog.endChannel))
		            System.out.println("set live failed");
	            try
	      	    {
	              Thread.sleep(2000L);
	      	    }
	      	    catch (Exception ex)
              {
	              System.out.println("exception happens while sleeping: " + ex);
              }
            }
		        // The dialog closes, then the open file is handed to the player and the owner is
		        // told through onPlayingChanged(false).
		        PlaybackDialog.this.dispose();
            PlaybackDialog.this.player.playFile(file);
            PlaybackDialog.this.owner.onPlayingChanged(false);
          }
        });
	      t.start();
	      return;
      }
      dispose();
    }

  /**
   * Exit button: disposes, which also clears running.
   */
  private final void closeWindow()
  {
    dispose();
  }

  /**
   * Copies the slider value, in seconds, into playbackTime and playbackDate, then into the picker
   * and time panel that mode selects, so moving the slider edits the start bound or the end bound.
   * It does not clamp, because the slider holds its value between its minimum and maximum.
   */
  private final void applySliderTime()
  {
    this.playbackTime = this.timeSlider.getValue();
    this.playbackDate.setTime(DateUtil.convertTime(this.playbackTime * 1000L));
    if (this.mode == 0)
    {
      this.startDatePicker.setSelectedDate(this.playbackDate);
      this.startTimeField.setTime(this.playbackDate);
    }
	  else
	  {
      this.endDatePicker.setSelectedDate(this.playbackDate);
      this.endTimeField.setTime(this.playbackDate);
    }
    update(getGraphics());
  }

  private final void dragSeek(MouseEvent event)
  {
    // getX() is relative to the slider itself, so the slider's own left edge is 0. Clicks left of
    // it pin to the minimum, and clicks past its width pin to the maximum.
    int left = 0;
    this.timeSlider.getLocation();
    int width = this.timeSlider.getWidth();
    
    // The mouse x outside the track pins the value to an end before the division below is reached.
    int x;
    if ((x = event.getX()) <= left) this.timeSlider.setValue(this.timeSlider.getMinimum());
    else if (x >= left + width) this.timeSlider.setValue(this.timeSlider.getMaximum());
    else
    {
      int offset = this.timeSlider.getMaximum() - this.timeSlider.getMinimum();
    	// This interpolates linearly over the slider range. For example, with width 300, range
    	// 3000 and a click at x = 150, the value is min + (150/300)*3000 = min + 1500.
    	offset = (int)((float)(event.getX() - left) / width * offset);
      this.timeSlider.setValue(this.timeSlider.getMinimum() + offset);
    }
    // applySliderTime runs after every setValue, so the controls follow the drag step by step.
    applySliderTime();
  }

  /**
   * Same mapping as dragSeek, so a single press jumps straight to the clicked point. The cast
   * truncates: width 300, range 1,000 and x = 1 give 1/300 * 1000 = 3.33, stored as min + 3.
   */
  private final void pressSeek(MouseEvent event)
  {
    int left = 0;
    this.timeSlider.getLocation();
    int width = this.timeSlider.getWidth();

    int x;
    if ((x = event.getX()) <= left) this.timeSlider.setValue(this.timeSlider.getMinimum());
    else if (x >= left + width) this.timeSlider.setValue(this.timeSlider.getMaximum());
    else
    {
      int offset = this.timeSlider.getMaximum() - this.timeSlider.getMinimum();
      offset = (int)((float)(event.getX() - left) / width * offset);
      this.timeSlider.setValue(this.timeSlider.getMinimum() + offset);
    }
    applySliderTime();
  }

  /**
   * Only the first channelCount boxes are touched; the rest were removed from the grid by the
   * public constructor.
   */
  private final void setChannelsEnabled(boolean enabled)
  {
    for (int i = 0; i < this.channelCount; i++)
      this.channelChecks[i].setEnabled(enabled);
  }
  
  /**
   * 1 selects playback mode; any other value, here only 2 from selectArchiveMode, selects archive
   * mode.
   */
  private final void setMode(int newMode)
  {
    // Playback mode hides the end, archive and size panels and the Switch button, since only a
    // start time is used.
    if (newMode == 1)
		{
      if (this.availSizePanel.isVisible())
        this.availSizePanel.setVisible(false);
      if (this.endPanel.isVisible())
        this.endPanel.setVisible(false);
      if (this.archivePanel.isVisible())
        this.archivePanel.setVisible(false);
      // In playback mode every channel is selected and disabled, as seekToTime uses the whole
      // start..end range; archive mode re-enables them so channels can be picked for the mask.
      setAllChannels(true);
      setChannelsEnabled(false);
      this.switchButton.setVisible(false);
    }
    else
    {
      // Archive mode shows the end controls and archive path; the size panel stays hidden in both
      // modes.
      if (!this.endPanel.isVisible())
        this.endPanel.setVisible(true);
      if (!this.archivePanel.isVisible())
        this.archivePanel.setVisible(true);
      setChannelsEnabled(true);
      this.switchButton.setVisible(true);
    }
    // Editing always returns to the start controls on a mode change; onChange then re-clamps them
    // and moves the slider to their time.
    this.mode = 0;
    this.timeListener.onChange(null);
    update(getGraphics());
  }
  
  private final void selectPlaybackMode()
  {
    setMode(1);
  }
  
  /**
   * The save chooser opens straight away only if no archive target has been chosen yet; later
   * switches to archive mode keep the earlier file.
   */
  private final void selectArchiveMode()
  {
    setMode(2);
    if (this.archiveFile == null) {
			chooseFile(true);
		}
  }

	/**
	 * Shows a save chooser for the archive target when archive is true and an open chooser for a
	 * local file otherwise, then stores the result in the matching field and text box.
	 */
	private final void chooseFile(boolean archive)
	{
		File file = null;
    if (archive == true) {
			file = this.archiveFile;
    } else {
      file = this.playbackFile;
    }
    JFileChooser chooser = null;
    // Only the archive chooser reopens at the earlier file; the open chooser starts from its
    // default directory every time.
    if ((archive == true) && (file != null)) {
      chooser = new JFileChooser(file);
    } else {
      chooser = new JFileChooser();
		}
    chooser.addChoosableFileFilter(this.fileFilter);
    chooser.setAcceptAllFileFilterUsed(false);
    
    int result;
    if (archive == true) {
      result = chooser.showSaveDialog(this);
    } else {
      result = chooser.showOpenDialog(this);
		}
    // 0 is JFileChooser.APPROVE_OPTION; on cancel or error the fields and files keep their earlier
    // values.
    if (result == 0)
    {
      File chosen;
      if (archive == true)
      {
        // The archive extension is appended when missing: a chosen name "clip" becomes "clip.drv",
        // while "clip.drv" is kept as is.
        if ((file = chooser.getSelectedFile()).toString().endsWith(".drv") == false) {
    			file = new File(file.toString() + ".drv");
        }
        // Only a warning; the actual overwrite happens in startPlayback, which deletes and
        // recreates the file.
        if (file.exists() == true) {
    			new MessageDialog("Warning", "Target file already exist, it " +
                              "will be overwrite after archiving starts", this, false);
        }
    		this.archiveFileField.setText(file.toString());
        this.archiveFile = file;
      }
      else
      {
    		// A file that does not exist clears the text field and sets playbackFile to null, so
    		// startPlayback then warns instead of opening it.
    		chosen = chooser.getSelectedFile();
        if (chosen.exists() == true) {
    			this.localFileField.setText(chosen.toString());
        } else {
    			new MessageDialog("Warning", "Target file doesn't exist, nothing we can " +
                              "do", this, false);
    			this.localFileField.setText("");
					chosen = null;
        }
        this.playbackFile = chosen;
      }
    }
	}

	private final void browseArchiveFile()
	{
		chooseFile(true);
	}

	/**
	 * Selects or clears the first channelCount checkboxes; used by setMode and by the Select All
	 * and Clear All buttons.
	 */
	private final void setAllChannels(boolean selected)
	{
    for (int i = 0; i < this.channelCount; i++) {
			this.channelChecks[i].setSelected(selected);
    }
	}

	private final void selectAllChannels()
	{
		// Acts only on the remote tab in archive mode; in playback mode the boxes stay all
		// selected and disabled.
		if ((this.tabIndex == 0) && (this.archivePanel.isVisible())) {
			setAllChannels(true);
		}
	}

  private final void clearAllChannels()
  {
    if ((this.tabIndex == 0) && (this.archivePanel.isVisible())) {
			setAllChannels(false);
    }
  }

	private final void toggleTarget()
	{
    // Flips between the start pair (0) and the end pair (1); onChange then clamps the newly
    // targeted controls and moves the slider to their time, so the slider shows whichever bound is
    // being edited.
    if (this.mode == 0)
    {
      this.mode = 1;
      this.timeListener.onChange(null);
    }
	  else
	  {
      this.mode = 0;
      this.timeListener.onChange(null);
    }
  }

	private final void browsePlaybackFile()
  {
    chooseFile(false);
  }
  
  /**
   * Widgets created in initComponents; the fields read or changed after construction are the
   * pickers, time panels, slider, panels, text fields and value labels.
   */
  private JButton archiveBrowseButton;
  private JTextField archiveFileField;
  private JPanel archivePanel;
  private JRadioButton archiveRadio;
  private JLabel availFreeLabel;
  private JPanel availSizePanel;
  private JLabel availTotalLabel;
  private JPanel channelGridPanel;
  private JPanel channelPanel;
  private DatePicker endDatePicker;
  private JPanel endPanel;
  private TimePanel endTimeField;
  private JLabel endTillLabel;
  private JButton exitButton;
  private JPanel functionPanel;
  private JLabel fromLabel;
  private JLabel fromValueLabel;
  private JPanel intervalPanel;
  private JButton localBrowseButton;
  private JTextField localFileField;
  private JPanel localFilePanel;
  private JLabel localSpacerLabel;
  private JPanel localTab;
  private ButtonGroup modeGroup;
  private JButton okButton;
  private JLabel openFileLabel;
  private JPanel remoteTab;
  private JLabel releasedDateLabel;
  private JLabel releasedValueLabel;
  private JButton selectAllButton;
  private JButton clearAllButton;
  /**
   * These name the same checkboxes as channelChecks[0] through channelChecks[15]; the channel
   * loops go through the array, and these names are used only while building the grid.
   */
  private JCheckBox channel1Check;
  private JCheckBox channel2Check;
  private JCheckBox channel3Check;
  private JCheckBox channel4Check;
  private JCheckBox channel5Check;
  private JCheckBox channel6Check;
  private JCheckBox channel7Check;
  private JCheckBox channel8Check;
  private JCheckBox channel9Check;
  private JCheckBox channel10Check;
  private JCheckBox channel11Check;
  private JCheckBox channel12Check;
  private JCheckBox channel13Check;
  private JCheckBox channel14Check;
  private JCheckBox channel15Check;
  private JCheckBox channel16Check;
  private JPanel sliderButtonPanel;
  private JPanel sliderContainerPanel;
  private DatePicker startDatePicker;
  private JPanel startPanel;
  private JLabel startByLabel;
  private TimePanel startTimeField;
  private JLabel storeAsLabel;
  private JLabel storeSpacerLabel;
  private JLabel softwareNameLabel;
  private JLabel softwareNameValue;
  private JPanel aboutPanel;
  private JPanel aboutTab;
  private JRadioButton playbackRadio;
  private JTabbedPane tabbedPane;
  private JPanel timeRangePanel;
  private JLabel toLabel;
  private JLabel toValueLabel;
  private JSlider timeSlider;
  private JButton switchButton;
  private JLabel switchStateLabel;
  private JLabel versionLabel;
  private JLabel versionValueLabel;
  private JLabel vendorLabel;
  private JLabel vendorValueLabel;
  private JPanel topPanel;
}
