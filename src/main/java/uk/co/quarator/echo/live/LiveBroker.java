package uk.co.quarator.echo.live;

import android.util.Pair;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.Playhead;
import uk.co.quarator.echo.enumerations.EssError;
import uk.co.quarator.echo.interfaces.Broker;
import uk.co.quarator.echo.interfaces.LiveInterface;
import uk.co.quarator.echo.interfaces.PlayerDelegate;

/**
 * Drives live media stats from a 1 s polling loop. It keeps a baseline timestamp taken from the
 * player plus a local playhead measuring time since that baseline, and uses the sum to look up the
 * current broadcast in the schedule.
 */
public class LiveBroker implements Broker {

    private PlayerDelegate playerDelegate;
    private Playhead playhead;
    private long playerDelegateTimestamp;
    private ScheduledExecutorService executorService;
    private Schedule schedule;
    private Broadcast broadcast = null;
    private boolean noBroadcast = true;
    private boolean isPlaying;
    private long previousPosition = 0;
    private long playingTime = 0;
    private boolean hb3NotYetSent = true;
    private boolean hb5NotYetSent = true;
    private boolean essEnabled = true;
    private Media media;
    private LiveInterface liveInterface;
    private boolean hasHandledScheduleRequestOutcome = false;
    private boolean isReceivingPlayerTimestamp = false;
    private boolean isPlayheadStarted = false;
    private long updateTime = 0;

    /* The maximum amount of time drift allowed between our internal calculated
    Timestamp and the timestamp given by the player */
    private static final int TIMESTAMP_DRIFT_TOLERANCE = 1500;

    public LiveBroker(
            PlayerDelegate playerDelegate,
            Playhead playhead,
            Media media,
            LiveInterface liveInterface,
            boolean essEnabled,
            Schedule schedule)
    {
        this.playerDelegate = playerDelegate;
        this.playhead = new Playhead();
        this.essEnabled = essEnabled;
        this.liveInterface = liveInterface;
        this.media = media;
        this.schedule = schedule;
        this.playhead = playhead;
    }

    @Override
    public void start()
    {
        if(!isPlaying){
            isPlaying = true;
            // A new executor is made on each start because stop() shuts the old one down, and a
            // shut-down executor cannot be reused.
            executorService = Executors.newSingleThreadScheduledExecutor();
            // First poll runs 1 s after start, then every 1 s. querySchedule therefore runs on the
            // executor thread, not the caller's.
            executorService.scheduleAtFixedRate(new QueryScheduleTask(), 1, 1, TimeUnit.SECONDS);
            // isReceivingPlayerTimestamp is only set by querySchedule once a positive player
            // timestamp has arrived. After that, a restart leaves the playhead to querySchedule,
            // which starts it when the timestamp is aligned.
            if(isReceivingPlayerTimestamp){
                // Don't start Playhead until valid Timestamp
                isPlayheadStarted = false;
            } else
            {
                isPlayheadStarted = true;
                playhead.start();
            }
        }
    }

    @Override
    public void stop()
    {
        playhead.stop();
        isPlaying = false;
        if(executorService != null && !executorService.isShutdown()){
            // shutdownNow also interrupts a poll that is running at that moment.
            executorService.shutdownNow();
        }
    }

    @Override
    public long getPosition()
    {
        long position;
        if(broadcast != null && !noBroadcast){
            long playheadPosition = playhead.getPosition();
            long broadcastStart = broadcast.getStartTime();
            // Offset into the broadcast is (baseline minus broadcast start) plus local elapsed
            // time. For example, a baseline 30000 ms after the start plus a playhead of 2000 gives
            // 32000.
            position = (playerDelegateTimestamp - broadcastStart) + playheadPosition;
        } else {
            position = playhead.getPosition();
        }
        return position;
    }

    @Override
    public void setPosition(long position)
    {

    }

    @Override
    public long getTimestamp()
    {
        // Before any valid player timestamp the baseline is 0, so this returns only local elapsed
        // time.
        return playhead.getPosition() + playerDelegateTimestamp;
    }

    @Override
    public long getRawTimestamp(){
        return playerDelegateTimestamp;
    }

    @Override
    public long getCurrentIntervalMaxPosition()
    {
        return 0;
    }

    // Once we have a Schedule, query it and if necessary send live media
    // update
    void querySchedule()
    {
        boolean updateHandled;

        // Get the player's Timestamp
        long playerDelegateTimestamp = playerDelegate.getTimestamp();
        boolean playerDelegateTimestampHasChanged = false;
        boolean playerDelegateTimestampIsValid = false;
        boolean hasRealignedTimestampToPlayerDelegate = false;
        long timestamp = getTimestamp();

        long now = new Date().getTime();
        // On the first poll updateTime is 0, so updateDelta is the whole epoch time and the
        // tolerance check below can never trip. Realignment then depends only on the baseline
        // still being 0.
        long updateDelta = now - updateTime;
        updateTime = now;

        // If player's Timestamp is 0 or less, treat it as if it isn't implemented yet - don't feed it in to ESS / schedule lookup
        if (playerDelegateTimestamp > 0)  {
            playerDelegateTimestampIsValid = true;
            isReceivingPlayerTimestamp = true;

            // If there is ESS error data the request has completed
            Pair<EssError, String> error = schedule.getError();
            // Only fire an event once, first time we know the ESS request has succeeded or failed
            if (!hasHandledScheduleRequestOutcome && (error != null || schedule.hasData())) {
                if (error == null) {
                    // Valid ESS data has been retrieved from our ESS url, event success!
                    liveInterface.setEssSuccess(true);
                } else {
                    // ESS error
                    liveInterface.setEssSuccess(false);
                    liveInterface.setEssError(error.first, error.second);
                }
                hasHandledScheduleRequestOutcome = true;
            }

            // Check if Timestamp from player has changed since last check
            if (this.playerDelegateTimestamp != playerDelegateTimestamp) {
                playerDelegateTimestampHasChanged = true;
                liveInterface.liveTimestampUpdate(playerDelegateTimestamp);
            }

            // Calculate the amount that our Timestamp differs from the player's Timestamp
            // and only realign if things are more than a given tolerance out of sync.
            long timestampDelta = playerDelegateTimestamp - timestamp;

            // Check if our Timestamp and the player's Timestamp are different by more than a given tolerance
            if (playerDelegateTimestampIsValid && (this.playerDelegateTimestamp == 0 || timestampDelta < 0 - updateDelta - TIMESTAMP_DRIFT_TOLERANCE || timestampDelta > TIMESTAMP_DRIFT_TOLERANCE + updateDelta)) {
                // Shift the playerDelegateTimestamp baseline if it not yet been set, i.e. is currently 0
                if (this.playerDelegateTimestamp == 0) {
                    this.playerDelegateTimestamp = playerDelegateTimestamp;
                }
                hasRealignedTimestampToPlayerDelegate = true;

                // Restart the playhead from 0 and set our Timestamp to the new received player Timestamp
                this.playerDelegateTimestamp = playerDelegateTimestamp;
                // Keep time played before the reset, so heartbeat thresholds count across
                // realignments.
                playingTime += playhead.getPosition();
                restartPlayhead();

                // Get the Timestamp again now it has been refreshed from the player
                timestamp = getTimestamp();
            }
        }

        // If we have not realigned the timestamp, and if the new timestamp is 0 (indicating playback continuing but timestamp not yet valid)
        // Or, if timestamp is not valid, check if this is the first or following valid timestamp - either we have received a 0 timestamp already or an invalid one
        if (!hasRealignedTimestampToPlayerDelegate) {
            // Freeze the local clock when the player's timestamp has stopped moving, or when it
            // turned invalid after valid ones were seen. Otherwise keep it running.
            if ((this.playerDelegateTimestamp != 0 && !playerDelegateTimestampHasChanged) || (isReceivingPlayerTimestamp && !playerDelegateTimestampIsValid)) {
                playhead.stop();
            } else {
                playhead.start();
            }
        }

        updateHandled = updateSchedule(timestamp);
        if (updateHandled) {
            // A new broadcast (or a broadcast gap) starts fresh. Playing time, baseline and both
            // heartbeats are re-armed.
            playingTime = 0;
            this.playerDelegateTimestamp = playerDelegateTimestamp;
            restartPlayhead();
            hb3NotYetSent = true;
            hb5NotYetSent = true;
        } else {
            if (playerDelegateTimestampHasChanged) {
                // Only reached when no media update was sent this poll.
                liveInterface.releaseSuppressedPlay();
            }
        }
        updateHeartBeats();
        // Becomes the previous position in the next liveMediaUpdate.
        previousPosition = getPosition();
    }

    // Query schedule for current Broadcast and send live media update event
    // if there has been a change from previous media update
    // Returns true if we have sent a media update , false if not
    private boolean updateSchedule(long playerDelegateCurrentTimestamp) {

        boolean hasUpdatedMedia = false;
        // If ESS is enabled and we have ESS data and a Timestamp from the player then send new live Media on Broadcast change or missing Broadcast
        // If Broadcast has not changed from last query don't send live Media again - on first query will be null
        if (essEnabled && schedule.hasData()
                && playerDelegateCurrentTimestamp > 0) {

            Broadcast broadcast = schedule.query(playerDelegateCurrentTimestamp);
            Media media = new Media(this.media.getAvType(), this.media.getConsumptionMode());
            media.setServiceId(schedule.getServiceId());
            media.setProducer(this.media.getProducer());

            // Broadcast has stopped
            if(broadcast == null && !noBroadcast){
                noBroadcast = true;
                updateMedia(media);
                hasUpdatedMedia = true;
            }
            // Current Broadcast has changed
            else if(broadcast != null && (noBroadcast || !broadcast.getVersionId().equals(this.broadcast.getVersionId()))){
                this.broadcast = broadcast;
                noBroadcast = false;

                // Length in ms. A broadcast running 30 minutes gives 1800000.
                long clipLength = broadcast.getEndTime() - broadcast.getStartTime();
                media.setEnrichedWithEssData(true);
                media.setVersionId(broadcast.getVersionId());
                media.setLength(clipLength);
                String episodeId = broadcast.getEpisodeId();

                // Check episodeId for null as well as empty string type
                if(episodeId != null && !episodeId.equals("")) {
                    media.setEpisodeId(broadcast.getEpisodeId());
                }
                updateMedia(media);
                hasUpdatedMedia = true;
            }
        }
        return hasUpdatedMedia;
    }

    // Send the live media update event with our Playhead time that tells us how
    // far into the Broadcast (or Broadcast gap) we are and reset the Broadcast
    // Timestamp if we have a Broadcast.
    private void updateMedia(Media media){
        // The playhead is reset first, so the position reported is baseline minus broadcast start.
        // In a gap it is 0.
        restartPlayhead();
        liveInterface.liveMediaUpdate(media, getPosition(), previousPosition);
        previousPosition = getPosition();
    }

    // Reset the localized playhead timer and get it running again
    private void restartPlayhead(){
        playhead.reset();
        playhead.start();
    }

    // Send the 3 and 5 second heartbeats once each per broadcast
    private void updateHeartBeats()
    {
        // Nothing to do during a gap, or once both heartbeats have fired for this broadcast.
        if(noBroadcast || !(hb3NotYetSent || hb5NotYetSent)){
            return;
        }

        long playingTime = this.playingTime + playhead.getPosition();
        long position = getPosition();

        // If the first check comes after 5 s, both heartbeats fire in the same call, with the same
        // position.
        if(playingTime >= 3000 && hb3NotYetSent){
            liveInterface.avUserActionEvent(
                    "echo_hb",
                    "echo_hb_3",
                    position,
                    null);
            hb3NotYetSent = false;
        }

        if(playingTime >= 5000 && hb5NotYetSent){
            liveInterface.avUserActionEvent(
                    "echo_hb",
                    "echo_hb_5",
                    position,
                    null);
            hb5NotYetSent = false;
        }
    }

    private class QueryScheduleTask implements Runnable
    {
        @Override
        public void run()
        {
            LiveBroker.this.querySchedule();
        }
    }
}
