/*
 * A slider that maps a pixel track onto integer steps. getX turns the value into a thumb position,
 * and onMouseDrag turns a pointer x back into a clamped value. A press on the track arms dragging,
 * and a release or plain move disarms it.
 */
package com.maris.ACommon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A horizontal slider of integer steps from min to max: a track at (x, y), width by height, and
 * the thumb image drawn at the place of the current value.
 */
public class ASlider {
	protected Image m_image;
	protected int m_x, m_y, m_width, m_height;
	protected int m_min, m_max, m_value;
	protected boolean m_drag = false;

	public ASlider(Image image, int x, int y, int width, int height, int min, int max, int value) {
		m_image = image;
		m_x = x;
		m_y = y;
		m_width = width;
		m_height = height;
		m_min = min;
		m_max = max;
		m_value = value;
	}

	public void paint(Graphics g) {
		g.setColor(Color.black);
		g.drawRect(m_x, m_y + m_height / 2 - 1, m_width - 1, 2);
		g.drawImage(m_image, getX(), m_y, null);
	}

	public int getCurrentValue() {
		return m_value;
	}

	/**
	 * The thumb's left x; the thumb travels the track less its own width.
	 */
	public int getX() {
		// With m_x 10, width 210, thumb 10, min -4, max 4 and value 0, this gives 10 + 4 * 200 / 8
		// = 110. The product is taken before the integer division, and max must differ from min.
		return m_x + (m_value - m_min) * (m_width - m_image.getWidth(null)) / (m_max - m_min);
	}

	public void onMouseDown(int x, int y) {
		// Only a press inside the track's box arms the drag; any other press disarms it.
		m_drag = x >= m_x && x < m_x + m_width && y >= m_y && y < m_y + m_height;
	}

	public boolean onMouseDrag(int x, int y) {
		if (!m_drag)
			return false;
		int thumb = m_image.getWidth(null);
		double step = (double) (m_width - thumb) / (m_max - m_min);
		// The pointer is treated as the thumb's centre. With the numbers above, x 115 gives (115 -
		// 10 - 5) / 25 = 4 steps, so the value is 0.
		m_value = m_min + (int) Math.round((x - m_x - thumb / 2) / step);
		if (m_value < m_min)
			m_value = m_min;
		if (m_value > m_max)
			m_value = m_max;
		return true;
	}

	public void onMouseUp(int x, int y) {
		m_drag = false;
	}

	// Moves come only with the button up, so a drag whose release was missed ends here.
	public void onMouseMove(int x, int y) {
		m_drag = false;
	}
}
