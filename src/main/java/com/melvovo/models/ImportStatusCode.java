package com.melvovo.models;

/**
 * 
 * This class is not part of the NinjaMetric public api.
 */
public enum ImportStatusCode
{
    /** All events were imported. */
	ok,
    
	/** An error occurred storing the events. */
	fail_store,
	
	/** An unknown error occurred. */
	fail_other
}
