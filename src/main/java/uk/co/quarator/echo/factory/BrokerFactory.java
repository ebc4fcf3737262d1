package uk.co.quarator.echo.factory;

import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.OnDemandBroker;
import uk.co.quarator.echo.Playhead;
import uk.co.quarator.echo.interfaces.LiveInterface;
import uk.co.quarator.echo.interfaces.OnDemandInterface;
import uk.co.quarator.echo.interfaces.PlayerDelegate;
import uk.co.quarator.echo.live.AsyncHttpClient;
import uk.co.quarator.echo.live.LiveBroker;
import uk.co.quarator.echo.live.Schedule;

public class BrokerFactory {

    public BrokerFactory() {
    }

    /**
     * Factory for {@link LiveBroker}
     *
     * @param playerDelegate PlayerDelegate with player specific parameter
     * @param media          Media object for live stream
     * @param essUrl         Ess url
     * @param liveInterface  Live interface to allow comms between echo and observer/livebroker
     * @param useHttps       Json Url protocol configuration
     * @param essEnabled     Ess's feature flag
     * @return LiveBroker object
     */
    public LiveBroker createLiveBroker(final PlayerDelegate playerDelegate,
                                       final Media media,
                                       final String essUrl,
                                       final LiveInterface liveInterface,
                                       final boolean useHttps,
                                       final boolean essEnabled) {

        // Each live broker gets its own client and Schedule. The Schedule is created even when ESS
        // is disabled, so LiveBroker always receives one.
        final AsyncHttpClient client = new AsyncHttpClient();
        final Schedule liveSchedule = new Schedule(client);
        if (essEnabled) {
            // The fetch starts here, before the broker is constructed, and only when ESS is
            // enabled.
            final String url = Schedule.generateEssUrl(essUrl, media, useHttps);
            liveSchedule.fetchDataFromEss(url);
        }

        // Each broker gets a fresh Playhead, so playback position is never shared between brokers.
        return new LiveBroker(playerDelegate, new Playhead(), media, liveInterface, essEnabled, liveSchedule);
    }

    /**
     * Factory for {@link OnDemandBroker}
     *
     * @param playerDelegate  PlayerDelegate with player specific parameter
     * @param media           OnDemandMedia object
     * @param onDemandInterface Interface to allow comms between echo and observer/Ondemandbroker
     * @return OnDemandBroker object
     */
    public OnDemandBroker createOnDemandBroker(final PlayerDelegate playerDelegate,
                                               final Media media, OnDemandInterface onDemandInterface) {
        // As with live brokers, the Playhead is new and owned by this broker alone.
        return new OnDemandBroker(playerDelegate, new Playhead(), media, onDemandInterface);
    }
}
