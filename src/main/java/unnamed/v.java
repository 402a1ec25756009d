package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import pellarel.pellarel_2;

/**
 * The editor's screen. It shows the bytes of the open file in hex, or a list: the disassembly
 * listing or the file list.
 */
public class v extends Canvas {

	/** The bytes of the open file. */
	public static byte[] b_6;
	/** The line of the list on screen, or -1 while the bytes are shown. */
	public static int j;
	/** Text colour, background colour, font size and font style. */
	public static int E = 0x000000, D = 0xFFFFFF, A = Font.SIZE_SMALL, B = Font.STYLE_BOLD;
	/** y: the byte under the cursor; z: the first row on screen; t: bytes a row; p..s: the marked range. */
	public int y, z, t = 1, p, s;
	public boolean e_2;

	final pellarel_2 midlet;
	Vector lines, listing;
	private Font font;
	private int rows = 1;
	private String message;
	private int messageColour;

	public v(pellarel_2 midlet) {
		this.midlet = midlet;
	}

	/** Two upper-case hex digits. */
	public static String a(byte b) {
		String hex = Integer.toHexString(b & 0xff).toUpperCase();
		return hex.length() < 2 ? "0" + hex : hex;
	}

	/** The unsigned decimal value. */
	public static String b(byte b) {
		return "" + (b & 0xff);
	}

	/** The value of one upper-case hex digit. */
	public static int a(char c) {
		return c < 'A' ? c - '0' : c - 'A' + 10;
	}

	/** The character of a two-byte UTF-8 sequence. */
	public static char a(byte lead, byte next) {
		return (char) (((lead & 0x1f) << 6) | (next & 0x3f));
	}

	/** Disassembles the bytes into the listing; throws on bytes that are no class file. */
	public void a() throws IOException {
		listing = null;
		listing = l.disassemble(b_6);
	}

	/** Shows the listing from line n, when there is one. */
	public void a(int n) {
		if (listing != null) {
			show(listing, n);
		}
	}

	/** Shows the file list from line n. */
	public void b(int n) {
		show(r.list, n);
	}

	private void show(Vector list, int n) {
		lines = list;
		j = n;
		repaint();
	}

	/** Shows the message in that colour until the next key. */
	public void a(String text, int colour) {
		message = text;
		messageColour = colour;
		repaint();
	}

	/** Sets s, takes the font of that style and size and lays the rows out again. */
	public void a(int s, int style, int size) {
		this.s = s;
		font = Font.getFont(Font.FACE_MONOSPACE, style, size);
		// a byte takes two digits and a space, then its character
		t = Math.max(1, getWidth() / (4 * font.charWidth('0')));
		rows = Math.max(1, getHeight() / font.getHeight() - 1);
		z = y / t;
		repaint();
	}

	protected void paint(Graphics g) {
		if (font == null) {
			a(s, B, A);
		}
		int h = font.getHeight(), cell = font.charWidth('0');
		g.setFont(font);
		g.setColor(D);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (j >= 0) {
			for (int i = 0; i <= rows && j + i < lines.size(); i++) {
				draw(g, (String) lines.elementAt(j + i), 0, i * h, i == 0 ? E : D);
			}
		} else {
			if (y >= b_6.length) {
				y = b_6.length - 1;
			}
			if (y < z * t) {
				z = y / t;
			} else if (y >= (z + rows) * t) {
				z = y / t - rows + 1;
			}
			for (int i = z * t; i < (z + rows) * t && i < b_6.length; i++) {
				int x = i % t, top = (i / t - z) * h;
				int background = i == y ? E : (e_2 && i >= p && i <= s ? 0xFFFF00 : D);
				draw(g, a(b_6[i]), 3 * x * cell, top, background);
				draw(g, b_6[i] >= 32 && b_6[i] < 127 ? "" + (char) b_6[i] : ".", (3 * t + x) * cell, top, background);
			}
			draw(g, (y + 1) + "/" + b_6.length + " " + a(b_6[y]) + " " + b(b_6[y]), 0, rows * h, D);
		}
		if (message != null) {
			g.setColor(D);
			g.fillRect(0, getHeight() / 2, getWidth(), h);
			g.setColor(messageColour);
			g.drawString(message, 0, getHeight() / 2, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** Draws the text on that background; on the text colour it is drawn inverted. */
	private void draw(Graphics g, String text, int x, int top, int background) {
		g.setColor(background);
		g.fillRect(x, top, font.stringWidth(text), font.getHeight());
		g.setColor(background == E ? D : E);
		g.drawString(text, x, top, Graphics.TOP | Graphics.LEFT);
	}

	protected void keyPressed(int key) {
		message = null;
		int action = getGameAction(key);
		if (j >= 0) {
			if (action == UP && j > 0) {
				j--;
			} else if (action == DOWN && j < lines.size() - 1) {
				j++;
			} else if (action == FIRE && j < lines.size()) {
				String line = (String) lines.elementAt(j);
				if (lines == r.list) {
					r.open(this, line);
				} else {
					try {
						// an instruction's line starts with its position; a method's line does not
						y = Integer.parseInt(line.substring(0, line.indexOf(':'))) - 1;
						z = y / t;
						j = -1;
					} catch (Exception e) {
					}
				}
			}
		} else if (key >= KEY_NUM1 && key <= KEY_NUM9) {
			midlet.readTextBlock();
			midlet.Sprav("Oznac", "" + (key - KEY_NUM1));
		} else if (key == KEY_NUM0) {
			try {
				r.read(midlet.folder);
				b(0);
			} catch (Exception e) {
				a(e.toString(), 0xFF0000);
			}
		} else if (key == KEY_STAR) {
			midlet.Sprav("n");
		} else if (key == KEY_POUND) {
			midlet.editBox = new TextBox("Simpan sebagai", "", 64, TextField.ANY);
			midlet.editBox.addCommand(midlet.saveCmd);
			midlet.editBox.addCommand(midlet.backCmd);
			midlet.editBox.setCommandListener(midlet);
			pellarel_2.disp.setCurrent(midlet.editBox);
		} else if (action == FIRE) {
			midlet.readTextBlock();
			midlet.Sprav("Menu", "");
		} else if (action == LEFT && y > 0) {
			y--;
		} else if (action == RIGHT && y < b_6.length - 1) {
			y++;
		} else if (action == UP && y >= t) {
			y -= t;
		} else if (action == DOWN && y + t < b_6.length) {
			y += t;
		}
		repaint();
	}
}
