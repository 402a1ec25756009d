/*
 * Edits the shared byte array v.b_6 at the position view.y through a MIDP menu of operations:
 * overwrite one byte as hex, as decimal or as a character, replace a string, insert or remove
 * bytes, jump to a position, and search. A settings form handles colours and font. Sprav builds
 * the screen for a menu entry and selects that entry in menuList. commandAction later reads the
 * selected entry's text to know which input it is confirming, so the two must stay in step.
 * Confirmed edits go through zamenitj, dobavitj and udalitj, which swap in a resized array;
 * searches go through convertSearch and then findBytes.
 */
package pellarel;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.ax;
import unnamed.be;
import unnamed.l;
import unnamed.r;
import unnamed.v;

public class pellarel_2 extends MIDlet implements CommandListener {

	/**
	 * Font sizes in the same order as sizeNames; sizeIndex picks one entry in both, so the two
	 * arrays must stay parallel.
	 */
	public static int[] sizeValues = {
		Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE
	};
	/**
	 * Font styles in the same order as styleNames, indexed together by styleIndex.
	 */
	public static int[] styleValues = {
		Font.STYLE_BOLD, Font.STYLE_ITALIC, Font.STYLE_PLAIN, Font.STYLE_UNDERLINED
	};
	public String[] sizeNames = {
		"Kecil", "Sedang", "Besar"
	};
	public String[] styleNames = {
		"Besar", "Miring", "Datar", "Garis bawah"
	};
	/**
	 * Checkbox states of the settings form. Index 0 adds the translation commands to the text box,
	 * and index 1 adds the transliteration commands to the text and search screens. They are
	 * static, so they outlive the forms built from them.
	 */
	public static boolean[] extrasFlags = {
		false, false
	};
	/**
	 * blockLength is how many bytes at view.y the next text or symbol edit replaces. matchLength
	 * counts matched bytes during findBytes. started is 1 once startApp has built the screens.
	 */
	public int blockLength = 0, matchLength, started;
	/**
	 * text and textTitle survive each rebuild of the text box. The three search values let the
	 * search form reopen with what was last entered. filePrefix is put in front of the name typed
	 * when saving.
	 */
	public String text = "", textTitle = "Masukan teks", searchTextValue = "", searchHexValue = "", searchDecValue = "", filePrefix = "", folder = "";
	/**
	 * newBytes holds the UTF-8 form of a confirmed text edit. searchBytes holds what convertSearch
	 * produced, or null when every search field is empty.
	 */
	public byte[] newBytes, searchBytes = null;
	public static int sizeIndex = 0, styleIndex = 0;
	/**
	 * commandAction compares Command objects rather than their types, so a type only affects where
	 * the device places the command.
	 */
	public Command okCmd = new Command("Ok", Command.SCREEN, 1), backCmd = new Command("Balik", Command.BACK, 1), saveCmd = new Command("Simpan", Command.CANCEL, 1), abcToCyrCmd = new Command("Abc->Абц", Command.OK, 1), cyrToAbcCmd = new Command("Абц->Abc", Command.HELP, 1), indoRusCmd = new Command("Indo->Rus", Command.STOP, 1), rusIndoCmd = new Command("Rus->Indo", Command.EXIT, 1), searchCmd = new Command("Teks-HEX-DEC", Command.ITEM, 1), deleteCmd = new Command("Hapus", Command.ITEM, 1);
	/**
	 * Set by readTextBlock when the edited string has a length prefix; a confirmed text edit then
	 * rewrites that prefix and clears the flag.
	 */
	public boolean prefixPending = false;
	private be settings;
	public v view;
	/**
	 * Static so that static helpers such as showAlert can reach it; set once in the constructor.
	 */
	public static Display disp;
	public ChoiceGroup sizeChoice, styleChoice, extrasChoice;
	public Form settingsForm, searchForm;
	public TextBox editBox;
	public List menuList;
	public TextField searchText, searchHex, searchDec;

	/**
	 * Plays the error sound for -1 and the info sound for 1, and returns whether the device played
	 * it. Any other code plays nothing and returns false.
	 */
	public boolean zvuk(int err) {
		if (err == -1) {
			return AlertType.ERROR.playSound(disp);
		} else if (err == 1) {
			return AlertType.INFO.playSound(disp);
		} else {
			return false;
		}
	}

	public pellarel_2() {
		disp = Display.getDisplay(this);
	}

	/**
	 * MIDP may call startApp again after pauseApp, so the started flag keeps the menu and the r,
	 * v, l and be objects from being built twice. If one of those constructors throws IOException,
	 * the trace is printed and no screen is set.
	 */
	public void startApp() throws MIDletStateChangeException {

		if (this.started != 1) {
			this.started = 1;
			menuList = new List("Masukan:", Choice.IMPLICIT);
			menuList.append("HEX", null);
			menuList.append("Simbol", null);
			menuList.append("DEC", null);
			menuList.append("Teks", null);
			menuList.append("Tambah byte", null);
			menuList.append("Hapus byte", null);
			menuList.append("Posisi", null);
			menuList.append("Pencarian...", null);
			menuList.append("Dissasembler", null);
			menuList.addCommand(okCmd);
			menuList.addCommand(backCmd);
			try {
				new r();
				view = new v(this);

				new l();
				settings = new be();

				view.b(0);
				disp.setCurrent(view);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true when either of two FileConnection classes can be loaded, a vendor-specific one
	 * first and then the standard JSR-75 one. A failure to load a class only means false for that
	 * class.
	 */
	public static boolean hasFileConnection() {
		boolean found = false;
		try {
			Class.forName("com.siemens.mp.io.file.FileConnection");
			found = true;
		} catch (Exception e) {
		}
		if (!found) {
			try {
				Class.forName("javax.microedition.io.file.FileConnection");
				found = true;
			} catch (Exception e) {
			}
		}
		return found;
	}

	/**
	 * Asks the VM for a collection twice when paused; nothing is released explicitly.
	 */
	public void pauseApp() {
		System.gc();
		Runtime.getRuntime().gc();
	}

	public void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
	}

	/**
	 * "Menu" makes this object the menu's listener and shows the menu. "Oznac" selects the menu
	 * entry whose index is in param and opens its screen as if it had been picked. A param that is
	 * not a number or is out of range is ignored.
	 */
	public void Sprav(String name, String param) {
		if (name == "Menu") {
			menuList.setCommandListener(this);
			disp.setCurrent(menuList);
		} else if (name == "Oznac") {
			try {
				menuList.setSelectedIndex(Integer.parseInt(param), true);
				Sprav(menuList.getString(menuList.getSelectedIndex()));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds the input screen for one menu entry and selects that entry, so that commandAction can
	 * later tell which input it is handling. "n" builds the settings form instead; it has no menu
	 * entry.
	 */
	public void Sprav(String name) {
		if (name == "HEX") {
			menuList.setSelectedIndex(0, true);
			// At most two characters, prefilled from v.a of the byte at view.y.
			editBox = new TextBox("HEX (00-FF)", v.a(v.b_6[view.y]), 2,
					TextField.ANY);
			editBox.addCommand(okCmd);
			editBox.addCommand(backCmd);
			editBox.setCommandListener(this);
			pellarel_2.disp.setCurrent(editBox);

		} else if (name == "Simbol") {
			menuList.setSelectedIndex(1, true);
			// the symbol replaces the one or two bytes of the character at the cursor
			blockLength = (v.b_6[view.y] == -48) | (v.b_6[view.y] == -47) ? 2 : 1;
			prefixPending = false;
			// -48 and -47 are 0xD0 and 0xD1, the UTF-8 lead bytes of two-byte Cyrillic characters.
			// Such a byte and the one after it are joined into one character by v.a; any other
			// byte is cast straight to char.
			editBox = (v.b_6[view.y] == -48) | (v.b_6[view.y] == -47) ? new TextBox(
					"Simbol(rus)", "" + v.a(v.b_6[view.y], v.b_6[view.y + 1]), 1, TextField.ANY) : new TextBox(
					"Simbol", "" + (char) v.b_6[view.y], 1, TextField.ANY);
			editBox.addCommand(okCmd);
			editBox.addCommand(backCmd);
			editBox.setCommandListener(this);
			pellarel_2.disp.setCurrent(editBox);

		} else if (name == "DEC") {
			menuList.setSelectedIndex(2, true);
			// A five-digit numeric box prefilled from v.b of the byte; commandAction later
			// truncates the number to a byte.
			editBox = new TextBox("DEC (0-255)", v.b(v.b_6[view.y]), 5,
					TextField.NUMERIC);
			editBox.addCommand(okCmd);
			editBox.addCommand(backCmd);
			editBox.setCommandListener(this);
			pellarel_2.disp.setCurrent(editBox);

		} else if (name == "Teks") {
			menuList.setSelectedIndex(3, true);
			// Up to 1000 characters. text and textTitle come from readTextBlock or from the last
			// translation, transliteration or clear.
			editBox = new TextBox(textTitle, text, 1000, TextField.ANY);
			editBox.addCommand(okCmd);
			editBox.addCommand(backCmd);
			if (extrasFlags[1]) {
				editBox.addCommand(abcToCyrCmd);
				editBox.addCommand(cyrToAbcCmd);
			}
			if (extrasFlags[0]) {
				editBox.addCommand(indoRusCmd);
				editBox.addCommand(rusIndoCmd);
			}
			editBox.addCommand(deleteCmd);
			editBox.setCommandListener(this);
			pellarel_2.disp.setCurrent(editBox);
		} else if (name == "Tambah byte") {
			menuList.setSelectedIndex(4, true);
			editBox = new TextBox("Berapa banyak yang ditambah?", "1", 4,
					TextField.NUMERIC);
			editBox.addCommand(okCmd);
			editBox.addCommand(backCmd);
			editBox.setCommandListener(this);
			pellarel_2.disp.setCurrent(editBox);

		} else if (name == "Hapus byte") {
			menuList.setSelectedIndex(5, true);
			editBox = new TextBox("Bagaimana untuk menghapus?", "1", 4,
					TextField.NUMERIC);
			editBox.addCommand(okCmd);
			editBox.addCommand(backCmd);
			editBox.setCommandListener(this);
			pellarel_2.disp.setCurrent(editBox);

		} else if (name == "Posisi") {
			menuList.setSelectedIndex(6, true);
			// Shows the position 1-based, so index 0 appears as 1; commandAction converts it back.
			editBox = new TextBox("Pilihan dari posisi", "" + (view.y + 1), 8,
					TextField.NUMERIC);
			editBox.addCommand(okCmd);
			editBox.addCommand(backCmd);
			editBox.setCommandListener(this);
			pellarel_2.disp.setCurrent(editBox);

		} else if (name == "Pencarian...") {
			menuList.setSelectedIndex(7, true);
			// The form is rebuilt on every visit from the stored search values, so convertSearch
			// and the transliteration commands show their results by calling Sprav again.
			searchForm = new Form("Cari");
			searchText = new TextField("Teks:", "" + searchTextValue, 512,
					TextField.ANY);
			searchHex = new TextField("HEX:", "" + searchHexValue, 512,
					TextField.ANY);
			searchDec = new TextField("DEC:", "" + searchDecValue, 512,
					TextField.ANY);
			searchForm.append(searchText);
			searchForm.append(searchHex);
			searchForm.append(searchDec);
			searchForm.addCommand(okCmd);
			searchForm.addCommand(backCmd);
			if (extrasFlags[1]) {
				searchForm.addCommand(abcToCyrCmd);
				searchForm.addCommand(cyrToAbcCmd);
			}
			searchForm.addCommand(searchCmd);
			searchForm.setCommandListener(this);
			pellarel_2.disp.setCurrent(searchForm);

		} else if (name == "Dissasembler") {
			menuList.setSelectedIndex(8, true);
			try {
				view.a();
			} catch (Exception e) {
				e.printStackTrace();
			}
			view.a(0);
			disp.setCurrent(view);
		} else if (name == "n") {
			settingsForm = new Form("Pilihan");
			// The two colour fields reuse the searchHex and searchDec references and are prefilled
			// from v.E and v.D in upper-case hex, at most six digits.
			searchHex = new TextField("Teks", ""
					+ Integer.toHexString(v.E).toUpperCase(), 6, TextField.ANY);
			searchDec = new TextField("Фон", ""
					+ Integer.toHexString(v.D).toUpperCase(), 6, TextField.ANY);
			sizeChoice = new ChoiceGroup("Ukuran font", Choice.EXCLUSIVE,
					sizeNames, null);
			// The static sizeIndex and styleIndex restore the last choice, as extrasFlags does for
			// the checkboxes.
			sizeChoice.setSelectedIndex(sizeIndex, true);
			styleChoice = new ChoiceGroup("Gaya font", Choice.EXCLUSIVE,
					styleNames, null);
			styleChoice.setSelectedIndex(styleIndex, true);

			extrasChoice = new ChoiceGroup("Extras", Choice.MULTIPLE);

			extrasChoice.append("Tempatkan ulang", null);
			extrasChoice.append("Terjemahan", null);

			extrasChoice.setSelectedFlags(extrasFlags);

			settingsForm.append(searchHex);
			settingsForm.append(searchDec);

			settingsForm.append(sizeChoice);
			settingsForm.append(styleChoice);
			settingsForm.append(extrasChoice);
			settingsForm.addCommand(okCmd);
			settingsForm.addCommand(backCmd);
			settingsForm.setCommandListener(this);
			disp.setCurrent(settingsForm);
		}
	}

	public void commandAction(Command c, Displayable s) {
		// Back returns to view from every screen, before any of the screen tests below.
		if (c.equals(backCmd)) {
			disp.setCurrent(view);
		} else if (s.equals(searchForm)) {
			if (c.equals(searchCmd)) {
				// With edit true the conversion refills all three fields, and Sprav redraws the
				// form with them.
				convertSearch(true);
				Sprav("Pencarian...");
			} else if (c.equals(abcToCyrCmd)) {
				searchTextValue = transliterate(true, searchText.getString());
				Sprav("Pencarian...");
			} else if (c.equals(cyrToAbcCmd)) {
				searchTextValue = transliterate(false, searchText.getString());
				Sprav("Pencarian...");
			} else if (c.equals(okCmd)) {

				// With edit false only searchBytes is built; the fields keep what was typed.
				convertSearch(false);
				// empty fields or a single hex digit leave nothing to search for
				if (searchBytes != null && searchBytes.length != 0) {
					findBytes(searchBytes);
				}
				searchForm = null;
				disp.setCurrent(view);
			}

		} else if (s.equals(settingsForm)) {
			// Colours are read as hex. Bad input yields 0 and shows an alert, which goes back to
			// this form.
			v.E = parseRadix(searchHex.getString(), 16);
			v.D = parseRadix(searchDec.getString(), 16);

			// The assignment inside the index both stores the choice in the static index and picks
			// the matching font constant.
			v.A = sizeValues[sizeIndex = sizeChoice.getSelectedIndex()];
			v.B = styleValues[styleIndex = styleChoice.getSelectedIndex()];

			// getSelectedFlags writes into the existing static array, so the next text box and
			// search form pick up the new set of commands.
			extrasChoice.getSelectedFlags(extrasFlags);
			// be.a receives the two colours, both indexes and the two flags as 1 or 0.
			be.a(v.E,
					v.D,
					sizeIndex,
					styleIndex,
					extrasFlags[0] ? 1 : 0,
					extrasFlags[1] ? 1 : 0);
			view.a(view.s, v.B, v.A);

			if (!(disp.getCurrent() instanceof Alert)) {
				disp.setCurrent(view);
			}
		} else if (c.equals(saveCmd)) {
			// An empty name does nothing and leaves the box on screen.
			if (editBox.getString().length() > 0) {
				// When ax.a on the full name returns true, the message and error sound follow and
				// nothing more is done. Otherwise the name and v.b_6 go to ax.a, and a true result
				// shows the second message.
				if (ax.a(filePrefix + editBox.getString())) {
					view.a("Ini sudah ada disana!", 0xFF0000);
					zvuk(-1);
				} else if (ax.a(filePrefix + editBox.getString(), v.b_6)) {
					view.a("File baru sudah dibuat", 0xFF0000);
				}
				disp.setCurrent(view);
				return;
			}
		} else if (c.equals(indoRusCmd)) {
			// the network request runs on its own thread, so the phone's event thread stays free
			new Thread() {
				public void run() {
					text = translator(false, editBox.getString());
					Sprav("Teks");
				}
			}.start();
		} else if (c.equals(rusIndoCmd)) {
			new Thread() {
				public void run() {
					text = translator(true, editBox.getString());
					Sprav("Teks");
				}
			}.start();

		} else if (c.equals(abcToCyrCmd)) {
			// Transliteration runs inline; Sprav then rebuilds the box with the new text.
			text = transliterate(true, editBox.getString());
			Sprav("Teks");
		} else if (c.equals(cyrToAbcCmd)) {
			text = transliterate(false, editBox.getString());
			Sprav("Teks");
		} else if (c.equals(deleteCmd)) {
			// Clears only the stored text and reopens an empty box; the byte array is untouched.
			text = "";
			Sprav("Teks");

		} else if (s.equals(editBox)) {
			editBox.removeCommand(backCmd);
			// The selected menu entry tells which input this box was built for.
			if (menuList.getString(menuList.getSelectedIndex()) == "HEX") {
				String hx = editBox.getString().toUpperCase();
				// After upper-casing, everything below '0' and everything from 'G' up to code 255
				// becomes char 30, and '@' becomes '0'. A single digit is padded on the left and
				// an empty box counts as 00, so "a" becomes "0A".
				for (int i = 0; i <= 47; i++) {
					hx = hx.replace((char) i, (char) 30);
				}
				for (int i = 71; i <= 255; i++) {
					hx = hx.replace((char) i, (char) 30);
				}
				hx = hx.replace('@', '0');
				if (hx.length() == 1) {
					hx = "0" + hx;
				} else if (hx.length() == 0) {
					hx = "00";
				}
				// High digit times 16 plus low digit, each through v.a; only the first two
				// characters are read.
				v.b_6[view.y] = (byte) (v.a(hx.charAt(0)) * 16 + v.a(hx.charAt(1)));
			} else if (menuList.getString(menuList.getSelectedIndex()) == "Posisi") {
				try {
					int i = Integer.parseInt(editBox.getString());

					// Input is 1-based and is clamped to the valid indices, so 0 maps to the first
					// byte and anything past the end maps to the last. An empty box changes nothing.
					i = --i < 0 ? 0 : (i > v.b_6.length - 1 ? v.b_6.length - 1 : i);
					view.y = i;
					v.j = -1;
					view.z = (int) Math.ceil(i / view.t);
				} catch (NumberFormatException e) {
				}

			} else if ((menuList.getString(menuList.getSelectedIndex()) == "Teks")
					| (menuList.getString(menuList.getSelectedIndex()) == "Simbol")) {
				if (c.equals(okCmd)) {
					// The text becomes its UTF-8 bytes; an empty box leaves the array as it is.
					newBytes = toBytes(editBox.getString());
					if (newBytes.length != 0) {
						if (prefixPending) {
							// rewrite the two-byte length that precedes the string
							int block = (int) Math.ceil(newBytes.length / 256);
							// High byte is the length divided by 256 and low byte the remainder:
							// 300 bytes give 1 and 44. Both bytes sit before view.y, so the
							// zamenitj call at view.y does not move them.
							v.b_6[view.y - 2] = (byte) block;
							v.b_6[view.y - 1] = (byte) (newBytes.length - block * 256);
							prefixPending = false;
						}

						// Replaces the blockLength bytes the old string or symbol took. A 5-byte
						// string replaced by 3 bytes deletes 2 bytes and then copies 3; with
						// blockLength 0 the new bytes are inserted.
						zamenitj(view.y, blockLength, newBytes);
						// view.p and view.s take the first and last index of the new bytes, as
						// findBytes does for a match.
						view.s = view.y + newBytes.length - 1;
						view.p = view.y;

						v.j = -1;

						view.e_2=true;
					}
				}
			} else if (menuList.getString(menuList.getSelectedIndex()) == "DEC") {

				try {
					// The cast keeps the low eight bits, so 300 stores 44 and 255 stores -1. Text
					// that is not a number changes nothing.
					byte value = (byte) Integer.parseInt(editBox.getString());
					v.b_6[view.y] = value;
				} catch (Exception e) {
				}
			} else {
				try {
					// Any other entry reaching here is Hapus byte, which removes the count at
					// view.y. Both counts come from a four-digit box.
					if (menuList.getString(menuList.getSelectedIndex()) == "Tambah byte") {
						dobavitj(view.y, Integer.parseInt(editBox.getString()));
					} else {
						udalitj(view.y, Integer.parseInt(editBox.getString()));
					}
				} catch (NumberFormatException e) {
				}

			}
			disp.setCurrent(view);

		} else if (s.equals(menuList)) {
			// Picking an entry in the menu opens its screen.
			Sprav(menuList.getString(menuList.getSelectedIndex()));
		}
	}

	/**
	 * Transliterates between Latin and Cyrillic; toCyrillic true goes Latin to Cyrillic. The two tables
	 * are parallel and must keep the same length, 66, which the loops below and the "j == 66"
	 * no-match test rely on.
	 */
	public static String transliterate(boolean toCyrillic, String input) {
		// The first table index that matches wins. Each two-letter Latin entry must therefore come
		// before the entry for its first letter alone, as "eh" before "e" and "zh" before "z".
		String cyrillic[] = {"а", "б", "в", "г", "д", "э", "е", "ё", "ж", "з",
			"и", "й", "х", "к", "л", "м", "н", "о", "п", "р", "ш", "с", "т", "у",
			"ф", "ч", "ц", "щ", "ъ", "ы", "ь", "ю", "я", "А", "Б", "В", "Г", "Д",
			"Э", "Е", "Ё", "Ж", "З", "И", "Й", "Х", "К", "Л", "М", "Н", "О", "П",
			"Р", "Ш", "С", "Т", "У", "Ф", "Ч", "Ц", "Щ", "Ъ", "Ы", "Ь", "Ю", "Я"};
		String latin[] = {"a", "b", "v", "g", "d", "eh", "e", "jo", "zh", "z",
			"i", "jj", "kh", "k", "l", "m", "n", "o", "p", "r", "sh", "s", "t",
			"u", "f", "ch", "c", "hh", "''", "y", "'", "ju", "ja", "A", "B", "V",
			"G", "D", "EH", "E", "JO", "ZH", "Z", "I", "JJ", "KH", "K", "L", "M",
			"N", "O", "P", "R", "SH", "S", "T", "U", "F", "CH", "C", "HH", "''",
			"Y", "'", "JU", "JA"};
		String result = "", part = "";
		int i, j;
		// Latin to Cyrillic tries the next two characters at each index and skips one extra
		// character on a two-letter match. For "zhuk", "zh" gives ж and skips the h, and "u" gives
		// у. At the last character substring throws, so part becomes "k" and gives к, for "жук".
		for(i=0;input.length()>i;i++){
			if (toCyrillic) {
				try{part=input.substring(i,i+2);}catch(Exception e){if(i==input.length()-1)part=input.substring(i,i+1);}
				for (j = 0; j < 66; j++) {
					if(part.equals(latin[j])){
						result += cyrillic[j];
						i++;
						break;
					}
					else if(input.substring(i,i+1).equals(latin[j])){
						result += cyrillic[j];
						break;
					}
				}
			} else {
				for (j = 0; j < 66; j++) {
					part = input.substring(i,i+1);
					if (part.equals(cyrillic[j])) {
						result += latin[j];
						break;
					}
				}
			}
			// No table entry matched, so the character is copied as it is; digits, spaces and
			// punctuation pass through.
			if (j == 66) {
				result += input.substring(i,i+1);
			}
		}
		return result;
	}

	/**
	 * Sends the text to an HTTP service as a GET query and returns the reply. With reverse true it
	 * sends langs "1" and turns the input into Latin first. Otherwise it sends "2" and turns the
	 * reply into Cyrillic.
	 */
	public String translator(boolean reverse, String str) {
		String result = "", langs = "2";
		if (reverse) {
			langs = "1";
			str = transliterate(false, str);
		}

		// spaces become '+' for the query string, and every UTF-8 byte but a letter or digit %XX
		byte[] query = toBytes(str);
		for (int i = 0; i < query.length; ++i) {
			// Each UTF-8 byte is widened without its sign, so bytes of multi-byte characters are
			// never taken for letters or digits.
			char ch = (char) (query[i] & 0xff);
			if (ch == ' ')
				result = result + '+';
			else if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9'))
				result = result + ch;
			else
				result = result + '%' + v.a(query[i]);
		}

		try {
			StreamConnection c = null;
			InputStream is = null;
			String reply = "";
			try {
				c = (StreamConnection) Connector.open("http://translator.example/t/?v="
						+ langs + "&t=" + result);
				is = c.openInputStream();
				int ch;
				// Each byte read becomes its own String, and the reply is joined one byte at a
				// time.
				while ((ch = is.read()) != -1) {
					reply = reply + new String(new byte[]{(byte) ch});
				}
			} finally {
				if (is != null) {
					is.close();
				}
				if (c != null) {
					c.close();
				}
			}
			// The first character of the reply is dropped.
			result = reply.substring(1, reply.length());
			if (langs == "2")
				result = transliterate(true, result);
			
			// A reply holding "&#" is not used. The text that was sent is returned instead, in its
			// Latin form when reversed.
			if (result.indexOf("&#") != -1)
				result = str;

		} catch (Exception e) {
			// an empty reply throws in substring and is an error too
			result = "Kesalahan!";
			zvuk(-1);
		}

		return result;

	}

	/**
	 * Looks for a length-prefixed string starting at view.y: a byte 1 three places before it, then
	 * a big-endian 16-bit length. For 1, 0x01, 0x2C it reads 300 bytes into text, joining 0xD0 and
	 * 0xD1 pairs into one character, titles the box with the length and sets prefixPending.
	 * Otherwise the text box starts empty. Near the start of the array the lookup throws and is
	 * ignored, leaving blockLength 0 and nothing pending.
	 */
	public final void readTextBlock() {
		blockLength = 0;
		prefixPending = false;
		try {
			if (v.b_6[view.y - 3] == 1) {
				text = "";
				blockLength = (v.b_6[view.y - 2] & 0xff) * 256
						+ (v.b_6[view.y - 1] & 0xff);
				for (int i = 0; i < blockLength; i++) {
					char c = (char) v.b_6[view.y + i];
					if ((v.b_6[view.y + i] == -48)
							| (v.b_6[view.y + i] == -47)) {
						c = v.a(v.b_6[view.y + i],
								v.b_6[view.y + i + 1]);
						// The second byte of the pair is consumed here, so i keeps counting bytes
						// and stops at blockLength.
						i++;
					}
					text = text + c;
				}
				textTitle = "Benang" + blockLength + " b";
				prefixPending = true;
			} else {
				text = "";
				textTitle = "Masukan teks";
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the UTF-8 bytes of s, or null if the encoding throws.
	 */
	public static byte[] toBytes(String s) {
		byte[] bytes = null;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (Exception e) {
		}

		return bytes;
	}

	/**
	 * Turns the first filled search field, in the order text, hex, decimal, into searchBytes and
	 * clears the other two. With edit true the cleared fields are refilled from those bytes, so
	 * all three show the same search; with edit false they stay empty.
	 */
	public final void convertSearch(boolean edit) {
		searchBytes = null;
		searchTextValue = searchText.getString();
		searchHexValue = searchHex.getString().toUpperCase();
		searchDecValue = searchDec.getString();
		if (searchTextValue.length() != 0) {
			searchBytes = toBytes(searchTextValue);
			searchHexValue = "";
			searchDecValue = "";

			if (edit) {
				for (int i = 0; i < searchBytes.length; i++) {
					searchHexValue += v.a(searchBytes[i]);
				}
				for (int i = 0; i < searchBytes.length; i++) {
					searchDecValue += v.b(searchBytes[i]) + " ";
				}
			}
		} else if (searchHexValue.length() != 0) {
			int j = 0;
			searchTextValue = "";
			searchDecValue = "";
			// Two hex digits per byte, so an odd last digit is dropped: "ABC" gives one byte, from
			// A and B.
			searchBytes = new byte[searchHexValue.length() / 2];
			for (int i = 0; i <= searchBytes.length; i += 1) {
				try {
					searchBytes[i] = (byte) ((v.a(searchHexValue.charAt(j)) * 16)
							+ (v.a(searchHexValue.charAt(j + 1))));
				} catch (Exception e) {
					System.out.println("" + e);
				}
				j += 2;
			}
			if (edit) {
				for (int i = 0; i < searchBytes.length; i++) {
					char c = (char) searchBytes[i];
					// A 0xD0 or 0xD1 byte is joined with the next one into a single character for
					// the text field.
					if ((searchBytes[i] == -48) | (searchBytes[i] == -47)) {
						c = v.a(searchBytes[i], searchBytes[i + 1]);
						i++;
					}
					searchTextValue += c;
				}
				for (int i = 0; i < searchBytes.length; i++) {
					searchDecValue += v.b(searchBytes[i]) + " ";
				}
			}
		} else if (searchDecValue.length() != 0) {
			searchTextValue = "";
			searchHexValue = "";
			String number = "";
			int count = 0;
			// Collects up to 500 numbers before copying them into an array of the right size.
			byte[] values = new byte[500];
			// numbers are separated by spaces; the space added at the end takes the last one
			searchDecValue += " ";
			for (int i = 0; i < searchDecValue.length(); i++) {
				try {
					// The hashCode of a one-character string is that character's code, so 32 marks
					// a space. "72 105" yields the bytes 72 and 105, and a value over 255 keeps
					// its low eight bits.
					if (searchDecValue.substring(i, i + 1).hashCode() != 32) {
						number += searchDecValue.substring(i, i + 1);
					} else {
						values[count] = (byte) Integer.parseInt(number);
						count++;
						number = "";
					}
				} catch (Exception e) {
				}
			}
			searchBytes = new byte[count];
			for (int i = 0; i < count; i++) {
				searchBytes[i] = values[i];
			}

			// The decimal field is rewritten from the parsed bytes through v.b.
			searchDecValue = "";
			for (int i = 0; i < searchBytes.length; i++) {
				searchDecValue += v.b(searchBytes[i]) + " ";
			}

			if (edit) {
				for (int i = 0; i < searchBytes.length; i++) {
					char c = (char) searchBytes[i];
					if ((searchBytes[i] == -48) | (searchBytes[i] == -47)) {
						c = v.a(searchBytes[i], searchBytes[i + 1]);
						i++;
					}
					searchTextValue += c;
				}
				for (int i = 0; i < searchBytes.length; i++) {
					searchHexValue += v.a(searchBytes[i]);
				}
			}
		}
	}

	/**
	 * Searches forward from the byte after view.y, so repeating a search moves to the next
	 * occurrence. On a match, view.y moves to its start, view.z is set from that index divided by
	 * view.t, and view.p and view.s mark its first and last byte. Without a match, view.s becomes
	 * -1 and view.y stays.
	 */
	public final void findBytes(byte[] srchVal) {
		for (int i = view.y + 1; i < v.b_6.length; i++) {
			matchLength = 0;
			// The inner loop stops at the first differing byte or at the array end, so a match cut
			// off by the end is shorter than srchVal and is not accepted.
			if (v.b_6[i] == srchVal[0]) {
				for (int j = 0; (j < srchVal.length)
						&& (i + j < v.b_6.length)
						&& (v.b_6[i + j] == srchVal[j]); j++) {
					matchLength += 1;
				}
			}
			if (matchLength == srchVal.length) {
				view.y = i;
				break;
			}
		}

		if (matchLength == srchVal.length) {
			view.z = (int) Math.ceil(view.y / view.t);
			view.s = view.y + matchLength - 1;
			view.p = view.y;

			view.e_2 = true;
		} else {
			view.s = -1;
		}
		v.j = -1;
	}

	// Zamena byte
	public void zamenitj(int pos, int d, byte[] dannie) {
		// Resizes the d bytes at pos to the length of dannie, then overwrites them: replacing 2
		// bytes with 1 removes one byte first, and replacing 1 with 3 inserts two.
		if (d > dannie.length) {
			udalitj(pos, d - dannie.length);
		} else if (d < dannie.length) {
			dobavitj(pos, dannie.length - d);
		}
		try {
			System.arraycopy(dannie, 0, v.b_6, pos, dannie.length);
		} catch (Exception e) {
		}
	}

	// Udaleniya byte
	public void udalitj(int pos, int d) {
		try {
			// The new array is installed only after both copies succeed, so a bad pos or count
			// leaves v.b_6 as it was. For length 10, pos 3 and d 2 the result has 8 bytes, with
			// old indexes 5 to 9 moved to 3 to 7.
			byte[] block = new byte[v.b_6.length - d];
			System.arraycopy(v.b_6, 0, block, 0, pos);
			System.arraycopy(v.b_6, pos + d, block, pos,
					v.b_6.length - (pos + d));
			v.b_6 = block;
		} catch (Exception e) {
		}
	}

	// Dobavleniya byte
	public void dobavitj(int pos, int d) {
		try {
			byte[] block;
			// Inserts d zero bytes at pos. For length 10, pos 3 and d 2 the result has 12 bytes,
			// old indexes 3 to 9 move to 5 to 11, and 3 to 4 are zero. As in udalitj, a failed
			// copy keeps the old array.
			block = new byte[v.b_6.length + d];
			System.arraycopy(v.b_6, 0, block, 0, pos);
			System.arraycopy(v.b_6, pos, block, pos + d, v.b_6.length - pos);
			v.b_6 = block;
		} catch (Exception e) {
		}
	}

	public final int parseRadix(String s, int radix) {
		int color = 0;
		try {
			// Parsed as a long and then cast, so six hex digits such as FFFFFF give 16777215;
			// surrounding spaces are trimmed. Empty or non-hex text returns 0 after the alert.
			color = (int) Long.parseLong(s.trim(), radix);
		} catch (NumberFormatException nfe) {
			showAlert("Kesalahan",
					"Kau sudah memasukan sebuah nomor yang salah dari warna",
					AlertType.ERROR);
		}
		return color;
	}

	private static void showAlert(String title, String text, AlertType alertType) {

		// The alert returns to whatever screen was current when it appeared.
		Alert alert = new Alert(title, text, null, alertType);
		Displayable previous = pellarel_2.disp.getCurrent();
		pellarel_2.disp.setCurrent(alert, previous);
	}
}
