/*
 * Callback that receives a Message and returns a Message in reply.
 */
package com.ia.baseapp.channel;

import androidx.annotation.Keep;

@Keep
public interface MessageReceiver {
    public Message onReceiveMessage(Message message);
}
