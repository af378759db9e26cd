/*
 * Supplies the UTF-16BE table to the chardet base class: the constructor fills four static fields
 * and the overridden getters return them as they are, with isWide fixed at true. Because the
 * fields are static, they stay null or zero until an instance is built, and each construction
 * replaces them with new arrays of the same contents that all instances then share. The getters
 * hand out the arrays themselves, so a write through one is seen by every reader.
 */
package encoding;

import chardet.CharsetTableBase;

public final class Utf16BeTable extends CharsetTableBase {
    public static int[] pattern;
    public static String charsetName;
    public static int rounds;
    public static int[] keyWords;

    public Utf16BeTable() {
        // Only indexes 0 to 5 and 31 are nonzero, and the values match the UTF-16LE table entry
        // for entry.
        pattern = new int[32];
        pattern[0] = 0x00000000;
        pattern[1] = 0x00200100;
        pattern[2] = 0x00000000;
        pattern[3] = 0x00003000;
        pattern[4] = 0x00000000;
        pattern[5] = 0x00333330;
        pattern[6] = 0;
        pattern[7] = 0;
        pattern[8] = 0;
        pattern[9] = 0;
        pattern[10] = 0;
        pattern[11] = 0;
        pattern[12] = 0;
        pattern[13] = 0;
        pattern[14] = 0;
        pattern[15] = 0;
        pattern[16] = 0;
        pattern[17] = 0;
        pattern[18] = 0;
        pattern[19] = 0;
        pattern[20] = 0;
        pattern[21] = 0;
        pattern[22] = 0;
        pattern[23] = 0;
        pattern[24] = 0;
        pattern[25] = 0;
        pattern[26] = 0;
        pattern[27] = 0;
        pattern[28] = 0;
        pattern[29] = 0;
        pattern[30] = 0;
        pattern[31] = 0x54000000;

        // These seven words are the only data that differ from the UTF-16LE table.
        keyWords = new int[7];
        keyWords[0] = 0x11341775;
        keyWords[1] = 0x22221111;
        keyWords[2] = 0x11666622;
        keyWords[3] = 0x66266666;
        keyWords[4] = 0x17756666;
        keyWords[5] = 0x66616685;
        keyWords[6] = 0x00116666;
        charsetName = "UTF-16BE";
        rounds = 6;
    }

    @Override
    public final int[] getPattern() {
        return pattern;
    }

    @Override
    public final String getCharsetName() {
        return charsetName;
    }

    @Override
    public final int getRounds() {
        return rounds;
    }

    @Override
    public final int[] getKeyWords() {
        return keyWords;
    }

    @Override
    public final boolean isWide() {
        return true;
    }
}
