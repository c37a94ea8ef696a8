/*
 * Turns shader source held in a string back into text, reading it line by line and joining the
 * lines with '\n'. The string is encoded and decoded with the platform's default charset.
 */
package com.android.openglall.opengl;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextResourceReader {

	/** 
     * shader reader 
     */  
    public static String readTextFileFromResource(String glString) {  
         
        StringBuilder body = new StringBuilder();  
  
        try {  
        	InputStream inputStream = new ByteArrayInputStream(glString.getBytes());  
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);  
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);  
            String nextLine;  
  
            // readLine strips "\n", "\r" and "\r\n", so line ends come out as '\n' and a final one
            // is always added; "a\r\nb" gives "a\nb\n", while an empty string gives an empty
            // result.
            while ((nextLine = bufferedReader.readLine()) != null) {  
                body.append(nextLine);  
                body.append('\n');  
            }  
  
            inputStream.close();  
            inputStreamReader.close();  
        } catch (IOException e) {  
            // Wrapped in an unchecked exception so callers need no throws clause.
            throw new RuntimeException("Could not open resource:" + e);  
        } catch (Resources.NotFoundException nfe) {  
            throw new RuntimeException("Resource not found:" + nfe);  
        }  
  
        return body.toString();  
    }  
}
