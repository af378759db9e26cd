/*
 * Supplies the UTF-8 table to the chardet base class in the same form as the two UTF-16 tables:
 * static fields set by the constructor and returned unchanged by the getters. So the fields are
 * unset before the first instance is built and, after it, are the same arrays for all instances.
 * The data differ in shape: all 32 pattern entries are nonzero, there are 26 key words instead of
 * 7, rounds is 16 instead of 6, and isWide reports false.
 */
package encoding;

import chardet.CharsetTableBase;

public final class Utf8Table extends CharsetTableBase {
    public static int[] pattern;
    public static int rounds;
    public static int[] keyWords;
    public static String charsetName;

    public Utf8Table() {
        // Entries 0 to 15 are each 0x11111111 except indexes 1 and 3, while entries 16 to 31 all
        // vary.
        pattern = new int[32];
        pattern[0] = 0x11111111;
        pattern[1] = 0x00111111;
        pattern[2] = 0x11111111;
        pattern[3] = 0x11110111;
        pattern[4] = 0x11111111;
        pattern[5] = 0x11111111;
        pattern[6] = 0x11111111;
        pattern[7] = 0x11111111;
        pattern[8] = 0x11111111;
        pattern[9] = 0x11111111;
        pattern[10] = 0x11111111;
        pattern[11] = 0x11111111;
        pattern[12] = 0x11111111;
        pattern[13] = 0x11111111;
        pattern[14] = 0x11111111;
        pattern[15] = 0x11111111;
        pattern[16] = 0x33332222;
        pattern[17] = 0x44444444;
        pattern[18] = 0x44444444;
        pattern[19] = 0x44444444;
        pattern[20] = 0x55555555;
        pattern[21] = 0x55555555;
        pattern[22] = 0x55555555;
        pattern[23] = 0x55555555;
        pattern[24] = 0x66666600;
        pattern[25] = 0x66666666;
        pattern[26] = 0x66666666;
        pattern[27] = 0x66666666;
        pattern[28] = 0x88888887;
        pattern[29] = 0x88988888;
        pattern[30] = 0xBBBBBBBA;
        pattern[31] = 0x00FEDDDC;

        // From index 7 through 25, every odd index holds 0x11111111, alternating with the varying
        // even entries.
        keyWords = new int[26];
        keyWords[0] = 0xAC111101;
        keyWords[1] = 0x345678B9;
        keyWords[2] = 0x11111111;
        keyWords[3] = 0x11111111;
        keyWords[4] = 0x22222222;
        keyWords[5] = 0x22222222;
        keyWords[6] = 0x11555511;
        keyWords[7] = 0x11111111;
        keyWords[8] = 0x11555111;
        keyWords[9] = 0x11111111;
        keyWords[10] = 0x11777711;
        keyWords[11] = 0x11111111;
        keyWords[12] = 0x11771111;
        keyWords[13] = 0x11111111;
        keyWords[14] = 0x11999911;
        keyWords[15] = 0x11111111;
        keyWords[16] = 0x11911111;
        keyWords[17] = 0x11111111;
        keyWords[18] = 0x11CCCC11;
        keyWords[19] = 0x11111111;
        keyWords[20] = 0x11C11111;
        keyWords[21] = 0x11111111;
        keyWords[22] = 0x111CCC11;
        keyWords[23] = 0x11111111;
        keyWords[24] = 0x11000011;
        keyWords[25] = 0x11111111;
        charsetName = "UTF-8";
        // Sixteen rounds here, against six in each UTF-16 table.
        rounds = 16;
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
        return false;
    }
}
