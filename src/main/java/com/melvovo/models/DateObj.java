/*
 * Wraps a Gregorian calendar so its year, month, day, hour, minute and second read and write as
 * separate JSON properties. The month is shifted to 1-based numbering, while Calendar keeps
 * 0-based months underneath. Each getter and setter goes straight to the inherited calendar
 * fields, so the object keeps no state of its own. getISO8601Str is left out of JSON and prints
 * the same instant as text.
 */
package com.melvovo.models;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * 
 * This class is not part of the NinjaMetric public api.
 */
public class DateObj extends GregorianCalendar
{
    /** Serial version id. */
	private static final long serialVersionUID = 42L;

    public DateObj ()
    {
        super();
    }  
    
    /**
 	 * DateObj constructor.
     * @param theDate Java Date object.
     */
    public DateObj(Date theDate)
    {
        // The implicit no-argument super constructor runs first and starts from the current time,
        // then setTime replaces that instant with the given one.
        super.setTime(theDate);
    }
    
    /**
     * DateObj constructor.
     * @param theYear
     * @param theMonth
     * @param theDay
     * @param theHour
     * @param theMinute
     * @param theSecond
     */
    public DateObj(int theYear, int theMonth, int theDay, int theHour, int theMinute, int theSecond)
    {
        // Calendar months count from 0, so DateObj(2012, 3, 4, 5, 6, 7) stores MONTH 2, which is
        // March, and getMonth returns 3 again.
        super(theYear, theMonth-1, theDay, theHour, theMinute, theSecond);        
    }

    @JsonProperty("day")
    public int getDay()
    {
        return super.get(Calendar.DAY_OF_MONTH);
    }

    @JsonProperty("hour")
    public int getHour()
    {
        return super.get(Calendar.HOUR_OF_DAY);
    }
    
    /**
     * @return ISO8601 formatted string.
     */
    @JsonIgnore
    public String getISO8601Str()
    {
        // Joda reads the calendar's millisecond instant in the JVM default zone, not the
        // calendar's own zone, and the ISO formatter appends milliseconds and that zone's offset.
        DateTime aDateTime = new DateTime (super.getTimeInMillis());
        
        DateTimeFormatter aDateTimeFormatter = ISODateTimeFormat.dateTime ();
        
        return aDateTimeFormatter.print (aDateTime);
    }
        
    @JsonProperty("minute")
    public int getMinute()
    {
        return super.get(Calendar.MINUTE);
    }

    @JsonProperty("month")
    public int getMonth()
    {
        return super.get (Calendar.MONTH) + 1;
    }

    @JsonProperty("second")
    public int getSecond()
    {
        return super.get(Calendar.SECOND);
    }

    @JsonProperty("year")
    public int getYear()
    {
        return super.get(Calendar.YEAR);
    }

    @JsonProperty("day")
    public void setDay(int theDAY_OF_MONTH)
    {
        // The calendar is lenient by default, so setDay(32) in a 31-day month rolls over to the
        // first of the next month instead of failing.
        super.set(Calendar.DAY_OF_MONTH, theDAY_OF_MONTH);
    }

    @JsonProperty("hour")
    public void setHour(int theHOUR_OF_DAY)
    {
        super.set(Calendar.HOUR_OF_DAY, theHOUR_OF_DAY);
    }

    @JsonProperty("minute")
    public void setMinute(int theMINUTE)
    {
        super.set(Calendar.MINUTE, theMINUTE);
    }

    @JsonProperty("month")
    public void setMonth(int theMONTH)
    {
        // month is 1-based here, as in getMonth()
        super.set(Calendar.MONTH, theMONTH - 1);
    }

    @JsonProperty("second")
    public void setSecond(int theSECOND)
    {
        super.set(Calendar.SECOND, theSECOND);
    }

    @JsonProperty("year")
    public void setYear(int theYEAR)
    {
        super.set(Calendar.YEAR, theYEAR);
    }    
}
