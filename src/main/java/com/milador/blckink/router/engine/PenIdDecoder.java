/*
 * Recovers a numeric pen id from either a raw binary stream or a zip archive, and returns -1 when
 * it can't. The zipped path finds a pen.properties entry, takes the 14-character id from its
 * folder name and decodes it through the base-30 table, checking its checksum group. The raw path
 * hands the bytes to BinaryPenIdReader. Every failure, including malformed ids and stream errors,
 * is swallowed and reported as -1.
 */
package com.milador.blckink.router.engine;

import com.milador.pen.BinaryPenIdReader;
import com.milador.blckink.router.util.text.StringUtil;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PenIdDecoder {
   // base-30 digit values of the characters allowed in a pen id
   private static Hashtable charValues;

   static {
      // The table has 30 entries; any character not in it, including lower case, makes get return
      // null, and the decode then throws.
      PenIdDecoder.charValues = new Hashtable();
      PenIdDecoder.charValues.put("A", new Integer(0));
      PenIdDecoder.charValues.put("B", new Integer(1));
      PenIdDecoder.charValues.put("C", new Integer(2));
      PenIdDecoder.charValues.put("D", new Integer(3));
      PenIdDecoder.charValues.put("E", new Integer(4));
      PenIdDecoder.charValues.put("F", new Integer(5));
      PenIdDecoder.charValues.put("G", new Integer(6));
      PenIdDecoder.charValues.put("H", new Integer(7));
      PenIdDecoder.charValues.put("J", new Integer(8));
      PenIdDecoder.charValues.put("K", new Integer(9));
      PenIdDecoder.charValues.put("M", new Integer(10));
      PenIdDecoder.charValues.put("N", new Integer(11));
      PenIdDecoder.charValues.put("P", new Integer(12));
      PenIdDecoder.charValues.put("Q", new Integer(13));
      PenIdDecoder.charValues.put("R", new Integer(14));
      PenIdDecoder.charValues.put("S", new Integer(15));
      PenIdDecoder.charValues.put("T", new Integer(16));
      PenIdDecoder.charValues.put("U", new Integer(17));
      PenIdDecoder.charValues.put("W", new Integer(18));
      PenIdDecoder.charValues.put("X", new Integer(19));
      PenIdDecoder.charValues.put("Y", new Integer(20));
      PenIdDecoder.charValues.put("Z", new Integer(21));
      PenIdDecoder.charValues.put("2", new Integer(22));
      PenIdDecoder.charValues.put("3", new Integer(23));
      PenIdDecoder.charValues.put("4", new Integer(24));
      PenIdDecoder.charValues.put("5", new Integer(25));
      PenIdDecoder.charValues.put("6", new Integer(26));
      PenIdDecoder.charValues.put("7", new Integer(27));
      PenIdDecoder.charValues.put("8", new Integer(28));
      PenIdDecoder.charValues.put("9", new Integer(29));
   }
   
   // Decodes a "XXX-XXX-XXX-XX" pen id; the last group is a checksum (value mod 877), -1 if it does not match.
   private static long parseCode(String s) {
      String[] splitCode = splitCode(s, '-');
      // The first group is a three-digit base-30 number shifted into the high 32 bits. Groups two
      // and three form a six-digit base-30 number in the low bits, at most 30^6-1, which stays
      // below 2^32, so the two halves never overlap. Example: AAA-AAA-AAB gives 0<<32 | 1 = 1.
      long part1 = (Long.parseLong(PenIdDecoder.charValues.get(splitCode[0].substring(0, 1)).toString()) * 30L * 30L + Long.parseLong(PenIdDecoder.charValues.get(splitCode[0].substring(1, 2)).toString()) * 30L + Long.parseLong(PenIdDecoder.charValues.get(splitCode[0].substring(2, 3)).toString())) << 32 | Long.parseLong(PenIdDecoder.charValues.get(splitCode[1].substring(0, 1)).toString()) * 30L * 30L * 30L * 30L * 30L + Long.parseLong(PenIdDecoder.charValues.get(splitCode[1].substring(1, 2)).toString()) * 30L * 30L * 30L * 30L + Long.parseLong(PenIdDecoder.charValues.get(splitCode[1].substring(2, 3)).toString()) * 30L * 30L * 30L + Long.parseLong(PenIdDecoder.charValues.get(splitCode[2].substring(0, 1)).toString()) * 30L * 30L + Long.parseLong(PenIdDecoder.charValues.get(splitCode[2].substring(1, 2)).toString()) * 30L + Long.parseLong(PenIdDecoder.charValues.get(splitCode[2].substring(2, 3)).toString());
      // The checksum group is a two-digit base-30 number from 0 to 899. For AAA-AAA-AAB-AB, the
      // value 1 gives 1 % 877 = 1, and AB is 0*30+1 = 1, so 1 is returned. Because the high part
      // is at most 26999, results are never negative, so -1 can only mean failure.
      if (part1 % 877L != Long.parseLong(PenIdDecoder.charValues.get(splitCode[3].substring(0, 1)).toString()) * 30L + Long.parseLong(PenIdDecoder.charValues.get(splitCode[3].substring(1, 2)).toString())) {
         return -1L;
      }
      return part1;
   }
   
   private static final String[] splitCode(String s, char c) {
      Vector splitString = StringUtil.splitString(s, c);
      // This stays null when the split is empty; parseCode then fails on indexing, and the catch
      // in parseZipPenId turns that into -1.
      String[] result = null;
      if (splitString.size() > 0) {
         result = new String[splitString.size()];
         splitString.copyInto(result);
      }
      return result;
   }
   
   // The pen id is taken from the folder name of the "pen.properties" entry in the archive.
   private static long parseZipPenId(byte[] array) {
      long result = -1;
      ByteArrayInputStream byteArrayInputStream = null;
      ZipInputStream is = null;
      try {
         byteArrayInputStream = new ByteArrayInputStream(array);
         is = new ZipInputStream(byteArrayInputStream);
         for (ZipEntry nextEntry = is.getNextEntry(); nextEntry != null; nextEntry = is.getNextEntry()) {
            if (nextEntry.getName().endsWith("pen.properties")) {
               String name = nextEntry.getName();
               // With no slash, n is -1 and the id is read from the start of the name; a name too
               // short for 14 characters throws and yields -1.
               int n = name.indexOf('/');
               result = parseCode(name.substring(n + 1, n + 1 + 14));
               // Returns at the first matching entry; the finally block still closes both streams.
               return result;
            }
         }
      }
      catch (Exception ex) {
      }
      finally {
         try {
            is.close();
         }
         catch (Exception closeEx) {}
         try {
            byteArrayInputStream.close();
         }
         catch (Exception closeEx) {}
      }
      return result;
   }
   
   public static long decodePenId(byte[] array, boolean zipped) {
      long n = -1L;
      // The zipped flag alone picks the format; nothing in the bytes is inspected to choose.
      if (!zipped) {
         ByteArrayInputStream inputStream = null;
         BinaryPenIdReader binaryPenIdReader = null;
         try {
            inputStream = new ByteArrayInputStream(array);
            binaryPenIdReader = new BinaryPenIdReader(inputStream);
            n = binaryPenIdReader.readPenId();
         }
         catch (Exception ex) {
         }
         finally {
            try {
               inputStream.close();
            }
            catch (Exception closeEx) {}
         }
      }
      else {
         n = parseZipPenId(array);
      }
      return n;
   }
}
