package com.melvovo.models;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * 
 * This class is not part of the NinjaMetric public api.
 */
public class CustomJsonDateDeserializer extends JsonDeserializer<Date>
{    
	/**
	 * Convert input JSON date to a Java Date.
	 * @param theJsonParser JsonParser object containing date information.
	 * @param theDeserializationContext Extra information that might be needed during deserialization.
	 * @return the converted date value.
	 */
    @Override
    public Date deserialize(JsonParser theJsonParser, DeserializationContext theDeserializationContext)
    	    throws IOException, JsonProcessingException 
    {
        // Reads the current token as text and hands it to the string overload, so a bad value
        // becomes null rather than an exception.
        return deserialize(theJsonParser.getText());
    }
    
    /**
     * 
     * @param theDateTimeStr The date in yyyy-MM-dd'T'HH:mm:ss.SSS string format.
     * @return the parsed date, or null if it cannot be parsed.
     */
    public Date deserialize(String theDateTimeStr) 
    {
        Date date=null;
        
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe. It
        // reads the time in GMT, the zone EventObj.getISO8601Str writes, so
        // "2012-03-04T05:06:07.089Z" parses as that GMT time; the trailing "Z" is ignored by parse.
        SimpleDateFormat aSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS"); 
        aSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        
        try
        {
            date = aSimpleDateFormat.parse(theDateTimeStr);
        }
        catch (ParseException ex) 
        {
            // An unparseable string is logged and yields null, so callers must handle a null Date.
            Logger.getLogger(CustomJsonDateDeserializer.class.getName()).log(Level.WARNING, null, ex);
        }
                
        return date;
    }    
}
