/*
 * Holds one custom attribute value, and its attrType decides which of the value fields carries it.
 * readAttributes reads a single XML element's styled attributes, derives a name, type and value,
 * and stores a new instance in the map under that name. setValue maps attrType through
 * IntEnumUtils.toIndex and casts the value to the type that branch expects, so a value of the
 * wrong class raises ClassCastException.
 */
package app.widget;

import alook.browser.IntEnumUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import android.util.Xml;

import java.util.HashMap;

public final class ConstraintAttribute {
    /**
     * Only the field chosen by attrType is set; the others keep their defaults.
     */
    public String stringValue;
    public int attrType;
    public float floatValue;
    public boolean boolValue;
    public int colorValue;
    public int intValue;

    /**
     * Copies only the type from attr; the value comes from the argument and must suit that type.
     */
    public ConstraintAttribute(ConstraintAttribute attr, Object value) {
        this.attrType = attr.attrType;
        setValue(value);
    }

    public ConstraintAttribute(String name, int type, Object value) {
        this.attrType = type;
        setValue(value);
    }

    public static void readAttributes(Context context, XmlResourceParser parser, HashMap<String, ConstraintAttribute> map) {
        TypedArray array = context.obtainStyledAttributes(Xml.asAttributeSet(parser), SizeFormatter.d);
        int indexCount = array.getIndexCount();
        String name = null;
        int attrType = 0;
        Object value = null;
        // Each recognized index overwrites value and attrType, so when an element has several
        // value attributes the last one read wins.
        for (int i = 0; i < indexCount; i++) {
            int index = array.getIndex(i);
            if (index == 0) {
                name = array.getString(index);
                // For example textSize becomes TextSize; an empty name stays empty and is still
                // stored if a value exists.
                if (name != null && name.length() > 0) {
                    // Attribute names are stored capitalized
                    name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                }
            } else if (index == 1) {
                value = array.getBoolean(index, false);
                attrType = 6;
            } else if (index == 3) {
                value = array.getColor(index, 0);
                attrType = 3;
            } else if (index == 2) {
                value = array.getColor(index, 0);
                attrType = 4;
            } else if (index == 7) {
                // The dimension is passed through applyDimension with unit 1 (dip), which
                // multiplies it by the display density: 10 at density 2.0 gives 20.
                value = TypedValue.applyDimension(1, array.getDimension(index, 0.0f),
                        context.getResources().getDisplayMetrics());
                attrType = 7;
            } else if (index == 4) {
                value = array.getDimension(index, 0.0f);
                attrType = 7;
            } else if (index == 5) {
                value = array.getFloat(index, Float.NaN);
                attrType = 2;
            } else if (index == 6) {
                value = array.getInteger(index, -1);
                attrType = 1;
            } else if (index == 8) {
                value = array.getString(index);
                attrType = 5;
            }
        }
        // An element lacking a name or a value adds nothing, and a repeated name replaces the
        // earlier entry.
        if (name != null && value != null) {
            map.put(name, new ConstraintAttribute(name, attrType, value));
        }
        array.recycle();
    }

    public final void setValue(Object value) {
        switch (IntEnumUtils.toIndex(this.attrType)) {
            case 0:
                this.intValue = ((Integer) value).intValue();
                return;
            case 1:
                this.floatValue = ((Float) value).floatValue();
                return;
            case 2:
            case 3:
                this.colorValue = ((Integer) value).intValue();
                return;
            case 4:
                this.stringValue = (String) value;
                return;
            case 5:
                this.boolValue = ((Boolean) value).booleanValue();
                return;
            case 6:
                this.floatValue = ((Float) value).floatValue();
                return;
            default:
        }
    }
}
