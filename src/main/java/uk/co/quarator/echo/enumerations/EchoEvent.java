/*
 * Lists media and page events, each printing as the short code sent for it, for example REWIND as
 * "avRW" and USERACTION as "userAct".
 */
package uk.co.quarator.echo.enumerations;

public enum EchoEvent {
	END("avEnd"),
	PLAY("avPlay"),
	PAUSE("avPause"),
	REWIND("avRW"),
	FASTFORWARD("avFF"),
	SEEK("avSeek"),
	VIEW("view"),
	AVUSERACTION("avUserAct"),
	USERACTION("userAct");
	
	private final String stringValue;
	
	private EchoEvent (String s) {
		stringValue = s;
	}
	
	@Override
	public String toString() {
		return stringValue;
	}
}
