/*
 * Singleton for a message channel: openChannel and closeChannel have empty bodies, and
 * sendToAndroid ignores its argument and returns a new Message(1, "").
 */
package com.ia.baseapp.channel;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public final class ChannelInterfaces {
    public static final ChannelInterfaces INSTANCE = new ChannelInterfaces();

    private ChannelInterfaces() {
    }

    public final void openChannel(@NonNull MessageReceiver unitySideMessageReceiver) {
    }

    public final void closeChannel() {
    }

    public final Message sendToAndroid(@NonNull Message message) {
        return new Message(1, "");
    }
}
