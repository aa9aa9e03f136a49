/*
 * Loads a 43536-byte dictionary resource on a background thread and answers lookups over its 7256
 * six-byte records. Every read of it first blocks in getDictionaryBytes on a latch shared with the
 * loader. A record whose byte 0 has bit 0x20 set continues the group of the record before it;
 * countEntries, indexOfWord and collectWords walk one such group. buildCandidates instead scans
 * all records, decodes packed letter bits into a key for lookupPinyin, and merges the results. A
 * separate caller-owned byte table keeps three 16-bit word positions per index: pushCandidate
 * writes it, readIndexTriple reads it back and decodeWords turns the positions into words.
 */
package com.belsavio.android.shoupin;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

/*
 * Looks up words in the dictionary loaded from a raw resource.
 */
public class WordDictionary {

    private final DictionaryLoader loader;

    /**
     * Starts at one, so every reader waits in getDictionaryBytes until it is released.
     */
    private final CountDownLatch loadedLatch = new CountDownLatch(1);

    private PinyinTable pinyinTable = new PinyinTable();

    public WordDictionary(Context context) {
        // 43536 bytes hold 7256 records of 6 bytes; the 7255 and 43530 used below are the last
        // record's index and its byte offset.
        loader = new DictionaryLoader(context.getResources()
                .openRawResource(R.raw.dict_uftable0), 43536, loadedLatch);
        // The constructor returns at once; loading cost is paid by the first method that reads the
        // dictionary.
        new Thread(loader).start();
    }

    /**
     * Counts the group at index by stepping forward while the next record has bit 0x20 set. For
     * example, if records 11 and 12 have it set and 13 does not, index 11 gives 2. A negative
     * index gives 0, and the walk stops on reaching record 7255 without counting it.
     */
    public int countEntries(int index, byte[] unusedTable) {

        int cnt = 0;
        byte[] dictionary = getDictionaryBytes();

        if (index > -1) {
            int control = (int) dictionary[index * 6] & 0xff;
            control = control & 0x20;
            for (;;) {
                if ((index + cnt) * 6 == 43530) {
                    break;
                }

                cnt++;
                control = (int) dictionary[(index + cnt) * 6] & 0xff;
                control = control & 0x20;

                if (control == 0) {
                    break;
                }
            }
        }
        return cnt;
    }

    /**
     * Searches the group at index for a three-byte word and returns the absolute record index of
     * the first match.
     */
    public int indexOfWord(int index, byte[] unusedTable, String word) {

       if (null == word) {
            return -1;
        }

        byte[] dictionary = getDictionaryBytes();

        int cnt = 0;

        if (index > -1) {
            int control = (int) dictionary[index * 6] & 0xff;
            control = control & 0x20;
            for (;;) {

                byte[] encodedWord = { dictionary[(index + cnt) * 6 + 3],
                        dictionary[(index + cnt) * 6 + 4],
                        dictionary[(index + cnt) * 6 + 5] };

                // new String(byte[]) decodes with the platform default charset, so word must
                // decode from the same bytes to compare equal.
                String testWord = new String(encodedWord);

                if (testWord.equals(word)) {
                    return cnt + index;
                }

                // Record 7255 is the last one, so the search ends here instead of reading past the
                // array.
                if (index + cnt == 7255) {
                    return -1;
                }

                cnt++;
                control = (int) dictionary[(index + cnt) * 6] & 0xff;
                control = control & 0x20;

                if (control == 0) {
                    // Not found: the position after the group, or -1 at the last entry.
                    if (index + cnt == 7255) {
                        return -1;
                    }
                    return cnt + index;
                }
            }
        } else {
            // A negative index comes back unchanged, so -1 or -2 passes straight through to the
            // caller.
            return index;
        }
    }

    /**
     * key needs at least two characters. Returns null when the first letter has no table or the key
     * is not listed.
     */
    public String lookupPinyin(String key) {

        if (null == key) {
            return null;
        }

        String[] sKeys = null;
        String[] spellings = null;
        // The '@' remapping below only chooses the table; the keys are still compared against the
        // full key.
        char letter = key.charAt(0);

        // Keys with '@' as second character share the tables of 'a', 'e' or 'o'.
        if (key.charAt(1) == '@'
                && (letter == 'a' || letter == 'r' || letter == 't'
                        || letter == 'v' || letter == 'h')) {
            letter = 'a';
        } else if (key.charAt(1) == '@'
                && (letter == 'e' || letter == 'f' || letter == 'g'
                        || letter == 'b' || letter == 'E')) {
            letter = 'e';
        } else if (key.charAt(1) == '@' && (letter == 'o' || letter == 'j')) {
            letter = 'o';
        }

        // Picks a pair of parallel arrays; the spelling returned sits at the same position as the
        // matching key.
        switch (letter) {
        case 'a':
            sKeys = PinyinTable.keysA;
            spellings = PinyinTable.spellingsA;
            break;
        case 'b':
            sKeys = PinyinTable.keysB;
            spellings = PinyinTable.spellingsB;
            break;
        case 'c':
            sKeys = PinyinTable.keysC;
            spellings = PinyinTable.spellingsC;
            break;
        case 'd':
            sKeys = PinyinTable.keysD;
            spellings = PinyinTable.spellingsD;
            break;
        case 'e':
            sKeys = PinyinTable.keysE;
            spellings = PinyinTable.spellingsE;
            break;
        case 'f':
            sKeys = PinyinTable.keysF;
            spellings = PinyinTable.spellingsF;
            break;
        case 'g':
            sKeys = PinyinTable.keysG;
            spellings = PinyinTable.spellingsG;
            break;
        case 'h':
            sKeys = PinyinTable.keysH;
            spellings = PinyinTable.spellingsH;
            break;
        case 'i':
            sKeys = PinyinTable.keysI;
            spellings = PinyinTable.spellingsI;
            break;
        case 'j':
            sKeys = PinyinTable.keysJ;
            spellings = PinyinTable.spellingsJ;
            break;
        case 'k':
            sKeys = PinyinTable.keysK;
            spellings = PinyinTable.spellingsK;
            break;
        case 'l':
            sKeys = PinyinTable.keysL;
            spellings = PinyinTable.spellingsL;
            break;
        case 'm':
            sKeys = PinyinTable.keysM;
            spellings = PinyinTable.spellingsM;
            break;
        case 'n':
            sKeys = PinyinTable.keysN;
            spellings = PinyinTable.spellingsN;
            break;
        case 'o':
            sKeys = PinyinTable.keysO;
            spellings = PinyinTable.spellingsO;
            break;
        case 'p':
            sKeys = PinyinTable.keysP;
            spellings = PinyinTable.spellingsP;
            break;
        case 'q':
            sKeys = PinyinTable.keysQ;
            spellings = PinyinTable.spellingsQ;
            break;
        case 'r':
            sKeys = PinyinTable.keysR;
            spellings = PinyinTable.spellingsR;
            break;
        case 's':
            sKeys = PinyinTable.keysS;
            spellings = PinyinTable.spellingsS;
            break;
        case 't':
            sKeys = PinyinTable.keysT;
            spellings = PinyinTable.spellingsT;
            break;
        case 'u':
            sKeys = PinyinTable.keysU;
            spellings = PinyinTable.spellingsU;
            break;
        case 'v':
            sKeys = PinyinTable.keysV;
            spellings = PinyinTable.spellingsV;
            break;
        case 'w':
            sKeys = PinyinTable.keysW;
            spellings = PinyinTable.spellingsW;
            break;
        case 'x':
            sKeys = PinyinTable.keysX;
            spellings = PinyinTable.spellingsX;
            break;
        case 'y':
            sKeys = PinyinTable.keysY;
            spellings = PinyinTable.spellingsY;
            break;
        case 'z':
            sKeys = PinyinTable.keysZ;
            spellings = PinyinTable.spellingsZ;
            break;
        default:
            sKeys = null;
            spellings = null;
            break;
        }

        // Linear scan in which the first equal key wins; letters outside a to z, and 'E' without
        // '@', reach the default case and give null.
        if (null != sKeys) {
            for (int i = 0; i < sKeys.length; i++) {
                if (key.equals(sKeys[i])) {
                    return spellings[i];
                }
            }
        }

        return null;

    }

    // Stores the word position in the first free slot of the entry, or drops
    // the oldest one when all three slots are used.
    public void pushCandidate(short wordPosition, short index, byte[] wordIndices) {

        // wordPosition 0x0102 gives lowByte 0x02 and highByte 0x01, stored in that order.
        byte lowByte = (byte) wordPosition;
        byte highByte = (byte) (wordPosition >> 8);

        // Each index owns 6 bytes holding three little-endian slots at offsets 0, 2 and 4; a slot
        // of two zero bytes counts as free, so position 0 cannot be stored apart from an empty
        // slot.
        for (int i = 0; i < 5; i += 2) {
            if ((wordIndices[index * 6 + i] == lowByte)
                    && (wordIndices[index * 6 + i + 1] == highByte)) {
                // already stored, do nothing.
                return;
            }

            if ((wordIndices[index * 6 + i] == 0)
                    && (wordIndices[index * 6 + i + 1] == 0)) {
                // fill the free slot
                wordIndices[index * 6 + i] = (byte) lowByte;
                wordIndices[i + index * 6 + 1] = (byte) highByte;
                return;
            }

            // Reached only when no slot matched or was free. With slots [A, B, C], pushing D
            // leaves [B, C, D].
            if (i == 4) {
                wordIndices[index * 6] = wordIndices[index * 6 + 2];
                wordIndices[index * 6 + 1] = wordIndices[index * 6 + 3];
                wordIndices[index * 6 + 2] = wordIndices[index * 6 + 4];
                wordIndices[index * 6 + 3] = wordIndices[index * 6 + 5];
                wordIndices[index * 6 + 4] = (byte) lowByte;
                wordIndices[index * 6 + 5] = (byte) highByte;

                return;
            }
        }
    }

    // Waits until the dictionary has been loaded.
    public byte[] getDictionaryBytes() {

        // Blocks the calling thread until the latch opens; if interrupted, it logs the
        // interruption and still returns whatever the loader holds.
        try {
            loadedLatch.await();
        } catch (InterruptedException e) {
            Log.e("WordDictionary", "Loading is interrupted: ", e);
        }

        return loader.getData();
    }

    // Collects the words of the group starting at index, then appends the given words.
    public String[] collectWords(int index, byte[] unusedTable, String[] textArray) {

        // Fixed room for 850 entries, and the unused tail stays null, so callers read up to the
        // first null.
        String[] resultArray = new String[850];

        byte[] dictionary = getDictionaryBytes();

        int cnt = 0;

        if (index > -1) {
            int control = (int) dictionary[index * 6] & 0xff;
            control = control & 0x20;
            for (;;) {

                byte[] encodedWord = { dictionary[(index + cnt) * 6 + 3],
                        dictionary[(index + cnt) * 6 + 4],
                        dictionary[(index + cnt) * 6 + 5] };

                resultArray[cnt] = new String(encodedWord);

                // Unlike countEntries, a group that reaches the last record includes it.
                if ((index + cnt) * 6 == 43530) {
                    cnt = cnt + 1;
                    break;
                }

                cnt++;
                control = (int) dictionary[(index + cnt) * 6] & 0xff;
                control = control & 0x20;

                if (control == 0) {
                    break;
                }
            }
        }

        // textArray is copied from element 0, even when that element is null, up to its first null
        // after element 0, so it needs such a null within bounds.
        if (null != textArray) {
            int i = 0;
            do {
                resultArray[cnt] = textArray[i];
                i++;
                cnt = cnt + 1;
            }

            while (textArray[i] != null);
        }

        return resultArray;
    }

    // Select eligible words from all words.
    public String[] buildCandidates(StringBuilder keyCode, byte[] unusedTable, String[] textArray) {

        // Scans every record and keeps those whose byte 2 top bits and byte 0 low five bits match
        // keyCode. For each match it builds word + separator + spelling, appends textArray, merges
        // entries sharing a first character, and compacts them into a new array that ends at its
        // first null.
        String[] resultArray = new String[850];

        String[] trueResultArray = new String[850];

        byte[] dictionary = getDictionaryBytes();

        int cnt = 0;

        byte[] target = { 0, 0 };

        // keyCode needs at least three characters. Char 1 picks the top two bits of byte 2: d=0x80,
        // h=0x40, s=0, p=0xC0. Any other value keeps 0, as 's' does.
        if (keyCode.charAt(1) == 'd') {
            target[0] = (byte) 128;
        } else if (keyCode.charAt(1) == 'h') {
            target[0] = (byte) 64;
        } else if (keyCode.charAt(1) == 's') {
            target[0] = (byte) 0;
        } else if (keyCode.charAt(1) == 'p') {
            target[0] = (byte) 192;
        }

        target[1] = (byte) keyCode.charAt(2);
        // Keeps the low five bits, so 'a' (0x61) gives 1 and 'z' gives 26.
        target[1] = (byte) (target[1] & 0b00011111);

        for (int i = 0; i < 7256; i++) {
            byte letter = (byte) ((byte) dictionary[i * 6] & 0b00011111);
            int strokeBits = (int) ((byte) dictionary[i * 6 + 2] & 0b11000000);
            if (((byte) strokeBits == target[0]) && (letter == target[1])) {

                // The final letter's 5-bit value takes bits 6 to 7 of byte 0 as its low two bits
                // and bits 0 to 2 of byte 1 above them. Top bits 01 and low bits 001 give 1 + 4 =
                // 5, and 0x60 | 5 is 'e'.
                byte tempByte = (byte) ((byte) dictionary[i * 6] >> 6);
                tempByte = (byte) (tempByte & 0b00000011);

                tempByte = (byte) ((byte) tempByte | (byte) ((byte) ((byte) dictionary[i * 6 + 1] & 0b00000111) << 2));
                byte finalLetter = (byte) ((byte) 0b01100000 | (byte) (tempByte & 0b00011111));
                // A value of 0 becomes '@', the second character that lookupPinyin remaps to the
                // 'a', 'e' or 'o' tables.
                if (tempByte == 0)
                    finalLetter = (byte) 0b01000000;

                // The initial letter comes from bits 3 to 7 of byte 1, so 0b01101 gives 0x6D, 'm'.
                tempByte = (byte) ((byte) dictionary[i * 6 + 1] >> 3);
                tempByte = (byte) (tempByte & 0b00011111);
                tempByte = (byte) ((byte) 0b01100000 | tempByte);
                byte initialLetter = tempByte;

                letter = finalLetter;
                byte initial = initialLetter;

                // Only the pair "m@" is skipped; every other matching record becomes a candidate.
                if (initial != (byte) 0b01101101 || letter != (byte) 0b01000000) {
                    byte[] twocharArray = { initial, letter };
                    String twochar = new String(twocharArray);
                    String pinyin = lookupPinyin(twochar);
                    byte[] encodedWord = { dictionary[i * 6 + 3],
                            dictionary[i * 6 + 4], dictionary[i * 6 + 5] };
                    byte strokeByte = (byte) dictionary[i * 6 + 2];
                    // These are the same byte 2 bits that had to equal target[0], so all
                    // candidates of one call share one separator. 'd' gives class 2 and '`', 'h'
                    // gives class 1 and '-', 'p' gives class 3 and '/', and any other character
                    // gives class 0 and '|'.
                    byte strokeClass = (byte) (((byte) strokeByte) >> 6);
                    strokeClass = (byte) (strokeClass & 0b00000011);
                    byte separator;

                    if (strokeClass == 0) {
                        separator = (byte) 124;
                    } else if (strokeClass == 2) {
                        separator = (byte) 96;
                    } else {
                        separator = (byte) (0b00101100 | strokeClass);
                    }

                    // String concatenation turns a null spelling into the text "null".
                    resultArray[cnt] = new String(encodedWord) + (char) separator
                            + pinyin;

                    cnt = cnt + 1;
                }

            }

        }

        int i = 0;
        if (null != textArray) {
            do {
                resultArray[cnt] = textArray[i];
                i++;
                cnt = cnt + 1;
            }

            while (textArray[i] != null);
        }

        // lastTail is shared across the whole merge pass and holds only the tail appended most
        // recently.
        String lastTail = null;
        // Folds later entries that share the first character into entry i. "X|ba" followed by
        // "X|ma" gives "X|ba|ma" and marks the second entry "del". An exact copy, or a tail equal
        // to lastTail, is only marked "del".
        for (i = 0; i < cnt; i++) {
            if ((null != resultArray[i]) && (resultArray[i].equals("del"))) {
                continue;
            }

            for (int j = i + 1; resultArray[j] != null; j++) {
                String tempStr;
                if (resultArray[i].substring(0, 1).equals(
                        resultArray[j].substring(0, 1))) {

                    if (!resultArray[i].equals(resultArray[j])) {
                        if ((null == lastTail)
                                || (!lastTail.equals(resultArray[j].substring(
                                        1, resultArray[j].length())))) {
                            tempStr = resultArray[j].substring(1,
                                    resultArray[j].length());
                            lastTail = tempStr;
                            tempStr = resultArray[i].concat(tempStr);
                            resultArray[i] = tempStr;

                            tempStr = new String(("del"));
                            resultArray[j] = tempStr;
                            continue;
                        }
                    }

                    tempStr = new String(("del"));
                    resultArray[j] = tempStr;
                }

            }

        }

        int l = 0;

        // Compaction keeps order and stops at the first null, dropping every "del" marker.
        for (i = 0; resultArray[i] != null; i++) {
            if (resultArray[i].equals("del")) {
                continue;
            }

            trueResultArray[l] = resultArray[i];
            l++;
        }

        return trueResultArray;
    }

    // Reads the words at the three given dictionary positions.
    public String[] decodeWords(short[] loc, byte[] unusedTable) {
        // loc needs three elements; a -1 leaves that slot null, so {12, -1, -1} gives the word of
        // record 12 followed by two nulls.
        String[] words = new String[3];

        if (loc == null) {
            return null;
        }

        byte[] dictionary = getDictionaryBytes();

        byte[] encodedWord0 = { 0, 0, 0 };
        byte[] encodedWord1 = { 0, 0, 0 };
        byte[] encodedWord2 = { 0, 0, 0 };

        if (loc[0] != -1) {
            encodedWord0[0] = dictionary[loc[0] * 6 + 3];
            encodedWord0[1] = dictionary[loc[0] * 6 + 4];
            encodedWord0[2] = dictionary[loc[0] * 6 + 5];
            words[0] = new String(encodedWord0);
        }

        if (loc[1] != -1) {
            encodedWord1[0] = dictionary[loc[1] * 6 + 3];
            encodedWord1[1] = dictionary[loc[1] * 6 + 4];
            encodedWord1[2] = dictionary[loc[1] * 6 + 5];
            words[1] = new String(encodedWord1);
        }

        if (loc[2] != -1) {
            encodedWord2[0] = dictionary[loc[2] * 6 + 3];
            encodedWord2[1] = dictionary[loc[2] * 6 + 4];
            encodedWord2[2] = dictionary[loc[2] * 6 + 5];
            words[2] = new String(encodedWord2);
        }

        return words;
    }

    /**
     * Returns null for index -1 or -2 or an empty table; otherwise it decodes the three slots
     * written by pushCandidate.
     */
    public short[] readIndexTriple(short index, byte[] wordIndices) {
        short[] positions = new short[3];
        if ((index == -1) || (index == -2) || (wordIndices.length == 0)) {
            return null;
        }

        // Adding 256 reads the low byte as unsigned: 0xC8 is -56 as a byte and becomes 200. The
        // high byte is shifted into bits 8 to 15, so bytes 0x02 and 0x01 give 258.
        positions[0] = (short) (wordIndices[index * 6] < 0 ? wordIndices[index * 6] + 256
                : wordIndices[index * 6]);
        positions[0] |= wordIndices[index * 6 + 1] << 8;
        positions[1] = (short) (wordIndices[index * 6 + 2] < 0 ? wordIndices[index * 6 + 2] + 256
                : wordIndices[index * 6 + 2]);
        positions[1] |= wordIndices[index * 6 + 3] << 8;
        positions[2] = (short) (wordIndices[index * 6 + 4] < 0 ? wordIndices[index * 6 + 4] + 256
                : wordIndices[index * 6 + 4]);
        positions[2] |= wordIndices[index * 6 + 5] << 8;

        for (int i = 0; i < 3; i++) {
            // Free slots and positions equal to the index itself become -1, the marker decodeWords
            // skips.
            if ((positions[i] == 0) || (positions[i] == index)) {
                positions[i] = -1;
            }
        }

        return positions;
    }
}
