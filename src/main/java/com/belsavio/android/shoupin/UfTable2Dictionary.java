/*
 * Decodes a packed table of 7019 six-byte records, loaded on a background thread started by the
 * constructor, using the same bit layout as the first table. readCharsByCode lists every record
 * whose class bits and initial code match the key, each as text, mark and spelled pinyin.
 * readWords returns one run of records joined by the continuation flag. Both wait in
 * awaitDictionary, and neither takes extra words.
 */
package com.belsavio.android.shoupin;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

public class UfTable2Dictionary {
	
	private final CountDownLatch latch = new CountDownLatch(1);
	private final DictionaryLoader loader;
	
	public String lookupPinyin(String key) {
		
		 String[] indexCodeString = null;
         String[] spellings = null;
		
		if(key == null) {
			return null;
		}
		// Keys need two characters. With '@' second, the initials a, r, t, v and h search the a
		// table, the initials e, f, g, b and E search the e table, and o and j search the o table,
		// so "r@" is looked up in keysA.
		char letter = key.charAt(0);
		
		
		
		if (key.charAt(1) == '@' && (letter == 'a' || letter == 'r' || letter == 't' || letter == 'v' || letter == 'h')) {
			letter = 'a';
		} 
		else if (key.charAt(1) == '@' && (letter == 'e' || letter == 'f' || letter == 'g' || letter == 'b' || letter == 'E')) {
			letter = 'e';
		} 
		else if (key.charAt(1) == '@' && (letter == 'o' || letter == 'j')) {
			letter = 'o';
		}

		// Each case selects a parallel pair of PinyinTable arrays. An unlisted letter leaves both
		// arrays null, and the result is null.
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
             // This is a linear search. The spelling is taken from the same index as the matching
             // key, and a miss returns null.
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

	
	public UfTable2Dictionary(Context context) {
		loader = new DictionaryLoader(context.getResources().
				openRawResource(R.raw.dict_uftable2), 42114, latch);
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
	
	public String[] readWords(int offset, byte[] unusedTable) {
		String[] tempWord = new String[250];
		int i;
		byte[] cizuBuf = new byte[3];
		
		byte[] dictline = awaitDictionary();
		
		i = 0;
		// Only -1 means no group; in that case the result holds 250 nulls.
		if(offset != -1) {
			int hasContin = dictline[offset * 6] & 0x20;
			do {
				cizuBuf[0] = dictline[(offset + i) * 6 + 3];
				cizuBuf[1] = dictline[(offset + i) * 6 + 4];
				cizuBuf[2] = dictline[(offset + i) * 6 + 5];
				tempWord[i] = new String(cizuBuf);
				// last record of the table
				if((offset + i) * 6 == 42108) {
					// Record 7018, at byte 42108, is the last of the table, so the run ends
					// without reading past it.
					break;
				}
				// i advances before the flag check, so it indexes the next record, whose bit 0x20
				// in byte 0 says whether it continues the run.
				i++;
				// the next record does not continue this group
				if((dictline[(offset + i) * 6] & 0x20) == 0) {		
					break;
				}			
			} while(true);
		}
		
			return tempWord;

	}
	
	public String[] readCharsByCode(StringBuilder keyCode, byte[] unusedTable) {
		String[] word = new String[350];
		byte[] dictline = awaitDictionary();
		int j = 0, count = 0;
		byte py1 = 0, py2 = 0;
		byte[] ganyuSH = new byte[2];
		byte[] makepy = new byte[2];
		byte[] ciBuf = new byte[3];
		
		// These are the class bits compared with the top of byte 2: 'd' gives 0x80, 'h' 0x40 and
		// 'p' 0xC0, while 's' and any other character leave 0x00.
		if(keyCode.charAt(1) == 'd') {
			ganyuSH[0] = (byte) 0x80;
		} else if(keyCode.charAt(1) == 'h') {
			ganyuSH[0] = 0x40;
		} else if(keyCode.charAt(1) == 's') {
			ganyuSH[0] = (byte) 0x00;
		} else if(keyCode.charAt(1) == 'p') {
			ganyuSH[0] = (byte) 0xC0;
		}
			
		// The initial code keeps only the low five bits of the third key character; for example,
		// 'z' (0x7A) gives 26.
		ganyuSH[1] = (byte) keyCode.charAt(2);
		ganyuSH[1] &= 0x001F;
		 
		while(j < 7019) {
			byte strokeBits = (byte) (dictline[j * 6 + 2] & 0xC0);
			
			py1 = (byte) (dictline[j * 6] & 0x001F);
			
		
			if((py1 == ganyuSH[1]) && strokeBits == ganyuSH[0]) {

				
				// For the second letter code, bits 6-7 of byte 0 become bits 0-1 and bits 0-2 of
				// byte 1 become bits 2-4. Code 0 is written as '@', and any other code c as the
				// lowercase letter 0x60 | c, so 8 gives 'h'.
				py1 = (byte) (dictline[j * 6] >> 6);
				py1 &= 0x0003;
				py2 = (byte) (dictline[j * 6 + 1] & 0x0007);
				py2 <<= 2;
				py1 |= py2;
				
				if(py1 == 0) {
					py2 = 0x40;
				} else {
					py2 = py1;
					py2 &= 0x001F;
					py2 |= 0x0060;
				}
				
				// The first letter is bits 3-7 of byte 1, again or-ed with 0x60.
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
				
				
				// The mark reuses the matched class bits: 0 gives '|', 2 gives '`', and 1 and 3
				// become '-' and '/' through | 0x2C.
				py1 = (byte) (dictline[j * 6 + 2] >> 6);
				py1 &= 0x0003;
				
				if(py1 == 0) {
					py1 = 124;
				} else if(py1 == 2) {
					py1 = 96;
				} else { 
					py1 |= 0x002C;
				}
				
				// Entries fill slots from 0 in record order. A pair absent from PinyinTable is
				// concatenated as the text "null".
				word[count] = new String(ciBuf) + ((char) py1) + pyMakeChar;
				++count; 
			}
			++j;
		}
	
		
		return word;
	}
}
