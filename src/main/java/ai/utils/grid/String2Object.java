/*
 * Loads text from a fixed file or a classpath resource, strips HTML tags, and turns multi-line
 * text into a jagged Character grid with one row per non-empty line. Both readers drop blank lines
 * and end each kept line with a newline, so their output splits cleanly in string2Object.
 */
package ai.utils.grid;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;

public class String2Object {

	public static Character[][] string2Object(String string) {
		
		String[] strings = string.split("\n");
		
		int len = getAutualLength(strings);
		// The array is sized by the count of non-empty lines, so index, which skips empty lines,
		// fills every slot.
		Character[][] arr = new Character[len][];
		
		int index = 0;
		for(int i = 0; i < strings.length; i++) {
			
			if("".equals(strings[i])) { continue; }
			char[] chars = strings[i].toCharArray();
			arr[index] = new Character[chars.length];
			for(int j = 0; j < chars.length; j++) {
				
				arr[index][j] = chars[j];
			}
			
			index++;
		}
		
		return arr;
	}
	
	/**
	 * return the number of non-empty elements of the array
	 * @param arrs
	 * @return
	 */
	public static int getAutualLength(String[] arrs) {
		
		int count = 0;
		int len = arrs.length;
		for(int i = 0; i < len; i++) {
			
			if(!"".equals(arrs[i])) { count++; }
		}
		
		return count;
	}
	
	public static String readTxt() {

		Reader reader = null; 
		BufferedReader br = null;
		String string = null;
		try {
			
			// FileReader decodes with the platform default charset.
			reader = new FileReader("D:\\string.txt");
			br = new BufferedReader(reader);
			
			StringBuffer sb = new StringBuffer();
			String data = null;
			while((data = br.readLine()) != null) {
				
				if(!data.equals("")) {
					
					sb.append(data + "\n");
				}
			}
			
			string = sb.toString();
		} catch (IOException e) {
			
			// Read failures surface as UncheckedIOException; the finally block still tries to
			// close both readers.
			throw new UncheckedIOException(e);
		}
		finally {
			
			try {
				
				reader.close();
				br.close();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}

		return string;
	}
	
	/** 
     * 替换到HTML标签 
     * @param html 
     * @return String 
     */ 
    public static String parseHtml(String html) {  
    	
    	// Paragraph tags with attributes and br tags become newlines first, and then every
    	// remaining tag is removed. The reluctant .*? stops at the first >, and . does not match
    	// newlines, so a tag spanning lines is left in place.
    	html = html.replaceAll("<p .*?>", "\n");  
        html = html.replaceAll("<P .*?>", "\n");  
        html = html.replaceAll("<BR\\s*/?>", "\n");  
        html = html.replaceAll("<br\\s*/?>", "\n");  
        html = html.replaceAll("\\<.*?>", "");  
        
        return html;
    }  
	
	public static String readHtml(String name) {
		
		StringBuffer buf = new StringBuffer();
		
		InputStream in = String2Object.class.getClassLoader().getResourceAsStream(name);
		// A missing resource fails at once; later read errors are only printed, and the method
		// returns whatever lines were read.
		if(in == null) { throw new UncheckedIOException(new FileNotFoundException(name)); }
		BufferedReader br = null;
		InputStreamReader isr = null;
		
		try {
			
			isr = new InputStreamReader(in);
			br = new BufferedReader(isr);
			
			String data = null;
			while((data = br.readLine()) != null) {
				
				if(data.equals("") || data.equals("\n")) { continue; }
				
				buf.append(data + "\n");
			}
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		finally {
			
			try {
				
				isr.close();
				br.close();
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
		
		return buf.toString();
	}
	
	public static void main(String[] args) {
		
		String name = "html.txt";
		String html = readHtml(name);
		System.out.println(html);
		
        // Repeats the parseHtml steps and prints the text before and after.
        html = html.replaceAll("<p .*?>", "\n");  
        html = html.replaceAll("<P .*?>", "\n");  
        html = html.replaceAll("<BR\\s*/?>", "\n");  
        html = html.replaceAll("<br\\s*/?>", "\n");  
        html = html.replaceAll("\\<.*?>", "");  
        
        System.out.println("\n" + html);
	}
}
