package com.melvovo.models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * 
 * This class is not part of the NinjaMetric public api.
 */
public class EventObj
{        
    /** Date event occurred. */
    private DateObj myDateObj = null;
    
    /** Map of event data. */
    private HashMap <String, String> myDataMap = null;
    
    /**
     * EventObj constructor.
     */
    public EventObj()
    {
        myDataMap = new HashMap<String, String>();    
    }
	
    /**
     * 
     * @param theDate The date to format.
     * @return the date in iso8601 format, in GMT.
     */
    @JsonIgnore
    public static String getISO8601Str (Date theDate)
    {
        // The pattern has no zone letter, so the "Z" suffix is appended by hand. That is correct
        // only because the zone below is fixed to GMT.
        SimpleDateFormat aSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        aSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    	
    	return aSimpleDateFormat.format(theDate) + "Z";
    }
    
    /**
     * Get the event data map.
     * @return event data map.
     */
    @JsonProperty("data")
    public Map <String, String> getDataMap()
    {    
        return myDataMap;
    }
    
    /**
     * Get the event time.
     * @return event time.
     */
    @JsonProperty("timestamp")
    public String getTimeStamp ()
    {
        // Throws NullPointerException if no timestamp was ever set, since myDateObj starts as
        // null.
        return getISO8601Str (myDateObj.getTime ());
    }    
    
    /**
     * Set the custom data of an event.
     * @param theDataInputMap
     */
    @JsonProperty("data")
    public void setDataMap(Map<String, String> theDataInputMap)
    {
        // Entries are merged into the existing map rather than replacing it, so earlier keys
        // survive and duplicate keys take the new value.
        myDataMap.putAll(theDataInputMap);
    }
    
    /**
     * Set the event date and time.
     * @param theDate The date event occurred.
     */
    @JsonProperty("timestamp")
    @JsonDeserialize(using = CustomJsonDateDeserializer.class)
    public void setDateObj(Date theDate)
    {
        // A null Date from a failed parse makes this throw NullPointerException.
        myDateObj = new DateObj(theDate);        
    }    
}
