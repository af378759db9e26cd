/*
 * Struct pairing a payload handle with a boolean; parse() reads them and a() writes them at 8 and
 * 12, within size 16.
 */
package app.wire;

import app.ebook.txt.e_2;
import app.ebook.txt.f_2;
import app.ebook.txt.y_2;

import mojo.system.d_2;
import mojo.system.i_2;

public final class Status extends y_2 {

	// поля
	public static final e_2[] SIZES; // Таблица размеров
	public static final e_2 DESCRIPTOR;

	public           boolean enabled; // 12
	public           i_2 payload = d_2.a; // 8

	public Status(final int version) {
		super(16);
	}

	public static Status parse(final f_2 reader) {
		Status status;
		// A null reader yields a null Status rather than an exception.
		if (reader == null) {
			status = null;
		} else {
			// The finally-block a() closes this b() bracket even if a read throws.
			reader.b();
			try {
				status = new Status(reader.c(Status.SIZES).b);
				status.payload = reader.u(8);
				status.enabled = reader.d(12, 0);
			} finally {
				reader.a();
			}
		}
		return status;
	}

	/**
	 * Fully qualified because i_2 here names the imported mojo.system payload type.
	 */
	@Override
	public void a(final app.ebook.txt.i_2 writer) { // Сериализация
		final app.ebook.txt.i_2 w = writer.s(DESCRIPTOR);
		w.k(payload, 8); // Дескриптор
		w.c(12, 0, enabled);
	}

	public Status() {
		this(0);
	}

	static {
		e_2[] headers = new e_2[1];
		e_2 header = new e_2(16, 0);
		headers[0] = header;
		SIZES = headers;
		DESCRIPTOR = header;
	}
}
