/*
 * Handles mouse events on one day cell of the date popup: entering saves the cell's current colors
 * and applies the highlight, exiting restores the saved colors, and releasing picks that day,
 * pushes the date to the combo box as text and as a Date, then hides the popup and refocuses the
 * combo box.
 */
package GUI;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;

import javax.swing.JLabel;

final class DayCellMouseListener implements MouseListener
{
	final JLabel label;
	final int day;
	final DatePicker.DatePopup popup;
	Color previousBackground;
	Color previousForeground;

	DayCellMouseListener(DatePicker.DatePopup popup, JLabel label, int day)
	{
		this.popup = popup;
		this.label = label;
		this.day = day;
	}

	public final void mousePressed(MouseEvent event) {
	}

	public final void mouseClicked(MouseEvent event) {
	}

	public final void mouseReleased(MouseEvent event) {
		this.label.setOpaque(false);
		this.label.setBackground(this.popup.normalBackground);
		this.label.setForeground(this.popup.normalForeground);
		
		// Only the day changes, so the shown month and year stay; with the calendar on March and
		// day 15 the result is March 15.
		this.popup.calendar.set(Calendar.DAY_OF_MONTH, this.day);
		this.popup.comboBox.setSelectedItem(popup.comboBox.dateFormat.format(this.popup.calendar.getTime()));
		this.popup.comboBox.setDate(this.popup.calendar.getTime());
		this.popup.hide();
		this.popup.comboBox.requestFocus();
	}

	public final void mouseEntered(MouseEvent event) {
		this.label.setOpaque(true);
		this.previousBackground = this.label.getBackground();
		this.previousForeground = this.label.getForeground();
		this.label.setBackground(this.popup.highlightBackground);
		this.label.setForeground(this.popup.highlightForeground);
	}

	public final void mouseExited(MouseEvent event) {
		this.label.setOpaque(false);
		this.label.setBackground(this.previousBackground);
		this.label.setForeground(this.previousForeground);
	}
}
