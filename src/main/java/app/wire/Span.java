/*
 * Struct of two longs: a() opens it with DESCRIPTOR and writes start at 8 and end at 16, within
 * the size 24 given to super and the header.
 */
package app.wire;

import app.ebook.txt.e_2;
import app.ebook.txt.i_2;
import app.ebook.txt.y_2;

public final class Span extends y_2 {

	// поля
	public static final e_2[] SIZES; // Таблица размеров
	public static final e_2 DESCRIPTOR;

	public           long start; // 8
	public           long end; // 16

	public Span(final int version) {
		super(24);
	}

	@Override
	public void a(final i_2 writer) { // Сериализация
		final i_2 w = writer.s(DESCRIPTOR);
		w.e(8, start);
		w.e(16, end);
	}

	static {
		e_2[] headers = new e_2[1];
		e_2 header = new e_2(24, 0);
		headers[0] = header;
		SIZES = headers;
		DESCRIPTOR = header;
	}
}
