package com.melvovo.constants;

public interface LocationConstants
{
    /** Base URL for importing data. */   
    public static final String API_BASE = "https://api.melvovo.com";
    
    /** Path for importing event data. */   
    public static final String EVENT_BASE = "/events";
}
