/*
 * Struct of a handle and an int: a() opens it with DESCRIPTOR and writes handle at 8 and value at
 * 12, within size 16.
 */
package app.wire;

import app.ebook.txt.e_2;
import app.ebook.txt.i_2;
import app.ebook.txt.y_2;

import mojo.system.d_2;
import mojo.system.h_2;

public final class Record extends y_2 {

	// поля
	public static final e_2[] SIZES; // Таблица размеров
	public static final e_2 DESCRIPTOR;

	public           h_2 handle = d_2.a;
	public int value;

	public Record(final int version) {
		super(16);
	}

	@Override
	public void a(final i_2 writer) { // Сериализация
		final i_2 w = writer.s(DESCRIPTOR);
		w.k(handle, 8); // Дескриптор
		w.b(value, 12);
	}

	static {
		e_2[] headers = new e_2[1];
		e_2 header = new e_2(16, 0);
		headers[0] = header;
		// SIZES wraps this same header; Variant.parse reads nested Records with it.
		SIZES = headers;
		DESCRIPTOR = header;
	}
}
