/*
 * Fetches pages of DVR playback events from a CameraClient on a background thread and lists them
 * in a modal dialog. Each page fills two read-only tables, one in page order and one reversed, and
 * clicking the Date/Time header swaps which one is shown. Previous and Next reload the same tables
 * with another page. Play and Archive look up the selected event in the current page and drive the
 * StreamPlayer from their own threads, then dispose the dialog. The static channel range and
 * running flag are set by start and cleared by dispose, so only one loader runs at a time across
 * instances.
 */
package caltemex;

import GUI.ArchiveFileFilter;

import http.CameraClient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import parser.EventList;
import parser.TimeFormatter;

import sys.ErrorMessages;

import utility.DateUtil;

public final class EventListDialog extends JDialog implements Runnable {
	CameraClient dvrClient;
	StreamPlayer player = null;
	BasePlayerFrame owner = null;
	/**
	 * Holds only the current page; loadEvents replaces it on every START, PRE or NEXT request, and
	 * the play and archive handlers index into it.
	 */
	private EventList eventList = new EventList();
	JTable currentTable = null;
	JTable eventTable = new JTable();
	JTable reversedTable = new JTable();
	/**
	 * Holds the same rows in two orders: eventRows follows the page order and backs eventTable,
	 * reversedRows runs backwards and backs reversedTable.
	 */
	Object [][] eventRows = null;
	Object [][] reversedRows = null;
	DefaultTableModel eventModel = null;
	DefaultTableModel reversedModel = null;

	/**
	 * These fields are static, so every instance shares the channel range and the running flag. A
	 * second start is ignored until some instance's dispose() clears running.
	 */
	private static int startChannel = 0;
	private static int endChannel = 0;
	private static boolean running = false;

/// \brief column titles of the event tables
    String [] columnNames = {
						  	"Event NO.",
						  	"Date/Time",
						  	"Event Type",
						  	"Channel"
			  };
	/**
	 * Only index 1, the Date/Time column, is ever read or flipped; true shows eventTable and false
	 * shows reversedTable.
	 */
	boolean [] tableToggles = {
							true,
							true,
			  				true,
							true,
	};

	File archiveFile = null;
	ArchiveFileFilter archiveFilter = new ArchiveFileFilter();
	private JButton archiveButton;
	private JButton nextButton;
	private JButton playButton;
	private JButton previousButton;
	private JLabel typeLabel;
	private JLabel channelLabel;
	private JScrollPane tableScroll;
	/**
	 * Guards the header mouse listeners, because both tables and their headers are reused from
	 * page to page.
	 */
	private boolean headerListenersAdded = false;

	public EventListDialog ( CameraClient dvrClient, StreamPlayer player, BasePlayerFrame owner ) {
		super( owner, true );
		this.owner = owner;
		this.dvrClient = dvrClient;
		this.player = player;
		initComponents();
	}

	public final void start ( int start, int end ) {
		if ( !running ) {
			// Accepts only start >= 1, end <= 17 and end > start. start(1, 17) launches the loader
			// thread, while start(5, 5) or start(0, 4) only print a message. A call made while
			// running is set is dropped silently.
			if ( start >= 1 && end <= 17 && end > start ) {
				startChannel = start;
				endChannel = end;
				running = true;
				( new Thread ( this ) ).start();
			} else {
				System.out.println( "wrong start/end channel indication(" + start + ", " + end + ")" );
			}
		}
	}

	@Override
	public final void dispose() {
		// Clearing the flag here lets a later start begin a new loader thread.
		running = false;
		setVisible( false );
		super.dispose();
	}

	/**
	 * retrieve the event pb list and fill the normal and reversed event tables with it
	 * @param orientation START, PRE, NEXT
	 * @return true on success
	 */
	private boolean loadEvents ( String orientation ) {
		boolean retSts = false;
		try {
			int retCode = 0;
			retCode = dvrClient.getPlaybackEventList( orientation );
			// A nonzero code shows the device error in a non-modal message, disposes the dialog
			// and returns false.
			if ( retCode != 0 ) {
				System.out.println( "error happens (or no event exist)" );
				ErrorMessages.reportDeviceError ( retCode );
				new MessageDialog( "Failed", ErrorMessages.getErrorMessage(), owner, false );
				// The dialog is disposed before the error is cleared, so a failed load also resets
				// running.
				dispose();
				ErrorMessages.clearError();
				return retSts;
			}
			eventList = dvrClient.getEventList();
			Date currTime = new Date();

			// For a page of three entries, eventRows holds them in order 0, 1, 2 and reversedRows
			// in order 2, 1, 0. Every cell is a String, and the play and archive handlers parse
			// column 0 back into an event number.
			eventRows = new Object[eventList.count][4];
			reversedRows = new Object[eventList.count][4];
			for ( int i = 0; i < eventList.count; ++ i ) {
				eventRows [ i ] [ 0 ] = "" + eventList.entries[ i ].eventNo;
				// timeSeconds is scaled to milliseconds and passed through DateUtil.convertTime
				// before formatting; one Date object is reused for every row.
				currTime.setTime( DateUtil.convertTime ( eventList.entries[i].timeSeconds * 1000L ) );
				eventRows [ i ] [ 1 ] = TimeFormatter.format( currTime );
				eventRows [ i ] [ 2 ] = "" + eventList.entries[ i ].eventType;
				eventRows [ i ] [ 3 ] = "" + eventList.entries[ i ].channel;
			}
			for ( int i = eventList.count - 1, j = 0; i >= 0; -- i, ++ j ) {
				reversedRows [ j ] [ 0 ] = "" + eventList.entries[ i ].eventNo;
				currTime.setTime( DateUtil.convertTime ( eventList.entries[i].timeSeconds * 1000L ) );
				reversedRows [ j ] [ 1 ] = TimeFormatter.format( currTime );
				reversedRows [ j ] [ 2 ] = "" + eventList.entries[ i ].eventType;
				reversedRows [ j ] [ 3 ] = "" + eventList.entries[ i ].channel;
			}

			// Cells are read-only, so an edit cannot change the event number in column 0 that the
			// selection lookups parse.
			eventModel = new DefaultTableModel ( eventRows, columnNames ) {
				@Override
				public boolean isCellEditable ( int row, int column ) {
					return false;
				}
			};
			reversedModel = new DefaultTableModel ( reversedRows, columnNames ) {
				@Override
				public boolean isCellEditable ( int row, int column ) {
					return false;
				}
			};
			TableColumn column = null;
			/**
			 * Init event table
			 */
			eventTable.setModel ( eventModel );
			eventTable.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
			eventTable.getTableHeader().setReorderingAllowed( false );
			// AUTO_RESIZE_OFF with fixed, non-resizable widths of 77, 210, 77 and 77 keeps the
			// columns at these sizes; reversedTable repeats the same settings.
			eventTable.setAutoResizeMode ( JTable.AUTO_RESIZE_OFF );
	    	column = eventTable.getColumnModel().getColumn( 0 );
	    	column.setResizable( false );
	    	column.setPreferredWidth( 77 );
	    	column = eventTable.getColumnModel().getColumn( 1 );
	    	column.setResizable( false );
	    	column.setPreferredWidth( 210 );
	    	column = eventTable.getColumnModel().getColumn( 2 );
	    	column.setResizable( false );
	    	column.setPreferredWidth( 77 );
	    	column = eventTable.getColumnModel().getColumn( 3 );
	    	column.setResizable( false );
	    	column.setPreferredWidth( 77 );
	    	JTableHeader header = eventTable.getTableHeader();
	    	// the header listeners are installed once and serve every later page
	    	if ( !headerListenersAdded ) {
	    	header.addMouseListener ( new MouseAdapter () {
				public void mouseClicked ( MouseEvent e ) {
		    		JTableHeader header = ( JTableHeader ) e.getSource();
		    		JTable table = header.getTable();
		    		TableColumnModel columnModel = table.getColumnModel();
		    		int vCol = columnModel.getColumnIndexAtX ( e.getX() );
		    		// A click on the Date/Time header flips the order and swaps the table shown in
		    		// the scroll pane; clicks on other headers do nothing. Both listeners share
		    		// tableToggles, so they stay in step whichever table is on screen.
		    		if ( vCol != -1 && vCol == 1 ) {
		    			tableToggles[ vCol ] = !tableToggles[ vCol ];
		    			currentTable = tableToggles[ vCol ] ? eventTable : reversedTable;
		    			tableScroll.setViewportView( currentTable );
		    		}
				}
	    	} );
	    	}

	    	/**
	    	 * Install event list reversed table TableModel with the data
	    	 */
    		reversedTable.setModel ( reversedModel );
    		reversedTable.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
    		reversedTable.getTableHeader().setReorderingAllowed( false );
    		reversedTable.setAutoResizeMode ( JTable.AUTO_RESIZE_OFF );
	    	column = reversedTable.getColumnModel().getColumn( 0 );
	    	column.setResizable( false );
	    	column.setPreferredWidth( 77 );
	    	column = reversedTable.getColumnModel().getColumn( 1 );
	    	column.setResizable( false );
	    	column.setPreferredWidth( 210 );
	    	column = reversedTable.getColumnModel().getColumn( 2 );
	    	column.setResizable( false );
	    	column.setPreferredWidth( 77 );
	    	column = reversedTable.getColumnModel().getColumn( 3 );
	    	column.setResizable( false );
	    	column.setPreferredWidth( 77 );
	    	header = reversedTable.getTableHeader();
	    	// If the listeners were added on every page, each header would hold two after the
	    	// second page, and one click would flip the toggle twice and leave the order
	    	// unchanged.
	    	if ( !headerListenersAdded ) {
	    	header.addMouseListener ( new MouseAdapter () {
	    		@Override
				public void mouseClicked ( MouseEvent e ) {
		    		JTableHeader header = ( JTableHeader ) e.getSource();
		    		JTable table = header.getTable();
		    		TableColumnModel columnModel = table.getColumnModel();
		    		int vCol = columnModel.getColumnIndexAtX ( e.getX() );
		    		if ( vCol != -1 && vCol == 1 ) {
		    			tableToggles[ vCol ] = !tableToggles[ vCol ];
		    			currentTable = tableToggles[ vCol ] ? eventTable : reversedTable;
		    			tableScroll.setViewportView( currentTable );
		    		}
				}
	    	} );
	    	// This is set only after both headers have their listener, so later pages skip both
	    	// blocks.
	    	headerListenersAdded = true;
	    	}
	    	currentTable = tableToggles[ 1 ] ? eventTable : reversedTable; // Default Display normal ordered events
			// Reading the toggle here keeps the chosen order when Previous or Next loads another
			// page.
			tableScroll.setViewportView( currentTable );
			retSts = true;
		} catch (Exception e) {
			System.out.println( e + " exception happens while login and get event pb list" );
			// Any exception while fetching or building the page also disposes the dialog, which
			// clears running, and the method returns false.
			dispose();
		}
		return retSts;
	}

	@Override
	public final void run() {
		// This runs on the thread launched by start. The dialog is shown only if the first page
		// loaded, and because it is modal, setVisible blocks this thread until the dialog is
		// hidden.
		if ( loadEvents ( "START" ) ) {
			setVisible( true );
		}
	}

	private void initComponents() {
		tableScroll = new javax.swing.JScrollPane();
		archiveButton = new javax.swing.JButton();
		playButton = new javax.swing.JButton();
		nextButton = new javax.swing.JButton();
		previousButton = new javax.swing.JButton();
		typeLabel = new javax.swing.JLabel();
		channelLabel = new javax.swing.JLabel();

		// Closing goes through the overridden dispose(), so running is cleared and start can
		// launch a new loader.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);

		archiveButton.setText("Archive");
		archiveButton.setMaximumSize(new java.awt.Dimension(97, 23));
		archiveButton.setMinimumSize(new java.awt.Dimension(97, 23));
		archiveButton.setPreferredSize(new java.awt.Dimension(97, 23));
		archiveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				archiveSelected();
			}
		});

		playButton.setText("Play");
		playButton.setMaximumSize(new java.awt.Dimension(97, 23));
		playButton.setMinimumSize(new java.awt.Dimension(97, 23));
		playButton.setPreferredSize(new java.awt.Dimension(97, 23));
		playButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				playSelectedEvent();
			}
		});

		nextButton.setText("Next");
		nextButton.setMaximumSize(new java.awt.Dimension(97, 23));
		nextButton.setMinimumSize(new java.awt.Dimension(97, 23));
		nextButton.setPreferredSize(new java.awt.Dimension(97, 23));
		nextButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showNext();
			}
		});

		previousButton.setText("Previous");
		previousButton.setMaximumSize(new java.awt.Dimension(97, 23));
		previousButton.setMinimumSize(new java.awt.Dimension(97, 23));
		previousButton.setPreferredSize(new java.awt.Dimension(97, 23));
		previousButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showPrevious();
			}
		});

		typeLabel.setText("Type: A = Alarm, M = Motion, L = Loss, S = Speed");

		channelLabel.setText("CH: Channel (1, 2, 3, .. etc.)");

		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(1)
                        .add(2, layout.createSequentialGroup().add(playButton, -2, -1, -2).addPreferredGap(0)
                        .add(archiveButton, -2, -1, -2).addPreferredGap(0, 61, 32767)
                        .add(previousButton, -2, -1, -2).addPreferredGap(0)
                        .add(nextButton, -2, -1, -2))
                      .add(tableScroll, -1, 461, 32767)
                      .add(typeLabel, -1, 461, 32767)
                      .add(channelLabel, -1, 461, 32767)).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(tableScroll, -2, 346, -2).add(18, 18, 18)
                      .add(layout.createParallelGroup(3).add(playButton, -2, -1, -2)
                      .add(previousButton, -2, -1, -2)
                      .add(nextButton, -2, -1, -2)
                      .add(archiveButton, -2, -1, -2))
                      .add(18, 18, 18).add(typeLabel).addPreferredGap(0)
                      .add(channelLabel).addContainerGap(21, 32767)));

		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screenSize.width-489)/2, (screenSize.height-506)/2, 489, 506);
	}

	private void playSelectedEvent() {
    	// A row must be selected; otherwise only a warning appears.
    	if ( currentTable.getSelectedRow() == -1 ) {
			new MessageDialog( "Warning", "None of event is selected", this, false );
    	} else {
    		new Thread( new Runnable () {
				public void run() {
					player.setChannelsEnabled( true );
					boolean ret = true;
		    		// If the player is not live, the saved channel range is started first and the
		    		// thread waits 2000 ms before seeking. The seek still runs if that start
		    		// fails.
		    		if ( !player.isLive() ) {
		    			ret = player.playRange ( startChannel, endChannel );
		    			if ( !ret ) {
		    				System.out.println( "set live failed" );
		    			}
						try {
							Thread.sleep( 2000 );
						} catch (Exception e) {
							System.out.println( "exception happens while sleeping: " + e );
						}
		    		}

		    		// The event number is read from column 0 of whichever table is shown, so the
		    		// lookup works in either order.
		    		int row = currentTable.getSelectedRow();
					String evtNo = currentTable.getValueAt ( row, 0 ).toString();
					int evtNumber = Integer.parseInt ( evtNo );

					// The page's entry with that event number; numbers on a page need not start at 1.
					int index = 0;
					// The loop stops at the first match, or at the last entry if nothing matches.
					while ( index < eventList.count - 1 && eventList.entries[ index ].eventNo != evtNumber ) {
						++ index;
					}
					// On success the owner is told through onPlayingChanged(false). Channels are
					// disabled again in either case.
					ret = player.seekToEvent( startChannel, endChannel, eventList.entries [ index ].playbackIndex );
					if ( ret ) {
						owner.onPlayingChanged ( false );
					} else {
						System.out.println( "set event playback index = '" + eventList.entries [ index ].playbackIndex + "' failed" );
					}
		    		player.setChannelsEnabled( false );
				}
			} ).start();;
			// The dialog is disposed as soon as the thread starts, which clears running.
			dispose();
    	}
    }

	private void showPrevious() {
    	// On failure loadEvents has already disposed the dialog; on success the new page is
    	// repainted at once.
    	if ( loadEvents ( "PRE" ) ) {
    		update ( getGraphics() );
    	}
    }

	private void showNext() {
    	if ( loadEvents ( "NEXT" ) ) {
    		update ( getGraphics() );
    	}
    }

	private boolean chooseArchiveFile ( int index ) {
    	JFileChooser fileChooser = null;
    	// The chooser opens at the last archive file, if there is one, and offers only
    	// archiveFilter's file types.
    	if ( archiveFile == null ) {
    		fileChooser = new JFileChooser();
    	} else {
    		fileChooser = new JFileChooser ( archiveFile );
    	}
    	fileChooser.addChoosableFileFilter ( archiveFilter );
        fileChooser.setAcceptAllFileFilterUsed ( false );

        String eventNo = "" + eventList.entries[ index ].eventNo;
        Date currTime = new Date ( DateUtil.convertTime ( eventList.entries [ index ].timeSeconds * 1000L ) );
    	String date = TimeFormatter.formatForFileName ( currTime );
    	String type = "" + eventList.entries [ index ].eventType;
    	String channel = "" + eventList.entries [ index ].channel;
        if ( JFileChooser.APPROVE_OPTION == fileChooser.showSaveDialog( this ) ) {
        	archiveFile = fileChooser.getSelectedFile();
        	// The name is the chosen path plus a suffix built from the entry. Event 12 of type M
        	// on channel 3 turns "clip" into "clip-{12_M_3}", followed by the formatted date and
        	// "_DVR_EVENT.drv". The suffix is not added again if the chosen name already ends with
        	// it.
        	String eventFileSuffix = "-{" + eventNo + "_" + type + "_" + channel + "}" + date + "_DVR_EVENT.drv";
            if ( !archiveFile.toString().endsWith ( eventFileSuffix ) )
            	archiveFile = new File ( archiveFile.toString() + eventFileSuffix );
            if ( archiveFile.exists() ) {
            	// An existing file only triggers a warning here; archiveSelected deletes and
            	// recreates it.
            	new MessageDialog( "Warning", "Target file already exist, it will be overwrite after archiving starts", owner, false );
            }
            return true;
        } else {
        	// Cancelling shows a modal message and returns false, so the caller stops.
        	new MessageDialog( "Failed", "No target archive file name is given", this, true );
            return false;
        }
    }

	public final void archiveEvent ( int index ) {
		// Set file name
		String fileName = archiveFile.toString();
    	String eventNo = "" + eventList.entries [ index ].eventNo;
    	Date currTime = new Date ( DateUtil.convertTime ( eventList.entries [ index ].timeSeconds * 1000L ) );
    	String date = TimeFormatter.formatForFileName ( currTime );
    	String type = "" + eventList.entries [ index ].eventType;
    	String channel = "" + eventList.entries [ index ].channel;

    	String eventFileSuffix = "-{" + eventNo + "_" + type + "_" + channel + "}" + date + "_DVR_EVENT.drv";
    	int m = fileName.indexOf( "-{" ); // reset file name
    	fileName = fileName.substring ( 0, m ) + eventFileSuffix;
    	archiveFile = new File ( fileName );
    	// Any existing file with that name is deleted and recreated empty.
    	if ( archiveFile.exists() ) {
    		archiveFile.delete();
    	}
    	try {
    		archiveFile.createNewFile();
		} catch (IOException e) {
			System.out.println( "create new file failed!!" );
		}
    	FileOutputStream out = null;
    	//Open file stream
    	try {
			out = new FileOutputStream ( archiveFile );
		} catch (FileNotFoundException e) {
			System.out.println ( "file stream open failed" );
			// If the stream cannot be opened, the method returns without seeking or saving.
			return;
		}
    	boolean ret = true;
    	// To seek event index
    	boolean[] channels = new boolean[ dvrClient.getLoginSession().getChannelCount() ];
    	for ( int i = 0; i < channels.length; ++ i ) {
    		channels[ i ] = true;
    	}

    	ret = player.seekToEventWithChannels ( channels, eventList.entries [ index ].playbackIndex );
		if ( !ret ) {
			System.out.println( "set event playback index = '" + eventList.entries [ index ].playbackIndex + "' failed" );
		}
		try {
			// A 100 ms pause separates the seek from saveStream, which is handed the open stream.
			Thread.sleep( 100 );
		} catch (Exception e) {
			System.out.println( "exception happens while sleeping: " + e );
		}
		player.saveStream ( out, -1L );
    }

    private void archiveSelected() {
    	if ( currentTable.getSelectedRow() == -1 ) {
			new MessageDialog( "Warning", "None of event is selected", this, false );
    	} else {
			new Thread( new Runnable () {
				public void run() {
					// Selection is SINGLE_INTERVAL, so the rows are contiguous, and the first and
					// last row are the ends of the interval.
					int [] rows = currentTable.getSelectedRows();
					int size = currentTable.getSelectedRowCount();
			    	int startRow = rows[ 0 ];
			    	int endRow = rows[ size - 1 ];
			    	int startEventNo = Integer.parseInt ( currentTable.getValueAt ( startRow, 0 ).toString() );
			    	int endEventNo = Integer.parseInt ( currentTable.getValueAt ( endRow, 0 ).toString() );
			    	// The smaller event number is kept. In the normal table a selection showing 3
			    	// to 5 gives 3; in the reversed table one showing 9 down to 7 gives 7.
			    	if ( startEventNo > endEventNo ) {
			    		startEventNo = endEventNo;
			    	}
					int index = 0;
					// index stops at the first entry with that number and is used both to name the
					// file and to seek.
					for ( index = 0; index < eventList.count; ++ index ) {
						if ( eventList.entries[ index ].eventNo == startEventNo ) {
							break;
						}
					}
					if ( !chooseArchiveFile ( index ) ) {
			    		return;
			    	}
					// chooseArchiveFile only warns about an existing file; here it is deleted and
					// recreated empty before the stream opens.
					if ( archiveFile.exists() ) {
						archiveFile.delete();
						try {
				    		archiveFile.createNewFile();
						} catch (IOException e) {
							System.out.println( "Overwrite the file failed!!" );
						}
					}
			    	FileOutputStream out = null;
			    	try {
			    		out = new FileOutputStream ( archiveFile );
			    	} catch (FileNotFoundException e) {
			    		System.out.println ( "file stream open failed" );
						return;
			    	}
			    	boolean ret = true;
			    	player.setChannelsEnabled( true );
					// This does the same live start and 2000 ms wait as Play.
					if ( !player.isLive() ) {
						ret = player.playRange ( startChannel, endChannel );
						if ( !ret ) {
							System.out.println ( "set live failed" );
						}
							try {
								Thread.sleep( 2000 );
							} catch (Exception e) {
								System.out.println( "exception happens while sleeping: " + e );
							}
					}
					player.setMuted( true );
					player.setAudioMode( 2 );
					player.setPriority( 0 );
					// The seek runs with every session channel enabled, then the thread waits 100
					// ms before streaming into the file.
					boolean[] channels = new boolean[ dvrClient.getLoginSession().getChannelCount() ];
					for ( int i = 0; i < channels.length; ++ i ) {
						channels[ i ] = true;
					}

					ret = player.seekToEventWithChannels ( channels, eventList.entries[ index ].playbackIndex );
					if ( ret ) {
						owner.onPlayingChanged ( false );
					} else {
						System.out.println( "set event playback index = '" + eventList.entries [ index ].playbackIndex + "' failed" );
					}

					try {
						Thread.sleep( 100 );
					} catch (Exception e) {
						System.out.println( "exception happens while sleeping: " + e );
					}
					player.saveStream ( out, -1L );

					// The status dialog receives the start entry's index and the number of
					// selected rows.
					ArchiveStatusDialog2 dialog = new ArchiveStatusDialog2 ( index, size, player, EventListDialog.this, owner );
					dialog.setVisible( true );
					setVisible( false );
				}
			} ).start();;
			// The list dialog is disposed right after the thread starts, which clears running; the
			// thread keeps reading currentTable and eventList.
			dispose();
    	}
    }
}
