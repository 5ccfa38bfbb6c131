/*
 * Shows and edits a time of day as AM/PM, hours 0 to 11, minutes and seconds, kept in four int
 * fields. setTime splits the seconds-of-day value TimeFormatter.getSecondsOfDay returns for a Date
 * into those fields, and getSeconds joins them back. Clicking a unit's label marks it red and
 * stores its index in selected, and the up and down buttons then step that unit with carry or
 * borrow into larger units, refresh the labels and pass null to the listener's onChange. Until a
 * label is clicked, selected is -1 and the buttons change no value.
 */
package GUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import parser.ValueListener;
import parser.TimeFormatter;

public final class TimePanel extends JPanel
{
	/**
	 * Index of the unit the buttons change: 0 AM/PM, 1 hours, 2 minutes, 3 seconds, -1 none.
	 */
	public int selected=-1;
	/**
	 * 0 for AM, 1 for PM; hours run 0 to 11 within that half, so noon shows as 00 PM.
	 */
	private int amPm=0;
	private int hours=0;
	private int minutes=0;
	private int seconds=0;
	/**
	 * Optional; when set, it is notified after every button step.
	 */
	ValueListener listener=null;

	private JButton downButton;
	private JLabel amPmLabel;
	private JLabel firstSeparatorLabel;
	private JLabel hourLabel;
	private JLabel minuteLabel;
	private JLabel secondLabel;
	private JLabel spacerLabel;
	private JPanel buttonPanel;
	private JButton upButton;
	private JLabel secondSeparatorLabel;

	public TimePanel() {
		initComponents();
	}
	
	
	public TimePanel(Date date) {
		initComponents();
		setTime(date);
	}
	
	public final void setListener(ValueListener listener)
	{
		this.listener = listener;
	}

	public final void setTime(Date date)
	{
		// Worked example: a value of 47107 seconds is past noon, so amPm becomes 1 and 3907
		// remains; that gives 7 seconds, 5 minutes and 1 hour, shown as 01:05:07 PM.
		int seconds = TimeFormatter.getSecondsOfDay(date);
		if(seconds>=12*3600)
		{
			amPm=1;
			seconds=seconds-12*3600;
		}
		else
		{
			amPm=0;
		}
		this.seconds=seconds%60;
		seconds=seconds-(this.seconds);
		minutes=(seconds%3600)/60;
		seconds=seconds-minutes*60;
		hours=(seconds)/3600;
		
		updateLabels();	
	}
	
	private void updateLabels()
	{
		amPmLabel.setText((amPm==0) ? "AM" : "PM");
		// Pads to two digits with a space on either side, so 5 shows as " 05 ".
		hourLabel.setText((hours>9) ? (" "+hours+" ") : (" "+"0"+hours+ " "));
		minuteLabel.setText((minutes>9) ? (" "+minutes+" ") : (" "+"0"+minutes+ " "));
		secondLabel.setText((seconds>9) ? (" "+seconds+" ") : (" "+"0"+seconds+ " "));
	}
	
	public final int getSeconds()
	{
		// Inverse of setTime: 7 + 5*60 + 1*3600 + 43200 gives back 47107 for 01:05:07 PM.
		return seconds+minutes*60+hours*3600+amPm*43200;
	}

	private void initComponents()
	{
		amPmLabel = new JLabel();
		hourLabel = new JLabel();
		firstSeparatorLabel = new JLabel();
		minuteLabel = new JLabel();
		secondSeparatorLabel = new JLabel();
		secondLabel = new JLabel();
		spacerLabel = new JLabel();
		buttonPanel = new JPanel();
		upButton = new JButton();
		downButton = new JButton();

		setBorder(BorderFactory.createEtchedBorder());
		setMinimumSize(new Dimension(100, 15));
		setPreferredSize(new Dimension(50, 15));
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		amPmLabel.setHorizontalAlignment(SwingConstants.CENTER);
		amPmLabel.setText("AM");
		amPmLabel.setMaximumSize(new Dimension(22, 15));
		amPmLabel.setMinimumSize(new Dimension(22, 15));
		amPmLabel.setPreferredSize(new Dimension(22, 15));
		amPmLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(MouseEvent event)
			{
				selectAmPm();
			}
		});
		add(amPmLabel);

		hourLabel.setHorizontalAlignment(SwingConstants.CENTER);
		hourLabel.setText(" 00 ");
		hourLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(MouseEvent event)
			{
				selectHour();
			}
		});
		add(hourLabel);

		firstSeparatorLabel.setHorizontalAlignment(SwingConstants.CENTER);
		firstSeparatorLabel.setText(":");
		add(firstSeparatorLabel);

		minuteLabel.setHorizontalAlignment(SwingConstants.CENTER);
		minuteLabel.setText(" 00 ");
		minuteLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(MouseEvent event)
			{
				selectMinute();
			}
		});
		add(minuteLabel);

		secondSeparatorLabel.setHorizontalAlignment(SwingConstants.CENTER);
		secondSeparatorLabel.setText(":");
		add(secondSeparatorLabel);

		secondLabel.setHorizontalAlignment(SwingConstants.CENTER);
		secondLabel.setText(" 00 ");
		secondLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(MouseEvent event)
			{
				selectSecond();
			}
		});
		add(secondLabel);

		// The spacer can grow up to 1000 wide, taking the spare room so the buttons sit at the
		// right edge.
		spacerLabel.setMaximumSize(new Dimension(1000, 15));
		spacerLabel.setMinimumSize(new Dimension(0, 15));
		spacerLabel.setPreferredSize(new Dimension(1, 15));
		add(spacerLabel);

		buttonPanel.setMaximumSize(new Dimension(20, 40));
		buttonPanel.setMinimumSize(new Dimension(20, 15));
		buttonPanel.setPreferredSize(new Dimension(20, 15));
		// Two rows stack the up button over the down button.
		buttonPanel.setLayout(new GridLayout(2, 0));

		upButton.setIcon(new ImageIcon(getClass().getResource("/GUI/up.JPG")));
		upButton.setMaximumSize(new Dimension(18, 7));
		upButton.setMinimumSize(new Dimension(18, 7));
		upButton.setPreferredSize(new Dimension(18, 7));
		upButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event)
			{
				increment();
			}
		});
		buttonPanel.add(upButton);

		downButton.setIcon(new ImageIcon(getClass().getResource("/GUI/down.JPG")));
		downButton.setMaximumSize(new Dimension(18, 7));
		downButton.setMinimumSize(new Dimension(18, 7));
		downButton.setPreferredSize(new Dimension(18, 7));
		downButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event)
			{
				decrement();
			}
		});
		buttonPanel.add(downButton);

		add(buttonPanel);

	}
	
	private void increment()
	{
		// an overflow carries into the next larger unit
		switch(selected)
		{
		// A case falls through only when its unit wraps: with seconds selected, 11:59:59 PM goes
		// to 00:00:00 AM, each unit reset and the next one stepped.
		case 3:
			seconds++;
			if(seconds!=60) break;
			seconds=0;
		case 2:
			minutes++;
			if(minutes!=60) break;
			minutes=0;
		case 1:
			hours++;
			if(hours!=12) break;
			hours=0;
		case 0:
			amPm++;
			if(amPm==2) amPm=0;
			break;
		}
		updateLabels();
		// The listener receives null; the new value is available from getSeconds.
		if(listener!=null) listener.onChange(null);
	}
	
	private void decrement()
	{
		// an underflow borrows from the next larger unit
		switch(selected)
		{
		// With seconds selected, 00:00:00 AM steps back to 11:59:59 PM as each unit borrows in
		// turn.
		case 3:
			seconds--;
			if(seconds!=-1) break;
			seconds=59;
		case 2:
			minutes--;
			if(minutes!=-1) break;
			minutes=59;
		case 1:
			hours--;
			if(hours!=-1) break;
			hours=11;
		case 0:
			amPm--;
			if(amPm==-1) amPm=1;
			break;
		}
		updateLabels();
		if(listener!=null) listener.onChange(null);
	}
	private void resetColors()
	{
		// Restores the look-and-feel label color on all four units so only the newly chosen one
		// stays red.
		amPmLabel.setForeground(UIManager.getColor("Label.foreground"));
		hourLabel.setForeground(UIManager.getColor("Label.foreground"));
		minuteLabel.setForeground(UIManager.getColor("Label.foreground"));
		secondLabel.setForeground(UIManager.getColor("Label.foreground"));
	}
	private void selectAmPm()
	{
		resetColors();
		amPmLabel.setForeground(Color.RED);
		selected=0;
	}
	private void selectHour()
	{
		resetColors();
		hourLabel.setForeground(Color.RED);
		selected=1;
		updateUI();
	}
	
	private void selectMinute()
	{
		resetColors();
		minuteLabel.setForeground(Color.RED);
		selected=2;
	}
	private void selectSecond()
	{
		resetColors();
		secondLabel.setForeground(Color.RED);
		selected=3;
	}
}
