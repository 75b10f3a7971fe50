/*
 * Declares string constants for request parameter names, a test header name with its value, and
 * the library's user agent string.
 */
package com.melvovo.constants;

public interface AuthRequestConstants
{
    public static final String API_PARAM_APP_ID = "app_id";  
    
    public static final String API_PARAM_CLIENT_ID = "client_id";    

	public static final String API_PARAM_CLIENT_USER_AGENT = "api_client";
	
	public static final String API_TOKEN = "app_pwd";   
    
	public static final String API_HEADER_LOGGER_TEST = "echo-test";
	
	public static final String API_HEADER_LOGGER_TEST_VALUE = "true";  	
	
	public static final String API_LIBRARY_USER_AGENT = "NM/java_1.0";     
}
