/*
 * Shows a modal progress window while a StreamPlayer archives a run of events, and drives that run
 * from a background thread that the constructor starts. Every second the thread reads the player's
 * stream position and length. A position of -1 marks the current event as finished; the next event
 * index then goes to the callback or, when no event is left, a finished message is shown and the
 * archive is stopped. While an event is in progress, the length is shown as megabytes with two
 * decimals. The Stop button and the finish path share stopArchive, and the volatile stopped flag
 * keeps the thread from advancing once Stop is pressed.
 */
package caltemex;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public final class ArchiveStatusDialog2 extends JDialog
  implements Runnable
{
  /**
   * Zero-based index of the event being archived; the label shows it plus one.
   */
  int currentEvent = 0;
  /**
   * Counts the current event too, so the label shows it minus one; the run ends when it reaches
   * zero.
   */
  int eventsLeft = 0;
  // set by Stop: the polling ends and starts no further event
  private volatile boolean stopped = false;
  /**
   * Polled once a second for position and length, and reset through stopArchive.
   */
  StreamPlayer archiver;
  EventListDialog callback;
  /**
   * Owner of the finished message, which shows this frame again when that message is closed.
   */
  JFrame owner = null;
  private JButton stopButton;
  private JLabel eventLabel;
  private JLabel eventTitleLabel;
  private JLabel processingLabel;
  private JLabel sizeLabel;
  private JPanel archivePanel;

  public ArchiveStatusDialog2(int firstEvent, int eventCount, StreamPlayer archiver, EventListDialog callback, JFrame owner)
  {
    // Modal to the owner frame; the constructor never shows the dialog itself, it only starts the
    // polling thread at its end.
    super(owner, true);
    this.owner = owner;
    initComponents();
    this.currentEvent = firstEvent;
    this.eventsLeft = eventCount;
    this.archiver = archiver;
    this.callback = callback;
    // With firstEvent 0 and eventCount 3 this reads "Event NO. 1, 2 events left".
    this.eventLabel.setText("Event NO. " + (this.currentEvent + 1) + ", " + (this.eventsLeft - 1) + " events left");
    // Started only after every field is set, since run uses archiver, callback and both counters.
    new Thread(this).start();
  }

  public final void run()
  {
    // Cleared only on the finish path; Stop ends the loop through the stopped flag instead.
    boolean running = true;

    while (running && !this.stopped)
    {
      try
      {
        // An interruption is only printed; the loop then polls at once without a full wait.
        Thread.sleep(1000L);
      }
      catch (InterruptedException e) {
        System.out.println("shit happens while thread sleeping: " + e.getMessage());
      }

      long position = this.archiver.getStreamPosition();
      long length = this.archiver.getStreamLength();

      // Checking stopped again here keeps a Stop pressed during the sleep from advancing the
      // counters or starting another event.
      if (position == -1L && !this.stopped)
      {
        this.currentEvent += 1;
        this.eventsLeft -= 1;

        // Zero means the event that just ended was the last one of the run.
        if (this.eventsLeft == 0)
        {
          // MessageDialog shows itself from its constructor and is modal, so this thread waits
          // here until it is closed; only then is this window hidden and the player reset.
          new MessageDialog("Archive Finished", "Archive Finished", this.owner, false);

          setVisible(false);

          stopArchive();

          running = false;
        }
        else
        {
          this.eventLabel.setText("Event NO. " + (this.currentEvent + 1) + ", " + (this.eventsLeft - 1) + " events left");

          // For a run of 3 starting at event 0, this passes index 1 after the first event ends and
          // index 2 after the second; the third end takes the finish path.
          this.callback.archiveEvent(this.currentEvent);
        }
      } else {
        // size in hundredths of a megabyte, shown with two decimals
        int hundredths = (int)(length / 1024.0D / 1024.0D * 100.0D);
        int lastDigit;
        // Trailing zeros are padded by hand: 200 hundredths gives "2.00 MB", and 150 gives
        // lastTwoDigits 50, so "1." + 5 + "0 MB".
        if ((lastDigit = hundredths % 10) == 0)
        {
          int lastTwoDigits;
          if ((lastTwoDigits = hundredths % 100) == 0)
          {
            this.sizeLabel.setText(hundredths / 100 + ".00 MB");
          }
          else
          {
            this.sizeLabel.setText((hundredths - lastTwoDigits) / 100 + "." + lastTwoDigits / 10 + "0 MB");
          }
        } else {
          int lastTwoDigits;
          // A tens digit of zero needs a leading zero: 104 hundredths gives "1.04 MB", while 123
          // gives "1.23 MB".
          if ((lastTwoDigits = hundredths % 100) > 9)
          {
            this.sizeLabel.setText((hundredths - lastTwoDigits) / 100 + "." + lastTwoDigits + " MB");
          }
          else
          {
            this.sizeLabel.setText((hundredths - lastTwoDigits) / 100 + ".0" + lastDigit + " MB");
          }
        }
      }
    }
  }

  private void initComponents()
  {
    this.archivePanel = new JPanel();
    this.eventTitleLabel = new JLabel();
    this.eventLabel = new JLabel();
    this.processingLabel = new JLabel();
    this.sizeLabel = new JLabel();
    this.stopButton = new JButton();

    // 0 is DO_NOTHING_ON_CLOSE, so closing the window only shows the warning below and archiving
    // goes on.
    setDefaultCloseOperation(0);
    setTitle("Archive Status");
    setResizable(false);
    addWindowListener(new WindowAdapter()
    {
      @Override
      public final void windowClosing(WindowEvent event) {
        ArchiveStatusDialog2.this.showStopWarning();
      }
    });
    this.archivePanel.setBorder(BorderFactory.createTitledBorder("Current Archiving Event"));
    // 4 is SwingConstants.RIGHT, so the caption sits against its value label.
    this.eventTitleLabel.setHorizontalAlignment(4);
    this.eventTitleLabel.setText("Event NO. :");

    this.eventLabel.setMaximumSize(new Dimension(200, 15));
    this.eventLabel.setMinimumSize(new Dimension(200, 15));
    this.eventLabel.setPreferredSize(new Dimension(200, 15));

    this.processingLabel.setHorizontalAlignment(4);
    this.processingLabel.setText("Processing :");

    this.sizeLabel.setText("0.00 MB");
    this.sizeLabel.setMaximumSize(new Dimension(200, 15));
    this.sizeLabel.setMinimumSize(new Dimension(200, 15));
    this.sizeLabel.setPreferredSize(new Dimension(200, 15));

    GroupLayout archiveLayout = new GroupLayout(this.archivePanel);
    this.archivePanel.setLayout(archiveLayout);
    // Captions and values form two leading-aligned columns after a 10-pixel indent; 1 is LEADING
    // and -1 the default size.
    archiveLayout.setHorizontalGroup(archiveLayout.createParallelGroup(1).add(archiveLayout.createSequentialGroup().add(10, 10, 10).add(archiveLayout.createParallelGroup(1, false).add(this.processingLabel, -1, -1, 32767).add(this.eventTitleLabel, -1, 63, 32767)).addPreferredGap(1).add(archiveLayout.createParallelGroup(1, false).add(this.eventLabel, 0, 0, 32767).add(this.sizeLabel, -2, 177, 32767)).addContainerGap(-1, 32767)));
    archiveLayout.setVerticalGroup(archiveLayout.createParallelGroup(1).add(archiveLayout.createSequentialGroup().addContainerGap().add(archiveLayout.createParallelGroup(3).add(this.eventTitleLabel).add(this.eventLabel, -2, -1, -2)).addPreferredGap(0).add(archiveLayout.createParallelGroup(3).add(this.processingLabel).add(this.sizeLabel, -2, -1, -2)).addContainerGap(-1, 32767)));

    this.stopButton.setText("Stop");
    this.stopButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent event) {
        ArchiveStatusDialog2.this.onStopClicked();
      }

    });
    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(1).add(2, layout.createSequentialGroup().addContainerGap().add(this.archivePanel, -1, -1, 32767).addPreferredGap(0).add(this.stopButton).add(49, 49, 49)));
    layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(this.archivePanel, -2, -1, -2)).add(layout.createSequentialGroup().add(19, 19, 19).add(this.stopButton))).addContainerGap(28, 32767)));

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the fixed 412 by 157 window on the screen.
    setBounds((screenSize.width - 412) / 2, (screenSize.height - 157) / 2, 412, 157);
  }

  private void showStopWarning() {
    // Owned by this dialog with exitOnClose false, so closing the warning shows this dialog again
    // instead of ending the process.
    new MessageDialog("!!", "This window will close automatically while archive finished or 'Stop' button is pressed", this, false);
  }

  /**
   * Runs both on Stop and on finish, and disposes the dialog.
   */
  private void stopArchive()
  {
    this.archiver.flushStream();

    this.archiver.setAudioMode(1);
    this.archiver.replayRange();

    this.archiver.setMuted(false);
    this.archiver.setChannelsEnabled(false);

    dispose();
  }

  private void onStopClicked()
  {
    // Set before stopArchive so that the polling thread, which reads this volatile flag at the
    // loop head and before advancing, starts no further event.
    this.stopped = true;
    stopArchive();
  }
}
