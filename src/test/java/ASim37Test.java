/*
 * Drives ASim37 through AppletViewer.open and calls its mouse handlers with coordinates directly.
 * It then checks the fields they set and the pixels paint() draws. All tests but the last share
 * one applet opened once, so each test first presses the radio button or drags the slider it
 * depends on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts ASim37 from the shipped page through the example host and works its map, slider, radio
 * buttons, probe and stop with the applet's own mouse handlers. Needs a display.
 */
public class ASim37Test {
	static final String PAGE = "target/classes/ASim37.html";
	/**
	 * Shared across tests whose order is not fixed.
	 */
	static ASim37 m_applet;

	@BeforeClass
	public static void openPage() throws Exception {
		m_applet = (ASim37) AppletViewer.open(PAGE);
		// Waits at most 1200 × 100 ms = 120 s for the precalculation to clear m_progress.
		for (int i = 0; i < 1200 && m_applet.m_progress; i++)
			Thread.sleep(100);
	}

	// A press at (x0, y), a drag to x and a release, as on the slider's track at y 376.
	static void drag(int x0, int y, int x) {
		m_applet.mouseDown(null, x0, y);
		m_applet.mouseDrag(null, x, y);
		m_applet.mouseUp(null, x, y);
	}

	// The grey level that paint() leaves at (x, y).
	static int paintedGrey(int x, int y) {
		BufferedImage image = new BufferedImage(520, 400, BufferedImage.TYPE_INT_RGB);
		m_applet.paint(image.getGraphics());
		// Takes the blue channel, which equals the grey level on a grey pixel.
		return image.getRGB(x, y) & 0xff;
	}

	@Test
	public void startLoadsImagesAndFillsTable() {
		assertFalse(m_applet.m_tracker.isErrorAny());
		assertTrue(m_applet.m_tracker.checkAll());
		assertFalse(m_applet.m_progress);
		// Index c covers the nine current steps; as the checks below show, c = 4 holds zero
		// current, which alone gives a zero field.
		for (int i = 0; i < 19; i++)
			for (int j = 0; j < 13; j++)
				for (int c = 0; c < 9; c++)
					for (int r = 0; r < 2; r++) {
						assertNotNull(m_applet.m_color[i][j][c][r]);
						assertEquals(c != 4, m_applet.m_B[i][j][c][r] > 0);
					}
	}

	@Test
	public void fieldMapPointsAlongAxisAndFollowsCurrent() {
		// Chooses the first radio button, the 60 cm coil.
		m_applet.mouseDown(null, 381, 344);
		// A plain move ends any drag left open by another test.
		m_applet.mouseMove(null, 480, 250);
		drag(17, 376, 125);
		assertEquals(2, m_applet.current1);
		// Column 9 lies 10 cm beside the axis: down for 2 A, up for -2 A, nothing at 0 A.
		for (int j = 0; j < 13; j++) {
			assertTrue(Math.abs(m_applet.LenX[9][j][6][0]) <= 1);
			assertTrue(m_applet.LenY[9][j][6][0] < -7);
			// Index 6 is +2 A and index 2 is -2 A, so the field at the same point must flip sign.
			assertEquals(-m_applet.LenY[9][j][6][0], m_applet.LenY[9][j][2][0]);
			assertEquals(0, m_applet.LenY[9][j][4][0]);
		}
		// Near the wire is darker than far from it.
		assertTrue(m_applet.m_color[7][6][6][0].getRed() < m_applet.m_color[0][0][6][0].getRed());
		// The 60 cm table is scaled for its own coil, so its centre is lighter than beside its wire.
		assertTrue(m_applet.m_color[7][6][6][0].getRed() < m_applet.m_color[9][6][6][0].getRed());
		// The arrow of column 9, row 6 passes (240, 170) on screen.
		assertTrue(paintedGrey(240, 170) < 128);
		drag(17, 376, 89);
		assertEquals(0, m_applet.current1);
		assertEquals(255, paintedGrey(240, 170));
	}

	@Test
	public void sliderSetsCurrentToStepUnderMouse() {
		// Track presses sit at y 376; pointer x 60, 0 and 515 give -2, 0 clamped to -4, and 4
		// clamped.
		drag(17, 376, 60);
		assertEquals(-2, m_applet.current1);
		drag(60, 376, 0);
		assertEquals(-4, m_applet.current1);
		drag(20, 376, 515);
		assertEquals(4, m_applet.current1);
		// A drag that starts off the slider changes nothing.
		drag(300, 100, 60);
		assertEquals(4, m_applet.current1);
	}

	@Test
	public void radioButtonsSwitchCoil() {
		// y 364 hits the second button and y 390 hits no button, so the coil stays 1.
		m_applet.mouseDown(null, 381, 364);
		assertEquals(1, m_applet.coil_index);
		assertEquals(25, m_applet.coilRadius);
		m_applet.mouseDown(null, 381, 390);
		assertEquals(1, m_applet.coil_index);
		m_applet.mouseDown(null, 381, 344);
		assertEquals(0, m_applet.coil_index);
		assertEquals(60, m_applet.coilRadius);
	}

	@Test
	public void probeReadsLiveFieldAtCursor() {
		m_applet.mouseDown(null, 381, 344);
		drag(17, 376, 125);
		m_applet.mouseMove(null, 250, 180);
		// cutDouble keeps at most three decimals by cutting, not rounding, as 0.1239 to 0.123
		// shows below.
		assertEquals("2.094", ASim37.cutDouble(String.valueOf(m_applet.B), 3));
		assertEquals(0, m_applet.m_vec_x);
		assertEquals(-15, m_applet.m_vec_y);
		// At the frame's left edge the reading is live too: it mirrors the point across the axis.
		m_applet.mouseMove(null, 45, 250);
		double left = m_applet.B;
		m_applet.mouseMove(null, 455, 250);
		assertEquals(m_applet.B, left, 1e-9);

		assertEquals("0.123", ASim37.cutDouble("0.1239", 3));
		assertEquals("-2.05", ASim37.cutDouble("-2.05", 3));
		assertEquals("2", ASim37.cutDouble("2", 3));
	}

	@Test
	public void stopEndsThreadAndPrecalculationIgnoresMouse() throws Exception {
		// Opens a second, fresh applet so its precalculation is still running when checked.
		ASim37 applet = (ASim37) AppletViewer.open(PAGE);
		assertTrue(applet.m_progress);
		// Presses made during the precalculation are ignored, so the coil stays 0.
		applet.mouseDown(null, 381, 364);
		assertEquals(0, applet.coil_index);
		Thread thread = applet.m_thread;
		applet.stop();
		// stop() must end the thread within 5 s and clear m_thread.
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertNull(applet.m_thread);
	}
}
