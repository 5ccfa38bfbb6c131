package GUI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * A panel that draws a background image from the classpath, stretched over the panel or at its
 * own size, and that may keep margins: the frame drawn by the image around the usable area.
 */
public class BasePanel extends JPanel
{
	private BufferedImage image = null;
	private boolean stretched = true;
	private int left = 0, top = 0, right = 0, bottom = 0;
	private int usableWidth = 0, usableHeight = 0;

	public BasePanel()
	{
	}

	public BasePanel(String imagePath)
	{
		this(imagePath, true);
	}

	/**
	 * @param stretched true to stretch the image over the panel, false to draw it at its own size
	 */
	public BasePanel(String imagePath, boolean stretched)
	{
		this.stretched = stretched;
		try
		{
			image = ImageIO.read(BasePanel.class.getClassLoader().getResource(imagePath));
		}
		catch (Exception e)
		{
			System.out.println("open background image failed: " + imagePath);
		}
	}

	/**
	 * A stretched frame image with the margins it draws around the usable area.
	 */
	public BasePanel(String imagePath, int left, int top, int right, int bottom)
	{
		this(imagePath, true);
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * @return the top-left corner of the usable area: x as width, y as height
	 */
	public final Dimension getOrigin()
	{
		return new Dimension(left, top);
	}

	public final int getUsableWidth()
	{
		return usableWidth;
	}

	public final int getUsableHeight()
	{
		return usableHeight;
	}

	/**
	 * Measures the usable area inside the margins anew.
	 */
	public final void updateBounds()
	{
		usableWidth = Math.max(0, getWidth() - left - right);
		usableHeight = Math.max(0, getHeight() - top - bottom);
	}

	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		updateBounds();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (image != null)
		{
			if (stretched)
				g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
			else
				g.drawImage(image, 0, 0, null);
		}
	}
}
