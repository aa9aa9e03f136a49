/*
 * Decodes a packed table of 6-byte records, loaded in the background, into display strings: bytes
 * 0 to 2 hold bit-packed letter codes and class bits, and bytes 3 to 5 hold a 3-byte text.
 * readCharsByCode scans every record for one class and initial and spells each match's pinyin
 * through lookupPinyin and PinyinTable. readWords walks one run of records linked by a
 * continuation flag. Both wait in awaitDictionary, then append the caller's extraWords after their
 * own results.
 */
package com.belsavio.android.shoupin;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

public class UfTable1Dictionary {
	private final CountDownLatch latch = new CountDownLatch(1);
	private final DictionaryLoader loader;
	
	//将拼音转换为中文符号
		public String lookupPinyin(String key){
			
			String[] indexCodeString = null;
			String[] spellings = null;
			
			if(key == null) {
				return null;
			}
			
            // The key must hold at least two characters. The first character picks a parallel pair
            // of PinyinTable arrays, so a match at index j in the keys gives the spelling at index
            // j.
            char letter = key.charAt(0);
            
            // With '@' as the second character, several first letters share the a, e or o tables,
            // so "t@" is searched in keysA.
            if (key.charAt(1) == '@' && (letter == 'a' || letter == 'r' || letter == 't' || letter == 'v' || letter == 'h')) {
        		letter = 'a';
        	} 
        	else if (key.charAt(1) == '@' && (letter == 'e' || letter == 'f' || letter == 'g' || letter == 'b' || letter == 'E')) {
        		letter = 'e';
        	} 
        	else if (key.charAt(1) == '@' && (letter == 'o' || letter == 'j')) {
        		letter = 'o';
        	}

			// A letter with no case, such as an uppercase 'E' not followed by '@', leaves both
			// arrays null, and the method returns null.
			switch(letter) {
			 case 'q':
				 	indexCodeString = PinyinTable.keysQ;
				 	spellings = PinyinTable.spellingsQ;
					break;
				
				case 'w':
					indexCodeString = PinyinTable.keysW;
					spellings = PinyinTable.spellingsW;
					break;
				
				case 'r':
					indexCodeString = PinyinTable.keysR;
					spellings = PinyinTable.spellingsR;
					break;
					
				case 't':
					indexCodeString = PinyinTable.keysT;
					spellings = PinyinTable.spellingsT;
					break;
					
				case 'y':
					indexCodeString = PinyinTable.keysY;
					spellings = PinyinTable.spellingsY;
					break;
					
				case 'i':
					indexCodeString = PinyinTable.keysI;
					spellings = PinyinTable.spellingsI;
					break;
					
				case 'u':
					indexCodeString = PinyinTable.keysU;
					spellings = PinyinTable.spellingsU;
					break;
					
				case 'o':
					indexCodeString = PinyinTable.keysO;
					spellings = PinyinTable.spellingsO;
					break;
					
				case 'p':
					indexCodeString = PinyinTable.keysP;
					spellings = PinyinTable.spellingsP;
					break;
					
				case 'e':
					indexCodeString = PinyinTable.keysE;
					spellings = PinyinTable.spellingsE;
					break;
					
					
				case 'a':
					indexCodeString = PinyinTable.keysA;
					spellings = PinyinTable.spellingsA;
					break;
					
				case 's':
					indexCodeString = PinyinTable.keysS;
					spellings = PinyinTable.spellingsS;
					break;
					
				case 'd':
					indexCodeString = PinyinTable.keysD;
					spellings = PinyinTable.spellingsD;
					break;
					
				case 'f':
					indexCodeString = PinyinTable.keysF;
					spellings = PinyinTable.spellingsF;
					break;
					
					
				case 'g':
					indexCodeString = PinyinTable.keysG;
					spellings = PinyinTable.spellingsG;
					break;
					
				case 'h':
					indexCodeString = PinyinTable.keysH;
					spellings = PinyinTable.spellingsH;
					break;
					
				case 'j':
					indexCodeString = PinyinTable.keysJ;
					spellings = PinyinTable.spellingsJ;
					break;
					
					
				case 'k':
					indexCodeString = PinyinTable.keysK;
					spellings = PinyinTable.spellingsK;
					break;
					
				case 'l':
					indexCodeString = PinyinTable.keysL;
					spellings = PinyinTable.spellingsL;
					break;
					
				case 'z':
					indexCodeString = PinyinTable.keysZ;
					spellings = PinyinTable.spellingsZ;
					break;
					
				
				case 'x':
					indexCodeString = PinyinTable.keysX;
					spellings = PinyinTable.spellingsX;
					break;
					
					
				case 'c':
					indexCodeString = PinyinTable.keysC;
					spellings = PinyinTable.spellingsC;
					break;
					
				case 'v':
					indexCodeString = PinyinTable.keysV;
					spellings = PinyinTable.spellingsV;
					break;
					
				case 'b':
					indexCodeString = PinyinTable.keysB;
					spellings = PinyinTable.spellingsB;
					break;
					
				case 'n':
					indexCodeString = PinyinTable.keysN;
					spellings = PinyinTable.spellingsN;
					break;
					
				case 'm':
					indexCodeString = PinyinTable.keysM;
					spellings = PinyinTable.spellingsM;
					break;
			}
			
			int j;
			String tmpC = null;
			
			if(indexCodeString != null) {
				// This is a linear search; running off the end means the key is not in that
				// letter's table.
				for(j = 0; j < indexCodeString.length; ++j) {
					tmpC = indexCodeString[j];
					if(key.equals(tmpC)) {
						break;
					}
				}
				if(j == indexCodeString.length) {
					return null;
				}
				
				return spellings[j];
			}		
			
			
			
			return null;
		}
	
	
	public UfTable1Dictionary(Context context) {
		loader = new DictionaryLoader(context.getResources().
				openRawResource(R.raw.dict_uftable1), 58704, latch);
		new Thread(loader).start();
	}
	
	public byte[] awaitDictionary() {
		try {
			latch.await();
		} catch (InterruptedException ex) {
			Log.e("WordDictionary", "Loading is interrupted: ", ex);
		}
		return loader.getData();
	}
	
	/**
	 * Collects the 3-byte texts of the group that starts at record offset, then appends
	 * extraWords up to its first null. Everything must fit in 350 slots, and a negative
	 * offset adds no group text.
	 */
	public String[] readWords(int offset, byte[] unusedTable, String[] extraWords) {		
		String[] word = new String[350];
	int i = 0;
	byte[] ciBuf = new byte[3];
	
		int nextWord = 0;
		 
		byte[] dictline = awaitDictionary();
			if(offset > -1) {
				int hascontin = dictline[offset * 6] & 0x20;
				
				// Each pass copies one record's text. The run continues while the record after it
				// has bit 0x20 set in byte 0.
				for(i = 0; ; ++i) { 
					
					ciBuf[0] = dictline[(offset + i) * 6 + 3];
					ciBuf[1] = dictline[(offset + i) * 6 + 4];
					ciBuf[2] = dictline[(offset + i) * 6 + 5];
					
					word[i+nextWord] = new String(ciBuf);
					
					// last record of the table
					if((offset + i) * 6 == 58696 + 2) {
						// Record 9783 starts at byte 58698 and is the last of 9784 records, so no
						// following flag is read. The increment makes i the number of texts
						// stored.
						++i;
						break;
					}
					
					// the next record does not continue this group
					if((dictline[(offset + 1 + i) * 6] & 0x20) == 0) {
						++i;
						break;
					}			
				}
			}
			
			// With a negative offset, i is still 0, so extra words start at slot 0.
			nextWord += i;
		
		int k = 0;
		if(extraWords != null) {
			// Element 0 of extraWords is copied before any null check, and copying stops at the
			// first null after it.
			while(true) {
				word[nextWord] = extraWords[k];
				nextWord++;
				++k;
				if(extraWords[k] == null) {
					break;
				}
			}
		}
		
		return word;
	}
	
	/**
	 * Scans all 9784 records for matches on class bits and initial code, building text + mark +
	 * spelled pinyin for each. There are 850 slots, shared with extraWords.
	 */
	public String[] readCharsByCode(StringBuilder keyCode, byte[] unusedTable, 
			String[] extraWords) {
		
		String[] word = new String[850];
		byte[] dictline = awaitDictionary();
		int j = 0, k = 0, count = 0;
		byte py1 = 0, py2 = 0;
		byte[] ganyuSH = new byte[2];
		byte[] makepy = new byte[2];
		byte[] ciBuf = new byte[3];
		
		// The second key character picks the class bits compared with the top two bits of byte 2:
		// 'd' gives 0x80, 'h' 0x40 and 'p' 0xC0, while 's' or any other character gives 0x00.
		if(keyCode.charAt(1) == 'd') {
			ganyuSH[0] = (byte) 0x80;
		} else if(keyCode.charAt(1) == 'h') {
			ganyuSH[0] = 0x40;
		} else if(keyCode.charAt(1) == 's') {
			ganyuSH[0] = (byte) 0x00;
		} else if(keyCode.charAt(1) == 'p') {
			ganyuSH[0] = (byte) 0xC0;
		}
			
		// Only the low five bits of the third character are kept, so 'b' (0x62) becomes initial
		// code 2, which is compared with the low five bits of byte 0.
		ganyuSH[1] = (byte) keyCode.charAt(2);
		ganyuSH[1] &= 0x001F;
		 
		while(j < 9784) {
			byte strokeBits = (byte) (dictline[j * 6 + 2] & 0xC0);
			
			py1 = (byte) (dictline[j * 6] & 0x001F);
			
		
			if((py1 == ganyuSH[1]) && strokeBits == ganyuSH[0]) {
				
				// The second letter code is split across two bytes: bits 6-7 of byte 0 form its
				// low two bits, and bits 0-2 of byte 1 its high three. The masks undo the sign
				// extension from shifting a byte.
				py1 = (byte) (dictline[j * 6] >> 6);
				py1 &= 0x0003;
				py2 = (byte) (dictline[j * 6 + 1] & 0x0007);
				py2 <<= 2;
				py1 |= py2;
				
				// Code 0 means there is no second letter and is written as '@', the form
				// lookupPinyin folds. Any other code becomes a lowercase letter through 0x60 | code.
				if(py1 == 0) {
					py2 = 0x40;
				} else {
					py2 = py1;
					py2 &= 0x001F;
					py2 |= 0x0060;
				}
				
				// The first letter code is bits 3-7 of byte 1. Or-ing it with 0x60 turns code 26
				// into 'z' (0x7A), so with a second code of 8 ('h') the pair spells "zh".
				py1 = (byte) (dictline[j * 6 + 1] >> 3);
				
				py1 &= 0x001F;
				py1 |= 0x0060;
				
				if(py1 == 0x6d && py2 == 0x40) {
					++j;
					continue;
				}
				
				makepy[0] = py1;
				makepy[1] = py2;
				
				String pyMakeChar = lookupPinyin(new String(makepy));
				
				ciBuf[0] = dictline[j * 6 + 3];
				ciBuf[1] = dictline[j * 6 + 4];
				ciBuf[2] = dictline[j * 6 + 5];
				
				
				// The mark comes from the same two bits already matched, so one key gives the same
				// mark on every result: 's' gives '|', 'h' gives '-' (1 | 0x2C), 'd' gives '`',
				// and 'p' gives '/' (3 | 0x2C).
				py1 = (byte) (dictline[j * 6 + 2] >> 6);
				py1 &= 0x0003;
				
				if(py1 == 0) {
					py1 = 124;
				} else if(py1 == 2) {
					py1 = 96;
				} else { 
					py1 |= 0x002C;
				}
				
				// The 3 text bytes are decoded with the platform default charset. A pair missing
				// from PinyinTable makes the entry end in the text "null".
				word[count] = new String(ciBuf) + ((char) py1) + pyMakeChar;
				++count; 
			}
			++j;
		}
		if(extraWords != null) {
			while(true) {
				word[count] = extraWords[k];
				count++;
				++k;
				
				if(extraWords[k] == null) {
					break;
				}
			}
		}
		
		return word;
	}

}
