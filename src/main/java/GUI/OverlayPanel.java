package GUI;

import javax.swing.JPanel;

/**
 * A see-through panel that lays its buttons over the image of a BasePanel.
 */
public final class OverlayPanel extends JPanel
{
	public OverlayPanel()
	{
		setOpaque(false);
	}

	public OverlayPanel(BasePanel background)
	{
		this();
	}
}
