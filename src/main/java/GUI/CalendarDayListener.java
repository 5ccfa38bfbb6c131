/*
 * Handles mouse events on a popup label that jumps to the current date: hovering swaps the label
 * to the popup's highlight colors and back, and releasing the mouse replaces the popup's calendar
 * with a fresh one, writes it as formatted text into the combo box, hides the popup and returns
 * focus to the combo box.
 */
package GUI;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;

import javax.swing.JLabel;

final class CalendarDayListener implements MouseListener
{
	final JLabel label;
	final DatePicker.DatePopup popup;

	CalendarDayListener(DatePicker.DatePopup popup, JLabel label)
	{
		this.popup = popup;
		this.label = label;
	}

	public final void mousePressed(MouseEvent event) {
	}

	public final void mouseClicked(MouseEvent event) {
	}

	public final void mouseReleased(MouseEvent event) {
		this.label.setOpaque(false);
		this.label.setBackground(this.popup.normalBackground);
		this.label.setForeground(this.popup.normalForeground);
		
		// Calendar.getInstance gives the current moment, so the month being browsed is discarded.
		this.popup.calendar = Calendar.getInstance();
		this.popup.comboBox.setSelectedItem(popup.comboBox.dateFormat.format(this.popup.calendar.getTime()));
		this.popup.hide();
		this.popup.comboBox.requestFocus();
	}

	public final void mouseEntered(MouseEvent event) {
		this.label.setOpaque(true);
		this.label.setBackground(this.popup.highlightBackground);
		this.label.setForeground(this.popup.highlightForeground);
	}

	public final void mouseExited(MouseEvent event) {
		this.label.setOpaque(false);
		this.label.setBackground(this.popup.normalBackground);
		this.label.setForeground(this.popup.normalForeground);
	}
}
