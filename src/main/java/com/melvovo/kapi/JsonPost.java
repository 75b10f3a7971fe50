package com.melvovo.kapi;

import com.melvovo.models.ImportStatusCode;
import com.melvovo.models.ImportStatusResponse;
import com.melvovo.thread.CommandIFace;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * 
 * The JsonPost class will execute the 'execute' method which
 * will post data to the constructor passed URI.
 */
public class JsonPost <T> implements CommandIFace <T>
{   
    /** The URI location to POST data to. */
    private URI myPostURI = null;        
	
	/** Java SpringSource object that handles the HTTP transactions. */
	private RestTemplate myRestTemplate = null;
    
	/**
	 * JsonPost constructor.
	 */
    public JsonPost(String thePostUrlStr)
            throws URISyntaxException
    {
        // turn url into URI for RestTemplate
    	myPostURI = new URI(thePostUrlStr);
    	
    	// One RestTemplate is created per JsonPost and reused for every execute call on it.
    	myRestTemplate = new RestTemplate();
    }

    /**
     * Post data to server.
     * @param theArgData The object to be sent as JSON.
     */
    @Override
    public void execute(T theArgData)
    {
		// add standard HTTP header
		HttpHeaders aHttpHeaders = new HttpHeaders();  	 
		// Both headers are needed: Content-Type makes the body go out as JSON, and Accept asks for
		// a JSON reply that can be read into ImportStatusResponse.
		aHttpHeaders.setAccept(Collections.singletonList(new MediaType("application", "json")));  		 
		aHttpHeaders.setContentType(new MediaType("application", "json"));
		
		// create holder for data elements and add headers to data
		HttpEntity<T> aHttpEntity = new HttpEntity <T>(theArgData, aHttpHeaders);

		// Failures, including a reply whose status is not ok, are logged at WARNING and swallowed,
		// so the caller never learns whether the post succeeded.
		try{			
			ImportStatusResponse aResponse = myRestTemplate.postForObject(myPostURI, aHttpEntity, ImportStatusResponse.class);
			if (aResponse == null || aResponse.getStatusCode() != ImportStatusCode.ok)
				Logger.getLogger(JsonPost.class.getName()).log(Level.WARNING, "Event not imported: {0}", aResponse == null ? null : aResponse.getStatusMessage());
		}catch (RestClientException ex) 
		{
			// RestClientException covers HTTP error statuses and I/O failures.
			Logger.getLogger(JsonPost.class.getName()).log(Level.WARNING, null, ex);
		}catch (HttpMessageNotReadableException ex) 
		{
			// Raised when the reply body cannot be converted, for example a "status" value that is
			// not an ImportStatusCode name.
			Logger.getLogger(JsonPost.class.getName()).log(Level.WARNING, null, ex);
		}
    }    
}
