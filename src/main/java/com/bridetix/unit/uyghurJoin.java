/*
 * Converts Uyghur text between base Arabic-script letters, contextual presentation forms and a
 * Latin transliteration. AylanK chooses by the user's settings: transliterate with ue2ul, return
 * the text unchanged, or shape each letter into one of four forms using the joining sets linkA and
 * linkB and the astr/kstr tables. AylanA maps presentation forms back to base letters and restores
 * the placeholders and ligatures AylanK inserts, so it can read back text that AylanK shaped.
 */
package com.bridetix.unit;

import com.bridetix.helper.SettingHelper;
import com.bridetix.unit.commonType.setList;

public class uyghurJoin
{
    /**
     * Parallel to enchar: entry i of uychar becomes entry i of enchar in ue2ul, so both arrays
     * must keep the same length and order.
     */
    private static String[] uychar = {"\u061f", "\u060c","\u0645","\u0646","\u0628","\u06c8","\u0639","\u0634","\u0632","\u061b","\u0644","\u0643","\u06c6","\u0642","\u062c","\u0649","\u062d","\u06d5","\u06af","\u0627","\u0641","\u062f","\u0698","\u0633","\u06be","\u067e","\u0648","\u06ad","\u06c7","\u064a","\u062a","\u0631","\u06d0","\u06cb","\u0686","\u06d0","\u06c6"};
    private static String[] enchar = {"?", ",","m","n","b","\u00fc","gh","sh","z",";","l","k","\u00f6","q","j","i","x","e","g","a","f","d","zh","s","h","p","o","ng","u","y","t","r","\u00eb","w","ch","\u00e9","\u00f3"};
    private static String[] uychar_arab = {"\u061f", "\u060c","\u0645","\u0646","\u0628","\u06c8","\u063a","\u0634","\u0632","\u061b","\u0644","\u0643","\u06c6","\u0642","\u062c","\u0635","\u062d","\u0629","\u06af","\u0627","\u0641","\u062f","\u0698","\u0633","\u062b","\u067e","\u0648","\u06ad","\u06c7","\u064a","\u062a","\u0631","\u06d0","\u06cb","\u0686","\u0636","\u06c6"};
    // Presentation forms, four per letter of astr: isolated, final, initial, medial
    private static String kstr = "\ufe8b\ufe8c\ufe8b\ufe8c\ufee1\ufee2\ufee3\ufee4\ufee5\ufee6\ufee7\ufee8\ufe8f\ufe90\ufe91\ufe92\ufbdb\ufbdc\ufbdb\ufbdc\ufec9\ufeca\ufecb\ufecc\ufeb5\ufeb6\ufeb7\ufeb8\ufeaf\ufeb0\ufeaf\ufeb0\ufedd\ufede\ufedf\ufee0\ufed9\ufeda\ufedb\ufedc\ufbd9\ufbda\ufbd9\ufbda\ufed5\ufed6\ufed7\ufed8\ufe9d\ufe9e\ufe9f\ufea0\ufeef\ufef0\ufbe8\ufbe9\ufea1\ufea2\ufea3\ufea4\ufee9\ufeea\ufee9\ufeea\ufb92\ufb93\ufb94\ufb95\ufe8d\ufe8e\ufe8d\ufe8e\ufed1\ufed2\ufed3\ufed4\ufea9\ufeaa\ufea9\ufeaa\ufb8a\ufb8b\ufb8a\ufb8b\ufeb1\ufeb2\ufeb3\ufeb4\ufbac\ufbad\ufbac\ufbad\ufb56\ufb57\ufb58\ufb59\ufeed\ufeee\ufeed\ufeee\ufbd3\ufbd4\ufbd5\ufbd6\ufbd7\ufbd8\ufbd7\ufbd8\ufef1\ufef2\ufef3\ufef4\ufe95\ufe96\ufe97\ufe98\ufead\ufeae\ufead\ufeae\ufbe4\ufbe5\ufbe6\ufbe7\ufbde\ufbdf\ufbde\ufbdf\ufb7a\ufb7b\ufb7c\ufb7d";
    /**
     * Base letters; letter k owns kstr characters 4k to 4k+3, so kstr must hold four forms for
     * every astr letter in the same order.
     */
    private static String astr = "\u0626\u0645\u0646\u0628\u06c8\u0639\u0634\u0632\u0644\u0643\u06c6\u0642\u062c\u0649\u062d\u06d5\u06af\u0627\u0641\u062f\u0698\u0633\u06be\u067e\u0648\u06ad\u06c7\u064a\u062a\u0631\u06d0\u06cb\u0686";
    // Characters that connect to the following letter
    private static String linkA = "\u0626\u0645\u0646\u0628\u0639\u0634\u0644\u0643\u0642\u062c\u0649\u062e\u06af\u0641\u0633\u06be\u067e\u06ad\u064a\u062a\u06d0\u0686\ufb91\ufb90\ufb7d\ufb7c\ufb6d\ufb6c\ufb59\ufb58\ufbd6\ufbd5\ufbad\ufbac\ufbab\ufbaa\ufb95\ufb94\ufbff\ufbfe\ufbe9\ufbe8\ufbe7\ufbe6\ufe8c\ufe8b\ufea4\ufea3\u062d\ufea0\ufe9f\ufe9c\ufe9b\ufe98\ufe97\ufe92\ufe91\ufeb8\ufeb7\ufeb4\ufeb3\ufea3\ufea4\ufecb\ufecc\ufee0\ufedf\ufedc\ufedb\ufed8\ufed7\ufed4\ufed3\ufed0\ufecf\ufef4\ufef3\ufeec\ufeeb\ufee8\ufee7\ufee4\ufee3\u0640";
    // Characters that connect to the preceding letter
    private static String linkB = "\u0626\u0645\u0646\u0628\u06c8\u0639\u0634\u0632\u0644\u0643\u06c6\u0642\u062c\u0649\u062e\u062d\u06d5\u06af\u0627\u0641\u062f\u0698\u0633\u06be\u067e\u0648\u06ad\u06c7\u064a\u062a\u0631\u06d0\u06cb\u0686\ufb93\ufb91\ufb8f\ufb8b\ufb7d\ufb7b\ufb6d\ufb6b\ufb59\ufb57\ufbda\ufbdc\ufbd8\ufbd6\ufbd4\ufbad\ufbab\ufba5\ufb95\ufbff\ufbfd\ufbe9\ufbe7\ufbe5\ufbe3\ufbe1\ufbdf\ufe90\ufe8e\ufe8c\ufe8a\ufe88\ufe86\ufe84\ufe82\ufea4\ufea2\ufea0\ufe9e\ufe9c\ufe9a\ufe98\ufe96\ufe94\ufe92\ufeb8\ufeb6\ufeb4\ufeb2\ufeb0\ufeae\ufeac\ufeaa\ufea8\ufea6\ufeca\ufecc\ufee0\ufede\ufedc\ufeda\ufed8\ufed6\ufed4\ufed2\ufed0\ufece\ufef4\ufef2\ufef0\ufeee\ufeec\ufeea\ufee8\ufee6\ufee4\ufee2\ufefc\ufefa\ufef8\ufef6\u0640";
    /**
     * Removes two characters outright, then replaces each uychar entry in array order; because
     * every output is Latin text, a later replacement never rewrites an earlier one's result.
     */
    public static String  ue2ul(String src) {
        String ret = src;
        ret = ret.replace("\u0626","").replace("\u0621","");
        for(int i = 0; i < uychar.length;i++){
            ret = ret.replace(uychar[i],enchar[i]);
        }
        return ret;
    }
    public static String AylanA(String src){
        String s = src;
        // Index i in kstr maps to astr letter i/4; e.g. i = 5 and i = 7 both become astr's second
        // letter, since 5/4 = 7/4 = 1.
        for(int i=0;i< kstr.length();i++){
            s = s.replace(kstr.substring(i,i+1),astr.substring(i/4,(i/4)+1));
        }
        // Turns the four placeholders AylanK substitutes for punctuation and tatweel back into the
        // originals, and splits both ligatures into the two letters they were built from.
        return  s.replace("\ufec1","\u061f").replace("\ufec2","\u060c").replace("\ufec3","\u061b").replace("\ufec4","\u0640").replace("\ufefc","\u0644\u0627").replace("\ufefb","\u0644\u0627");
    }
    public static String AylanK(String s){
        setList sl = SettingHelper.getSetList();
        // Transliteration wins when both settings are on; a null s is returned as is only on the
        // basic-character path and fails on the other two.
        if ( sl.set_use_ULY) {
           return ue2ul(s);
        }else if(sl.set_use_basic_charachter){
            return s;
        }
        else {
            // Punctuation and tatweel become placeholders first, and none of the placeholders
            // appears in linkA or linkB, so they never join a neighbour.
            s = s.replace("\u061f", "\ufec1").replace("\u060c", "\ufec2").replace("\u061b", "\ufec3").replace("\u0640", "\ufec4");
            StringBuilder r = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                boolean isA = false;
                boolean isB = false;
                if (s.charAt(i) == '\u0640') continue;
                if (i == 0) isA = false;
                else {
                    // isA means the previous character joins forward; the first character never
                    // has a joining predecessor.
                    if (linkA.indexOf(s.charAt(i - 1)) > -1) isA = true;
                }
                // isB means the next character joins backward; the last character never has one.
                if (i == s.length() - 1) isB = false;
                else if (linkB.indexOf(s.charAt(i + 1)) > -1) isB = true;
                // Characters outside astr, such as Latin letters, digits or placeholders, are
                // copied unchanged.
                int sIndex = astr.indexOf(s.charAt(i));
                if (sIndex > -1) {
                    // Offset among the letter's four forms: 3 when joined on both sides, 0 on
                    // neither, 1 when only the previous joins, 2 when only the next joins; e.g.
                    // astr index 2 joined both ways takes kstr character 11.
                    if (isA && isB) {
                        r.append(kstr.charAt(sIndex * 4 + 3));
                    } else if (!isA && !isB) {
                        r.append(kstr.charAt(sIndex * 4 + 0));
                    } else if (isA && !isB) {
                        r.append(kstr.charAt(sIndex * 4 + 1));
                    } else {
                        r.append(kstr.charAt(sIndex * 4 + 2));
                    }
                } else {
                    r.append(s.charAt(i));
                }
            }
            // A lam followed by a final alef is fused into one of two ligatures, chosen by whether
            // the lam took its medial (offset 3) or initial (offset 2) form; empty input skips
            // this and returns an empty string.
            if(!r.toString().equals("")) {
                s = r.toString().replace("\ufee0\ufe8e", "\ufefc").replace("\ufedf\ufe8e", "\ufefb");
                return s;
            }
            s=r.toString();
            return s;
        }
    }
}
