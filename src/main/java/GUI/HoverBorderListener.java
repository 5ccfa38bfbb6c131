/*
 * Mouse handler for a popup navigation label: hovering swaps its border, and releasing moves the
 * popup's calendar by a fixed amount of one calendar field.
 */
package GUI;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.border.Border;

final class HoverBorderListener extends MouseAdapter
{
	/**
	 * Field and amount feed Calendar.add, which carries into larger fields: MONTH with 1 turns
	 * December into January of the next year.
	 */
	final int field;
	final int amount;
	final JLabel label;
	final Border hoverBorder;
	final Border normalBorder;
	final DatePicker.DatePopup popup;

	HoverBorderListener(DatePicker.DatePopup popup, int field, int amount, JLabel label, Border highlightBorder, Border normalBorder)
	{
		this.popup = popup;
		this.field = field;
		this.amount = amount;
		this.label = label;
		this.hoverBorder = highlightBorder;
		this.normalBorder = normalBorder;
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
		// shifts the popup's calendar, then redraws the popup
		this.popup.calendar.add(this.field, this.amount);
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
