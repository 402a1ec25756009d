package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The disassembler: lists the methods of a Java class file, each followed by the JVM instructions
 * of its code. An instruction's line starts with the position of its opcode as the view shows
 * positions (from 1), and a branch target is given the same way.
 */
public class l {

	/** The mnemonics of the opcodes 0x00 to 0xC9. */
	static String[] names = new String[0xCA];
	private static final String[] ARRAY_TYPES = {"boolean", "char", "float", "double", "byte", "short", "int", "long"};

	private byte[] bytes;
	private int at;

	/** Loads the mnemonics, one a line. */
	public l() throws IOException {
		InputStream in = getClass().getResourceAsStream("/unnamed/opcodes.txt");
		if (in == null) {
			throw new IOException("opcodes.txt");
		}
		StringBuffer text = new StringBuffer();
		try {
			for (int c = in.read(); c != -1; c = in.read()) {
				text.append((char) c);
			}
		} finally {
			in.close();
		}
		String all = text.toString();
		for (int op = 0, start = 0; op < names.length; op++) {
			int end = all.indexOf('\n', start);
			names[op] = all.substring(start, end).trim();
			start = end + 1;
		}
	}

	private l(byte[] classFile) {
		bytes = classFile;
	}

	/** The listing of the class file; throws on bytes that are no class file. */
	static Vector disassemble(byte[] classFile) throws IOException {
		return new l(classFile).classFile();
	}

	private int u1() {
		return bytes[at++] & 0xff;
	}

	private int u2() {
		return (u1() << 8) | u1();
	}

	private int s4() {
		return (u2() << 16) | u2();
	}

	private Vector classFile() throws IOException {
		if (s4() != 0xCAFEBABE) {
			throw new IOException("Bukan file class");
		}
		at += 4;
		String[] utf8 = new String[u2()];
		for (int i = 1; i < utf8.length; i++) {
			int tag = u1();
			if (tag == 1) {
				int length = u2();
				utf8[i] = new String(bytes, at, length, "UTF-8");
				at += length;
			} else if (tag == 7 || tag == 8) {
				at += 2;
			} else if (tag == 5 || tag == 6) {
				// a long or a double takes two slots
				at += 8;
				i++;
			} else if (tag >= 3 && tag <= 12) {
				at += 4;
			} else {
				throw new IOException("Tag " + tag);
			}
		}
		at += 6;
		int interfaces = u2();
		at += 2 * interfaces;
		Vector lines = new Vector();
		members(null, utf8);
		members(lines, utf8);
		return lines;
	}

	/** Reads the fields (lines null) or the methods, listing the code of each method. */
	private void members(Vector lines, String[] utf8) {
		for (int count = u2(); count > 0; count--) {
			at += 2;
			String name = utf8[u2()] + utf8[u2()];
			if (lines != null) {
				lines.addElement(name);
			}
			for (int attributes = u2(); attributes > 0; attributes--) {
				String attribute = utf8[u2()];
				int length = s4(), end = at + length;
				if (lines != null && "Code".equals(attribute)) {
					at += 4;
					length = s4();
					code(lines, at, at + length);
				}
				at = end;
			}
		}
	}

	private void code(Vector lines, int start, int end) {
		while (at < end) {
			int opAt = at, op = u1();
			StringBuffer line = new StringBuffer().append(opAt + 1).append(": ").append(names[op]);
			if (op == 0xc4) {
				op = u1();
				line.append(' ').append(names[op]).append(' ').append(u2());
				if (op == 0x84) {
					line.append(", ").append((short) u2());
				}
			} else if (op == 0xaa || op == 0xab) {
				while ((at - start) % 4 != 0) {
					at++;
				}
				int fallback = opAt + 1 + s4();
				if (op == 0xaa) {
					int low = s4(), high = s4();
					for (int match = low; match <= high; match++) {
						line.append(' ').append(match).append(": ").append(opAt + 1 + s4()).append(',');
					}
				} else {
					for (int pairs = s4(); pairs > 0; pairs--) {
						line.append(' ').append(s4()).append(": ").append(opAt + 1 + s4()).append(',');
					}
				}
				line.append(" default: ").append(fallback);
			} else if (op == 0x10) {
				line.append(' ').append((byte) u1());
			} else if (op == 0x11) {
				line.append(' ').append((short) u2());
			} else if (op == 0x12) {
				line.append(" #").append(u1());
			} else if (op == 0x13 || op == 0x14 || op >= 0xb2 && op <= 0xb8 || op == 0xbb || op == 0xbd || op == 0xc0 || op == 0xc1) {
				line.append(" #").append(u2());
			} else if (op >= 0x15 && op <= 0x19 || op >= 0x36 && op <= 0x3a || op == 0xa9) {
				line.append(' ').append(u1());
			} else if (op == 0x84) {
				line.append(' ').append(u1()).append(", ").append((byte) u1());
			} else if (op >= 0x99 && op <= 0xa8 || op == 0xc6 || op == 0xc7) {
				line.append(' ').append(opAt + 1 + (short) u2());
			} else if (op == 0xc8 || op == 0xc9) {
				line.append(' ').append(opAt + 1 + s4());
			} else if (op == 0xb9 || op == 0xba || op == 0xc5) {
				// invokeinterface: index, count, 0; invokedynamic: index, 0, 0; multianewarray: index, dimensions
				line.append(" #").append(u2());
				if (op == 0xba) {
					at += 2;
				} else {
					line.append(", ").append(u1());
					at += op == 0xb9 ? 1 : 0;
				}
			} else if (op == 0xbc) {
				line.append(' ').append(ARRAY_TYPES[u1() - 4]);
			}
			lines.addElement(line.toString());
		}
	}
}
