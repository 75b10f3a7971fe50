/*
 * Contract for an action that is applied to one object each time execute is called.
 */
package com.melvovo.thread;

public interface CommandIFace<T>
{
//------------------------------------------------------------------------------    

    void execute(
            T theObjectToExecuteOn
    );

}   //  End of the interface.
