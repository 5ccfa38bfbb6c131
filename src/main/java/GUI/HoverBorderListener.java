package GUI;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * Puts a border on a popup navigation label while hovered, and on release moves the popup's
 * calendar.
 */
final class HoverBorderListener extends MouseAdapter
{
	final int row;
	final int column;
	final JLabel label;
	final Border hoverBorder;
	final Border normalBorder;
	final DatePicker.DatePopup popup;

	HoverBorderListener(DatePicker.DatePopup popup, int row, int column, JLabel label, Border highlightBorder, Border normalBorder)
	{
		this.popup = popup;
		this.row = row;
		this.column = column;
		this.label = label;
		this.hoverBorder = highlightBorder;
		this.normalBorder = normalBorder;
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
		// shifts the popup's calendar, then redraws the popup
		this.popup.calendar.add(this.row, this.column);
		this.popup.refresh();
	}

	@Override
	public final void mouseEntered(MouseEvent event) {
		this.label.setBorder(this.hoverBorder);
	}

	@Override
	public final void mouseExited(MouseEvent event) {
		this.label.setBorder(this.normalBorder);
	}
}
