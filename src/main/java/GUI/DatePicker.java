package GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

import parser.ValueListener;
import parser.TimeFormatter;

/**
 * A combo box showing one date, in the DVR's time zone, that opens a month calendar to pick
 * another; the pick stays within the range set, and the listener is told of it.
 */
public final class DatePicker extends JComboBox
{
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	private final Calendar selected = Calendar.getInstance(TimeFormatter.ZONE);
	private Date minimum = null, maximum = null;
	private ValueListener listener = null;
	private final DatePopup popup = new DatePopup();

	public DatePicker()
	{
		dateFormat.setTimeZone(TimeFormatter.ZONE);
		setUI(new BasicComboBoxUI()
		{
			@Override
			protected ComboPopup createPopup()
			{
				return DatePicker.this.popup;
			}
		});
		select(new Date());
	}

	public final void setListener(ValueListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Limits the dates that can be picked and selects one, without telling the listener.
	 */
	public final void setRange(Date minimum, Date maximum, Date selected)
	{
		this.minimum = minimum;
		this.maximum = maximum;
		select(selected);
	}

	/**
	 * Selects a date without telling the listener.
	 */
	public final void setSelectedDate(Date date)
	{
		select(date);
	}

	/**
	 * Selects a date picked by the user and tells the listener.
	 */
	public final void setDate(Date date)
	{
		select(date);
		if (listener != null)
			listener.onChange(date);
	}

	/**
	 * A date in the picker's format, as the popup sets it, is picked as by setDate.
	 */
	@Override
	public final void setSelectedItem(Object item)
	{
		try
		{
			setDate(dateFormat.parse(item.toString()));
		}
		catch (Exception e)
		{
			super.setSelectedItem(item);
		}
	}

	/**
	 * @return the start of the selected day, in milliseconds since 1970
	 */
	public final long getSelectedTime()
	{
		return selected.getTimeInMillis();
	}

	private void select(Date date)
	{
		if (minimum != null && date.before(minimum))
			date = minimum;
		if (maximum != null && date.after(maximum))
			date = maximum;
		selected.setTime(date);
		selected.set(Calendar.HOUR_OF_DAY, 0);
		selected.set(Calendar.MINUTE, 0);
		selected.set(Calendar.SECOND, 0);
		selected.set(Calendar.MILLISECOND, 0);
		String text = dateFormat.format(selected.getTime());
		removeAllItems();
		addItem(text);
		repaint();
	}

	/**
	 * The month calendar that drops down under the picker.
	 */
	final class DatePopup implements ComboPopup
	{
		final DatePicker comboBox = DatePicker.this;
		Calendar calendar = Calendar.getInstance(TimeFormatter.ZONE);
		final Color normalBackground = new JLabel().getBackground();
		final Color normalForeground = new JLabel().getForeground();
		final Color highlightBackground = new Color(0, 0, 128);
		final Color highlightForeground = Color.WHITE;
		private final JPopupMenu menu = new JPopupMenu();
		private final JList list = new JList();

		public void show()
		{
			calendar = (Calendar) selected.clone();
			refresh();
			menu.show(comboBox, 0, comboBox.getHeight());
		}

		public void hide()
		{
			menu.setVisible(false);
		}

		public boolean isVisible()
		{
			return menu.isVisible();
		}

		/**
		 * Draws the month that calendar is in: year and month moves, the days, and today.
		 */
		void refresh()
		{
			menu.removeAll();
			JPanel panel = new JPanel(new BorderLayout());
			JPanel head = new JPanel(new GridLayout(1, 5));
			Border normal = BorderFactory.createEmptyBorder(1, 1, 1, 1);
			Border hover = BorderFactory.createLineBorder(highlightBackground);
			String[] moves = {"<<", "<", null, ">", ">>"};
			int[] fields = {Calendar.YEAR, Calendar.MONTH, 0, Calendar.MONTH, Calendar.YEAR};
			int[] amounts = {-1, -1, 0, 1, 1};
			for (int i = 0; i < moves.length; i++)
			{
				JLabel label = new JLabel(moves[i] == null ? new SimpleDateFormat("yyyy/MM")
						.format(calendar.getTime()) : moves[i], SwingConstants.CENTER);
				if (moves[i] != null)
				{
					label.setBorder(normal);
					label.addMouseListener(new HoverBorderListener(this, fields[i], amounts[i], label,
							hover, normal));
				}
				head.add(label);
			}
			panel.add(head, BorderLayout.NORTH);
			JPanel days = new JPanel(new GridLayout(0, 7));
			for (String name : new String[] {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"})
				days.add(new JLabel(name, SwingConstants.CENTER));
			Calendar first = (Calendar) calendar.clone();
			first.set(Calendar.DAY_OF_MONTH, 1);
			for (int i = Calendar.SUNDAY; i < first.get(Calendar.DAY_OF_WEEK); i++)
				days.add(new JLabel(""));
			for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++)
			{
				JLabel label = new JLabel(Integer.toString(day), SwingConstants.CENTER);
				label.addMouseListener(new DayCellMouseListener(this, label, day));
				days.add(label);
			}
			panel.add(days, BorderLayout.CENTER);
			JLabel today = new JLabel("Today", SwingConstants.CENTER);
			today.addMouseListener(new CalendarDayListener(this, today));
			panel.add(today, BorderLayout.SOUTH);
			menu.add(panel);
			menu.pack();
		}

		public JList getList()
		{
			return list;
		}

		public MouseListener getMouseListener()
		{
			return new MouseAdapter()
			{
				@Override
				public void mousePressed(MouseEvent e)
				{
					if (!comboBox.isEnabled())
						return;
					if (isVisible())
						hide();
					else
						show();
				}
			};
		}

		public MouseMotionListener getMouseMotionListener()
		{
			return null;
		}

		public KeyListener getKeyListener()
		{
			return null;
		}

		public void uninstallingUI()
		{
		}
	}
}
