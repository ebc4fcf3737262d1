/*
 * Holds a SpringStreams instance obtained from SpringStreams.getInstance for a site and
 * application, and passes each call to it unchanged. SpringDelegate uses track to start a Stream,
 * passing itself as the StreamAdapter. equals, hashCode and toString also delegate, so two
 * wrappers compare equal exactly when their wrapped instances do.
 */
package uk.co.quarator.echo.delegate.spring;

import android.content.Context;

import de.spring.mobile.SpringStreams;
import de.spring.mobile.Stream;
import de.spring.mobile.StreamAdapter;

import java.util.Map;

public class SpringStreamsWrapper {
	
	private SpringStreams springStreams;
	
	public SpringStreamsWrapper(String site, String application, Context ctx){
		springStreams = SpringStreams.getInstance(site, application, ctx);
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false without touching the wrapped
		// instance.
		return o instanceof SpringStreamsWrapper && springStreams.equals(((SpringStreamsWrapper) o).springStreams);
	}

	public String getApplication() {
		return springStreams.getApplication();
	}

	public int getTimeout() {
		return springStreams.getTimeout();
	}

	public String getVersion() {
		return springStreams.getVersion();
	}

	@Override
	public int hashCode() {
		return springStreams.hashCode();
	}

	public boolean isDebug() {
		return springStreams.isDebug();
	}

	public boolean isOfflineMode() {
		return springStreams.isOfflineMode();
	}

	public boolean isTracking() {
		return springStreams.isTracking();
	}

	public void setDebug(boolean debug) {
		springStreams.setDebug(debug);
	}

	public void setTimeout(int seconds) {
		springStreams.setTimeout(seconds);
	}

	public void setTracking(boolean tracking) {
		springStreams.setTracking(tracking);
	}

	@Override
	public String toString() {
		return springStreams.toString();
	}

	public Stream track(StreamAdapter adapter, Map<String, Object> attributes) {
		// Returns the Stream that SpringDelegate later ends by calling stop().
		return springStreams.track(adapter, attributes);
	}
	
	public void unload(){
		springStreams.unload();
	}
}
