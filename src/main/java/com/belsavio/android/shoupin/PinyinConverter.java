package com.belsavio.android.shoupin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinConverter {
	

	
	/**
	 * Builds every concatenation that takes one key from each row in order, so rows {a1,b2} and
	 * {c3} give "a1c3,b2c3". Duplicates collapse, and the order follows Hashtable iteration, so it
	 * is not fixed.
	 */
	private static String joinCombinations(List<Map<String, Integer>> rows) {
		String retval = "";
		java.util.Map<String, Integer> currMap = null;
		
		for (int i = 0; i < rows.size(); i++) {
			java.util.Map<String, Integer> tmpMap = new Hashtable<String, Integer>();
			// not first row
			if (currMap != null) {
				
				Iterator<String> iter = currMap.keySet().iterator();
				
				while (iter.hasNext()) {					
					String prevStr = iter.next();
					Iterator<String> iter2 = rows.get(i).keySet().iterator();
					
					while (iter2.hasNext()) {
						String newStr = iter2.next();
						tmpMap.put(prevStr + newStr, 1);
					}	
					
				}
				
				// remove all elements in currMap
				if (tmpMap != null && tmpMap.size() > 0) {
					currMap.clear();
				}
			} else { // first row
				Iterator<String> iter = rows.get(i).keySet().iterator();
				while (iter.hasNext()) {
					String newStr = iter.next();
					tmpMap.put(newStr, 1);
				}				
			}
			
			// A row that yields nothing keeps the earlier combinations instead of emptying the
			// result.
			currMap = (tmpMap != null && tmpMap.size() > 0 ? tmpMap : currMap);
			
		}
		
		if (currMap != null) {
			Iterator<String> iter = currMap.keySet().iterator();
			while (iter.hasNext()) {
				String str = (String) iter.next();
				retval += str + ",";
			}
		}

		
		// Drops the trailing comma. With no rows the result is an empty string.
		return (retval.length() > 0 ? retval.substring(0, retval.length() - 1) : retval);
	}

	/**
	 * This method returns the Pinyin variants of the last character of the trimmed input.
	 * 
	 * @param pstrInput
	 * A string of Chinese characters.
	 * 
	 * @return
	 * The Pinyin variants, or null if the input is empty or contains a non-Chinese character.
	 */
	public static String []toPinyinSyllables(String pstrInput) {
		HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();
		pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		pinyinFormat.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
		pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
		
		String pinyinStr[] = null;
		
		// pstrInput must not be null. Only the last character's variants survive the loop, and
		// empty input returns null.
		char[] src = pstrInput.trim().toCharArray();
		StringBuilder output = new StringBuilder();
		try
        {
        	
            for(int i=0; i < src.length; i++)
            {
                if(!Character.toString(src[i]).matches("[\\u4E00-\\u9FA5]+")) {
                	// Return null as soon as a non-Chinese character is found.
                	return null;
                }
                    
                pinyinStr = PinyinHelper.toHanyuPinyinStringArray(src[i], pinyinFormat);
                if(pinyinStr!=null){
                	for (int j = 0; j < pinyinStr.length; j++) {
                		// Breve vowels are swapped for caron vowels: ă→ǎ, ĕ→ě, ŏ→ǒ, ŭ→ǔ, ĭ→ǐ.
                		pinyinStr[j] = (pinyinStr[j]).replaceAll("[\u0103]+", "\u01ce");
                		pinyinStr[j] = (pinyinStr[j]).replaceAll("[\u0115]+", "\u011b");
                		pinyinStr[j] = (pinyinStr[j]).replaceAll("[\u014f]+", "\u01d2");
                		pinyinStr[j] = (pinyinStr[j]).replaceAll("[\u016d]+", "\u01d4");
                		pinyinStr[j] = (pinyinStr[j]).replaceAll("[\u012d]+", "\u01d0");
                	}
                		
                }
                 
            }
        }
        catch(BadHanyuPinyinOutputFormatCombination e)
        {
            // After a failure, the variants of the last converted character are returned, or null
            // if there are none.
            e.printStackTrace();
        }
        
		return pinyinStr;
	}

	/**
	 * This method returns all Pinyin combinations of the characters before the
	 * first space of the input, separated by commas.
	 * 
	 * @param pstrInput
	 * The string could contain Chinese and non-Chinese characters; characters 
	 * up to U+0080 are kept as they are.
	 * 
	 * @return
	 * The comma separated Pinyin combinations.
	 */
	public static String toPinyinPlain(String pstrInput) {
		StringBuffer output = new StringBuffer();
		String headPortion = null;	
		
		// find out the chinese words in the front
		for(int i = 0; i < pstrInput.length(); i++) {
			if(pstrInput.charAt(i) == ' ') {
				headPortion = (String)(pstrInput.subSequence(0, i));
				break;
			}
		}
		
		// Use only the characters in the head position if a space is found.
		char[] src = headPortion != null ? headPortion.toCharArray() : pstrInput.toCharArray();
		
		HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();
		pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		pinyinFormat.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
		pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);
		
		// Builds text like "a1,b2 c3 ": the variants of one character are joined by commas, and
		// characters are separated by spaces.
		for(int i = 0; i < src.length; i++) {
		
			// Values up to 128 are kept unchanged as a single-variant row.
			if((int)src[i] > 128) {
				try {
					String[] strTempArr = PinyinHelper.toHanyuPinyinStringArray(src[i], pinyinFormat);
					if(strTempArr != null) {
						for(int j=0; j<strTempArr.length; j++) {
							// Map the bare "r2" syllable to "er2".
							if(strTempArr[j].equals("r2")) 
								strTempArr[j] = "er2";
							
							output.append(strTempArr[j]);
							
							// Add , between the different variants of the same chinese word. 
							// If the current variant is not the last one and there are more than one variants
							if(j != strTempArr.length-1) {
								output.append(",");
							}
						}
					}
				
				} catch (BadHanyuPinyinOutputFormatCombination ex) {
					ex.printStackTrace();
				}	
				
			} else
				output.append(src[i]);
			
			// A character with no variants still gets its space. The empty token becomes a row
			// holding "", which adds nothing to each combination.
			output.append(" ");
		
		}
				
		return joinCombinations(splitToMaps(output.toString()));	
	}

	/**
	 * Makes one map per space-separated token, keyed by its comma-separated variants. A repeated
	 * variant keeps one key and raises its count.
	 */
	private static List<Map<String, Integer>> splitToMaps(String str) {
		List<Map<String, Integer>> maps = new ArrayList<Map<String, Integer>>();
		
		String[] tokens = str.split(" ");
		for (int i = 0; i < tokens.length; i++) {
			java.util.Map<String, Integer> tmpMap = new Hashtable<String, Integer>(); 
			// split with comma
			String[] variants = tokens[i].split(",");
			for (int j = 0; j < variants.length; j++) {
				Integer count = tmpMap.get(variants[j]);
				
				if (count == null) {
					tmpMap.put(variants[j], new Integer(1));
				} else {
					tmpMap.remove(variants[j]);
					tmpMap.put(variants[j], count + 1);
				}
			}
			
			maps.add(tmpMap);
		}
		
		return maps;
	}
	
	/**
	 * This method returns all Pinyin combinations of the characters before the
	 * first space of the input, separated by commas, with breve vowels replaced
	 * by caron vowels.
	 * 
	 * @param pstrInput
	 * The string could contain Chinese and non-Chinese characters; characters 
	 * up to U+0080 are kept as they are.
	 * 
	 * @return
	 * The comma separated Pinyin combinations.
	 */
	public static String toPinyinUmlaut(String pstrInput) {
		StringBuffer output = new StringBuffer();
		String headPortion = null;	
		// find out the chinese words in the front
		for(int i = 0; i < pstrInput.length(); i++) {
			if(pstrInput.charAt(i) == ' ') {
				headPortion = (String)(pstrInput.subSequence(0, i));
				break;
			}
		}	
		
		// Use only the characters in the head position if a space is found.
		char[] src = headPortion != null ? headPortion.toCharArray() : pstrInput.toCharArray();
		
		// This follows the same flow as toPinyinPlain, except for the format set here and the
		// vowel swap below.
		HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();
		pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		pinyinFormat.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
		pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
		for(int i = 0; i < src.length; i++) {
		
			if((int)src[i] > 128) {
				try {
					String[] strTempArr = PinyinHelper.toHanyuPinyinStringArray(src[i], pinyinFormat);
					if(strTempArr != null) {
						for(int j=0; j<strTempArr.length; j++) {
							// The vowel swap runs before the "r2" check.
							strTempArr[j] = (strTempArr[j]).replaceAll("[\u0103]+", "\u01ce"); 
							strTempArr[j] = (strTempArr[j]).replaceAll("[\u0115]+", "\u011b");
    		                strTempArr[j] = (strTempArr[j]).replaceAll("[\u014f]+", "\u01d2");
    		                strTempArr[j] = (strTempArr[j]).replaceAll("[\u016d]+", "\u01d4");
    		                strTempArr[j] = (strTempArr[j]).replaceAll("[\u012d]+", "\u01d0");
    		          
    		                // Map the bare "r2" syllable to "\u00E9r".
							if(strTempArr[j].equals("r2")) 
								strTempArr[j] = "\u00E9r";
							
							output.append(strTempArr[j]);
							
							// Add , between the different variants of the same chinese word. 
							// If the current variant is not the last one and there are more than one variants
							if(j != strTempArr.length-1) {
								output.append(",");
							}
						}
					}
				
				} catch (BadHanyuPinyinOutputFormatCombination ex) {
					ex.printStackTrace();
				}	
				
			} else
				output.append(src[i]);
			
			output.append(" ");
		
		}
		
		return joinCombinations(splitToMaps(output.toString()));	
	}
	
	
}
