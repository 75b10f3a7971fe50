/*
 * Feeds queued objects, one at a time and in arrival order, to a single command on its own
 * background thread. Callers add objects through put, which waits while the queue is full, and the
 * thread that the constructor starts takes each object and runs the command on it. An unchecked
 * exception from one object is logged and the loop moves on to the next. Once the thread is
 * interrupted, the loop ends and the stopping flag is set, after which put refuses new objects and
 * returns false.
 */
package com.melvovo.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;


public class LazyProcessingThread<T> extends Thread
{
//--------------------------------------------------------------  
    private volatile boolean myThreadIsStopping;
    /**
     * Holds at most 100 pending items, so put waits for free space once 100 are waiting.
     */
    private final BlockingQueue<T> myBlockingQueue = new LinkedBlockingQueue<>(100);
    private CommandIFace<T> myCommandToExecute = null;
//--------------------------------------------------------------  
    public LazyProcessingThread(
            CommandIFace<T> theCommandToRepeat
    )
    {    	
        myCommandToExecute = theCommandToRepeat;
     
        // The thread is started only after the command field is assigned, so run always sees the
        // command.
        this.start();
    }
  

//--------------------------------------------------------------  
    public boolean isEmpty()
    {                
    	return myBlockingQueue.isEmpty();
    }
  

//-----------------------------  
    public boolean put(
            T theObjectToExecuteCommandOn
    )
    { 
        boolean result = false;

    	// After an interrupted run sets the flag, nothing is left to take from the queue, so new
    	// objects are turned away instead of piling up.
    	if (!myThreadIsStopping)
    	{    	   
    	    try
            {
                myBlockingQueue.put(theObjectToExecuteCommandOn);
                result = true;
            }
    	    catch (InterruptedException ex)
            {
                Logger.getLogger(LazyProcessingThread.class.getName()).log(Level.WARNING, null, ex);
            }
    	    
        }
    
        return result;
    }
  

//--------------------------------------------------------------    
    @Override
    public void run()
    {
    	try 
    	{    
    		while (!myThreadIsStopping)
    		{
                // take() waits with no limit for the next item, so the loop only ends through an
                // interrupt; an unchecked exception from one item is logged and the next item taken.
                T anItem = myBlockingQueue.take();
                try
                {
                    myCommandToExecute.execute(anItem);
                }
                catch (RuntimeException ex)
                {
                    Logger.getLogger(LazyProcessingThread.class.getName()).log(Level.WARNING, null, ex);
                }
    		}
    		
    	} 
    	catch (InterruptedException ex) 
    	{    	  
    	       Logger.getLogger(LazyProcessingThread.class.getName()).log(Level.FINE, null, ex);          	           	            
    	         
           myThreadIsStopping = true;
    	}
    }
  
}   //  End of the class.
