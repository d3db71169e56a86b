/*
 * Extends the websocket Framedata with a text read that can throw InvalidDataException and an int
 * code read that can throw InvalidFrameException.
 */
package ws.frame;

import com.pusher.java_websocket.exceptions.InvalidDataException;
import com.pusher.java_websocket.exceptions.InvalidFrameException;
import com.pusher.java_websocket.framing.Framedata;

public interface ExtendedFramedata extends Framedata {

    String getText() throws InvalidDataException;

    int getCode() throws InvalidFrameException;
}
