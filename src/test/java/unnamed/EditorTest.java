/*
 * Drives the MIDlet inside the headless emulator the way a phone would. Keys go through the
 * display to the view, commands go to commandAction on the event thread, and each helper waits
 * until that work has run or the expected screen is shown. Each test writes a file into the
 * emulator's c/ folder, opens it through the file list, then uses digit keys to edit, search,
 * move, disassemble, change settings or translate, and checks the bytes and view fields. The
 * MIDlet and the static fields of v and r are shared by all tests, so every test opens its own
 * file before its checks.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import pellarel.pellarel_2;

/** The MIDlet in the headless emulator, as the phone runs it: keys to the view, commands to the MIDlet. */
public class EditorTest {

	/**
	 * One MIDlet serves all tests, and the static state in v and r carries over from one test to
	 * the next.
	 */
	static pellarel_2 m;
	static File root;

	@BeforeClass
	public static void start() throws Exception {
		// With the system class loader the MIDlet runs on the test's own classes, so the static
		// fields the tests read are the ones the MIDlet writes.
		Headless.main(new String[] {"--appclassloader", "system", "pellarel.pellarel_2"});
		m = (pellarel_2) MIDletBridge.getCurrentMIDlet();
		// The emulator serves this folder as the file root c/, so files written here appear in the
		// file list under "c/".
		root = new File(System.getProperty("user.home"), ".microemulator/filesystem/c");
		new File(root, "sub").mkdirs();
		assertShown(m.view);
	}

	/** Runs the job on the phone's event thread, where keys and commands run, and waits for it. */
	static void serially(final Runnable job) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		// callSerially runs the job after the events already queued, so the latch falls only once
		// those have been handled; the assertion fails if that takes over five seconds.
		pellarel_2.disp.callSerially(new Runnable() {
			public void run() {
				job.run();
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	/** A key of the phone, sent to the view once it is shown; returns when it has been handled. */
	static void key(int code) throws Exception {
		assertShown(m.view);
		// This only queues the key; the empty serial job that follows returns once the view has
		// handled it.
		MIDletBridge.getMIDletAccess(m).getDisplayAccess().keyPressed(code);
		serially(new Runnable() {
			public void run() {
			}
		});
	}

	static void command(final Command c, final Displayable s) throws Exception {
		serially(new Runnable() {
			public void run() {
				m.commandAction(c, s);
			}
		});
	}

	static void game(int action) throws Exception {
		// getKeyCode gives a key that the view's getGameAction maps back to the same action.
		key(m.view.getKeyCode(action));
	}

	static void assertShown(Displayable d) throws Exception {
		// Polls every 20 ms, giving up after about two seconds.
		for (int i = 0; i < 100 && pellarel_2.disp.getCurrent() != d; i++) {
			Thread.sleep(20);
		}
		assertTrue(pellarel_2.disp.getCurrent() == d);
	}

	static void choose(String entry) throws Exception {
		assertTrue(r.list.contains(entry));
		while (v.j > 0) {
			game(Canvas.UP);
		}
		while (!r.list.elementAt(v.j).equals(entry)) {
			game(Canvas.DOWN);
		}
		game(Canvas.FIRE);
	}

	/** Writes the file into the root c/ and opens it from the file list. */
	static void open(String name, byte[] data) throws Exception {
		Files.write(new File(root, name).toPath(), data);
		pellarel_2.disp.setCurrent(m.view);
		assertShown(m.view);
		// While bytes are shown, key 0 lists the MIDlet's current folder.
		if (v.j < 0) {
			key(Canvas.KEY_NUM0);
		}
		// Steps up with ".." or enters "c/" from the roots until c/ is listed with the new file;
		// each listing is read afresh, so the file written above is there.
		while (!r.path.equals("c/") || !r.list.contains(name)) {
			choose(r.path.length() == 0 ? "c/" : "..");
		}
		choose(name);
		assertEquals(-1, v.j);
		assertArrayEquals(data, v.b_6);
	}

	static void ok(Displayable s) throws Exception {
		command(m.okCmd, s);
	}

	/** Opens the menu entry of that digit and confirms the text typed into its box. */
	static void enter(int digit, String text) throws Exception {
		key(digit);
		m.editBox.setString(text);
		ok(m.editBox);
	}

	static byte[] bytes(String text) throws java.io.UnsupportedEncodingException {
		return text.getBytes("UTF-8");
	}

	@Test
	public void cursorMovesRowsScrollAndFireOpensTheMenu() throws Exception {
		open("big.bin", new byte[2000]);
		// LEFT at byte 0 is ignored; RIGHT then DOWN leaves the cursor one row below byte 1, at 1
		// + t.
		game(Canvas.LEFT);
		assertEquals(0, m.view.y);
		game(Canvas.RIGHT);
		game(Canvas.DOWN);
		assertEquals(1 + m.view.t, m.view.y);
		game(Canvas.UP);
		game(Canvas.LEFT);
		assertEquals(0, m.view.y);
		for (int i = 0; i < 30; i++) {
			game(Canvas.DOWN);
		}
		// Thirty rows down has scrolled the view: the first row shown is past row 0 and the
		// cursor's row is not above it.
		assertTrue(m.view.z > 0 && m.view.y / m.view.t >= m.view.z);
		game(Canvas.FIRE);
		assertShown(m.menuList);
		m.menuList.setSelectedIndex(6, true);
		ok(m.menuList);
		assertShown(m.editBox);
		assertEquals("Pilihan dari posisi", m.editBox.getTitle());
	}

	@Test
	public void hexStoresTheTypedByte() throws Exception {
		open("hex.bin", bytes("ABC"));
		game(Canvas.RIGHT);
		// Key 1 offers the byte under the cursor in hex, 'B' as "42"; a lower-case "4a" is stored
		// as 0x4A, 'J'.
		key(Canvas.KEY_NUM1);
		assertShown(m.editBox);
		assertEquals("42", m.editBox.getString());
		m.editBox.setString("4a");
		ok(m.editBox);
		assertArrayEquals(bytes("AJC"), v.b_6);
		assertShown(m.view);
	}

	@Test
	public void simbolReplacesTheCharacterAtTheCursor() throws Exception {
		// The last character is two bytes in UTF-8, at 3 and 4; key 2 at byte 3 shows it whole,
		// and the two-byte replacement takes its place.
		open("sym.bin", bytes("ABCА"));
		m.view.y = 1;
		key(Canvas.KEY_NUM2);
		assertEquals("B", m.editBox.getString());
		m.editBox.setString("Z");
		ok(m.editBox);
		m.view.y = 3;
		key(Canvas.KEY_NUM2);
		assertEquals("А", m.editBox.getString());
		m.editBox.setString("я");
		ok(m.editBox);
		assertArrayEquals(bytes("AZCя"), v.b_6);
	}

	@Test
	public void decWrapsToAByte() throws Exception {
		open("dec.bin", bytes("AB"));
		key(Canvas.KEY_NUM3);
		assertEquals("65", m.editBox.getString());
		m.editBox.setString("300");
		ok(m.editBox);
		// Key 3 shows 'A' as 65, and 300 is stored modulo 256: 300 - 256 = 44.
		assertEquals(44, v.b_6[0]);
	}

	@Test
	public void teksReplacesAClassFileStringAndItsLength() throws Exception {
		byte[] cls = Files.readAllBytes(new File("target/classes/unnamed/ax.class").toPath());
		open("str.class", cls);
		// ISO-8859-1 maps each byte to one char, so the index found is the byte offset of the
		// constant's text, whose two length bytes sit just before it.
		int at = new String(cls, "ISO-8859-1").indexOf("java/lang/Object");
		m.view.y = at;
		key(Canvas.KEY_NUM4);
		assertEquals("java/lang/Object", m.editBox.getString());
		assertEquals("Benang16 b", m.editBox.getTitle());
		m.editBox.setString("java/lang/Объект");
		ok(m.editBox);
		// "java/lang/" is 10 bytes and the six Cyrillic letters 12, so 22 bytes replace 16: the
		// file grows by 6, the length becomes 0 and 22, the old byte at at + 16 moves to at + 22,
		// and at to at + 21 is marked.
		assertEquals(cls.length + 6, v.b_6.length);
		assertEquals(0, v.b_6[at - 2]);
		assertEquals(22, v.b_6[at - 1]);
		assertEquals(cls[at + 16], v.b_6[at + 22]);
		assertTrue(m.view.e_2 && m.view.p == at && m.view.s == at + 21);
		key(Canvas.KEY_NUM4);
		assertEquals("java/lang/Объект", m.editBox.getString());
		// away from a string, the text is inserted and the bytes before it stay
		command(m.backCmd, m.editBox);
		m.view.y = 3;
		// Byte 3 lies inside the header, not in a string, so "xy" goes in at 3 and the old byte 3
		// moves to 5.
		enter(Canvas.KEY_NUM4, "xy");
		assertEquals(cls[1], v.b_6[1]);
		assertEquals(cls[2], v.b_6[2]);
		assertEquals('x', v.b_6[3]);
		assertEquals(cls[3], v.b_6[5]);
	}

	@Test
	public void tambahInsertsZeroBytes() throws Exception {
		open("add.bin", bytes("AB"));
		game(Canvas.RIGHT);
		// From the cursor on byte 1, two zero bytes go in before 'B'.
		enter(Canvas.KEY_NUM5, "2");
		assertArrayEquals(new byte[] {'A', 0, 0, 'B'}, v.b_6);
		// an empty box adds nothing and goes back to the view
		enter(Canvas.KEY_NUM5, "");
		assertShown(m.view);
		assertArrayEquals(new byte[] {'A', 0, 0, 'B'}, v.b_6);
	}

	@Test
	public void hapusDeletesBytesAtTheCursor() throws Exception {
		open("del.bin", bytes("ABCD"));
		game(Canvas.RIGHT);
		enter(Canvas.KEY_NUM6, "2");
		assertArrayEquals(bytes("AD"), v.b_6);
		// After deleting B and C only "D" follows the cursor, so asking for 5 bytes deletes
		// nothing.
		enter(Canvas.KEY_NUM6, "5");
		assertArrayEquals(bytes("AD"), v.b_6);
	}

	@Test
	public void posisiIsOneBasedAndClamped() throws Exception {
		open("pos.bin", new byte[10]);
		// Positions are typed from 1: "3" gives 2, "0" gives 0, "99" stops at the last byte 9, and
		// an empty box leaves the cursor where it is.
		String[] typed = {"3", "0", "99", ""};
		int[] expected = {2, 0, 9, 9};
		for (int i = 0; i < typed.length; i++) {
			key(Canvas.KEY_NUM7);
			assertEquals("" + (m.view.y + 1), m.editBox.getString());
			m.editBox.setString(typed[i]);
			ok(m.editBox);
			assertEquals(expected[i], m.view.y);
		}
	}

	/** Opens the search form, fills its text, HEX and DEC fields and confirms it. */
	static void search(String[] fields) throws Exception {
		key(Canvas.KEY_NUM8);
		m.searchText.setString(fields[0]);
		m.searchHex.setString(fields[1]);
		m.searchDec.setString(fields[2]);
		ok(m.searchForm);
	}

	@Test
	public void pencarianFindsTextHexAndDecAndMovesOn() throws Exception {
		open("find.bin", bytes("xxCDyyCDzC"));
		key(Canvas.KEY_NUM8);
		assertShown(m.searchForm);
		m.searchText.setString("CD");
		// The search command fills the HEX and DEC fields from the text; a search then marks the
		// match at 2 to 3, and the next search starts after the cursor and finds 6.
		command(m.searchCmd, m.searchForm);
		assertEquals("4344", m.searchHex.getString());
		assertEquals("67 68 ", m.searchDec.getString());
		ok(m.searchForm);
		assertTrue(m.view.y == 2 && m.view.p == 2 && m.view.s == 3 && m.view.e_2);
		key(Canvas.KEY_NUM8);
		ok(m.searchForm);
		assertEquals(6, m.view.y);
		// no match after the cursor, though the last byte starts one: the cursor stays, nothing marked
		key(Canvas.KEY_NUM8);
		ok(m.searchForm);
		assertTrue(m.view.y == 6 && m.view.s == -1);
		// The HEX field alone and the DEC field alone each find the first "CD" from byte 0.
		String[][] fields = {{"", "4344", ""}, {"", "", "67 68"}};
		for (int i = 0; i < fields.length; i++) {
			m.view.y = 0;
			search(fields[i]);
			assertTrue(m.view.y == 2 && m.view.s == 3);
		}
		// nothing to search for: empty fields, or a single hex digit
		String[][] nothing = {{"", "", ""}, {"", "4", ""}};
		for (int i = 0; i < nothing.length; i++) {
			search(nothing[i]);
			assertShown(m.view);
			assertEquals(2, m.view.y);
		}
	}

	@Test
	public void folderListGoesInAndBackUp() throws Exception {
		// The file inside sub/ is written before listing, so it shows once sub/ is entered.
		Files.write(new File(root, "sub/in.bin").toPath(), bytes("sub"));
		open("top.bin", bytes("top"));
		key(Canvas.KEY_NUM0);
		choose("sub/");
		assertEquals("..", r.list.elementAt(0));
		choose("in.bin");
		assertArrayEquals(bytes("sub"), v.b_6);
		// Opening a file from sub/ makes it the MIDlet's folder and prefix, so key 0 lists sub/
		// and ".." climbs back to c/.
		assertEquals("c/sub/", m.folder);
		assertEquals("file:///c/sub/", m.filePrefix);
		key(Canvas.KEY_NUM0);
		choose("..");
		assertEquals("c/", r.path);
		assertTrue(r.list.contains("top.bin"));
	}

	@Test
	public void saveAsWritesANewFileOnly() throws Exception {
		File saved = new File(root, "new.bin");
		// A leftover file from an earlier run is removed, so its existence below shows what this
		// save did.
		saved.delete();
		open("old.bin", bytes("old"));
		v.b_6[0] = 'n';
		key(Canvas.KEY_POUND);
		assertShown(m.editBox);
		// With an empty name the box stays up and no file is written.
		command(m.saveCmd, m.editBox);
		assertTrue(pellarel_2.disp.getCurrent() == m.editBox && !saved.exists());
		m.editBox.setString("new.bin");
		command(m.saveCmd, m.editBox);
		assertArrayEquals(bytes("nld"), Files.readAllBytes(saved.toPath()));
		// Edits live only in memory, so the opened file keeps its old bytes.
		assertArrayEquals(bytes("old"), Files.readAllBytes(new File(root, "old.bin").toPath()));
		v.b_6[0] = 'x';
		// Saving under a name that already exists changes nothing, since creating an existing file
		// fails.
		key(Canvas.KEY_POUND);
		m.editBox.setString("new.bin");
		command(m.saveCmd, m.editBox);
		assertArrayEquals(bytes("nld"), Files.readAllBytes(saved.toPath()));
	}

	/** A method with both switches, whose padding the disassembler must skip. */
	static int switches(int x) {
		// The listing must show exactly two lines whose mnemonic ends in switch, one for each
		// statement here; each is preceded by padding to a four-byte boundary that the
		// disassembler has to skip.
		switch (x) {
		case 1: return 5;
		case 2: return 7;
		case 3: return 9;
		}
		switch (x) {
		case 10: return 1;
		case 1000: return 2;
		}
		return x;
	}

	@Test
	public void disassemblerListsInstructionsAtTheirOpcodes() throws Exception {
		byte[] cls = Files.readAllBytes(new File("target/test-classes/unnamed/EditorTest.class").toPath());
		open("dis.class", cls);
		key(Canvas.KEY_NUM9);
		assertEquals(0, v.j);
		assertEquals("<init>()V", m.view.listing.elementAt(0));
		assertTrue(m.view.listing.contains("switches(I)I"));
		int switchLines = 0;
		for (int i = 0; i < m.view.listing.size(); i++) {
			String line = (String) m.view.listing.elementAt(i);
			int colon = line.indexOf(": ");
			// Only instruction lines start with a digit. Their position minus 1 indexes the class
			// bytes, and the opcode there must carry the line's mnemonic, which checks that
			// positions stay aligned past the switch padding.
			if (Character.isDigit(line.charAt(0))) {
				String mnemonic = line.substring(colon + 2).split(" ")[0];
				assertEquals(line, l.names[cls[Integer.parseInt(line.substring(0, colon)) - 1] & 0xff], mnemonic);
				switchLines += mnemonic.endsWith("switch") ? 1 : 0;
			}
		}
		assertEquals(2, switchLines);
		game(Canvas.DOWN);
		game(Canvas.FIRE);
		String first = (String) m.view.listing.elementAt(1);
		assertEquals(-1, v.j);
		assertEquals(first.substring(0, first.indexOf(':')), "" + (m.view.y + 1));
		assertEquals(0x2a, cls[m.view.y]);
		// bytes that are no class file: the view stays on them
		open("no.class", bytes("hello"));
		key(Canvas.KEY_NUM9);
		assertEquals(-1, v.j);
	}

	@Test
	public void settingsAreSavedAndRestored() throws Exception {
		open("set.bin", bytes("--"));
		key(Canvas.KEY_STAR);
		assertShown(m.settingsForm);
		// The settings form reuses the search form's HEX and DEC fields for the text and
		// background colours.
		m.searchHex.setString("ff0000");
		m.searchDec.setString("00FF00");
		m.sizeChoice.setSelectedIndex(1, true);
		m.styleChoice.setSelectedIndex(2, true);
		m.extrasChoice.setSelectedFlags(new boolean[] {false, true});
		ok(m.settingsForm);
		// Everything is zeroed in memory first, so the values checked below can only come from the
		// record store.
		v.E = v.D = v.A = v.B = pellarel_2.sizeIndex = pellarel_2.styleIndex = 0;
		pellarel_2.extrasFlags[1] = false;
		new be();
		assertEquals(0xFF0000, v.E);
		assertEquals(0x00FF00, v.D);
		assertTrue(pellarel_2.sizeIndex == 1 && v.A == pellarel_2.sizeValues[1]);
		assertTrue(pellarel_2.styleIndex == 2 && v.B == pellarel_2.styleValues[2]);
		assertTrue(!pellarel_2.extrasFlags[0] && pellarel_2.extrasFlags[1]);
		// Stores black on white with indexes 0 and applies it, so later tests do not run in the
		// test colours.
		be.a(0, 0xFFFFFF, 0, 0, 0, 0);
		new be();
	}

	/** Gives the text box's command and waits for the box that shows the answer. */
	static void translate(Command c) throws Exception {
		Displayable box = m.editBox;
		command(c, box);
		// Waits up to five seconds for the MIDlet to put a new box in editBox with the answer.
		for (int i = 0; i < 250 && m.editBox == box; i++) {
			Thread.sleep(20);
		}
		assertShown(m.editBox);
	}

	@Test
	public void translationGoesThroughTheProxySetting() throws Exception {
		final String[] query = new String[1];
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/t/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				query[0] = exchange.getRequestURI().getRawQuery();
				try {
					// the phone's event thread is free while the server answers
					serially(new Runnable() {
						public void run() {
						}
					});
				} catch (Throwable blocked) {
					// Set when the serial job times out, which happens if the MIDlet holds the
					// event thread during its request.
					query[0] = "event thread blocked";
				}
				byte[] reply = bytes(">ja voda");
				exchange.sendResponseHeaders(200, reply.length);
				exchange.getResponseBody().write(reply);
				exchange.close();
			}
		});
		server.start();
		// As the JVM's HTTP proxy, this server receives the MIDlet's translator requests whatever
		// host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		open("tr.bin", bytes("--"));
		pellarel_2.extrasFlags[0] = true;
		key(Canvas.KEY_NUM4);
		m.editBox.setString("saya air");
		translate(m.indoRusCmd);
		// Indonesian to Russian is v=2, with the space sent as '+'; the reply loses its first
		// character and its Latin letters become Cyrillic, giving "я вода".
		assertEquals("v=2&t=saya+air", query[0]);
		assertEquals("я вода", m.editBox.getString());
		translate(m.rusIndoCmd);
		// The Cyrillic text goes back in Latin letters with v=1.
		assertEquals("v=1&t=ja+voda", query[0]);
		server.stop(0);
		// With the server stopped the request fails and the box shows the error text.
		translate(m.indoRusCmd);
		assertEquals("Kesalahan!", m.editBox.getString());
		pellarel_2.extrasFlags[0] = false;
	}

	@Test
	public void transliterationInTheSearchForm() throws Exception {
		open("tl.bin", bytes("--"));
		key(Canvas.KEY_NUM8);
		m.searchText.setString("zhizn' Privet");
		command(m.abcToCyrCmd, m.searchForm);
		// "zh" becomes ж, the apostrophe ь, and a capital stays capital; converting back restores
		// the typed text exactly.
		assertEquals("жизнь Привет", m.searchText.getString());
		command(m.cyrToAbcCmd, m.searchForm);
		assertEquals("zhizn' Privet", m.searchText.getString());
	}
}
