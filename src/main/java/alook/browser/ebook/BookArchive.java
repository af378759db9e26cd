/*
 * Reads saved e-book data written with older class layouts and turns it into the current model
 * classes. Each class descriptor from the stream is matched first against the current classes,
 * then against several legacy holder classes, by comparing field names and types. resolveClass
 * loads whichever class the chosen descriptor belongs to, and resolveObject converts any legacy
 * instance into a current book, chapter or reading record. Descriptors that match nothing pass
 * through unchanged.
 */
package alook.browser.ebook;

import alook.browser.ebook.model.TxtEpubChapter;
import alook.browser.ebook.model.TxtEpubRecord;
import alook.browser.files.LibraryBookModel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectStreamField;
import java.io.Serializable;
import java.util.ArrayList;

public final class BookArchive extends ObjectInputStream {
    public BookArchive(FileInputStream fileInputStream) throws IOException {
        super(fileInputStream);
        // Without this call resolveObject is never invoked, and legacy holder objects would reach
        // callers unconverted.
        enableResolveObject(true);
    }

    // Field names of the legacy classes must match the serialized layouts they are read from.
    public static final class LegacyNamedRecord implements Serializable {
        /**
         * Record layout with named fields, matched only when the stream names the current record
         * class.
         */
        public String filePath;
        public String bookName;
        public ArrayList<TxtEpubChapter> chapters;
        public String coverImage;
        public int readChapter;
        public int readPage;
    }

    /**
     * Record layout with short field names and a nullable reading offset g; resolveObject maps a
     * to g onto path, name, chapters, cover, chapter, page and offset.
     */
    public static final class LegacyRecordWithOffset implements Serializable {
        public String a;
        public String b;
        public ArrayList<TxtEpubChapter> c;
        public String d;
        public int e;
        public int f;
        public Integer g;
    }

    /**
     * The same layout without g, converted with a null offset.
     */
    public static final class LegacyRecord implements Serializable {
        public String a;
        public String b;
        public ArrayList<TxtEpubChapter> c;
        public String d;
        public int e;
        public int f;
    }

    /**
     * Chapter layout: a becomes the title and b the EPUB path.
     */
    public static final class LegacyChapter implements Serializable {
        public String a;
        public String b;
    }

    /**
     * Book layout whose three strings go, in order, to the library book constructor.
     */
    public static final class LegacyBook implements Serializable {
        public String a;
        public String b;
        public String c;
    }

    @Override
    public final ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
        ObjectStreamClass descriptor = super.readClassDescriptor();
        // An exact match with a current class wins first, so data already in the current form is
        // read without conversion.
        Class<?>[] currentClasses = {LibraryBookModel.class, TxtEpubRecord.class, TxtEpubChapter.class};

        for (int i = 0; i < currentClasses.length; i++) {
            ObjectStreamClass current = ObjectStreamClass.lookup(currentClasses[i]);
            if (descriptor.getName().equals(current.getName()) && isSameLayout(descriptor, current)) {
                return current;
            }
        }

        // LegacyNamedRecord is tried only when the stream names the record class but its fields
        // did not match the current record.
        if (descriptor.getName().equals(TxtEpubRecord.class.getName())) {
            ObjectStreamClass namedRecordClass = ObjectStreamClass.lookup(LegacyNamedRecord.class);
            if (isSameLayout(descriptor, namedRecordClass)) {
                return namedRecordClass;
            }
        }

        // These match by layout alone, whatever class name the stream gives, and the first layout
        // that agrees is used.
        Class<?>[] compatibleClasses = {
                LegacyBook.class,
                LegacyChapter.class,
                LegacyRecord.class,
                LegacyRecordWithOffset.class
        };
        for (int i = 0; i < compatibleClasses.length; i++) {
            ObjectStreamClass compatible = ObjectStreamClass.lookup(compatibleClasses[i]);
            if (isSameLayout(descriptor, compatible)) {
                return compatible;
            }
        }
        // With no match, the stream's own descriptor is kept and resolveClass loads its class by
        // name.
        return descriptor;
    }

    @Override
    public final Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        // forClass gives the local class bound to a looked-up descriptor, so substituted
        // descriptors resolve to the legacy or current class without a lookup by name.
        Class<?> localClass = desc.forClass();
        if (localClass == null) {
            localClass = super.resolveClass(desc);
        }
        return localClass;
    }

    @Override
    public final Object resolveObject(Object obj) {
        if (obj instanceof LegacyBook) {
            LegacyBook book = (LegacyBook) obj;
            return new LibraryBookModel(book.a, book.b, book.c);
        }

        if (obj instanceof LegacyChapter) {
            LegacyChapter chapter = (LegacyChapter) obj;
            TxtEpubChapter result = new TxtEpubChapter();
            result.setTitle(chapter.a);
            result.setEpubPath(chapter.b);
            return result;
        }

        if (obj instanceof LegacyRecord) {
            LegacyRecord record = (LegacyRecord) obj;
            return createRecord(record.a, record.b, record.c, record.d, record.e, record.f, null);
        }

        if (obj instanceof LegacyRecordWithOffset) {
            LegacyRecordWithOffset record = (LegacyRecordWithOffset) obj;
            return createRecord(record.a, record.b, record.c, record.d, record.e, record.f, record.g);
        }

        if (obj instanceof LegacyNamedRecord) {
            LegacyNamedRecord record = (LegacyNamedRecord) obj;
            return createRecord(record.filePath, record.bookName, record.chapters, record.coverImage, record.readChapter, record.readPage, null);
        }

        return obj;
    }

    public static boolean isSameLayout(ObjectStreamClass obj1, ObjectStreamClass obj2) {
        ObjectStreamField[] fields1 = obj1.getFields();
        ObjectStreamField[] fields2 = obj2.getFields();
        // Fields are compared pairwise in the order getFields returns, which puts primitive fields
        // first and sorts each group by name.
        if (fields1.length != fields2.length) {
            return false;
        }
        for (int i = 0; i < fields1.length; i++) {
            ObjectStreamField field1 = fields1[i];
            ObjectStreamField field2 = fields2[i];
            if (!field1.getName().equals(field2.getName()) || field1.getTypeCode() != field2.getTypeCode()) {
                return false;
            }
            // Object fields also need the same type signature on both sides, for example
            // Ljava/lang/String; while primitives are settled by the type code alone.
            if (!field1.isPrimitive() && !field1.getTypeString().equals(field2.getTypeString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * readOffset stays null for layouts that had no offset field.
     */
    public static TxtEpubRecord createRecord(String filePath, String bookName, ArrayList<TxtEpubChapter> chapters, String coverImage, int readChapter, int readPage, Integer readOffset) {
        TxtEpubRecord record = new TxtEpubRecord();
        record.setFilePath(filePath);
        record.setBookName(bookName);
        record.setChapters(chapters);
        record.setCoverImage(coverImage);
        record.setReadChapter(readChapter);
        record.setReadPage(readPage);
        record.setReadOffset(readOffset);
        return record;
    }
}
