/*
 * Shows the magnetic field of a circular current loop set across the drawing plane, as a 19 by 13
 * grid of shaded arrows plus a probe arrow that follows the mouse, with a slider for the current
 * and radio buttons for the loop radius. Once init has loaded and waited for the images, the
 * thread from start calls calculate every 100 ms while m_progress is set. Each call fills about
 * one percent of the tables, and paint shows a progress bar in the meantime. After calculate
 * clears m_progress, paint draws from the tables at current1 + 4 and coil_index. The mouse
 * handlers, ignored until then, move the slider, switch radius and rerun calcMouse. Bx, By, B,
 * coilRadius and vectorLength are fields shared by calculate, calcMouse and the painting code.
 */
import com.maris.ACommon.ARbGroup;
import com.maris.ACommon.ASlider;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

public class ASim37 extends Applet implements Runnable {
	/**
	 * Animation thread, non-null only between start and stop, so start never launches a second
	 * one.
	 */
	protected Thread m_thread = null;
	protected Graphics m_offscreen_graphics = null;
	protected Image m_offscreen_image = null;
	protected int m_width, m_height;
	protected MediaTracker m_tracker;

	protected Image m_bkImage = null;
	protected Image m_sliderImage = null;
	protected Image m_ellipseImage1 = null;
	protected Image m_ellipseImage2 = null;
	protected Image m_ellipseImage3 = null;
	protected Image m_ellipseImage4 = null;
	protected Image m_ellipseImage1b = null;
	protected Image m_ellipseImage2b = null;
	protected Image m_ellipseImage3b = null;
	protected Image m_ellipseImage4b = null;
	protected Image m_ringImage1 = null;
	protected Image m_ringImage2 = null;
	protected Image m_ringImage1b = null;
	protected Image m_ringImage2b = null;
	protected Image m_rbImage = null;

	protected ASlider m_slider1;
	protected ARbGroup m_rb_group;

	/**
	 * Bx, By and B hold the last field computed by calculate or calcMouse, and B is what the
	 * readout prints; I1 is the current of the table being filled.
	 */
	double pi, Bx, By, B, rCube, rSq, I1, force;
	/**
	 * Must stay within -4..4, because current1 + 4 indexes the nine-entry current dimension of
	 * every table.
	 */
	int current1 = 2;
	/**
	 * (x1, y1) = (200, 300) is the loop centre in grid coordinates; grid points are drawn shifted
	 * by +50 and -120, which puts the centre on screen at (250, 180) = (m_x_c, m_y_c).
	 */
	int xTest, yTest, x2, y2, Lx, Ly, xMouse, yMouse, x1, y1, coilRadius;
	/**
	 * Tables are indexed [column 0..18][row 0..12][current + 4][0 for radius 60, 1 for 25]; LenX
	 * and LenY hold each arrow's half-length components, with LenY positive upwards.
	 */
	int[][][][] LenX = new int[19][13][9][2];
	int[][][][] LenY = new int[19][13][9][2];
	Color[][][][] m_color = new Color[19][13][9][2];
	double[][][][] m_B = new double[19][13][9][2]; // magnetic field magnitudes

	/**
	 * Radius index into the tables, kept in step with coilRadius by setCoilRadius.
	 */
	protected int coil_index = 0;
	protected int m_x_c = 250, m_y_c = 180, m_vec_x, m_vec_y;
	Color m_color_black = new Color(0, 0, 0);
	Color m_color_white = new Color(255, 255, 255);
	Color m_color_green = new Color(0, 255, 0);
	protected int m_mouse_x, m_mouse_y;

	/**
	 * Bmax and Bmin start at opposite extremes so the first B computed replaces both.
	 */
	double vectorLength, Bmax = -1.E10, Bmin = 1.E10, Bcur;
	/**
	 * m_progress stays true until calculate has filled every table; m_ticker counts finished grid
	 * points and m_percent is the bar's percentage.
	 */
	protected boolean m_progress = true;
	protected int m_percent = 0;
	protected int m_ticker = 0;

	public void init() {

		// Loop centre and starting radius in pixels; the readout treats one pixel as one
		// centimetre.
		x1 = 200;
		y1 = 300;
		coilRadius = 60;
		pi = 3.141592654;
		xMouse = -1;
		yMouse = -1;
		vectorLength = 9.;
		// The offscreen buffer matches the applet size; update paints into it and then copies it
		// out.
		m_width = size().width;
		m_height = size().height;
		m_offscreen_image = createImage(m_width, m_height);
		m_tracker = new MediaTracker(this);
		if (m_offscreen_image == null) {
			System.out.println("Couldn't create offscreen graphics, exiting...");
			System.exit(-1);
		}
		m_offscreen_graphics = m_offscreen_image.getGraphics();

		// Optional prefix put before each fileN parameter, relative to the code base; absent means
		// no prefix.
		String m_mediaBase = getParameter("mediabase");
		if (m_mediaBase == null) {
			m_mediaBase = "";
		}
		m_bkImage = getImage(getCodeBase(), m_mediaBase + getParameter("file1"));
		if (m_bkImage == null) {
			System.out.println("Couldn't find background image, exiting...");
			System.exit(-1);
		}
		m_sliderImage = getImage(getCodeBase(), m_mediaBase + getParameter("file2"));
		if (m_sliderImage == null) {
			System.out.println("Couldn't find slider image, exiting...");
			System.exit(-1);
		}
		m_ellipseImage1 = getImage(getCodeBase(), m_mediaBase + getParameter("file3"));
		if (m_ellipseImage1 == null) {
			System.out.println("Couldn't find slider image, exiting...");
			System.exit(-1);
		}
		m_ellipseImage2 = getImage(getCodeBase(), m_mediaBase + getParameter("file4"));
		if (m_ellipseImage2 == null) {
			System.out.println("Couldn't find slider image, exiting...");
			System.exit(-1);
		}
		m_ellipseImage3 = getImage(getCodeBase(), m_mediaBase + getParameter("file5"));
		if (m_ellipseImage3 == null) {
			System.out.println("Couldn't find slider image, exiting...");
			System.exit(-1);
		}
		m_ellipseImage4 = getImage(getCodeBase(), m_mediaBase + getParameter("file6"));
		if (m_ellipseImage4 == null) {
			System.out.println("Couldn't find slider image, exiting...");
			System.exit(-1);
		}
		m_ellipseImage1b = getImage(getCodeBase(), m_mediaBase + getParameter("file7"));
		if (m_ellipseImage1b == null) {
			System.out.println("Couldn't find slider image, exiting...");
			System.exit(-1);
		}
		m_ellipseImage2b = getImage(getCodeBase(), m_mediaBase + getParameter("file8"));
		if (m_ellipseImage2b == null) {
			System.out.println("Couldn't find slider image, exiting...");
			System.exit(-1);
		}
		m_ellipseImage3b = getImage(getCodeBase(), m_mediaBase + getParameter("file9"));
		if (m_ellipseImage3b == null) {
			System.out.println("Couldn't find slider image, exiting...");
			System.exit(-1);
		}
		m_ellipseImage4b = getImage(getCodeBase(), m_mediaBase + getParameter("file10"));
		if (m_ellipseImage4b == null) {
			System.out.println("Couldn't find slider image, exiting...");
			System.exit(-1);
		}
		m_rbImage = getImage(getCodeBase(), m_mediaBase + getParameter("file11"));
		if (m_rbImage == null) {
			System.out.println("Couldn't find radio button image, exiting...");
			System.exit(-1);
		}
		m_ringImage1 = getImage(getCodeBase(), m_mediaBase + getParameter("file12"));
		if (m_ringImage1 == null) {
			System.out.println("Couldn't find slider image, exiting...");
			System.exit(-1);
		}
		m_ringImage2 = getImage(getCodeBase(), m_mediaBase + getParameter("file13"));
		if (m_ringImage2 == null) {
			System.out.println("Couldn't find slider image, exiting...");
			System.exit(-1);
		}
		m_ringImage1b = getImage(getCodeBase(), m_mediaBase + getParameter("file14"));
		if (m_ringImage1b == null) {
			System.out.println("Couldn't find slider image, exiting...");
			System.exit(-1);
		}
		m_ringImage2b = getImage(getCodeBase(), m_mediaBase + getParameter("file15"));
		if (m_ringImage2b == null) {
			System.out.println("Couldn't find slider image, exiting...");
			System.exit(-1);
		}

		// Each image gets its own tracker ID, and waitForAll blocks until all fifteen have loaded;
		// if the wait is interrupted, init carries on anyway.
		m_tracker.addImage(m_bkImage, 0);
		m_tracker.addImage(m_sliderImage, 1);
		m_tracker.addImage(m_ellipseImage1, 2);
		m_tracker.addImage(m_ellipseImage2, 3);
		m_tracker.addImage(m_ellipseImage3, 4);
		m_tracker.addImage(m_ellipseImage4, 5);
		m_tracker.addImage(m_ellipseImage1b, 6);
		m_tracker.addImage(m_ellipseImage2b, 7);
		m_tracker.addImage(m_ellipseImage3b, 8);
		m_tracker.addImage(m_ellipseImage4b, 9);
		m_tracker.addImage(m_rbImage, 10);
		m_tracker.addImage(m_ringImage1, 11);
		m_tracker.addImage(m_ringImage2, 12);
		m_tracker.addImage(m_ringImage1b, 13);
		m_tracker.addImage(m_ringImage2b, 14);

		try {
			m_tracker.waitForAll();
		} catch (InterruptedException e) {
		}

		m_slider1 = new ASlider(m_sliderImage, 15, 370, 149, 12, -4, 4, 2);
		m_rb_group = new ARbGroup(m_rbImage, 375, 338, 13, 20, 2, 0, 1);
	}

	/**
	 * Each pass advances the precalculation by one slice while m_progress is set, then repaints,
	 * so the progress bar moves between slices.
	 */
	public void run() {
		while (true) {
			if (m_progress)
				calculate();
			repaint();
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
		}
	}

	public void start() {
		if (m_thread == null) {
			m_thread = new Thread(this);
			m_thread.start();
		}
	}

	public void stop() {
		if (m_thread != null) {
			m_thread.stop();
			m_thread = null;
		}
	}

	/**
	 * Overrides the default, which clears the background first; each frame is painted offscreen
	 * and copied in with one drawImage.
	 */
	public void update(Graphics g) {
		if (m_offscreen_graphics != null) {
			paint(m_offscreen_graphics);
			g.drawImage(m_offscreen_image, 0, 0, null);
		} else {
			System.out.println("Null graphics");
		}
	}

	public void paint(Graphics g) {
		if (m_progress) {
			paintProgress(g, m_percent);
			return;
		}

		// The coil image is split: its upper half is drawn before the arrows and its lower half
		// after them, so the arrows appear to pass through the loop. The sign of current1 picks
		// the picture, with ring images for zero current, and the 60 or 25 pixel offsets centre it
		// on (m_x_c, m_y_c).
		g.drawImage(m_bkImage, 0, 0, null);
		if (current1 > 0)
			if (coilRadius == 60)
				g.drawImage(m_ellipseImage1, m_x_c - 60, m_y_c - 60, null);
			else
				g.drawImage(m_ellipseImage3, m_x_c - 25, m_y_c - 25, null);
		if (current1 < 0)
			if (coilRadius == 60)
				g.drawImage(m_ellipseImage2, m_x_c - 60, m_y_c - 60, null);
			else
				g.drawImage(m_ellipseImage4, m_x_c - 25, m_y_c - 25, null);
		if (current1 == 0)
			if (coilRadius == 60)
				g.drawImage(m_ringImage1, m_x_c - 60, m_y_c - 60, null);
			else
				g.drawImage(m_ringImage1b, m_x_c - 25, m_y_c - 25, null);

		paintMagneticLines(g);

		if (current1 > 0)
			if (coilRadius == 60)
				g.drawImage(m_ellipseImage1b, m_x_c - 60, m_y_c, null);
			else
				g.drawImage(m_ellipseImage3b, m_x_c - 25, m_y_c, null);
		if (current1 < 0)
			if (coilRadius == 60)
				g.drawImage(m_ellipseImage2b, m_x_c - 60, m_y_c, null);
			else
				g.drawImage(m_ellipseImage4b, m_x_c - 25, m_y_c, null);
		if (current1 == 0)
			if (coilRadius == 60)
				g.drawImage(m_ringImage2, m_x_c - 60, m_y_c, null);
			else
				g.drawImage(m_ringImage2b, m_x_c - 25, m_y_c, null);

		m_slider1.paint(g);

		g.drawString(String.valueOf(m_slider1.getCurrentValue()), m_slider1.getX() + 4, 360);
		g.setColor(m_color_black);
		// Frame around the field area; the readout, crosshair and probe arrow appear only for
		// mouse positions strictly inside it.
		g.drawRect(40, 20, 398, 300);
		g.drawString("Current (A)", 190, 378);

		g.drawString("Coil radius = 60 cm", 395, 350);
		g.drawString("Coil radius = 25 cm", 395, 370);

		m_rb_group.paint(g);
		paintVector(g);
	}

	public boolean mouseUp(Event event, int x, int y) {
		if (m_progress) {
			return false;
		}
		m_slider1.onMouseUp(x, y);
		return false;
	}

	public boolean mouseDown(Event event, int x, int y) {
		if (m_progress) {
			return false;
		}
		m_slider1.onMouseDown(x, y);
		// Both radii are precomputed, so switching only changes coilRadius and coil_index and
		// nothing is recalculated.
		if (m_rb_group.onMouseDown(x, y)) {
			if (m_rb_group.getActiveButton() == 0) {
				if (coilRadius != 60)
					setCoilRadius(60);
			} else if (m_rb_group.getActiveButton() == 1) {
				if (coilRadius != 25)
					setCoilRadius(25);
			}
		}
		return false;
	}

	public boolean mouseMove(Event event, int x, int y) {
		if (m_progress) {
			return false;
		}
		m_mouse_x = x;
		m_mouse_y = y;
		// These are only tested for being non-negative in calcMouse, so they are taken from the
		// frame's corner and the probe is live all over the frame; the field there is computed
		// from m_mouse_x and m_mouse_y.
		xMouse = x - 40;
		yMouse = y - 20;
		m_slider1.onMouseMove(x, y);

		// calcMouse reads m_mouse_x and m_mouse_y, so they must be set before it runs.
		calcMouse();

		return false;
	}

	public boolean mouseDrag(Event event, int x, int y) {
		if (m_progress) {
			return false;
		}

		// current1 changes only when the slider handled the drag; paint then picks the matching
		// table entry.
		if (m_slider1.onMouseDrag(x, y))
			current1 = m_slider1.getCurrentValue();

		return false;
	}

	/**
	 * Truncates without rounding to num digits after the first point. For example, "0.123456" with
	 * num 3 has index 1 and length 8 > 4, so it gives "0.123"; strings with no point or with num
	 * or fewer decimals come back unchanged.
	 */
	public static String cutDouble(String value, int num) {
		int index = value.indexOf(".");
		if (index == -1)
			return value;
		else if (value.length() > index + num)
			return value.substring(0, index + num + 1);
		return value;
	}

	/**
	 * Each grid arrow is centred on its point, with LenX added and subtracted around xTest + 50
	 * and LenY subtracted at the head end because screen y grows downwards. Columns give x 60..420
	 * and rows give y 50..290, all inside the frame.
	 */
	protected void paintMagneticLines(Graphics g) {
		for (int i = 0; i < 19; i++) {
			xTest = 10 + 20 * i;
			for (int j = 0; j < 13; j++) {
				yTest = 170 + 20 * j;
				if (m_color[i][j] != null)
					paintArrow(g, m_color[i][j][current1 + 4][coil_index], xTest - LenX[i][j][current1 + 4][coil_index] + 50, yTest + LenY[i][j][current1 + 4][coil_index] - 120, xTest + LenX[i][j][current1 + 4][coil_index] + 50, yTest - LenY[i][j][current1 + 4][coil_index] - 120);
			}
		}

		g.setColor(m_color_black);
		if (m_mouse_x > 40 && m_mouse_x < 438 && m_mouse_y > 20 && m_mouse_y < 320) {
			// Pixels become metres relative to the loop centre (250, 180), with y up; for example,
			// mouse (300, 130) reads X = 0.5 m and Y = 0.5 m.
			g.drawString("X = " + cutDouble(String.valueOf(.01D * (m_mouse_x - x1 - 50)), 3) + " m", 280, 350);
			g.drawString("Y = " + cutDouble(String.valueOf(.01D * (y1 - m_mouse_y - 120)), 3) + " m", 280, 370);
			g.drawString("B = " + cutDouble(String.valueOf(B), 3), 280, 390);
		} else {
			g.setColor(Color.white);
			g.fillRect(334, 373, 20, 20);
			g.setColor(Color.black);
		}
	}

	/**
	 * Vertex buffers reused by every paintArrow call.
	 */
	protected int[] m_x_array = {
			0, 0, 0
	}, m_y_array = {
			0, 0, 0
	};

	/**
	 * Draws the shaft from (X1, Y1) to (X2, Y2) and a filled head at (X2, Y2). angle is the
	 * shaft's slope folded into 0..pi/2, and the head's back corners sit 9 pixels from the tip at
	 * 30 degrees either side, with signs taken from the direction.
	 */
	protected void paintArrow(Graphics g, Color color, int X1, int Y1, int X2, int Y2) {
		int x1, x2, y1, y2, r = 9;
		g.setColor(color);
		// For a vertical shaft of non-zero height this divides by zero, giving infinity and an
		// angle of pi/2.
		double angle = Math.atan((double) Math.abs(Y2 - Y1) / Math.abs(X2 - X1));

		if (X2 > X1) {
			x1 = X2 - (int) (r * Math.cos(angle - Math.PI / 6D));
			x2 = X2 - (int) (r * Math.cos(angle + Math.PI / 6D));
		} else {
			x1 = X2 + (int) (r * Math.cos(angle - Math.PI / 6D));
			x2 = X2 + (int) (r * Math.cos(angle + Math.PI / 6D));
		}
		if (Y2 > Y1) {
			y1 = Y2 - (int) (r * Math.sin(angle - Math.PI / 6D));
			y2 = Y2 - (int) (r * Math.sin(angle + Math.PI / 6D));
		} else {
			y1 = Y2 + (int) (r * Math.sin(angle - Math.PI / 6D));
			y2 = Y2 + (int) (r * Math.sin(angle + Math.PI / 6D));
		}

		m_x_array[0] = x1;
		m_x_array[1] = x2;
		m_x_array[2] = X2;
		m_y_array[0] = y1;
		m_y_array[1] = y2;
		m_y_array[2] = Y2;

		g.fillPolygon(m_x_array, m_y_array, 3);
		g.drawLine(X1, Y1, X2, Y2);
	}

	/**
	 * Clamps arg to [Bmin/coef, Bmax/coef] and maps it linearly so the top of that range is black
	 * (d = 0) and the bottom is white (d = 255). coef is 2.5 for radius 60 and 20 for 25. For
	 * example, max 1.0, min 0 and arg 0.5 give step 1/255 and d = 127.
	 */
	protected Color calcColor(double arg) {
		double coef = 2.5D;
		if (coilRadius == 25)
			coef = 20.D;
		double max = Bmax / coef;
		double min = Bmin / coef;

		if (arg > max)
			arg = max;
		if (arg < min)
			arg = min;

		double step = (max - min) / 255;
		int d = (int) ((max - arg) / step);
		return new Color(d, d, d);
	}

	/**
	 * Any radius other than 60 selects table index 1.
	 */
	public void setCoilRadius(int radius) {
		coilRadius = radius;
		if (radius == 60) {
			coil_index = 0;
		} else {
			coil_index = 1;
		}
	}

	/**
	 * S1, S2 and S3 are the current, column and row where the last slice of calculate stopped; the
	 * next call resumes there.
	 */
	int S1 = 0,
	S2 = 0,
	S3 = 0,
	S4 = 0,
	CR = 0;
	double Bx_save = 0.D,
	By_save = 0.D;
	boolean saveSegment = true,
	saveRadius = true;

	/**
	 * Walks current (c1), column (c2) and row (j) from the saved S1..S3, and returns as soon as
	 * m_percent changes so that run can repaint. For each point and both radii it sums the
	 * Biot-Savart term ds x r / r^3 over N = 90 segments of a loop centred at (x1, y1).
	 */
	public void calculate() {
		int cr = 0;
		int i = 0;
		int j = 0;
		int c1 = 0;
		int c2 = 0;

		int N = 90;
		// one tick per grid point and current value
		double TOTAL = 19 * 13 * 9;
		// c1 runs 0..8 for currents -4..4, and I1 scales the summed field.
		for (c1 = S1; c1 < 9; c1++) {
			I1 = c1 - 4;
			for (c2 = S2; c2 < 19; c2++) {
				xTest = 10 + 20 * c2;
				for (j = S3; j < 13; j++) {
					yTest = 170 + 20 * j;
					Bx = 0.D;
					By = 0.D;
					for (cr = CR; cr < 2; cr++) {
						if (cr == 0)
							coilRadius = 60;
						else
							coilRadius = 25;
						// Segment i sits at (x1 + R cos θ, y1, R sin θ) with tangent ds of length
						// S = 2πR/N, which is 4.19 for R = 60. r runs from the segment to the grid
						// point, with y flipped to point up, and only the x and y parts of the
						// cross product are kept.
						for (i = S4; i < N; i++) {
							double THETA = 2.D * pi * i / N;
							double COS_THETA = Math.cos(THETA);

							double S = 2.D * pi * coilRadius / N;
							double sX = -S * Math.sin(THETA);
							double sZ = S * Math.cos(THETA);
							double rZ = -coilRadius * Math.sin(THETA);
							double sY = 0.;
							double rX = xTest - x1 - coilRadius * COS_THETA;
							double rY = y1 - yTest;

							// rSq is never zero on the grid, because rY = 300 - yTest runs over
							// 130, 110, ..., -110 and never reaches 0.
							rSq = rX * rX + rY * rY + rZ * rZ;
							rCube = rSq * Math.sqrt(rSq);
							Bx += (rZ * sY - rY * sZ) / rCube;
							By += (rX * sZ - rZ * sX) / rCube;

						}
						saveSegment = false;
						S4 = 0;
						Bx = I1 * 1.0e-5 * Bx;
						By = I1 * 1.0e-5 * By;

						// At c1 = 4 the current is zero, so B = 0 and Bx * vectorLength / B is
						// NaN, which the int cast turns into 0. Those arrows have no length, and
						// Bmin drops to 0.
						B = Math.sqrt(Bx * Bx + By * By);

						if (B > Bmax)
							Bmax = B;
						if (B < Bmin)
							Bmin = B;

						// Components are normalised to vectorLength, 9 pixels, so arrows are about
						// equal in length and colour alone shows strength.
						LenX[c2][j][c1][cr] = (int) (Bx * vectorLength / B);
						LenY[c2][j][c1][cr] = (int) (By * vectorLength / B);
						m_B[c2][j][c1][cr] = B;
					}
					saveRadius = false;
					CR = 0;
					// TOTAL is 2223, so the first return comes at the 23rd point, where 100 * 23 /
					// 2223 = 1.03 moves m_percent from 0 to 1.
					m_ticker++;
					int oldPercent = m_percent;
					m_percent = (int) (100 * (m_ticker / TOTAL));
					if (oldPercent != m_percent) {
						// The point that raised the percentage is uncounted and S1..S3 point back
						// at it. The next call computes it again and reaches the same percentage
						// without returning, so each call covers about 22 points.
						m_ticker--;
						S1 = c1;
						S2 = c2;
						S3 = j;
						if (saveSegment) {
							S4 = i;
						}
						if (saveRadius) {
							CR = cr;
						}
						saveRadius = true;
						saveSegment = true;
						Bx_save = Bx;
						By_save = By;
						return;
					}
				}
				S3 = 0;
			}
			S2 = 0;
		}

		// Colours are assigned only after every B is known, because calcColor scales against the
		// global Bmax and Bmin, with the coef of each table's own radius.
		for (c1 = 0; c1 < 9; c1++)
			for (c2 = 0; c2 < 19; c2++)
				for (cr = 0; cr < 2; cr++) {
					if (cr == 0)
						coilRadius = 60;
					else
						coilRadius = 25;
					for (j = 0; j < 13; j++)
						m_color[c2][j][c1][cr] = calcColor(m_B[c2][j][c1][cr]);
				}

		// From here paint draws the field and the mouse handlers respond; coilRadius returns to
		// 60, matching coil_index 0.
		m_progress = false;
		m_percent = 0;
		m_ticker = 0;
		S4 = 0;
		S3 = 0;
		S2 = 0;
		S1 = 0;

		Bx_save = 0.D;
		By_save = 0.D;
		Bmax = -1.E10;
		Bmin = 1.E10;
		coilRadius = 60;
	}

	/**
	 * Runs the same 90-segment sum for the mouse pixel and the selected radius, centred on (m_x_c,
	 * m_y_c) and scaled by 10 * current1. It leaves B for the readout and the probe arrow's
	 * components in m_vec_x and m_vec_y.
	 */
	public void calcMouse() {

		int N = 90;
		double THETA, sX, sY, sZ, rX, rY, rZ, S;
		// xMouse and yMouse stay -1 until the first mouse move, so no probe is computed before
		// then.
		if (xMouse > -1 && yMouse > -1) {
			By = 0.D;
			Bx = 0.D;
			for (int i = 0; i < N; i++) {
				THETA = 2.D * pi * i / N;

				S = 2.D * pi * coilRadius / N;
				sX = -S * Math.sin(THETA);
				sY = 0.;
				sZ = S * Math.cos(THETA);
				rX = m_mouse_x - m_x_c - coilRadius * Math.cos(THETA);
				rY = m_y_c - m_mouse_y;
				rZ = -coilRadius * Math.sin(THETA);

				rSq = rX * rX + rY * rY + rZ * rZ;
				rCube = rSq * Math.sqrt(rSq);
				Bx += (rZ * sY - rY * sZ) / rCube;
				By += (rX * sZ - rZ * sX) / rCube;
			}
			Bx = 10. * current1 * Bx;
			By = 10. * current1 * By;

			B = Math.sqrt(Bx * Bx + By * By);
			// calculate has already finished by the time mouse moves are handled, so the grid
			// keeps its 9-pixel arrows.
			vectorLength = 15.;
			// With current1 = 0 the quotient is NaN and casts to 0, so the probe arrow collapses
			// to a point.
			m_vec_x = (int) (Bx * vectorLength / B);
			m_vec_y = (int) (By * vectorLength / B);
		}
	}

	/**
	 * The blue fill is m_percent * 2 pixels wide inside a 206-pixel trough, so 100% fills 200
	 * pixels; the box is shifted by half the difference between 206 and the message width.
	 */
	public void paintProgress(Graphics g, int percent) {
		String message = "Precalculating, please wait...";
		int length = calculateNameLength(g, message);
		g.setColor(Color.white);
		g.fillRect(0, 0, m_width, m_height);
		g.setColor(Color.lightGray);
		g.fillRect(170 - (206 - length) / 2, 187, 226, 60);

		g.setColor(Color.black);
		g.drawRect(170 - (206 - length) / 2, 187, 226, 60);

		g.setColor(Color.white);
		g.fillRect(180 - (206 - length) / 2, 207, 206, 20);
		g.setColor(Color.black);
		g.drawRect(180 - (206 - length) / 2, 207, 206, 20);
		g.setColor(Color.blue);
		g.fillRect(183 - (206 - length) / 2, 210, m_percent * 2, 15);
		g.setColor(Color.black);
		g.drawString(message, 180, 200);
		// The label appears from 15%, when the fill is 30 pixels wide, and moves one pixel per
		// percent while the fill grows by two.
		if (m_percent >= 15) {
			g.setColor(Color.white);
			g.drawString(m_percent + " %", 186 - (206 - length) / 2 + m_percent - 14, 222);
		}
	}

	/**
	 * Pixel width of name in the graphics context's current font.
	 */
	protected static int calculateNameLength(Graphics g, String name) {
		Font font = g.getFont();
		FontMetrics fm = g.getFontMetrics(font);
		return fm.stringWidth(name);
	}

	/**
	 * Crosshair with 10-pixel arms and the probe arrow centred on the mouse, with y flipped as for
	 * the grid arrows.
	 */
	public void paintVector(Graphics g) {
		int s = 10;
		if (m_mouse_x > 40 && m_mouse_x < 438 && m_mouse_y > 20 && m_mouse_y < 320) {
			g.setColor(Color.black);
			g.drawLine(m_mouse_x - s, m_mouse_y, m_mouse_x + s, m_mouse_y);
			g.drawLine(m_mouse_x, m_mouse_y - s, m_mouse_x, m_mouse_y + s);
			paintArrow(g, Color.red, m_mouse_x - m_vec_x, m_mouse_y + m_vec_y, m_mouse_x + m_vec_x, m_mouse_y - m_vec_y);
		}
	}
}
