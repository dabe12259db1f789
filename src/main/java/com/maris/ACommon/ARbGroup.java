/*
 * Draws a grid of radio buttons from one image that holds both looks, and picks the button under a
 * press. paint and onMouseDown place buttons by the same arithmetic, so a press lands on the
 * button drawn there.
 */
package com.maris.ACommon;

import java.awt.Graphics;
import java.awt.Image;

/**
 * A group of radio buttons, size px square and spacing px apart, laid out in rows of columns;
 * one of them is chosen. The image holds both looks side by side: not chosen, then chosen.
 */
public class ARbGroup {
	protected Image m_image;
	protected int m_x, m_y, m_size, m_spacing;
	protected int m_count, m_active, m_columns;

	public ARbGroup(Image image, int x, int y, int size, int spacing, int count, int active, int columns) {
		m_image = image;
		m_x = x;
		m_y = y;
		m_size = size;
		m_spacing = spacing;
		m_count = count;
		m_active = active;
		m_columns = columns;
	}

	public void paint(Graphics g) {
		for (int i = 0; i < m_count; i++) {
			// Button i sits in column i % m_columns and row i / m_columns. With 3 columns and
			// spacing 20, button 4 is drawn at (m_x + 20, m_y + 20). m_columns must be above zero.
			int x = m_x + (i % m_columns) * m_spacing;
			int y = m_y + (i / m_columns) * m_spacing;
			// The chosen button copies from the image's right half, starting at x = m_size; all
			// others copy from the left half.
			int sx = (i == m_active) ? m_size : 0;
			g.drawImage(m_image, x, y, x + m_size, y + m_size, sx, 0, sx + m_size, m_size, null);
		}
	}

	/**
	 * A press inside a button chooses it and returns true; anywhere else it returns false.
	 */
	public boolean onMouseDown(int x, int y) {
		for (int i = 0; i < m_count; i++) {
			int bx = m_x + (i % m_columns) * m_spacing;
			int by = m_y + (i / m_columns) * m_spacing;
			// The left and top edges count and the right and bottom edges do not. The lowest index
			// wins where buttons overlap. A miss leaves m_active as it was.
			if (x >= bx && x < bx + m_size && y >= by && y < by + m_size) {
				m_active = i;
				return true;
			}
		}
		return false;
	}

	public int getActiveButton() {
		return m_active;
	}
}
