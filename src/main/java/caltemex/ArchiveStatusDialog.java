/*
 * Shows a modal window for one archive run and watches the StreamPlayer from a background thread.
 * The constructor turns the interval's seconds into milliseconds, fills the FROM and TO labels and
 * starts the polling thread. The thread's run method then reads the stream position and length
 * once a second and rewrites the progress label. The run ends through finishArchive, either when
 * the position passes endTime or when Stop is pressed. The volatile stopped flag is the state both
 * paths share, and it keeps the loop from finishing a run that Stop has already finished.
 */
package caltemex;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

import parser.TimeFormatter;

import utility.DateUtil;

/**
 * Modal progress window for an archive run. A background thread polls the player once a second
 * until the stream position passes the end of the interval, or until Stop is pressed.
 */
public final class ArchiveStatusDialog extends JDialog implements Runnable {
    /**
     * Interval bounds in milliseconds, on the same scale as getStreamPosition; duration is their
     * difference and is the divisor for the percentage.
     */
    long startTime = 0;
    long endTime = 0;
    long duration = 0;
    StreamPlayer archiver;
    JFrame owner = null;
    // set by Stop: the polling ends and finishes nothing more
    private volatile boolean stopped = false;
    
    public ArchiveStatusDialog(int startSecs, int endSecs, StreamPlayer archiver, JFrame parent) {
        super(parent, true);
        owner = parent;
        
        initComponents();
        // Multiplying by a long literal makes the product 64-bit, so a large second count such as
        // 3,000,000 does not overflow int.
        startTime = startSecs * 1000L;
        endTime = endSecs * 1000L;
        duration = endTime - startTime;
        this.archiver = archiver;
        fromValue.setText(TimeFormatter.format(DateUtil.fromMillis(startTime)));
        toValue.setText(TimeFormatter.format(DateUtil.fromMillis(endTime)));
        
        // The thread starts inside the constructor, so polling begins whether or not the dialog
        // has been shown yet.
        new Thread(this).start();
    }

    /**
     * Loops until the run finishes or stopped is set. Each pass sleeps first, so the first reading
     * comes about one second after construction.
     */
    public final void run() {
        boolean running = true;
        
        // UI update
        int tmp = 0;
        long pos, dur = 0;
        long finPos = 0;
        long finSize = 0;
        int decp = 0;
        int midp = 0;
        int minm = 0;
        int decm = 0;
               
        while (running && !stopped) {      
            try {
                // An interrupt only prints a message, and the loop goes on to poll as usual.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                System.out.println("shit happens while thread sleeping: " + e.getMessage());
            }
            
            pos = archiver.getStreamPosition(); 
            dur = archiver.getStreamLength();
            
            // The archive counts as done only once the position moves beyond endTime. Stopping
            // here also ends this thread, as Stop does.
            if (pos > endTime && !stopped) {
                new MessageDialog("Archive Finished", "Archive Finished", owner, false);
                setVisible(false);
                finishArchive();
                running = false;
            }
            else {
                // Progress is counted from startTime, so a position before the interval start
                // reads as 0 %.
                finPos = pos - startTime;
                if (finPos < 0) 
                    finPos = 0; 
                
                // tmp is the percentage in hundredths: 1234 ms done of a 10000 ms duration gives
                // 1234, shown as 12.34 %. The branches below pad the two decimals, so 1200 gives
                // 12.00, 1250 gives 12.50 and 1205 gives 12.05.
                tmp = (int) (finPos / (double) duration * 10000);               
                decp = tmp%10;
                midp = tmp%100;
                
                if (midp == 0) 
                    progressLabel.setText(tmp/100 + ".00 %, ");
                else if (decp == 0) 
                    progressLabel.setText((tmp - midp)/100 + "." + (midp / 10) + "0" + " %, ");
                else if (midp > 9) 
                    progressLabel.setText((tmp - midp)/100 + "." + midp + " %, ");
                else 
                    progressLabel.setText((tmp - midp)/100 + ".0" + midp + " %, ");
                
                // The size shown is the whole stream length, not a share of it, in hundredths of a
                // 1024*1024-byte megabyte. 5,767,168 bytes gives 550 and shows 5.50 MB; 5,338,000
                // gives 509, and the last branch shows it as 5.09 MB.
                finSize = dur;
                tmp = (int) (finSize / 1024.0 / 1024.0 * 100);
                decm = tmp%10;
                minm = tmp%100;
                
                if (minm == 0) 
                    progressLabel.setText(progressLabel.getText() + tmp/100 + ".00 MB");
                else if (decm == 0) 
                    progressLabel.setText(progressLabel.getText() + (tmp - minm)/100 + "." + (minm / 10) + "0" + " MB");
                else if (minm > 9) 
                    progressLabel.setText(progressLabel.getText() + (tmp - minm)/100 + "." + minm + " MB");
                else 
                    progressLabel.setText(progressLabel.getText() + (tmp - minm)/100 + ".0" + decm + " MB");
            }
        }
    }
    
    private void initComponents() {
        intervalPanel = new JPanel();
        fromCaption = new JLabel();
        fromValue = new JLabel();
        toCaption = new JLabel();
        toValue = new JLabel();
        processingCaption = new JLabel();
        progressLabel = new JLabel();
        stopButton = new JButton();

        // Closing through the window frame only shows a warning, so the window goes away only
        // through finishArchive.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Archive Status");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public final void windowClosing(java.awt.event.WindowEvent evt) {
                showCloseWarning();
            }
        });

        intervalPanel.setBorder(BorderFactory.createTitledBorder("Archive Interval"));
        fromCaption.setHorizontalAlignment(2);
        fromCaption.setText("FROM :");
        fromCaption.setPreferredSize(new java.awt.Dimension(46, 15));
        fromValue.setMaximumSize(new java.awt.Dimension(160, 19));
        fromValue.setMinimumSize(new java.awt.Dimension(160, 19));
        fromValue.setPreferredSize(new java.awt.Dimension(160, 19));
        toCaption.setHorizontalAlignment(4);
        toCaption.setText("TO :");
        toValue.setMaximumSize(new java.awt.Dimension(160, 19));
        toValue.setMinimumSize(new java.awt.Dimension(160, 19));
        toValue.setPreferredSize(new java.awt.Dimension(160, 19));
        processingCaption.setHorizontalAlignment(2);
        processingCaption.setText("Processing : ");
        progressLabel.setText("00.00 %, 00.00 MB");

        GroupLayout intervalPanelLayout = new GroupLayout(intervalPanel);
        intervalPanel.setLayout(intervalPanelLayout);
        intervalPanelLayout.setHorizontalGroup(intervalPanelLayout.createParallelGroup(GroupLayout.LEADING).add(intervalPanelLayout.createSequentialGroup().addContainerGap().add( intervalPanelLayout.createParallelGroup(GroupLayout.LEADING).add( intervalPanelLayout.createSequentialGroup().add(processingCaption,GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE).addPreferredGap(1).add(progressLabel,GroupLayout.PREFERRED_SIZE, 182, GroupLayout.PREFERRED_SIZE) ).add( intervalPanelLayout.createSequentialGroup().add(fromCaption,GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE).addPreferredGap(1).add(fromValue,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(1).add(toCaption,GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE).addPreferredGap(1).add(toValue,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE) ) ).addContainerGap(GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE) )  );
        intervalPanelLayout.setVerticalGroup(intervalPanelLayout.createParallelGroup(GroupLayout.LEADING).add(intervalPanelLayout.createSequentialGroup().add( intervalPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(fromValue,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(fromCaption,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(toValue,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(toCaption) ).addPreferredGap(0,20,Short.MAX_VALUE).add( intervalPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(processingCaption).add(progressLabel) ).addContainerGap() )  );

        stopButton.setText("Stop");
        stopButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                stopArchive();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(13,13,13).add(intervalPanel,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(0).add(stopButton).addContainerGap(42,Short.MAX_VALUE) )  );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add( layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(intervalPanel,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(layout.createSequentialGroup().add(18,18,18).add(stopButton)) ).addContainerGap(19,Short.MAX_VALUE) )  );
        java.awt.Dimension sSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the fixed 581 by 156 window on the screen.
        setBounds((sSize.width - 581) / 2, (sSize.height - 156) / 2, 581, 156);
    }
    
    private void showCloseWarning() {
        new MessageDialog("!!", "This window will close while archive finished or 'Stop' button is pressed", this, false);
    }
    
    /**
     * Issues the player calls in this fixed order and then disposes the dialog. It is reached both
     * from the polling thread and from Stop.
     */
    private void finishArchive() {
        archiver.flushStream();
        archiver.setAudioMode(1);
        archiver.replayRange();
        archiver.setMuted(false);
        archiver.setChannelsEnabled(false);
        dispose();
    }
    
    private void stopArchive() {
        // stopped is set before finishing, so a polling pass that checks it afterwards skips its
        // own finishArchive and the loop ends.
        stopped = true;
        finishArchive();
    }
    
    private JButton stopButton;
    private JLabel toValue;
    private JLabel toCaption;
    private JLabel fromCaption;
    private JLabel fromValue;
    private JLabel processingCaption;
    private JLabel progressLabel;
    private JPanel intervalPanel;
}
