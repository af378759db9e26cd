/*
 * Tagged union of bytes, a Record or a boolean, selected by the inherited tag a; a() writes it and
 * parse() rebuilds it.
 */
package app.wire;

import app.ebook.txt.e_2;
import app.ebook.txt.f_2;
import app.ebook.txt.i_2;
import app.ebook.txt.z_2;

public final class Variant extends z_2 {

	// открытые поля
	public            byte[] data; // 0
	public            boolean flag; // 2
	public            Record record; // 1

	@Override
	public void a(final i_2 writer, final int n) { // Сериализация
		// Writes 16 at n, the tag at n+4 and the member at n+8; with n=16 the member lands at 24,
		// where parse reads it.
		writer.b(16, n);
		writer.b(a, n + 4);
		switch (a) { // Выбор
		case 0:
			writer.d(n + 8, 0, data);
			return;
		case 1:
			writer.i(record, n + 8, false); // Запись
			return;
		case 2:
			writer.c(n + 8, 0, flag);
		}
	}

	public static Variant parse(final f_2 reader) {
		Record record = null;
		Variant variant;
		e_2 header = reader.j(16);
		// A header with a == 0 yields null.
		if (header.a == 0) {
			return null;
		}
		variant = new Variant();
		switch (header.b) { // Тэг
			case 0:
				variant.data = reader.e(24, 0);
				variant.a = 0;
				return variant;
			case 1:
				// An absent nested Record leaves record null but still sets tag 1.
				f_2 reader1 = reader.r(24, false);
				if (reader1 != null) {
					reader1.b();
					try {
						Record record1 = new Record(reader1.c(Record.SIZES).b);
						record1.handle = reader1.u(8).q();
						record1.value = reader1.n(12);
						record = record1;
					} finally {
						reader1.a();
					}
				}
				variant.record = record;
				variant.a = 1;
				return variant;
			case 2:
				variant.flag = reader.d(24, 0);
				variant.a = 2;
				return variant;
			// Unknown tags return an empty Variant with a unassigned.
			default:
				return variant;
		}
	}
}
