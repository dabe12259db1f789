// Stands in for the browser's applet host, which Java 17 no longer has. Given a page, it reads the
// first <applet> tag and its <param> tags, shows the applet in a Frame and calls init() and
// start(); closing the window calls stop() and destroy(). Context members the applet does not
// use do nothing.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("removal")
public class AppletViewer extends Frame implements AppletStub, AppletContext {
	/**
	 * Both document base and code base return this: the page's folder as a file URL. File.toURI
	 * adds the trailing slash for a directory, so relative names resolve inside it.
	 */
	protected URL m_base;
	/**
	 * Keys are param names exactly as written, so getParameter matches them case-sensitively,
	 * while tag attribute names are lowercased.
	 */
	protected Map<String, String> m_params = new HashMap<>();

	public static void main(String[] args) throws Exception {
		// Returns once the applet has started; the open AWT window then keeps the process running
		// until it is closed.
		open(args[0]);
	}

	/**
	 * Shows the page's applet and starts it; returns it once init() and start() have run.
	 */
	public static Applet open(String page) throws Exception {
		File file = new File(page).getAbsoluteFile();
		String html = Files.readString(file.toPath());
		// DOTALL lets the body span lines, and the lazy body stops at the first </applet>. Group 1
		// holds the tag's attributes and group 2 the params.
		Matcher tag = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
		if (!tag.find())
			throw new IllegalArgumentException("No <applet> tag in " + page);
		Map<String, String> attributes = attributes(tag.group(1));
		AppletViewer viewer = new AppletViewer();
		viewer.m_base = file.getParentFile().toURI().toURL();
		Matcher param = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(tag.group(2));
		while (param.find()) {
			Map<String, String> p = attributes(param.group(1));
			viewer.m_params.put(p.get("name"), p.get("value"));
		}

		// The class comes from the classpath, not the code base, with a trailing ".class" dropped.
		// It needs a public no-argument constructor.
		Applet applet = (Applet) Class.forName(attributes.get("code").replaceAll("\\.class$", "")).getDeclaredConstructor().newInstance();
		applet.setStub(viewer);
		// A width or height that is not a plain integer throws NumberFormatException before the
		// window opens.
		applet.setPreferredSize(new Dimension(Integer.parseInt(attributes.get("width")), Integer.parseInt(attributes.get("height"))));
		viewer.setTitle(page);
		viewer.add(applet);
		viewer.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				// Ends the whole JVM, not just this window.
				System.exit(0);
			}
		});
		// The applet must be displayable before init(), which creates its offscreen image.
		viewer.pack();
		viewer.setVisible(true);
		// init() and start() run on the caller's thread, not the AWT event thread.
		applet.init();
		applet.start();
		return applet;
	}

	protected static Map<String, String> attributes(String tag) {
		Map<String, String> map = new HashMap<>();
		// Only name="value" pairs in double quotes are read; a repeated name keeps its last value.
		Matcher m = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"").matcher(tag);
		while (m.find())
			map.put(m.group(1).toLowerCase(), m.group(2));
		return map;
	}

	public boolean isActive() {
		// Reports active even before start() and after stop().
		return true;
	}

	public URL getDocumentBase() {
		return m_base;
	}

	public URL getCodeBase() {
		return m_base;
	}

	public String getParameter(String name) {
		return m_params.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	/**
	 * The size stays as the tag set it.
	 */
	public void appletResize(int width, int height) {
	}

	public Image getImage(URL url) {
		// Toolkit images load in the background, so callers wait on them with an observer or
		// MediaTracker.
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.emptyEnumeration();
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void showStatus(String status) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
