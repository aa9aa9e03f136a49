package com.belsavio.android.shoupin;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

/**
 * Serves a 58704-byte table of 6-byte records, 9784 in all, loaded on a background thread. Every
 * read waits on the latch first.
 */
public class UfTable1Dictionary {
	private final CountDownLatch latch = new CountDownLatch(1);
	private final DictionaryLoader loader;
	
	//将拼音转换为中文符号
		public String lookupChar(String myString){
			
			// The input needs at least two characters. The first one selects a pair of parallel
			// code and text arrays in PinyinTable.
			String[] indexCodeString = null;
			String[] keyChar = null;
			
			if(myString == null) {
				return null;
			}
			
            char cZero = myString.charAt(0);
            
            // With '@' as the second character, several first letters share the a, e or o tables,
            // so "t@" is searched in keysA.
            if (myString.charAt(1) == '@' && (cZero == 'a' || cZero == 'r' || cZero == 't' || cZero == 'v' || cZero == 'h')) {
        		cZero = 'a';
        	} 
        	else if (myString.charAt(1) == '@' && (cZero == 'e' || cZero == 'f' || cZero == 'g' || cZero == 'b' || cZero == 'E')) {
        		cZero = 'e';
        	} 
        	else if (myString.charAt(1) == '@' && (cZero == 'o' || cZero == 'j')) {
        		cZero = 'o';
        	}

			// A first character with no case leaves both arrays null, and the method then returns
			// null.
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
				// Codes must match exactly, case included. The index of the match picks the text
				// from the parallel array.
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
	 * The latch field is set up before this body runs, so the loader can count it down once the
	 * 58704 bytes are in.
	 */
	public UfTable1Dictionary(Context context) {
		loader = new DictionaryLoader(context.getResources().
				openRawResource(R.raw.dict_uftable1), 58704, latch);
		new Thread(loader).start();
	}
	
	/**
	 * Blocks until the loader counts the latch down. An interrupt is only logged, and the loader's
	 * data is returned anyway.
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
	 * Collects the 3-byte texts of the group that starts at record offset, then appends
	 * finalPinyinChar up to its first null. Everything must fit in 350 slots, and a negative
	 * offset adds no group text.
	 */
	public String[] readWords(int offset, byte[] keyCache, String[] finalPinyinChar) {		
		String[] word = new String[350];
	int i = 0;
	byte[] ciBuf = new byte[3];
	
		int nextWord = 0;
		 
		byte[] dictline = awaitDictionary();
			if(offset > -1) {
				int hascontin = dictline[offset * 6] & 0x20;
				
				for(i = 0; ; ++i) { 
					
					// Bytes 3 to 5 of a record hold the text, decoded with the platform default
					// charset.
					ciBuf[0] = dictline[(offset + i) * 6 + 3];
					ciBuf[1] = dictline[(offset + i) * 6 + 4];
					ciBuf[2] = dictline[(offset + i) * 6 + 5];
					
					word[i+nextWord] = new String(ciBuf);
					
					// last record of the table
					if((offset + i) * 6 == 58696 + 2) {
						// 58698 = 9783 * 6 is where the last record starts, so stopping here keeps
						// the next-record read inside the 58704 bytes.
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
			
			// i now counts the records taken, so the extra entries follow right after the group.
			nextWord += i;
		
		int k = 0;
		// Element 0 is always copied, and the array needs a null after its last entry to end the
		// copy.
		if(finalPinyinChar != null) {
			while(true) {
				word[nextWord] = finalPinyinChar[k];
				nextWord++;
				++k;
				if(finalPinyinChar[k] == null) {
					break;
				}
			}
		}
		
		return word;
	}
	
	/**
	 * Scans all 9784 records for matches on class bits and initial code, building text + mark +
	 * spelled pinyin for each. There are 850 slots, shared with finalPinyinChar.
	 */
	public String[] readCharsByCode(StringBuilder keyCode, byte[] keyCache, 
			String[] finalPinyinChar) {
		
		String[] word = new String[850];
		byte[] dictline = awaitDictionary();
		int j = 0, k = 0, count = 0;
		byte py1 = 0, py2 = 0;
		byte[] ganyuSH = new byte[2];
		byte[] makepy = new byte[2];
		byte[] ciBuf = new byte[3];
		
		// keyCode needs three characters. Character 1 picks the value of the top two bits of byte
		// 2, and any other letter leaves 0x00, the same as 's'.
		if(keyCode.charAt(1) == 'd') {
			ganyuSH[0] = (byte) 0x80;
		} else if(keyCode.charAt(1) == 'h') {
			ganyuSH[0] = 0x40;
		} else if(keyCode.charAt(1) == 's') {
			ganyuSH[0] = (byte) 0x00;
		} else if(keyCode.charAt(1) == 'p') {
			ganyuSH[0] = (byte) 0xC0;
		}
			
		// Only the low five bits are compared, so 'a' (0x61) and 'A' (0x41) both give 1.
		ganyuSH[1] = (byte) keyCode.charAt(2);
		ganyuSH[1] &= 0x001F;
		 
		while(j < 9784) {
			byte tmp6 = (byte) (dictline[j * 6 + 2] & 0xC0);
			
			py1 = (byte) (dictline[j * 6] & 0x001F);
			
		
			if((py1 == ganyuSH[1]) && tmp6 == ganyuSH[0]) {
				
				// The second letter's 5-bit code is split: its low two bits sit at the top of byte
				// 0, and its upper three are bits 0-2 of byte 1. The & 0x0003 removes the sign
				// extension of the shift. For example, byte 0 = 0x41 and byte 1 = 0x0A give 1 | 8
				// = 9, which is 'i'.
				py1 = (byte) (dictline[j * 6] >> 6);
				py1 &= 0x0003;
				py2 = (byte) (dictline[j * 6 + 1] & 0x0007);
				py2 <<= 2;
				py1 |= py2;
				
				// Code 0 means there is no second letter and is written as '@', the form
				// lookupChar folds. Any other code becomes a lowercase letter through 0x60 | code.
				if(py1 == 0) {
					py2 = 0x40;
				} else {
					py2 = py1;
					py2 &= 0x001F;
					py2 |= 0x0060;
				}
				
				// The first letter is the top five bits of byte 1. 0x0A >> 3 = 1 gives 'a', so the
				// example above spells "ai".
				py1 = (byte) (dictline[j * 6 + 1] >> 3);
				
				py1 &= 0x001F;
				py1 |= 0x0060;
				
				// The pair "m@" is skipped without being looked up or added.
				if(py1 == 0x6d && py2 == 0x40) {
					++j;
					continue;
				}
				
				makepy[0] = py1;
				makepy[1] = py2;
				
				String pyMakeChar = lookupChar(new String(makepy));
				
				ciBuf[0] = dictline[j * 6 + 3];
				ciBuf[1] = dictline[j * 6 + 4];
				ciBuf[2] = dictline[j * 6 + 5];
				
				
				// These are the same bits that were matched against ganyuSH[0]. 0 gives '|', 2
				// gives '`', and 1 and 3 give '-' and '/', so 's' rows end in '|', 'h' in '-', 'd'
				// in '`' and 'p' in '/'.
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
		if(finalPinyinChar != null) {
			while(true) {
				word[count] = finalPinyinChar[k];
				count++;
				++k;
				
				if(finalPinyinChar[k] == null) {
					break;
				}
			}
		}
		
		return word;
	}

}
