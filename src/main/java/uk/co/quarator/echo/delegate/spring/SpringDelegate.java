/*
 * Reports video playback to the Spring streams library as a Delegate that ignores most analytics
 * calls and acts only on media, playback and live-update events. The constructor reads cache mode,
 * trace ID, the ESS flag and the enabled flag from config. The delegate must be both enabled and
 * started before setMedia or avPlayEvent do anything. avPlayEvent checks the media and mandatory
 * player data, then startTracking registers this object as the StreamAdapter through
 * SpringStreamsWrapper.track. After that the library pulls position, duration and meta back from
 * it. End, background and clearMedia stop and drop the stream.
 */
package uk.co.quarator.echo.delegate.spring;

import de.spring.mobile.Stream;
import de.spring.mobile.StreamAdapter;

import java.util.HashMap;
import java.util.Set;

import uk.co.quarator.echo.BBCUser;
import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.MediaId;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.EchoCacheMode;
import uk.co.quarator.echo.enumerations.ManagedLabel;
import uk.co.quarator.echo.enumerations.MediaAvType;
import uk.co.quarator.echo.enumerations.WindowState;
import uk.co.quarator.echo.interfaces.Broker;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.interfaces.PlayerDelegate;
import uk.co.quarator.echo.util.EchoDebug;
import uk.co.quarator.echo.util.StringUtils;

public class SpringDelegate implements Delegate, StreamAdapter {
	/**
	 * Values for the "stream" attribute built in getAttributes: download, on-demand, and a prefix
	 * joined to the live service ID.
	 */
	private static final String STREAM_VALUE_ONDEMAND = "od";
	private static final String STREAM_VALUE_DOWNLOAD = "dwn";
	private static final String STREAM_VALUE_LIVE_PREFIX = "live/";
	
	private EchoDeviceDataProvider device = null;
	private SpringStreamsWrapper sensor = null;
	/**
	 * Non-null only while tracking: startTracking sets it, and clearMedia or appBackgrounded stop
	 * it and null it.
	 */
	private Stream stream = null;
	private Broker broker;
	/**
	 * Null only until the constructor calls enable or disable; avPlayEvent and avEndEvent unbox
	 * it.
	 */
	private Boolean isEnabled = null;
	/**
	 * Set once by start() and never cleared; setMedia and avPlayEvent do nothing before it.
	 */
	private Boolean hasStarted = false;

	private PlayerDelegate playerDelegate = null;
	private Media media = null;
	private String playerName = null;
	private String playerVersion = null;
	private EchoCacheMode cacheMode = null;
	private String traceId = null;
	
	/**
	 * True from a tracked avPlayEvent until avEndEvent, so that liveMediaUpdate and
	 * liveEnrichmentFailed can start a stream that avPlayEvent deferred.
	 */
	private boolean isPlaying = false;
	
	private boolean isEssEnabled;
	
	public SpringDelegate(String appName, SpringStreamsWrapper sensor, EchoDeviceDataProvider device, HashMap<String,String> config) {
		this.sensor = sensor;
		this.device = device;
		setCacheMode(EchoCacheMode.fromString(config.get("cache_mode")));
		setTraceId(config.get("trace"));
		// parseBoolean gives false for a missing key, so waiting for a late service ID is off
		// unless the value is "true" in any case.
		isEssEnabled = Boolean.parseBoolean(config.get("use_ess"));
		Boolean configIsEnabled = null;
		// A missing "enabled" key leaves the delegate enabled. Any present value other than "true"
		// (case ignored), such as "no" or "0", parses to false and disables it.
		if (config.get("enabled") != null) {
			configIsEnabled = Boolean.parseBoolean(config.get("enabled"));
		}
		if (configIsEnabled != null && configIsEnabled == false) {
			disable();
		} else {
			enable();
		}
	}

	@Override
	public String getDeviceId() {
		return null;
	}

	@Override
	public void setProducer(int producerId) {
		// Do nothing, not applicable
	}

	@Override
	public void setDestination(String destinationId) {
		// Do nothing, not applicable
	}

	@Override
	public void enable() {
		if(isEnabled == null || !isEnabled) {
			isEnabled = true;
		}
	}

	@Override
	public void disable() {
		// Media is cleared only on a change from unset or enabled, so repeated disable calls do
		// nothing. At construction media is still null, so clearMedia has no effect.
		if(isEnabled == null || isEnabled) {
			isEnabled = false;
			clearMedia();
		}
	}

	@Override
	public void start() {
		if (!hasStarted) {
			hasStarted = true;
		}
	}

	@Override
	public boolean requiresLabelCleansing() {
		return true;
	}

	@Override
	public void setCacheMode(EchoCacheMode mode) {
		cacheMode = mode;
	}

	@Override
	public EchoCacheMode getCacheMode() {
		return cacheMode;
	}

	@Override
	public void flushCache() {
		// Not applicable
	}

	@Override
	public void clearCache() {
		// Not applicable
	}

	@Override
	public void setContentLanguage(String language) {
		// Not applicable
	}

	@Override
	public void addManagedLabel(ManagedLabel managedLabel, String value) {
		// Not applicable
	}

	@Override
	public void addLabels(HashMap<String, String> labels) {
		// Not applicable
	}

	@Override
	public void addLabel(String key, String value) {
		throw new UnsupportedOperationException("EchoClient not expected to call this method");
	}

	@Override
	public void updateDeviceId(String deviceId) {
		// Not applicable
	}

	@Override
	public void updateBBCUserLabels(BBCUser bbcUser) {
		// Not applicable
	}

	@Override
	public void userStateChange() {
		// Not applicable
	}

	@Override
	public void removeLabels(Set<String> keys) {
		// Not applicable
	}

	@Override
	public void removeLabel(String key) {
		throw new UnsupportedOperationException("EchoClient not expected to call this method");
	}

	@Override
	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	@Override
	public void appForegrounded(HashMap<String, String> eventLabels) {
		// Not applicable
	}

	@Override
	public void appBackgrounded(HashMap<String, String> eventLabels) {
		// The stream is stopped and dropped but media is kept, so a later avPlayEvent can start a
		// new stream for the same media.
		if (isValidMedia() && stream != null) {
			debugLog("Calling stream.stop()");
			stream.stop();
			stream = null;
		}
	}

	public void setLoggedInToBBCId() {
		// Not applicable
	}

	public void setLoggedInToBBCId(String hashedId) {
		// Not applicable
	}

	public void setLoggedOutOfBBCId() {
		// Not applicable
	}

	@Override
	public void setCounterName(String counterName) {
		// Not applicable
	}

	@Override
	public void viewEvent(String counterName, HashMap<String, String> eventLabels) {
		// Not applicable
	}

	@Override
	public void userActionEvent(String actionType, String actionName, HashMap<String, String> eventLabels) {
		// Not applicable
	}

	@Override
	public void avPlayEvent(long position, HashMap<String, String> eventLabels) {
		// Can only start stream when all new pre-reqs are met
		if (isEnabled && hasStarted) {
			
			// The error is reported, not thrown, and nothing is tracked. Mandated data means
			// broker, media, player name and player version are all set, and media must be valid
			// video.
			if (isValidMedia() == false || isBarbMandatedDataAvailable() == false) {
				RuntimeException exception = new RuntimeException("BARB / Spring Pre-Reqs not met. Provide mandatory information or disable BARB analytics." + getBarbMandatedStateString());
				EchoDebug.reportError(exception, true);
			} else {
				// Under cache mode ALL nothing is tracked and isPlaying is left as it was.
				if (getCacheMode() != EchoCacheMode.ALL) {
					this.isPlaying = true;
					// Non-live media, or live media that already has a service ID, is tracked at
					// once.
					if (!this.media.isLive() || !StringUtils.isNullOrEmpty(this.media.getServiceId())) {
						startTracking();
					} else if (!isEssEnabled || StringUtils.isNullOrEmpty(this.media.getVersionId()) && StringUtils.isNullOrEmpty(this.media.getVpId())) { // We may get a late serviceId from ESS API
						this.media.setServiceId("invalid-data");
						startTracking();
					}
				} else {
					debugLog("BARB reporting for this stream (in full) disabled due to cache mode");
				}
			}
		}
	}

	@Override
	public void avPauseEvent(long position, HashMap<String, String> eventLabels) {
		// Not applicable
	}

	@Override
	public void avBufferEvent(long position, HashMap<String, String> eventLabels) {
		// Not applicable
	}

	@Override
	public void avEndEvent(long position, HashMap<String, String> eventLabels) {
		// Clearing isPlaying first stops a later liveMediaUpdate or liveEnrichmentFailed from
		// restarting tracking after the end.
		if (isEnabled) {
			this.isPlaying = false;
			clearMedia();
		}
	}

	@Override
	public void avRewindEvent(long position, int rate, HashMap<String, String> eventLabels) {
		// Not applicable
	}

	@Override
	public void avFastForwardEvent(long position, int rate, HashMap<String, String> eventLabels) {
		// Not applicable
	}

	@Override
	public void avSeekEvent(long position, HashMap<String, String> eventLabels) {
		// Not applicable
	}

	@Override
	public void avUserActionEvent(String actionType, String actionName, long position, HashMap<String, String> eventLabels) {
		// Not applicable
	}

	@Override
	public void setPlayerName(String name) {
		playerName = name;
	}

	@Override
	public void setPlayerVersion(String version) {
		playerVersion = version;
	}

	@Override
	public void setPlayerDelegate(PlayerDelegate playerDelegate) {
		this.playerDelegate = playerDelegate;
	}

	@Override
	public void setPlayerIsPopped(boolean isPopped) {
		// Not applicable
	}

	@Override
	public void setPlayerWindowState(WindowState windowState) {
		// Not applicable
	}

	@Override
	public void setPlayerVolume(int volume) {
		// Not applicable
	}

	@Override
	public void setPlayerIsSubtitled(boolean isSubtitled) {
		// Not applicable
	}

	@Override
	public void setMedia(Media media) {
		// Ignored before both enable and start. clearMedia runs first to stop any stream for the
		// previous media, so the next avPlayEvent starts a fresh one with new attributes.
		if (isEnabled && hasStarted) {
			clearMedia();
			this.media = media.getClone();
		}
	}

	@Override
	public void setMediaLength(long length) {
		media.setLength(length);
	}

	@Override
	public int getPosition() {
		 // Live media reports the broker's timestamp and other media its position, both in
		 // milliseconds, truncated to whole seconds; for example, 90500 becomes 90. Needs broker
		 // and media set.
		 long millis;
         if(media.isLive()){
        	 millis = broker.getTimestamp();
         }
         else {
        	 millis = broker.getPosition();
         }
         
         int secs = (int)(millis / 1000);
         debugLog("Playhead queried (at " + millis + "). Response: " + secs);
         return secs;
	}
	
	protected boolean isBarbMandatedDataAvailable() {
		// Each check can only clear the flag, so the result is true only when broker, media,
		// playerName and playerVersion are all non-null.
		boolean available = true;	
		if (broker == null) {
			available = false;
		}
		if (media == null) {
			available = false;
		}
		if (playerName == null) {
			available = false;
		}
		if (playerVersion == null) {
			available = false;
		}
		return available;
	}

	private String getBarbMandatedStateString() {
		return "[PlayerDelegate: " + playerDelegate + ", Media: " + media + ", PlayerName: " + playerName + ", PlayerVersion: " + playerVersion + "]";
	}

	@Override
	public int getDuration() {
		int secs = 0;
		// Live streams report a duration of 0. Otherwise the media length in milliseconds is
		// truncated to seconds; for example, 3600999 gives 3600.
		if(media.isLive()) {
			secs = 0;
		} else {
			secs = (int)(media.getLength()/1000);
			debugLog("Media duration queried: " + secs);
		}
		return secs;
	}

	@Override
	public int getWidth() {
		return 0; // Not applicable
	}

	@Override
	public int getHeight() {
		return 0;// Not applicable
	}

	@Override
	public Meta getMeta() {
		// Each getter reads the delegate's fields when the library calls it, so later
		// setPlayerName or setPlayerVersion calls are seen by a Meta already handed out. Screen
		// size comes from the device provider.
		Meta meta = new Meta() {

            @Override
            public int getScreenWidth() {
                int width = device.getScreenWidth();
                debugLog("Meta screen width queried: " + width);
                return width;
            }

            @Override
            public int getScreenHeight() {
                int height = device.getScreenHeight();
                debugLog("Meta screen height queried: " + height);
                return height;
            }

            @Override
            public String getPlayerName() {
                String name = playerName;
                debugLog("Meta player name queried: " + name);
                return name;
            }

            @Override
            public String getPlayerVersion() {
                String version = playerVersion;
                debugLog("Meta player version queried: " + version);
                return version;
            }
        };
        return meta;
	}

    private HashMap<String, Object> getAttributes() {
        // Built fresh for each startTracking call, so the attributes reflect media and traceId at
        // the moment tracking begins.
        HashMap<String, Object> attribs = new HashMap<String, Object>();

        // Add stream ID based on media data
        if (media.isDownload()) {
            attribs.put("stream", STREAM_VALUE_DOWNLOAD);
        } else if (media.isOnDemand()) {
            attribs.put("stream", STREAM_VALUE_ONDEMAND);
        } else {
        	MediaId serviceId = media.getServiceIdObject();
        	if (serviceId.isValueValid()) {	        	
        		attribs.put("stream", STREAM_VALUE_LIVE_PREFIX + media.getServiceId());
        	}
        }
        	
    	// Only non-live media gets "cq", set to the first valid ID from getMostPrecedentNonLiveId
    	// and left out when none is valid.
    	if(!media.isLive()) {
    		MediaId precedentId = getMostPrecedentNonLiveId();
    		if (precedentId != null) {
    			attribs.put("cq", precedentId.getValue());
    		}
		}
    	
    	if (traceId != null) {
    		attribs.put("trace", traceId);
    	}

    	debugLog("Attributes provided: " + attribs.toString());
        return attribs;
    }
    
    /**
     * Returns a new map on each call, with BARB off by default, using the "barb." keys that
     * validateConfig checks.
     */
    public static HashMap<String, String> getDefaultConfig() {
    	HashMap<String,String> defaults = new HashMap<String, String>();
    	defaults.put("barb.enabled", "false");
    	defaults.put("barb.site_code", "bbcandroid");
    	return defaults;
    }
    
    /**
     * Each failure is reported through EchoDebug, and the method returns false at the first
     * problem. Unlike the constructor's parseBoolean, the enabled check is case-sensitive, so
     * "TRUE" fails; a site code of only spaces also fails.
     */
    public static boolean validateConfig(HashMap<String, String> config, boolean debug) {    	
    	// The enabled flag must be set explicitly to "true" or "false"
    	if (!("true".equals(config.get("barb.enabled")) || "false".equals(config.get("barb.enabled")))) {
    		String enabledFlag = config.get("barb.enabled");
    		RuntimeException exception = new RuntimeException("Barb enabled flag must be 'true' or 'false'. Not valid: '" + enabledFlag + "'");
    		EchoDebug.reportError(exception, true);
    		return false;
    	}
    	String siteCode = config.get("barb.site_code");
    	if (siteCode == null || siteCode.trim().length() == 0) {
    		RuntimeException exception = new RuntimeException("Invalid configuration for EchoConfigKeys.BARB_SITE_CODE: '" + siteCode + "'");
    		EchoDebug.reportError(exception, true);
            return false;
    	}  	
		return true;
    }
    
    private void debugLog(String s) {
        // The message is built only when debug output is on, and the calling thread's name is
        // prefixed to it.
        if (EchoDebug.DEBUG_ENABLED) device.debugLog("Spring_Interaction", "["+Thread.currentThread().getName()+"] "+s);
    }

	@Override
	public void clearMedia() {
		// Only valid video media is cleared; other media stays set and no stream is stopped. After
		// clearing, isValidMedia is false, so a second call does nothing.
		if(isValidMedia()) {
			if (stream != null) {
				debugLog("Calling stream.stop()");
				stream.stop();
				stream = null;
			}

			media = null;
		}
	}
	
    private void startTracking() {
		// At most one stream exists at a time, so a call while a stream is running does nothing
		// even if media has changed since. track receives this object as the adapter that supplies
		// position, duration and meta.
		if (stream == null) {
			stream = sensor.track(this, getAttributes());
		}
	}

    @Override
    public void liveMediaUpdate(Media media, long prevPosition, long newPosition) {
    	// Media is replaced whether or not the delegate is enabled. If play was already requested,
    	// tracking starts now, which covers the live case that avPlayEvent deferred.
    	this.media = media.getClone();
    	if (isPlaying) {
    		startTracking();
    	}
    }
    
    @Override
    public void liveEnrichmentFailed() {
    	// A placeholder service ID lets getAttributes still build a live "stream" value, then
    	// tracking starts if play was requested. Expects media to be set.
    	if (StringUtils.isNullOrEmpty(this.media.getServiceId())) {
    		this.media.setServiceId("no-service-id-found");
    	}
    	
    	if (isPlaying) {
    		startTracking();
    	}
	}
    
    @Override
	public void setBroker(Broker broker) {
    	this.broker = broker;	
	}
    
    private MediaId getMostPrecedentNonLiveId(){
    	MediaId versionId = media.getVersionIdObject(); 
    	MediaId clipId = media.getClipIdObject();
    	MediaId serviceId = media.getServiceIdObject();
    	MediaId episodeId = media.getEpisodeIdObject();
    	
    	// VpId is only used when version, episode and clip IDs are all invalid
    	MediaId vpId = media.getVpIdObject();
    	
    	// Precedence is version, then episode, clip, vpId and service ID, with null when none is
    	// valid. For example, an invalid version and episode with a valid clip returns the clip
    	// ID.
    	if (!versionId.isValueValid()){
    		if (episodeId.isValueValid()){
    			versionId = episodeId;
    		}
    		else if (clipId.isValueValid()){
    			versionId = clipId;
    		}
    		else if (vpId.isValueValid()){
    			versionId = vpId;
    		}
    		else if (serviceId.isValueValid()){
    			versionId = serviceId;
    		}
    		else{
    			versionId = null;
    		}
    	}
    	return versionId;
    }
    
	private boolean isValidMedia(){
		// Valid means non-null, with a valid AV type that is VIDEO and a valid consumption mode,
		// so audio media never starts or clears tracking.
		return media != null 
			&& media.isValidAvType() 
			&& media.getAvType() == MediaAvType.VIDEO
			&& media.isValidConsumptionMode(); 
	}
	
	private boolean isValidLive(){
		return isValidMedia() 
			&& media.isLive();
	}
	
	private boolean isValidOnDemand(){
		return isValidMedia() 
			&& media.isOnDemand();
	}
}
