package com.belsavio.android.shoupin;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

/**
 * Serves a 42114-byte table of 6-byte records, 7019 in all, in the same layout as
 * UfTable1Dictionary. Every read waits on the latch first.
 */
public class UfTable2Dictionary {
	
	private final CountDownLatch latch = new CountDownLatch(1);
	private final DictionaryLoader loader;
	
	public String lookupPinyin(String myString) {
		
		 // The input needs at least two characters. The first one selects a pair of parallel code
		 // and text arrays, and a character with no case returns null.
		 String[] indexCodeString = null;
         String[] keyChar = null;
		
		if(myString == null) {
			return null;
		}
		char cZero = myString.charAt(0);
		
		
		
		// With '@' as the second character, several first letters are folded onto the a, e or o
		// tables.
		if (myString.charAt(1) == '@' && (cZero == 'a' || cZero == 'r' || cZero == 't' || cZero == 'v' || cZero == 'h')) {
			cZero = 'a';
		} 
		else if (myString.charAt(1) == '@' && (cZero == 'e' || cZero == 'f' || cZero == 'g' || cZero == 'b' || cZero == 'E')) {
			cZero = 'e';
		} 
		else if (myString.charAt(1) == '@' && (cZero == 'o' || cZero == 'j')) {
			cZero = 'o';
		}

		switch(cZero) {
		case 'q':
	        indexCodeString = PinyinTable.keysQ;
	        keyChar = PinyinTable.charsQ;
	        break;
	        
	case 'w':
	        indexCodeString = PinyinTable.keysW;
	        keyChar = PinyinTable.charsW;
	        break;
	        
	case 'r':
	        indexCodeString = PinyinTable.keysR;
	        keyChar = PinyinTable.charsR;
	        break;
	        
	case 't':
	        indexCodeString = PinyinTable.keysT;
	        keyChar = PinyinTable.charsT;
	        break;
	        
	case 'y':
	        indexCodeString = PinyinTable.keysY;
	        keyChar = PinyinTable.charsY;
	        break;
	        
	case 'i':
	        indexCodeString = PinyinTable.keysI;
	        keyChar = PinyinTable.charsI;
	        break;
	        
	case 'u':
	        indexCodeString = PinyinTable.keysU;
	        keyChar = PinyinTable.charsU;
	        break;
	        
	case 'o':
	        indexCodeString = PinyinTable.keysO;
	        keyChar = PinyinTable.charsO;
	        break;
	        
	case 'p':
	        indexCodeString = PinyinTable.keysP;
	        keyChar = PinyinTable.charsP;
	        break;
	        
	case 'e':
	        indexCodeString = PinyinTable.keysE;
	        keyChar = PinyinTable.charsE;
	        break;
	        
	        
	case 'a':
	        indexCodeString = PinyinTable.keysA;
	        keyChar = PinyinTable.charsA;
	        break;
	        
	case 's':
	        indexCodeString = PinyinTable.keysS;
	        keyChar = PinyinTable.charsS;
	        break;
	        
	case 'd':
	        indexCodeString = PinyinTable.keysD;
	        keyChar = PinyinTable.charsD;
	        break;
	        
	case 'f':
	        indexCodeString = PinyinTable.keysF;
	        keyChar = PinyinTable.charsF;
	        break;
	        
	        
	case 'g':
	        indexCodeString = PinyinTable.keysG;
	        keyChar = PinyinTable.charsG;
	        break;
	        
	case 'h':
	        indexCodeString = PinyinTable.keysH;
	        keyChar = PinyinTable.charsH;
	        break;
	        
	case 'j':
	        indexCodeString = PinyinTable.keysJ;
	        keyChar = PinyinTable.charsJ;
	        break;
	        
	        
	case 'k':
	        indexCodeString = PinyinTable.keysK;
	        keyChar = PinyinTable.charsK;
	        break;
	        
	case 'l':
	        indexCodeString = PinyinTable.keysL;
	        keyChar = PinyinTable.charsL;
	        break;
	        
	case 'z':
	        indexCodeString = PinyinTable.keysZ;
	        keyChar = PinyinTable.charsZ;
	        break;
	        
	
	case 'x':
	        indexCodeString = PinyinTable.keysX;
	        keyChar = PinyinTable.charsX;
	        break;
	        
	        
	case 'c':
	        indexCodeString = PinyinTable.keysC;
	        keyChar = PinyinTable.charsC;
	        break;
	        
	case 'v':
	        indexCodeString = PinyinTable.keysV;
	        keyChar = PinyinTable.charsV;
	        break;
	        
	case 'b':
	        indexCodeString = PinyinTable.keysB;
	        keyChar = PinyinTable.charsB;
	        break;
	        
	case 'n':
	        indexCodeString = PinyinTable.keysN;
	        keyChar = PinyinTable.charsN;
	        break;
	        
	case 'm':
	        indexCodeString = PinyinTable.keysM;
	        keyChar = PinyinTable.charsM;
	        break;
	
		}
		
		int j;
		
		String tmpC = null;
		
		 if(indexCodeString != null) {
             // Codes must match exactly, case included. The matching index picks the text from the
             // parallel array.
             for(j = 0; j < indexCodeString.length; ++j) {
             	tmpC = indexCodeString[j];
                 if(myString.equals(tmpC)) {
                 	break;
                 }
             }
             if(j == indexCodeString.length) {
             	return null;
             }
             
             return keyChar[j];
         }
         
         
       
        return null;
	}

	
	/**
	 * The latch already exists from the field initialiser, so the load can start at once.
	 */
	public UfTable2Dictionary(Context context) {
		loader = new DictionaryLoader(context.getResources().
				openRawResource(R.raw.dict_uftable2), 42114, latch);
		new Thread(loader).start();
	}
	
	
	/**
	 * Blocks until the loader counts the latch down. An interrupt is only logged, and the loader's
	 * data is still returned.
	 */
	public byte[] awaitDictionary() {
		try {
			latch.await();
		} catch (InterruptedException ex) {
			Log.e("WordDictionary", "Loading is interrupted: ", ex);
		}
		return loader.getData();
	}
	
	/**
	 * Returns up to 250 texts of the group that starts at record offset, and the slots after the
	 * group stay null. An offset of -1 returns all nulls.
	 */
	public String[] readWords(int offset, byte[] keyCache) {
		String[] tempWord = new String[250];
		int i;
		byte[] cizuBuf = new byte[3];
		
		byte[] dictline = awaitDictionary();
		
		i = 0;
		if(offset != -1) {
			int hasContin = dictline[offset * 6] & 0x20;
			do {
				// Bytes 3 to 5 of each record are the text, decoded with the platform default
				// charset.
				cizuBuf[0] = dictline[(offset + i) * 6 + 3];
				cizuBuf[1] = dictline[(offset + i) * 6 + 4];
				cizuBuf[2] = dictline[(offset + i) * 6 + 5];
				tempWord[i] = new String(cizuBuf);
				// last record of the table
				if((offset + i) * 6 == 42108) {
					// 42108 = 7018 * 6 starts the last record, so stopping here keeps the
					// next-record read inside 42114 bytes.
					break;
				}
				// i advances before the test, so the next record's flag byte is read. A record
				// without 0x20 starts a new group.
				i++;
				// the next record does not continue this group
				if((dictline[(offset + i) * 6] & 0x20) == 0) {		
					break;
				}			
			} while(true);
		}
		
			return tempWord;

	}
	
	/**
	 * Scans all 7019 records for matches on class bits and initial code. There are 350 slots, and
	 * nothing is appended after the matches.
	 */
	public String[] readCharsByCode(StringBuilder keyCode, byte[] keyCache) {
		String[] word = new String[350];
		byte[] dictline = awaitDictionary();
		int j = 0, count = 0;
		byte py1 = 0, py2 = 0;
		byte[] ganyuSH = new byte[2];
		byte[] makepy = new byte[2];
		byte[] ciBuf = new byte[3];
		
		// keyCode needs three characters. Character 1 picks the top two bits of byte 2, and an
		// unknown letter acts like 's'.
		if(keyCode.charAt(1) == 'd') {
			ganyuSH[0] = (byte) 0x80;
		} else if(keyCode.charAt(1) == 'h') {
			ganyuSH[0] = 0x40;
		} else if(keyCode.charAt(1) == 's') {
			ganyuSH[0] = (byte) 0x00;
		} else if(keyCode.charAt(1) == 'p') {
			ganyuSH[0] = (byte) 0xC0;
		}
			
		// Only the low five bits count, so 'a' and 'A' both give 1.
		ganyuSH[1] = (byte) keyCode.charAt(2);
		ganyuSH[1] &= 0x001F;
		 
		while(j < 7019) {
			byte tmp6 = (byte) (dictline[j * 6 + 2] & 0xC0);
			
			py1 = (byte) (dictline[j * 6] & 0x001F);
			
		
			if((py1 == ganyuSH[1]) && tmp6 == ganyuSH[0]) {

				
				// The second letter's code joins the top two bits of byte 0 with bits 0-2 of byte
				// 1. For example, 0x41 and 0x0A give 9, which is 'i'.
				py1 = (byte) (dictline[j * 6] >> 6);
				py1 &= 0x0003;
				py2 = (byte) (dictline[j * 6 + 1] & 0x0007);
				py2 <<= 2;
				py1 |= py2;
				
				// 0 becomes '@', and any other code becomes the lowercase letter 0x60 | code.
				if(py1 == 0) {
					py2 = 0x40;
				} else {
					py2 = py1;
					py2 &= 0x001F;
					py2 |= 0x0060;
				}
				
				// The first letter is the top five bits of byte 1, so 0x0A gives 'a'.
				py1 = (byte) (dictline[j * 6 + 1] >> 3);
				
				py1 &= 0x001F;
				py1 |= 0x0060;
				
				// "m@" is skipped and never added.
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
				
				
				// These are the matched class bits, so 0, 1, 2 and 3 end the entry with '|', '-',
				// '`' and '/'.
				py1 = (byte) (dictline[j * 6 + 2] >> 6);
				py1 &= 0x0003;
				
				if(py1 == 0) {
					py1 = 124;
				} else if(py1 == 2) {
					py1 = 96;
				} else { 
					py1 |= 0x002C;
				}
				
				word[count] = new String(ciBuf) + ((char) py1) + pyMakeChar;
				++count; 
			}
			++j;
		}
	
		
		return word;
	}
}
