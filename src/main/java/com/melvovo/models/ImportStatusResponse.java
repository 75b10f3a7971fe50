package com.melvovo.models;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 
 * This class is not part of the NinjaMetric public api.
 */
public class ImportStatusResponse
{    
	/**
	 * Set either by the constructor or by Jackson through the protected setters.
	 */
	protected ImportStatusCode myImportStatusCode;
	
	protected String myImportStatusMessage;

    /**
     * ImportStatusResponse constructor.
     */
    public ImportStatusResponse()
    {        
    }
    
    /**
     * ImportStatusResponse constructor.
     * @param theImportStatusCode Enum giving status of event import.
     * @param theImportStatusMessage Information about the status of event import.
     */
    public ImportStatusResponse(ImportStatusCode theImportStatusCode, String theImportStatusMessage)
    {
    	myImportStatusCode = theImportStatusCode;
    	// The message is never null when it comes from this constructor; the Jackson setter below
    	// can still store null.
    	myImportStatusMessage = theImportStatusMessage==null ? "" : theImportStatusMessage;
    }
    
    /**
     * Status code giving the status of event import.
     * @return event import status.
     */
    @JsonProperty("status")
    public ImportStatusCode getStatusCode()
    {
        return myImportStatusCode;
    }
    
    /**
     * Textual information about the status of event import.
     * @return event import message.
     */
    @JsonProperty("message")
    public String getStatusMessage()
    {
    	return myImportStatusMessage;
    }
    
    @JsonProperty("status")
    protected void setStatusCode (String theImportStatusCodeStr)
    {
    	// Accepts only the exact enum names ok, fail_store and fail_other; any other string, or
    	// null, throws, and this surfaces during deserialisation of the reply.
    	myImportStatusCode = ImportStatusCode.valueOf (theImportStatusCodeStr);
    }
    
    @JsonProperty("message")
    protected void setStatusMessage (String theImportStatusMessageStr)
    {
    	myImportStatusMessage = theImportStatusMessageStr;
    }
}
