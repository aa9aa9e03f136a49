package com.belsavio.android.shoupin;

import android.annotation.SuppressLint;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.widget.ScrollView;

@SuppressLint("NewApi")
public class ShouPin extends InputMethodService
	implements KeyboardView.OnKeyboardActionListener {
	
	private WordTableLoader codeIndex;
	private DictionaryLookup bufferSource;
	// The keyboard view
	public LatinKeyboardView keyboardView = null;
	public ScrollView candidateScroll;
	// The pinyin keyboard
	public ShiftAwareKeyboard pinyinKeyboard;
	// Code table passed to the second-word lookup
	public byte[] codeTable;
	// The Pinyin table lookup matcher
	private CodeMatcher pinyinTable = new CodeMatcher();
	private TwordDictionary phraseTable;
	
	/**
	 * Returns true when the second character of s[0] is one of a fixed set of characters. s must
	 * hold at least one element, and s[0] must have at least two chars, or substring throws.
	 */
	boolean isCandidateChar(String[] s) {
		return(s[0].substring(1,2).equals("\u63e1") || s[0].substring(1,2).equals("\u7a9d") || s[0].substring(1,2).equals("\u6c83") || s[0].substring(1,2).equals("\u5367") || s[0].substring(1,2).equals("\u6da1")
    		   || s[0].substring(1,2).equals("\u631d") || s[0].substring(1,2).equals("\u5fb7") || s[0].substring(1,2).equals("\u5f97") || s[0].substring(1,2).equals("\u8d6b") || s[0].substring(1,2).equals("\u9e64")
    		   || s[0].substring(1,2).equals("\u5408") || s[0].substring(1,2).equals("\u6cb3") || s[0].substring(1,2).equals("\u8377") || s[0].substring(1,2).equals("\u559d") || s[0].substring(1,2).equals("\u76d2")
    		   || s[0].substring(1,2).equals("\u6838") || s[0].substring(1,2).equals("\u4f55") || s[0].substring(1,2).equals("\u518d") || s[0].substring(1,2).equals("\u8f7d") || s[0].substring(1,2).equals("\u4ed4")
    		   || s[0].substring(1,2).equals("\u683d") || s[0].substring(1,2).equals("\u5bb0") || s[0].substring(1,2).equals("\u707e") || s[0].substring(1,2).equals("\u90e8") || s[0].substring(1,2).equals("\u8865")
    		   || s[0].substring(1,2).equals("\u6b65") || s[0].substring(1,2).equals("\u5e03") || s[0].substring(1,2).equals("\u6355") || s[0].substring(1,2).equals("\u535c") || s[0].substring(1,2).equals("\u5c3c")
    		   || s[0].substring(1,2).equals("\u5462") || s[0].substring(1,2).equals("\u817b") || s[0].substring(1,2).equals("\u62df") || s[0].substring(1,2).equals("\u6ce5") || s[0].substring(1,2).equals("\u9006")
    		   || s[0].substring(1,2).equals("\u502a") || s[0].substring(1,2).equals("\u59ae") || s[0].substring(1,2).equals("\u533f") || s[0].substring(1,2).equals("\u6eba") || s[0].substring(1,2).equals("\u6635")
    		   || s[0].substring(1,2).equals("\u65ce") || s[0].substring(1,2).equals("\u53cb") || s[0].substring(1,2).equals("\u7531") || s[0].substring(1,2).equals("\u53c8") || s[0].substring(1,2).equals("\u4f18")
    		   || s[0].substring(1,2).equals("\u90ae") || s[0].substring(1,2).equals("\u6cb9") || s[0].substring(1,2).equals("\u6e38") || s[0].substring(1,2).equals("\u5466") || s[0].substring(1,2).equals("\u5e7c")
    		   || s[0].substring(1,2).equals("\u5c24") || s[0].substring(1,2).equals("\u5fe7") || s[0].substring(1,2).equals("\u5e7d") || s[0].substring(1,2).equals("\u60a0") || s[0].substring(1,2).equals("\u4f51")
    		   || s[0].substring(1,2).equals("\u8bf1") || s[0].substring(1,2).equals("\u53f3") || s[0].substring(1,2).equals("\u4e50") || s[0].substring(1,2).equals("\u52d2") || s[0].substring(1,2).equals("\u628a")
    		   || s[0].substring(1,2).equals("\u7238") || s[0].substring(1,2).equals("\u516b") || s[0].substring(1,2).equals("\u5df4") || s[0].substring(1,2).equals("\u9738") || s[0].substring(1,2).equals("\u62d4")
    		   || s[0].substring(1,2).equals("\u7f62") || s[0].substring(1,2).equals("\u575d") || s[0].substring(1,2).equals("\u75a4") || s[0].substring(1,2).equals("\u9776") || s[0].substring(1,2).equals("\u7b06")
    		   || s[0].substring(1,2).equals("\u75a4") || s[0].substring(1,2).equals("\u7c91") || s[0].substring(1,2).equals("\u53ed") || s[0].substring(1,2).equals("\u65f6") || s[0].substring(1,2).equals("\u4f7f")
    		   || s[0].substring(1,2).equals("\u4e8b") || s[0].substring(1,2).equals("\u5341") || s[0].substring(1,2).equals("\u5f0f") || s[0].substring(1,2).equals("\u8bd5") || s[0].substring(1,2).equals("\u5ba4")
    		   || s[0].substring(1,2).equals("\u5e02") || s[0].substring(1,2).equals("\u5b9e") || s[0].substring(1,2).equals("\u793a") || s[0].substring(1,2).equals("\u5e08") || s[0].substring(1,2).equals("\u77f3")
    		   || s[0].substring(1,2).equals("\u5c4e") || s[0].substring(1,2).equals("\u4f3c") || s[0].substring(1,2).equals("\u58eb") || s[0].substring(1,2).equals("\u8bd7") || s[0].substring(1,2).equals("\u4e16")
    		   || s[0].substring(1,2).equals("\u89c6") || s[0].substring(1,2).equals("\u53f2") || s[0].substring(1,2).equals("\u6e7f") || s[0].substring(1,2).equals("\u98df") || s[0].substring(1,2).equals("\u59cb")
    		   || s[0].substring(1,2).equals("\u8bc6") || s[0].substring(1,2).equals("\u5931") || s[0].substring(1,2).equals("\u65bd") || s[0].substring(1,2).equals("\u62fe") || s[0].substring(1,2).equals("\u52bf")
    		   || s[0].substring(1,2).equals("\u5c38") || s[0].substring(1,2).equals("\u9002") || s[0].substring(1,2).equals("\u9970") || s[0].substring(1,2).equals("\u53f2") || s[0].substring(1,2).equals("\u91ca")
    		   || s[0].substring(1,2).equals("\u901d") || s[0].substring(1,2).equals("\u8a93") || s[0].substring(1,2).equals("\u4ec0") || s[0].substring(1,2).equals("\u9a76") || s[0].substring(1,2).equals("\u8680")
    		   || s[0].substring(1,2).equals("\u4f8d") || s[0].substring(1,2).equals("\u566c") || s[0].substring(1,2).equals("\u6597") || s[0].substring(1,2).equals("\u515c") || s[0].substring(1,2).equals("\u8c46")
    		   || s[0].substring(1,2).equals("\u6296") || s[0].substring(1,2).equals("\u75d8") || s[0].substring(1,2).equals("\u86aa") || s[0].substring(1,2).equals("\u5b83") || s[0].substring(1,2).equals("\u584c")
    		   || s[0].substring(1,2).equals("\u5854") || s[0].substring(1,2).equals("\u69bb") || s[0].substring(1,2).equals("\u6c93") || s[0].substring(1,2).equals("\u8e0f") || s[0].substring(1,2).equals("\u9062")
    		   || s[0].substring(1,2).equals("\u8e4b") || s[0].substring(1,2).equals("\u591c") || s[0].substring(1,2).equals("\u4e1a") || s[0].substring(1,2).equals("\u9875") || s[0].substring(1,2).equals("\u53f6")
    		   || s[0].substring(1,2).equals("\u7237") || s[0].substring(1,2).equals("\u8036") || s[0].substring(1,2).equals("\u91ce") || s[0].substring(1,2).equals("\u51b6") || s[0].substring(1,2).equals("\u6db2")
    		   || s[0].substring(1,2).equals("\u70e8") || s[0].substring(1,2).equals("\u54bd") || s[0].substring(1,2).equals("\u7f8e") || s[0].substring(1,2).equals("\u59b9") || s[0].substring(1,2).equals("\u6627")
    		   || s[0].substring(1,2).equals("\u6bcf") || s[0].substring(1,2).equals("\u6885") || s[0].substring(1,2).equals("\u7709") || s[0].substring(1,2).equals("\u5a9a") || s[0].substring(1,2).equals("\u9709")
    		   || s[0].substring(1,2).equals("\u7164") || s[0].substring(1,2).equals("\u8393") || s[0].substring(1,2).equals("\u8882") || s[0].substring(1,2).equals("\u679a") || s[0].substring(1,2).equals("\u9b45")
    		   || s[0].substring(1,2).equals("\u5a92") || s[0].substring(1,2).equals("\u5d4b") || s[0].substring(1,2).equals("\u8c23") || s[0].substring(1,2).equals("\u6447") || s[0].substring(1,2).equals("\u9065")
    		   || s[0].substring(1,2).equals("\u836f") || s[0].substring(1,2).equals("\u80b4") || s[0].substring(1,2).equals("\u8000") || s[0].substring(1,2).equals("\u59da") || s[0].substring(1,2).equals("\u94a5")
    		   || s[0].substring(1,2).equals("\u9080") || s[0].substring(1,2).equals("\u5996") || s[0].substring(1,2).equals("\u8170") || s[0].substring(1,2).equals("\u7476") || s[0].substring(1,2).equals("\u7a91")
    		   || s[0].substring(1,2).equals("\u533a") || s[0].substring(1,2).equals("\u66f2") || s[0].substring(1,2).equals("\u53d6") || s[0].substring(1,2).equals("\u5c48") || s[0].substring(1,2).equals("\u8da3")
    		   || s[0].substring(1,2).equals("\u9a71") || s[0].substring(1,2).equals("\u6e20") || s[0].substring(1,2).equals("\u8d8b") || s[0].substring(1,2).equals("\u5c96") || s[0].substring(1,2).equals("\u9a71")
    		   || s[0].substring(1,2).equals("\u5200") || s[0].substring(1,2).equals("\u9053") || s[0].substring(1,2).equals("\u5012") || s[0].substring(1,2).equals("\u5c9b") || s[0].substring(1,2).equals("\u5bfc")
    		   || s[0].substring(1,2).equals("\u76d7") || s[0].substring(1,2).equals("\u53e8") || s[0].substring(1,2).equals("\u7a3b") || s[0].substring(1,2).equals("\u7977") || s[0].substring(1,2).equals("\u8e48")
    		   || s[0].substring(1,2).equals("\u60bc") || s[0].substring(1,2).equals("\u9152") || s[0].substring(1,2).equals("\u4e5d") || s[0].substring(1,2).equals("\u7a76") || s[0].substring(1,2).equals("\u6551")
    		   || s[0].substring(1,2).equals("\u4e45") || s[0].substring(1,2).equals("\u65e7") || s[0].substring(1,2).equals("\u8205") || s[0].substring(1,2).equals("\u759a") || s[0].substring(1,2).equals("\u548e")
    		   || s[0].substring(1,2).equals("\u7078") || s[0].substring(1,2).equals("\u5bb3") || s[0].substring(1,2).equals("\u6d77") || s[0].substring(1,2).equals("\u5b69") || s[0].substring(1,2).equals("\u9ab8")
    		   || s[0].substring(1,2).equals("\u5988") || s[0].substring(1,2).equals("\u9a6c") || s[0].substring(1,2).equals("\u7801") || s[0].substring(1,2).equals("\u9ebb") || s[0].substring(1,2).equals("\u9a82")
    		   || s[0].substring(1,2).equals("\u739b") || s[0].substring(1,2).equals("\u561b") || s[0].substring(1,2).equals("\u87c6") || s[0].substring(1,2).equals("\u7389") || s[0].substring(1,2).equals("\u4f59")
    		   || s[0].substring(1,2).equals("\u9c7c") || s[0].substring(1,2).equals("\u80b2") || s[0].substring(1,2).equals("\u96e8") || s[0].substring(1,2).equals("\u55bb") || s[0].substring(1,2).equals("\u4e8e")
    		   || s[0].substring(1,2).equals("\u8bed") || s[0].substring(1,2).equals("\u4e88") || s[0].substring(1,2).equals("\u79ba") || s[0].substring(1,2).equals("\u5b87") || s[0].substring(1,2).equals("\u8a89")
    		   || s[0].substring(1,2).equals("\u828b") || s[0].substring(1,2).equals("\u57df") || s[0].substring(1,2).equals("\u6d74") || s[0].substring(1,2).equals("\u5fa1") || s[0].substring(1,2).equals("\u79b9")
    		   || s[0].substring(1,2).equals("\u9047") || s[0].substring(1,2).equals("\u5c7f") || s[0].substring(1,2).equals("\u72f1") || s[0].substring(1,2).equals("\u5a31") || s[0].substring(1,2).equals("\u90c1")
    		   || s[0].substring(1,2).equals("\u9a6d") || s[0].substring(1,2).equals("\u5bd3") || s[0].substring(1,2).equals("\u88d5") || s[0].substring(1,2).equals("\u6109") || s[0].substring(1,2).equals("\u5401")
    		   || s[0].substring(1,2).equals("\u6b32") || s[0].substring(1,2).equals("\u745c") || s[0].substring(1,2).equals("\u6108") || s[0].substring(1,2).equals("\u9685") || s[0].substring(1,2).equals("\u8c6b")
    		   || s[0].substring(1,2).equals("\u4ee5") || s[0].substring(1,2).equals("\u6821") || s[0].substring(1,2).equals("\u7b11") || s[0].substring(1,2).equals("\u89e3"));
	}
	
	/**
	 * Looks up three-character phrase candidates for a code string.
	 */
	public String[] lookupCandidates(StringBuilder codes, byte[] buffer) {
		// Fixed capacity of 250; unused slots stay null, so callers must stop at the first null
		// slot.
		String[] candidates = new String[250];
		String first=null, second=null, third = null;
		char firstTone=0, secondTone=0, thirdTone=0;
		
		// Get the code indices to the phrase dictionary
		int[] idx = pinyinTable.matchCodes(codes);
		if (idx == null) {
			return null;
		}
		
		// Map the potential codes to the possible phrases
		Keyboard keys = keyboardView.getKeyboard();
		// codes must hold at least three chars or charAt throws. The byte cast keeps only the low
		// 8 bits of each char.
		byte[] codeBytes = new byte[3];
		codeBytes[0] = (byte)codes.charAt(0);
		codeBytes[1] = (byte)codes.charAt(1);
		codeBytes[2] = (byte)codes.charAt(2);
		
		// Reduce each code character to its letter index, shifted left by 3
		codeBytes[0] &= 0x1F;
		codeBytes[0] <<= 3;
		codeBytes[1] &= 0x1F;
		codeBytes[1] <<= 3;
		codeBytes[2] &= 0x1F;
		codeBytes[2] <<= 3;
		
		// The & 0x1F makes upper and lower case match, and the shift lines the index up with the
		// 0xF8 mask used on the dictionary. For example, 'z' is 0x7A, & 0x1F gives 26, and << 3
		// gives 208, which is -48 as a signed byte. Likewise 24 is 3 << 3 ('c') and -104 is 19 <<
		// 3 ('s'). These replace the matcher's result only after the null check, so a null match
		// still returns null for these letters.
		if (codeBytes[0] == -48) {	
			idx = CodeMatcher.firstToneCodes;
		} else if (codeBytes[0] == 24) {
			idx = CodeMatcher.secondToneCodes;
		} else if (codeBytes[0] == -104){
			idx = CodeMatcher.thirdToneCodes;
		}
		byte[] dictData = bufferSource.getDictionaryBytes();
		
		int candidateCount = 0;
		for (int i =0; i < idx.length; ++i) {
			int offset = 0;
			// 0xFFFF marks an empty slot in the index list.
			if (idx[i] == 0xFFFF) continue;
  			do {
  				byte[] indexData = phraseTable.awaitDictionary();
  				// The short cast keeps only the low 16 bits of the entry number.
  				int secondIndex = codeIndex.getSecondWord((short)(idx[i]+offset), codeTable);
  				int entryOffset = 0;
 				
				if (secondIndex != -1) {
	  				// Walks 4-byte entries from secondIndex * 4. It goes on while the second byte
	  				// of the next entry has bit 0x80 set, and stops at the first entry whose
	  				// initials match.
	  				do {
	  					// Get next two indices to the char dictionary
		  				short firstIndex = (short) (((indexData[secondIndex*4+entryOffset]<0?(indexData[secondIndex*4+entryOffset]+256):indexData[secondIndex*4+entryOffset]))
		  						| ((indexData[secondIndex*4+entryOffset+1])&0x1F)<<8);
		  				// Like firstIndex, this is a 13-bit index: the low byte read unsigned,
		  				// plus the low 5 bits of the next byte as the high part. For example,
		  				// bytes 0x34, 0x02 give 0x0234 = 564, so the value is never negative.
		  				short thirdIndex = (short) (((indexData[secondIndex*4+entryOffset+2]<0?(indexData[secondIndex*4+entryOffset+2]+256):indexData[secondIndex*4+entryOffset+2]))
		  						| ((indexData[secondIndex*4+entryOffset+3])&0x1F)<<8);
		  					        				
		  				// Compare the initials of the second and third words with the codes
		  				byte dataByte1 = (byte) (dictData[firstIndex*6+1] &(byte)0xF8);
		  				byte dataByte2 = (byte) (dictData[thirdIndex*6+1] &(byte)0xF8);
						// Initial 0xA8 (21 << 3) is compared as 0xD0 (26 << 3), 0x48 (9 << 3) as
						// 0x18 (3 << 3), and 0xB0 (22 << 3) as 0x98 (19 << 3). This lets those
						// entries match codes typed with the same letters tested for codeBytes[0].
						if (dataByte1 == (byte)0xA8) {
		  					dataByte1 = (byte) 0xD0;
		  				} else if (dataByte1 == (byte)0x48) {
		  					dataByte1 = (byte)0x18;
		  				} else if (dataByte1 == (byte)0xB0) {
		  					dataByte1 = (byte)0x98;
		  				}
						if (dataByte2 == (byte)0xA8) {
		  					dataByte2 = (byte) 0xD0;
		  				} else if (dataByte2 == (byte)0x48) {
		  					dataByte2 = (byte)0x18;
		  				} else if (dataByte2 == (byte)0xB0) {
		  					dataByte2 = (byte)0x98;
		  				}
		  				// Both the second and third initials must match; otherwise the loop moves
		  				// to the next 4-byte entry.
		  				if (!((dataByte1 == codeBytes[1]) && (dataByte2 == codeBytes[2]))) {	
		  					entryOffset += 4;
		  					continue;
		  				}
	
		  				// Bytes 3 to 5 of each 6-byte dictionary entry hold one encoded character,
		  				// so valData is the three-character phrase.
		  				byte[] valData = new byte[] {
	  				   	    dictData[(idx[i]+offset)*6+3],dictData[(idx[i]+offset)*6+4],dictData[(idx[i]+offset)*6+5], 
	  				   	    dictData[firstIndex*6+3],dictData[firstIndex*6+4],dictData[firstIndex*6+5],
	  				   	    dictData[thirdIndex*6+3],dictData[thirdIndex*6+4],dictData[thirdIndex*6+5]
						};
				   	    
		  				// Grab the pinyin codes for the phrase
						if (keys == pinyinKeyboard) {
					   	    byte[] dataBuffer = new byte[] {valData[0], valData[1], valData[2]};
							// String(byte[]) uses the platform default charset, which on Android
							// is UTF-8, so the three bytes decode as one character.
							String unicodeString = new String(dataBuffer);		    
							dataBuffer = new byte[] {
									dictData[(idx[i]+offset)*6+1],
									dictData[(idx[i]+offset)*6]
							};
							// The spelling key is two letters. The first is the top 5 bits of byte
							// 1 ORed with 0x60. The second joins the low 3 bits of byte 1 with the
							// top 2 bits of byte 0. For example, byte 1 = 0x1A and byte 0 = 0x40
							// give 3 | 0x60 = 'c', and (2 << 2) | 1 = 9, giving 'i', so the key is
							// "ci".
							byte newCode = (byte) (((dataBuffer[0]&(byte)0x07)<<2) | ((dataBuffer[1]>>6)&(byte)0x03));
							dataBuffer[0] >>= 3;
							dataBuffer[0] &= (byte)0x1F;
							dataBuffer[1] = newCode;	
							dataBuffer[0] |= (byte)0x60;
							// newCode is 0 to 31. Only 0 gets 0x40, so an empty second part
							// becomes '@'.
							dataBuffer[1] = (byte)(((dataBuffer[1] > 0 ? 0x60 : 0x40))|dataBuffer[1]);

							firstTone = (char) (((dictData[(idx[i]+offset)*6+2]>>6)&(byte)0x03));
							// The top two bits of byte 2 map as follows: 0 to '|', 2 to '`', 1 to
							// '-' (0x2d) and 3 to '/' (0x2f).
							firstTone = (char) (firstTone == 0 ? '|' : firstTone == 2 ? '`' : firstTone|0x2c);
							
							String pinyinString = new String(dataBuffer);
							first = bufferSource.lookupChar(pinyinString);
							// For these five characters the looked-up spelling is replaced by
							// "er".
							if (unicodeString.equals("\u513f") || unicodeString.equals("\u5c14") || unicodeString.equals("\u8033")
									|| unicodeString.equals("\u4e8c") || unicodeString.equals("\u800c")) {
								first = "er";
							}
							
			   	    		dataBuffer = new byte[] {valData[3], valData[4], valData[5]};
							unicodeString = new String(dataBuffer);
							dataBuffer = new byte[] {
									dictData[firstIndex*6+1],
									dictData[firstIndex*6]
							};
							newCode = (byte) (((dataBuffer[0]&(byte)0x07)<<2) | ((dataBuffer[1]>>6)&(byte)0x03));
							dataBuffer[0] >>= 3;
							dataBuffer[0] &= (byte)0x1F;
							dataBuffer[1] = newCode;	
							dataBuffer[0] |= (byte)0x60;
							dataBuffer[1] = (byte)(((dataBuffer[1] > 0 ? 0x60 : 0x40))|dataBuffer[1]);
		
							secondTone = (char) (((dictData[firstIndex*6+2]>>6)&(byte)0x03));
							secondTone = (char) (secondTone == 0 ? '|' : secondTone == 2 ? '`' : secondTone|0x2c);
							
							pinyinString = new String(dataBuffer);
							second = bufferSource.lookupChar(pinyinString);
							if (unicodeString.equals("\u513f") || unicodeString.equals("\u5c14") || unicodeString.equals("\u8033")
									|| unicodeString.equals("\u4e8c") || unicodeString.equals("\u800c")) {
								second = "er";
							}
							
			   	    		dataBuffer = new byte[] {valData[6], valData[7], valData[8]};
							unicodeString = new String(dataBuffer);
							dataBuffer = new byte[] {
									dictData[thirdIndex*6+1],
									dictData[thirdIndex*6]
							};
								newCode = (byte) (((dataBuffer[0]&(byte)0x07)<<2) | ((dataBuffer[1]>>6)&(byte)0x03));
								dataBuffer[0] >>= 3;
								dataBuffer[0] &= (byte)0x1F;
								dataBuffer[1] = newCode;	
								dataBuffer[0] |= (byte)0x60;
								dataBuffer[1] = (byte)(((dataBuffer[1] > 0 ? 0x60 : 0x40))|dataBuffer[1]);
			
								thirdTone = (char) (((dictData[thirdIndex*6+2]>>6)&(byte)0x03));
								thirdTone = (char) (thirdTone == 0 ? '|' : thirdTone == 2 ? '`' : thirdTone|0x2c);
								
								pinyinString = new String(dataBuffer);
								third = bufferSource.lookupChar(pinyinString);
								if (unicodeString.equals("\u513f") || unicodeString.equals("\u5c14") || unicodeString.equals("\u8033")
										|| unicodeString.equals("\u4e8c") || unicodeString.equals("\u800c")) {
									third = "er";
								}
						}
						// Only the first 250 matches are stored. The count still rises past that,
						// so the zero test below stays accurate.
						if (candidateCount < 250) {
							if (first!=null && second != null && third != null) {
								candidates[candidateCount] = new String(new StringBuilder(new String(valData))
										.append(" ").append(firstTone).append(first).append(secondTone).append(second)
										.append(thirdTone).append(third));
							} else {
								// Off the pinyin keyboard the three spellings are never assigned,
								// so only the nine phrase bytes are stored.
								candidates[candidateCount] = new String(valData);
							}
						}
						candidateCount++;
						// At most one candidate is taken per dictionary entry.
						break;	// Out of the entry loop
	  				} while ((indexData[secondIndex*4+entryOffset+1] & 0x80) != 0);
				}
				
				// The entry at byte offset 43530 ends the scan
				if ((idx[i]+offset)*6 == 43530) break;
				
				// The offset is advanced after the stop test, so the loop condition reads byte 0
				// of the next 6-byte entry. Bit 0x20 there means that entry shares the current
				// code. The stop offset 43530 is entry 7255 (43530 / 6).
				offset += 1;
			} while ((dictData[(idx[i]+offset)*6] & 0x20) != 0);	// More duplicate entries?
		}

		// With no match, the method returns null rather than an array of nulls.
		if (candidateCount == 0) {
			return null;
		}
		
		return candidates;
	}
	
}
