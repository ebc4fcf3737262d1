package uk.co.quarator.smpan.avmonitoring.rdot;

import java.net.URL;

/**
 * Delivers one AV-monitoring report, fire and forget.
 */
public interface Sender {
    void send(URL url);
}
